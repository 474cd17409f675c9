package android.russmedia.com.newsportalapps_v3.intelligence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.activities.RMActivity;
import android.russmedia.com.newsportalapps_v3.dataobjects.ListObject;
import android.russmedia.com.newsportalapps_v3.fragments.CategoryFragment;
import android.russmedia.com.newsportalapps_v3.fragments.RMFragment;
import android.russmedia.com.newsportalapps_v3.helper.FlexibleFlexboxLayoutManager;
import android.russmedia.com.newsportalapps_v3.helper.JsonParser;
import android.russmedia.com.newsportalapps_v3.viewholder.ChartBeatViewHolder;
import android.russmedia.com.newsportalapps_v3.viewholder.SliderViewHolder;
import android.russmedia.com.newsportalapps_v3.viewholder.TwitterViewHolder;
import android.russmedia.com.newsportalapps_v3.viewholder.UnknownViewHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * A list page parsed by JsonParser and shown through RMListRVAdapter: each list type gets its holder
 * and the holder shows the element's texts.
 */
@RunWith(RobolectricTestRunner.class)
public class RMListRVAdapterTest {

    public static class HostActivity extends RMActivity {
        public String navigated;

        @Override
        public void apiResponseReceived(String errorString, int tag) {
        }

        @Override
        public void navigateTo(String url, String type, String tracking, int design) {
            navigated = type + " " + url;
        }

        @Override
        public String getTag() {
            return "test";
        }
    }

    private static final String PAGE = "{\"config\":{\"title\":\"News\"},\"elements\":["
            + "{\"type\":\"slider\",\"config\":{\"title\":\"Top-Themen\"},\"elements\":["
            + "  {\"type\":\"article\",\"id\":11,\"title\":\"Seefest eröffnet\",\"config\":{\"weight\":\"s\"}},"
            + "  {\"type\":\"article\",\"id\":12,\"title\":\"Neue Brücke\",\"config\":{\"weight\":\"s\"}}]},"
            + "{\"type\":\"chartbeat\",\"config\":{\"title\":\"Jetzt online\",\"subtitle\":\"Leser auf der Seite\","
            + "  \"datasource\":\"https://api.newsportal.example/1.1/chartbeat?max=5000\"}},"
            + "{\"type\":\"twitter\",\"elements\":[{\"text\":\"Radweg offen https://t.co/abc\","
            + "  \"created_at\":\"Thu May 02 08:20:00 +0000 2024\",\"entities\":{\"urls\":[{\"url\":\"https://t.co/abc\"}]},"
            + "  \"user\":{\"name\":\"Portal\",\"screen_name\":\"portal\"}}]},"
            + "{\"type\":\"article\",\"id\":13,\"title\":\"Nur als Erweiterung\",\"config\":{\"weight\":\"mediaextension\"}}"
            + "]}";

    private HostActivity activity;
    private RMListRVAdapter adapter;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(HostActivity.class).get();
        ArrayList<ListObject> items = JsonParser.getListElements(activity, null, null, "test", new JSONObject(PAGE),
                false, null, "", false, false);
        CategoryFragment fragment = CategoryFragment.newInstance("https://api.newsportal.example/1.1/dashboard", 0, 0,
                RMFragment.Page.Dashboard, null, false, "news");
        adapter = new RMListRVAdapter(activity, RMFragment.Page.Dashboard, fragment, 0, false);
        adapter.addItems(items);
        list = new RecyclerView(activity);
        list.setLayoutManager(new FlexibleFlexboxLayoutManager(activity));
    }

    private RecyclerView.ViewHolder bound(int position) {
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void eachListTypeGetsItsHolderWithTheItemsText() {
        assertEquals(4, adapter.getItemCount());

        RecyclerView.ViewHolder slider = bound(0);
        assertTrue(slider instanceof SliderViewHolder);
        assertEquals("Top-Themen", text(slider.itemView, R.id.slider_title));
        ViewGroup teasers = slider.itemView.findViewById(R.id.slider_items);
        assertEquals(2, teasers.getChildCount());
        assertEquals("Neue Brücke", text(teasers.getChildAt(1), R.id.headline));

        RecyclerView.ViewHolder chartbeat = bound(1);
        assertTrue(chartbeat instanceof ChartBeatViewHolder);
        assertEquals("Jetzt online", text(chartbeat.itemView, R.id.chartbeat_title));
        assertEquals("Leser auf der Seite", text(chartbeat.itemView, R.id.chartbeat_subtitle));

        RecyclerView.ViewHolder twitter = bound(2);
        assertTrue(twitter instanceof TwitterViewHolder);
        assertEquals("Portal", text(twitter.itemView, R.id.twitter_user));
        assertEquals("Radweg offen ", text(twitter.itemView, R.id.twitter_post_txt));

        // a list type this adapter has no case for
        assertTrue(bound(3) instanceof UnknownViewHolder);
    }

    @Test
    public void reboundHoldersDoNotRepeatTheirRows() {
        RecyclerView.ViewHolder slider = bound(0);
        adapter.onBindViewHolder(slider, 0);
        assertEquals(2, ((ViewGroup) slider.itemView.findViewById(R.id.slider_items)).getChildCount());

        RecyclerView.ViewHolder twitter = bound(2);
        adapter.onBindViewHolder(twitter, 2);
        assertEquals(1, ((ViewGroup) twitter.itemView.findViewById(R.id.twitter_wrapper)).getChildCount());
    }

    @Test
    public void rowsFillTheWidthOfTheFlexboxList() {
        list.setAdapter(adapter);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);

        assertEquals(4, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(480, list.getChildAt(i).getWidth());
        }
        assertEquals(0, list.getChildAt(3).getHeight());
    }
}
