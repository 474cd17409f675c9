package android.russmedia.com.newsportalapps_v3.dataobjects;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds two sets of menus. Cube menus are keyed as "key_" plus a position number, and other menus
 * are keyed by title. Getters return a shallow copy of a menu's item list, or an empty list when
 * no menu exists.
 */
public class RMMenuConfig {
    private HashMap<String, RMCubeMenu> cube_menuitems = null;
    private HashMap<String, RMCubeMenu> non_cube_menuitems = null;

    private RMMenuConfig(){
        cube_menuitems = new HashMap<String, RMCubeMenu>();
        if(non_cube_menuitems==null) {
            non_cube_menuitems = new HashMap<String, RMCubeMenu>();
        }

    }

    /**
     * Counts the stored keys, not the highest position: menus at 0 and 2 give 2.
     */
    public int get_nr_of_pages(){
        return cube_menuitems.size();
    }

        /**
         * Expects a menu at position i; a missing key returns null and the call then fails.
         */
        public String get_title(int i){
            String key = "key_" + Integer.toString(i);
            return cube_menuitems.get(key).get_title();
        }


    public void addCubeMenu(int cube_position, RMCubeMenu cube_menu){
        String key = "key_" + Integer.toString(cube_position);
        cube_menuitems.put(key, cube_menu);
    }

    public void addNonCubeMenu(String title, RMCubeMenu menu){
        non_cube_menuitems.put(title, menu);
    }

    /**
     * Swaps the menus at positions 0 and 1. If only one of them exists, the other key ends up
     * mapped to null, and that key still counts in get_nr_of_pages.
     */
    public void swap_entries(){
        String key_0 = "key_" + Integer.toString(0);
        String key_1 = "key_" + Integer.toString(1);
        RMCubeMenu tempCubeMenu_1 = cube_menuitems.get(key_1);
        RMCubeMenu tempCubeMenu_0 = cube_menuitems.get(key_0);
        cube_menuitems.put(key_0, tempCubeMenu_1);
        cube_menuitems.put(key_1, tempCubeMenu_0);
    }

    public ArrayList<MenuItem> getCubeMenu(int index) {
        String key = "key_" + Integer.toString(index);
        RMCubeMenu cubes_menu = cube_menuitems.get(key);
        if(cubes_menu == null){
            return new ArrayList<MenuItem>();
        } else {
            // The clone is shallow, so callers can add or remove entries without changing the
            // stored list, but the MenuItem objects are shared.
            return (ArrayList<MenuItem>)cubes_menu.get_menu_items().clone();
        }
    }

    public ArrayList<MenuItem> getNonCubeMenu(String title){
        RMCubeMenu non_cubes_menu = non_cube_menuitems.get(title);
        if(non_cubes_menu == null){
            return new ArrayList<MenuItem>();
        } else {
            return (ArrayList<MenuItem>)non_cubes_menu.get_menu_items().clone();
        }
    }

}
