package isz.io.horse.models.bo;

import com.google.gson.annotations.SerializedName;

/**
 * A district a customer wants, with its parent's id.
 */
public class Districts {

    private String id;
    private String name;
    @SerializedName("parent_id")
    private String parentId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

}
