// Stand-in for the push service's notification payload (the push service is not rebuilt here).
// Only the field that the app reads; OneSignal.deliver fills it from a JSON payload.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    /** The sender's additional data. */
    public JSONObject additionalData;
}
