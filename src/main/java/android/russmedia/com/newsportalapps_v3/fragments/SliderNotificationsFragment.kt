/*
 * Shows the notifications page of the onboarding pager, and either of its two tappable layouts
 * moves the host's pager to the next page. On Android 13 and newer, the first layout asks for the
 * notification permission if it is not granted, then advances at once without waiting for the
 * answer. On older versions it only advances. The second layout always just advances. newInstance
 * packs two strings into the arguments bundle, and onCreate reads them back into the fields.
 */
package android.russmedia.com.newsportalapps_v3.fragments

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.russmedia.com.newsportalapps_v3.R
import android.russmedia.com.newsportalapps_v3.activities.ActivityWelcomeSlider
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * Bundle keys that newInstance writes and onCreate reads; they are private to this file, so each
 * fragment file declares its own copies.
 */
private val ARG_PARAM1 = "param1"
private val ARG_PARAM2 = "param2"

class SliderNotificationsFragment : Fragment() {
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


        // The host must be ActivityWelcomeSlider, since this cast throws otherwise, and that
        // activity's myViewPager2 must be set before any click, because every handler dereferences
        // it with !!.
        val activity = getActivity() as ActivityWelcomeSlider
        val view: View =
                inflater.inflate(R.layout.fragment_slider_notifications, container, false)

        val welcomeSwipeRightCl = view.findViewById<ConstraintLayout>(R.id.welcome_swipe_right_cl)
        val welcomeSwipeRight2Cl = view.findViewById<ConstraintLayout>(R.id.welcome_swipe_right_cl2)

        welcomeSwipeRightCl.setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(
                                view.context, Manifest.permission.POST_NOTIFICATIONS
                        ) != PackageManager.PERMISSION_GRANTED) {
                    // With request code 0, the result goes to the activity's permission callback;
                    // the next line moves the pager whether the user grants the permission or not.
                    ActivityCompat.requestPermissions(view.context as Activity, arrayOf(Manifest.permission.POST_NOTIFICATIONS), 0)
                }
                activity.myViewPager2!!.setCurrentItem(activity.myViewPager2!!.currentItem + 1);
            }
            else{
                activity.myViewPager2!!.setCurrentItem(activity.myViewPager2!!.currentItem + 1);
            }
        }

        welcomeSwipeRight2Cl.setOnClickListener {
            activity.myViewPager2!!.setCurrentItem(activity.myViewPager2!!.currentItem + 1);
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
         * @return A new instance of fragment SliderNotificationsFragment.
         */
        // TODO: Rename and change types and number of parameters
        @JvmStatic
        fun newInstance(param1: String, param2: String): SliderNotificationsFragment {
            val fragment = SliderNotificationsFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }
}
