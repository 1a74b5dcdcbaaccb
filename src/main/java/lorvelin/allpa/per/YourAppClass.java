package lorvelin.allpa.per;

import android.app.Application;
import android.content.Intent;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public class YourAppClass extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        OneSignal.Builder builder = OneSignal.startInit(this);
        builder.setNotificationReceivedHandler(new NotificationReceivedHandler());
        builder.setNotificationOpenedHandler(new NotificationActionHandler());
        builder.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
        builder.unsubscribeWhenNotificationsAreDisabled(true);
        builder.init();
    }

    public class NotificationReceivedHandler implements OneSignal.NotificationReceivedHandler {
        public NotificationReceivedHandler() {
        }

        @Override
        public void notificationReceived(OSNotification notification) {
        }
    }

    public class NotificationActionHandler implements OneSignal.NotificationOpenedHandler {
        public NotificationActionHandler() {
        }

        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            JSONObject data = result.notification.payload.additionalData;
            String openUrl = null;
            if (data != null) {
                openUrl = data.optString("openURL", null);
            }
            Intent intent = new Intent(YourAppClass.this.getApplicationContext(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("openURL", openUrl);
            YourAppClass.this.startActivity(intent);
        }
    }
}
