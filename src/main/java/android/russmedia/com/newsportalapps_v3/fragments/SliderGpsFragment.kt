/*
 * Inflates the welcome-slider page about location access. Both of its buttons move the host
 * ActivityWelcomeSlider's pager forward one page. The first button also asks for GPS location
 * permission through RMPermission, while the second skips the request. newInstance stores two
 * strings as arguments, and onCreate reads them back.
 */
package android.russmedia.com.newsportalapps_v3.fragments

import android.os.Bundle
import android.russmedia.com.newsportalapps_v3.R
import android.russmedia.com.newsportalapps_v3.activities.ActivityWelcomeSlider
import android.russmedia.com.newsportalapps_v3.activities.RMActivity
import android.russmedia.com.newsportalapps_v3.helper.RMPermission
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class SliderGpsFragment : Fragment() {
    /**
     * Filled from the arguments in onCreate; null if newInstance was not used.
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


        val fragmentView = inflater.inflate(R.layout.fragment_slider_gps, container, false)
        // The host must be ActivityWelcomeSlider, or this cast throws.
        val slider = activity as ActivityWelcomeSlider

        val gpsNextButton = fragmentView.findViewById<ConstraintLayout>(R.id.welcome_swipe_right_cl)
        gpsNextButton.setOnClickListener {
            // Requires the inflated view's context to be an RMActivity. The page advances in the
            // same click, without waiting here for the user's answer.
            RMPermission.request_gps_location_permissions(fragmentView.context as RMActivity)
            slider.myViewPager2!!.currentItem = slider.myViewPager2!!.currentItem + 1
        }

        val gpsGoNextButton = fragmentView.findViewById<ConstraintLayout>(R.id.welcome_swipe_right_cl2)
        gpsGoNextButton.setOnClickListener {
            // Same advance as above, without requesting permission.
            slider.myViewPager2!!.currentItem = slider.myViewPager2!!.currentItem + 1
        }


        return fragmentView
    }


    companion object {

        /**
         * Also callable from Java as a static method.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            SliderGpsFragment().apply {
                // Arguments are set before the fragment is attached, so onCreate can read them,
                // and the Bundle is kept when the fragment is recreated.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
