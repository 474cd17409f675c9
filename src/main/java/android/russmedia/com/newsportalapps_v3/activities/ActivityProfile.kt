/*
 * Shows a profile screen with a custom action bar, the user's name and email, and actions for
 * logout, password reset, support email and leaving for the web settings page. onCreate must set
 * the layout before init_actionbar and initUi run, because both look up views by id and initUi
 * fills the lateinit view fields. The logout and delete dialogs share one dialog layout. The
 * delete dialog rewrites its texts, and both dialogs call User.logout before leaving this screen.
 */
package android.russmedia.com.newsportalapps_v3.activities

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.russmedia.com.newsportalapps_v3.R
import android.russmedia.com.newsportalapps_v3.dataobjects.User
import android.russmedia.com.newsportalapps_v3.helper.Utils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBar

class ActivityProfile : RMActivity() {


    /**
     * Assigned only in initUi, so reading any of these before onCreate has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var profileDeleteAccountTextView: TextView
    lateinit var profileLogoutTextView: TextView
    lateinit var profileImage: ImageView
    lateinit var profileUsernameTextView: TextView
    lateinit var profileEmailTextView: TextView
    lateinit var profileResetPasswordTextView: TextView
    lateinit var profileEmailAdressSupportTextView : TextView


    /**
     * Stays null until init_actionbar inflates it.
     */
    var customActionBarView: View? = null

