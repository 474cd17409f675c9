/*
 * Stores the title and item list exactly as passed; getMenuItems hands out that same list, so
 * changes made to it show in the menu.
 */
package android.russmedia.com.newsportalapps_v3.dataobjects;

import java.util.ArrayList;

/**
 * The menu of one page: its title and items.
 */
public class CubeMenu {

    private String title;
    private ArrayList<MenuItem> menuItems;

    public CubeMenu(String title, ArrayList<MenuItem> menuItems) {
        this.title = title;
        this.menuItems = menuItems;
    }

    public String get_title() {
        return title;
    }

    public ArrayList<MenuItem> getMenuItems() {
        return menuItems;
    }
}
