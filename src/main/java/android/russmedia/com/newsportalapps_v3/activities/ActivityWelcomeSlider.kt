/*
 * Builds a horizontal onboarding pager whose pages are added only while the stored "first_open"
 * flag is true, which it is by default when unset. The fragments go into a
 * SliderFragmentStateAdapter, which is set on the ViewPager2 and linked to a worm dots indicator.
 * Swiping is turned off, so the page changes only when code sets currentItem, as the back handler
 * does.
 */
package android.russmedia.com.newsportalapps_v3.activities

import android.os.Build
import android.os.Bundle
import android.russmedia.com.newsportalapps_v3.R
import android.russmedia.com.newsportalapps_v3.adapters.SliderFragmentStateAdapter
import android.russmedia.com.newsportalapps_v3.dataobjects.SharedPreferencesCache
import android.russmedia.com.newsportalapps_v3.fragments.SliderFirstFragment
import android.russmedia.com.newsportalapps_v3.fragments.SliderGpsFragment
import android.russmedia.com.newsportalapps_v3.fragments.SliderLoginFragment
import android.russmedia.com.newsportalapps_v3.fragments.SliderNotificationsFragment
import android.russmedia.com.newsportalapps_v3.fragments.SliderPrivacyFragment
import android.view.View
import android.view.Window
import android.widget.Adapter
import android.widget.Button

import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator

import androidx.viewpager2.widget.ViewPager2

class ActivityWelcomeSlider : RMActivity() {

    /**
     * Declared as Adapter, so each use below casts it back to SliderFragmentStateAdapter.
     */
    var myAdapter: Adapter? = null
    var myViewPager2: ViewPager2? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        supportActionBar?.hide();// hide the title bar
        setContentView(R.layout.activity_welcome_slider)

        myViewPager2 =findViewById(R.id.sliderViewPager)
        myAdapter = SliderFragmentStateAdapter(supportFragmentManager, lifecycle)

        // When "first_open" is false, no fragments are added and the pager shows zero pages.
        if (SharedPreferencesCache.getBoolean(this, "first_open", true)) {
            (myAdapter as SliderFragmentStateAdapter).addFragment(SliderFirstFragment())
            (myAdapter as SliderFragmentStateAdapter).addFragment(SliderPrivacyFragment())
            (myAdapter as SliderFragmentStateAdapter).addFragment(SliderGpsFragment())
            // The notification page is added only on API 33 and above, giving five pages there and
            // four on older devices.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                (myAdapter as SliderFragmentStateAdapter).addFragment(SliderNotificationsFragment())
            }
            (myAdapter as SliderFragmentStateAdapter).addFragment(SliderLoginFragment())
        }
        SliderFirstFragment().activity?.findViewById<Button>(R.id.welcomeFirstScreenDotsLayout)?.visibility = View.VISIBLE
        myViewPager2?.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        myViewPager2?.adapter = myAdapter as SliderFragmentStateAdapter
        myViewPager2?.let {
            val dotsIndicator: WormDotsIndicator = findViewById<View>(R.id.worm_dots_indicator) as WormDotsIndicator
            dotsIndicator.attachTo(it)
        }
        // With user input disabled, drags do nothing.
        myViewPager2?.setUserInputEnabled(false)
    }


    override fun getTag(): String {
        return "null"
    }

    override fun apiResponseReceived(obj: String?, tag: Int) {
        TODO("Not yet implemented")
    }

    override fun navigateTo(url: String?, view_type: String?, view_title: String?, design: Int) {
        TODO("Not yet implemented")
    }

    /**
     * Does not call super, so back presses never close this activity. From page 2 it moves to page
     * 1, and on page 0 it does nothing.
     */
    override fun onBackPressed() {
        if (myViewPager2!!.currentItem != 0) {
            myViewPager2!!.currentItem = myViewPager2!!.currentItem - 1
        }
    }
}
