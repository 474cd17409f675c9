package android.russmedia.com.newsportalapps_v3.models;

import android.os.Looper;
import android.russmedia.com.newsportalapps_v3.dataobjects.modeldata.EventData;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Carries the fragments' events (refresh, track, list data) to the activity that observes them.
 */
public class EventModel extends ViewModel {

    private final MutableLiveData<EventData> request = new MutableLiveData<EventData>();

    public LiveData<EventData> getRequest() {
        // LiveData keeps the last event, so a new or re-activated observer receives it once more.
        return request;
    }

    /**
     * Delivered at once on the main thread, so events sent in a row all arrive; posted from any
     * other thread (the fragment's reload timer).
     */
    public void setRequest(EventData eventData) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            request.setValue(eventData);
        } else {
            // Off the main thread the value is posted instead. Observers see only the newest of
            // events posted in quick succession.
            request.postValue(eventData);
        }
    }
}
