/*
 * Sends analytics events and user properties through a Firebase Analytics instance tied to the
 * given context. Each public logging method wraps one value in a Bundle and logs it, either under
 * a fixed event name or one the caller supplies. The share and login methods also write a debug
 * log line. The private helpers set user properties or log onboarding, swipe and bottom-bar events
 * in the same single-parameter way. No call order is needed beyond constructing the class.
 */
package android.russmedia.com.newsportalapps_v3.intelligence

import android.content.Context
import android.os.Bundle
import android.util.Log

import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseLogger(ctx: Context) {

        private val loggerContext = ctx
        /**
         * Fetched once at construction; every property and event call in the class goes through
         * this one instance.
         */
        private val mFirebaseAnalytics = FirebaseAnalytics.getInstance(ctx)

        private val navEvent1 = "Navigation type 1"
        private val navEvent2 = "Navigation type 2"
        private val navEvent3 = "Navigation type 3"
        private val navEvent4 = "Navigation type 4"
        private val clickEvent1 = "Click type 1"
        private val clickEvent2 = "Click type 2"
        private val clickEvent3 = "Click type 3"
        private val clickEvent4 = "Click type 4"
        private val authEvent1 = "Auth type 1"
        private val authEvent2 = "Auth type 2"
        private val authEvent3 = "Auth type 3"
        private val authEvent4 = "Auth type 4"
        private val adEvent1 = ""
        private val adEvent2 = ""
        private val adEvent3 = ""
        private val adEvent4 = ""
// Sets the user type property.

    private fun setUserType(userType:String) {
        mFirebaseAnalytics.setUserProperty("user_type", userType)
    }
    /**
     * The logged-in state is stored as a string, like every other user property set here.
     */
    private fun setUserLoggedIn(loggedIn:String) {
        mFirebaseAnalytics.setUserProperty("loggedIn", loggedIn)
    }
    private fun setUserLoggedOut(loggedOut:String) {
        mFirebaseAnalytics.setUserProperty("loggedOut", loggedOut)
    }
    private fun setUserResetPassword(resetPassword:String) {
        mFirebaseAnalytics.setUserProperty("resetPassword", resetPassword)
    }
    private fun setUserAbandonedLogIn(abandonAuth:String) {
        mFirebaseAnalytics.setUserProperty("abandonAuth", abandonAuth)
    }
    /**
     * The caller supplies the parameter key as well as its integer value, so each call adds
     * exactly one key to the event.
     */
    private fun onBoardingClosed(eventInfo:String, eventData:Int) {
    var bundle = Bundle()
    bundle.putInt(eventInfo, eventData)
    mFirebaseAnalytics.logEvent("onboardClosed", bundle)
    }
    private fun onBoardPartialPermissions(stoppedFragment:String, eventData:Int) {
    var bundle = Bundle()
    bundle.putInt(stoppedFragment, eventData)
    mFirebaseAnalytics.logEvent("onboardClosed", bundle)
    }
    /**
     * For example, cubeSwipeEvent("home", 2) logs the event "cubeSwipe" with the parameter home=2.
     */
    private fun cubeSwipeEvent(fragmentSwiped:String, eventData:Int) {
    var bundle = Bundle()
    bundle.putInt(fragmentSwiped, eventData)
    mFirebaseAnalytics.logEvent("cubeSwipe", bundle)
    }
    private fun bottomBarEvent(bottomFragment:String, eventData: Int) {
    var bundle = Bundle()
    bundle.putInt(bottomFragment, eventData)
    mFirebaseAnalytics.logEvent("bottomBarClick", bundle)
    }

    /**
     * Logs the "share" event with the sharing method under the "method" key, and echoes that
     * method to the debug log under the tag FirebaseAnalytics.
     */
    fun logFirebaseShareEvent( method:String ) {
        var bundle = Bundle()
        bundle.putString("method", method)
        mFirebaseAnalytics.logEvent("share", bundle)
        Log.d("FirebaseAnalytics", "ShareEvent logged:method:"+method)
    }
    /**
     * The key is always "method", so only the event name varies; use the three-argument overloads
     * to choose the key.
     */
    fun logCustomFirebaseEvent(eventName:String, eventData:String) {
        var bundle = Bundle()
        bundle.putString("method", eventData)
        mFirebaseAnalytics.logEvent(eventName, bundle)
    }

    fun logCustomFirebaseEvent(eventName:String, event_subName:String, eventData:String) {
        var bundle = Bundle()
        bundle.putString(event_subName, eventData)
        mFirebaseAnalytics.logEvent(eventName, bundle)
    }

    /**
     * Kotlin picks this overload when eventData is an Int, and it is stored with putInt so the
     * value stays numeric rather than becoming text.
     */
    fun logCustomFirebaseEvent(eventName:String, event_subName:String, eventData:Int) {
        var bundle = Bundle()
        bundle.putInt(event_subName, eventData)
        mFirebaseAnalytics.logEvent(eventName, bundle)
    }

    /**
     * Passes the caller's bundle through unchanged, for events that need several parameters.
     */
    fun logCustomFirebaseEvent(eventName:String, bundle: Bundle) {
        mFirebaseAnalytics.logEvent(eventName, bundle)
    }

    /**
     * Logs "login" with the sign-in method under "method", and also writes the method to the debug
     * log.
     */
    fun logFirebaseLoginEvent( method:String ) {
        var bundle = Bundle()
        bundle.putString("method", method)
        mFirebaseAnalytics.logEvent("login", bundle)
        Log.d("FirebaseAnalytics", "LoginEvent logged:method:"+method)
    }

    /**
     * Same shape as the login event but logged as "sign_up", with no debug log line.
     */
    fun logFirebaseRegisterEvent( method:String ) {
        var bundle = Bundle()
        bundle.putString("method", method)
        mFirebaseAnalytics.logEvent("sign_up", bundle)
    }

}
