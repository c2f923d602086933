/*
 * Describes one failed field of an error body as three strings: the field name, a code and a
 * message.
 */
package isz.io.horse.models;

/**
 * One field error of an error body.
 */
public class Errors {

    private String field;
    private String code;
    private String message;

    public String getField() {
        return field;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
