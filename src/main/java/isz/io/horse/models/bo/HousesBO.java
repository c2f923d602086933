/*
 * Wraps a list of houses under the data key; the list is null when that key is absent.
 */
package isz.io.horse.models.bo;

import java.util.List;

/**
 * A page of houses.
 */
public class HousesBO {

    private List<Houses> data;

    public List<Houses> getData() {
        return data;
    }

    public void setData(List<Houses> data) {
        this.data = data;
    }

}
