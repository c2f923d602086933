/*
 * Holds a building's id, name and address. The id is an Integer, so it stays null until it is set
 * or read, where a primitive would default to 0.
 */
package isz.io.horse.models.bo;

/**
 * A house (building): id, name and address.
 */
public class Houses {

    private Integer id;
    private String name;
    private String address;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

}
