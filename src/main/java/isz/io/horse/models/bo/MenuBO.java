package isz.io.horse.models.bo;

import isz.io.horse.bean.MenuItmeBean;

import java.util.List;

/**
 * Groups the menu item lists for room, area, more, rent and toward; each list is set on its own
 * and may be null.
 */
public class MenuBO {
    private List<MenuItmeBean> room;
    private List<MenuItmeBean> area;
    private List<MenuItmeBean> more;
    private List<MenuItmeBean> rent;
    private List<MenuItmeBean> toward;

    public List<MenuItmeBean> getRoom() {
        return room;
    }

    public void setRoom(List<MenuItmeBean> room) {
        this.room = room;
    }

    public List<MenuItmeBean> getArea() {
        return area;
    }

    public void setArea(List<MenuItmeBean> area) {
        this.area = area;
    }

    public List<MenuItmeBean> getMore() {
        return more;
    }

    public void setMore(List<MenuItmeBean> more) {
        this.more = more;
    }

    public List<MenuItmeBean> getRent() {
        return rent;
    }

    public void setRent(List<MenuItmeBean> rent) {
        this.rent = rent;
    }

    public List<MenuItmeBean> getToward() {
        return toward;
    }

    public void setToward(List<MenuItmeBean> toward) {
        this.toward = toward;
    }
}
