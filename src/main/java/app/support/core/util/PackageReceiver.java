/*
 * Relays package-added system events inside the app as a new broadcast carrying only the package
 * name.
 */
package app.support.core.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes the system's package-added events and forwards each as a "Package_added" broadcast with
 * the package name in the extra "pName".
 */
public class PackageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent forward = new Intent("Package_added");
        // The action is not checked, so every received intent must carry a data Uri; the part
        // after the scheme is the name, e.g. package:com.example.app gives com.example.app.
        forward.putExtra("pName", intent.getData().getSchemeSpecificPart());
        context.sendBroadcast(forward);
    }
}
