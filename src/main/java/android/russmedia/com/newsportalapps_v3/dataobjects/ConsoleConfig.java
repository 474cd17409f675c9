package android.russmedia.com.newsportalapps_v3.dataobjects;

import java.util.ArrayList;

/**
 * Users allowed to open the debug console (app config "console").
 */
public class ConsoleConfig {

    private ArrayList<String> allowedUsers;

    public ConsoleConfig(ArrayList<String> allowedUsers) {
        this.allowedUsers = allowedUsers;
    }

    public boolean isUserAllowed(String userName) {
        // A null user is never allowed. The match is exact and case-sensitive.
        return userName != null && allowedUsers.contains(userName);
    }
}
