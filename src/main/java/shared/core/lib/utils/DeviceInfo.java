/*
 * Builds the semicolon-separated device string that ApiRequest sends as a header.
 */
package shared.core.lib.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.security.GeneralSecurityException;

/**
 * What ApiRequest sends along about the device.
 */
public class DeviceInfo {

    public String getDeviceInfo(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // For example, model X, SDK 28 and id abc give model=X;sdk=28;android_id=abc, and a null
        // id is written as the text null.
        return "model=" + Build.MODEL + ";sdk=" + Build.VERSION.SDK_INT + ";android_id=" + androidId;
    }

    /**
     * Only ever called on values that the code keeps hidden; it decodes none of them.
     */
    public static String decodeValue(String value) throws GeneralSecurityException {
        throw new GeneralSecurityException("hidden value is not decoded");
    }
}
