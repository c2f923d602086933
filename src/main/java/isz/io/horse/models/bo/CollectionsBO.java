package isz.io.horse.models.bo;

/**
 * A collected room; id is the room's id.
 */
public class CollectionsBO {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
