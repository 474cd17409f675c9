package android.russmedia.com.newsportalapps_v3.activities;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.russmedia.com.newsportalapps_v3.R;
import androidx.recyclerview.widget.RecyclerView;
import newsserver.NewsServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DbgDTest {
    @Test
    public void dbg() throws Exception {
        NewsServer.start();
        ActivityUser origin = Robolectric.buildActivity(ActivityUser.class).setup().get();
        origin.openTrackedCategory("https://api.newsportal.example/1.1/at/volat/dashboard", 0, "{\"chartbeat\":{\"title\":\"News\",\"url\":\"/dashboard\"}}");
        ActivityCategory c = Robolectric.buildActivity(ActivityCategory.class, shadowOf(origin).getNextStartedActivity()).setup().get();
        RecyclerView list = c.findViewById(R.id.categoryListView);
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            if (i % 10 == 0) System.out.println("DBG " + i + " adapter=" + list.getAdapter() + " n=" + (list.getAdapter() == null ? -1 : list.getAdapter().getItemCount()));
        }
    }
}
