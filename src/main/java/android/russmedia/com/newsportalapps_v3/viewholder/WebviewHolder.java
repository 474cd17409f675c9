package android.russmedia.com.newsportalapps_v3.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Web widget row (list type 21). The data layer builds no list object of this type, so the row has
 * nothing to bind and stays empty.
 */
public class WebviewHolder extends RecyclerView.ViewHolder {

    /**
     * Nothing is bound here, so the row shows only what its inflated layout holds.
     */
    public WebviewHolder(View v) {
        super(v);
    }
}
