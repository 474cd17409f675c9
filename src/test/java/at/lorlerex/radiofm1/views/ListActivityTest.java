/*
 * Opens ListActivity against NewsServer, waits for the header and five song rows, then reads rows
 * by child index: child 0 is the header and children 1 to 5 are songs. One test reads each row's
 * fields and casts two votes. The other taps play buttons and reads which rows show the pause
 * icon. The tall screen in the Config leaves room for all six rows.
 */
package at.lorlerex.radiofm1.views;

import static android.russmedia.com.newsportalapps_v3.activities.BrowseScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baseljetzt.android.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import newsserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The charts screen shows the stand-in server's chart (stubs/server/data/radio.json), keeps one
 * vote per hour and plays one song's preview at a time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class ListActivityTest {

    /**
     * A hidden field gives "-", so the joined row string still shows the gap, as for a new entry's
     * rank change and weeks.
     */
    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "-";
    }

    private static RecyclerView openChart() {
        NewsServer.start();
        RecyclerView list = Robolectric.buildActivity(ListActivity.class).setup().get().findViewById(R.id.charts_list);
        // The list fills only after the chart is loaded, so this polls until the header and five
        // songs exist.
        waitFor(() -> list.getChildCount() >= 6);
        return list;
    }

    private static List<Boolean> tapPlay(RecyclerView list, int row) {
        list.getChildAt(row).findViewById(R.id.control_button).performClick();
        return pauseShown(list);
    }

    /** Lets the screen update and tells which song rows show pause. */
    private static List<Boolean> pauseShown(RecyclerView list) {
        // Running 20 ms of main-thread work lets the player prepare and the row icons update. The
        // test application's media player is ready at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        List<Boolean> pauseShown = new ArrayList<>();
        // Starts at 1 to skip the header, so result index 0 is the first song.
        for (int i = 1; i < 6; i++) {
            ImageView button = list.getChildAt(i).findViewById(R.id.control_button);
            pauseShown.add(shadowOf(button.getDrawable()).getCreatedFromResId() == R.mipmap.ic_pause_button);
        }
        return pauseShown;
    }

    @Test
    public void listsTheChartInRankOrderAndKeepsOneVote() {
        RecyclerView list = openChart();
        Context activity = list.getContext();

        assertEquals("Die Hitparade", text(list.getChildAt(0), R.id.header_title));
        String[] rows = new String[5];
        for (int i = 0; i < 5; i++) {
            View row = list.getChildAt(i + 1);
            rows[i] = String.join(" ", text(row, R.id.rank), text(row, R.id.rank_change), text(row, R.id.time_in_charts),
                    text(row, R.id.song_title), text(row, R.id.artist));
        }
        // "neu - -" is a new entry: its rank reads neu and its change and weeks are hidden.
        assertEquals(Arrays.asList("1 +1 5 Wochen Neonlicht Kilo & Watt", "2 -1 8 Wochen Sommerregen Die Seebühne",
                "3 = 3 Wochen Nachtzug Lena Berg", "neu - - Hafenblues Die Möwen", "5 -1 6 Wochen Bergluft Alpenecho"),
                Arrays.asList(rows));

        // Votes for the second song and then the third. Only the first vote is kept: its song id
        // is stored and the second tap gets the toast.
        list.getChildAt(2).findViewById(R.id.vote_button).performClick();
        list.getChildAt(3).findViewById(R.id.vote_button).performClick();
        // Runs pending main-thread work before the stored preference and the toast are read.
        shadowOf(Looper.getMainLooper()).idle();
        int votedSongId = activity.getSharedPreferences(activity.getString(R.string.shared_preferences_vote), Context.MODE_PRIVATE)
                .getInt(activity.getString(R.string.shared_preferences_vote_song_id), -1);
        assertEquals(1, votedSongId);
        assertEquals("Du hast bereits abgestimmt", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playsOnePreviewAtATimeUntilTappedAgainOrEnded() {
        RecyclerView list = openChart();
        // Tapping song 1 shows pause only there. Tapping song 2 moves pause to it. Tapping song 2
        // again stops it, so no row shows pause.
        assertEquals(Arrays.asList(true, false, false, false, false), tapPlay(list, 1));
        assertEquals(Arrays.asList(false, true, false, false, false), tapPlay(list, 2));
        assertEquals(Arrays.asList(false, false, false, false, false), tapPlay(list, 2));

        assertEquals(Arrays.asList(false, false, true, false, false), tapPlay(list, 3));
        // Ten seconds is the length the test application gives every clip, so song 3's preview has
        // ended and its row shows play again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(Arrays.asList(false, false, false, false, false), pauseShown(list));
    }
}
