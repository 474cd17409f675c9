package android.russmedia.com.newsportalapps_v3.activities;

import android.os.Bundle;
import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.dataobjects.MediaSliderItem;
import android.russmedia.com.newsportalapps_v3.helper.JsonParser;
import android.russmedia.com.newsportalapps_v3.intelligence.ApiCommunicator;
import android.russmedia.com.newsportalapps_v3.misc.ImageSliderAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Image gallery, one picture per page, starting at "page_nr". The gallery comes as "json" or is
 * fetched from the api by "galleryid"; "showAds" keeps the gallery's ad entries.
 */
public class ActivityGallery extends RMActivity {

    private final String TAG = "ActivityGallery";
    private TextView galleryTitle;
    private RecyclerView galleryImages;
    private int page_nr;
    private boolean showAds;

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        set_actionbar("", 0);
        galleryTitle = findViewById(R.id.gallery_title);
        galleryImages = findViewById(R.id.gallery_images);
        galleryImages.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Makes the horizontal list settle on one picture at a time.
        new PagerSnapHelper().attachToRecyclerView(galleryImages);

        // A position in the built item list; 0 is the first picture.
        page_nr = getIntent().getIntExtra("page_nr", 0);
        showAds = getIntent().getBooleanExtra("showAds", false);
        String json = getIntent().getStringExtra("json");
        if (json != null) {
            showGallery(JsonParser.JSONObject(json));
        } else {
            // The answer arrives in apiResponseReceived as GET_JSON.
            ApiCommunicator.get_json(this, getString(R.string.url_api_gallery) + getGalleryId());
        }
    }

    /**
     * The gallery fetched when no json is given.
     */
    protected String getGalleryId() {
        // ActivityGirls overrides this with a fixed id.
        return getIntent().getStringExtra("galleryid");
    }

    @Override
    public void apiResponseReceived(String response, int tag) {
        if (tag == ApiCommunicator.GET_JSON) {
            showGallery(JsonParser.JSONObject(response));
        }
    }

    /**
     * A gallery document has a "title" and a "gallery" array; any other object is shown as a
     * gallery of that one picture. A gallery without pictures leaves a notice.
     */
    private void showGallery(JSONObject json) {
        JSONArray gallery = JsonParser.getJSONArray(json, "gallery");
        if (gallery == null && json != null) {
            gallery = new JSONArray().put(json);
        }
        // showAds decides whether the gallery's ad entries stay in the list.
        ArrayList<MediaSliderItem> items = UtilsGallery.genMediaSliderItemArrayList(gallery, null, this, showAds, false);
        if (items == null || items.isEmpty()) {
            galleryTitle.setText("Die Galerie konnte nicht geladen werden.");
            return;
        }
        // The title is set only once pictures exist; for a single-picture object it is that
        // object's own "title".
        galleryTitle.setText(JsonParser.getString(json, "title"));
        galleryImages.setAdapter(new ImageSliderAdapter(items, this, null, true, true));
        // Scrolled only after the adapter is set, so the target position exists.
        galleryImages.scrollToPosition(page_nr);
    }

    @Override
    public void navigateTo(String url, String view_type, String tracking, int design) {
        navigateTo(url, view_type, tracking, design, null, 0);
    }
}
