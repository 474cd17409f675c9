/*
 * Holds one traffic report for a list row. Text fields are stored unchanged, while the constructor
 * converts the numeric severity to a color resource through severity_color_mapping, falling back
 * to R.color.white. The static icon_mapping and country_mapping tables map icon ids and country
 * codes to drawables for callers to look up; the item itself keeps icon and country as passed.
 */
package android.russmedia.com.newsportalapps_v3.dataobjects;

import android.russmedia.com.newsportalapps_v3.R;

import java.util.HashMap;

public class ListTrafficItem extends ListObject {
    private String title = null, from = null, to = null, length = null,
	    delay = null, country = null, road = null;
    private int icon = 0, severityColor = 0, severity = 0;

    /**
     * Raw map with boxed Integer keys 1 to 3; an int lookup autoboxes to Integer and matches, but
     * a Long or String key would find nothing.
     */
    public static final HashMap severity_color_mapping = new HashMap();
    static {
	severity_color_mapping.put(1, R.color.traffic_light_delay);
	severity_color_mapping.put(2, R.color.traffic_medium_delay);
	severity_color_mapping.put(3, R.color.traffic_long_delay);
    }

    public static final HashMap icon_mapping = new HashMap();
    static {
	icon_mapping.put(7, R.drawable.traffic_closed);
	icon_mapping.put(8, R.drawable.traffic_block);
	icon_mapping.put(9, R.drawable.traffic_roadworks);
    }

    public static final HashMap country_mapping = new HashMap();
    static {
	// Keys are case-sensitive country codes, so "ch" finds no entry where "CH" does.
	country_mapping.put("A", R.drawable.traffic_countrysign_a);
	country_mapping.put("D", R.drawable.traffic_countrysign_d);
	country_mapping.put("CH", R.drawable.traffic_countrysign_ch);
	country_mapping.put("CZ", R.drawable.traffic_countrysign_cz);
	country_mapping.put("FL", R.drawable.traffic_countrysign_fl);
	country_mapping.put("I", R.drawable.traffic_countrysign_i);
    }

    public ListTrafficItem(String title, String from, String to,
	    String length, String delay, int icon_id, int severity,
	    String country, String road) {
	this.title = title;
	this.from = from;
	this.to = to;
	this.length = length;
	this.delay = delay;
	this.icon = icon_id;
	this.severity = severity;
	this.severityColor = getColor(severity);
	this.country = country;
	this.road = road;
    }

    /**
     * Return color from severity
     */
    private int getColor(int severity) {
	// Severity 2 yields traffic_medium_delay; severity 0, 4 or any negative value finds no entry
	// and yields white.
	if (severity_color_mapping.get(severity) != null) {
	    // The raw map returns Object, hence the cast to Integer before unboxing to int.
	    return (Integer) severity_color_mapping.get(severity);
	}
	return R.color.white;
    }

    public String getTitle() {
	return title;
    }

    public String getFrom() {
	return from;
    }

    public String getTo() {
	return to;
    }

    public String getLength() {
	return length;
    }

    public String getDelay() {
	return delay;
    }

    public int getIcon() {
	return icon;
    }

    public int getSeverityColor() {
	return severityColor;
    }

    public int getSeverity() {
	return severity;
    }

    public String getCountry() {
	return country;
    }

    public String getRoad() {
	return road;
    }

    @Override
    public int getListType() {
	return ListObject.List_Type_Traffic;
    }
}
