/*
 * Inflates the first welcome-slider page, whose next button moves the host activity's ViewPager2
 * forward one page. The host must be ActivityWelcomeSlider, because onCreateView casts the
 * activity to it.
 */
package android.russmedia.com.newsportalapps_v3.fragments

import android.os.Bundle
import android.russmedia.com.newsportalapps_v3.R
import android.russmedia.com.newsportalapps_v3.activities.ActivityWelcomeSlider
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * First page of the welcome slider: greets the user and moves on to the next page.
 */
class SliderFirstFragment : Fragment() {
    /**
     * Filled from the fragment arguments in onCreate; stays null when there are no arguments or
     * the key is absent.
     */
    private var param1: String? = null
    private var param2: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val fragmentView = inflater.inflate(R.layout.fragment_slider_first, container, false)
        // Cast once while the view is created; a host of another type throws ClassCastException
        // here.
        val slider = activity as ActivityWelcomeSlider

        val firstNextButton = fragmentView.findViewById<ConstraintLayout>(R.id.welcome_swipe_right_cl)
        firstNextButton.setOnClickListener {
            // Reads the pager's current page and sets the next one; the !! throws if myViewPager2
            // is null, and ViewPager2 clamps a value past the last page.
            slider.myViewPager2!!.currentItem = slider.myViewPager2!!.currentItem + 1
        }

        return fragmentView
    }
}
