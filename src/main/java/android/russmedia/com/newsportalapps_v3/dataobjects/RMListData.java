package android.russmedia.com.newsportalapps_v3.dataobjects;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

/**
 * A parsed list page: its config and the list objects in display order.
 */
public class RMListData {

    private JSONObject config;
    private ArrayList<ListObject> listData;

    public RMListData(JSONObject config, ArrayList<ListObject> listData) {
        this.config = config;
        this.listData = listData;
    }

    public JSONObject get_config() {
        return config;
    }

    public ArrayList<ListObject> get_list_data() {
        return listData;
    }

    /**
     * Sort key "date" puts the news teasers newest first, in the slots news teasers held; other
     * list objects keep their places. Other keys leave the order as it is.
     */
    public void sort(String sortKey) {
        if (!"date".equals(sortKey)) {
            return;
        }
        ArrayList<ListNews> news = new ArrayList<>();
        for (ListObject lo : listData) {
            if (lo instanceof ListNews) news.add((ListNews) lo);
        }
        // Dates are compared as strings in descending order, so they must sort correctly as text.
        // A null date becomes the text "null" and is compared as that, without an exception. The
        // sort is stable, so equal dates keep their relative order.
        Collections.sort(news, (a, b) -> String.valueOf(b.get_date()).compareTo(String.valueOf(a.get_date())));
        int n = 0;
        for (int i = 0; i < listData.size(); i++) {
            // The slot count equals the size of news, so n never runs past it.
            if (listData.get(i) instanceof ListNews) listData.set(i, news.get(n++));
        }
    }
}
