/*
 * Pager page that loads one URL into a WebView, which is inflated once and kept for the fragment's
 * lifetime. newInstance packs the URL, page number, config JSON text and search-field flag into
 * arguments, onCreate reads them back, and onCreateView starts the first load. reloadFragment
 * swaps in a URL behind the spinner until the web view client hides it, and back presses walk the
 * page history. The list callbacks of RMFragment are empty, so the page reaches its activity only
 * through tracking events on EventModel and title requests on ActionBarModel.
 */
package android.russmedia.com.newsportalapps_v3.fragments;

import android.os.Bundle;
import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.activities.RMActivity;
import android.russmedia.com.newsportalapps_v3.dataobjects.ListObject;
import android.russmedia.com.newsportalapps_v3.dataobjects.RMListData;
import android.russmedia.com.newsportalapps_v3.dataobjects.modeldata.ActionBarRequest;
import android.russmedia.com.newsportalapps_v3.dataobjects.modeldata.EventData;
import android.russmedia.com.newsportalapps_v3.helper.GifImageView;
import android.russmedia.com.newsportalapps_v3.helper.JsonParser;
import android.russmedia.com.newsportalapps_v3.helper.Utils;
import android.russmedia.com.newsportalapps_v3.models.ActionBarModel;
import android.russmedia.com.newsportalapps_v3.models.EventModel;
import android.russmedia.com.newsportalapps_v3.webclients.ArticleDetailViewClient;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.lifecycle.ViewModelProviders;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Pager page that shows a web page (the weather page and list pages that are not served by the
 * API). Only tracking and the action bar go through the shared models; the web view does the rest.
 */
public class WebviewFragment extends RMFragment {

    private String url = null;
    private View view = null;
    private WebView webView;
    private GifImageView progress;
    private EventModel eventModel;
    private ActionBarModel actionBarModel;
    private String nav_title = null;
    /**
     * Whether a tracking event was sent since the page last gained focus; onFragmentFocused clears
     * it.
     */
    private boolean tracked = false;

    // Newly created instance of webview fragment
    public static WebviewFragment newInstance(String url, int page_nr, String config, boolean hasSearchField) {
        WebviewFragment fragment = new WebviewFragment();
        // The page number is set right away as well as stored in the arguments, so it is known
        // before onCreate; onCreate sets it again from the arguments when the fragment is
        // recreated.
        fragment.setPage(page_nr);

        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("hasSearchField", hasSearchField);
        bundle.putInt("page_nr", page_nr);
        bundle.putString("config", config);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // The arguments must exist, so the fragment has to be built through newInstance.
        url = args.getString("url", null);
        setHasSearchField(args.getBoolean("hasSearchField", false));
        setPage(args.getInt("page_nr"));
        String jsonString = args.getString("config");
        if (jsonString != null) {
            // Writes the inherited config field; without config text that field keeps its previous
            // value.
            config = JsonParser.JSONObject(jsonString);
        }
        // Action bar title from the config's title key, sent on each focus in onFragmentFocused.
        nav_title = JsonParser.getString(config, "title");
        // The web page with a search field is the weather page: a place found there reloads it
        // (RMActivity.navigateTo), which it does only for Weather pages.
        set_page_type(hasSearchField() ? Page.Weather : Page.Webview);
    }

    @Override
    public void initObservers() {
        // Both models come from the activity's ViewModel store, so all fragments of the activity
        // share the same instances; track and onFragmentFocused post their requests to them.
        actionBarModel = ViewModelProviders.of(getActivity()).get(ActionBarModel.class);
        eventModel = ViewModelProviders.of(getActivity()).get(EventModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflated once, so the page and its history survive view recreation in the pager
        if (view == null) {
            view = inflater.inflate(R.layout.fr_webview, container, false);
            // Each instance gets its own id instead of the layout's id, so several web pages in
            // one pager never share an id.
            view.setId(View.generateViewId());
            progress = view.findViewById(R.id.progressBarWebview);
            progress.setGifImageResource(R.drawable.loading_spinner);
            webView = view.findViewById(R.id.fragmentWebview);
            // App-wide WebView settings are applied before any URL is loaded.
            Utils.processWebViewSettings(getContext(), webView);
            // the client hides the load indicator when the page starts
            webView.setWebViewClient(new ArticleDetailViewClient((RMActivity) getActivity(), getDesign(), null, this, false));
            // With no URL, the view stays empty until reloadFragment supplies one.
            if (url != null) {
                webView.loadUrl(url);
            }
        }
        return view;
    }

    @Override
    public void loadmore() {
    }

    @Override
    public void dataReceived(RMListData listData, boolean dataFromUI) {
    }

    @Override
    public void scrollToTop() {
        // webView is null until onCreateView has run; until then the call does nothing.
        if (webView != null) webView.scrollTo(0, 0);
    }

    @Override
    public void navigateTo(String url, String timestamp, String caller) {
    }

    @Override
    public void reloadFragment(String newUrl) {
        // A null newUrl keeps the current URL, so reloadFragment(null) reloads the page already
        // shown.
        if (newUrl != null) this.url = newUrl;
        // Before the view exists, the new URL is only stored, and onCreateView loads it later.
        if (webView != null && this.url != null) {
            // The web view stays hidden behind the spinner until the client calls
            // hideLoadIndicator.
            showLoadIndicator();
            webView.loadUrl(this.url);
        }
    }

    @Override
    public void showLoadIndicator() {
        if (progress != null && webView != null) {
            progress.setVisibility(View.VISIBLE);
            progress.setGifImageResource(R.drawable.loading_spinner);
            webView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideLoadIndicator() {
        if (progress != null && webView != null) {
            progress.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Back goes back in the page's history first.
     */
    @Override
    public boolean onBackPressed() {
        // Returning true tells the caller the press was used for a history step; false lets the
        // caller handle back itself.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void insertLoadMore(ArrayList<ListObject> newItems) {
    }

    @Override
    public void dataChanged() {
    }

    @Override
    public void track(JSONObject new_config) {
        // Nothing is tracked while the fragment is detached, because getResources below needs an
        // attached fragment.
        if (!isAdded()) return;
        if (new_config != null) {
            // A new config replaces the stored one, so later track calls without an argument send
            // it.
            config = new_config;
        }
        if (config != null) {
            // with track_once, one event per focus
            if (!getResources().getBoolean(R.bool.track_once) || !tracked) {
                // Event type 2 sends the config as JSON text to the activity through the shared
                // EventModel, tagged with this page's number.
                eventModel.setRequest(new EventData(getPage(), 2, config.toString()));
                tracked = true;
            }
        }
    }

    @Override
    public void jsonReceived(JSONObject jsonObject, int what) {
    }

    @Override
    public void onFragmentFocused() {
        // Clearing the flag lets the first track call after this focus send an event.
        tracked = false;
        // Focus can arrive before initObservers has run; in that case no action bar request is
        // sent.
        if (actionBarModel == null) return;
        // Navigation type 0 is used for the first pager page and 1 for every other page; for
        // example, page 3 requests type 1 with this page's title, design and menu icon.
        ActionBarRequest alb = new ActionBarRequest(getPage() == 0 ? 0 : 1, nav_title, getDesign(), getMenuIcon(), getPage());
        actionBarModel.setRequest(alb);
    }
}
