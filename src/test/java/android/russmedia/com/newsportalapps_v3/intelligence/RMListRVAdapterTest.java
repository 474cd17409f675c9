/*
 * Opens server list pages in ActivityCategory through the same intent RMActivity would start, then
 * walks the RecyclerView. For the first item of each view type, it scrolls the row into place,
 * records the holder class and the row's text, and flags rows that gain views on rebind or do not
 * span the list's width. Later checks use the holders kept by walk, so walk must run before them.
 * Other tests count threads started after a snapshot to check that reloading the fragment reuses
 * the request queue and that removing it ends its timer thread.
 */
package android.russmedia.com.newsportalapps_v3.intelligence;

import static android.russmedia.com.newsportalapps_v3.activities.BrowseScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.activities.ActivityCategory;
import android.russmedia.com.newsportalapps_v3.activities.ActivityUser;
import android.russmedia.com.newsportalapps_v3.dataobjects.ListTwitter;
import android.russmedia.com.newsportalapps_v3.fragments.CategoryFragment;
import android.russmedia.com.newsportalapps_v3.helper.Utils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import at.lorlerex.radiofm1.views.ListActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import newsserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The server's list pages shown by CategoryFragment in ActivityCategory: each list type gets its
 * holder, which shows the item's text, fills the list's width and adds no rows when bound again.
 */
@RunWith(RobolectricTestRunner.class)
public class RMListRVAdapterTest {

    private RecyclerView list;
    /**
     * Keyed by holder class name; when several view types share a holder class, the last holder
     * walked is kept.
     */
    private final Map<String, RecyclerView.ViewHolder> holders = new LinkedHashMap<>();

    @Before
    public void setUp() {
        NewsServer.start();
    }

    /** Opens the server's list page the way the app does (RMActivity.openCategory) and waits for its items. */
    public static ActivityCategory openCategory(String page) {
        // Built only as an origin: openCategory starts an intent, which is then used to build the
        // category activity.
        ActivityUser origin = Robolectric.buildActivity(ActivityUser.class).setup().get();
        origin.openCategory("https://api.newsportal.example/1.1/at/volat/" + page, 0);
        ActivityCategory category = Robolectric.buildActivity(ActivityCategory.class, shadowOf(origin).getNextStartedActivity()).setup().get();
        RecyclerView list = category.findViewById(R.id.categoryListView);
        // The adapter is set once the first page has arrived; an empty adapter means it is still
        // loading.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return category;
    }

    private ActivityCategory open(String page) {
        ActivityCategory category = openCategory(page);
        list = category.findViewById(R.id.categoryListView);
        return category;
    }

    /** The row's headline, else the first shown text that is no button. */
    private static String text(View view) {
        View headline = view.findViewById(R.id.headline);
        // findViewById can return the view itself, so that case falls through instead of recursing
        // forever.
        if (headline != null && headline != view) return text(headline);
        // Hidden, empty and button texts are skipped, and the search is depth-first in child
        // order.
        if (view instanceof TextView && !(view instanceof Button) && view.isShown() && ((TextView) view).length() > 0) return ((TextView) view).getText().toString();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String found = text(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static int views(View view) {
        // Counts the view and everything beneath it.
        int n = 1;
        // a nested list lays out its own rows
        for (int i = 0; view instanceof ViewGroup && !(view instanceof RecyclerView) && i < ((ViewGroup) view).getChildCount(); i++) n += views(((ViewGroup) view).getChildAt(i));
        return n;
    }

    /** "Holder:text" of the first item of each list type, in list order, marked where the row is off. */
    private List<String> walk() {
        RMListRVAdapter adapter = (RMListRVAdapter) list.getAdapter();
        Map<Integer, String> rows = new LinkedHashMap<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Only the first position of each view type is checked.
            if (rows.containsKey(adapter.getItemViewType(i))) continue;
            int at = i;
            // Off-screen positions have no holder, so the row is scrolled into view and the test
            // waits for layout.
            list.scrollToPosition(at);
            waitFor(() -> list.findViewHolderForAdapterPosition(at) != null);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(at);
            String row = holder.getClass().getSimpleName() + ":" + text(holder.itemView);
            holders.put(holder.getClass().getSimpleName(), holder);
            int before = views(holder.itemView);
            // Binds the same item again; a holder that adds child views on each bind shows up as a
            // different count.
            adapter.onBindViewHolder(holder, at);
            if (views(holder.itemView) != before) row += " grows on rebind";
            if (holder.itemView.getWidth() != list.getWidth()) row += " width " + holder.itemView.getWidth();
            // Keyed by view type, so two entries with the same holder class are different view
            // types.
            rows.put(adapter.getItemViewType(i), row);
        }
        return new ArrayList<>(rows.values());
    }

    private List<String> ranks() {
        List<String> ranks = new ArrayList<>();
        // Reads the rank labels of the most-read holder recorded by walk.
        ViewGroup rows = holders.get("MostEverythingViewHolder").itemView.findViewById(R.id.mostread_everything_list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            ranks.add(((TextView) rows.getChildAt(i).findViewById(R.id.mostReadArticleIdentifierTextView)).getText().toString());
        }
        return ranks;
    }

    @Test
    public void dashboardShowsEachListTypeInItsHolderAndRanksMostRead() {
        ActivityCategory dashboard = open("dashboard");
        CategoryFragment fragment = (CategoryFragment) dashboard.getSupportFragmentManager().findFragmentById(R.id.category_fragment_holder);
        waitFor(() -> {
            // Each poll asks for the next page, until an item of the Twitter type has been loaded.
            fragment.loadmore();
            return ((RMListRVAdapter) list.getAdapter()).getItems().stream().anyMatch(ListTwitter.class::isInstance);
        });
        assertEquals(Arrays.asList(
                "UnknownViewHolder:null",
                "AufmacherViewHolder:Neuer Radweg am Seeufer eröffnet",
                "AufmacherViewHolder:Eishockey: Heimsieg nach Penaltyschießen",
                "AdsViewHolder:Anzeige",
                "AufmacherViewHolder:Wie die Region Wohnraum schafft",
                "MostEverythingViewHolder:Meistgelesen",
                "VPlusSliderViewHolder:V+ Artikel",
                "CategoryWidgetViewHolder:Ressorts",
                "ChartBeatViewHolder:Jetzt auf NEWSPORTAL",
                "MediaSliderViewHolder:Frühlingsfest in Bildern",
                "WeatherWarningViewHolder:Vorarlberg",
                "SponsoredStaticViewHolder:Präsentiert von",
                "InstagramViennaViewHolder:#newsportal auf Instagram",
                "TwitterViewHolder:NEWSPORTAL"), walk());

        // the ranks start at one, also when the other tab is shown
        assertEquals(Arrays.asList("1", "2", "3", "4", "5"), ranks());
        // Switching to the most-commented tab rebuilds the rows, and the ranks must restart at
        // one.
        holders.get("MostEverythingViewHolder").itemView.findViewById(R.id.most_everything_mostcommented).performClick();
        assertEquals(Arrays.asList("1", "2", "3", "4", "5"), ranks());

        // the Instagram tiles show the server's pictures (loaded with Picasso); the second opens its gallery
        View tile = ((ViewGroup) holders.get("InstagramViennaViewHolder").itemView.findViewById(R.id.instagram_single_item).getParent()).getChildAt(1);
        // Picasso loads asynchronously, so the test waits until the image is set before clicking.
        waitFor(() -> ((ImageView) tile.findViewById(R.id.instagram_button)).getDrawable() != null);
        tile.performClick();
        assertEquals("1003", shadowOf(dashboard).getNextStartedActivity().getStringExtra("galleryid"));
        // three tiles a line, each as high as it is wide
        assertEquals(Utils.get_screenwidth_px() / 3, tile.getLayoutParams().height);
    }

    @Test
    public void specialVisualTeaserTilesNameTheirCategories() {
        open("special/vplus");
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        // The tiles of the first row's teaser area; each names its category in its gimmick label.
        ViewGroup tiles = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.aufmacher_more);
        assertEquals("Lokal", ((TextView) tiles.getChildAt(0).findViewById(R.id.gimmick)).getText().toString());
        assertEquals("Politik", ((TextView) tiles.getChildAt(1).findViewById(R.id.gimmick)).getText().toString());
    }

