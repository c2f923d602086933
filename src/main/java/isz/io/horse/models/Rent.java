/*
 * Declares an empty class with no fields or methods.
 */
package isz.io.horse.models;

public class Rent {
}
