package android.russmedia.com.newsportalapps_v3.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stories widget row (list type 30). The data layer builds no list object of this type, so the row
 * has nothing to bind and stays empty.
 */
public class CutnutstoriesViewHolder extends RecyclerView.ViewHolder {

    public CutnutstoriesViewHolder(View v) {
        // The inflated view is shown as it is; nothing is ever bound to it.
        super(v);
    }
}
