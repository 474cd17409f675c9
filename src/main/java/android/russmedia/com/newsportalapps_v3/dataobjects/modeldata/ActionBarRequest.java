package android.russmedia.com.newsportalapps_v3.dataobjects.modeldata;

/**
 * A fragment's request for the activity's action bar.
 */
public class ActionBarRequest {

    /**
     * All fields are final, so a request posted to the model cannot change afterwards.
     */
    private final int navigationType;
    private final String title;
    private final int design;
    private final int menuIconRes;
    private final int pageNr;

    /**
     * @param menuIconRes drawable of the menu icon, or -1 for none
     * @param pageNr the pager page asking, so only the shown page changes the bar
     */
    public ActionBarRequest(int navigationType, String title, int design, int menuIconRes, int pageNr) {
        this.navigationType = navigationType;
        this.title = title;
        this.design = design;
        this.menuIconRes = menuIconRes;
        this.pageNr = pageNr;
    }

    public int getNavigationType() {
        return navigationType;
    }

    public String getTitle() {
        return title;
    }

    public int getDesign() {
        return design;
    }

    public int getMenuIconRes() {
        return menuIconRes;
    }

    public int getPageNr() {
        return pageNr;
    }
}
