/*
 * Shows the privacy page of the onboarding pager, which stores the user's choice in shared
 * preferences and then moves the pager to the next page. Tapping the first layout sets first_open
 * to false and privacy_accept_all to true. Tapping the dots layout sets first_open to false and
 * privacy_accept to false. Tapping the notice text opens the privacy URL from the string resources
 * in a browser. When the view is built, the last 21 characters of the notice are underlined, and
 * newInstance and onCreate pass two strings through the arguments bundle.
 */
package android.russmedia.com.newsportalapps_v3.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.russmedia.com.newsportalapps_v3.R
import android.russmedia.com.newsportalapps_v3.activities.ActivityWelcomeSlider
import android.russmedia.com.newsportalapps_v3.dataobjects.SharedPreferencesCache
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

/**
 * Argument keys that newInstance writes and onCreate reads back.
 */
private val ARG_PARAM1 = "param1"
private val ARG_PARAM2 = "param2"

class SliderPrivacyFragment : Fragment() {
    private var param1: String? = null
    private var param2: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            param1 = arguments!!.getString(ARG_PARAM1)
            param2 = arguments!!.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val activity = getActivity() as ActivityWelcomeSlider
        val view: View =
                inflater.inflate(R.layout.fragment_slider_privacy, container, false)

        val welcomeSwipeRightCl = view.findViewById<ConstraintLayout>(R.id.welcome_swipe_right_cl)
        val welcomeSwipeRight2Cl = view.findViewById<LinearLayout>(R.id.welcomeFirstScreenDotsLayout)
        val privacyNoticeDetailsTa = view.findViewById<TextView>(R.id.privacyNoticeDetailsTextView)
        // The span is set on a copy of the layout text, so it only shows once the copy is assigned
        // back to the view below. The text must hold at least 21 characters; for example, a
        // 60-character notice gets the underline over characters 39 to 60.
        val content = SpannableString(privacyNoticeDetailsTa.text)
        // underline the trailing 21 characters of the notice text
        content.setSpan(
                UnderlineSpan(),
                content.length - 21,
                content.length,
                0
        )
        privacyNoticeDetailsTa.text = content


        welcomeSwipeRightCl.setOnClickListener {
            // Both preference writes happen before the page change. This handler sets
            // privacy_accept_all and the dots handler sets privacy_accept, so they are separate
            // keys and neither handler changes the other's flag.
            SharedPreferencesCache.putBoolean(
                    activity.applicationContext, "first_open", false, true
            )
            SharedPreferencesCache.putBoolean(
                    activity.applicationContext, "privacy_accept_all", true, true
            )
            activity.myViewPager2!!.setCurrentItem(activity.myViewPager2!!.currentItem + 1)
        }

        welcomeSwipeRight2Cl.setOnClickListener {
            SharedPreferencesCache.putBoolean(
                    activity.applicationContext, "first_open", false, true
            )
            SharedPreferencesCache.putBoolean(
                    activity.applicationContext, "privacy_accept", false, true
            )
            activity.myViewPager2!!.setCurrentItem(activity.myViewPager2!!.currentItem + 1)
        }

        privacyNoticeDetailsTa.setOnClickListener {
            val intent = Intent(
                    Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_privacy_banner))
            )
            // setPackage limits the view intent to the named browser package, so the system
            // matches it only against that app's activities and offers no chooser.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.setPackage("com.android.chrome")
            startActivity(intent)
        }


        return view
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment SliderPrivacyFragment.
         */
        // TODO: Rename and change types and number of parameters
        @JvmStatic
        fun newInstance(param1: String, param2: String): SliderPrivacyFragment {
            val fragment = SliderPrivacyFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }
}
