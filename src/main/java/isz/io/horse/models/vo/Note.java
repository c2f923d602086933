package isz.io.horse.models.vo;

/**
 * A note.
 */
public class Note {


}
