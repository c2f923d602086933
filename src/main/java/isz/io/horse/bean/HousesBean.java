/*
 * Holds a houses name and an id; only the name has a setter, so id stays 0 unless filled by other
 * means.
 */
package isz.io.horse.bean;

public class HousesBean {
    private String housesName;
    private int id;

    public int getId() {
        return id;
    }

    public String getHousesName() {
        return housesName;
    }

    public void setHousesName(String housesName) {
        this.housesName = housesName;
    }
}
