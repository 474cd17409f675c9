package android.russmedia.com.newsportalapps_v3.viewholder;

import android.russmedia.com.newsportalapps_v3.dataobjects.DeferredData;
import android.russmedia.com.newsportalapps_v3.dataobjects.ListObject;

/**
 * Contract of the list view holders: RMListRVAdapter binds through setCurrentItem,
 * ListOnChildAttachStateChange reports attach and detach, and a DeferredData item calls
 * on_data_received_after_display once its data has arrived.
 */
public interface RMRVViewHolder {

    void setCurrentItem(int position, ListObject item);

    void on_attach();

    void on_detach();

    void on_reload();

    void translate(boolean flag);

    /**
     * This does nothing by default, so only holders that wait for deferred data need to override
     * it.
     */
    default void on_data_received_after_display(DeferredData data) {
    }
}
