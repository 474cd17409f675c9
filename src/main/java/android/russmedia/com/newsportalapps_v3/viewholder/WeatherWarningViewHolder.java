/*
 * Shows a weather warning cell: on bind it looks up its views, hides the cell, and either renders
 * at once when the item's deferred data is ready or registers itself with the item so
 * on_data_received_after_display runs when data arrives. Rendering reads a "data" JSON array of
 * drawable resource ids, sets the region text, the severity image and a row of warning icons, and
 * wires a click that opens ActivityWeatherwarning with the item's detail data. The cell becomes
 * visible only when that array is non-empty and every entry parses.
 */
package android.russmedia.com.newsportalapps_v3.viewholder;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.activities.ActivityWeatherwarning;
import android.russmedia.com.newsportalapps_v3.activities.RMActivity;
import android.russmedia.com.newsportalapps_v3.dataobjects.DeferredData;
import android.russmedia.com.newsportalapps_v3.dataobjects.ListObject;
import android.russmedia.com.newsportalapps_v3.dataobjects.ListWeatherWarningWidget;
import android.russmedia.com.newsportalapps_v3.helper.JsonParser;
import android.russmedia.com.newsportalapps_v3.helper.Utils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Class defines the holder of a weatherwarning module
 * implements RMRVViewHolder for display logic and visibility
 */

/*********************************************************************************/
/* |General|
/* get data from JSON to fill UI
/* |Logic|
/* get data and fill UI
/* enable | disable click
/* enable | disable visibility of views
/* |Cycle|
/* see interface RMRVViewholder for methods to handle your General viewholder
/*********************************************************************************/

public class WeatherWarningViewHolder extends RecyclerView.ViewHolder implements RMRVViewHolder {

	/**
	 * Taken by casting the view's context in the constructor, so the row must be inflated with an
	 * RMActivity context or construction throws ClassCastException.
	 */
	private final RMActivity activity;
	public View convertView;

	// data views
	TextView weatherwarning_area;
	TextView weatherwarning_headline;
	TextView weatherwarning_details_txt;
	ImageView weatherwarning_lvl;
	RelativeLayout weatherwarning_wrapper;
	TextView weatherwarning_region;
	LinearLayout weatherwarning_iconsholder;

	RelativeLayout weatherwarning_main_wrapper;
    RelativeLayout weatherwarning_lvl_wrapper;

    // design
	private int design = 0;

	// constructor
	public WeatherWarningViewHolder(View convertView, int design) {
		super(convertView);
		this.convertView = convertView;
		this.design = design;
		this.activity = (RMActivity) convertView.getContext();
	}

    // init

	@Override
	public void setCurrentItem(int position, ListObject item) {
		// Views are looked up on every bind rather than in the constructor, so these fields are
		// only set after the first setCurrentItem; the render method relies on that order.
		weatherwarning_area = (TextView) convertView.findViewById(R.id.warning_area_wide);
		weatherwarning_headline = (TextView) convertView.findViewById(R.id.weatherwarning_headline);
		weatherwarning_details_txt = (TextView) convertView.findViewById(R.id.weatherwarning_details_txt);
		weatherwarning_lvl = (ImageView) convertView.findViewById(R.id.weatherwarning_lvl);
		weatherwarning_wrapper = (RelativeLayout) convertView.findViewById(R.id.weatherwarning_wrapper);
		weatherwarning_region = (TextView) convertView.findViewById(R.id.weatherwarning_region);
		weatherwarning_iconsholder = (LinearLayout) convertView.findViewById(R.id.weatherwarning_iconsholder);
        weatherwarning_main_wrapper = convertView.findViewById(R.id.weatherwarning_main_wrapper);
        weatherwarning_lvl_wrapper = convertView.findViewById(R.id.weatherwarning_lvl_wrapper);
        // Hiding first keeps a recycled row from showing the previous item's warning while new
        // data is pending.
        hide_views();
        final ListWeatherWarningWidget weather_warning_fin = (ListWeatherWarningWidget) item;
        if (weather_warning_fin.dataReady()) {
            on_data_received_after_display(weather_warning_fin);
        } else {
            // The item keeps this holder and calls it back once its data is loaded, which leads to
            // the same render path as the ready case.
            weather_warning_fin.setRmViewholder(this);
        }
	}
	
	// contract

	@Override
	public void on_attach() {
		// do nothing
	}

	@Override
	public void on_data_received_after_display(DeferredData data) {
        // A missing "data" array returns early, leaving the cell hidden as setCurrentItem left it.
        JSONArray weatherwarning_icons = JsonParser.getJSONArray(data.getData(), "data");
		final ListWeatherWarningWidget weather_warning_fin = (ListWeatherWarningWidget) data;
        if(weatherwarning_icons == null)
            return;
		int len = weatherwarning_icons.length();

		if(len > 0) {
		    String region = weather_warning_fin.get_region();
		    weatherwarning_region.setText(region);

            // Clears icons from an earlier bind; without it a recycled row would keep adding
            // icons.
            weatherwarning_iconsholder.removeAllViews();
            weatherwarning_wrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ActivityWeatherwarning.class);
                    Bundle b = new Bundle();
                    // The detail data is passed as its toString form under "detail_data" for the
                    // detail activity to parse.
                    b.putString("detail_data", weather_warning_fin.get_detail_data().toString());
                    intent.putExtras(b);
                    activity.startActivity(intent);
                }
            });
            // populate main warning_lvl image

            int severity = weather_warning_fin.get_severity_state_max();
            // A severity of 0 or less sets no image, so the view keeps whatever image it already
            // had.
            if(severity > 0) {
                // The mapping returns an Integer that is unboxed here, so a severity with no entry
                // throws NullPointerException.
                int res_id = ListWeatherWarningWidget.severity_icon_mapping.get(severity);
                Drawable resImg = activity.getResources().getDrawable(res_id);
                weatherwarning_lvl.setImageDrawable(resImg);
            }

            for(int i=0;i < len; i++) {
                Integer res_id = 0;
                try {
                    // Each entry is used directly as a drawable resource id; e.g. an array of two
                    // ids yields two icons in that order.
                    res_id = weatherwarning_icons.getInt(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A non-integer entry aborts the render: icons added so far stay, but
                    // show_views is never reached, so the cell stays hidden.
                    return;
                }
                // Inflated with a null parent, so the layout_* attributes of the image layout's
                // root are not applied when it is added.
                ImageView iv = (ImageView) LayoutInflater.from(convertView.getContext())
                        .inflate(R.layout.pl_weatherwarning_warningimage, null);
                Drawable resImg = activity.getResources().getDrawable(res_id);
                // Only icons whose drawable resolves are added to the holder.
                if(resImg != null) {
                    iv.setImageDrawable(resImg);
                    // add the imageview ref
                    weatherwarning_iconsholder.addView(iv);
                }
            }
            // show the weatherwarnings
            show_views();
        } else {
            // An empty array keeps the cell hidden.
            hide_views();
        }
	}

	@Override
	public void on_reload() {
		// do nothing
	}

	@Override
	public void on_detach() {
		// do nothing
	}

	@Override
	public void translate(boolean private_mode) {
		// do nothing
	}

	// logic

    private void show_views() {
        // Visibility is applied to the wrapper through Utils, the same view the click listener
        // sits on.
        Utils.showRecyclerViewCell(weatherwarning_wrapper);
    }

    private void hide_views() {
        Utils.hideRecyclerViewCell(weatherwarning_wrapper);
    }
}
