// Stand-in for the push service's entry point (the push service is not rebuilt here). The builder
// keeps the handlers that the app registers; init makes it the active one. deliver() plays the
// service's part: it builds the notification objects from a JSON payload and calls the received
// or the opened handler.
package com.onesignal;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class OneSignal {
    /** How a notification is displayed while the app is in front. */
    public enum OSInFocusDisplayOption {
        Notification
    }

    /** Called when a notification is received. */
    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    /** Called when a notification is opened or one of its buttons is pressed. */
    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    /** The builder that init made active. */
    public static Builder active;

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {
        public NotificationReceivedHandler receivedHandler;
        public NotificationOpenedHandler openedHandler;
        public OSInFocusDisplayOption display;
        public boolean unsubscribeWhenDisabled;

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            receivedHandler = handler;
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            openedHandler = handler;
            return this;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption display) {
            this.display = display;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            unsubscribeWhenDisabled = unsubscribe;
            return this;
        }

        /** Registers this builder's handlers. */
        public void init() {
            // Only records the builder; the real init also starts the SDK and registers the device
            // with OneSignal.
            active = this;
        }
    }

    /**
     * Delivers a payload {"additionalData": {...}} to the active handlers: to the received
     * handler, or, when opened, to the opened handler.
     */
    public static void deliver(String payload, boolean opened) throws JSONException {
        OSNotificationPayload data = new OSNotificationPayload();
        data.additionalData = new JSONObject(payload).optJSONObject("additionalData");
        OSNotification notification = new OSNotification(data);
        if (!opened) {
            active.receivedHandler.notificationReceived(notification);
        } else {
            active.openedHandler.notificationOpened(new OSNotificationOpenResult(notification));
        }
    }
}
