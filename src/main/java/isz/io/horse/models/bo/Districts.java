package isz.io.horse.models.bo;

import com.google.gson.annotations.SerializedName;

/**
 * A district a customer wants, with its parent's id.
 */
public class Districts extends DistrictsBO {

    @SerializedName("parent_id")
    private String parentId;

    public String getParentId() {
        return parentId;
    }
}
