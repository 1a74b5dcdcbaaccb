// Stand-in for the push service's opened-notification result (the push service is not rebuilt
// here): the notification that was opened.
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification;

    public OSNotificationOpenResult(OSNotification notification) {
        this.notification = notification;
    }
}