    private static long threads(Set<Thread> before, String kind) {
        // Counts threads not in the snapshot whose class name starts with the given prefix.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> !before.contains(t) && t.getClass().getName().startsWith(kind)).count();
    }

    @Test
    public void reloadedListLoadsItsPagesAgainOnTheSameQueue() {
        ActivityCategory dashboard = open("dashboard");
        CategoryFragment fragment = (CategoryFragment) dashboard.getSupportFragmentManager().findFragmentById(R.id.category_fragment_holder);
        // The first page's item count, expected again after the reload.
        int firstPage = list.getAdapter().getItemCount();
        waitFor(() -> {
            fragment.loadmore();
            // Keeps loading until the fragment's config has no next page.
            return !fragment.config.has("nextPage");
        });
        // One more call past the last page must add nothing.
        fragment.loadmore();
        RMListRVAdapter adapter = (RMListRVAdapter) list.getAdapter();
        int all = adapter.getItemCount();
        // shown again with the list it shows
        adapter.refreshItems(adapter.getItems());
        assertEquals(all, adapter.getItemCount());

        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        // Reloading installs a new adapter that starts again with the first page.
        fragment.reloadFragment(null);
        waitFor(() -> list.getAdapter() != adapter && list.getAdapter().getItemCount() == firstPage);
        waitFor(() -> {
            fragment.loadmore();
            return list.getAdapter().getItemCount() == all;
        });
        // No new Volley threads appear, so the reload keeps using the existing request queue.
        assertEquals(0, threads(before, "com.android.volley."));
    }

    @Test
    public void closedListStopsItsRetryTimer() throws InterruptedException {
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        ActivityCategory category = open("category/video");
        // Removing the fragment immediately must end the timer its list started.
        category.getSupportFragmentManager().beginTransaction()
                .remove(category.getSupportFragmentManager().findFragmentById(R.id.category_fragment_holder)).commitNow();
        // Waits up to two seconds for the timer thread to end.
        for (int i = 0; i < 20 && threads(before, "java.util.TimerThread") > 0; i++) Thread.sleep(100);
        assertEquals(0, threads(before, "java.util.TimerThread"));
    }

    @Test
    public void videoPageShowsRadioRowsAndTheMediaCentre() {
        ActivityCategory videos = open("category/video");
        assertEquals(Arrays.asList(
                "AufmacherViewHolder:Video: Sturm über dem See",
                "RadioplayerViewHolder:null",
                "RadiochartsViewHolder:Charts: jetzt abstimmen",
                "MediacenterViewHolder:News"), walk());

        // RadioConfig knows no stations for this app's name
        assertEquals(0, ((ViewGroup) holders.get("RadioplayerViewHolder").itemView).getChildCount());
        // Tapping the charts row opens the list activity.
        holders.get("RadiochartsViewHolder").itemView.performClick();
        assertEquals(ListActivity.class.getName(), shadowOf(videos).getNextStartedActivity().getComponent().getClassName());
    }
}
