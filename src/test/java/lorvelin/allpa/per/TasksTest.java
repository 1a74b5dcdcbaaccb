/*
 * Tests the tasks screen WeedGame and the task screen WeedunderGame against the backend's view,
 * click and install limits. Routing shows an interstitial, then opens the first unfinished kind in
 * the order view ("shin"), click ("ckin"), install ("instlin"). A view counts after a timer, a
 * click after a banner tap, and an install after a package-added broadcast; the backend then
 * answers with a reward dialog. Tests change backend.settings between screens, so each new
 * WeedGame fetches new limits without a restart.
 */
package lorvelin.allpa.per;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Properties;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class TasksTest extends AppRun {

    /**
     * Goes through the full launch so the splash stores the ad ids and sign-in stores the user
     * that the task requests use.
     */
    void signedIn(Properties settings) throws Exception {
        startBackend(settings);
        backend.register("Asha", "9000000001", "secret1", "");
        launchAndSignIn("9000000001", "secret1");
    }


    /** Opens the tasks screen and waits for its counters. */
    static ActivityController<WeedGame> tasks() throws InterruptedException {
        // Returns the controller so a test can pause, stop and restart the same screen. The wait
        // ends when the loader closes, which means the counters are filled in.
        ActivityController<WeedGame> controller = Robolectric.buildActivity(WeedGame.class).setup();
        WeedGame game = controller.get();
        waitFor(() -> !game.loadingHelper.dialog.isShowing());
        return controller;
    }

    /** Taps the impress area and returns the task screen that routing opens, or null. */
    static Intent route(WeedGame game) throws InterruptedException {
        // The tap shows a "Wait...." progress dialog. After 1000 ms of virtual time routing is
        // done, and either a task screen has started or nothing has.
        game.findViewById(R.id.impress).performClick();
        assertEquals("Wait....", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        idleFor(1000);
        return shadowOf(game).getNextStartedActivity();
    }

    static AdView banner(WeedunderGame task) {
        // The banner is the first child of the inblad container.
        return (AdView) ((ViewGroup) task.findViewById(R.id.inblad)).getChildAt(0);
    }

    @Test
    public void countersShowTargetsAndDoneAndHideEmptyKinds() throws Exception {
        Properties settings = settings();
        // click_limit 0 hides the click row. The view target of 3, the done count /0 and the
        // install target of 2 come from the default settings, and workdone stays hidden while any
        // kind remains.
        settings.setProperty("click_limit", "0");
        signedIn(settings);
        WeedGame game = tasks().get();
        assertEquals("3", text(game, R.id.taskview));
        assertEquals("/0", text(game, R.id.vcomplete));
        assertEquals("2", text(game, R.id.taskdownload));
        assertEquals(View.GONE, game.findViewById(R.id.rlclk).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.rlview).getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.workdone).getVisibility());

        settings.setProperty("view_limit", "0");
        settings.setProperty("install_limit", "0");
        // Once all three limits are 0, the next screen shows workdone and hides the task list.
        backend.settings.putAll(settings);
        game = tasks().get();
        assertEquals(View.VISIBLE, game.findViewById(R.id.workdone).getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.scroll).getVisibility());

        // A user id the backend does not know gets the "Unknown user" reply as a toast.
        prefs().edit().putString("user_id", "99").commit();
        tasks();
        assertEquals("Unknown user", toast());
    }

    @Test
    public void routingShowsTheInterstitialThenOpensTasksInOrder() throws Exception {
        signedIn(settings());
        WeedGame game = tasks().get();
        idle();
        InterstitialAd shown = game.rewardedAd;
        // The interstitial was loaded by idle(); after routing a new ad replaces the one that was
        // shown.
        assertTrue(shown.isLoaded());
        Intent next = route(game);
        assertNotSame(shown, game.rewardedAd);
        assertEquals(WeedunderGame.class.getName(), next.getComponent().getClassName());
        assertEquals("shin", next.getStringExtra("tag"));

        // Each row holds view_limit, click_limit and the expected tag. With no views left, the
        // click task comes next; with no clicks either, the install task.
        for (String[] limits : new String[][]{{"0", "2", "ckin"}, {"0", "0", "instlin"}}) {
            backend.settings.setProperty("view_limit", limits[0]);
            backend.settings.setProperty("click_limit", limits[1]);
            game = tasks().get();
            assertEquals(limits[2], route(game).getStringExtra("tag"));
        }

        // With an empty interstitial id no ad is created; with every limit at 0 there is nowhere
        // to route, so only the toast appears.
        prefs().edit().putString("interstitial_id", "").commit();
        backend.settings.setProperty("install_limit", "0");
        game = tasks().get();
        assertNull(game.rewardedAd);
        assertNull(route(game));
        assertEquals("Your Task IS Complete", toast());

        // The offline check comes before routing, so nothing starts.
        offline();
        assertNull(route(game));
        assertEquals("Network is not available..!", toast());
    }

    @Test
    public void aViewTaskCountsAfterItsSecondsAndTheCountersShowIt() throws Exception {
        Properties settings = settings();
        // With a view target of 1, a single counted view reaches the limit.
        settings.setProperty("view_limit", "1");
        signedIn(settings);
        ActivityController<WeedGame> controller = tasks();
        Intent viewTask = route(controller.get());
        // Stopping the tasks screen is like leaving it; restarting it later makes it fetch its
        // counters again.
        controller.pause().stop();

        WeedunderGame task = open(WeedunderGame.class, viewTask);
        idle();
        assertTrue(task.timerStarted);
        // A view needs more than 4 s of virtual time: the task is still open at 4 s and finishes
        // only after waitFor moves the clock further.
        idleFor(4000);
        assertFalse(task.isFinishing());
        waitFor(task::isFinishing);
        assertEquals("1", prefs().getString("total_cnt", null));

        controller.restart().resume();
        WeedGame game = controller.get();
        waitFor(() -> text(game, R.id.vcomplete).equals("/1"));

        // A second view after the target is reached finishes with the limit toast instead of
        // counting.
        WeedunderGame again = open(WeedunderGame.class, viewTask);
        waitFor(again::isFinishing);
        assertEquals("Your view task limit is reached", toast());
    }

    @Test
    public void aClickTaskCountsAfterTheBannerIsTapped() throws Exception {
        signedIn(settings());
        WeedunderGame task = open(WeedunderGame.class, new Intent(app(), WeedunderGame.class).putExtra("tag", "ckin"));
        // A click task starts no timer on its own, even after 10 s; only the banner tap starts it.
        idleFor(10000);
        assertFalse(task.timerStarted);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        banner(task).performClick();
        assertTrue(task.timerStarted);
        // The wait is for a new dialog, the reward sent by the backend.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You earned 2.50", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(task.isFinishing());
        // Confirming finishes the task and sets the static WeedGame.clickRequired, which the tasks
        // screen shares.
        assertTrue(WeedGame.clickRequired);

        // Clicks above a lowered target count as done: the unfinished installs come next.
        backend.settings.setProperty("view_limit", "0");
        backend.settings.setProperty("click_limit", "0");
        assertEquals("instlin", route(tasks().get()).getStringExtra("tag"));
    }

    @Test
    public void aTaskWhoseReportGetsNoAnswerStaysOpen() throws Exception {
        signedIn(settings());
        // With the backend stopped, no report gets an answer. The inner loop runs for at least 1 s
        // of real time, moving the clock 1000 ms each round, so any reply would have arrived; no
        // new dialog appears and the task stays open.
        backend.stop();
        for (String tag : new String[]{"ckin", "instlin"}) {
            WeedunderGame task = open(WeedunderGame.class, new Intent(app(), WeedunderGame.class).putExtra("tag", tag));
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            banner(task).performClick();
            app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
            for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(5)) {
                idleFor(1000);
            }
            assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
            assertFalse(task.isFinishing());
        }
    }

    @Test
    public void anInstallTaskCountsTheInstalledApp() throws Exception {
        signedIn(settings());
        // A 3 MB temporary file serves as the installed package's source file; the toast for this
        // package expects "3.0 MB".
        File apk = File.createTempFile("game", ".apk");
        try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
            file.setLength(3 * 1024 * 1024);
        }
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.game";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        installed.applicationInfo.publicSourceDir = apk.getPath();

        // Each row pairs a package with the size the toast must show for it.
        String[][] installs = {{"com.example.game", "3.0"}, {"com.example.other", "10.0"}};
        for (String[] install : installs) {
            WeedunderGame task = open(WeedunderGame.class, new Intent(app(), WeedunderGame.class).putExtra("tag", "instlin"));
            banner(task).performClick();
            // Only the first package is put into the package manager; the broadcast is sent for
            // both.
            if (install[0].equals(installed.packageName)) {
                shadowOf(app().getPackageManager()).installPackage(installed);
            }
            app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + install[0])));
            waitForToast("Install of " + install[0] + " (" + install[1] + " MB) is counted");
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("You earned 2.50", shadowOf(dialog).getTitle().toString());
            assertNotEquals(0, task.installFlag);
        }
    }
}
