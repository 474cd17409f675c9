/*
 * Subclass of CubeMenu that only adds get_menu_items as a snake-case alias of getMenuItems;
 * construction goes straight to the parent.
 */
package android.russmedia.com.newsportalapps_v3.dataobjects;

import java.util.ArrayList;

/**
 * CubeMenu under the name RMMenuConfig uses.
 */
public class RMCubeMenu extends CubeMenu {

    public RMCubeMenu(String title, ArrayList<MenuItem> menuItems) {
        super(title, menuItems);
    }

    public ArrayList<MenuItem> get_menu_items() {
        return getMenuItems();
    }
}
