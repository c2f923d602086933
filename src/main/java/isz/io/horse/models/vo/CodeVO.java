package isz.io.horse.models.vo;

/**
 * A request for an SMS code.
 */
public class CodeVO {


}
