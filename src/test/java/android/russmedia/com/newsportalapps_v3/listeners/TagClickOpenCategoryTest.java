/*
 * Checks how TagClickOpenCategory routes a tapped tag link. A /category/ web address starts
 * ActivityCategory and passes the matching API address as an extra. Any other address goes to the
 * host activity's navigateTo as a web view. HostActivity records navigateTo calls instead of
 * navigating.
 */
package android.russmedia.com.newsportalapps_v3.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.russmedia.com.newsportalapps_v3.activities.ActivityCategory;
import android.russmedia.com.newsportalapps_v3.activities.RMActivity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class TagClickOpenCategoryTest {

    /**
     * The activity handed to the listener. navigated stays null until navigateTo runs, so a null
     * means no in-app navigation happened.
     */
    public static class HostActivity extends RMActivity {
        public String navigated;

        @Override
        public void apiResponseReceived(String response, int tag) {
        }

        @Override
        public void navigateTo(String url, String type, String tracking, int design) {
            // Joins type and url with a space, which the second click's assertion matches as
            // "webview <url>".
            navigated = type + " " + url;
        }

        @Override
        public String getTag() {
            return "test";
        }
    }

    @Test
    public void categoryTagsOpenTheCategoryListOthersTheWebPage() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).get();

        new TagClickOpenCategory(activity, "https://www.newsportal.example/category/sport").onClick(new View(activity));
        // getNextStartedActivity removes the intent it returns, so the final null check sees only
        // what the second click started.
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityCategory.class.getName(), intent.getComponent().getClassName());
        // Example: the web path /category/sport becomes the API's category path with the same last
        // segment, sport.
        assertEquals("https://api.newsportal.example/1.1/at/volat/category/sport", intent.getStringExtra("category_url"));
        assertNull(activity.navigated);

        new TagClickOpenCategory(activity, "https://www.newsportal.example/thema/seefest").onClick(new View(activity));
        assertEquals("webview https://www.newsportal.example/thema/seefest", activity.navigated);
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }
}
