package android.russmedia.com.newsportalapps_v3.dataobjects;

import android.russmedia.com.newsportalapps_v3.viewholder.RMRVViewHolder;

import org.json.JSONObject;

/**
 * A list object whose data may arrive after its row is shown; the row's holder registers itself
 * and is told when the data is there.
 */
public abstract class DeferredData extends ListObject {

    private JSONObject data;
    private RMRVViewHolder rmViewholder;

    public boolean dataReady() {
        // Data counts as ready once setData has run with a non-null object.
        return data != null;
    }

    public JSONObject getData() {
        return data;
    }

    /**
     * Only one holder is kept; registering a new one replaces the previous, as happens when a row
     * is recycled.
     */
    public void setRmViewholder(RMRVViewHolder rmViewholder) {
        this.rmViewholder = rmViewholder;
    }

    /**
     * Must run on the main thread, since the registered holder updates its views.
     */
    protected void setData(JSONObject data) {
        this.data = data;
        // Data that arrives before a holder registers is only stored; the holder then reads it
        // through dataReady and getData.
        if (rmViewholder != null) {
            rmViewholder.on_data_received_after_display(this);
        }
    }
}
