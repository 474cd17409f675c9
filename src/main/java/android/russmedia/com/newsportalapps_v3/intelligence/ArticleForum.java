/*
 * Loads one article's comment forum as JSON and renders it into two placeholders of the hosting
 * activity: a comment form and a flat, growing list of comment rows. The JSON comes from a local
 * cache keyed by the forum URL, or else the activity is asked to fetch it. Top-level comments are
 * paged: buildForum resets the window and shows the first five with all their replies, and each
 * loadMore call adds one more top-level comment until the list runs out. Reply, report and rating
 * handlers open dialogs or call ApiCommunicator. handle_api_response takes each server answer with
 * its request type, shows toasts and, for ratings, raises the on-screen count and the stored JSON.
 * forum_data, the paging indices and the last pressed rating button are shared by these paths, so
 * forumdataReceived must run before loadMore, rating updates or rerenderForum have anything to
 * work on.
 */
package android.russmedia.com.newsportalapps_v3.intelligence;

import android.app.Dialog;
import android.content.Intent;
import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.activities.ActivityArticleDetail;
import android.russmedia.com.newsportalapps_v3.activities.ActivityLogin;
import android.russmedia.com.newsportalapps_v3.activities.RMActivity;
import android.russmedia.com.newsportalapps_v3.caching.JsonCache;
import android.russmedia.com.newsportalapps_v3.dataobjects.ActivityMessage;
import android.russmedia.com.newsportalapps_v3.dataobjects.CommentConfig;
import android.russmedia.com.newsportalapps_v3.dataobjects.SharedPreferencesCache;
import android.russmedia.com.newsportalapps_v3.dataobjects.User;
import android.russmedia.com.newsportalapps_v3.dataobjects.UserObject;
import android.russmedia.com.newsportalapps_v3.helper.JsonParser;
import android.russmedia.com.newsportalapps_v3.helper.Utils;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** @noinspection ALL*/
public class ArticleForum {
    /**
     * Set each time the comment form is inflated; styleForumExternal colours it and does nothing
     * while it is still null.
     */
    private Button addCommentButton;
    /**
     * Exclusive upper end of the top-level comments rendered so far; forumAddComments sets it to
     * five for the first page and raises it by one on each later call.
     */
    private int lastMaxIndex;
    /**
     * Start index for the next top-level page; after each tier-0 pass it is moved up to
     * lastMaxIndex, so the next call starts where the last one stopped.
     */
    private int lastMinIndex;
    private RMActivity activity;
    /**
     * Holds the comment form; buildForum empties it and updateUIWithUserStatus inflates the form
     * into it again.
     */
    private RelativeLayout forum_add_comment_placeholder = null;
    /**
     * Every comment row, replies included, goes straight into this one flat list; nesting shows
     * only through padding.
     */
    private LinearLayout forum_comment_placeholder = null;
    /**
     * Shown by sendComment and hidden at the start of handle_api_response.
     */
    private ProgressBar mPbar;
    /**
     * Looked up in the form by updateUIWithUserStatus; changeCommentCount needs it set before it
     * runs.
     */
    private TextView comment_count = null;
    private String forum_id;
    /**
     * Set only when the config says enabled; handleActionbutton needs it together with non-null
     * forum_data.
     */
    private boolean forum_is_active = false;
    private String forum_url;
    /**
     * Rating button of the request in flight; a second press before the answer replaces it, and
     * updateCommentRating clears it.
     */
    private View ratebutton_pressed=null;
    private boolean actionbutton_shown=false;
    /**
     * Last forum JSON received; rating answers edit it in place and it is then written back to the
     * cache.
     */
    private JSONObject forum_data=null;
    /**
     * Parses the server's comment dates and formats the dates of locally built comments, so both
     * use the same pattern; kk is the 1 to 24 hour field.
     */
    private SimpleDateFormat date_format = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.GERMAN);
    /**
     * Text and author of the comment just sent, kept so buildCommentObj can build a local copy
     * later.
     */
    private String temp_comment=null;
    private String temp_user=null;
    private int forum_comment_count;
    private CommentConfig commentConfig;
    /**
     * Request code passed to startActivityForResult in goLogin, so the activity can tell the login
     * result apart from other results.
     */
    static final int LOGIN_REQUEST = 1;


    /**
     * Serves both as the size of the first top-level page and, when blurred, as the cap on how
     * many rows are added.
     */
    private int initialLoadItems=5;
    /**
     * True until the first tier-0 pass after buildForum, which then renders the first page instead
     * of one more comment.
     */
    private boolean initialLoad=true;
    private boolean isBlurred;
    /**
     * Sticky: once set by styleForumExternal(true) it is never cleared, so forms inflated later
     * get the same colours.
     */
    private boolean externalStyling = false;

    /**
     * Builds the forum URL from the API base string plus forum_id and lets Utils version it using
     * the developer-API flag from shared preferences. It looks up the activity's placeholder and
     * progress views once, then starts loading at once, so the activity's layout must already hold
     * them.
     */
    public ArticleForum(RMActivity act, String forum_id, CommentConfig commentConfig, boolean isBlurred) {
        this.activity = act;
        this.forum_id = forum_id;
        this.commentConfig = commentConfig;
        this.isBlurred = isBlurred ;

        forum_url = activity.getResources().getString(R.string.url_api_forum) + this.forum_id;
        boolean devApiActive = SharedPreferencesCache.getBoolean(activity, "devApiActive", false);
        forum_url = Utils.get_versioned_url(activity,forum_url,devApiActive);
        forum_add_comment_placeholder = activity.findViewById(R.id.pl_commentform);

        forum_comment_placeholder = activity.findViewById(R.id.pl_comment);
        mPbar = activity.findViewById(R.id.progressBar1);
        fetchForum();
    }


    /**
     * The cache key is the full versioned forum_url, so the developer-API URL and the regular one
     * are cached apart. On a hit the data is rendered at once with save_cache false, so the cached
     * entry is not rewritten; on a miss the activity fetches the URL with the ARTICLEFORUM request
     * type.
     */
    public  void fetchForum()
    {

        JsonCache cache = new JsonCache(activity);
        JSONObject cached_forum = cache.getJsonObject(forum_url);
        if (cached_forum == null) {
            this.activity.getJson(forum_url, ApiCommunicator.ARTICLEFORUM);
        } else {
            forumdataReceived(cached_forum, false);
        }
    }

    private void setLeftBorder(int tier, View layout, boolean last, int total, boolean aftercomment, boolean subcomment,String comment, boolean onlycomment)
    {
        LinearLayout canvas =layout.findViewById(R.id.canvasholder);
    }

    /**
     * Rebuilds from scratch. Both placeholders are emptied and initialLoad is reset so paging
     * starts at index 0 again. The form is inflated anew by updateUIWithUserStatus, since its
     * child count is now 0, and only the first page is drawn. The form must exist before
     * changeCommentCount, which writes into its comment_count view.
     */
    private void buildForum(final JSONObject data){
        this.forum_add_comment_placeholder.removeAllViews();
        this.forum_comment_placeholder.removeAllViews();
        initialLoad = true;
        updateUIWithUserStatus();
        forumAddComments(0, data, false);
        changeCommentCount();
    }

    /**
     * Returns true when nothing is left to render or no forum data has arrived yet. Otherwise it
     * adds the next single top-level comment with all its replies and returns false.
     */
    public boolean loadMore()
    {
        boolean done = true;
        if(this.forum_data!=null)
        {
            done = forumAddComments(0,this.forum_data,false);
        }
        return done;
    }

    /**
     * Writes a fixed label, not forum_comment_count; comment_count is null until
     * updateUIWithUserStatus has run.
     */
    private void changeCommentCount(){
        this.comment_count.setText("Kommentare");
    }

    /**
     * Walks the comment tree depth first through each elements array, looking for the comment
     * whose id equals comment_id. With a non-null newComment, the new comment is prepended to that
     * comment's replies. With null, the matching comment's p or n counter is raised by one
     * according to ratingType. The data object itself is never matched, only the items in its
     * elements, so a reply can only be placed under an existing comment. A JSONException is
     * printed and ends the walk at that level.
     */
    public void searchCommentsAndInsertOrUpdate(JSONObject data, int comment_id, JSONObject newComment, int ratingType)
    {
        boolean rating_update =false;
        try {
            if(data.has("elements"))
            {
                JSONArray flat_list = data.getJSONArray("elements");
                int len = flat_list.length();
                for(int i=0;i<len;i++)
                {
                    JSONObject comment =flat_list.getJSONObject(i);
                    if(comment.has("type") && comment.getString("type").equals("comment"))
                    {
                        // A match with no meta or no rating object falls through, and the search
                        // goes on into its replies.
                        rating_update = isCommentSubcommentOf(comment,comment_id);
                        if(rating_update)
                        {
                            if(newComment!=null)
                            {
                                //add new Comment to subcomments or create new JsonArray

                                JSONArray ca = new JSONArray();
                                if(comment.has("elements"))
                                {
                                    ca = comment.getJSONArray("elements");
                                }
                                // The new reply goes first, the same prepend order
                                // insert_comment_object uses for top-level comments.
                                JSONArray combined= insert_first(newComment,ca);
                                comment.put("elements",combined);
                                // This return only ends the current recursion level; callers
                                // further up keep scanning their remaining siblings.
                                return ;
                            }

                            //update rating values
                            if(comment.has("meta"))
                            {
                                JSONObject meta = comment.getJSONObject("meta");
                                //update rating
                                if(meta.has("rating"))
                                {
                                    JSONObject rating = meta.getJSONObject("rating");
                                    if(ratingType == ApiCommunicator.RATE_COMMENT_POSITIVE)
                                    {
                                        // A missing counter is left missing rather than created,
                                        // so only comments that arrived with p or n are counted
                                        // up.
                                        if(rating.has("p")) {
                                            int p = rating.getInt("p");
                                            rating.put("p", p + 1);
                                        }
                                    }
                                    else if (ratingType == ApiCommunicator.RATE_COMMENT_NEGATIVE)
                                    {
                                        if(rating.has("n")) {
                                            int n = rating.getInt("n");
                                            rating.put("n", n + 1);
                                        }
                                    }
                                    meta.put("rating",rating);
                                    comment.put("meta",meta);
                                    return ;
                                }
                            }
                        }
                        if (comment.has("elements"))
                        {
                            searchCommentsAndInsertOrUpdate(comment,comment_id,newComment,ratingType);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Compares ids only: true when the comment's id equals parent_comment_id. A comment without an
     * id reads as -1.
     */
    public boolean isCommentSubcommentOf(JSONObject comment, int parent_comment_id)
    {
        int cid = JsonParser.getInt(comment,"id",-1);
        if(cid == parent_comment_id)
        {
            return true;
        }
        return false;
    }

    /**
     * Renders the comments in data's elements array and, recursively, their replies. At tier 0 it
     * renders a window of the list and keeps the paging state; deeper tiers render every reply.
     * Returns true once tier 0 has no comments left. Example with 7 top-level comments: the first
     * call after buildForum renders indices 0 to 4, later calls render 5 and then 6, and the next
     * call finds lastMaxIndex 7 not below 7 and returns true. synchronized keeps two calls from
     * interleaving their updates of the index fields.
     */
    private synchronized boolean forumAddComments(int tier, JSONObject data, boolean lastsibling) {
        boolean done = false;
        try {
            if(data.has("elements")) {
                JSONArray flat_list = data.getJSONArray("elements");
                int len = flat_list.length();

                int begin = lastMinIndex;
                // end defaults to the full length, which is what a reply level uses.
                int end = len;
                if(tier==0)
                {
                    if(initialLoad)
                    {
                        initialLoad=false;
                        // First page: both indices are reset, so the window is 0 up to
                        // initialLoadItems.
                        end = this.lastMaxIndex =this.initialLoadItems;
                        begin = this.lastMinIndex = 0;
                    }
                    else
                    {
                        int nextMax = this.lastMaxIndex;

                        if( nextMax < end)
                        {
                            // Each later page is exactly one top-level comment, from lastMaxIndex
                            // to lastMaxIndex + 1.
                            end=this.lastMaxIndex=nextMax+1;
                            begin = this.lastMinIndex;
                        }
                        else
                        {
                            // begin stays at lastMinIndex, which equals lastMaxIndex and is thus
                            // at least the list length, so the loop below renders nothing.
                            done= true;
                        }
                    }
                }
                else
                {
                    // subcomments are always rendered completely
                    begin = 0;
                }

                // onlychild holds the list length, so aftercomment below is true only for a list
                // with exactly one entry.
                int onlychild=len;
                Log.d("forum_lazyLoading","Generating from "+begin+" to "+end+" | tier: "+tier);
                for (int i = begin; i < end; i++) {
                    JSONObject comment = flat_list.getJSONObject(i);
                    // Entries whose type is not comment are skipped, along with any replies they
                    // hold.
                    if (comment.has("type") && comment.getString("type").equals("comment")) {
                        if (comment.has("content"))
                        {
                            String comment_content = comment.getString("content");
                        }
                        boolean last = false;
                        // last marks the final entry of this list; it is passed down as
                        // lastsibling to the replies' level.
                        if(i == flat_list.length()-1)
                        {
                            last=true;
                        }
                        boolean aftercomment = false;
                        if (onlychild == 1)
                        {
                            aftercomment = true;
                        }
                        // Replies are rendered right after their parent, so the flat placeholder
                        // shows each thread in reading order.
                        if(!done)
                            forumAddComment(tier, comment,i, last, aftercomment, lastsibling);
                        if (comment.has("elements")) {
                            forumAddComments(tier + 1, comment, last);
                        }
                    }
                }
                if(tier==0)
                {
                    // Moving the start up to the new end makes the next tier-0 call continue after
                    // the comments just drawn; reply levels never touch these indices.
                    this.lastMinIndex=this.lastMaxIndex;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return done;
    }
    private void forumAddAd(JSONObject data){
        String bau = activity.getString(R.string.banner_ad_unit_id);
        if(data.has("config")) {
            try {
                JSONObject config = data.getJSONObject("config");
                if(config.has("googleAd"))
                {
                    JSONObject add= config.getJSONObject("googleAd");
                    String ad_id="";
                    if(add.has("id"))
                    {
                        ad_id = add.getString("id");
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Inflates one comment row, fills it from the comment JSON and appends it to the flat comment
     * list. Missing keys leave empty text and zero counts. A JSONException stops parsing, so
     * fields read before it keep their values and the rest stay at their defaults. Each clickable
     * part is tagged with the comment id as a string, which the click handlers turn back into an
     * int with Integer.parseInt.
     */
    public void forumAddComment(int tier, JSONObject data, int minIndex, boolean lastsibling, boolean onlychild, boolean aftercomment) {
        // When the forum is blurred, no more rows are added once the list holds initialLoadItems
        // views; replies count too, since they share the placeholder.
        if (isBlurred && this.forum_comment_placeholder.getChildCount() >= initialLoadItems)
            return;

        LayoutInflater inflater = LayoutInflater.from(activity);
        View layout = inflater.inflate(
                R.layout.pl_forum_comment,
                forum_comment_placeholder, false);

        if(tier>0)
        {
            // Right padding grows by 30 per reply level and stops at 90: tier 1 gives 30, tier 3
            // and deeper give 90.
            int pad = Math.min(tier*30,90);
            Log.d("TIER1", String.valueOf(tier));
            View e = layout.findViewById(R.id.canvasholder);
            e.setPadding(0,0,pad,0);

        }
        boolean has_elements = data.has("elements");

        String author_name = "";
        String comment = "";
        String sdate = "";
        int positive_rating = 0;
        int negative_rating = 0;
        int id=0;

        try {
            if(data.has("id"))
            {
                id = data.getInt("id");
            }
            if(data.has("author"))
            {
                JSONObject ja = data.getJSONObject("author");
                if(ja.has("author"))
                {
                    author_name = ja.getString("author");
                }
            }
            if(data.has("date"))
            {
                // date_format is handed over to read the server's date string, so that string must
                // follow the yyyy-MM-dd kk:mm:ss pattern.
                sdate = "Vor " + Utils.get_time_diff_string(data.getString("date"), this.date_format, 1);
            }

            if(data.has("content"))
            {
                comment = data.getString("content");
                comment = stripHtml(comment);
            }
            if(data.has("meta"))
            {
                JSONObject meta = data.getJSONObject("meta");
                if(meta.has("rating"))
                {
                    JSONObject rating = meta.getJSONObject("rating");
                    if(rating.has("p"))
                        positive_rating = rating.getInt("p");
                    if(rating.has("n"))
                        negative_rating = rating.getInt("n");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ((TextView) layout.findViewById(R.id.forum_comment_author)).setText(author_name);
        ((TextView) layout.findViewById(R.id.forum_comment)).setText(comment.toString());
        ((TextView) layout.findViewById(R.id.rate_positive_count)).setText(Integer.toString(positive_rating));
        ((TextView) layout.findViewById(R.id.rate_negative_count)).setText(Integer.toString(negative_rating));
        ((TextView) layout.findViewById(R.id.report)).setTag(Integer.toString(id));
        ((Button) layout.findViewById(R.id.rate_positive)).setTag(Integer.toString(id));
        ((Button) layout.findViewById(R.id.rate_negative)).setTag(Integer.toString(id));
        ((RelativeLayout) layout.findViewById(R.id.poslay)).setTag(Integer.toString(id));
        ((RelativeLayout) layout.findViewById(R.id.neglay)).setTag(Integer.toString(id));
        ((TextView) layout.findViewById(R.id.comment_content)).setTag(id);
        // The row's own tag is the Integer id, unlike the string tags on its buttons; the
        // duplicate check below searches by that Integer.
        layout.setTag(id);

        // findViewWithTag matches descendants by equals, so a row whose id is already shown is not
        // added again, and rendering the same page twice does not double rows. All comments
        // without an id share id 0, so only the first of them is shown.
        if(this.forum_comment_placeholder.findViewWithTag((Integer)id)==null)
            this.forum_comment_placeholder.addView(layout);
    }
    /**
     * Html.fromHtml turns the markup into styled text and toString drops the styling, leaving
     * plain text with entities decoded.
     */
    private String stripHtml(String html) {
        return Html.fromHtml(html).toString();
    }

    /*
    * START COMMENT INPUT CLICK HANDLER METHODS
    * */

    // show comment input dialog
    public void replyClicked(final View v)
    {
        // The tag holds the id of the comment being answered, as forumAddComment set it.
        final int comment_id = Integer.parseInt(v.getTag().toString());
        final Dialog d = new Dialog(activity);
        d.setContentView(R.layout.pl_forum_new_comment);
        final Button send = d.findViewById(R.id.comment_send);
        final ImageView cancel = d.findViewById(R.id.comment_close);
        final ImageView logo = d.findViewById(R.id.comment_vlogo);
        final EditText comment = d.findViewById(R.id.comment_content);
        final TextView headline = d.findViewById(R.id.comment_headline);

        final TextView privacy_hint = d.findViewById(R.id.reply_privacy_hint);
        Utils.processPrivacyHint(privacy_hint,activity);

        cancel.setOnClickListener(view -> {
            d.cancel();
        });

        // The send button, not the dialog, is handed to sendComment, which reads the comment and
        // email fields from the button's parent, so those views must share that parent in
        // pl_forum_new_comment.
        send.setOnClickListener(view -> {
            String comment_txt = comment.getText().toString();
            // Empty input is caught here before sendComment runs; the toast reuses the report
            // error text.
            if(comment_txt.isEmpty())
            {
                Toast.makeText(activity,
                        activity.getString(R.string.error_forum_message_report),
                        Toast.LENGTH_LONG).show();
            }
            else {
                sendComment(view, comment_id);
                d.cancel();
            }
        });
        d.show();
        // Window size is applied after show: full width, wrapped height.
        d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        d.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * True only for a guest in a forum that does not allow anonymous comments; sendComment then
     * opens login instead of posting.
     */
    private boolean shouldOpenLoginPage() {
        return !User.isUserLoggedin(this.activity)
                && !this.commentConfig.getAnonymousCommentAllowed();
    }

    /**
     * The other guest case: not logged in, with anonymous comments allowed.
     */
    private boolean shouldShowUsernameInput() {
        return !User.isUserLoggedin(this.activity) && this.commentConfig.getAnonymousCommentAllowed();
    }

    /**
     * True if any one holds: logged in, anonymous comments allowed, or a non-empty name.
     */
    private boolean userNameIsFilledOrCanBeSubmittedEmpty(String userName) {
        return User.isUserLoggedin(this.activity)
                || this.commentConfig.getAnonymousCommentAllowed()
                || !"".equals(userName);
    }

    /**
     * A GONE email field always passes, a VISIBLE one passes only with text, and an INVISIBLE one
     * always fails.
     */
    private boolean isEmailActiveAndFilledOrNotActive(TextView email) {
        return (email.getVisibility() == View.GONE)
                || (email.getVisibility() == View.VISIBLE && !email.getText().toString().equals(""));
    }

    /**
     * Posts a comment or, with a parent_comment_id other than 0, a reply. Guests in forums without
     * anonymous comments go to login. Otherwise the comment text, the stored user name and the
     * email field are checked. On success the text and name are kept in temp_comment and
     * temp_user, the progress bar is shown and store_comment sends the stored user's refresh
     * token. The input fields are cleared at once, without waiting for the answer.
     */
    public void sendComment(final View v, final int parent_comment_id){
        
        if (shouldOpenLoginPage()) {
            goLogin(v, this.commentConfig.getNotificationText());
        } else {
            // v is the send button, so its parent is the dialog form that holds comment_content
            // and comment_email.
            final View parent = (View)v.getParent();
            final TextView comment_text = parent.findViewById(R.id.comment_content);
            final TextView email_text = parent.findViewById(R.id.comment_email);

            String comment_txt = comment_text.getText().toString();
            String user_txt = User.getUserData(this.activity).name;

            String email_txt = email_text.getText().toString();

            // Any failed check shows one generic form error toast, and nothing is sent.
            if(comment_txt.equals("")
                    || !userNameIsFilledOrCanBeSubmittedEmpty(user_txt)
                    || !isEmailActiveAndFilledOrNotActive(email_text)
            ) {
                Toast.makeText(activity, activity.getString(R.string.forum_comment_form_error),
                        Toast.LENGTH_SHORT).show();
            }
            else {

                temp_comment = comment_txt;
                String api_token = "";
                if(User.isUserLoggedin(this.activity))
                {
                    // The progress bar stays visible until handle_api_response hides it.
                    mPbar.setVisibility(ProgressBar.VISIBLE);
                    UserObject user = User.getUserData(this.activity);
                    this.temp_user = user.name;
                    api_token=user.getRefreshToken();

                    if(parent_comment_id==0)
                        ApiCommunicator.store_comment(this.activity, this.forum_id, parent_comment_id, this.temp_comment,api_token);
                    else
                        ApiCommunicator.store_comment(this.activity, this.forum_id, parent_comment_id, this.temp_comment,api_token);

                }
                else
                {
                    mPbar.setVisibility(ProgressBar.VISIBLE);

                    UserObject user = User.getUserData(this.activity);
                    this.temp_user = user.name;

                    if(parent_comment_id==0)
                        ApiCommunicator.store_comment(this.activity, this.forum_id, parent_comment_id, this.temp_comment, user.getRefreshToken());
                    else
                        ApiCommunicator.store_comment(this.activity, this.forum_id, parent_comment_id, this.temp_comment, user.getRefreshToken());

                }
                comment_text.setText("");
                email_text.setText("");
            }
        }
    }

    // show report dialog
    public void report(final View v, final UserObject user)
    {
        // As in replyClicked, the clicked view's tag is the comment id string; the reported text
        // comes from the forum_comment view beside it, or is "not found" if there is none.
        final String comment_id = v.getTag().toString();

        TextView tv = (TextView)((View)v.getParent()).findViewById(R.id.forum_comment);
        String txt = "not found";
        if(tv!=null) {
            txt = tv.getText().toString();
        }
        final String comment = txt;
        // Parsed before the dialog opens, so a non-numeric tag fails here rather than on send.
        int c = Integer.parseInt(comment_id);
        final Dialog d = new Dialog(activity);
        d.setContentView(R.layout.pl_forum_report);
        final Spinner report_reason = d.findViewById(R.id.report_reason);
        final Button send = d.findViewById(R.id.report_send);
        final EditText message = d.findViewById(R.id.report_message);
        final ImageView cancel = d.findViewById(R.id.report_close);
        final ImageView logo = d.findViewById(R.id.report_vlogo);
        final TextView headline = d.findViewById(R.id.report_headline);

        List<String> labels = new ArrayList<String>();

        // Spinner Drop down elements
        labels.add("Werbung");
        // The selected label text itself is sent as the report reason.
        labels.add("Verstoß gegen Nutzungsbedingungen");
        labels.add("Persönliche Daten veröffentlicht");
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, labels);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

// attaching data adapter to spinner
        report_reason.setAdapter(dataAdapter);

        cancel.setOnClickListener(view -> {
            d.cancel();
        });

        send.setOnClickListener(view -> {
            String message_txt = message.getText().toString();
            if(message_txt.isEmpty())
            {
                Toast.makeText(activity,
                        activity.getString(R.string.error_forum_message_report),
                        Toast.LENGTH_LONG).show();
            }
            else {

                // The report carries the comment id, its displayed text, the user's name and
                // email, the selected reason label and the message; user is dereferenced here, so
                // it must not be null.
                ApiCommunicator.report_comment(this.activity,c,comment,user.name,user.email,report_reason.getSelectedItem().toString(), message.getText().toString());
                d.cancel();
            }

        });
        d.show();
        d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        d.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }


    /**
     * A tap anywhere on the dialog's root layout closes it.
     */
    public void showReportSuccessDialog(){
        Dialog d = new Dialog(activity);
        d.setContentView(R.layout.pl_forum_report_success);
        ConstraintLayout layout = d.findViewById(R.id.report_success_layout);
        layout.setOnClickListener(view -> {
            d.cancel();
        });
        d.show();
    }

    /*
     * END COMMENT INPUT CLICK HANDLER METHODS
     * */

    /*
     * START COMMENT RATE CLICK HANDLER METHODS
     * */
    public void rate_negative(final View v, String api_token){
        rateComment(v, false, api_token);
    }

    public void rate_positive(final View v, String api_token){
        rateComment(v, true, api_token);
    }

    /**
     * Remembers the pressed button for updateCommentRating, then rates the comment unless hasRated
     * finds that this device already rated it. hasRated records the rating before the request is
     * sent, so a failed request still blocks a second try.
     */
    public void rateComment(final View v, final boolean positive, final String api_token){
        this.ratebutton_pressed = v;
        final String comment_id = v.getTag().toString();
        int c = Integer.parseInt(comment_id);
        if(hasRated(c)) {
            // show toast, no multiple rating allowed
            Toast.makeText(activity,
                    activity.getString(R.string.error_forum_multiple_rate),
                    Toast.LENGTH_LONG).show();
        }
        else {
            ApiCommunicator.rate_comment(this.activity,c,positive,api_token);
        }
    }

    /**
     * Check-and-set on a shared-preferences flag named r_ plus the id. For comment 42, the first
     * call finds r_42 false, stores true and returns false; every later call returns true. The
     * flag ignores the rating's direction, so a positive rating also blocks a negative one.
     */
    private boolean hasRated(int comment_id){
        String name = "r_" + comment_id;
        boolean rated = SharedPreferencesCache.getBoolean(activity, name, false);
        if(!rated) {
            SharedPreferencesCache.putBoolean(activity, name, true);
            return rated;
        }
        else
        {
            return true;
        }
    }

    /*
     * END COMMENT RATE CLICK HANDLER METHODS
     * */

    /*
    * HANDLING API RESPONSES - START
    * */
    private void cacheForum(JSONObject data) {
        // Uses forum_url as key, so the next fetchForum for this forum finds this copy instead of
        // loading it.
        JsonCache cache = new JsonCache(this.activity);
        cache.putJsonObject(forum_url, data, 3);
    }

    /**
     * Takes forum JSON from the cache or a fetch. It is cached first when asked, then kept in
     * forum_data along with config.total, even if the forum is disabled. Only when config.enabled
     * is true is the forum marked active, the action button shown and the forum rebuilt; the cast
     * needs the activity to be an ActivityArticleDetail. A null object, or a false or missing
     * enabled flag, renders nothing and leaves the earlier views in place.
     */
    public void forumdataReceived(JSONObject forum_data, boolean save_cache){

        if(save_cache)
            cacheForum(forum_data);

        boolean enabled = false;
        if(forum_data!=null)
        {
            this.forum_data =forum_data;
            JSONObject config = JsonParser.getJSONObject(forum_data, "config");
            this.forum_comment_count=JsonParser.getInt(config,"total",0);
            Boolean active = JsonParser.getBoolean(config, "enabled");
            if(active != null && active)
            {
                enabled = active;
                forum_is_active = enabled;
                // Skipped when handleActionbutton has already shown the button.
                if(!actionbutton_shown)
                    ((ActivityArticleDetail) this.activity).show_actionbutton();

                // buildForum clears both placeholders first and renders the first page again;
                // loadMore then adds the rest.
                buildForum(forum_data);
            }
        }
    }

    /**
     * Builds a comment object shaped like the server's, from the last sent text and author, dated
     * now with date_format so the row can show its age. The rating keys here are positive and
     * negative, while forumAddComment reads p and n, so such a comment renders with zero counts
     * from the defaults. On a JSONException the partly filled object is returned.
     */
    private JSONObject buildCommentObj(int comment_id, int comment_parent){
        JSONObject comment = null;
        try {
            comment = new JSONObject();
            JSONObject meta = new JSONObject();
            JSONObject rating = new JSONObject();
            JSONObject author = new JSONObject();
            comment.put("id",comment_id);
            comment.put("parent",comment_parent);
            comment.put("content",this.temp_comment);
            comment.put("type","comment");
            comment.put("date",this.date_format.format(new Date()));

            author.put("author", this.temp_user);
            comment.put("author", author);
            meta.put("comment_deleted", 0);
            rating.put("positive", 0);
            rating.put("negative",0);
            meta.put("rating", rating);
            comment.put("meta",meta);        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return comment;
    }

    /**
     * Returns a new array with obj first and then each element of array in order: obj X with [A,
     * B] gives [X, A, B], and array itself is not changed. On a non-object element getJSONObject
     * throws, and the result stops before that element.
     */
    private JSONArray insert_first(JSONObject obj, JSONArray array){
        JSONArray result = null;
        try {
            result = new JSONArray();
            result.put(obj);
            for(int i = 0; i < array.length(); i++) {
                result.put(array.getJSONObject(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Prepends a new top-level comment to forum_data's elements, creating the list if there is
     * none, and stores the new array back into the same forum_data object, which is also returned.
     * forum_data must already be set.
     */
    private JSONObject insert_comment_object(JSONObject comment) {
        JSONObject forum = this.forum_data;

        JSONArray elements = JsonParser.getJSONArray(forum, "elements");
        if(elements==null)
        {
            elements=new JSONArray();
        }
        elements = insert_first(comment,elements);
        JsonParser.put(forum,"elements",elements);

        return forum;
    }
    /**
     * status_code is the request type rather than an HTTP status: 10-13 are comment posts, 8/9
     * ratings and 33 reports. The progress bar is hidden first, also for a null or unparsable body.
     */
    public void handle_api_response(String result, int status_code){
        mPbar.setVisibility(ProgressBar.GONE);
        if(result == null)
        {
            return;
        }
        JSONObject response = null;
        try {
            response = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //if response is null json parsing failed and therefore an error occurred
        if(response == null)
        {
            return;
        }
        int comment_id;
        int comment_parent;
        boolean parsingFailed = false;

        JSONArray error_txt = null;
        switch (status_code) {
            case ApiCommunicator.STORE_COMMENT_LOGGEDIN:
            case ApiCommunicator.STORE_COMMENT_LOGGEDIN_REPLY:
                // A missing error field counts as 1, a failure.
                int error = JsonParser.getInt(response,"error",1);
                error_txt = JsonParser.getJSONArray(response, "errors");
                if (error_txt != null) {
                    Log.d("Errors", error_txt.toString());
                }
                comment_id=JsonParser.getInt(response,"comment_id",0);
                comment_parent=JsonParser.getInt(response,"comment_parent",0);
                String comment_status= JsonParser.getString(response,"comment_status");

                // With error 0 the post went through; comment_status "0" or "hold" picks the
                // not-logged info text, and any other status picks the logged one.
                if(error == 0){
                    if("0".equals(comment_status) || "hold".equals(comment_status)) {
                        Toast.makeText(this.activity, this.activity.getString(R.string.info_forum_post_not_logged), Toast.LENGTH_LONG).show();
                    }
                    else{
                        Toast.makeText(this.activity, this.activity.getString(R.string.info_forum_post_logged), Toast.LENGTH_LONG).show();
                    }
                    return;
                }
                else if (error == 1)
                {
                    String error_text = "";
                    if(response.has("error_txt"))
                    {
                        error_text = JsonParser.getString(response, "error_txt");
                        if(error_text.equals("comment_duplicate_trigger"))
                        {

                            Toast.makeText(this.activity,
                                    this.activity.getString(R.string.error_forum_multiple_comment),
                                    Toast.LENGTH_LONG).show();
                            return;
                        }
                    } else if (response.has("errors")) {
                        Toast.makeText(this.activity,
                                this.activity.getString(R.string.error_text_technical),
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // This is reached when error is 1 with an error_txt other than the duplicate
                // trigger, or with any other error value: the post failed.
                if (error_txt == null) {
                    Toast.makeText(this.activity, this.activity.getString(R.string.error_text_technical), Toast.LENGTH_LONG).show();
                }
                break;
            // Anonymous posts: a duplicate is reported and ends here, and error 1 without
            // error_txt ends silently. Error 1 with another error_txt, an unreadable error field
            // or no error field at all mark the post failed. Any other error value counts as
            // success unless an errors field is present. Example: {"error":0} shows the not-logged
            // info text, {"error":1} shows nothing.
            case ApiCommunicator.STORE_COMMENT:
            case ApiCommunicator.STORE_COMMENT_ANONYMUS_REPLY:

                if(response.has("error")) {
                    try {
                        if (response.getInt("error") == 1) {
                            if(response.has("error_txt"))
                            {
                                if (response.getString("error_txt").equals("comment_duplicate_trigger"))
                                {

                                    Toast.makeText(this.activity,
                                            this.activity.getString(R.string.error_forum_multiple_comment),
                                            Toast.LENGTH_LONG).show();
                                    return;
                                }
                                parsingFailed = true;
                            }
                            else
                            {
                                return;
                            }
                        }
                    } catch (JSONException e) {
                        parsingFailed = true;
                        e.printStackTrace();
                    }
                }
                else
                {
                    parsingFailed = true;
                }
                // An errors field marks the post failed, whatever the error value said.
                if(response.has("errors"))
                {
                    Log.d("ERRORSFORUM","ERRORSFORUM");
                    Log.d("ERRORSFORUM", response.toString());
                    Toast.makeText(this.activity,
                            this.activity.getString(R.string.error_text_technical),
                            Toast.LENGTH_LONG).show();
                    parsingFailed = true;
                }
                if(!parsingFailed) {
                    Toast.makeText(this.activity, this.activity.getString(R.string.info_forum_post_not_logged), Toast.LENGTH_LONG).show();
                }
                else
                {
                    Toast.makeText(this.activity, this.activity.getString(R.string.error_text_technical), Toast.LENGTH_LONG).show();
                }
                break;
            case ApiCommunicator.RATE_COMMENT_POSITIVE:
            case ApiCommunicator.RATE_COMMENT_NEGATIVE:
                // The count is updated on screen and in forum_data, and forum_data is then cached,
                // so a later fetchForum shows the new count.
                updateCommentRating(response, status_code);
                this.cacheForum(this.forum_data);
                break;
            case ApiCommunicator.REPORT_COMMENT:
                // A missing error field reads as -1, the same as an already-reported answer;
                // values other than -2, -1 and 0 show nothing.
                int closed = JsonParser.getInt(response,"error",-1);
                if(closed==-2)
                {
                    Toast.makeText(this.activity,
                            this.activity.getString(R.string.error_text_technical),
                            Toast.LENGTH_LONG).show();
                }
                else if(closed==-1)
                {
                    Toast.makeText(this.activity,
                            this.activity.getString(R.string.error_forum_multiple_report),
                            Toast.LENGTH_LONG).show();
                }
                else if(closed==0)
                {
                    Toast.makeText(this.activity,
                            this.activity.getString(R.string.forum_report_successful),
                            Toast.LENGTH_LONG).show();
                    this.showReportSuccessDialog();
                }
                break;
        }
    }

    /*
     * HANDLING API RESPONSES - END
     * */

    private void updateCommentRating(JSONObject response, int ratingType)
    {
        // A missing error field reads as -3 and counts as success, the same as 0. On success, the
        // count view beside the pressed button is raised by one from its displayed value: the
        // negative count for RATE_COMMENT_NEGATIVE, the positive one for any other type. The same
        // comment in forum_data is then updated through searchCommentsAndInsertOrUpdate with a
        // null new comment. Errors -2 and -1 only show toasts, and other values do nothing.
        int state = JsonParser.getInt(response,"error",-3);
        if(state==-2)
        {
            Toast.makeText(this.activity,
                    this.activity.getString(R.string.error_text_technical),
                    Toast.LENGTH_LONG).show();
        }
        else if(state==-1)
        {
            Toast.makeText(this.activity,
                    this.activity.getString(R.string.error_forum_multiple_rate),
                    Toast.LENGTH_LONG).show();
        }
        else if((state==0) || (state==-3))
        {
            if(this.ratebutton_pressed!=null) {
                int id = R.id.rate_negative_count;
                if(ratingType!=ApiCommunicator.RATE_COMMENT_NEGATIVE)
                    id = R.id.rate_positive_count;

                // The count view is looked up among the pressed button's siblings, so the row
                // layout must keep them under one parent.
                TextView pcount = ((View) this.ratebutton_pressed.getParent()).findViewById(id);
                if(pcount!=null)
                {
                    int count = Integer.parseInt(pcount.getText().toString());
                    count++;
                    pcount.setText(Integer.toString(count));
                    int comment_id = Integer.parseInt(this.ratebutton_pressed.getTag().toString());
                    this.searchCommentsAndInsertOrUpdate(this.forum_data, comment_id, null, ratingType);
                }
                // Cleared so an answer that arrives without a new press updates nothing.
                this.ratebutton_pressed=null;
            }

        }
    }

    /**
     * Redraws from the stored data without writing the cache again; as a full rebuild, it resets
     * paging to the first page.
     */
    public void rerenderForum(){
        JSONObject forum = this.forum_data;
        if(forum!=null)
            forumdataReceived(forum, false);
    }

    /**
     * notificationText is shown on the login screen through an activity message; the result
     * returns to the activity with request code LOGIN_REQUEST.
     */
    public void goLogin(final View v, String notificationText) {
        Intent loginIntend = new Intent(this.activity.getApplicationContext(),ActivityLogin.class);
        activity.addActivityMessage(loginIntend, ActivityMessage.MESSAGE_TYPE.SIMPLE,notificationText);
        activity.startActivityForResult(loginIntend, ArticleForum.LOGIN_REQUEST);
    }

    /**
     * Shows the action button only once an enabled forum has loaded, and records that, so
     * forumdataReceived does not show it a second time.
     */
    public void handleActionbutton() {
        if(this.forum_is_active && this.forum_data!=null)
        {
            this.actionbutton_shown=true;
            ((ActivityArticleDetail) this.activity).show_actionbutton();
        }
    }

    /**
     * Makes sure the comment form exists, then refreshes the comment_count reference and the
     * privacy hint from it.
     */
    public void updateUIWithUserStatus() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View v=null;
        if (forum_add_comment_placeholder.getChildCount() == 0) {
            /*
             * Comment input field usually has no child
             * but the removeAllViews line in #buildForum will also remove it
             * that's why we need to check for childCount first
             * */
            v = inflater.inflate(R.layout.pl_forum_add_post,
                    forum_add_comment_placeholder,true);
            // With attachToRoot true, inflate returns the placeholder itself, so v is the
            // placeholder in both branches.
            addCommentButton = v.findViewById(R.id.comment_reply_button);
            // A freshly inflated button has lost any earlier styling; passing false reapplies it
            // only if external styling was turned on before.
            styleForumExternal(false);
        }
        else
        {
            /**
             * The form is already inflated, so reuse the placeholder
             */
            v=(View)activity.findViewById(R.id.pl_commentform);
        }

        // Taken from the current form, since buildForum may have replaced the previous one.
        comment_count = v.findViewById(R.id.comment_count);

        final TextView privacy_hint = v.findViewById(R.id.comment_privacy_hint);
        Utils.processPrivacyHint(privacy_hint,activity);
    }

    /**
     * config.total from the last forum data received, or 0 if it was absent.
     */
    public int getForum_comment_count()
    {
        return forum_comment_count;
    }

    /**
     * true turns external styling on for good; false never turns it off, and the colours are
     * applied only while it is on and the button exists.
     */
    public void styleForumExternal(boolean external) {
        if (external) {
            this.externalStyling = true;
        }
        if (externalStyling && addCommentButton != null) {
            addCommentButton.setBackgroundColor(activity.getResources().getColor(R.color.rm_abo_color));
            addCommentButton.setTextColor(activity.getResources().getColor(R.color.white));
        }
    }
}
