// Stand-in for the push service's entry point (the push service is not rebuilt here). The builder
// keeps the handlers that the app registers; init makes it the active one. deliver() plays the
// service's part: it builds the notification objects from a JSON payload and calls the received
// or the opened handler.
package c.e;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class e1 {
    /** How a notification is displayed while the app is in front. */
    public enum n {
        None, Notification
    }

    /** Called when a notification is received. */
    public interface m {
        void a(o0 notification);
    }

    /** Called when a notification is opened or one of its buttons is pressed. */
    public interface l {
        void a(r0 result);
    }

    /** The builder that init made active. */
    public static f active;

    public static f e(Context context) {
        return new f();
    }

    public static class f {
        public m receivedHandler;
        public l openedHandler;
        public n display;
        public boolean b;

        public f a(m handler) {
            receivedHandler = handler;
            return this;
        }

        public f a(l handler) {
            openedHandler = handler;
            return this;
        }

        public f a(n display) {
            this.display = display;
            return this;
        }

        public f a(boolean flag) {
            b = flag;
            return this;
        }

        /** Init: registers this builder's handlers. */
        public void a() {
            active = this;
        }
    }

    /**
     * Delivers a payload {"id", "title", "body", "launchURL", "additionalData"} to the active
     * handlers: to the received handler, or, when opened, to the opened handler, with the pressed
     * button's id (null when the notification itself was tapped).
     */
    public static void deliver(String payload, boolean opened, String actionId) throws JSONException {
        JSONObject json = new JSONObject(payload);
        s0 data = new s0();
        data.a = json.getString("id");
        data.d = json.optString("title", null);
        data.e = json.optString("body", null);
        data.k = json.optString("launchURL", null);
        data.f = json.optJSONObject("additionalData");
        data.t = payload;
        o0 notification = new o0(data);
        if (!opened) {
            active.receivedHandler.a(notification);
        } else {
            p0 action = new p0(actionId == null ? p0.a_2.Opened : p0.a_2.ActionTaken, actionId);
            active.openedHandler.a(new r0(notification, action));
        }
    }
}
