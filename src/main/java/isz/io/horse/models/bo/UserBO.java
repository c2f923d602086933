package isz.io.horse.models.bo;

/**
 * Empty class with no fields or methods.
 */
public class UserBO {
}
