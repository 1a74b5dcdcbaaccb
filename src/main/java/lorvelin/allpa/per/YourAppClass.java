package lorvelin.allpa.per;

import android.app.Application;
import android.content.Intent;

import c.e.e1;
import c.e.o0;
import c.e.p0;
import c.e.r0;
import c.e.s0;

import org.json.JSONObject;

public class YourAppClass extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        e1.f builder = e1.e(this);
        builder.a(new NotificationReceivedHandler());
        builder.a(new NotificationActionHandler());
        builder.a(e1.n.Notification);
        builder.a(true);
        builder.a();
    }

    public class NotificationReceivedHandler implements e1.m {
        public NotificationReceivedHandler() {
        }

        @Override
        public void a(o0 notification) {
            JSONObject data = notification.a.f;
            String dataText = "-" + data;
            s0 payload = notification.a;
            String notificationId = payload.a;
            String payloadD = payload.d;
            String payloadE = payload.e;
            String payloadG = payload.g;
            String payloadH = payload.h;
            String payloadI = payload.i;
            String payloadJ = payload.j;
            String payloadL = payload.l;
            String payloadM = payload.m;
            int payloadN = payload.n;
            String payloadO = payload.o;
            String payloadP = payload.p;
            String payloadR = payload.r;
            String payloadT = payload.t;
            String receivedText = "NotificationID received: " + notificationId;
            if (data != null) {
                String customKey = data.optString("customkey", null);
                if (customKey != null) {
                    String customKeyText = "customkey set with value: " + customKey;
                }
            }
        }
    }

    public class NotificationActionHandler implements e1.l {
        public NotificationActionHandler() {
        }

        @Override
        public void a(r0 result) {
            p0.a_2 actionType = result.b.a;
            s0 payload = result.a.a;
            JSONObject data = payload.f;
            String payloadK = payload.k;
            String openUrl = null;
            if (data != null) {
                String customKey = data.optString("customkey", null);
                openUrl = data.optString("openURL", null);
                if (customKey != null) {
                    String customKeyText = "customkey set with value: " + customKey;
                }
                if (openUrl != null) {
                    String openUrlText = "openURL to webview with URL value: " + openUrl;
                }
            }
            if (actionType == p0.a_2.ActionTaken) {
                new StringBuilder("Button pressed with id: ").append(result.b.b).toString();
                if (result.b.b.equals("id1")) {
                    new StringBuilder("button id called: ").append(result.b.b).toString();
                } else {
                    new StringBuilder("button id called: ").append(result.b.b).toString();
                }
            }
            Intent intent = new Intent(YourAppClass.this.getApplicationContext(), MainActivity.class);
            intent.setFlags(268566528);
            intent.putExtra("openURL", openUrl);
            String openUrlLog = "openURL = " + openUrl;
            YourAppClass.this.startActivity(intent);
        }
    }
}
