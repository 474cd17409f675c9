/*
 * Holds a sponsor title and two string lists for a static sponsored list entry. populateData
 * stores the given list references directly, and getListType marks the entry as the
 * static-sponsored type.
 */
package android.russmedia.com.newsportalapps_v3.dataobjects;

import java.util.ArrayList;

import org.json.JSONObject;

public class StaticSponsored extends ListObject{

    private String titleSponsor;
    private ArrayList<String> urlList;
    private ArrayList<String> svgList;

    public StaticSponsored(){}

    public void populateData(String titleSponsor, ArrayList<String> urlList, ArrayList<String> svgList){
        this.titleSponsor = titleSponsor;
        this.urlList = urlList;
        this.svgList = svgList;
    }

    public String getTitleSponsor() {
        return titleSponsor;
    }

    public void setTitleSponsor(String titleSponsor) {
        this.titleSponsor = titleSponsor;
    }

    public ArrayList<String> getUrlList() {
        return urlList;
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

    @Override
    public int getListType() {
        return List_Type_Sponsored_Static;
    }

    public void processData(JSONObject item) {

    }
}
