/*
 * Keeps two menu tables: numbered pages under keys built as "key_" plus the page number, so page 2
 * sits under "key_2", and named menus under caller-chosen tags. Readers get copies of the item
 * lists, and a missing page or tag yields an empty list.
 */
package android.russmedia.com.newsportalapps_v3.dataobjects;

import java.util.ArrayList;
import java.util.HashMap;

public class MenuConfig {

    private HashMap<String, CubeMenu> cube_menuitems=null;
    private HashMap<String, CubeMenu> non_cube_menuitems=null;

    public MenuConfig()
    {
        cube_menuitems=new HashMap<>();
        if(non_cube_menuitems==null)
            non_cube_menuitems= new HashMap<>();
    }

    /**
     * Counts stored keys, including any that map to null.
     */
    public int getNrOfPages()
    {
        return cube_menuitems.size();
    }

    public String get_title(int page)
    {
        String k = "key_" + Integer.toString(page);
        return cube_menuitems.get(k).get_title();
    }

    public void addCubeMenu(int page, CubeMenu tiles)
    {
        String k = "key_" + Integer.toString(page);
        cube_menuitems.put(k, tiles);
    }

    public void addNonCubeMenu(String k, CubeMenu tiles)
    {
        non_cube_menuitems.put(k,tiles);
    }

    /**
     * Exchanges pages 0 and 1; if only one existed, the other key now maps to null, for which
     * getCubeMenu returns an empty list.
     */
    public void swap_entries() {
        String key0= "key_"+Integer.toString(0);
        String key1= "key_"+Integer.toString(1);
        CubeMenu backup1;
        CubeMenu backup2;

        backup1 = cube_menuitems.get(key1);
        backup2 = cube_menuitems.get(key0);

        cube_menuitems.put(key0,backup1);
        cube_menuitems.put(key1,backup2);
    }

    public ArrayList<MenuItem> getCubeMenu(int page) {
        String k = "key_" + Integer.toString(page);
        CubeMenu cubemenu=cube_menuitems.get(k);
        if(cubemenu==null)
            return new ArrayList<>();

        // Shallow copy: callers can reorder or drop entries without touching the stored menu, but
        // the MenuItem objects are shared.
        return (ArrayList<MenuItem>) cubemenu.getMenuItems().clone();
    }

    public ArrayList<MenuItem> getNonCubeMenu(String tag) {
        CubeMenu menu = non_cube_menuitems.get(tag);
        if (menu==null)
            return new ArrayList<>();

        return (ArrayList<MenuItem>) menu.getMenuItems().clone();
    }
}
