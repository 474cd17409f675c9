/*
 * Loads the URL from the "urlToLoad" extra into a JavaScript-enabled WebView whose user agent
 * carries an app-specific suffix. The page sits under a custom action bar in which the logo, text
 * and menu button all act as back. A spinner is visible until a page finishes; then the scroll
 * container is shown. Every link tap is intercepted: a URL whose last four characters form a
 * number opens ActivityArticleDetail, and any other URL is loaded in the same WebView. Back walks
 * the WebView history before leaving the activity.
 */
package android.russmedia.com.newsportalapps_v3.activities

import android.content.Intent
import android.os.Bundle
import android.russmedia.com.newsportalapps_v3.R
import android.russmedia.com.newsportalapps_v3.helper.GifImageView
import android.russmedia.com.newsportalapps_v3.helper.Utils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.core.widget.NestedScrollView

class ActivityWebViewSimplified : RMActivity() {

    // Variable for custom ActionBar instantiation
    var customActionBarView: View? = null
    /**
     * Kept as a field so onBackPressed can consult its history; it is null until onCreate assigns
     * it.
     */
    var webViewSimplified: WebView? = null

    var actionBar: ActionBar? = null



    override fun getTag(): String {
        return "NULL"
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view_simplified)

        init_actionbar()

        // Starting this activity without extras throws here.
        val bundle = intent.extras!!


        val urlToLoad = bundle.getString("urlToLoad")
        // Read but not used anywhere in this class.
        val actionBarType = bundle.getInt("actionBarType") // unused for Web View

        val gifImageView: View = findViewById(R.id.spinner) as GifImageView
        val articleComposedHolder: View = findViewById<View>(R.id.nestedCompleteViewWeb)
        (gifImageView as GifImageView).setGifImageResource(R.drawable.loading_spinner)

        webViewSimplified = findViewById(R.id.simplified_web_view)

        webViewSimplified!!.settings.javaScriptEnabled = true

        // Appends the app string to the default agent instead of replacing it.
        webViewSimplified!!.settings.userAgentString = webViewSimplified!!.settings.userAgentString + " " + this.getString(R.string.user_agent_string)

        webViewSimplified!!.webViewClient = object : WebViewClient() {

            // Navigation in landing page
            override
            // Returns true for every URL, so the WebView never follows a link by itself; this
            // method either opens the article screen or calls loadUrl.
            fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {

                Log.d("HandleSearchView", url.toString())
                // The id is taken from the last six characters, while the test below looks at the
                // last four. For example, ".../a-98765" gives "-98765" and so the id "98765", and
                // its tail "8765" passes the test.
                val url_article = url!!.takeLast(6).filter { it.isDigit() }
                // The pattern also accepts a sign or a decimal point, so a four-character tail
                // such as "1.25" counts as an article.
                if (url.takeLast(4).matches(Regex("-?[0-9]+(\\.[0-9]+)?"))) {
                    Log.d("HandleSearchView", url.toString())

                    val context = view!!.getContext()
                    val intent = Intent(context, ActivityArticleDetail::class.java)
                    val b = Bundle()
                    b.putString("id", url_article)
                    intent.putExtras(b) //Put your id to your next Intent

                    // The WebView stays on its current page underneath the new activity.
                    startActivity(intent)
                } else {
                    Log.d("HandleSearchView", "Outside")
                    /* External page (usually: Links from WebView ) */
                    view!!.loadUrl(url)
                }
                return true
            }

            override
            // Runs after every finished load, not only the first; repeating it leaves the same
            // visibility state.
            fun onPageFinished(view: WebView?, url: String?) {
                gifImageView!!.visibility = View.INVISIBLE
                (articleComposedHolder as NestedScrollView).visibility = View.VISIBLE
            }

        }

        // A missing "urlToLoad" extra throws here through the !!.
        webViewSimplified!!.loadUrl(urlToLoad!!.toString())
    }

    /**
     * Needs a support action bar from the activity theme; the !! calls below throw without one.
     */
    fun init_actionbar() {
        actionBar = supportActionBar
        if (actionBar != null) {
            actionBar!!.elevation = 0f
        }
        actionBar!!.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
        val mInflater = LayoutInflater.from(this)
        customActionBarView = mInflater.inflate(R.layout.bs_action_bar_default, null)
        customActionBarView!!.setElevation(0f)

        /* A "view" has all elements of the header in it */
        /* Custom views are taken zo create the header */
        val customLogoView: View = customActionBarView!!.findViewById<ImageView>(R.id.navbar_logo)
        // The weather bar from the shared header layout is hidden on this screen.
        val composedHolderView: View = customActionBarView!!.findViewById<View>(R.id.topWeatherBarHolder)
        val customActionBarTextView: TextView = customActionBarView!!.findViewById<TextView>(R.id.navbar_menu_text)
        val customActionBarMenuButton: ImageButton = customActionBarView!!.findViewById<ImageButton>(R.id.navbar_menu_icon)
        (composedHolderView as HorizontalScrollView).visibility = View.GONE
        /* But only certain are shown in default view */
        customActionBarTextView.visibility = View.VISIBLE
        customActionBarMenuButton.visibility = View.VISIBLE
        customLogoView.visibility = View.VISIBLE
        /* Listener */
        customActionBarMenuButton.setOnClickListener { onBackPressed() }

        customActionBarTextView.setOnClickListener { onBackPressed() }

        customLogoView.setOnClickListener { onBackPressed() }

        actionBar!!.setCustomView(customActionBarView)


        Utils.removeActionbarMargin(customActionBarView)
        actionBar!!.show()
    }

    @Override
    override fun onBackPressed() {
        // Goes back through pages visited inside the WebView first; only with no history left does
        // the activity close.
        if (webViewSimplified != null && webViewSimplified!!.canGoBack()) {
            webViewSimplified!!.goBack()
            return
        }

        super.onBackPressed()
    }

    override fun apiResponseReceived(obj: String?, tag: Int) {
        TODO("Not yet implemented")
    }

    override fun navigateTo(url: String?, view_type: String?, view_title: String?, design: Int) {
        TODO("Not yet implemented")
    }

}
