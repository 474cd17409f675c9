/*
 * Builds a bottom navigation bar inside a ConstraintLayout from two parallel lists, icon keys and
 * labels. setupView picks the configuration, falling back to the defaults when no icons are given,
 * sets bottomType and inflates one of two layouts. initElements then finds each item's views
 * through numbered resource ids and fills them. The lists icons, texts, selector, underlines and
 * navZone share one index per configured item, and graphicSelectBottomBar highlights one index
 * after hiding all. setupView must run before the other methods, since it fills the lateinit
 * configs and the view lists.
 */
package android.russmedia.com.newsportalapps_v3.customviews

import android.content.Context
import android.graphics.drawable.Drawable
import android.russmedia.com.newsportalapps_v3.R
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat

class DynamicFlexibleBottomBar  : ConstraintLayout {
    /**
     * Filled by initElements in config order; index i here matches index i in texts, selector,
     * underlines and navZone.
     */
    var icons = ArrayList<ImageView>()
    var texts = ArrayList<TextView>()
    var selector = ArrayList<ImageView>()
    var underlines = ArrayList<View>()
    var navZone = ArrayList<LinearLayout>()
    /**
     * Reading this or textConfig before setupView throws UninitializedPropertyAccessException.
     */
    lateinit var iconConfig: ArrayList<String>
    lateinit var textConfig: ArrayList<String>
    /**
     * Null until initElements runs; it holds the nav view numbered one past the last item.
     */
    var menuNavZone: LinearLayout? = null
    /**
     * 0 inflates the default layout, 1 the extra layout.
     */
    var bottomType = 0
    lateinit var defaultView: View

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    fun setupView(
        iconConfigParam: ArrayList<String>,
        textConfigParam: ArrayList<String>,
        selectorEnabled: Boolean,
        underlineEnabled: Boolean
    ) {
        // Only the icon list is checked: when it is empty, both lists are replaced together.
        // Otherwise textConfig needs at least as many entries as iconConfig, or textConfig[i] in
        // initElements throws.
        if (iconConfigParam.isEmpty()) {
            iconConfig = DEFAULT_ICON_CONFIG
            textConfig = DEFAULT_TEXT_CONFIG
        } else {
            iconConfig = iconConfigParam
            textConfig = textConfigParam
        }
        // Must run before inflation because bottomType picks the layout: five configured icons
        // take the extra layout, otherwise the default one.
        computeBottomType()

        if (bottomType == 0) {
            // attachToRoot is true, so the inflated views become children of this bar and
            // findViewById on it can reach them.
            LayoutInflater.from(getContext()).inflate(R.layout.dynamic_bottom_bar_default,
                this, true)
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.dynamic_bottom_bar_extra,
                this, true)
        }
        initElements()
    }

    private fun initElements() {
        for ((i, value) in iconConfig.withIndex()) {
            // Ids are built from the index: for four items, dbbIcon0 through dbbIcon3 and the
            // matching text, selector, underline and nav ids are looked up.
            val dbbIconId = resources.getIdentifier("dbbIcon$i", "id", context.packageName)
            val dbbTextId = resources.getIdentifier("dbbText$i", "id", context.packageName)
            val dbbSelectorId = resources.getIdentifier("dbbSelector$i", "id", context.packageName)
            val dbbUnderlineId = resources.getIdentifier("dbbUnderline$i", "id", context.packageName)
            val dbbNavId = resources.getIdentifier("dbbNav$i", "id", context.packageName)

            texts.add(findViewById<TextView>(dbbTextId))
            icons.add(findViewById<ImageView>(dbbIconId))
            selector.add(findViewById<ImageView>(dbbSelectorId))
            underlines.add(findViewById<View>(dbbUnderlineId))
            navZone.add(findViewById<LinearLayout>(dbbNavId))

            // Prefixes the key, so "weather" becomes "bs_menu_weather"; names outside
            // AVAILABLE_ICONS get the default icon.
            icons[i].setImageDrawable(createDrawableWithString("bs_menu_" + iconConfig[i]))
            texts[i].text = textConfig[i]
            // Everything starts hidden; graphicSelectBottomBar(0) below shows the first item.
            selector[i].visibility = View.INVISIBLE
            underlines[i].visibility = View.INVISIBLE

        }
        // extra nav zone placed after the configured items
        val dbbNavId = resources.getIdentifier("dbbNav" + (iconConfig.size), "id", context.packageName)
        // With four items this looks up dbbNav4, the id after the last item's.
        menuNavZone = findViewById<LinearLayout>(dbbNavId)

        // The first item starts selected.
        graphicSelectBottomBar(0)
    }

    fun handleSpecialItem(specialItemTitle: String, specialItemIcon: String, specialItemUrl: String) {
    }


    /**
     * Resolves the drawable by name only when the name is listed in AVAILABLE_ICONS, else uses
     * bs_menu_default; the !! throws if getDrawable returns null.
     */
    private fun createDrawableWithString(imgName: String): Drawable {
        val drawable: Drawable
        if (AVAILABLE_ICONS.contains(imgName)) {
            drawable = ResourcesCompat.getDrawable(
                resources,
                resources.getIdentifier(
                    imgName, "drawable",
                    context.packageName
                ), null
            )!!
        } else {
            drawable = ResourcesCompat.getDrawable(
                resources,
                resources.getIdentifier(
                    "bs_menu_default", "drawable",
                    context.packageName
                ), null
            )!!
        }
        return drawable
    }

    /**
     * Only 0 and 5 configured icons change bottomType; any other count keeps the previous value.
     */
    fun computeBottomType() {
        if (iconConfig.size == 0) {
            bottomType = 0 //define standard menu
        } else if (iconConfig.size == 5) {
            // Example: five icons give 1 and the extra layout; the four defaults leave the value
            // unchanged, so it stays 0 on a first call.
            bottomType = 1
        }
    }

    fun getNavZones(): ArrayList<LinearLayout> {
        // Returns the live list, ordered like iconConfig, so callers can attach a click listener
        // per index.
        return navZone
    }

    fun getMenuNav(): LinearLayout? {
        return menuNavZone
    }


    fun graphicSelectBottomBar(i: Int) {
        deselectGraphic()
        // An out-of-range index, such as -1 or the list size, only clears all highlights.
        if (i >= 0 && i < selector.size) {
            //set graphic to selected state

            selector[i].visibility = View.VISIBLE
            underlines[i].visibility = View.VISIBLE
        }
    }

    fun deselectGraphic() {
        // Loops over iconConfig's size, which matches the selector and underline lists after one
        // setupView.
        for ((i, value) in iconConfig.withIndex()) {
            selector[i].visibility = View.INVISIBLE
            underlines[i].visibility = View.INVISIBLE
        }
    }

    companion object {
        private const val DEFAULT_STYLE = 0
        /**
         * Paired by index with DEFAULT_TEXT_CONFIG, such as "weather" with "Wetter"; four entries
         * keep bottomType at 0.
         */
        private val DEFAULT_ICON_CONFIG: ArrayList<String> =
            arrayListOf("home", "weather", "fasnacht", "video")
        /**
         * Full drawable names, prefix included, that createDrawableWithString resolves directly.
         */
        private val AVAILABLE_ICONS: ArrayList<String> =
            arrayListOf(
                "bs_menu_home",
                "bs_menu_weather",
                "bs_menu_fasnacht",
                "bs_menu_video",
                "bs_menu_soccer",
                "bs_menu_default"
            )
        private val DEFAULT_TEXT_CONFIG: ArrayList<String> =
            arrayListOf("News", "Wetter", "Fasnacht", "Videos")
    }
}
