/*
 * Shows the app's navigation menu as a full-screen activity and hands the user's choice back to
 * the activity that opened it. onCreate loads the "menu" entries from the app config, drops the
 * locate entry on devices without GPS, rebuilds headline entries, and binds the list to an
 * ArrayAdapter whose getView picks a row layout by item type. A tap copies the row's view tags
 * into the result Intent and finishes. A search-field row drives a live search: two or more
 * characters send an API request whose reply, in apiResponseReceived, replaces the list with hits.
 * One character shows cached former picks, and clearing the field restores the saved menu.
 * search_term, search_field and the searchresult_* fields are set while rows are drawn and read by
 * the search and history methods.
 */
package android.russmedia.com.newsportalapps_v3.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.dataobjects.MenuItem;
import android.russmedia.com.newsportalapps_v3.dataobjects.PagerItemConfig;
import android.russmedia.com.newsportalapps_v3.dataobjects.SharedPreferencesCache;
import android.russmedia.com.newsportalapps_v3.dataobjects.User;
import android.russmedia.com.newsportalapps_v3.helper.RMAlertDialog;
import android.russmedia.com.newsportalapps_v3.helper.Utils;
import android.russmedia.com.newsportalapps_v3.intelligence.ApiCommunicator;
import android.russmedia.com.newsportalapps_v3.misc.NonScrollListView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the RMActivity hooks it needs: getTag, navigateTo and setMenuItemSelected are empty
 * here, set_actionbar builds the custom bar, and apiResponseReceived receives replies to the
 * requests sent by do_search.
 */
public class ActivityMenu extends RMActivity {

    private TextView menu_home;
    private TextView menu_wetter;
    private TextView menu_laendleckicker;
    private ConstraintLayout menuTabBar;
    private TextView menu_einstellungen;
    private ImageView menu_einstellungen_img;
    /**
     * Holds the login and logout titles that generateLoginMenuItem passes into loginItem.
     */
    HashMap<String, String> loginItem_hm = new HashMap<>();
    /**
     * Read once in onCreate, before set_actionbar runs; the four action bar login handlers use
     * this value, while onResume and the settings tab ask User.isUserLoggedin on each click.
     */
    Boolean userLoggedIn = false;
    /**
     * Supplies the url, view type and title that requestUsernameClick returns as the result when a
     * logged-out user taps a login control.
     */
    MenuItem loginItem;

    public void setMenuItemSelected(int pos) {}

    @Override
    public String getTag() {return null;}

    @Override
    public void navigateTo(String url, String view_type, String tracking, int design) {}
    /**
     * SharedPreferences key for the search history, set by set_searchtype when the search-field
     * row is drawn; add_to_cache and get_from_cache both read it.
     */
    private String search_key = null;
    /**
     * Latest text of the search field, written by its TextWatcher; it stays null until the first
     * change. getView writes it back into each new field view, and apiResponseReceived uses it to
     * drop replies once fewer than two characters remain.
     */
    private String search_term = null;
    private int search_field_position = -1;
    /**
     * Set by a tap on the empty field; the next drawing of the field row requests focus and clears
     * it, because the history list that the tap shows re-inflates the field.
     */
    private boolean searchfield_touched = false;
    /**
     * Separates title and name inside one history entry, e.g. "Dornbirn/dornbirn".
     */
    private static final String DELIMITER = "/";
    /**
     * Replaced by the URL-encoded keyword in the search URL, and by the encoded hit in each result
     * URL.
     */
    public static final String PLACEHOLDER = "%%KEYWORD%%";
    /**
     * Cap on stored history entries; when five are stored, add_to_cache drops the oldest (index 0)
     * before appending.
     */
    static final int MAX_SEARCH_SUGGESTIONS = 5;
    private ArrayList<MenuItem> list_before_search = null;
    /**
     * Used only when service is null; onCreate sets service to "menu", so the cube menu branch is
     * not taken.
     */
    private int cube_position;

    private NonScrollListView menu_list_view = null;
    private ArrayAdapter<MenuItem> menuAdapter;
    private EditText searchText = null;
    private View searchView = null;
    private TextView hint = null;
    private String service;

    /**
     * searchresult_color, searchresult_fontColor and searchresult_url are filled from the
     * search-field item by set_searchresult_props; result rows are built only when all three are
     * non-null.
     */
    private String searchresult_color = null;
    private String searchresult_fontColor = null;
    private String searchresult_url = null;

    /**
     * The "searchfield" item captured in getView; each search or history list puts it first so the
     * field stays at the top.
     */
    private MenuItem search_field;
    private int design = 0;
    private Boolean hasGPS = true;

