package lorvelin.allpa.per;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;

import c.e.e1;

public class PushTest extends AppRun {

    static final String PAYLOAD = "{\"id\":\"n-1\",\"title\":\"Hello\",\"additionalData\":{\"customkey\":\"v1\"%s}}";

    static Intent started() {
        return shadowOf((Application) app()).getNextStartedActivity();
    }

    @Test
    public void theAppRegistersItsHandlersAtInit() {
        assertTrue(e1.active.receivedHandler instanceof YourAppClass.NotificationReceivedHandler);
        assertTrue(e1.active.openedHandler instanceof YourAppClass.NotificationActionHandler);
        assertEquals(e1.n.Notification, e1.active.display);
        assertTrue(e1.active.b);
    }

    @Test
    public void aReceivedNotificationShowsNothing() throws Exception {
        e1.deliver(String.format(PAYLOAD, ""), false, null);
        assertNull(started());
    }

    @Test
    public void anOpenedNotificationOpensTheMainScreenWithItsAddress() throws Exception {
        e1.deliver(String.format(PAYLOAD, ",\"openURL\":\"https://example.com/offer\""), true, "id1");
        Intent main = started();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(268566528, main.getFlags());
        MainActivity screen = open(MainActivity.class, main);
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/offer", view.getDataString());

        e1.deliver(String.format(PAYLOAD, ""), true, null);
        main = started();
        assertNull(main.getStringExtra("openURL"));
        assertNull(shadowOf(open(MainActivity.class, main)).getNextStartedActivity());
    }
}
