/*
 * Drives the whole app inside Robolectric as a scriptable launcher, not as an assertion test. run
 * starts the local news server and builds CubeActivity. Then, for each step of the app.do
 * property, it calls act followed by settle, and at the end it prints the screen and saves a PNG.
 * Two fields hold the state: stack, the controllers of the started activities with the one on
 * screen in front, and loaded, the last URL each web view was told had finished. settle idles the
 * main looper while finishPageLoads fakes page loads and follow pushes started activities or pops
 * finished ones. Every other method reads the current screen from stack.peek().
 */
package android.russmedia.com.newsportalapps_v3;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.russmedia.com.newsportalapps_v3.activities.CubeActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.WeakHashMap;

import newsserver.NewsServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app with Robolectric as the host, not a test (the name doesn't match *Test):
 *   mvn -q test -Dtest=AppLauncher [-Dapp.link=URL] [-Dapp.do="tap:Text;type:id_name=text;scroll:list_id_name=position;done:id_name;locate:lat,lon;back"] [-Dapp.seconds=4] [-Dshot.file=target/app.png]
 * It starts the stand-in news server, launches CubeActivity (with app.link as an ACTION_VIEW intent, the way a link
 * opens the app), runs the main looper while the app's network threads work, follows the activities the app starts
 * and the results they return, does the steps of app.do as a user would, then prints the texts the screen shows and
 * writes a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class AppLauncher {

    /**
     * The front is the activity on screen. follow pops only while more than one entry remains, so
     * the first activity is never removed.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * Weak keys let web views of destroyed activities drop out. Each value is the URL already
     * reported, so each new URL is announced once.
     */
    private final Map<WebView, String> loaded = new WeakHashMap<>();

    public static void main(String[] args) {
        // Running through JUnitCore lets a plain main start the class as well as the test runner.
        // The exit code is 0 only when run passed, and the trace of any failure is printed.
        Result result = JUnitCore.runClasses(AppLauncher.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        NewsServer.start();
        // By default the app starts as from the launcher. A non-empty app.link replaces that with
        // an ACTION_VIEW intent carrying the link as its data.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        String link = System.getProperty("app.link", "");
        if (!link.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        }
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // before the first settle.
        stack.push(Robolectric.buildActivity(CubeActivity.class, intent).setup());
        // Long.getLong falls back to 4 when the property is unset or not a number. The same wait
        // follows the launch and every step.
        long seconds = Long.getLong("app.seconds", 4);
        settle(seconds);
        // Steps are split on ";" and empty ones skipped, so a trailing ";" or an unset property
        // does nothing.
        for (String step : System.getProperty("app.do", "").split(";")) {
            if (step.trim().isEmpty()) continue;
            // The screen is printed before each step, so the output shows what that step acted on.
            show();
            System.out.println("> " + step.trim());
            act(step.trim());
            settle(seconds);
        }
        // The final show prints the last screen and returns the top activity's decor view. A
        // dialog is a separate window, so it does not appear in the screenshot.
        View root = show();
        File png = new File(System.getProperty("shot.file", "target/app.png"));
        // getAbsoluteFile gives a relative path such as target/app.png a parent directory to
        // create.
        png.getAbsoluteFile().getParentFile().mkdirs();
        // The @Config qualifiers fix the screen at 360x720 dp, so the decor view has been laid out
        // with a non-zero size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless; the quality argument 100 has no effect on it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot " + root.getWidth() + "x" + root.getHeight() + " -> " + png.getAbsolutePath());
    }

    private View show() {
        Activity activity = stack.peek().get();
        System.out.println("== " + activity.getClass().getSimpleName());
        dump(activity.getWindow().getDecorView());
        // dialog() is called again each time it is used rather than cached; it returns null when
        // the top activity has no showing dialog.
        if (dialog() != null) {
            System.out.println("== dialog");
            dump(dialog());
        }
        if (ShadowToast.getLatestToast() != null) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        // The recorded toasts are cleared, so the same toast is not printed again at the next
        // show.
        ShadowToast.reset();
        return activity.getWindow().getDecorView();
    }

    /** The window of the dialog the top activity shows, if any. */
    private View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing counts; a dismissed one gives a null owner.
        Context owner = dialog != null && dialog.isShowing() ? dialog.getContext() : null;
        while (owner instanceof ContextWrapper && !(owner instanceof Activity)) owner = ((ContextWrapper) owner).getBaseContext();
        // Compared with the top activity, so a dialog left over from an activity lower in the
        // stack is neither printed nor searched. owner is null when no dialog is showing, and the
        // top activity is never null, so dialog is non-null whenever this matches.
        return owner == stack.peek().get() ? dialog.getWindow().getDecorView() : null;
    }

    /** Runs the main looper (100 ms of its clock per step) while real time passes for the app's threads. */
    private void settle(long seconds) throws InterruptedException {
        // Loops on wall-clock time with 20 ms sleeps, advancing the looper clock by 100 ms each
        // round. Four seconds allow at most 200 rounds, so up to 20 s of looper time, and delayed
        // tasks run ahead of real time.
        for (long end = System.currentTimeMillis() + seconds * 1000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Page loads and activity changes are checked every round, so an activity started by a
            // delayed task is followed within the same settle.
            finishPageLoads(stack.peek().get().getWindow().getDecorView());
            follow();
        }
    }

    /** Robolectric's web views load nothing: tells each web view's client that its new page has loaded. */
    private void finishPageLoads(View view) {
        if (view instanceof WebView) {
            WebView web = (WebView) view;
            String url = shadowOf(web).getLastLoadedUrl();
            // loaded.put returns the previous URL, so the callbacks fire only when the URL
            // changed. Because of short-circuiting, put runs only after the other tests pass.
            // javascript: URLs are script calls, not pages, so they are skipped.
            if (url != null && !url.startsWith("javascript:") && shadowOf(web).getWebViewClient() != null && !url.equals(loaded.put(web, url))) {
                // onPageStarted comes before onPageFinished, in the order a real WebView calls
                // them; the favicon argument is null.
                shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
                shadowOf(web).getWebViewClient().onPageFinished(web, url);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) finishPageLoads(((ViewGroup) view).getChildAt(i));
        }
    }

    /** Starts what the top activity started, and goes back to the one below when it finished, with its result. */
    private void follow() {
        Activity top = stack.peek().get();
        ShadowActivity shadow = shadowOf(top);
        ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
        // Only an explicit component names an app activity that can be built here. Implicit
        // intents, such as opening a browser or sharing, go to the branch below.
        if (next != null && next.intent.getComponent() != null) {
            try {
                Class<? extends Activity> type = Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class);
                stack.push(Robolectric.buildActivity(type, next.intent).setup());
                System.out.println("started " + type.getSimpleName() + " " + next.intent);
            } catch (ClassNotFoundException e) {
                // A component naming a class missing from the classpath stops the run, rethrown as
                // an unchecked exception.
                throw new IllegalStateException(e);
            }
        } else if (next != null) {
            System.out.println("handed to the system: " + next.intent);
        } else if (top.isFinishing() && stack.size() > 1) {
            // The finished activity is taken down through pause, stop and destroy, as a device
            // would do.
            stack.pop().pause().stop().destroy();
            System.out.println("finished " + top.getClass().getSimpleName());
            Activity below = stack.peek().get();
            // A result is delivered only if the finished activity set data or a code other than
            // RESULT_CANCELED. A plain finish therefore delivers nothing.
            if (shadow.getResultIntent() != null || shadow.getResultCode() != Activity.RESULT_CANCELED) {
                // receiveResult finds the request code through the intent the activity below
                // started, so that recorded intent is passed. An empty Intent is the fallback when
                // none is recorded.
                Intent sent = shadowOf(below).peekNextStartedActivity();
                shadowOf(below).receiveResult(sent != null ? sent : new Intent(), shadow.getResultCode(), shadow.getResultIntent());
            }
            // The activity now on top is resumed, as the system does when the one above it
            // finishes.
            stack.peek().resume();
        }
    }

    private void act(String step) {
        Activity activity = stack.peek().get();
        if (step.equals("back")) {
            // The next settle pops this activity if back finished it.
            activity.onBackPressed();
        } else if (step.startsWith("tap:")) {
            // The dialog is searched first because it lies above the activity's window; the
            // activity is searched only when the dialog has no match.
            View view = dialog() != null ? find(dialog(), step.substring(4)) : null;
            if (view == null) view = find(activity.getWindow().getDecorView(), step.substring(4));
            if (view == null) throw new IllegalStateException("nothing shows " + step.substring(4));
            while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) view = (View) view.getParent();
            // After climbing to the nearest clickable ancestor, the climb stops below an
            // AdapterView. A row that is not clickable itself is clicked through performItemClick,
            // so the list's OnItemClickListener fires.
            if (!view.isClickable() && view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                // The row's position comes from its view, and getItemIdAtPosition supplies the id
                // that the listener receives.
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
            } else {
                view.performClick();
            }
        } else if (step.startsWith("scroll:")) {
            // For example, "scroll:news_list=12" gives ["news_list", "12"]. The limit 2 keeps any
            // further "=" in the value.
            String[] parts = step.substring(7).split("=", 2);
            ((RecyclerView) find(activity.getWindow().getDecorView(), parts[0])).scrollToPosition(Integer.parseInt(parts[1]));
        } else if (step.startsWith("type:")) {
            // The limit 2 keeps "=" characters in the text, so "type:comment=a=b" types "a=b".
            String[] parts = step.substring(5).split("=", 2);
            // An unknown name gives id 0. findViewById then finds nothing, and the setText call
            // fails with a NullPointerException.
            int id = activity.getResources().getIdentifier(parts[0], "id", activity.getPackageName());
            ((EditText) (dialog() != null && dialog().findViewById(id) != null ? dialog() : activity.getWindow().getDecorView()).findViewById(id)).setText(parts[1]);
        } else if (step.startsWith("done:")) {
            // The view is looked up only in the activity, not in a dialog. onEditorAction acts as
            // if the keyboard's Done key were pressed on that field.
            int id = activity.getResources().getIdentifier(step.substring(5), "id", activity.getPackageName());
            ((TextView) activity.findViewById(id)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        } else if (step.startsWith("locate:")) {
            // a device with GPS, the permission given and this last known position
            String[] latLon = step.substring(7).split(",");
            // For example, "locate:47.5,9.7" gives latitude 47.5 and longitude 9.7.
            Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setLatitude(Double.parseDouble(latLon[0]));
            here.setLongitude(Double.parseDouble(latLon[1]));
            // Stamped with the current time, like a fresh fix.
            here.setTime(System.currentTimeMillis());
            shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        }
    }

    /** The first shown view whose text, hint, content description or id name is the given one. */
    private static View find(View view, String name) {
        // A view that is not shown is skipped together with its whole subtree.
        if (!view.isShown()) return null;
        // Checks a TextView's text or hint, then the content description, then the id name. The
        // search is depth-first in layout order, so a container matching by id is returned before
        // any of its children.
        if (view instanceof TextView && (name.contentEquals(((TextView) view).getText()) || name.contentEquals(String.valueOf(((TextView) view).getHint())))
                || name.contentEquals(String.valueOf(view.getContentDescription()))
                || view.getId() > 0 && name.equals(idName(view))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String idName(View view) {
        try {
            // Ids made at run time have no entry name and throw here; they become "", which never
            // equals a non-empty name.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** Prints the texts of the shown views in order, with the pages the web views show. */
    private static void dump(View view) {
        // A view that is not shown or has no visible area is left out with its children. A web
        // view is printed even without a visible rectangle.
        if (!view.isShown() || !(view instanceof WebView) && !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // An empty field falls back to its hint, so empty inputs still show what they ask for.
            if (text.length() == 0) text = ((TextView) view).getHint();
            if (text != null && text.toString().trim().length() > 0) {
                // Input fields appear in brackets, and clickable views get "(tap)"; for example,
                // an OK button prints as "OK  (tap)".
                System.out.println((view instanceof EditText ? "[" + text + "]" : text.toString().trim()) + (view.isClickable() ? "  (tap)" : ""));
            }
        } else if (view instanceof WebView) {
            // Robolectric renders nothing, so a web view is shown only by the URL it last loaded.
            System.out.println("<web " + shadowOf((WebView) view).getLastLoadedUrl() + ">");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) dump(((ViewGroup) view).getChildAt(i));
        }
    }
}
