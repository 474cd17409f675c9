package android.russmedia.com.newsportalapps_v3.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Inline error row (list type 50) with the fixed message of its layout.
 */
public class ErrorViewHolder extends RecyclerView.ViewHolder {

    /**
     * The layout holds the message text. Nothing is bound here.
     */
    public ErrorViewHolder(View v) {
        super(v);
    }
}
