/*
 * Inflates the welcome-slider page that offers login, registration or leaving the slider. The
 * login and register buttons both start ActivityLogin and differ only in the "launchOption" extra,
 * "login" or "register". The finish text closes the host activity. This page does not cast its
 * host, so it only needs some activity. newInstance passes two strings as arguments, which
 * onCreate reads back.
 */
package android.russmedia.com.newsportalapps_v3.fragments

import android.content.Intent
import android.os.Bundle
import android.russmedia.com.newsportalapps_v3.R
import android.russmedia.com.newsportalapps_v3.activities.ActivityLogin
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [SliderLoginFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class SliderLoginFragment : Fragment() {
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
        val fragmentView = inflater.inflate(R.layout.fragment_slider_login, container, false)
        val loginNextButton = fragmentView.findViewById<ConstraintLayout>(R.id.welcome_second_go_to_login_cl)
        loginNextButton.setOnClickListener {
            val intent = Intent(fragmentView.context, ActivityLogin::class.java)
            // The key and value must match what ActivityLogin reads to choose the login form.
            intent.putExtra("launchOption", "login")
            // Opens ActivityLogin on top, leaving the slider beneath it in the back stack.
            startActivity(intent)
        }

        val registerNextButton = fragmentView.findViewById<ConstraintLayout>(R.id.welcome_second_go_to_register_cl)
        registerNextButton.setOnClickListener {
            val intent = Intent(fragmentView.context, ActivityLogin::class.java)
            // Same intent as the login button, with only the option value changed.
            intent.putExtra("launchOption", "register")
            startActivity(intent)
        }

        val sliderFinish = fragmentView.findViewById<TextView>(R.id.welcome_slider_finish_textview)
        sliderFinish.setOnClickListener {
            // Closes the whole slider, including any later pages; the safe call does nothing if
            // the fragment is no longer attached when clicked.
            activity?.finish()
        }

        return fragmentView
    }



    companion object {

        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            SliderLoginFragment().apply {
                // The Bundle keeps both strings when the fragment is recreated, so onCreate can
                // read them again.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
