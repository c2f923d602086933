/*
 * Groups five lists of MenuItemBean, one each for room, area, more, rent and toward, with plain
 * getters and setters. Each list is stored by reference, so changes a caller makes to a list after
 * setting it show through the getter. Any of the five may be null until set.
 */
package isz.io.horse.models.bo;

import isz.io.horse.bean.MenuItemBean;

import java.util.List;

public class MenuBO {
    private List<MenuItemBean> room;
    private List<MenuItemBean> area;
    private List<MenuItemBean> more;
    private List<MenuItemBean> rent;
    private List<MenuItemBean> toward;

    public List<MenuItemBean> getRoom() {
        return room;
    }

    public void setRoom(List<MenuItemBean> room) {
        this.room = room;
    }

    public List<MenuItemBean> getArea() {
        return area;
    }

    public void setArea(List<MenuItemBean> area) {
        this.area = area;
    }

    public List<MenuItemBean> getMore() {
        return more;
    }

    public void setMore(List<MenuItemBean> more) {
        this.more = more;
    }

    public List<MenuItemBean> getRent() {
        return rent;
    }

    public void setRent(List<MenuItemBean> rent) {
        this.rent = rent;
    }

    public List<MenuItemBean> getToward() {
        return toward;
    }

    public void setToward(List<MenuItemBean> toward) {
        this.toward = toward;
    }
}
