/*
 * Shows a list of weather warnings that arrives as a JSON array string in the "detail_data" intent
 * extra. onCreate requests the action bar feature, sets the layout and title, and fills two lookup
 * tables that turn group and severity strings into drawables. It then walks the array. Consecutive
 * entries that share an IDENTIFIER are merged: their AREADESC names are joined with commas, and
 * only the last entry of each run inflates a detail row into the wrapper. init_mappings must run
 * before that loop, because the loop reads both tables.
 */
package android.russmedia.com.newsportalapps_v3.activities

import android.annotation.SuppressLint
import android.os.Bundle
import android.russmedia.com.newsportalapps_v3.R
import android.russmedia.com.newsportalapps_v3.helper.Utils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ActivityWeatherwarning : RMActivity() {
    /**
     * Never assigned in this class, so set_actionbar always receives 0.
     */
    private var design: Int = 0

    /**
     * Keyed by the EC_GROUP value; a group missing from this table falls back to the default
     * detail icon.
     */
    private var warning_state_mapping: HashMap<String, Int> = HashMap<String, Int>()
    /**
     * Keyed by the SEVERITY value; a severity missing from this table makes the !! lookup throw,
     * which the per-row catch turns into a skipped row.
     */
    private var severity_state_mapping: HashMap<String, Int> = HashMap<String, Int>()

    fun init_mappings(){
        warning_state_mapping["WIND"] = R.drawable.weatherwarning_state_wind_detail
        warning_state_mapping["SNOWFALL"] = R.drawable.weatherwarning_state_snow_detail
        warning_state_mapping["SNOWDRIFT"] = R.drawable.weatherwarning_state_slippery_detail
        warning_state_mapping["RAIN"] = R.drawable.weatherwarning_state_rain_detail
        warning_state_mapping["FROST"] = R.drawable.weatherwarning_state_freezy_detail

        severity_state_mapping["Minor"] = R.drawable.weatherwarning_level_1_detail
        severity_state_mapping["Moderate"] = R.drawable.weatherwarning_level_2_detail
        severity_state_mapping["Severe"] = R.drawable.weatherwarning_level_3_detail
        severity_state_mapping["Extreme"] = R.drawable.weatherwarning_level_4_detail
    }

    override fun getTag(): String {
        return "ActivityWeatherwarning"
    }

    override fun apiResponseReceived(obj: String?, tag: Int) {

    }

    override fun navigateTo(url: String?, view_type: String?, view_title: String?, design: Int) {

    }

    @SuppressLint("WrongViewCast")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is set, so this has to come ahead of
        // setContentView.
        window.requestFeature(Window.FEATURE_ACTION_BAR)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_weatherwarning)

        /* Set actionbar */
        val title = "UNWETTER WARNUNG"
        set_actionbar(title, this.design)

        init_mappings()

        val bundle = this.intent.extras
        val detail_data = bundle?.getString("detail_data")

        val wrapper = findViewById<View>((R.id.weatherwarning_wrapper)) as LinearLayout?
        val mInflater: LayoutInflater = LayoutInflater.from(baseContext)

        try {
            var data = JSONArray(detail_data)
            // An empty array runs the loop zero times and leaves the wrapper empty.
            val count = data.length()
            if (count < 0) return
            // These values live outside the loop so that area names can build up across a run; an
            // entry without IDENTIFIER or SEVERITY keeps the previous entry's value.
            var current_areadesc = ""
            var current_headline = ""
            var current_description = ""
            var current_identifier = ""
            var current_severity = ""
            var current_onset = ""
            var current_expires = ""
            var current_group = ""
            // Example with identifiers [A, A, B] and AREADESC [X, Y, Z]. At i=0 the next entry
            // matches, so the area is "X" and no row is drawn. At i=1 the previous entry matches,
            // giving "X, Y", and the next one differs, so a row is drawn. At i=2 the area is "Z"
            // and a row is drawn.
            for (i in 0 until count) {
                var item = data.get(i) as JSONObject

                if(item.has("IDENTIFIER")) current_identifier = item.getString("IDENTIFIER")

                var follower_item_partial_same = false
                // A neighbour only counts as part of the run if it has its own IDENTIFIER equal to
                // the current one.
                if (i + 1 < data.length()) {
                    var following_item = data.get(i + 1) as JSONObject
                    if(following_item.has("IDENTIFIER")) if (current_identifier == following_item.getString("IDENTIFIER")) {
                        follower_item_partial_same = true
                    }
                }

                var precessor_item_partial_same = false
                if (i - 1 >= 0) {
                    var precessor_item = data.get(i - 1) as JSONObject
                    if(precessor_item.has("IDENTIFIER")) if (current_identifier == precessor_item.getString("IDENTIFIER")) {
                        precessor_item_partial_same = true
                    }
                }

                // An item in a run without AREADESC leaves the accumulated list unchanged; the first
                // item of a run without it starts an empty one.
                if (item.has("AREADESC")) {
                    val name = item.getString("AREADESC")
                    if (precessor_item_partial_same) {
                        current_areadesc += ", " + name
                    } else {
                        current_areadesc = name
                    }
                } else if (!precessor_item_partial_same) {
                    current_areadesc = ""
                }

                // Only the last entry of a run with the same identifier is shown
                if (!follower_item_partial_same) {
                    if (item.has("SEVERITY")) current_severity = item.getString("SEVERITY")
                    // optString yields an empty string for a missing key, so blank text is shown
                    // rather than an exception.
                    current_headline = item.optString("HEADLINE")
                    current_onset = item.optString("ONSET")
                    current_expires = item.optString("EXPIRES")
                    current_description = item.optString("DESCRIPTION")
                    current_group = item.optString("EC_GROUP")

                    /* Formatting */
                    var formatted_validity = Utils.reformat_date_weatherwarning(current_onset, "yyyy-MM-dd'T'HH:mm:ss'Z'", "E, d. MMM, HH:mm") + " - " + Utils.reformat_date_weatherwarning(current_expires, "yyyy-MM-dd'T'HH:mm:ss'Z'", "E, d. MMM, HH:mm") + " Uhr"
                    // The validity line joins the reformatted onset and expires with " - " and a
                    // trailing " Uhr".
                    var group_state_icon = warning_state_mapping[current_group]
                    if (group_state_icon == null) group_state_icon = R.drawable.weatherwarning_state_default_detail

                    // Inflating with a null parent ignores the layout_* attributes on the item
                    // root; the view is attached to the wrapper below.
                    val item_view_inflated = mInflater.inflate(R.layout.pl_weatherwarning_detail_item, null)

                    val wr_color: ImageView = item_view_inflated.findViewById(R.id.warning_color) as ImageView
                    val wr_icon: ImageView = item_view_inflated.findViewById(R.id.warning_symbol) as ImageView
                    val wr_area = item_view_inflated.findViewById(R.id.warning_area_wide) as TextView
                    val wr_headline = item_view_inflated.findViewById(R.id.warning_headline) as TextView
                    val wr_validity = item_view_inflated.findViewById(R.id.warning_validity) as TextView
                    val wr_description = item_view_inflated.findViewById(R.id.warning_description) as TextView

                    // Scoped to one row, so a failing lookup or view drops only that warning and
                    // the loop goes on.
                    try {
                        wr_color!!.setImageDrawable(ContextCompat.getDrawable(this, severity_state_mapping[current_severity]!!))
                        wr_icon!!.setImageDrawable(ContextCompat.getDrawable(this, group_state_icon))
                        wr_area.text = current_areadesc
                        wr_headline.text = current_headline
                        wr_validity.text = formatted_validity
                        wr_description.text = current_description
                        (wrapper as ViewGroup).addView(item_view_inflated)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }
        } catch (e: JSONException) {
            // A parse failure in the JSONArray constructor leaves the screen without any rows.
            e.printStackTrace()
        }

    }
}
