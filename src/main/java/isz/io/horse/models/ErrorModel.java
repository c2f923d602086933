package isz.io.horse.models;

import java.util.List;

/**
 * An error body: a message and the field errors.
 */
public class ErrorModel {

    private String message;
    private List<Errors> errors;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<Errors> getErrors() {
        return errors;
    }

}
