/*
 * Holds one menu entry in public fields that the constructor fills and a few setters change, and
 * implements Serializable. generateTitleMenuItem turns an existing item into a title entry by
 * blanking it and then setting only its name, title and type.
 */
package android.russmedia.com.newsportalapps_v3.dataobjects;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

public class MenuItem implements Serializable {
    public String title;
    public String name;
    public String type;
    public String url;
    public String color;
    public String font_color;
    public String view_type;
    public String fav_icon;
    public String icon;
    public String search_result_url;
    public HashMap<String, String> additionalParams;
    public boolean is_fav;
    public JSONObject trackingMenuObject;

    /**
     * additionalParams arrives as a raw HashMap and is stored by reference in the String-to-String
     * field.
     */
    public MenuItem(String title, String name, String type, String url, String color, String font_color,
                    String view_type, boolean is_fav, String fav_icon, String icon, String search_result_url, HashMap additionalParams, JSONObject trackingMenuObject) {
        this.title = title;
        this.name = name;
        this.type = type;
        this.url = url;
        this.color = color;
        this.font_color = font_color;
        this.view_type = view_type;
        this.is_fav = is_fav;
        this.fav_icon = fav_icon;
        this.icon = icon;
        this.search_result_url = search_result_url;
        this.additionalParams= additionalParams;
        this.trackingMenuObject = trackingMenuObject;
    }

    public void setColor(String s) {
        color=s;
    }

    public void setFontColor(String s) {
        font_color=s;
    }

    public void setType(String s) {
        type = s;
    }

    public void setTitle(String s) {
        title=s;
    }

    public void setName(String s) {
        name=s;
    }

    /**
     * Clears every field except icon, which keeps its value; is_fav becomes false.
     */
    public void makeNull() {
        title=null;
        name=null;
        type=null;
        url=null;
        color=null;
        font_color=null;
        view_type=null;
        is_fav = false;
        fav_icon=null;
        search_result_url=null;
        additionalParams=null;
        trackingMenuObject=null;
    }

    /**
     * Works on the argument m, not on this instance: m is blanked by makeNull, given the name,
     * title and type, and returned as the same object, so every holder of m sees the change. Its
     * icon survives the reset.
     */
    public MenuItem generateTitleMenuItem(MenuItem m, String name, String title, String type) {
        m.makeNull();
        m.setName(name);
        m.setTitle(title);
        m.setType(type);

        return m;
    }

}
