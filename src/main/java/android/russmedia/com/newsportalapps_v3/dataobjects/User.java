/*
 * Keeps the logged-in user in shared preferences as a serialized UserObject under keys built from
 * PREFIX. The same store also holds a login error flag and its text. setUser and saveCurrentUser
 * write the user, getUserData reads it back, and logout removes it, so whether a user is logged in
 * comes down to whether that key is present.
 */
package android.russmedia.com.newsportalapps_v3.dataobjects;

import android.content.Context;
import android.russmedia.com.newsportalapps_v3.activities.RMActivity;
import android.russmedia.com.newsportalapps_v3.helper.Utils;
import android.russmedia.com.newsportalapps_v3.intelligence.ApiCommunicator;

import com.facebook.login.LoginManager;

import java.util.HashMap;
import java.util.Map;

public class User {
    private static final String PREFIX = "APPUSER";


    /**
     * Removes the stored user, logs out of the Facebook SDK session and calls useEngagement on the
     * app configuration.
     */
    public static void logout(RMActivity act)
    {
        SharedPreferencesCache.removeValue(act,PREFIX + "user");
        LoginManager.getInstance().logOut();
        act.getAppConfig().cfg().useEngagement();
    }

    /**
     * Does nothing when no user is stored; otherwise passes the saved refresh token to
     * ApiCommunicator.
     */
    public static void autologin(RMActivity act)
    {
        UserObject uo = getUserData(act);
        if(uo != null)
            ApiCommunicator.autologin(act,uo.getRefreshToken());
    }

    public static Map<String,String> autologinGetSavedToken(RMActivity act)
    {
        Map<String,String> params = new HashMap<String,String>();
        UserObject uo = getUserData(act);
        return params;
    }

    /**
     * Resets the "app_open_since_login" counter only when no user was stored before, then stores
     * the user and clears the error flag and text.
     */
    public static void setUser(RMActivity act, UserObject uo)
    {
        if(getUserData(act) == null) {
            SharedPreferencesCache.putInt(act,"app_open_since_login", 0);
        }

        SharedPreferencesCache.putString(act,PREFIX+"user", Utils.serialize(uo));
        SharedPreferencesCache.putBoolean(act,PREFIX+"error",false);
        SharedPreferencesCache.putString(act,PREFIX+"error_txt","");
    }

    /**
     * Checks only that the key exists, without deserializing the stored user.
     */
    public static boolean isUserLoggedin(RMActivity act)
    {
        String s =  SharedPreferencesCache.getString(act,PREFIX+"user",null);
        return s != null;
    }

    public static boolean hasError(RMActivity act)
    {


        return SharedPreferencesCache.getBoolean(act,PREFIX+"error",false);
    }

    /**
     * Unlike setUser, it stores the user without resetting the counter or clearing error state.
     */
    public static void saveCurrentUser(Context ctx,UserObject uo)
    {
        SharedPreferencesCache.putString(ctx,PREFIX+"user",Utils.serialize(uo));
    }

    public static String getErrorText(RMActivity act)
    {
        return SharedPreferencesCache.getString(act,PREFIX+"error_txt","");
    }

    public static UserObject getUserData(Context ctx)
    {
        String sUserData =  SharedPreferencesCache.getString(ctx,PREFIX+"user",null);
        if(sUserData!=null) {
            return (UserObject) Utils.deSerialize(sUserData);
        }

        return null;
    }
    public static String getJws(Context ctx)
    {
        UserObject uo = getUserData(ctx);
        return "";

    }
    /**
     * The flag and text stay set until setUser clears them.
     */
    public static void setError(RMActivity act,String sErrorTxt)
    {
        SharedPreferencesCache.putBoolean(act,PREFIX+"error",true);
        SharedPreferencesCache.putString(act,PREFIX+"error_txt",sErrorTxt);
    }

}
