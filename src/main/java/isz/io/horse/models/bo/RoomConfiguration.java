/*
 * Holds five lookup tables that map codes to display strings, each read through its own getter.
 * Four tables use Integer keys and statuses uses String keys, so a lookup must pass the key type
 * of its own table.
 */
package isz.io.horse.models.bo;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class RoomConfiguration {


    /**
     * Each table is null until set, so calling get on an unset table throws NullPointerException.
     */
    private HashMap<Integer, String> genders;

    private HashMap<Integer, String> fitments;

    /**
     * The annotation binds the JSON key fee_types to this camelCase field.
     */
    @SerializedName("fee_types")
    private HashMap<Integer, String> feeTypes;

    /**
     * String-keyed: get(1) with an Integer returns null even when a "1" entry exists.
     */
    private HashMap<String, String> statuses;

    private HashMap<Integer, String> useages;

    public HashMap<Integer, String> getGenders() {
        return genders;
    }

    public void setGenders(HashMap<Integer, String> genders) {
        this.genders = genders;
    }

    public HashMap<Integer, String> getFitments() {
        return fitments;
    }

    public void setFitments(HashMap<Integer, String> fitments) {
        this.fitments = fitments;
    }

    public HashMap<Integer, String> getFeeTypes() {
        return feeTypes;
    }

    public void setFeeTypes(HashMap<Integer, String> feeTypes) {
        this.feeTypes = feeTypes;
    }

    public HashMap<String, String> getStatuses() {
        return statuses;
    }

    public void setStatuses(HashMap<String, String> statuses) {
        this.statuses = statuses;
    }

    public HashMap<Integer, String> getUseages() {
        return useages;
    }

    public void setUseages(HashMap<Integer, String> useages) {
        this.useages = useages;
    }
}
