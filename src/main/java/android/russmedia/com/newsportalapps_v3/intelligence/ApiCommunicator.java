/*
 * Builds the form parameters for each server request, resolves the endpoint URL and starts a
 * background task for it, tagged with one of the request-type codes declared here; the methods
 * return nothing and the response is handled by that task, not here. Most request methods fill a
 * HashMap, pass a string-resource URL through Utils.get_versioned_url with the "devApiActive"
 * preference (false when unset), and run an ApiCallTask on AsyncTask.THREAD_POOL_EXECUTOR.
 * get_json and the two speech requests take different routes. getError and getUser read the JSON
 * that comes back. The class holds no mutable state, so the calls can be made in any order.
 */
package android.russmedia.com.newsportalapps_v3.intelligence;

import android.content.Context;
import android.os.AsyncTask;
import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.activities.RMActivity;
import android.russmedia.com.newsportalapps_v3.asynctasks.ApiCallJsonTask;
import android.russmedia.com.newsportalapps_v3.asynctasks.ApiCallTask;
import android.russmedia.com.newsportalapps_v3.dataobjects.SharedPreferencesCache;
import android.russmedia.com.newsportalapps_v3.dataobjects.UserObject;
import android.russmedia.com.newsportalapps_v3.helper.Utils;
import android.text.Html;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiCommunicator {
    public static final int REQUESTTIMEOUTSECONDS = 10;
    public static final int REQUESTQUEUECACHESIZEMB = 10;
    /**
     * Request-type codes handed to ApiCallTask or ApiCallJsonTask with each request. Each request
     * method below passes exactly one of them. A new code must not reuse a value that a handler
     * needs to tell apart from another request.
     */
    public static final int ADDRESS = 1;
    public static final int COORDINATES = 2;
    public static final int CHECKUSEREXISTS = 3;
    public static final int CHECKMAILEXISTS = 4;
    public static final int LOGIN = 5;
    public static final int AUTOLOGIN = 6;
    public static final int LOGINBYOAUTH = 7;
    public static final int CONNECTOAUTHID = 16;
    public static final int REGISTER = 15;
    public static final int REGISTERBYOAUTHID = 18;
    public static final int PASSWORDFORGOTTEN = 17;
    public static final int RATE_COMMENT_NEGATIVE = 8;
    public static final int RATE_COMMENT_POSITIVE = 9;
    public static final int REPORT_COMMENT = 33;
    public static final int VERIFY_MAIL = 34;
    public static final int RESET_PW = 35;
    public static final int PASSWORDCHANGE = 36;
    public static final int DELETE_USER = 37;
    public static final int REPORT_ARTICLE = 38;
    public static final int UPDATE_PUR_SETTING = 39;
    public static final int MERCH_ABO_USER = 40;
    public static final int STORE_COMMENT = 10;
    public static final int STORE_COMMENT_LOGGEDIN = 11;
    public static final int STORE_COMMENT_LOGGEDIN_REPLY = 12;
    public static final int STORE_COMMENT_ANONYMUS_REPLY = 13;
    public static final int DELETE_COMMENT = 14;
    public static final int GET_JSON = 19;
    /**
     * LOADNOTIFICATION_ARTICLE and LOADARTICLE both hold 29, so any code that compares request
     * types treats them as one request.
     */
    public static final int LOADNOTIFICATION_ARTICLE = 29;
    public static final int PUSHNOTIFICATION_GET = 20;
    public static final int PUSHNOTIFICATION_REGISTER = 21;
    public static final int PUSHNOTIFICATION_ADD = 22;
    public static final int PUSHNOTIFICATION_DISABLE = 23;
    public static final int LISTVIEW = 30;
    public static final int LOADMORE = 32;
    public static final int WEATHERDATA = 31;
    public static final int APPCONFIG = 26;
    public static final int APIAPPCONFIG = 27;
    public static final int ARTICLEFORUM = 28;
    public static final int LOADARTICLE = 29;
    /**
     * The speech and billing codes sit in the 9000 and 3000 ranges, away from the small numbers
     * used by the other requests.
     */
    public static final int TEXT_TO_SPEECH_HASH = 9001;
    public static final int TEXT_TO_SPEECH_FULL = 9002;
    public static final int AUTOWPLOGIN = 24;
    public static final int RECOMMENDATION_TRACK = 25;
    public static final int BILLING_SKUS = 3001;
    public static final int RECEIPT_INFO = 3002;
    public static final int STORE_RECEIPT = 3003;
    public static final int STORE_IAP_SSO = 3004;
    public static final int IAP_NEWSLETTER_SUB = 3005;


    /**
     * Sends a latitude/longitude pair with full=1 as a PUT to the address endpoint, tagged
     * ADDRESS. The two strings are sent exactly as the caller gives them, with no parsing or range
     * check.
     */
    public static void address(RMActivity activity, String lat, String lng) {
        String urladdress;
        HashMap<String, String> params = new HashMap<>();
        params.put("lat", lat);
        params.put("lon", lng);
        params.put("full", "1");
        // The second argument to get_versioned_url is the base URL from resources. The third
        // chooses the development API when the cached "devApiActive" flag is true and defaults to
        // false when the flag was never stored.
        urladdress = Utils.get_versioned_url(activity, activity.getString(R.string.url_api_com_address), SharedPreferencesCache.getBoolean(activity, "devApiActive", false));
        // executeOnExecutor with THREAD_POOL_EXECUTOR lets this request run alongside other tasks
        // instead of queueing behind them on AsyncTask's serial default. The method returns at
        // once, before any response arrives.
        new ApiCallTask(activity, ADDRESS, "PUT", params).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urladdress);
    }

    /**
     * Sends a free-text address to the coordinates endpoint, tagged COORDINATES, the reverse
     * direction of address.
     */
    public static void coordinates(RMActivity activity, String address) {
        String urlcoordinates;
        HashMap<String, String> params = new HashMap<>();
        params.put("address", address);
        urlcoordinates = Utils.get_versioned_url(activity, activity.getString(R.string.url_api_com_coordinates), SharedPreferencesCache.getBoolean(activity, "devApiActive", false));
        new ApiCallTask(activity, COORDINATES, "PUT", params).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urlcoordinates);
    }

    /**
     * Asks whether a login name is already taken, sending it under the key "log", the same key
     * that login and register use for the user name.
     */
    public static void checkuserexists(RMActivity activity, String login) {
        String url_checkuserexists;
        HashMap<String, String> params = new HashMap<>();
        params.put("log", login);
        url_checkuserexists = Utils.get_versioned_url(activity, activity.getString(R.string.url_api_com_checkuserexists), SharedPreferencesCache.getBoolean(activity, "devApiActive", false));
        new ApiCallTask(activity, CHECKUSEREXISTS, "PUT", params).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url_checkuserexists);
    }

    /**
     * Asks whether an e-mail address is already registered, sent under "email" and tagged
     * CHECKMAILEXISTS.
     */
    public static void checkmailexists(RMActivity activity, String email) {
        String url_checkmailexists;
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        url_checkmailexists = Utils.get_versioned_url(activity, activity.getString(R.string.url_api_com_checkmailexists), SharedPreferencesCache.getBoolean(activity, "devApiActive", false));
        new ApiCallTask(activity, CHECKMAILEXISTS, "PUT", params).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url_checkmailexists);
    }

    /**
     * Starts a credential login. The user name goes under "log" and the password under "pwd", and
     * the response is tagged LOGIN.
     */
    public static void login(RMActivity activity, String login, String password) {
        String url_login;
        HashMap<String, String> params = new HashMap<>();
        params.put("log", login);
        params.put("pwd", password);
        url_login = Utils.get_versioned_url(activity, activity.getString(R.string.url_api_com_login), SharedPreferencesCache.getBoolean(activity, "devApiActive", false));
        new ApiCallTask(activity, LOGIN, "PUT", params).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url_login);
    }

    /**
     * Sends a verification token to the validate endpoint, tagged VERIFY_MAIL. No other parameter
     * is sent, so the token alone has to identify the account.
     */
    public static void verifyRegister(RMActivity activity, String token) {
        String url_verify_mail;
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        url_verify_mail = Utils.get_versioned_url(activity, activity.getString(R.string.url_api_com_validate ), SharedPreferencesCache.getBoolean(activity, "devApiActive", false));
        new ApiCallTask(activity, VERIFY_MAIL, "PUT", params).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url_verify_mail);
    }

    /**
     * Uses the same passwordchange endpoint as changePassword, but with a token-based set of keys
     * ("log", "pwd", "token") and the RESET_PW code, so the two flows can only be told apart by
     * their parameters and request type.
     */
    public static void resetPassword(RMActivity activity, String login, String pwd, String token) {
        String url_reset_pw;
        HashMap<String, String> params = new HashMap<>();
        params.put("log", login);
        params.put("pwd", pwd);
        params.put("token", token);
        url_reset_pw = Utils.get_versioned_url(activity, activity.getString(R.string.url_api_com_passwordchange), SharedPreferencesCache.getBoolean(activity, "devApiActive", false));
        new ApiCallTask(activity, RESET_PW, "PUT", params).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url_reset_pw);
    }

    /**
     * Logs in with a stored auth token alone, tagged AUTOLOGIN. The token goes under the
     * camel-case key "authToken".
     */
    public static void autologin(RMActivity activity, String authToken) {
        String url_autologin;
        HashMap<String, String> params = new HashMap<>();
        params.put("authToken", authToken);
        url_autologin = Utils.get_versioned_url(activity, activity.getString(R.string.url_api_com_autologin), SharedPreferencesCache.getBoolean(activity, "devApiActive", false));
        new ApiCallTask(activity, AUTOLOGIN, "PUT", params).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url_autologin);
    }

    /**
     * Hits the same autologin URL as autologin, but identifies the user by the WordPress cookie
     * name and hash plus the h and t values, tagged AUTOWPLOGIN. The order of the put calls does
     * not matter because HashMap does not keep it.
     */
    public static void autowplogin(RMActivity activity, String WPCookieName, String WPCookieHash, String h, String t) {
        String url_autologin;
        HashMap<String, String> params = new HashMap<>();
        params.put("wpcookiename", WPCookieName);
        params.put("wpcookiehash", WPCookieHash);
        params.put("t", t);
        params.put("h", h);
        url_autologin = Utils.get_versioned_url(activity, activity.getString(R.string.url_api_com_autologin), SharedPreferencesCache.getBoolean(activity, "devApiActive", false));
        new ApiCallTask(activity, AUTOWPLOGIN, "PUT", params).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url_autologin);
    }

    /**
     * Logs in with an OAuth id and token, tagged LOGINBYOAUTH. No password is sent.
     */
    public static void loginbyoauth(RMActivity activity, String oauthID, String oauthToken) {
        String url_loginbyoauth;
        HashMap<String, String> params = new HashMap<>();
        params.put("oauthid", oauthID);
        params.put("oauthtoken", oauthToken);
        url_loginbyoauth = Utils.get_versioned_url(activity, activity.getString(R.string.url_api_com_loginbyoauth), SharedPreferencesCache.getBoolean(activity, "devApiActive", false));
        new ApiCallTask(activity, LOGINBYOAUTH, "PUT", params).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url_loginbyoauth);
    }

    /**
     * Links an OAuth id to an existing account by sending that account's login and password along
     * with the id, tagged CONNECTOAUTHID.
     */
    public static void connectoauthid(RMActivity activity, String oauthID, String login, String password) {
        String url_connectoauthid;
        HashMap<String, String> params = new HashMap<>();
        params.put("oauthid", oauthID);
        params.put("log", login);
        params.put("pwd", password);
        url_connectoauthid = Utils.get_versioned_url(activity, activity.getString(R.string.url_api_com_connectoauthid), SharedPreferencesCache.getBoolean(activity, "devApiActive", false));
        new ApiCallTask(activity, CONNECTOAUTHID, "PUT", params).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url_connectoauthid);
    }

    /**
     * Requests a password reset for a user name, sent under "username" rather than the "log" key
     * that the other account calls use.
     */
    public static void passwordforgotten(RMActivity activity, String username) {
        String url_passwordforgotten;
        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);
        url_passwordforgotten = Utils.get_versioned_url(activity, activity.getString(R.string.url_api_com_passwordforgotten), SharedPreferencesCache.getBoolean(activity, "devApiActive", false));
        new ApiCallTask(activity, PASSWORDFORGOTTEN, "PUT", params).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url_passwordforgotten);
    }

    /**
     * Sends a user deletion with the login, a platform string and a token, tagged DELETE_USER.
     */
    public static void deleteUser(RMActivity activity, String login, String platform, String token) {
        String url_delete_user;
        HashMap<String, String> params = new HashMap<>();
        params.put("log", login);
        params.put("platform", platform);
        params.put("token", token);
        url_delete_user = Utils.get_versioned_url(activity, activity.getString(R.string.url_api_com_deleteuser), SharedPreferencesCache.getBoolean(activity, "devApiActive", false));
        new ApiCallTask(activity, DELETE_USER, "PUT", params).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url_delete_user);
    }

    /**
     * Sends both new-password fields as given. Any check that they match is left to the caller or
     * the server. The keys here ("login", "hash", "token") differ from resetPassword's
     * "log"/"pwd"/"token" on the same endpoint.
     */
    public static void changePassword(RMActivity activity, String login, String oldPassword, String newPassword, String newPasswordAgain, String h, String t) {
        String url_changepassword;
        HashMap<String, String> params = new HashMap<>();
        params.put("login", login);
        params.put("old_password", oldPassword);
        params.put("new_password", newPassword);
        params.put("new_password_again", newPasswordAgain);
        params.put("hash", h);
        params.put("token", t);
        url_changepassword = Utils.get_versioned_url(activity, activity.getString(R.string.url_api_com_passwordchange), SharedPreferencesCache.getBoolean(activity, "devApiActive", false));
        new ApiCallTask(activity, PASSWORDCHANGE, "PUT", params).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url_changepassword);
    }

    /**
     * Registers a new account with e-mail, login and password. The terms value is built from the
     * newsletter flag alone.
     */
    public static void register(RMActivity activity, String email, String login, String password, boolean acceptFullAgb, boolean newsletter) {
        String url_register;
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("log", login);
        params.put("pwd", password);
        // Produces a bracketed single-word list. newsletter=true gives "[newsletter]" and
        // newsletter=false gives "[agb]", so both values are never sent together.
        StringBuilder terms = new StringBuilder();
        terms.append("[");
        if (newsletter) {
            terms.append("newsletter");
        } else {
            terms.append("agb");
        }
        terms.append("]");

        params.put("terms", terms.toString());
        url_register = Utils.get_versioned_url(activity, activity.getString(R.string.url_api_com_register), SharedPreferencesCache.getBoolean(activity, "devApiActive", false));
        new ApiCallTask(activity, REGISTER, "PUT", params).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url_register);
    }

    /**
     * Registers through OAuth with profile fields and the fixed flags nodoi=1 and migrate=1.
     * toneParams is merged last, so any of its keys that match a fixed key, for example "migrate",
     * replace the value set above. HashMap.putAll throws NullPointerException if toneParams is
     * null.
     */
    public static void registerbyoauthid(RMActivity activity, String oauthID, String oauthToken, String email, String login, String password, String firstname, String lastname, HashMap<String, String> toneParams) {
        String url_registerbyoauth;
        HashMap<String, String> params = new HashMap<>();
        params.put("oauthid", oauthID);
        params.put("oauthtoken", oauthToken);
        params.put("email", email);
        params.put("log", login);
        params.put("pwd", password);
        params.put("firstname", firstname);
        params.put("lastname", lastname);
        params.put("nodoi", "1");
        params.put("migrate", "1");
        params.putAll(toneParams);
        url_registerbyoauth = Utils.get_versioned_url(activity, activity.getString(R.string.url_api_com_registerbyoauthid), SharedPreferencesCache.getBoolean(activity, "devApiActive", false));
        new ApiCallTask(activity, REGISTERBYOAUTHID, "PUT", params).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url_registerbyoauth);
    }

    /**
     * Takes a plain Context rather than an RMActivity and saves the consent map as one user
     * attribute, "vol_pure_subscription_consents", whose value is JSON text built by hand.
     */
    public static void update_pur_settings(Context context, HashMap<String,Integer> consentConfig, String h, String t){
        HashMap<String, String> params = new HashMap<>();
        String conObj = "{";
        // Writes each entry as "key":value, followed by a comma. Keys are wrapped in quotes but
        // not escaped. Entry order follows HashMap iteration, so it may differ from insertion
        // order.
        for(String key : consentConfig.keySet()){
            conObj +="\""+key+"\":"+String.valueOf(consentConfig.get(key))+",";
        }
        // Drops the trailing comma before closing the object. For example, {a=1, b=0} builds
        // "{\"a\":1,\"b\":0," and then becomes "{\"a\":1,\"b\":0}".
        conObj = conObj.substring(0,conObj.length()-1);
        conObj = conObj + "}";
        params.put("attribute", "vol_pure_subscription_consents");
        params.put("val",  conObj);
        params.put("h", h);
        params.put("t", t);
        String url = Utils.get_versioned_url(context, context.getString(R.string.url_api_com_update_pur_consents), SharedPreferencesCache.getBoolean(context, "devApiActive", false));
        new ApiCallTask(context, UPDATE_PUR_SETTING, "PUT", params).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    /**
     * Sends a target account's login and password with the current session's h and t values,
     * tagged MERCH_ABO_USER. Like update_pur_settings, it accepts any Context.
     */
    public static void merchAboUser(Context context, String targetLogin, String targetPassword, String h, String t){
        HashMap<String, String> params = new HashMap<>();
        params.put("target_log", targetLogin);
        params.put("target_pwd", targetPassword);
        params.put("h", h);
        params.put("t", t);
        String url = Utils.get_versioned_url(context, context.getString(R.string.url_api_com_merch_user), SharedPreferencesCache.getBoolean(context, "devApiActive", false));
        new ApiCallTask(context, MERCH_ABO_USER, "PUT", params).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }



    /**
     * Rates a comment. The defaults are "up" and RATE_COMMENT_POSITIVE, and both are switched to
     * "down" and RATE_COMMENT_NEGATIVE when isPositive is false. The request code therefore tells
     * the task which way the vote went. The value h is sent under the key "username".
     */
    public static void rate_comment(RMActivity activity, int commentID, boolean isPositive, String h) {
        String url;
        HashMap<String, String> params = new HashMap<>();
        String ID = String.valueOf(commentID);
        String pnType= "up";
        int requestType = RATE_COMMENT_POSITIVE;
        if(!isPositive){
            pnType= "down";
            requestType = RATE_COMMENT_NEGATIVE;
        }

        params.put("comment_id", ID);
        params.put("type",pnType);
        params.put("username",h);
        url = Utils.get_versioned_url(activity, activity.getString(R.string.url_api_com_rate_comment), SharedPreferencesCache.getBoolean(activity, "devApiActive", false));

        Log.d("PARAMSUP",params.toString());
        new ApiCallTask(activity, requestType, "PUT", params).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    /**
     * Reports a comment with the reporter's name, e-mail, a reason and free text. A null
     * reportText throws NullPointerException at the replaceAll call.
     */
    public static void report_comment(RMActivity activity, int commentID, String returnUrl, String username, String email, String reason, String reportText) {
        String url;
        HashMap<String, String> params = new HashMap<>();
        String ID = String.valueOf(commentID);
        params.put("username", username);
        params.put("email", email);
        params.put("comment_id",ID);
        params.put("reason", reason);
        // Every space in the report text becomes a plus sign before the text is sent, so "bad
        // words here" is sent as "bad+words+here". Other characters pass through unchanged.
        params.put("reporttext", reportText.replaceAll(" ", "+"));
        Log.d("PARAMSREPORT", params.toString());
        url = Utils.get_versioned_url(activity, activity.getString(R.string.url_api_com_report_comment), SharedPreferencesCache.getBoolean(activity, "devApiActive", false));
        new ApiCallTask(activity, REPORT_COMMENT, "PUT", params).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    /**
     * Sends feedback on an article rather than a comment, tagged REPORT_ARTICLE. alternative_email
     * goes under "username", and message and text go under the same "reason" and "reporttext" keys
     * that report_comment uses, but without the space replacement.
     */
    public static void editorial_feedback(RMActivity activity, String postID, String message, String text, String alternative_email) {
        String url;
        HashMap<String, String> params = new HashMap<>();
        params.put("username", alternative_email);
        params.put("post_id", postID);
        params.put("reason", message);
        params.put("reporttext", text);
        url = Utils.get_versioned_url(activity, activity.getString(R.string.url_api_com_editorial_feedback), SharedPreferencesCache.getBoolean(activity, "devApiActive", false));
        new ApiCallTask(activity, REPORT_ARTICLE, "PUT", params).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    /**
     * Stores a top-level comment for a guest author, tagged STORE_COMMENT. The e-mail is added
     * only when it is neither null nor empty, so an empty string leaves the key out instead of
     * sending a blank value.
     */
    public static void store_comment(RMActivity activity, String postID, String p_comment_the_comment, String the_comment_author, String the_comment_auth_email) {
        String url;
        HashMap<String, String> params = new HashMap<>();
        params.put("comment_post_ID", postID);
        params.put("comment", p_comment_the_comment);
        params.put("the_comment_author", the_comment_author);
        if(the_comment_auth_email != null && !the_comment_auth_email.equals(""))
            params.put("email", the_comment_auth_email);
        url = Utils.get_versioned_url(activity, activity.getString(R.string.url_api_com_store_comment), SharedPreferencesCache.getBoolean(activity, "devApiActive", false));
        new ApiCallTask(activity, STORE_COMMENT, "PUT", params).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    /**
     * Stores a comment for a logged-in WordPress user, tagged STORE_COMMENT_LOGGEDIN. token and
     * hash are added only when non-null. The cookie name and hash are always put, even when null,
     * since HashMap accepts null values.
     */
    public static void store_comment(RMActivity activity, String postID, String p_comment_the_comment, String the_comment_author, String login, String token, String hash, String wpCookieName, String wpCookieValue, String email) {
        String url;
        HashMap<String, String> params = new HashMap<>();
        params.put("comment_post_ID", postID);
        params.put("comment", p_comment_the_comment);
        params.put("the_comment_author", the_comment_author);
        params.put("login", login);
        if(token != null)
            params.put("token", token);
        if(hash != null)
            params.put("hash", hash);
        params.put("wpcookiename", wpCookieName);
        params.put("wpcookiehash", wpCookieValue);
        if(email != null && !email.equals(""))
            params.put("email", email);
        url = Utils.get_versioned_url(activity, activity.getString(R.string.url_api_com_store_comment), SharedPreferencesCache.getBoolean(activity, "devApiActive", false));
        new ApiCallTask(activity, STORE_COMMENT_LOGGEDIN, "PUT", params).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    /**
     * Does the same as the cookie variant but sends no WordPress cookie keys. It shares the
     * STORE_COMMENT_LOGGEDIN code, so a response handler cannot tell the two apart by request
     * type.
     */
    public static void store_comment(RMActivity activity, String postID, String p_comment_the_comment, String the_comment_author, String login, String token, String hash, String email) {
        String url;
        HashMap<String, String> params = new HashMap<>();
        params.put("comment_post_ID", postID);
        params.put("comment", p_comment_the_comment);
        params.put("the_comment_author", the_comment_author);
        params.put("login", login);
        if(token != null)
            params.put("token", token);
        if(hash != null)
            params.put("hash", hash);
        if(email != null && !email.equals(""))
            params.put("email", email);
        url = Utils.get_versioned_url(activity, activity.getString(R.string.url_api_com_store_comment), SharedPreferencesCache.getBoolean(activity, "devApiActive", false));
        new ApiCallTask(activity, STORE_COMMENT_LOGGEDIN, "PUT", params).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    /**
     * Posts a reply under parentID, authenticated only by the auth token. The parent id is sent as
     * its decimal string, so 42 becomes "42". The request is tagged STORE_COMMENT_LOGGEDIN, the
     * same code as the non-reply logged-in variants.
     */
    public static void store_comment(RMActivity activity, String postID, int parentID, String p_comment_the_comment, String authToken) {
        String url;
        Log.d("AuthCalled", postID + "\n" + parentID + "\n" + p_comment_the_comment);
        HashMap<String, String> params = new HashMap<>();
        String pPId = String.valueOf(parentID);
        params.put("comment_post_ID", postID);
        params.put("comment_parent", pPId);
        params.put("comment", p_comment_the_comment);
        params.put("authToken", authToken);
        url = Utils.get_versioned_url(activity, activity.getString(R.string.url_api_com_store_comment), SharedPreferencesCache.getBoolean(activity, "devApiActive", false));
        new ApiCallTask(activity, STORE_COMMENT_LOGGEDIN, "PUT", params).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    /**
     * Posts a guest reply under parentID, tagged STORE_COMMENT_ANONYMUS_REPLY. Its e-mail rule is
     * the same as the top-level guest comment's: it is sent only when non-empty.
     */
    public static void store_comment(RMActivity activity, String postID, int parentID, String p_comment_the_comment, String the_comment_author, String the_comment_auth_email) {
        String url;
        HashMap<String, String> params = new HashMap<>();
        String pPId = String.valueOf(parentID);
        params.put("comment_post_ID", postID);
        params.put("comment_parent", pPId);
        params.put("comment", p_comment_the_comment);
        params.put("the_comment_author", the_comment_author);
        if(the_comment_auth_email != null && !the_comment_auth_email.equals(""))
            params.put("email", the_comment_auth_email);
        url = Utils.get_versioned_url(activity, activity.getString(R.string.url_api_com_store_comment), SharedPreferencesCache.getBoolean(activity, "devApiActive", false));
        new ApiCallTask(activity, STORE_COMMENT_ANONYMUS_REPLY, "PUT", params).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    /**
     * Deletes a comment with an HTTP DELETE to the store_comment endpoint. Each argument is sent
     * under the key one step along: userName as "login", login as "token" and token as "hash".
     * Callers must pass the values in that order to get the intended keys.
     */
    public static void delete_comment(RMActivity activity, int commentID, String userName, String login, String token, String wpCookieName, String wpCookieValue) {
        String url;
        HashMap<String, String> params = new HashMap<>();
        String cId = String.valueOf(commentID);
        params.put("comment_id", cId);
        params.put("login", userName);
        params.put("token", login);
        params.put("hash", token);
        params.put("wpcookiename", wpCookieName);
        params.put("wpcookiehash", wpCookieValue);
        url = Utils.get_versioned_url(activity, activity.getString(R.string.url_api_com_store_comment), SharedPreferencesCache.getBoolean(activity, "devApiActive", false));
        new ApiCallTask(activity, DELETE_COMMENT, "DELETE", params).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    /**
     * Fetches arbitrary JSON by URL through ApiCallJsonTask instead of ApiCallTask, with no
     * parameters. The given URL still passes through get_versioned_url with the dev flag, like the
     * resource URLs.
     */
    public static void get_json(RMActivity activity, String jsonURL) {
        String url = Utils.get_versioned_url(activity, jsonURL, SharedPreferencesCache.getBoolean(activity, "devApiActive", false));
        new ApiCallJsonTask(activity, GET_JSON).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    /**
     * Queries push settings for a device token within a service prefix. Unlike
     * pushnotification_add and pushnotification_disable, the prefix is sent unencoded and under
     * "servicePrefix" rather than "serviceName".
     */
    public static void pushnotification_get(RMActivity activity, String urlprefix, String pushtoken) {
        String url_pushtoken;
        HashMap<String, String> params = new HashMap<>();
        params.put("servicePrefix", urlprefix);
        params.put("pushToken", pushtoken);
        url_pushtoken = Utils.get_versioned_url(activity, activity.getString(R.string.url_api_pushnotification_get), SharedPreferencesCache.getBoolean(activity, "devApiActive", false));
        new ApiCallTask(activity, PUSHNOTIFICATION_GET, "PUT", params).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url_pushtoken);
    }

    /**
     * Registers a device push token without a user.
     */
    public static void pushnotification_register(RMActivity activity, String pushtoken) {
        String url_pushtoken;
        HashMap<String, String> params = new HashMap<>();
        params.put("pushToken", pushtoken);
        url_pushtoken = Utils.get_versioned_url(activity, activity.getString(R.string.url_api_pushnotification_register), SharedPreferencesCache.getBoolean(activity, "devApiActive", false));
        new ApiCallTask(activity, PUSHNOTIFICATION_REGISTER, "PUT", params).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url_pushtoken);
    }

    /**
     * Registers the push token with the user id, sent under "userName". Otherwise it is the same
     * as the one-argument overload.
     */
    public static void pushnotification_register(RMActivity activity,String pushtoken, String userID) {
        String url_pushtoken;
        HashMap<String, String> params = new HashMap<>();
        params.put("pushToken", pushtoken);
        params.put("userName", userID);
        url_pushtoken = Utils.get_versioned_url(activity, activity.getString(R.string.url_api_pushnotification_register), SharedPreferencesCache.getBoolean(activity, "devApiActive", false));
        new ApiCallTask(activity, PUSHNOTIFICATION_REGISTER, "PUT", params).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url_pushtoken);
    }

    /**
     * Subscribes a device token to one push category with the type "remotely-pushed". The prefix
     * and topic are URL-encoded first.
     */
    public static void pushnotification_add(RMActivity activity, String urlprefix, String pnTopic, String pushtoken) {
        String url_pn_add;
        HashMap<String, String> params = new HashMap<>();
        // UTF-8 is a charset every Java platform must support, so the catch is not expected to
        // run. If it did, the raw prefix and topic would be sent instead.
        try {
            urlprefix= URLEncoder.encode(urlprefix,"UTF-8");
            pnTopic = URLEncoder.encode(pnTopic, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("serviceName", urlprefix);
        params.put("pushToken", pushtoken);
        params.put("args[type]", "remotely-pushed");
        // The filter value is a fixed, already percent-encoded prefix and suffix wrapped around
        // the encoded topic. The topic has to be encoded first so that it fits the escaped text
        // around it.
        params.put("args[filter]", "%7B%22push-category%22%3A%22"+pnTopic+"%22%7D");
        url_pn_add = Utils.get_versioned_url(activity, activity.getString(R.string.url_api_pushnotification_add), SharedPreferencesCache.getBoolean(activity, "devApiActive", false));
        new ApiCallTask(activity, PUSHNOTIFICATION_ADD, "PUT", params).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url_pn_add);

    }


    /**
     * Same subscription as the overload above, plus the user id under "userName".
     */
    public static void pushnotification_add(RMActivity activity, String urlprefix, String pnTopic, String pushtoken, String userID) {
        String url_pn_add;
        HashMap<String, String> params = new HashMap<>();
        try {
            urlprefix= URLEncoder.encode(urlprefix,"UTF-8");
            pnTopic = URLEncoder.encode(pnTopic, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("serviceName", urlprefix);
        params.put("pushToken", pushtoken);
        params.put("userName", userID);
        params.put("args[type]", "remotely-pushed");
        params.put("args[filter]", "%7B%22push-category%22%3A%22"+pnTopic+"%22%7D");
        url_pn_add = Utils.get_versioned_url(activity, activity.getString(R.string.url_api_pushnotification_add), SharedPreferencesCache.getBoolean(activity, "devApiActive", false));
        new ApiCallTask(activity, PUSHNOTIFICATION_ADD, "PUT", params).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url_pn_add);

    }

    /**
     * Unsubscribes a device token from a service. Only the prefix is URL-encoded, and no topic is
     * sent, so the request covers the whole service rather than one category.
     */
    public static void pushnotification_disable(RMActivity activity, String urlprefix, String token) {
        String url_pn_disable;
        HashMap<String, String> params = new HashMap<>();
        try {
            urlprefix= URLEncoder.encode(urlprefix,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("serviceName", urlprefix);
        params.put("pushToken", token);
        url_pn_disable = Utils.get_versioned_url(activity, activity.getString(R.string.url_api_pushnotification_disable), SharedPreferencesCache.getBoolean(activity, "devApiActive", false));
        new ApiCallTask(activity, PUSHNOTIFICATION_DISABLE, "PUT", params).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url_pn_disable);
    }

    /**
     * Same unsubscribe as the overload above, plus the user id under "userName".
     */
    public static void pushnotification_disable(RMActivity activity, String urlprefix, String token, String userID) {
        String url_pn_disable;
        HashMap<String, String> params = new HashMap<>();
        try {
            urlprefix= URLEncoder.encode(urlprefix,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("serviceName", urlprefix);
        params.put("pushToken", token);
        params.put("userName", userID);
        url_pn_disable = Utils.get_versioned_url(activity, activity.getString(R.string.url_api_pushnotification_disable), SharedPreferencesCache.getBoolean(activity, "devApiActive", false));
        new ApiCallTask(activity, PUSHNOTIFICATION_DISABLE, "PUT", params).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url_pn_disable);
    }

    /**
     * Asks the speech service for audio by text hash. This POST goes to the services base URL plus
     * "/speech-service.php" and skips get_versioned_url, so the dev-API flag has no effect on it.
     * The token value is a fixed string.
     */
    public static void text_to_speech_hash(RMActivity activity, String hash) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", "YOUR_SPEECH_SERVICE_TOKEN");
        params.put("textHash", hash);
        String speechUrl = Utils.getAPIServicesUrl(activity);
        speechUrl += "/speech-service.php";
        new ApiCallTask(activity, TEXT_TO_SPEECH_HASH, "POST", params).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, speechUrl);
    }

    /**
     * Sends the full text for speech synthesis to the same speech-service URL and fixed token as
     * text_to_speech_hash, tagged TEXT_TO_SPEECH_FULL.
     */
    public static void text_to_speech_full(RMActivity activity, String textspeech) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", "YOUR_SPEECH_SERVICE_TOKEN");
        params.put("text2Speech", textspeech);
        String speechUrl = Utils.getAPIServicesUrl(activity);
        speechUrl += "/speech-service.php";
        new ApiCallTask(activity, TEXT_TO_SPEECH_FULL, "POST", params).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, speechUrl);
    }

    /**
     * Returns the message of the first entry in "errors", or null when there is no errors array,
     * it is empty, or its first entry has no "message". A wrapping "response" object is unwrapped
     * first, so {"response":{"errors":[{"message":"x"}]}} and {"errors":[{"message":"x"}]} both
     * give "x". Only the first error is read. A field of the wrong JSON type throws JSONException
     * to the caller.
     */
    public static String getError(JSONObject response_object) throws JSONException {
        String error = null;
        if (response_object.has("response"))
            response_object = response_object.getJSONObject("response");
        if (response_object.has("errors")) {
            JSONArray errors = response_object.getJSONArray("errors");
            if (errors.length() > 0) {
                JSONObject error_object = errors.getJSONObject(0);
                if (error_object.has("message")) {
                    // fromHtml is applied twice, so doubly escaped entities come out as plain
                    // text. For example, "&amp;lt;" first becomes "&lt;" and then "<".
                    error = String.valueOf(Html.fromHtml(String.valueOf(Html.fromHtml(error_object.getString("message")))));
                }
            }
        }
        return error;
    }

    // Reads the error text nested in sso.login_result, if present
    private static String get_sso_errormsg(JSONObject response_object){
        // Unlike getError, it catches JSONException itself, so a wrongly typed "sso" or
        // "login_result" field gives null instead of an exception. It does not unwrap "response".
        try {
           if(response_object.has("sso")) {
               JSONObject sso_object = response_object.getJSONObject("sso");
               if(sso_object.has("login_result")){
                   JSONObject login_result = sso_object.getJSONObject("login_result");
                    if(login_result.has("error_text")){
                        return login_result.getString("error_text");
                    }
               }
           }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Reads the user under data.<method_name>, after unwrapping an optional "response" object. For
     * example, method_name "login" with {"data":{"login":{"user":{"id":"7"},"authToken":"a"}}}
     * gives id "7" and authToken "a". It returns null when "data" or that key is missing. Present
     * fields of the wrong type throw JSONException.
     */
    public static UserObject getUser(JSONObject response_object, String method_name) throws JSONException {
        if (response_object.has("response")) {
            response_object = response_object.getJSONObject("response");
        }
        if (response_object.has("data")) {
            JSONObject data_object = response_object.getJSONObject("data");
            if (data_object.has(method_name)) {
                // The object is created as soon as the method key exists. If the entry has no
                // "user" and no tokens, an empty UserObject is returned rather than null.
                UserObject user = new UserObject();
                JSONObject data = data_object.getJSONObject(method_name);
                // set user data
                if (data.has("user")) {
                    JSONObject user_object = data.getJSONObject("user");
                    // Each field is copied only when present, so any field missing from the
                    // response keeps whatever default UserObject gives it.
                    if (user_object.has("id")) user.setId(user_object.getString("id"));
                    if (user_object.has("name")) user.setName(user_object.getString("name"));
                    if (user_object.has("email")) user.setEmail(user_object.getString("email"));
                    if (user_object.has("jwtAuthToken"))
                        user.setJwtAuthToken(user_object.getString("jwtAuthToken"));
                    if (user_object.has("jwtRefreshToken"))
                        user.setJwtRefreshToken(user_object.getString("jwtRefreshToken"));
                }
                // set user token data
                if (data.has("authToken")) user.setAuthToken(data.getString("authToken"));
                // The authToken and refreshToken are read from the method entry itself, one level
                // above the JWT tokens that sit inside "user".
                if (data.has("refreshToken")) user.setRefreshToken(data.getString("refreshToken"));

                return user;
            }
        }
        return null;
    }

}
