/*
 * Drives a half-circle gauge for a live visitor count. set_values filters a reading, turns it into
 * a percentage and rotates a needle and a filling image to match, while setVisitors writes the
 * count into a text view. The view references come from setImageViews, setChartbeatItems and
 * set_visitors, and all of them must be set before values arrive, because setVisible checks only
 * the needle and the filling. current_degrees carries the needle angle from one animation to the
 * next.
 */
package android.russmedia.com.newsportalapps_v3.dataobjects;

import android.russmedia.com.newsportalapps_v3.helper.Utils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ChartbeatItem extends ListObject {

	private String datasource;
	private int visitors = 0;
	private boolean initialized = false;

	/**
	 * Parsed in the constructor from datasource; at 0 the percentage passed to set_values is used
	 * as it is.
	 */
	private int set_maxValue = 0;
	private int count = 0;


	// 1% on the fuel-meter equals 1.8 degrees of the needle
	// linear function --> 180/100 --> 1.8

	private String title;
	private ImageView chartbeat_background;
	private ImageView chartbeat_filling;
	private ImageView chartbeat_needle;

	private TextView tv_title;
	private TextView tv_visitors;
	private ProgressBar loading;

	private int percentage;

	private int minValidValue;
	private int maxValidValue;


	/**
	 * The last reading whose values were both nonzero, replayed when a later reading contains a
	 * zero.
	 */
	int lastPercentage = 0;
	int lastVisitors = 0;

	/**
	 * -90 is the needle angle for 0% and 90 the angle for 100%.
	 */
	Float current_degrees = -90.0f;
	private String subtitle;
	private RelativeLayout layout;

	private java.text.DecimalFormat formatter;


	public ChartbeatItem(String title, String subtitle, String datasource, int minValidValue, int maxValidValue) {
		this.title = title;
		this.subtitle = subtitle;
		this.datasource = datasource;

		this.minValidValue = minValidValue;
		this.maxValidValue = maxValidValue;

		formatter = new java.text.DecimalFormat("#,###");
		java.text.DecimalFormatSymbols otherSymbols = java.text.DecimalFormatSymbols.getInstance();
		otherSymbols.setDecimalSeparator(',');
		formatter.setDecimalFormatSymbols(otherSymbols);

		try {
			// Takes the piece after the first "=", e.g. "x?max=5000" gives 5000; a datasource with
			// no "=" or with a non-number leaves 0 because the exception is ignored.
			set_maxValue = Integer.valueOf(datasource.split("=")[1]);
		} catch (Exception e) {
		}
	}


	public void setVisible() {
		if (chartbeat_needle != null && chartbeat_filling != null) {
			layout.setVisibility(View.VISIBLE);
			chartbeat_needle.setVisibility(View.VISIBLE);
			chartbeat_filling.setVisibility(View.VISIBLE);
			chartbeat_background.setVisibility(View.VISIBLE);
			tv_visitors.setVisibility(View.VISIBLE);
			tv_title.setVisibility(View.VISIBLE);
			loading.setVisibility(View.INVISIBLE);
		}
	}


	public void setPercentage(int percent) {
		// Only the upper bound is clamped.
		if (percent > 100) {
			percent = 100;
		}
		if (chartbeat_needle != null && chartbeat_filling != null) {
			setVisible();
			// For example, 25 gives 45 degrees, so the filling ends at -135 and the needle at -45.
			float degrees = percent * 1.8f;

			// rotates from the previous value (current_degrees) to the new one
			animateFilling(degrees - 180.0f, 1000);
			// Must come after animateFilling, which reads current_degrees before this call
			// overwrites it.
			animateNeedle(degrees - 90.0f, 1000);
		}
	}

	public void set_values(int visitors, int percentage) {
		// The range check applies only when neither bound is -1; a reading out of range is dropped
		// without changing any state.
		if (minValidValue != -1 && maxValidValue != -1) {
			if (minValidValue > visitors || visitors > maxValidValue) {
				return;
			}
		}
		this.visitors = visitors;
		this.percentage = percentage;
		if (percentage != 0 && visitors != 0) {
			if (set_maxValue != 0) {
				// With a max, the percentage comes from visitors and is truncated, e.g. 1250 of
				// 5000 gives 25.
				this.percentage = (int) (((double) visitors / (double) set_maxValue) * 100);
			}
			setPercentage(this.percentage);
			setVisitors(visitors);
			lastPercentage = this.percentage;
			lastVisitors = visitors;
		} else if (lastVisitors != 0 && lastPercentage != 0) {
			setPercentage(lastPercentage);
			setVisitors(lastVisitors);
		}
	}


	public void setVisitors(int visitors) {
		if (tv_visitors != null && visitors != 0) {
			String visitor_string = "";
			// Counts below 1000 are shown as plain digits; a count of zero leaves the text
			// unchanged.
			if (visitors >= 1000) {
				visitor_string = Utils.setThousandsSeperator(visitors, ".");
			} else {
				visitor_string += visitors;
			}
			tv_visitors.setText(visitor_string);
		}
	}

	public String get_title() {
		return title;
	}

	public String get_subtitle() {
		return subtitle;
	}

	public void setImageViews(ImageView background, ImageView filling, ImageView needle) {
		chartbeat_background = background;
		chartbeat_filling = filling;
		chartbeat_needle = needle;
	}

	public void setChartbeatItems(ProgressBar loading, TextView title, RelativeLayout relativeLayout) {
		tv_title = title;
		this.loading = loading;
		layout = relativeLayout;
	}


	public void set_visitors(TextView visitors) {
		tv_visitors = visitors;
		setVisitors(this.visitors);
	}


	/**
	 * Animates the needle of the fuel meter from its current angle to the given one.
	 * Takes also the duration of the animation in ms
	 **/
	public void animateNeedle(float end, int duration) {
		rotationAnimation(chartbeat_needle, current_degrees, end, duration);
		current_degrees = end;
	}

	public void animateNeedle(float begin, float end, int duration) {
		rotationAnimation(chartbeat_needle, begin, end, duration);
		current_degrees = end;
	}

	public void animateFilling(float end, int duration) {
		// Starts 90 degrees behind the needle's current angle, so the filling moves in step with
		// the needle.
		rotationAnimation(chartbeat_filling, current_degrees - 90.0f, end, duration);

	}


	public void rotationAnimation(ImageView view, float start, float end, int duration) {
		// The pivot sits at the horizontal center and the bottom edge, so the image swings around
		// its base. fillAfter keeps the end angle, so the next animation starts where this one
		// stopped.
		RotateAnimation animate = new RotateAnimation(start, end, RotateAnimation.RELATIVE_TO_SELF,
				.5f, RotateAnimation.RELATIVE_TO_SELF, 1.0f);
		animate.setDuration(duration);
		animate.setFillAfter(true);
		animate.setInterpolator(new LinearInterpolator());
		view.startAnimation(animate);
	}

	public String getDatasource() {
		return datasource;
	}

	@Override
	public int getListType() {
		return List_Type_Chartbeat;
	}
}
