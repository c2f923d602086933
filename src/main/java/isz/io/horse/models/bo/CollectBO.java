/*
 * Wraps a single list of CollectionsBO under data, stored and returned by reference.
 */
package isz.io.horse.models.bo;

import java.util.List;

public class CollectBO  {

    private List<CollectionsBO> data;

    public List<CollectionsBO> getData() {
        return data;
    }

    public void setData(List<CollectionsBO> data) {
        this.data = data;
    }
}
