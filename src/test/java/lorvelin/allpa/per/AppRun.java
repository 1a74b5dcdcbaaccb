/*
 * Base class for Robolectric tests that drive the app's screens the way a user would. A test calls
 * startBackend to run a Backend for its own use, and the @After hook stops it. The helpers open
 * screens, type into fields, answer permission prompts and wait for results that arrive later.
 * waitFor drives everything that is asynchronous: it moves the main looper's clock forward in
 * small steps until a condition holds. launchAndSignIn chains the splash, its permission answer
 * and signIn, so later screens find a signed-in user in the preferences.
 */
package lorvelin.allpa.per;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Runs the app under Robolectric against the backend stand-in, as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {
    /**
     * Set only by startBackend; it stays null in tests that never start one, and stopBackend
     * checks for that.
     */
    public Backend backend;

    public Backend startBackend(Properties settings) throws Exception {
        backend = new Backend(settings);
        backend.start(Backend.PORT);
        return backend;
    }

    /**
     * Tests change the returned Properties before passing them to startBackend, which lets each
     * test start its own variant of the settings file.
     */
    public Properties settings() throws Exception {
        return Backend.loadSettings(Backend.SETTINGS_FILE);
    }

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Lets the main looper and its clock run until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The 15-second limit is wall-clock time. The condition is checked before each step, so a
        // condition that already holds returns without moving the looper clock at all.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            // Each round runs main-looper tasks that fall due within 100 ms of virtual time, then
            // sleeps 5 ms of real time so that backend and network threads can post their replies.
            // A handler posted with a 2000 ms delay therefore runs after about 20 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    public static void idle() {
        // Runs only the tasks that are due now; the virtual clock does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Clearing the active network info makes the app's connectivity check find no network for the
     * rest of the test.
     */
    public static void offline() {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    public static String toast() {
        // Null while no toast has been shown since the last reset.
        return ShadowToast.getTextOfLatestToast();
    }

    public static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(toast()));
    }

    public static Intent waitForStart(Activity activity) throws InterruptedException {
        // Peeking leaves the intent queued so the loop can poll; getNextStartedActivity then
        // consumes it, and the next call sees the following start.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens the screen that the intent names, as the host would. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start and resume, and the intent supplies its
        // extras just as a real launch would.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(app(), screen));
    }

    public static SharedPreferences prefs() {
        // Tests read and edit the app's stored values through the "weed_prefs" file.
        return app().getSharedPreferences("weed_prefs", Context.MODE_PRIVATE);
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    /** Answers the last permission request of a screen as the user would: granted or refused. */
    public static PermissionsRequest answerPermissions(Activity screen, boolean grant) {
        // The permission request is also queued as a started activity. Taking that intent here
        // removes it from the navigation queue and gives receiveResult the request to answer.
        PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        Intent asked = shadowOf(screen).getNextStartedActivity();
        if (grant) {
            // Granting at the application level also makes later permission checks succeed; a
            // refusal leaves the granted set unchanged.
            shadowOf((Application) app()).grantPermissions(request.requestedPermissions);
        }
        // There is one answer per requested permission, all the same: for two permissions, a
        // refusal gives {DENIED, DENIED}.
        int[] answers = new int[request.requestedPermissions.length];
        Arrays.fill(answers, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // The extras use the platform's keys for permission names and results, so the screen's
        // permission callback receives them.
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", answers));
        return request;
    }

    /** Starts the app (the splash stores the settings), then signs in; returns the main screen. */
    public static Intent launchAndSignIn(String mobile, String password) throws InterruptedException {
        SplashScreenAct splash = Robolectric.buildActivity(SplashScreenAct.class).setup().get();
        // The splash makes no request when the permissions are already held, so there is only
        // sometimes something to answer.
        if (shadowOf(splash).getLastRequestedPermission() != null) {
            answerPermissions(splash, true);
        }
        // This only waits for the splash to move on; sign-in then happens on a newly opened
        // WeedEntry, whatever the splash started.
        waitForStart(splash);
        return signIn(mobile, password);
    }

    /** Signs in through WeedEntry and returns the screen it opens. */
    public static Intent signIn(String mobile, String password) throws InterruptedException {
        WeedEntry entry = open(WeedEntry.class);
        type(entry, R.id.login_mobilenumber, mobile);
        type(entry, R.id.login_password, password);
        entry.findViewById(R.id.signin).performClick();
        // Returns the started intent without opening that screen; callers open it when they need
        // it.
        return waitForStart(entry);
    }
}
