/*
 * Reads the login JWT's sub, exp and has_password claims, all as strings, so exp and has_password
 * need parsing before use.
 */
package isz.io.horse.models.vo;

import com.google.gson.annotations.SerializedName;

/**
 * The payload of the login JWT.
 */
public class UserToken {

    private String sub;
    private String exp;
    @SerializedName("has_password")
    private String hasPassword;

    public String getSub() {
        return sub;
    }

    public String getExp() {
        return exp;
    }

    public String getHasPassword() {
        return hasPassword;
    }

}
