package isz.io.horse.models.vo;

import java.util.List;

/**
 * Wraps a list of CustomerVO under the key data.
 */
public class Customers{

    private List<CustomerVO> data;


    public List<CustomerVO> getData() {
        return data;
    }

    public void setData(List<CustomerVO> data) {
        this.data = data;
    }
}
