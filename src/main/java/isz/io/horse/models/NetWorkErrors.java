/*
 * Carries an error code and message pair. Code is a boxed Integer, so it must be null-checked
 * before unboxing.
 */
package isz.io.horse.models;

public class NetWorkErrors {

    private Integer Code;
    private String Message;

    public Integer getCode() {
        return Code;
    }

    public void setCode(Integer code) {
        Code = code;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }
}
