package isz.io.horse.models;

/**
 * The base of a customer model.
 */
public class Customer {


}
