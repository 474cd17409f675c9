/*
 * A list entry for a category widget: a title plus four lists set together by populateData.
 * getListType returns the category widget constant, which tells this entry apart from other
 * ListObject entries.
 */
package android.russmedia.com.newsportalapps_v3.dataobjects;

import java.util.ArrayList;

public class CategoryWidget extends ListObject {

	private String title;
	private ArrayList<String> titleList;
	private ArrayList<String> urlList;
	private ArrayList<String> svgList;
	private ArrayList<String> trackingList;


	/**
	 * The lists are stored without copying. The setters below each replace one list and leave the
	 * others alone, so keeping the lists the same length is up to the caller.
	 */
	public void populateData(String title, ArrayList<String> urls, ArrayList<String> svgs, ArrayList<String> titleArray, ArrayList<String> trackingList) {
		this.title = title;
		urlList = urls;
		svgList = svgs;
		titleList = titleArray;
		this.trackingList = trackingList;
	}

	public String getTitle() {
		return title;
	}

	public ArrayList<String> getTitleList() {
		return titleList;
	}

	public ArrayList<String> getUrlList() {
		return urlList;
	}


	@Override
	public int getListType() {
		return List_Type_Category_Widget;
	}

	public void setUrlList(ArrayList<String> urlList) {
		this.urlList = urlList;
	}

	public ArrayList<String> getSvgList() {
		return svgList;
	}

	public void setSvgList(ArrayList<String> svgList) {
		this.svgList = svgList;
	}

	public ArrayList<String> getTrackingList() {
		return trackingList;
	}

	public void setTrackingList(ArrayList<String> trackingList) {
		this.trackingList = trackingList;
	}
}
