/*
 * Picks a menu item's label from the login state, reading additionalParams as a map with
 * "loginTitle" and "logoutTitle" entries.
 */
package android.russmedia.com.newsportalapps_v3.activities;

import android.russmedia.com.newsportalapps_v3.dataobjects.MenuItem;
import android.russmedia.com.newsportalapps_v3.dataobjects.User;

import java.util.HashMap;

public class UtilsMenu {




    /**
     * Items without additionalParams keep their title. Logged-in users get logoutTitle with every
     * "%" replaced by the name, e.g. "Abmelden (%)" and "Test" give "Abmelden (Test)". A null name
     * keeps the title.
     */
    public static String getItemText(RMActivity activity, MenuItem menuItem) {

        String text = menuItem.title;
        Object itemObj = menuItem.additionalParams;
        if (itemObj != null) {
            if (User.isUserLoggedin(activity)) {
                String userName = User.getUserData(activity).name;
                if (userName != null) {
                    text = ((HashMap)itemObj).get("logoutTitle").toString().replace("%", userName);
                }
            } else {
                text = ((HashMap)itemObj).get("loginTitle").toString();
            }
        }
        return text;

    }

}
