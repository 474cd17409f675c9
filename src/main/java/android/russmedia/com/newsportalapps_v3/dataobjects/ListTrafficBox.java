package android.russmedia.com.newsportalapps_v3.dataobjects;

/**
 * Traffic summary box: the number of current traffic events, loaded from the datasource URL, and
 * the page a tap opens.
 */
public class ListTrafficBox extends ListObject {

    /**
     * The page a tap opens is read directly from this public field.
     */
    public String click_url;
    private String datasource;

    public ListTrafficBox(String click_url, String datasource) {
        this.click_url = click_url;
        this.datasource = datasource;
    }

    /**
     * Absolute URL answering {"events": [...]}.
     */
    public String getDatasource() {
        return datasource;
    }

    @Override
    public int getListType() {
        // This list type selects the traffic box row.
        return List_Type_TrafficBox;
    }
}
