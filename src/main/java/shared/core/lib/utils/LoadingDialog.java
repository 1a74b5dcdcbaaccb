/*
 * Holds one ProgressDialog that cannot be cancelled, so back presses and outside taps leave it
 * open until dialog.dismiss is called. Content and Message are inner classes, so
 * content.message.update changes the text of this same dialog.
 */
package shared.core.lib.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinner that callers show while a request runs and dismiss through the public dialog.
 */
public class LoadingDialog {
    public ProgressDialog dialog;
    public Content content = new Content();

    public LoadingDialog(Context context) {
        dialog = new ProgressDialog(context);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
    }

    public void show() {
        dialog.show();
    }

    public class Content {
        public Message message = new Message();
    }

    public class Message {
        public void update(String text) {
            dialog.setMessage(text);
        }
    }
}
