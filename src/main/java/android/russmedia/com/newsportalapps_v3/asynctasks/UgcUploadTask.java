/*
 * Sends a user-generated post as a multipart form upload on a background thread and reports the
 * server's first response line to the activity. One constructor fills the title, author and tags
 * variant, and the other fills the variant with a privacy flag, contact address and login, token,
 * hash and cookie credentials. Fields that a constructor leaves null are not sent. The upload URL
 * comes from the first execute argument, and onPostExecute passes the result to
 * apiResponseReceived on the UI thread.
 */
package android.russmedia.com.newsportalapps_v3.asynctasks;

import android.os.AsyncTask;
import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.activities.RMActivity;
import android.russmedia.com.newsportalapps_v3.dataobjects.UGCAttachment;
import android.russmedia.com.newsportalapps_v3.helper.MultipartUtility;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UgcUploadTask extends AsyncTask<String, Void, List<String>> {
    //Which task created an api call
    private int Tag = 200;
    private RMActivity activity;
    /**
     * Each of these stays null unless a constructor sets it, and a null value means its form field
     * is left out.
     */
    private String title,post_content,tags,authorfullname,authormailaddress;
    private String ugc_mailaddress = null;
    /**
     * When false, the "ugc-privacy" field is left out entirely rather than sent as false.
     */
    private boolean ugc_privacy = false;
    private String login = null, token = null, hash = null, wpcookiename = null, wpcookiehash = null;
    /**
     * Attachments are found by name inside caching_folder, so the files must already be written
     * there before execute is called.
     */
    private ArrayList<UGCAttachment> attachment_list;
    private String caching_folder;
    /**
     * Variant for a post with a title, author details and tags. The privacy flag and credentials
     * keep their defaults.
     */
    public UgcUploadTask(RMActivity activity, String title, String post_content, String tags, String authorfullname,
                         String authormailaddress, ArrayList<UGCAttachment> attachment_list, String cache_folder){
        this.activity = activity;
        this.title = title;
        this.post_content = post_content;
        this.tags = tags;
        this.authormailaddress = authormailaddress;
        this.authorfullname = authorfullname;
        this.attachment_list = attachment_list;
        this.caching_folder = cache_folder;
    }

    /**
     * Variant for a post with a privacy flag, contact address and login credentials. Title, tags
     * and author stay null.
     */
    public UgcUploadTask(RMActivity activity, String post_content, boolean privacy,
                         ArrayList<UGCAttachment> attachment_list, String cache_folder, String ugc_mailaddress, String login, String token, String hash, String wpcookiename, String wpcookiehash){
        this.activity = activity;
        this.post_content = post_content;
        this.ugc_mailaddress = ugc_mailaddress;
        this.ugc_privacy = privacy;
        this.attachment_list = attachment_list;
        this.caching_folder = cache_folder;
        this.login = login;
        this.token = token;
        this.hash = hash;
        this.wpcookiename = wpcookiename;
        this.wpcookiehash = wpcookiehash;

    }

    @Override
    protected List<String> doInBackground(String... parameters) {
        // execute must receive the upload URL as its first argument, and calling it with none
        // throws before any request is made.
        String rootPath = parameters[0];
        List<String> response = null;

        try {
            MultipartUtility multipart = new MultipartUtility(rootPath, "UTF-8");

            // These four fields are always sent, three of them with defaults from string
            // resources.
            multipart.addFormField("editor", post_content);
            multipart.addFormField("default_category", activity.getString(R.string.leserreporter_default_category));
            multipart.addFormField("default_author", activity.getString(R.string.leserreporter_default_author));
            multipart.addFormField("mailaddresses", activity.getString(R.string.leserreporter_default_mailaddress));

            String leserreporter_mailsubject = activity.getString(R.string.leserreporter_mail_subject);
            String leserreporter_mailtext = activity.getString(R.string.leserreporter_mail_text);
            String leserreporter_mailfrom = activity.getString(R.string.leserreporter_mailfrom);

            // Mail subject, text and sender are added only when their resources are not empty.
            if(!leserreporter_mailsubject.equals("")){
                multipart.addFormField("mailsubject", leserreporter_mailsubject);
            }
            if(!leserreporter_mailtext.equals("")){
                multipart.addFormField("mailtext", leserreporter_mailtext);
            }
            if(!leserreporter_mailfrom.equals("")){
                multipart.addFormField("mailfrom", leserreporter_mailfrom);
            }

            if(title != null)
                multipart.addFormField("title", title);
            if(authorfullname != null)
                multipart.addFormField("authorfullname", authorfullname);
            if(authormailaddress != null)
                multipart.addFormField("authormailaddress", authormailaddress);
            if(tags != null)
                multipart.addFormField("tags", tags);
            if(ugc_mailaddress != null)
                multipart.addFormField("ugc-mailaddress", ugc_mailaddress);
            if(login != null)
                multipart.addFormField("login", login);
            if(token != null)
                multipart.addFormField("token", token);
            if(hash != null)
                multipart.addFormField("hash", hash);
            if(wpcookiename != null)
                multipart.addFormField("wpcookiename", wpcookiename);
            if(wpcookiehash != null)
                multipart.addFormField("wpcookiehash", wpcookiehash);

            if(attachment_list != null) {
                // Each attachment path is caching_folder plus "/" plus its name; for example
                // "/cache/ugc" and "a.jpg" give "/cache/ugc/a.jpg". Every file goes under the
                // repeated field "files[]".
                for (int i = 0, len = attachment_list.size(); i < len; i++) {
                    final String current_file_path = this.caching_folder + "/" + this.attachment_list.get(i).getName();
                    multipart.addFilePart("files[]", new File(current_file_path));
                }
            }
            if(ugc_privacy) {
                multipart.addFormField("ugc-privacy", "true");
            }
            // Sends the request and returns the server's reply as a list of strings.
            response = multipart.finish();
        }
        catch(IOException ex)
        {
            // On an IOException the response stays null, and onPostExecute then reports an empty
            // string.
            ex.printStackTrace();
        }
        return response;
    }
    @Override
    protected void onPostExecute(List<String> response) {
        // response is null if the upload failed

        String returnedString = "";
        // Only the first line of the reply is passed on. A null or empty list becomes "", so the
        // activity always receives a non-null string.
        if (response != null && response.size() > 0) {
            returnedString =  response.get(0);
        }
        activity.apiResponseReceived(returnedString,Tag);
    }
}
