/*
 * Keeps an ordered list of PagerItemConfig entries. The list can be passed in or created on the
 * first add, and get_menu_config returns that same list, or null if none was passed and nothing
 * has been added.
 */
package android.russmedia.com.newsportalapps_v3.dataobjects;

import java.util.ArrayList;

public class PageConfig2 {
    private ArrayList<PagerItemConfig> menuConfig = null;

    public PageConfig2(ArrayList<PagerItemConfig> pageConfig){
        this.menuConfig = pageConfig;
    }

    public void add_config_item(PagerItemConfig pic){
        if(menuConfig == null) {
            menuConfig = new ArrayList<PagerItemConfig>(0);
        }
        menuConfig.add(pic);

    }

    public ArrayList<PagerItemConfig> get_menu_config(){
        return this.menuConfig;
    }
}
