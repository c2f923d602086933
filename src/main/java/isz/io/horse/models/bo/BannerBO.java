/*
 * Holds one banner entry: a list of image URL strings and a position number.
 */
package isz.io.horse.models.bo;

import java.util.ArrayList;

public class BannerBO{

    /**
     * pos : 1
     */

    private ArrayList<String> ImgUrl;
    /**
     * Boxed, so a missing position reads as null rather than 0.
     */
    private Integer pos;

    public ArrayList<String> getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(ArrayList<String> imgUrl) {
        ImgUrl = imgUrl;
    }

    public Integer getPos() {
        return pos;
    }

    public void setPos(Integer pos) {
        this.pos = pos;
    }
}
