/*
 * Holds the bottom bar's labels and icons as two lists read by the same index, plus an optional
 * special item given by a title, an icon and a url. The two-list constructor leaves the special
 * item fields null until their setters run. The lists are final and stored as passed, so the
 * caller's later changes to them show through the getters.
 */
package android.russmedia.com.newsportalapps_v3.dataobjects;

import java.util.ArrayList;

public class BottomBarConfig {

	private final ArrayList<String> iconConfig;
	private final ArrayList<String> textConfig;
	private String specialItemTitle;
	private String specialItemIcon;
	private String specialItemUrl;


	public BottomBarConfig(ArrayList<String> textConfig, ArrayList<String> iconConfig){
		this.iconConfig = iconConfig;
		this.textConfig = textConfig;
	}

	public BottomBarConfig(ArrayList<String> textConfig, ArrayList<String> iconConfig, String specialItemTitle,
						   String specialItemIcon, String specialItemUrl){
		this.iconConfig = iconConfig;
		this.textConfig = textConfig;
		this.specialItemTitle = specialItemTitle;
		this.specialItemIcon = specialItemIcon;
		this.specialItemUrl = specialItemUrl;
	}

	public ArrayList<String> getIconConfigArray(){
		return iconConfig;
	}

	public ArrayList<String> getTextConfigArray(){
		return textConfig;
	}

	public String getSpecialItemTitle() {
		return specialItemTitle;
	}

	public void setSpecialItemTitle(String specialItemTitle) {
		this.specialItemTitle = specialItemTitle;
	}

	public String getSpecialItemIcon() {
		return specialItemIcon;
	}

	public void setSpecialItemIcon(String specialItemIcon) {
		this.specialItemIcon = specialItemIcon;
	}

	public String getSpecialItemUrl() {
		return specialItemUrl;
	}

	public void setSpecialItemUrl(String specialItemUrl) {
		this.specialItemUrl = specialItemUrl;
	}

}
