/*
 * Holds two String fields, has_password and flag, stored as text with no parsing. The flag sample
 * above is 1, but it is kept as a String, so comparisons must use string equality.
 */
package isz.io.horse.models.vo;

public class HasPassword {

    /**
     * has_password : PASSWOAD
     * flag : 1
     */

    private String has_password;
    private String flag;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getHas_password() {
        return has_password;
    }

    public void setHas_password(String has_password) {
        this.has_password = has_password;
    }
}
