/*
 * Exercises the app's account flows end to end against the local news server. It covers a refused
 * login, registration with mail verification, password reset, token refresh on start, and logout
 * from two screens. mailedToken reads the mailed tokens from the server's console output. toast
 * waits through BrowseScreensTest.waitFor until a toast has been shown, then clears the recorded
 * toasts. Deep links go to CubeActivity as ACTION_VIEW intents, and the intent it starts is then
 * built as the next screen, so each link flow runs as it would on a device.
 */
package android.russmedia.com.newsportalapps_v3.activities;

import static android.russmedia.com.newsportalapps_v3.activities.BrowseScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.dataobjects.User;
import android.russmedia.com.newsportalapps_v3.dataobjects.UserObject;
import android.russmedia.com.newsportalapps_v3.intelligence.ApiCommunicatorTest;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import newsserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Log in, register, reset a forgotten password, stay logged in, see the profile and log out.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() {
        // Started before every test because each flow talks to it over the network.
        NewsServer.start();
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /**
     * Clearing the toasts afterwards keeps a later toast() call from being satisfied by this one.
     */
    static void toast(String text) {
        waitFor(() -> ShadowToast.showedToast(text));
        ShadowToast.reset();
    }

    /** Logs the known user in through the login screen. */
    static void logIn() {
        // setup() brings the screen to resumed, so its views exist and accept clicks.
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        type(login, R.id.login_email_edittext, "maxmuster");
        type(login, R.id.login_password_edittext, "Geheim123!");
        login.findViewById(R.id.login_submit_button_cl).performClick();
        // The login screen finishes itself only after a successful login, so this waits until the
        // server has accepted the credentials.
        waitFor(login::isFinishing);
    }

    @Test
    public void registeredUserMustVerifyBeforeLoggingIn() {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        // Submitting with empty fields first checks that an unknown user gets the unknown-user
        // toast.
        login.findViewById(R.id.login_submit_button_cl).performClick();
        toast("Benutzername oder E-Mail-Adresse unbekannt");

        login.findViewById(R.id.login_register_goto_button).performClick();
        // The remainder of nanoTime gives a suffix of up to six digits, so repeated runs are
        // unlikely to reuse a name; nanoTime ending in 123456 gives "leser123456".
        String name = "leser" + System.nanoTime() % 1000000;
        type(login, R.id.register_email_edittext, name + "@newsportal.example");
        type(login, R.id.register_name_edittext, name);
        type(login, R.id.register_password_edittext, "Lesen2024");
        login.findViewById(R.id.register_submit_button_cl).performClick();
        // The first submit, before the terms image view is tapped, must be refused with the terms
        // toast; the tap accepts the terms.
        toast("Bitte stimme unseren allgemeinen Geschäftsbedingungen (AGB) zu");
        login.findViewById(R.id.register_offer_terms_imageview).performClick();
        // The accepted submit runs inside mailedToken, so the verification mail the server sends
        // during it is captured.
        String token = mailedToken("validation token for " + name, () -> {
            login.findViewById(R.id.register_submit_button_cl).performClick();
            toast("Bitte verifiziere deine E-Mail " + name + "@newsportal.example");
        });
        // After registration the login form is shown again.
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_swap_login_layout).getVisibility());

        type(login, R.id.login_email_edittext, name);
        type(login, R.id.login_password_edittext, "Lesen2024");
        login.findViewById(R.id.login_submit_button_cl).performClick();
        // Login for the unverified account is refused, and the screen stays open.
        toast("Benutzer nicht verifiziert. Bitte prüfe deine E-Mails");
        assertFalse(login.isFinishing());

        // The token goes into the fragment after "#validate?h=". ArticleDetailTest.started returns
        // the ActivityLogin intent that CubeActivity starts for this link.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.newsportal.example/#validate?h=" + token));
        Intent verify = ArticleDetailTest.started(Robolectric.buildActivity(CubeActivity.class, link).setup().get(), ActivityLogin.class);
        ActivityLogin verified = Robolectric.buildActivity(ActivityLogin.class, verify).setup().get();
        // Waits until ApiCommunicatorTest.poolIdle is true, so the verification request sent when
        // the screen opens has finished before the login.
        waitFor(ApiCommunicatorTest::poolIdle);
        type(verified, R.id.login_email_edittext, name);
        type(verified, R.id.login_password_edittext, "Lesen2024");
        verified.findViewById(R.id.login_submit_button_cl).performClick();
        waitFor(verified::isFinishing);
        assertEquals(name, User.getUserData(verified).getName());

        // Opening the same link again uses a token already spent, so the server answers
        // invalid_token.
        Robolectric.buildActivity(ActivityLogin.class, verify).setup();
        toast("invalid_token");
    }

    @Test
    public void cancelledFacebookLoginLeavesTheLoginScreenOpen() {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        login.findViewById(R.id.fb_login_button).performClick();
        // The external login screen just started returns cancelled with no data.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertFalse(login.isFinishing());
    }

    /** The token that the stand-in server's log, its outgoing mail, gives after the label while the action runs. */
    private static String mailedToken(String label, Runnable action) {
        // The real stdout is kept so that finally restores it even when the action throws.
        PrintStream out = System.out;
        ByteArrayOutputStream mail = new ByteArrayOutputStream();
        // Server logging is switched on only while the action runs. With System.out redirected,
        // that output lands in the buffer.
        System.setProperty("newsserver.log", "true");
        // autoflush makes every printed line reach the buffer before it is searched.
        System.setOut(new PrintStream(mail, true));
        try {
            action.run();
        } finally {
            System.setOut(out);
            System.clearProperty("newsserver.log");
        }
        // The token is the run of non-space characters after "label: "; "password reset token for
        // neuling: abc123" gives abc123.
        Matcher token = Pattern.compile(label + ": (\\S+)").matcher(mail.toString());
        // On failure the assertion message is the whole captured output.
        assertTrue(mail.toString(), token.find());
        return token.group(1);
    }

    @Test
    public void forgottenPasswordIsResetWithTheMailedToken() {
        // The launchOption extra "reset" opens the login screen on its password-reset form.
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class, new Intent().putExtra("launchOption", "reset")).setup().get();
        type(login, R.id.reset_password_email_edittext, "neuling");
        String token = mailedToken("password reset token for neuling", () -> {
            login.findViewById(R.id.reset_password_submit_button_cl).performClick();
            toast("Eine E-Mail zum Zurücksetzen des Passworts wurde versendet");
        });
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_swap_login_layout).getVisibility());

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.newsportal.example/#reset?h=" + token));
        // The reset link leads CubeActivity to start ActivityUser rather than the login screen.
        Intent account = ArticleDetailTest.started(Robolectric.buildActivity(CubeActivity.class, link).setup().get(), ActivityUser.class);
        ActivityUser user = Robolectric.buildActivity(ActivityUser.class, account).setup().get();
        // With a reset token, the old-password field is hidden.
        assertEquals(View.GONE, user.findViewById(R.id.activity_user_et_old_password).getVisibility());
        type(user, R.id.activity_user_et_new_password, "Neu12345!");
        type(user, R.id.activity_user_et_new_password_confirm, "Neu12345!");
        user.findViewById(R.id.activity_user_btn_confirm).performClick();
        toast("Dein Passwort wurde geändert.");
        // The account screen closes itself after a successful change.
        assertTrue(user.isFinishing());
    }

    @Test
    public void autologinSavesNewTokensAndAnExpiredSessionLogsOut() {
        Context app = RuntimeEnvironment.getApplication();
        logIn();
        String first = User.getUserData(app).getRefreshToken();
        Robolectric.buildActivity(CubeActivity.class).setup();
        // Starting CubeActivity runs the automatic login, which stores a new refresh token; this
        // waits until the stored token changes.
        waitFor(() -> !first.equals(User.getUserData(app).getRefreshToken()));

        UserObject stale = User.getUserData(app);
        // A refresh token the server does not know makes the next start's automatic login fail.
        // That start shows the expiry toast and logs the user out.
        stale.setRefreshToken(first + "-abgelaufen");
        User.saveCurrentUser(app, stale);
        // Cleared first, so only a toast from this start can satisfy the check.
        ShadowToast.reset();
        CubeActivity cube = Robolectric.buildActivity(CubeActivity.class).setup().get();
        toast("Deine Anmeldung ist abgelaufen. Bitte melde dich neu an.");
        assertFalse(User.isUserLoggedin(cube));
    }

    @Test
    public void profileAndAccountScreenShowTheUserAndLogOut() {
        logIn();
        ActivityProfile profile = Robolectric.buildActivity(ActivityProfile.class).setup().get();
        assertEquals("maxmuster", ((TextView) profile.findViewById(R.id.profile_username_textview)).getText().toString());
        assertEquals("max@newsportal.example", ((TextView) profile.findViewById(R.id.profile_email_textview)).getText().toString());
        profile.findViewById(R.id.profile_logout_textview).performClick();
        // The profile's logout asks in a custom dialog; clicking its accept view logs out.
        ShadowDialog.getLatestDialog().findViewById(R.id.acceptLogoutTextView).performClick();
        assertFalse(User.isUserLoggedin(profile));

        logIn();
        ActivityUser user = Robolectric.buildActivity(ActivityUser.class).setup().get();
        assertEquals("maxmuster", ((TextView) user.findViewById(R.id.activity_user_tv_user)).getText().toString());
        user.findViewById(R.id.activity_user_btn_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the positive button before the logout is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(User.isUserLoggedin(user));
        // Logging out from the account screen starts CubeActivity.
        assertEquals(CubeActivity.class.getName(), shadowOf(user).getNextStartedActivity().getComponent().getClassName());
    }
}
