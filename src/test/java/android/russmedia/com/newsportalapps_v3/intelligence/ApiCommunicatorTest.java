/*
 * Drives ActivityLogin's login form against the local news server and checks what the screen
 * shows. Requests run on AsyncTask's thread pool; poolIdle and the completed-task count tell when
 * they are done, and the main looper is idled so results posted to it arrive. One test checks that
 * a refused password shows up as a toast. The other routes every connection to a closed port and
 * checks that the screen is left untouched.
 */
package android.russmedia.com.newsportalapps_v3.intelligence;

import static android.russmedia.com.newsportalapps_v3.activities.BrowseScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.activities.ActivityLogin;
import android.russmedia.com.newsportalapps_v3.dataobjects.User;
import android.widget.EditText;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import newsserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Calls of the login screen go through ApiCommunicator and ApiCallTask to the stand-in news server,
 * and its answer comes back to the screen's apiResponseReceived under the login request code.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiCommunicatorTest {

    private ActivityLogin login;

    @Before
    public void setUp() {
        NewsServer.start();
        // The server is started first so the screen's requests have somewhere to go.
        login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
    }

    private void submitLogin(String name, String password) {
        ((EditText) login.findViewById(R.id.login_email_edittext)).setText(name);
        ((EditText) login.findViewById(R.id.login_password_edittext)).setText(password);
        // Clicking submit starts the login call with the two field values.
        login.findViewById(R.id.login_submit_button_cl).performClick();
    }

    /** No network task of the app runs or waits. */
    public static boolean poolIdle() {
        // AsyncTask's shared pool is a ThreadPoolExecutor, so its counters can be read.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
    }

    @Test
    public void wrongPasswordIsRefusedWithTheErrorTheScreenReads() {
        submitLogin("maxmuster", "falsch");
        waitFor(() -> ShadowToast.getLatestToast() != null);

        // The message comes from the server's answer; the screen stays open and no user is stored.
        assertEquals("Passwort und Benutzernamen stimmen nicht \u00fcberein", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(User.isUserLoggedin(login));
    }

    @Test
    public void unreachableServerLeavesTheScreenAsItWas() throws IOException {
        // Every connection goes to a closed port of this machine, as if the server were down.
        int closedPort;
        // Binding port 0 gets a free port, and closing the socket leaves a port nothing listens
        // on, so connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        Proxy nowhere = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(InetAddress.getLoopbackAddress(), closedPort));
        ProxySelector before = ProxySelector.getDefault();
        // Every URI gets the proxy on the closed port, so each request fails at connect.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return List.of(nowhere);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        try {
            // Waiting for earlier tasks first means the completed count taken next counts only the
            // login.
            waitFor(ApiCommunicatorTest::poolIdle);
            ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
            long done = pool.getCompletedTaskCount();
            submitLogin("maxmuster", "Geheim123!");
            // The login is done once the count has risen and nothing is running or queued.
            waitFor(() -> pool.getCompletedTaskCount() > done && poolIdle());
            // Runs any result the task posted to the main thread before the checks.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // The default selector is process-wide, so it is restored even if the waiting fails.
            ProxySelector.setDefault(before);
        }

        // A failed connection shows no toast.
        assertNull(ShadowToast.getLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(User.isUserLoggedin(login));
    }
}
