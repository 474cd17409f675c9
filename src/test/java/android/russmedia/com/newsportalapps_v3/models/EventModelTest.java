package android.russmedia.com.newsportalapps_v3.models;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.russmedia.com.newsportalapps_v3.dataobjects.modeldata.EventData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Every event a fragment sends reaches the activity: those sent in a row on the main thread, and
 * those sent from the fragment's reload timer thread.
 */
@RunWith(RobolectricTestRunner.class)
public class EventModelTest {

    @Test
    public void eventsInARowAndFromAnotherThreadAllArrive() throws InterruptedException {
        EventModel model = new EventModel();
        List<Integer> received = new ArrayList<>();
        // observeForever needs no lifecycle owner and records every value that is delivered.
        model.getRequest().observeForever(d -> received.add(d.getEventType()));

        // swipe refresh: list data, refresh and track in quick succession
        model.setRequest(new EventData(0, 4, "{}"));
        model.setRequest(new EventData(0, 1, null));
        model.setRequest(new EventData(0, 2, "{}"));

        Thread timer = new Thread(() -> model.setRequest(new EventData(0, 4, "{}")));
        timer.start();
        // Joining first puts the timer's event on the main looper's queue, so the idle below
        // delivers it.
        timer.join();
        shadowOf(Looper.getMainLooper()).idle();

        // Main-thread events in the order sent, then the timer's.
        assertEquals("[4, 1, 2, 4]", received.toString());
    }
}
