package android.russmedia.com.newsportalapps_v3.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.dataobjects.MediaCenterItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MediaCenterAdapterTest {

    @Test
    public void aTappedVideoPlaysFullscreenUntilBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        ArrayList<MediaCenterItem> items = new ArrayList<MediaCenterItem>();
        items.add(new MediaCenterItem("News", "Video 1", "01:20", "https://www.newsportal.example/img/v1.jpg",
                "https://www.newsportal.example/video/v1.mp4"));
        items.add(new MediaCenterItem("Sport", "Video 2", "00:45", "https://www.newsportal.example/img/v2.jpg",
                "https://www.newsportal.example/video/v2.mp4"));
        MediaCenterAdapter adapter = new MediaCenterAdapter(items, activity);

        MediaCenterAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals("Video 2", ((TextView) holder.itemView.findViewById(R.id.mediacenter_item_title)).getText().toString());
        assertEquals("00:45", ((TextView) holder.itemView.findViewById(R.id.mediacenter_item_duration)).getText().toString());

        // back without a playing video is not consumed
        assertFalse(adapter.setFullscreen(false));
        int before = content.getChildCount();

        holder.itemView.performClick();
        assertEquals(before + 1, content.getChildCount());
        assertTrue(content.getChildAt(before) instanceof PlayerView);

        assertTrue(adapter.setFullscreen(false));
        assertEquals(before, content.getChildCount());
        assertFalse(adapter.setFullscreen(false));
    }
}
