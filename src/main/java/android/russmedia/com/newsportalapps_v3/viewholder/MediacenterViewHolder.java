/*
 * Hands the views of a media center row to the bound MediacenterElement, which then sets them up
 * and drives them. setCurrentItem stores the element, calls User.getUserData with the view's
 * context, and runs init. init looks up the page indicator, three titles, three outer layouts, the
 * video button, the DiscreteScrollView picker, its left and right navigation areas and the
 * background logo. It passes each of these to the element, then calls initialize on it. The holder
 * only wires views, and the lifecycle hooks do nothing.
 */
package android.russmedia.com.newsportalapps_v3.viewholder;

import android.content.Context;
import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.dataobjects.DeferredData;
import android.russmedia.com.newsportalapps_v3.dataobjects.ListObject;
import android.russmedia.com.newsportalapps_v3.dataobjects.MediacenterElement;
import android.russmedia.com.newsportalapps_v3.dataobjects.User;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.rd.PageIndicatorView;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import java.lang.ref.WeakReference;

public class MediacenterViewHolder extends RecyclerView.ViewHolder implements RMRVViewHolder {

    ListObject lo;
	/**
	 * The element from the latest bind. init dereferences it, so init is only valid after
	 * setCurrentItem has assigned it.
	 */
	MediacenterElement mce;
	public View convertView;

	ConstraintLayout mediacenterMainLayout;

	/**
	 * Holds the view's context weakly, so this field alone does not keep the context from being
	 * collected.
	 */
	WeakReference<Context> contextRef;

	TextView e1_textView;
	TextView e2_textView;
	TextView e3_textView;

	ConstraintLayout e1_outerLayout;
	ConstraintLayout e2_outerLayout;
	ConstraintLayout e3_outerLayout;

	Button showVideos;


	ConstraintLayout picker_goleft;
	ConstraintLayout picker_goright;

	PageIndicatorView piv;
	ImageView logo_background;

	private DiscreteScrollView itemPicker;

	@Override
	public void setCurrentItem(int posiition, ListObject lo)
	{
		this.mce = (MediacenterElement) lo;
		// Called on every bind before init, and its return value is not used here.
		User.getUserData(convertView.getContext());

		init();


	}

	/**
	 * Views are looked up again on every bind. initialize is called only after every setter has
	 * run, so the element already has all its views when it sets them up.
	 */
	private void init(){
		//find Views:
		piv = (PageIndicatorView)convertView.findViewById(R.id.pageIndicatorView);
		mce.setIndicator(piv);

		e1_textView = (TextView)convertView.findViewById(R.id.mediacenter_title_t1);
		e2_textView  = (TextView)convertView.findViewById(R.id.mediacenter_title_t2);
		e3_textView  = (TextView)convertView.findViewById(R.id.mediacenter_title_t3);

		mce.setTextViews(e1_textView, e2_textView, e3_textView);

		e1_outerLayout = (ConstraintLayout)convertView.findViewById(R.id.mediacenter_e1_outerLayout);
		e2_outerLayout = (ConstraintLayout)convertView.findViewById(R.id.mediacenter_e2_outerLayout);
		e3_outerLayout = (ConstraintLayout)convertView.findViewById(R.id.mediacenter_e3_outerLayout);

		mce.setConstraintLayouts(e1_outerLayout, e2_outerLayout, e3_outerLayout);

		showVideos = (Button) convertView.findViewById(R.id.mediacenter_showVideos);
		mce.setVideoButton(showVideos);

		itemPicker = (DiscreteScrollView) convertView.findViewById(R.id.picker);
		mce.setItemPicker(itemPicker);

		picker_goleft = (ConstraintLayout)convertView.findViewById(R.id.picker_goleft);
		picker_goright = (ConstraintLayout)convertView.findViewById(R.id.picker_goright);

		logo_background = (ImageView)convertView.findViewById(R.id.mediacenter_background_logo);
		mce.setPickerNavElements(picker_goleft, picker_goright, logo_background);


		//initialize all the Widgets:
		mce.initialize();
	}

	/**
	 * The constructor only stores the view and a weak reference to its context. Everything else is
	 * set up in setCurrentItem.
	 */
	public MediacenterViewHolder(View convertView) {
        super(convertView);
        this.contextRef = new WeakReference<>(convertView.getContext());
		this.convertView = convertView;
    }

	@Override
	public void on_attach() {

	}

	@Override
	public void on_detach() {

	}

	@Override
	public void on_reload() {

	}

	@Override
	public void translate(boolean language_changed) {

	}

	@Override
	public void on_data_received_after_display(DeferredData data) {

	}
}
