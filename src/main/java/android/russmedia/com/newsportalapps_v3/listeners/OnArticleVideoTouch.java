/*
 * Touch listener for an article video view that decides once, at construction, whether the URL is
 * a YouTube link and, if so, keeps the video id; a press on such a view opens ActivityYoutubeVid
 * with that id, and any other touch is left to the view.
 */
package android.russmedia.com.newsportalapps_v3.listeners;

import android.content.Intent;
import android.russmedia.com.newsportalapps_v3.activities.ActivityYoutubeVid;
import android.russmedia.com.newsportalapps_v3.activities.RMActivity;
import android.russmedia.com.newsportalapps_v3.helper.Utils;
import android.view.MotionEvent;
import android.view.View;

public class OnArticleVideoTouch implements View.OnTouchListener {

    RMActivity activity;
    String id;
    String url;
    int provider;
    private static final int PROVIDER_YOUTUBE = 0;
    private static final int PROVIDER_OTHER = 1;

    public OnArticleVideoTouch(RMActivity activity, String url) {
        this.url = url;
        this.activity = activity;

        // url must not be null; this is a plain substring test, so any URL containing youtube
        // counts, and id stays null for all other URLs.
        if (url.contains("youtube")) {
            provider = PROVIDER_YOUTUBE;
            id = Utils.getAfterLastSlash(url);
        } else
            provider = PROVIDER_OTHER;

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            if (provider == PROVIDER_YOUTUBE) {
                if (id != null) {
                    openYoutubeVideo(id);
                    return true;
                }
            }
        }
        // Returning false lets the view handle the touch normally.
        return false;
    }

    private void openYoutubeVideo(String videoid) {
        Intent intent = new Intent(activity, ActivityYoutubeVid.class);
        intent.putExtra("videoid", videoid);
        activity.startActivity(intent);
    }

}
