package at.lorlerex.radiofm1.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baseljetzt.android.R;

import java.util.Arrays;

import newsserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The charts screen shows the stand-in server's chart (stubs/server/data/radio.json) and keeps one
 * vote per hour.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class ListActivityTest {

    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "-";
    }

    @Test
    public void listsTheChartInRankOrderAndKeepsOneVote() throws InterruptedException {
        NewsServer.start();
        ListActivity activity = Robolectric.buildActivity(ListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.charts_list);
        for (long end = System.currentTimeMillis() + 20000; list.getChildCount() < 6; Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) fail("the chart did not arrive");
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("Die Hitparade", text(list.getChildAt(0), R.id.header_title));
        String[] rows = new String[5];
        for (int i = 0; i < 5; i++) {
            View row = list.getChildAt(i + 1);
            rows[i] = String.join(" ", text(row, R.id.rank), text(row, R.id.rank_change), text(row, R.id.time_in_charts),
                    text(row, R.id.song_title), text(row, R.id.artist));
        }
        assertEquals(Arrays.asList("1 +1 5 Wochen Neonlicht Kilo & Watt", "2 -1 8 Wochen Sommerregen Die Seebühne",
                "3 = 3 Wochen Nachtzug Lena Berg", "neu - - Hafenblues Die Möwen", "5 -1 6 Wochen Bergluft Alpenecho"),
                Arrays.asList(rows));

        list.getChildAt(2).findViewById(R.id.vote_button).performClick();
        list.getChildAt(3).findViewById(R.id.vote_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int votedSongId = activity.getSharedPreferences(activity.getString(R.string.shared_preferences_vote), Context.MODE_PRIVATE)
                .getInt(activity.getString(R.string.shared_preferences_vote_song_id), -1);
        assertEquals(1, votedSongId);
        assertEquals("Du hast bereits abgestimmt", ShadowToast.getTextOfLatestToast());
    }
}