    /**
     * Filled through the also block in init_actionbar, where a local val of the same name then
     * shadows this field.
     */
    var actionBar: ActionBar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        init_actionbar()
        initUi()

    }
    override fun getTag () : String {
        return "Null"
    }
    fun init_actionbar(){
            // getSupportActionBar()!! throws if the theme provides no action bar. The also block
            // copies the result into the field before the local takes over.
            val actionBar = getSupportActionBar()!!.also { actionBar = it }
            if (actionBar != null) {
                actionBar.elevation = 0f
            }
            // With only DISPLAY_SHOW_CUSTOM set, the default title and home icon are hidden and
            // only the inflated view is shown.
            actionBar!!.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)

            //setting custom ActionBar
            val inflater = LayoutInflater.from(this)
            customActionBarView = inflater.inflate(R.layout.bs_action_bar_default, null)
            customActionBarView!!.elevation = 0f
            val logo_imageview : ImageView = customActionBarView!!.findViewById(R.id.navbar_logo)
            val menu_label : TextView = customActionBarView!!.findViewById(R.id.navbar_menu_text)
            val menu_icon : ImageButton = customActionBarView!!.findViewById(R.id.navbar_menu_icon)

            // The icon, label and logo all act as back, closing this screen.
            menu_icon.setOnClickListener(View.OnClickListener{
                onBackPressed()
            })

            menu_label.setOnClickListener(View.OnClickListener{
                onBackPressed()
            })

            logo_imageview.setOnClickListener(View.OnClickListener{
                onBackPressed()
            })

            actionBar!!.customView = customActionBarView
            Utils.removeActionbarMargin(customActionBarView)
            actionBar!!.show()

        }

    private fun initUi(){
        profileLogoutTextView = findViewById(R.id.profile_logout_textview)
        profileLogoutTextView.setOnClickListener { logoutDialog() }
        profileUsernameTextView = findViewById(R.id.profile_username_textview)
        // When nobody is logged in, the name and email fields both show the same login string from
        // R.string.forum_login.
        profileUsernameTextView.setText(getUserName())
        profileEmailTextView = findViewById(R.id.profile_email_textview)
        profileEmailTextView.setText(getEmail())
        profileResetPasswordTextView = findViewById(R.id.profile_resetpassword_textview)
        profileResetPasswordTextView.setOnClickListener {
            val intent = Intent(this,ActivityLogin::class.java)
            // ActivityLogin is started with launchOption set to "reset" as an extra.
            intent.putExtra("launchOption","reset")
            startActivity(intent)
        }
        profileDeleteAccountTextView = findViewById(R.id.profile_delete_account_textview)
        profileDeleteAccountTextView.setOnClickListener { deleteDialog() }

        profileEmailAdressSupportTextView = findViewById(R.id.profileEmailAdressSupportTextView)
        profileEmailAdressSupportTextView.setOnClickListener {
            // ACTION_SENDTO with a bare mailto: URI matches only apps that handle mail. Recipient
            // and subject travel as extras, and the chooser asks the user every time.
            val intent = Intent(Intent.ACTION_SENDTO)
            intent.data = Uri.parse("mailto:")
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@newsportal.example"))
            intent.putExtra(Intent.EXTRA_SUBJECT, "Contact IT")
            startActivity(Intent.createChooser(intent, "Email via..."))
        }
    }

    fun logoutDialog(){
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.bs_dialog_logout)
        val logoutTextview = dialog.findViewById<TextView>(R.id.acceptLogoutTextView)
        val cancelButton = dialog.findViewById<Button>(R.id.cancelLogoutButton)
        // Cancelling only closes the dialog and leaves the login state unchanged.
        cancelButton.setOnClickListener { dialog.cancel() }
        logoutTextview.setOnClickListener {
            // The user is logged out first, then the dialog closes and onBackPressed leaves the
            // profile, so its old name and email are not left on screen.
            User.logout(this)
            dialog.cancel()
            onBackPressed()
        }
        // The window size and background are set after show(). The transparent background drops
        // the default dialog frame so the layout's own drawing shows.
        dialog.show()
        dialog.getWindow()!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.getWindow()!!.setBackgroundDrawableResource(android.R.color.transparent)
    }

    fun deleteDialog(){
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.bs_dialog_logout)
        val deleteAccountTextView = dialog.findViewById<TextView>(R.id.acceptLogoutTextView)
        val backButton = dialog.findViewById<Button>(R.id.cancelLogoutButton)
        val popupHeadline = dialog.findViewById<TextView>(R.id.popupHeadlineSettings)
        // The dialog reuses the logout layout, so the accept and cancel views keep their logout
        // ids and get new texts here.
        popupHeadline.setText("Um dein Profil anzusehen, besuche uns bitte im Web")
        deleteAccountTextView.setText("Nachrichtenportal im Web aufrufen")
        backButton.setText("Abbrechen")

        backButton.setOnClickListener { dialog.cancel() }
        deleteAccountTextView.setOnClickListener {
            // This follows the same sequence as logoutDialog, then opens the settings page in a
            // browser.
            User.logout(this)
            dialog.cancel()
            onBackPressed()
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.newsportal.example/einstellungen"))
            // NEW_TASK starts the page in its own task, because this activity has just been closed
            // by onBackPressed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.setPackage("com.android.chrome")
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // Chrome not installed: let any browser open the page
                intent.setPackage(null)
                startActivity(intent)
            }
        }

        dialog.show()
        dialog.getWindow()!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.getWindow()!!.setBackgroundDrawableResource(android.R.color.transparent)
    }

    override fun apiResponseReceived(obj: String?, tag: Int) {
        TODO("Not yet implemented")
    }

    override fun navigateTo(url: String?, view_type: String?, view_title: String?, design: Int) {
        TODO("Not yet implemented")
    }

    private fun requestUserDeletion(){
        Toast.makeText(this, "Besuchen Sie https://www.newsportal.example, um Ihr Konto zu löschen", Toast.LENGTH_LONG).show()
    }

    private fun getEmail(): String {
        if (User.isUserLoggedin(this))
            // getUserData is read only after the login check passes. Otherwise the login prompt
            // string is returned.
            return User.getUserData(this).email
        else
            return resources.getString(R.string.forum_login)
    }

    private fun getUserName(): String {
        // Uses the same check as getEmail but returns the stored name.
        if(User.isUserLoggedin(this))
            return User.getUserData(this).name
        else
            return resources.getString(R.string.forum_login)
    }

    private fun cutProfileImage(){

    }
}
