/*
 * Runs the app once and prints where it lands instead of asserting anything. Settings come from
 * the "settings" system property when it is given, otherwise from the default file. The test waits
 * for the first of three outcomes: a started screen, a toast, or a dialog that is not the
 * loader's. It then reports them in that order of precedence.
 */
package lorvelin.allpa.per;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Backend;

/**
 * Starts the app as Android would, under Robolectric: the backend stand-in, then the launcher
 * screen (Robolectric creates YourAppClass from the manifest first); grants the phone-state
 * permission when asked, as a user would, and prints the screen that the app lands on.
 * Run: mvn -q test -Dtest=StartApp [-Dsettings=path/to/settings.properties]
 */
public class StartApp extends AppRun {

    @Test
    public void start() throws Exception {
        // Falls back to Backend.SETTINGS_FILE when no -Dsettings is given.
        startBackend(Backend.loadSettings(System.getProperty("settings", Backend.SETTINGS_FILE)));
        SplashScreenAct splash = Robolectric.buildActivity(SplashScreenAct.class).setup().get();
        System.out.println("started " + app().getClass().getSimpleName() + ", showing SplashScreenAct");
        if (shadowOf(splash).getLastRequestedPermission() != null) {
            System.out.println("asked for phone state: granted");
            answerPermissions(splash, true);
        }
        // The dialog check skips the loader's own progress dialog, which is shown while the splash
        // waits for the backend.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null || toast() != null
                || ShadowAlertDialog.getLatestAlertDialog() != splash.loader.dialog);
        // When more than one outcome is present, a started screen wins over a toast, and a toast
        // wins over a dialog.
        if (shadowOf(splash).peekNextStartedActivity() != null) {
            System.out.println("lands on " + shadowOf(splash).getNextStartedActivity().getComponent().getShortClassName());
        } else if (toast() != null) {
            System.out.println("stays on SplashScreenAct: " + toast());
        } else {
            System.out.println("stays on SplashScreenAct: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        }
    }
}
