/*
 * Shows the signed-in user's name and e-mail with logout, password-reset and subscription actions,
 * and turns the same layout into a password-change form. initView switches between the two modes
 * by flipping the visibility of the two view groups, and onBackPressed reads the user-name view's
 * visibility to tell which mode is active. When the launch intent carries a "resetToken" extra,
 * the form opens at once without the old-password field, and checkForm sends the new password with
 * that token through ApiCommunicator. The server reply comes back through apiResponseReceived,
 * which shows the success text as a toast and closes the screen.
 */
package android.russmedia.com.newsportalapps_v3.activities;

import android.content.Intent;
import android.os.Bundle;
import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.dataobjects.User;
import android.russmedia.com.newsportalapps_v3.helper.RMAlertDialog;
import android.russmedia.com.newsportalapps_v3.intelligence.ApiCommunicator;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityUser extends RMActivity {

    private String TAG = "User";

    private Button activityUserBtnLogout;
    private Button activityUserBtnReset;
    private Button activityUserBtnConfirm;
    private Button activityUserBtnTee;
    private Button activityUserBtnSubs;
    private TextView activityUserTvUser;
    private TextView activityUserTvUserMail;

    private EditText activityUserEtNewPassword;
    private EditText activityUserEtNewPasswordConfirm;
    private EditText activityUserEtOldPassword;

    /**
     * Taken from the launch intent in onCreate and null when there is no "resetToken" extra; a
     * non-null value selects the form without the old password and is sent along with the new
     * password in checkForm.
     */
    private String resetToken;

    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * Looks for additional_data > sso > user_success_text in the reply. If sso also holds
     * user_error_text, it returns with no toast and the screen stays open, except for LOGINBYOAUTH
     * requests. Unparseable JSON also returns quietly. In every other case it toasts the success
     * text, which stays null when none was found, and finishes.
     */
    @Override
    public void apiResponseReceived(String response, int requestCode) {
        String content = null;
        try {
            JSONObject reponseJson = new JSONObject(response);
            // Unwraps the optional wrapper, so {"response":{"additional_data":...}} and a bare
            // {"additional_data":...} both reach the same lookups.
            if (reponseJson.has("response")) reponseJson = reponseJson.getJSONObject("response");
            if (reponseJson.has("additional_data")) {
                JSONObject additionalData = reponseJson.getJSONObject("additional_data");
                if (additionalData.has("sso")) {
                    JSONObject sso = additionalData.getJSONObject("sso");
                    if (sso.has("user_success_text")) content = sso.getString("user_success_text");
                    if (requestCode != ApiCommunicator.LOGINBYOAUTH && sso.has("user_error_text")) {
                        sso.getString("user_error_text");
                        return;
                    }
                }
            }
        } catch (JSONException ignored) {
            return;
        }
        Toast.makeText(this, content, Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        set_actionbar("", 0);
        activityUserBtnLogout = findViewById(R.id.activity_user_btn_logout);
        activityUserBtnReset = findViewById(R.id.activity_user_btn_reset);
        activityUserBtnConfirm = findViewById(R.id.activity_user_btn_confirm);
        activityUserBtnTee = findViewById(R.id.activity_user_btn_tee);
        activityUserBtnSubs = findViewById(R.id.activity_user_btn_subs);
        activityUserTvUser = findViewById(R.id.activity_user_tv_user);
        activityUserTvUserMail = findViewById(R.id.activity_user_tv_user_mail);
        activityUserEtNewPassword = findViewById(R.id.activity_user_et_new_password);
        activityUserEtNewPasswordConfirm = findViewById(R.id.activity_user_et_new_password_confirm);
        activityUserEtOldPassword = findViewById(R.id.activity_user_et_old_password);

        activityUserBtnLogout.setOnClickListener(view -> showLogoutAlert());
        activityUserBtnReset.setOnClickListener(view -> initView(true, false));
        activityUserBtnConfirm.setOnClickListener(view -> checkForm());
        // The subscription page gets the user's JWS and a nocache value from
        // (int)(Math.random()*1000000), a whole number from 0 to 999999, so repeated opens usually
        // build different URLs.
        activityUserBtnSubs.setOnClickListener(view -> openInappBrowser("https://portal.example/app-weiterleitung?noheader=1&" +
                "forward=https://www.portal.example/abo?noheader=1&" +
                "jwt=" + User.getJws(ActivityUser.this) + "&" +
                "nocache=" + (int) (Math.random()*1000000), 0, true));

        // Name and e-mail are filled only for a logged-in user; otherwise these views keep
        // whatever the layout gives them.
        if (User.isUserLoggedin(this)) {
            activityUserTvUser.setText(User.getUserData(this).name);
            activityUserTvUserMail.setText(User.getUserData(this).email);
        }

        resetToken = getIntent().getStringExtra("resetToken");
        // A reset token goes straight to the form with the old-password field hidden, and that
        // hidden field is what checkForm tests before it submits; without a token the profile mode
        // is shown.
        if (resetToken != null) {
            initView(true, true);
        } else {
            initView(false, false);
        }
    }

    /**
     * Hides the keyboard, then reads the form. The call to resetPassword passes the logged-in
     * user's name, or an empty string when nobody is logged in, together with the new password and
     * resetToken.
     */
    private void checkForm() {
        hideKeyboard();
        String oldPassword = activityUserEtOldPassword.getText().toString();
        String newPassword = activityUserEtNewPassword.getText().toString();
        String newPasswordConfirm = activityUserEtNewPasswordConfirm.getText().toString();
        User.getUserData(this);
        // only the reset-token flow (old password input hidden) is submitted
        if (activityUserEtOldPassword.getVisibility() != View.VISIBLE) {
            ApiCommunicator.resetPassword(this, User.isUserLoggedin(this) ? User.getUserData(this).name : "", newPassword, resetToken);
        }
    }
    /**
     * showPasswordChange false gives profile mode, with account buttons and texts shown and all
     * form fields and the confirm button gone. True gives the form with the confirm button and
     * hides everything else. hideOldPasswordInput counts only when the form is shown: the reset
     * button passes (true, false) and the token flow passes (true, true).
     */
    private void initView(boolean showPasswordChange, boolean hideOldPasswordInput) {
        if (!showPasswordChange) {
            activityUserBtnLogout.setVisibility(View.VISIBLE);
            activityUserBtnReset.setVisibility(View.VISIBLE);
            activityUserBtnTee.setVisibility(View.VISIBLE);
            activityUserBtnSubs.setVisibility(View.VISIBLE);
            activityUserTvUser.setVisibility(View.VISIBLE);
            activityUserTvUserMail.setVisibility(View.VISIBLE);
            activityUserBtnConfirm.setVisibility(View.GONE);
            activityUserEtNewPassword.setVisibility(View.GONE);
            activityUserEtNewPasswordConfirm.setVisibility(View.GONE);
            activityUserEtOldPassword.setVisibility(View.GONE);
        } else {
            activityUserEtNewPassword.setVisibility(View.VISIBLE);
            activityUserEtNewPasswordConfirm.setVisibility(View.VISIBLE);

            if (hideOldPasswordInput) {
                activityUserEtOldPassword.setVisibility(View.GONE);
            } else {
                activityUserEtOldPassword.setVisibility(View.VISIBLE);
            }
            activityUserBtnConfirm.setVisibility(View.VISIBLE);
            activityUserBtnLogout.setVisibility(View.GONE);
            activityUserBtnReset.setVisibility(View.GONE);
            activityUserBtnTee.setVisibility(View.GONE);
            activityUserBtnSubs.setVisibility(View.GONE);
            activityUserTvUser.setVisibility(View.GONE);
            activityUserTvUserMail.setVisibility(View.GONE);
        }

    }
    /**
     * Asks for confirmation first. Only the positive button logs out and opens CubeActivity, and
     * cancelling leaves the session unchanged.
     */
    private void showLogoutAlert() {
        RMAlertDialog newDialog = new RMAlertDialog();
        newDialog.setHeadline("Abmelden");
        newDialog.setText("Möchtest du dich wirklich abmelden?");
        newDialog.setNegativeButton("Abbrechen");
        newDialog.setPositiveButton("Abmelden");
        newDialog.setPositiveListener((dialog, which) -> {
            User.logout(this);
            Intent i = new Intent(this, CubeActivity.class);
            // NEW_TASK with CLEAR_TASK opens the start screen as a fresh task after logout.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        });
        newDialog.showDialog(this);
    }
    @Override
    public void onBackPressed() {
        // The user-name view is hidden only in form mode, so the first back press returns to the
        // profile and only a second one leaves the activity.
        if (activityUserTvUser.getVisibility() != View.VISIBLE) {
            initView(false, false);
        } else {
            super.onBackPressed();
        }
    }
    @Override
    public void navigateTo(String url, String view_type, String tracking, int design) {

    }

}