    /**
     * Order matters: the top tab TextViews must be looked up before set_actionbar and
     * write_topMenu_tags use them, and loginItem and userLoggedIn must be set before set_actionbar
     * wires the login handlers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        // The menu enters from the bottom while the activity beneath stays in place.
        overridePendingTransition(R.anim.bottom_in, R.anim.stay_in_place);
        View activityView = findViewById(android.R.id.content);
        activityView.setBackgroundColor(getAppConfig().getBaseColor());

        ImageView drawerLogoImageView = (ImageView) findViewById(R.id.drawerLogoImageView);
        // The logo and both cancel controls go through onBackPressed, which finishes without
        // setResult, so the caller receives RESULT_CANCELED and no menu data.
        drawerLogoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView drawerCancelTextView = (TextView) findViewById(R.id.drawerCancelTextView);
        drawerCancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView drawerCancelImageView = (ImageView) findViewById(R.id.drawerCancelImageView);
        drawerCancelImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Must run before set_actionbar, since requestUsernameClick reads loginItem.
        generateLoginMenuItem();
        userLoggedIn = User.isUserLoggedin(this);

        menu_home = (TextView) findViewById(R.id.menu_home_layout);
        menu_wetter = (TextView) findViewById(R.id.menu_wetter_layout);
        menu_laendleckicker = (TextView) findViewById(R.id.menu_video_layout);
        menu_einstellungen = (TextView) findViewById(R.id.menu_einstellungen);
        menuTabBar = ((ConstraintLayout) findViewById(R.id.menuTabBar));

        this.getIntent().getExtras();

        // With service fixed to "menu", the check below always takes the non-cube branch.
        cube_position = 0;
        design = 0;
        service = "menu";

        getResources().getBoolean(R.bool.show_cubenav);
        set_actionbar(null, design);
        // requireNonNull throws if the activity has no support action bar; set_actionbar has
        // already called methods on it without a check.
        Objects.requireNonNull(getSupportActionBar()).hide();

        menu_list_view = findViewById(R.id.menu_items);
        // Lets the EditText inside the search-field row take focus instead of the list swallowing
        // it.
        menu_list_view.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        hint = findViewById(R.id.hint);

        // Wires the layout's own search EditText; getView later reassigns searchText to the field
        // inside the list row, so delete_search clears that one.
        handleSearchDrawer();

        ArrayList<MenuItem> arr_items = null;

        // Runs after set_actionbar, so the settings listener set here replaces any listener set
        // there for menu_einstellungen, while the url and view type tags set there remain.
        write_topMenu_tags();

        if (service != null) {
            arr_items = getAppConfig().getMenuConfig().getNonCubeMenu(service);
            Log.d("SERVICE", "DONE");
        } else {
            arr_items = getAppConfig().getMenuConfig().getCubeMenu(cube_position);
            Log.d("SERVICE", "CUBE");
        }

        for(int i= 0; i<arr_items.size(); i++){
            Log.d("ITEMXXY", arr_items.get(i).name.toString());
        }

        // Removes only the first "locateitem" entry, and only when the device reports no GPS.
        checkGPS(arr_items);
        // The snapshot is taken after checkGPS and before makeHeadlines changes arr_items. Clearing
        // the search field restores this snapshot, so the restored list holds the original
        // headline entries.
        list_before_search = (ArrayList<MenuItem>)arr_items.clone();

        // makeHeadlines edits arr_items in place and returns that same list. The ArrayAdapter
        // keeps this list as its storage, so adapter clear and addAll calls change menu_items too,
        // which keeps menu_items.get(pos) in getView in step with the adapter.
        ArrayList menu_items = makeHeadlines(arr_items);

        // Outer reference handed to UtilsMenu.getItemText from inside the anonymous adapter.
        final ActivityMenu that = this;

        // Inflates a new view on every call and ignores convertView. Layout choice goes by
        // item.type: searchfield, locateitem, menuheadline, menuitem with a listview or webview
        // icon, menuitemiconless, and the default row.
        menuAdapter = new ArrayAdapter<MenuItem>(this, R.layout.drawer_list_item, menu_items) {
            @Override
            public View getView(int pos, View convertView, ViewGroup parent) {

                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final MenuItem item = (MenuItem)menu_items.get(pos);

                // A null entry yields a null view for that position.
                if (item == null) {
                    return null;
                }

                View view_new = null;

                // Runs each time the field row is drawn: it records the item and its position,
                // sets searchtype and search_key from the item's view_type, and fills the result
                // properties once. Every text change rebuilds the list and so re-inflates this
                // row, which is why the text and focus are restored from fields.
                if (item.type.equals("searchfield")) {
                    final String search_url = item.url;

                    search_field = item;
                    search_field_position = pos;

                    set_searchtype(item.view_type);

                    searchView = inflater.inflate(R.layout.drawer_list_search, parent, false);

                    final ImageButton delete_searchterm = (ImageButton)searchView.findViewById(R.id.delete_searchterm);

                    searchText = (EditText) searchView.findViewById(R.id.search_view);
                    set_searchfield_props(searchView, search_field);
                    set_searchresult_props(item);

                    if (search_term != null) {
                        // The text is restored before the TextWatcher is attached below, so
                        // putting it back does not fire another search.
                        searchText.setText(search_term);
                        searchText.requestFocus();

                        // The delete button shows only while the field holds text.
                        if(search_term.length() == 0){
                            delete_searchterm.setVisibility(View.GONE);
                        }
                        else{
                            delete_searchterm.setVisibility(View.VISIBLE);
                        }
                    }

                    if (searchfield_touched) {
                        searchfield_touched = false;
                        searchText.requestFocus();
                    }


                    // Thresholds by length: typing "W" (1) shows former picks, "Wi" (2) sends a
                    // request, and removing every character restores the menu snapshot.
                    searchText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence chars, int start, int before, int count) {
                            int length = chars.length();
                            search_term = chars.toString();
                            if (length >= 2) {
                                do_search(chars, search_url);
                            }
                            else if(length == 0){
                                set_menuitems();
                            }
                            else {
                                add_former_search_results();
                            }
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                        @Override
                        public void afterTextChanged(Editable s) {}
                    });

                    // On ACTION_UP over an empty field it shows the history and marks the field
                    // for refocus. Returning false leaves the EditText's own touch handling, such
                    // as focus and cursor placement, intact.
                    searchText.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {

                            int eventaction = event.getAction();

                            if (search_term == null || search_term.equals("")) {
                                if (eventaction == MotionEvent.ACTION_UP) {
                                    add_former_search_results();
                                    searchfield_touched = true;
                                }
                            }

                            return false;
                        }

                    });

                    return(searchView);
                }

                if (item.type.equals("locateitem")) {
                    view_new = inflater.inflate(R.layout.drawer_list_locate, parent, false);
                    TextView link_text = (TextView) view_new.findViewById(R.id.locate_text);
                    link_text.setText(item.title);

                    // Once the search field has been drawn, the search result colour takes
                    // precedence over the locate item's own colour.
                    if (searchresult_color != null) {
                        view_new.setBackgroundColor(Color.parseColor(searchresult_color));
                    } else if (item.color != null) {
                        view_new.setBackgroundColor(Color.parseColor(item.color));
                    }

                    return(view_new);
                }
                else if(item.type.equals("menuheadline")){
                    view_new = inflater.inflate(R.layout.bs_menuheadline, parent, false);
                } else {
                    if (item.type.equals("menuitem") && item.view_type.equals("listview")) {

                        view_new = inflater.inflate(R.layout.bs_drawer_menuitem_listview, parent, false);

                        // fav_icon is compared with the string "null", not with null; an entry
                        // holding that string gets no icon. Any Glide failure is swallowed,
                        // leaving the row without an image.
                        if(!Objects.equals(item.fav_icon, "null")){
                            ImageView menuItemIconListView = (ImageView) view_new.findViewById(R.id.menuItemIconListView);
                            try {
                                Glide.with(getContext()).load(item.fav_icon).into(menuItemIconListView);
                            } catch (Exception e) {
                            }
                        }
                    }

                    else if(item.type.equals("menuitem") && item.view_type.equals("webview") && !Objects.equals(item.icon, "null")){
                        // Webview rows qualify when icon is not the string "null"; the image
                        // loaded into the row is fav_icon.
                        view_new = inflater.inflate(R.layout.bs_drawer_menuitem_listview, parent, false);

                        ImageView menuItemIconListView = (ImageView) view_new.findViewById(R.id.menuItemIconListView);
                        try {
                            Glide.with(getContext()).load(item.fav_icon).into(menuItemIconListView);
                        } catch (Exception e) {
                        }
                    }

                    else if (item.type.equals("menuitemiconless")) {
                        view_new = inflater.inflate(R.layout.bs_drawer_menuitem_iconless, parent, false);
                        Log.d("itemxxx", item.name.toString());
                    } else {
                        view_new = inflater.inflate(R.layout.drawer_list_item, parent, false);
                    }
                }

                // For one app name taken from the app_name resource, three section titles use the
                // title row layout instead of the layout chosen above.
                if(getString(R.string.app_name).equals("Kassel Live") && (item.title.equals("Social Media") || item.title.equals("Service") || item.title.equals("Stadtteile"))){
                    view_new = inflater.inflate(R.layout.drawer_list_item_title, parent, false);
                }

                // Every layout used from here on must contain link_text. The tags below carry what
                // selectItem reads back when the row is tapped; headline rows get them too but are
                // not handled on click.
                TextView link_text = (TextView) view_new.findViewById(R.id.link_text);
                link_text.setText(UtilsMenu.getItemText(that, item));
                view_new.setTag(R.string.menu_item_url_tag, item.url);
                view_new.setTag(R.string.menu_item_viewtype_tag, item.view_type);
                view_new.setTag(R.string.menu_item_title_tag, item.title);
                view_new.setTag(R.string.menu_item_viewtype_tracking, item.trackingMenuObject);

                if(item.trackingMenuObject != null){
                    Log.d("itemIsHere", item.trackingMenuObject.toString());
                }


                // design travels as a string tag and is sent back as a string extra.
                view_new.setTag(R.string.menu_item_design_tag, Integer.toString(design));

                return(view_new);
            }
        };

        menu_list_view.setAdapter(menuAdapter);

        menu_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView l, View v, int position, long id) {

                MenuItem selected = (MenuItem) l.getItemAtPosition(position);

                if (selected.type.equals("locateitem")) {
                    final Intent mIntent = new Intent();
                    mIntent.putExtra(getString(R.string.menu_item_locate_tag), true);
                    setResult(RESULT_OK, mIntent);
                    finish();
                    return;
                }

                if (selected.type.equals("searchitem")) {
                    add_to_cache(selected.title, selected.name);
                }


                if (selected.type.equals("menuitem") || selected.type.equals("searchitem") || selected.type.equals("loginitem") || selected.type.equals("menuitemiconless")) {
                    selectItem(v);
                }
            }
        });
    }

    /**
     * The IME Done action opens the web view with the text appended as typed, without URL
     * encoding, to the search article base URL; unlike the list's field, it sends no API request.
     */
    private void handleSearchDrawer(){

        searchText = (EditText)findViewById(R.id.search_view_edit_text);

        if (search_term != null) {
            searchText.setText(search_term);
            searchText.requestFocus();
        }

        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    Intent gotoSearchArtikel = new Intent(ActivityMenu.this, ActivityWebViewSimplified.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("urlToLoad", getString(R.string.bs_url_search_article) +v.getText().toString());
                    bundle.putInt("actionBarType", 0);
                    gotoSearchArtikel.putExtras(bundle);
                    startActivity(gotoSearchArtikel);
                    return true;
                }
                return false;
            }
        });
    }

    private void set_searchfield_props(View searchView, MenuItem item) {
    }

    /**
     * Fills the three result properties only while any is still null, so the first search field
     * seen sets them. The result URL becomes the versioned API base, which depends on the
     * "devApiActive" preference, followed by the item's search_result_url.
     */
    private void set_searchresult_props(MenuItem item) {

        if ((searchresult_color == null) || (searchresult_fontColor == null) || (searchresult_url == null)) {
            searchresult_color = item.color;
            searchresult_fontColor = item.font_color;
            searchresult_url = item.search_result_url;
            searchresult_url = Utils.get_versioned_url(this, getString(R.string.url_api_base), SharedPreferencesCache.getBoolean(this, "devApiActive", false)) + searchresult_url;
        }
    }

    /**
     * Setting empty text fires the field's TextWatcher with length 0, which restores the menu
     * snapshot.
     */
    public void delete_search(View sender){
        if(searchText != null) searchText.setText("");
    }

    /**
     * Re-reads the login state on every resume, so the label shows the user's name or the login
     * text after returning from the login or profile screen.
     */
    @Override
    public void onResume() {
        super.onResume();

        TextView drawerGoToAuthTextVIew = (TextView) findViewById(R.id.drawerGoToAuthTextVIew);

        drawerGoToAuthTextVIew.setText(getUserName());

        drawerGoToAuthTextVIew.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                if(User.isUserLoggedin(ActivityMenu.this)) {
                    Intent userDataIntent = new Intent(ActivityMenu.this, ActivityProfile.class);
                    startActivity(userDataIntent);
                }else{
                    startActivity(new Intent(ActivityMenu.this, ActivityLogin.class));
                }
            }
        });
    }

    /**
     * The positive button logs the user out and starts CubeActivity with FLAG_ACTIVITY_NEW_TASK;
     * the negative button only closes the dialog.
     */
    private void showLogoutAlert() {

        RMAlertDialog alert = new RMAlertDialog();
        alert.setHeadline("Abmelden");
        alert.setText("Möchtest du dich wirklich abmelden?");

        alert.setNegativeButton("Abbrechen");
        alert.setPositiveButton("Abmelden");

        alert.setPositiveListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                User.logout(ActivityMenu.this);
                Intent back_to_cube = new Intent(ActivityMenu.this, CubeActivity.class);
                back_to_cube.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(back_to_cube);
            }
        });

        alert.showDialog(ActivityMenu.this);
    }

    /**
     * Maps the field's view_type to a search type and history key: "weather" gives type 0 and key
     * "weather0", "news" gives type 1 and key "news1". Any other value leaves both unchanged, so
     * searchtype stays at its default 0.
     */
    private void set_searchtype(String service_name) {
        if (service_name.equals(STR_SEARCHTYPE_WEATHER)) {
            searchtype = SEARCHTYPE_WEATHER;
            search_key = "weather" + SEARCHTYPE_WEATHER;
        } else if (service_name.equals(STR_SEARCHTYPE_GEMEINDE)) {
            searchtype = SEARCHTYPE_GEMEINDE;
            search_key = "news" + SEARCHTYPE_GEMEINDE;
        }
    }

    public static final String STR_SEARCHTYPE_WEATHER = "weather";
    public static final String STR_SEARCHTYPE_GEMEINDE = "news";

    public static final int SEARCHTYPE_WEATHER = 0;
    public static final int SEARCHTYPE_GEMEINDE = 1;

    /**
     * Defaults to 0, which equals SEARCHTYPE_WEATHER until set_searchtype runs.
     */
    private int searchtype;


    private void radiofm1_no_api_hack() {
        getAppConfig().getMenuConfig().swap_entries();
    }

    /**
     * Keeps the history as a JSON array string under search_key. With five stored entries
     * ["A/a","B/b","C/c","D/d","E/e"], adding "F/f" stores ["B/b","C/c","D/d","E/e","F/f"]. A
     * duplicate entry or unparsable stored JSON leaves new_history null, so nothing is written.
     */
    private void add_to_cache(String selected_title, String selected_name) {
        String history = SharedPreferencesCache.getString(this, search_key, null);
        JSONArray new_history = null;
        String new_entry = selected_title + DELIMITER + selected_name;

        if (history == null) {
            new_history = new JSONArray();
            new_history.put(new_entry);
        } else {
            try {
                JSONArray history_arr = new JSONArray(history);

                if (!Utils.contains(new_entry, history_arr)) {
                    if (history_arr.length() < MAX_SEARCH_SUGGESTIONS) {
                        history_arr.put(new_entry);
                        new_history = history_arr;
                    } else {
                        new_history = new JSONArray();

                        for (int i = 0; i < history_arr.length(); i++) {
                            if (i > 0) {
                                new_history.put(history_arr.get(i));
                            }
                        }
                        new_history.put(new_entry);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if ((new_history != null) && (new_history.length() > 0)) {
            SharedPreferencesCache.putString(this, search_key, new_history.toString());
        }

    }

    /**
     * Returns null when nothing is stored under search_key or the stored text is not a JSON array.
     */
    private JSONArray get_from_cache() {
        String history = SharedPreferencesCache.getString(this, search_key, null);
        JSONArray history_arr = null;

        if (history != null) {
            try {
                history_arr = new JSONArray(history);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return history_arr;
    }

    /**
     * Prefixes the versioned API base unless the URL already starts with it, then puts the encoded
     * keyword in place of PLACEHOLDER. URLEncoder turns "St. Gallen" into "St.+Gallen". The reply
     * arrives asynchronously in apiResponseReceived, which expects request code GET_JSON.
     */
    private void do_search(CharSequence keyword, String url) {
        String urlbase = Utils.get_versioned_url(this, getString(R.string.url_api_base), SharedPreferencesCache.getBoolean(this, "devApiActive", false));

        if (!url.startsWith(urlbase)) {
            url = urlbase + url;
        }

        try {
            keyword = URLEncoder.encode(keyword.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        url = url.replace(PLACEHOLDER, keyword);
        ApiCommunicator.get_json(this, url);
    }

    /**
     * Restores the snapshot taken in onCreate, after GPS filtering and before headline generation.
     */
    private void set_menuitems() {
        // The snapshot list is only copied from, never cleared, so the menu can be restored any
        // number of times.
        menuAdapter.clear();
        menuAdapter.addAll(list_before_search);
        menuAdapter.notifyDataSetChanged();
    }

    /**
     * Leaves the search field as the only row.
     */
    private void clear_menuitems() {
        ArrayList<MenuItem> new_arr_menuitems = new ArrayList<MenuItem>();

        new_arr_menuitems.add(search_field);

        menuAdapter.clear();
        menuAdapter.addAll(new_arr_menuitems);
        menuAdapter.notifyDataSetChanged();
    }

    /**
     * Lists the search field first and then cached entries newest first, built as "menuitem" rows
     * with the result colours. History rows are added only when all three result properties are
     * set. Stored ["Wien/wien","Graz/graz"] gives field, Graz, Wien.
     */
    private void add_former_search_results() {
        ArrayList<MenuItem> new_arr_menuitems = new ArrayList<MenuItem>();

        new_arr_menuitems.add(search_field);

        JSONArray cache = get_from_cache();

        if (cache != null) {
            int cache_size = cache.length();
            boolean result_props_set = false;

            if ((searchresult_url != null) && (searchresult_color != null) && (searchresult_fontColor != null)) {
                result_props_set = true;
            }

            if ((cache_size > 0) && (result_props_set)) {

                // Walks from the end so the most recently added entry is shown first.
                for (int i = cache_size; i > 0; i--) {
                    try {
                        String entry = cache.getString(i - 1);
                        // Entries were written as title + DELIMITER + name by add_to_cache. The text
                        // before the last DELIMITER becomes the shown title, so a title may hold one,
                        // and the name after it is URL-encoded into the result URL.
                        int cut = entry.lastIndexOf(DELIMITER);
                        // An entry without DELIMITER gives cut -1, substring throws, and the outer
                        // catch skips that entry.
                        String menuvalue = entry.substring(0, cut);
                        String link = entry.substring(cut + DELIMITER.length());

                        try {
                            String link_escaped = URLEncoder.encode(link, "UTF-8");
                            String url = searchresult_url.replace(PLACEHOLDER, link_escaped);
                            MenuItem searchItem = new MenuItem(menuvalue, link, "menuitem", url, searchresult_color, searchresult_fontColor, "nativeview", false, null, null, null, null, null);
                            new_arr_menuitems.add(searchItem);
                        } catch (Exception e) {
                            e.printStackTrace();
                            continue;
                        }

                    } catch (Exception je) {
                        je.printStackTrace();
                    }
                }
            }
        }

        menuAdapter.clear();
        menuAdapter.addAll(new_arr_menuitems);
        menuAdapter.notifyDataSetChanged();
    }

    @Override
    public void apiResponseReceived(String response, int REQUEST_CODE) {
        // a reply that comes after the field was cleared or cut to one character is stale
        if (REQUEST_CODE == ApiCommunicator.GET_JSON && search_term != null && search_term.length() >= 2) {
            try {
                JSONArray jArray = new JSONArray(response);
                int jlength = jArray.length();
                JSONObject jObject;
                String title;
                String hit;

                if (jlength > 0) {
                    ArrayList<String> titles = new ArrayList<String>(0);
                    ArrayList<String> hits = new ArrayList<String>(0);

                    for (int i = 0; i < jlength; i++) {
                        jObject = jArray.getJSONObject(i);

                        // Weather results use "name" as both title and hit. Results without
                        // "name", and all municipality results, take the title from "title" and
                        // the hit from "township", and are skipped when either is missing, so the
                        // two lists stay paired.
                        if (searchtype == SEARCHTYPE_WEATHER) {
                            if (jObject.has("name")) {
                                title = jObject.getString("name");
                                titles.add(title);
                                hits.add(title);
                            }
                            else {
                                if(jObject.has("title") && jObject.has("township")) {
                                    title = jObject.getString("title");
                                    titles.add(title);
                                    hit = jObject.getString("township");
                                    hits.add(hit);
                                }
                            }
                        } else if (searchtype == SEARCHTYPE_GEMEINDE) {
                            if(jObject.has("title") && jObject.has("township")) {
                                title = jObject.getString("title");
                                titles.add(title);
                                hit = jObject.getString("township");
                                hits.add(hit);
                            }
                        }
                    }

                    // Counts usable results; this decides whether the shown list is replaced.
                    int num_valid_hits = titles.size();

                    if (num_valid_hits > 0) {
                        ArrayList<MenuItem> new_arr_menuitems = new ArrayList<MenuItem>();

                        if(search_field != null){
                            new_arr_menuitems.add(search_field);
                        }

                        boolean result_props_set = false;

                        if ((searchresult_url != null) && (searchresult_color != null) && (searchresult_fontColor != null)) {
                            result_props_set = true;
                        }

                        // With any result property missing, every hit is skipped and the list
                        // becomes only the search field.
                        for (int i = 0; i < num_valid_hits; i++) {
                            if (!result_props_set) {
                                continue;
                            }

                            try {
                                title = titles.get(i);
                                // titles and hits are filled in pairs, one of each per result.
                                hit = hits.get(i);
                                String link_escaped = URLEncoder.encode(hit, "UTF-8");
                                String url = searchresult_url.replace(PLACEHOLDER, link_escaped);
                                MenuItem searchItem = new MenuItem(title, hit, "searchitem", url, searchresult_color, searchresult_fontColor, "nativeview", false, null, null, null, null, null);
                                new_arr_menuitems.add(searchItem);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        menuAdapter.clear();
                        menuAdapter.addAll(new_arr_menuitems);
                        menuAdapter.notifyDataSetChanged();
                    }
                } else {
                    // An empty array clears the previous results, keeping just the field when it
                    // has been drawn.
                    ArrayList<MenuItem> new_arr_menuitems = new ArrayList<MenuItem>();

                    if(search_field != null){
                        new_arr_menuitems.add(search_field);
                    }
                    menuAdapter.clear();
                    menuAdapter.addAll(new_arr_menuitems);
                    menuAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The home, weather and video tabs carry cube page indexes "0", "1" and "3" with view type
     * "cube", which selectItem returns as the result. The settings tab instead opens the profile
     * when logged in, or the login screen otherwise.
     */
    private void write_topMenu_tags() {
        menu_home.setTag(R.string.menu_item_url_tag, "0");
        menu_wetter.setTag(R.string.menu_item_url_tag, "1");
        menu_laendleckicker.setTag(R.string.menu_item_url_tag, "3");

        menu_home.setTag(R.string.menu_item_viewtype_tag, "cube");
        menu_wetter.setTag(R.string.menu_item_viewtype_tag, "cube");
        menu_laendleckicker.setTag(R.string.menu_item_viewtype_tag, "cube");

        menu_home.setTag(R.string.menu_item_title_tag, getString(R.string.menu_tab_home));
        menu_wetter.setTag(R.string.menu_item_title_tag, getString(R.string.menu_tab_wetter));
        menu_laendleckicker.setTag(R.string.menu_item_title_tag, getString(R.string.menu_tab_laendlekicker));

        menu_einstellungen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(User.isUserLoggedin(ActivityMenu.this)) {
                    Intent userDataIntent = new Intent(ActivityMenu.this, ActivityProfile.class);
                    startActivity(userDataIntent);
                }else{
                    startActivity(new Intent(ActivityMenu.this, ActivityLogin.class));
                }
            }
        });

        menu_home.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                selectItem(menu_home);
            }
        });
        menu_wetter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                selectItem(menu_wetter);
            }
        });

        menu_laendleckicker.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                selectItem(menu_laendleckicker);
            }
        });

    }

    /**
     * Expects url and view type tags on the view; toString on a missing tag throws. Title and
     * tracking tags are optional. The calling activity reads the extras from the result after
     * finish.
     */
    private void selectItem(View view) {
        String url = view.getTag(R.string.menu_item_url_tag).toString();
        String view_type = view.getTag(R.string.menu_item_viewtype_tag).toString();
        Object title = view.getTag(R.string.menu_item_title_tag);
        Object viewTrackingObject = view.getTag(R.string.menu_item_viewtype_tracking);

        Intent data = new Intent();
        data.putExtra(getString(R.string.menu_item_url_tag), url);
        data.putExtra(getString(R.string.menu_item_viewtype_tag), view_type);

        if(viewTrackingObject != null){
            data.putExtra(getString(R.string.menu_item_viewtype_tracking), viewTrackingObject.toString());
            Log.d("itemIsHere2", viewTrackingObject.toString());
        }
        data.putExtra(getString(R.string.menu_item_design_tag), String.valueOf(design));

        if(title != null){
            data.putExtra(getString(R.string.menu_item_title_tag), title.toString());
        }

        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void set_actionbar(String titel, int design) {

        ActionBar title_actionbar = getSupportActionBar();

        title_actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        title_actionbar.setElevation(0);

        final View customNav = LayoutInflater.from(this).inflate(R.layout.action_bar_menu, null);

        customNav.setBackgroundColor(getAppConfig().getBaseColor());

        ImageButton navbar_menu = (ImageButton) customNav.findViewById(R.id.navbar_menu);
        LinearLayout navbar_menu_layout = (LinearLayout) customNav.findViewById(R.id.navbar_menu_layout);
        ImageView navbar_userIcon = (ImageView) customNav.findViewById(R.id.navbar_userIcon);
        ImageView navbar_logInOut = (ImageView) customNav.findViewById(R.id.navbar_logInOut);
        TextView navbar_username = (TextView) customNav.findViewById(R.id.navbar_username);
        ConstraintLayout logInOut_layout = (ConstraintLayout) customNav.findViewById(R.id.logInOut_layout);

        setLogInOutImage(navbar_logInOut);

        navbar_userIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!userLoggedIn) {
                    requestUsernameClick();
                } else {
                    Intent userIntent = new Intent(ActivityMenu.this, ActivityUser.class);
                    startActivity(userIntent);
                }
            }
        });

        navbar_logInOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!userLoggedIn) {
                    requestUsernameClick();
                } else {
                    Intent userIntent = new Intent(ActivityMenu.this, ActivityUser.class);
                    startActivity(userIntent);
                }
            }
        });

        navbar_username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!userLoggedIn) {
                    requestUsernameClick();
                } else {
                    Intent userIntent = new Intent(ActivityMenu.this, ActivityUser.class);
                    startActivity(userIntent);
                }
            }
        });

        logInOut_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!userLoggedIn) {
                    requestUsernameClick();
                } else {
                    Intent userIntent = new Intent(ActivityMenu.this, ActivityUser.class);
                    startActivity(userIntent);
                }
            }
        });

        navbar_username.setText(getUserName());


        navbar_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        navbar_menu_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Only the "einstellungen" page changes anything here, pointing the settings tab at
        // "services/settings" as a native view; write_topMenu_tags later replaces its click
        // listener.
        ArrayList<PagerItemConfig> cube = getAppConfig().getNonCubePageConfig();

        for (int i = 0; i < cube.size(); i++){
            String service = cube.get(i).getName();
            switch(service){
                case "todayreporter":
                    break;
                case "leserreporter":

                    break;
                case "mitmachen":

                    break;
                case "einstellungen":
                    menu_einstellungen.setTag(R.string.menu_item_url_tag, "services/settings");
                    menu_einstellungen.setTag(R.string.menu_item_viewtype_tag, "nativeview");

                    menu_einstellungen.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            selectItem(view);
                        }
                    });

                    break;
                default:
                    break;
            }
        }

        ViewGroup menu_group = (ViewGroup) customNav.findViewById(R.id.ee_wrapper_nav_menu);
        // INVISIBLE hides the group but keeps its space in the bar's layout.
        menu_group.setVisibility(View.INVISIBLE);

        title_actionbar.setCustomView(customNav);

        //Damit Navbar mit Content über ganze Bildschirmbreite geht
        Utils.removeActionbarMargin(customNav);




    }

    /**
     * Drops the first entry when its name is "loginitem"; an empty list makes get(0) throw
     * IndexOutOfBoundsException.
     */
    private ArrayList<MenuItem> removeMenuLoginItem(ArrayList<MenuItem> arr_items){

        if(arr_items.get(0).name.equals("loginitem")) {
            arr_items.remove(0);
        }

        return arr_items;
    }

    private ArrayList<MenuItem> overwriteColors(ArrayList<MenuItem> arr_items){
        if(!getResources().getBoolean(R.bool.override_colors)) {
            return arr_items;
        }

        for(int i = 0; i < arr_items.size(); i++) {
        }
        return arr_items;
    }

    /**
     * Replaces each headline in place with a rebuilt copy: for [A, H, B] with H at index 1,
     * inserting gives [A, H', H, B], and removing index 2 gives [A, H', B].
     */
    private ArrayList<MenuItem> makeHeadlines(ArrayList<MenuItem> arr_items){

        for(int i= 0; i < arr_items.size(); i++){
            if(arr_items.get(i).type.equals("menuheadline")){
                MenuItem item = generateHeadlineMenuItem(arr_items.get(i));
                arr_items.add(i, item);
                i++;
                arr_items.remove(i);
            }
        }

        return arr_items;
    }

    /**
     * Shows the user's name when logged in, otherwise the login label from resources.
     */
    private String getUserName(){
        if(User.isUserLoggedin(this)){
            return User.getUserData(this).name;
        }
        else{
            return getResources().getString(R.string.forum_login);
        }
    }

    /**
     * Builds a detached View that carries loginItem's data as tags, so selectItem can return it
     * like a tapped row; no tracking tag is set.
     */
    private void requestUsernameClick(){
        View view = new View(this);

        view.setTag(R.string.menu_item_url_tag, loginItem.url);
        view.setTag(R.string.menu_item_viewtype_tag, loginItem.view_type);
        view.setTag(R.string.menu_item_title_tag, loginItem.title);
        view.setTag(R.string.menu_item_design_tag, Integer.toString(design));

        selectItem(view);
    }

    private void setLogInOutImage(ImageView navbar_logInOut){
        if(User.isUserLoggedin(this)){
            navbar_logInOut.setImageDrawable(getResources().getDrawable(R.drawable.menu_logout));
        }
        else{
            navbar_logInOut.setImageDrawable(getResources().getDrawable(R.drawable.menu_login));
        }
    }

    /**
     * The login item points at "services/login" as a native view and carries the title map built
     * just above.
     */
    private void generateLoginMenuItem(){
        loginItem_hm.put("logoutTitle", "Logout %");
        loginItem_hm.put("loginTitle", "Login / Registrieren");

        loginItem = new MenuItem(" ", "loginitem", "loginitem", "services/login", "", "",
                "nativeview", false, null, null, null, loginItem_hm, null);
    }

    /**
     * With the remote flag "override_menu_colors", headlines take the list title colours from
     * resources; otherwise they keep the colours from the config. Both branches produce a
     * "menuheadline" native view item.
     */
    private MenuItem generateHeadlineMenuItem(MenuItem headlineItem){

        if(getRemoteBool("override_menu_colors")){
            return new MenuItem(headlineItem.title, "menuheadline", "menuheadline", headlineItem.url, colorIntToString(getResources().getColor(R.color.list_title_fill)), colorIntToString(getResources().getColor(R.color.list_title_font)),
                    "nativeview", false, null, null, null, null, null);
        }
        else{
            return new MenuItem(headlineItem.title, "menuheadline", "menuheadline", headlineItem.url, headlineItem.color, headlineItem.font_color,
                    "nativeview", false, null, null, null, null, null);
        }
    }

    /**
     * Integer.toHexString drops leading zeros: opaque red 0xFFFF0000 gives "#ffff0000", read by
     * Color.parseColor as #AARRGGBB, while 0x00FF0000 gives "#ff0000", which parseColor reads as
     * opaque red.
     */
    public String colorIntToString(int color) {
        return "#" + Integer.toHexString(color);
    }

    /**
     * Stores the GPS check in hasGPS and, without GPS, removes only the first "locateitem", then
     * returns.
     */
    public void checkGPS(ArrayList<MenuItem> arr_items){
        hasGPS = Utils.hasGPSDevice(this);
        if(!hasGPS){
            for(int i = 0; i < arr_items.size(); i++){
                if(arr_items.get(i).type.equals("locateitem")){
                    arr_items.remove(i);
                    return;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
