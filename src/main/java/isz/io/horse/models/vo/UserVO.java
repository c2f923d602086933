/*
 * Gathers the fields of login and password requests. The password and new password are write-only,
 * with setters and no getters. Gson's default settings leave null fields out of the JSON, so each
 * request carries only the fields set on it.
 */
package isz.io.horse.models.vo;

import com.google.gson.annotations.SerializedName;

/**
 * A login or password request.
 */
public class UserVO {

    private String name;
    private String password;
    @SerializedName("new_password")
    private String newPassword;
    private String code;
    private String type;
    private String flag;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

}
