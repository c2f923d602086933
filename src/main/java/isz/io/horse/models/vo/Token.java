/*
 * Exposes one public, mutable token String with no accessors; it is null until assigned.
 */
package isz.io.horse.models.vo;

public class Token {
    public String token;
}
