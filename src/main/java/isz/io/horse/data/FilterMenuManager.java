/*
 * Builds the fixed option lists for the room filter sidebar and keeps them in one shared MenuBO,
 * held by an eagerly created singleton. buildMenu fills the area, rent, orientation and a
 * placeholder "more" list, writes each into that shared object and returns it. Every caller
 * therefore gets the same instance, and each call rebuilds the lists.
 */
package isz.io.horse.data;

import isz.io.horse.bean.MenuItemBean;
import isz.io.horse.models.bo.MenuBO;

import java.util.ArrayList;
import java.util.List;

/**
 * FilterMenuManager
 * 　　作用: 用于在全局获取和保存　房源侧边栏的菜单　数据
 */

public class FilterMenuManager {


    private static FilterMenuManager instance = new FilterMenuManager();


    /**
     * Empty until buildMenu runs. Each call replaces all four lists instead of appending to them,
     * so repeated calls do not duplicate entries.
     */
    private MenuBO menuData = new MenuBO();

    private FilterMenuManager() {
    }

    public static FilterMenuManager getInstance() {
        return instance;
    }

    /**组装 菜单数据
     *
     */
    public MenuBO buildMenu() {
        List<MenuItemBean> area = new ArrayList<>();
        area.add(new MenuItemBean(null, null, "自定义"));
        area.add(new MenuItemBean(null, null, "不限"));
        // The numbers pair as band bounds, with null meaning open-ended. Each upper bound is the
        // next band's lower bound: 100 ends this band and starts the 100–200 band.
        area.add(new MenuItemBean(null, 100, "㎡以内"));
        area.add(new MenuItemBean(100, 200, "㎡"));
        area.add(new MenuItemBean(200, 300, "㎡"));
        area.add(new MenuItemBean(300, 400, "㎡"));
        area.add(new MenuItemBean(400, 500, "㎡"));
        area.add(new MenuItemBean(500, 600, "㎡"));
        area.add(new MenuItemBean(600, null, "㎡以上"));
        menuData.setArea(area);


        // Rent uses the same banding as area, in steps of 20 from 50 up to 150, with open ends
        // below 50 and above 150.
        List<MenuItemBean> rent = new ArrayList<>();
        rent.add(new MenuItemBean(null, null, "自定义"));
        rent.add(new MenuItemBean(null, null, "不限"));
        rent.add(new MenuItemBean(null, 50, "元/㎡以内"));
        rent.add(new MenuItemBean(50, 70, "元/㎡"));
        rent.add(new MenuItemBean(70, 90, "元/㎡"));
        rent.add(new MenuItemBean(90, 110, "元/㎡"));
        rent.add(new MenuItemBean(110, 130, "元/㎡"));
        rent.add(new MenuItemBean(130, 150, "元/㎡"));
        rent.add(new MenuItemBean(150, null, "元/㎡以上"));
        menuData.setRent(rent);

        List<MenuItemBean> toward = new ArrayList<>();
        toward.add(new MenuItemBean(null, null, "不限"));
        toward.add(new MenuItemBean(null, null, "东"));
        toward.add(new MenuItemBean(null, null, "南"));
        toward.add(new MenuItemBean(null, null, "西"));
        toward.add(new MenuItemBean(null, null, "北"));
        menuData.setToward(toward);

        List<MenuItemBean> more = new ArrayList<>();
        more.add(new MenuItemBean(null, null, "等待更新"));
        menuData.setMore(more);

        return menuData;
    }


}
