/*
 * Adds a row of share buttons to an article screen and turns taps on them into shares of the
 * article's title and link through Facebook, Twitter, WhatsApp or a plain-text share. The
 * constructor inflates one of two button layouts. set_share_props supplies the content, and
 * handle_sharing takes the tapped view and routes it to the matching service.
 */
package android.russmedia.com.newsportalapps_v3.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.activities.RMActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

public class Sharing {
    int design;
    RMActivity activity;
    LinearLayout share_placeholder1;
    LinearLayout share_placeholder2;
    String article_id;

    String title = null;
    String article_img_url = null;
    String article_excerpt = null;
    String share_url = null;

    /**
     * A design of 1 selects the alternate button layout and any other value the default one; the
     * buttons are attached to the pl_sharing1 container of the activity's current layout.
     */
    public Sharing(RMActivity activity, String aid, int design){

        this.activity = activity;
        this.article_id = aid;
        this.design = design;

        ViewGroup viewGroup = (ViewGroup)activity.findViewById(R.id.pl_sharing1);

        activity.getBaseContext();
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(design == 1 ? R.layout.pl_sharing_1 : R.layout.pl_sharing, viewGroup, true);
    }

    /**
     * Call this before handle_sharing; until then, title and share_url are null and the shared
     * text contains "null".
     */
    public void set_share_props(String t, String img, String ex, String share){
        this.title = t;
        this.article_img_url = img;
        this.article_excerpt = ex;
        this.share_url = share;
    }

    /**
     * Ids that match none of the four share buttons are ignored.
     */
    public void handle_sharing(View v){
        int id = v.getId();

        if(id == R.id.share_fb){
            // fb
            share_facebook();
        }else if(id == R.id.share_twitter){
            // twitter
            share_twitter();
        }else if(id == R.id.share_whatsapp){
            // whatsapp
            share_whatsapp();
        }else if(id == R.id.share_mail){
            // mail
            share_mail();
        }

    }

    private void share_facebook(){

        ShareDialog shareDialog = new ShareDialog(activity);

        // Nothing is shown if the share dialog cannot show link content or no link was set, but
        // the share event is still logged below.
        if (ShareDialog.canShow(ShareLinkContent.class) && share_url != null) {

            ShareLinkContent share_content;

            if(article_img_url != null){
                share_content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(share_url)).build();
            }else{
                share_content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(share_url)).build();
            }

            shareDialog.show(share_content);
        }

        activity.logFirebaseShareEvent("facebook");
    }

    private void share_twitter(){
        // The title and link are URL-encoded together as the tweet text and opened by whatever app
        // handles the view intent.
        String tweetUrl = "https://twitter.com/intent/tweet?source=webclient&text=" + Uri.encode(title + " " + share_url);

        activity.logFirebaseShareEvent("twitter");

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(tweetUrl));
        activity.startActivity(intent);
    }

    private void share_whatsapp(){
        Intent sendIntent = new Intent("android.intent.action.SEND");

        sendIntent.setType("text/plain");
        // The send intent is limited to the WhatsApp package and wrapped in a chooser titled
        // "Share with".
        sendIntent.setPackage("com.whatsapp");
        sendIntent.putExtra(Intent.EXTRA_TEXT, title + "\n" + share_url);
        activity.startActivity(Intent.createChooser(sendIntent, "Share with"));

        activity.logFirebaseShareEvent("whatsapp");
    }

    private void share_mail(){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);

        intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + share_url);
        intent.setType("text/plain");

        // Passing null as the chooser title leaves the system's default title.
        Intent chooser = Intent.createChooser(intent, null);

        activity.startActivity(chooser);
    }
}
