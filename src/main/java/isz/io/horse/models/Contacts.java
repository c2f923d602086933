/*
 * Holds a landlord's contact details as Gson reads them, with the name nested in its own object
 * and each phone and email wrapped in an object with one value field.
 */
package isz.io.horse.models;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * A landlord contact of a room.
 */
public class Contacts {

    private Name name;
    private int gender;
    /**
     * Each entry's text comes from Value.getValue; the list is null when the JSON has no phones
     * key.
     */
    private List<Value> phones;
    private String wechat;
    private String qq;
    private List<Value> emails;

    public Name getName() {
        return name;
    }

    public void setName(Name name) {
        this.name = name;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public List<Value> getPhones() {
        return phones;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getQq() {
        return qq;
    }

    public List<Value> getEmails() {
        return emails;
    }

    public static class Name {
        /**
         * Read from the given_name key inside the name object.
         */
        @SerializedName("given_name")
        private String givenName;

        public String getGivenName() {
            return givenName;
        }
    }

    public static class Value {
        private String value;

        public String getValue() {
            return value;
        }
    }
}
