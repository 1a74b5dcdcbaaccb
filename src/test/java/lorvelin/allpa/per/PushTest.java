/*
 * Tests the app's push-notification handlers through OneSignal's active registration. They check
 * that initialisation sets the handlers and display options, that a received notification starts
 * nothing, and that an opened one brings MainActivity forward. When the payload carries openURL,
 * MainActivity opens it in a viewer.
 */
package lorvelin.allpa.per;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;

import com.onesignal.OneSignal;

public class PushTest extends AppRun {

    /**
     * The %s slot is either empty or a key that begins with a comma, so the JSON stays valid in
     * both cases.
     */
    static final String PAYLOAD = "{\"additionalData\":{\"customkey\":\"v1\"%s}}";

    static Intent started() {
        // Handlers start screens from the application context, so the starts are queued on the
        // Application's shadow and not on an activity's.
        return shadowOf((Application) app()).getNextStartedActivity();
    }

    @Test
    public void theAppRegistersItsHandlersAtInit() {
        assertTrue(OneSignal.active.receivedHandler instanceof YourAppClass.NotificationReceivedHandler);
        assertTrue(OneSignal.active.openedHandler instanceof YourAppClass.NotificationActionHandler);
        assertEquals(OneSignal.OSInFocusDisplayOption.Notification, OneSignal.active.display);
        assertTrue(OneSignal.active.unsubscribeWhenDisabled);
    }

    @Test
    public void aReceivedNotificationShowsNothing() throws Exception {
        // false delivers the notification as received only.
        OneSignal.deliver(String.format(PAYLOAD, ""), false);
        assertNull(started());
    }

    @Test
    public void anOpenedNotificationOpensTheMainScreenWithItsAddress() throws Exception {
        OneSignal.deliver(String.format(PAYLOAD, ",\"openURL\":\"https://example.com/offer\""), true);
        Intent main = started();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // NEW_TASK is needed to start from a non-activity context; REORDER_TO_FRONT brings an
        // existing MainActivity forward instead of stacking another.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, main.getFlags());
        MainActivity screen = open(MainActivity.class, main);
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/offer", view.getDataString());

        // Without openURL the extra is absent, and MainActivity starts nothing.
        OneSignal.deliver(String.format(PAYLOAD, ""), true);
        main = started();
        assertNull(main.getStringExtra("openURL"));
        assertNull(shadowOf(open(MainActivity.class, main)).getNextStartedActivity());
    }
}
