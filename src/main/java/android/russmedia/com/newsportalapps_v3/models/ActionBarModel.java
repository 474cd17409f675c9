package android.russmedia.com.newsportalapps_v3.models;

import android.os.Looper;
import android.russmedia.com.newsportalapps_v3.dataobjects.modeldata.ActionBarRequest;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Carries the fragments' action-bar requests to the activity that observes them.
 */
public class ActionBarModel extends ViewModel {

    private final MutableLiveData<ActionBarRequest> request = new MutableLiveData<ActionBarRequest>();

    public LiveData<ActionBarRequest> getRequest() {
        return request;
    }

    /**
     * Delivered at once on the main thread, posted from any other thread.
     */
    public void setRequest(ActionBarRequest actionBarRequest) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            request.setValue(actionBarRequest);
        } else {
            // A posted value reaches observers later on the main thread. Several posts before
            // delivery arrive as the latest one only.
            request.postValue(actionBarRequest);
        }
    }
}
