/*
 * Holds DistrictsBO entries two ways: a flat list and a nested list of lists. Each setter stores
 * the reference it is given, so either may be null.
 */
package isz.io.horse.models;

import isz.io.horse.models.bo.DistrictsBO;

import java.util.List;

public class CityMenu {

    private List<DistrictsBO> data ;
    private List<List<DistrictsBO>> districts;

    public List<List<DistrictsBO>> getDistricts() {
        return districts;
    }

    public void setDistricts(List<List<DistrictsBO>> districts) {
        this.districts = districts;
    }

    public List<DistrictsBO> getData() {
        return data;
    }

    public void setData(List<DistrictsBO> data) {
        this.data = data;
    }
}
