/*
 * Binds a VPlusSlider list item into a RecyclerView row: on each bind it casts the item to the
 * slider and either initialises it with the hosting activity or, once already initialised, lets it
 * prepare this row's view. The activity is held only weakly; the remaining lifecycle callbacks do
 * nothing.
 */
package android.russmedia.com.newsportalapps_v3.viewholder;

import android.russmedia.com.newsportalapps_v3.activities.RMActivity;
import android.russmedia.com.newsportalapps_v3.dataobjects.DeferredData;
import android.russmedia.com.newsportalapps_v3.dataobjects.ListObject;
import android.russmedia.com.newsportalapps_v3.dataobjects.VPlusSlider;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

public class VPlusSliderViewHolder extends RecyclerView.ViewHolder implements RMRVViewHolder {
    public View convertView;

    public VPlusSlider slider;
    /**
     * Weak so the holder does not keep the activity alive; ctx.get() can then yield null, and that
     * null is passed straight to init or prepare.
     */
    public WeakReference<RMActivity> ctx;

    public VPlusSliderViewHolder(View convertView, RMActivity ctx)
    {
        super(convertView);
        this.convertView = convertView;
        this.ctx = new WeakReference<>(ctx);
    }

    @Override
    public void setCurrentItem(int position, ListObject item) {
        // The cast throws ClassCastException if the adapter hands this holder any other ListObject
        // type.
        slider = (VPlusSlider) item;
        // The first bind calls init without the row view; only later binds pass convertView
        // through prepare.
        if(!slider.isInit())
            slider.init(ctx.get());
        else
            slider.prepare(convertView, ctx.get());
    }

    // contract

    @Override
    public void on_attach() {
        // do nothing
    }

    @Override
    public void on_data_received_after_display(DeferredData data) {
        // do nothing
    }

    @Override
    public void on_detach() {
        // do nothing
    }

    @Override
    public void on_reload() {
        // do nothing
    }

    @Override
    public void translate(boolean private_mode) {
        // do nothing
    }
}
