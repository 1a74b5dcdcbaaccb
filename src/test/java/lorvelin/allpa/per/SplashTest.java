/*
 * Tests the splash screen. They cover its permission request and retries, the phone identity it
 * stores, the backend settings it stores, and where it sends the user: sign-in, the main screen,
 * an update dialog, or nowhere when the server refuses or the request fails. Each test changes the
 * backend settings before it opens the splash. start(grant) opens a new splash and answers its
 * request. answerPermissionRequest also checks the request code, the permissions asked for, and
 * whether the splash asked again.
 */
package lorvelin.allpa.per;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Properties;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.onesignal.OneSignal;

public class SplashTest extends AppRun {

    /** Opens the splash and answers its permission request as the user would: granted or refused. */
    SplashScreenAct start(boolean grant) {
        // setup() runs up to resume, where the splash makes its request unless the permissions are
        // already held.
        SplashScreenAct splash = Robolectric.buildActivity(SplashScreenAct.class).setup().get();
        if (shadowOf(splash).getLastRequestedPermission() != null) {
            answerPermissionRequest(splash, grant);
        }
        return splash;
    }

    static void answerPermissionRequest(SplashScreenAct splash, boolean grant) {
        PermissionsRequest request = answerPermissions(splash, grant);
        // After a refusal the splash must have asked again, which shows as a new request object;
        // after a grant it must not.
        assertEquals(1001, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                request.requestedPermissions);
        // Asked again only while refused.
        assertEquals(!grant, request != shadowOf(splash).getLastRequestedPermission());
    }


    @Test
    public void startCreatesTheAppWithPushInitAndOpensTheSplash() {
        // Robolectric creates the manifest's application before the test runs, so the app's
        // initialisation, including push registration, has already happened.
        assertTrue(app() instanceof YourAppClass);
        assertNotNull(OneSignal.active);
        SplashScreenAct splash = Robolectric.buildActivity(SplashScreenAct.class).setup().get();
        assertFalse(splash.getSupportActionBar().isShowing());
    }

    @Test
    public void refusedPermissionIsAskedAgainAndGrantedOneStoresTheIdentity() throws Exception {
        startBackend(settings());
        // With rationale allowed, a refusal makes the splash ask again. That repeated request is
        // answered here, so the permission has now been refused twice.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        SplashScreenAct refused = start(false);
        answerPermissionRequest(refused, false);
        // A refusal shows no toast and stores no identity.
        assertNull(toast());
        assertFalse(prefs().contains("imei"));
        // "Never ask again": the system answers at once, so asking again would loop.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, false);
        // With rationale off, the refusal produces no new request; the same object remains the
        // last one.
        PermissionsRequest last = answerPermissions(refused, false);
        assertSame(last, shadowOf(refused).getLastRequestedPermission());

        TelephonyManager phone = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        // With no subscriber id set, the device id is stored under both keys. Each later start
        // reads the identity again and overwrites the keys, so the new subscriber id replaces the
        // old value.
        shadowOf(phone).setDeviceId("356938035643809");
        start(true);
        assertEquals("356938035643809", prefs().getString("imei", null));
        assertEquals("356938035643809", prefs().getString("subscriber_id", null));
        shadowOf(phone).setSubscriberId("310260000000000");
        start(true);
        assertEquals("310260000000000", prefs().getString("subscriber_id", null));
    }

    @Test
    public void settingsAreStoredAndASignedOutUserGoesToSignIn() throws Exception {
        startBackend(settings());
        // With the default settings and no one signed in, the splash stores the settings, opens
        // WeedEntry and finishes. key_hash is never stored.
        SplashScreenAct splash = start(true);
        Intent next = waitForStart(splash);
        assertEquals(WeedEntry.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals("interstitial-unit-1", prefs().getString("interstitial_id", null));
        assertEquals("banner-unit-2", prefs().getString("banner_id", null));
        assertEquals("0", prefs().getString("top", null));
        assertEquals("1.0", prefs().getString("version", null));
        assertNull(prefs().getString("key_hash", null));
    }

    @Test
    public void otherSettingsAndASignedInUserGoToTheMainScreen() throws Exception {
        Properties settings = settings();
        settings.setProperty("top", "1");
        // The ads list is read in order, and each kind keeps its last entry: "i-last" for
        // interstitial and "b-last" for banner.
        settings.setProperty("ads", "banner:b-first,interstial:i-first,interstial:i-last,banner:b-last");
        startBackend(settings);
        backend.register("Asha", "9000000001", "secret1", "");
        // Signing in first stores the signed-in state, so the next splash goes to the main screen.
        signIn("9000000001", "secret1");
        Intent next = waitForStart(start(true));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("i-last", prefs().getString("interstitial_id", null));
        assertEquals("b-last", prefs().getString("banner_id", null));
        assertEquals("1", prefs().getString("top", null));
    }

    @Test
    public void anotherServerVersionOffersTheUpdate() throws Exception {
        Properties settings = settings();
        // A server Version that differs from the default makes the splash offer an update instead
        // of moving on.
        settings.setProperty("Version", "1.1");
        startBackend(settings);
        SplashScreenAct splash = start(true);
        // The loader's progress dialog is itself an AlertDialog, so the wait is for some other
        // dialog to become the latest.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != splash.loader.dialog);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Updated app available!", shadowOf(dialog).getTitle().toString());
        // The positive button opens the store page and leaves the splash open; only the negative
        // button finishes it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=lorvelin.allpa.per", shadowOf(splash).getNextStartedActivity().getDataString());
        assertFalse(splash.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aRefusalShowsTheServerMessageAndTheSplashStays() throws Exception {
        Properties settings = settings();
        settings.setProperty("maintenance", "Down for maintenance");
        startBackend(settings);
        SplashScreenAct splash = start(true);
        waitForToast("Down for maintenance");
        // Moving the clock 2 s forward shows that no delayed navigation follows the server's
        // message.
        idleFor(2000);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void offlineOrBackendDownOrAnUnreadableReplyShowToasts() throws Exception {
        // No backend is running here, so the failed request gives the generic toast.
        start(true);
        waitForToast("Something wrong");
        // A server on the same port that answers with HTML causes the same toast as one that is
        // down.
        HttpServer unreadable = HttpServer.create(new InetSocketAddress("127.0.0.1", Backend.PORT), 0);
        unreadable.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("<html>Busy</html>".getBytes());
            exchange.close();
        });
        unreadable.start();
        try {
            // Reset clears the earlier toast, so the wait cannot match it again.
            ShadowToast.reset();
            start(true);
            waitForToast("Something wrong");
        } finally {
            // A delay of 0 frees the port at once for the checks that follow.
            unreadable.stop(0);
        }
        // Offline is detected before any request, so the toast is already there when start
        // returns.
        offline();
        start(true);
        assertEquals("network is not available", toast());
    }
}
