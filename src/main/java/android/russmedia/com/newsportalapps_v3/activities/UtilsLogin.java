/*
 * Login helpers: building terms and privacy views from JSON into a layout, and keeping the
 * logged-in user as an Android AccountManager account whose type is the app_name string.
 * getAppAccount is the lookup the other account methods use, and it returns an account only when
 * exactly one exists, so with zero or several accounts user data, auth tokens and appHasAccount
 * report nothing. changeAccount replaces the stored account by removing it and adding it again in
 * the removal callback.
 */
package android.russmedia.com.newsportalapps_v3.activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.content.Context;
import android.os.Bundle;
import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.dataobjects.UserObject;
import android.russmedia.com.newsportalapps_v3.helper.JsonParser;
import android.russmedia.com.newsportalapps_v3.helper.Utils;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

public class UtilsLogin {

    public static void processAgbSection(RMActivity activity, JSONArray agbArray, String footerHeadline) {
    }

    /**
     * Does nothing when either the headline or the layout is null; otherwise the headline is
     * rendered as HTML into an inflated text view added to the end of the layout.
     */
    public static void processAgbHeadline(RMActivity activity, String headline, ViewGroup agbLayout) {
        if (headline != null && agbLayout != null) {
            TextView textView = (TextView) activity.getLayoutInflater().inflate(R.layout.pl_login_agb_textview, null);
            Utils.setTextViewHTML(activity, textView, headline, true);
            agbLayout.addView(textView);
        }
    }
    /**
     * Adds a checkbox row only when both "id" and "agb" are present. A missing "required" counts
     * as false, and a required row's label gets a trailing "*". The view tags store the required
     * flag, the error text ("" when absent) and the id, so code holding the checkbox can read
     * them. The required value is returned even when no row was added.
     */
    private static boolean processPrivacyCheckbox(RMActivity activity, JSONObject agbItem, ViewGroup agbLayout) {
        String id = JsonParser.getString(agbItem, "id");
        String agb = JsonParser.getString(agbItem, "agb");
        String error = JsonParser.getString(agbItem, "error");
        Boolean required = JsonParser.getBoolean(agbItem, "required");
        if (required == null) {
            required = false;
        }
        if (error == null) error = "";

        if (id != null && agb != null) {
            LinearLayout newCheckbox = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.pl_login_checkbox, null);
            CheckBox chkBox = newCheckbox.findViewById(R.id.chkbox);
            TextView chkBoxText = newCheckbox.findViewById(R.id.chkbox_txt);
            if (required) {
                agb += "*";
            }

            chkBox.setTag(R.string.register_required, required);
            chkBox.setTag(R.string.register_required_error, error);
            chkBox.setTag(R.string.register_id, id);

            Utils.setTextViewHTML(activity, chkBoxText, agb, true);
            agbLayout.addView(newCheckbox);
        }
        return required;
    }
    public static boolean getPasswordForgottenSuccess(String response) {
        if ("1".equals(JsonParser.getString(JsonParser.nestedJSONObject(JsonParser.JSONObject(response), "additional_data>sso>forget_password_result"), "success"))) {

            return false;
        }

        return true;
    }
    /**
     * The account is named after the user and typed with app_name. setPassword follows
     * addAccountExplicitly because the latter changes nothing when the account already exists,
     * while setPassword still updates the stored password.
     */
    public static void addAccount(Context context, UserObject userObject, String password) {
        Account account = new Account(userObject.name, context.getString(R.string.app_name));
        AccountManager accountManager = AccountManager.get(context);
        accountManager.addAccountExplicitly(account, password,getBundleWithUserdata(userObject) );
        accountManager.setPassword(account, password);
        setLoginSpecificCredentials(userObject, accountManager, account);
    }
    /**
     * removeAccount works asynchronously; with a null handler the callback runs on the main
     * thread, and only then is addAccount called, so the old account is gone before the new one is
     * written.
     */
    public static void changeAccount(Context context, UserObject userObject, String password) {
        Account account = getAppAccount(context);
        AccountManager accountManager = AccountManager.get(context);
        // the account is re-added once the old one has been removed
        AccountManagerFuture<Boolean> accountManagerFuture = accountManager.removeAccount(account, accountManagerFuture1 -> {
            addAccount(context, userObject, password);
        }, null);
    }
    private static Bundle getBundleWithUserdata(UserObject userObject) {
        Bundle userdata = new Bundle();
        return userdata;
    }
    private static void setLoginSpecificCredentials(UserObject userObject, AccountManager accountManager, Account account) {
    }


    /**
     * Returns null unless exactly one app account exists; otherwise it returns the AccountManager
     * user data stored under key.
     */
    public static String getUserData(Context context, String key) {
        Account account = getAppAccount(context);
        if (account != null) {
            AccountManager accountManager = AccountManager.get(context);
            return accountManager.getUserData(account, key);
        }
        return null;
    }

    /**
     * key is used as the auth-token type; peekAuthToken returns only a token already cached,
     * without prompting, and null when none is stored.
     */
    public static String getLoginData(Context context, String key) {
        Account account = getAppAccount(context);
        if (account != null) {
            AccountManager accountManager = AccountManager.get(context);
                return accountManager.peekAuthToken(account, key);
        }
        return null;
    }

    /**
     * True only for a single app account that has a stored password.
     */
    public static boolean appHasAccount(Context context) {
        Account account = getAppAccount(context);
        if (account != null) {
            AccountManager accountManager = AccountManager.get(context);
            String password = accountManager.getPassword(account);
            String userId = account.name;
            if (password != null && userId != null) {
                return true;
            }
        }
        return false;
    }
    public static Account getAppAccount(Context context) {
        AccountManager accManager = AccountManager.get(context);
        Account[] accounts = accManager.getAccountsByType(context.getString(R.string.app_name));
        // Exactly one match is required; if there are several, none is chosen, and the callers
        // treat that like no account.
        if (accounts != null && accounts.length == 1) {
            return accounts[0];
        } else {
            return null;
        }
    }



}
