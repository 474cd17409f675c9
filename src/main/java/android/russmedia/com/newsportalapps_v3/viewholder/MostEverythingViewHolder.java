/*
 * Connects a most-read and most-commented block to its MostEverythingElement. Each bind looks up
 * the list container, two tab labels with their layouts, the left and right selector views and a
 * bottom line. It then gives the element the activity, the row and list, and the tab views, and
 * calls showData so the element fills the list. The activity and a design value come from the
 * constructor, and design is only stored.
 */
package android.russmedia.com.newsportalapps_v3.viewholder;

import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.activities.RMActivity;
import android.russmedia.com.newsportalapps_v3.dataobjects.DeferredData;
import android.russmedia.com.newsportalapps_v3.dataobjects.ListObject;
import android.russmedia.com.newsportalapps_v3.dataobjects.MostEverythingElement;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

public class MostEverythingViewHolder extends RecyclerView.ViewHolder implements RMRVViewHolder {

	ListObject lo;

	public View convertView;
	public LinearLayout list;

	public TextView mostCommented;
	public TextView mostRead;

	public ConstraintLayout mostCommented_layout;
	public ConstraintLayout mostRead_layout;

	public View rightSelector;
	public View leftSelector;

	public View mostBottomGreyLine;

	public RMActivity act;

	private int design;

	@Override
	public void setCurrentItem(int posiition, ListObject lo)
	{

		// Keeps the bound item. The cast on the next line requires it to be a
		// MostEverythingElement.
		this.lo = lo;
		MostEverythingElement me = (MostEverythingElement)lo;

		list = (LinearLayout) convertView.findViewById(R.id.mostread_everything_list);

		mostRead = (TextView)convertView.findViewById(R.id.most_everything_mostread);
		mostCommented = (TextView)convertView.findViewById(R.id.most_everything_mostcommented);

		mostRead_layout = (ConstraintLayout)convertView.findViewById(R.id.most_everything_mostread_layout);
		mostCommented_layout = (ConstraintLayout)convertView.findViewById(R.id.most_everything_mostcommented_layout);

		leftSelector = (View)convertView.findViewById(R.id.selectorViewLeftMost);
		rightSelector = (View)convertView.findViewById(R.id.selectorViewRightMost);

		mostBottomGreyLine = (View)convertView.findViewById(R.id.mostBottomGreyLine);

		// The element receives the activity and all views before showData is called on it.
		me.setAct(act);
		me.setViews(convertView, list);

		me.setTabElements(mostRead, mostCommented, mostRead_layout, mostCommented_layout, leftSelector, rightSelector);

		me.showData();



	}

	/**
	 * The activity passed here is handed to the bound element on every bind.
	 */
	public MostEverythingViewHolder(View convertView, RMActivity act, int design) {
		super(convertView);
		this.convertView = convertView;
		this.act = act;
		this.design = design;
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
