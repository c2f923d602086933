package isz.io.horse.models.vo;

/**
 * A QR sign-in id.
 */
public class Uuid {


}
