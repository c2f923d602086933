package isz.io.horse.models;

/**
 * The latest version of the app, as the release host describes it.
 */
public class Version {


}
