/*
 * Each sendRequest starts its own thread, which calls post to build a URL-encoded form from the
 * paired lists, send it with device-info and secret headers, and read back the body. The result,
 * either the body or null, is then posted to the main looper and passed to the callback there, so
 * the callback may touch views. No state is shared between calls apart from the handler.
 */
package shared.core.lib.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import shared.core.lib.callback.ResponseCallback;

/**
 * Posts parallel key and value lists as a form from a background thread. The device info and the
 * secret go along as headers. The body, or null when the request fails, is handed to the callback
 * on the main thread.
 */
public class ApiRequest {
    /**
     * Bound to the main looper whatever thread built it, so replies always reach the UI thread.
     */
    private final Handler mainHandler;

    public ApiRequest(Context context) {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public void sendRequest(final String url, final List<String> keys, final List<String> values,
                            final String deviceInfo, final String secret, final ResponseCallback callback) {
        // A fresh thread for every call with no queue, so concurrent calls may complete in any
        // order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String body = post(url, keys, values, deviceInfo, secret);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs exactly once per request, including when post returned null.
                        callback.onResponse(body);
                    }
                });
            }
        }).start();
    }

    private static String post(String url, List<String> keys, List<String> values, String deviceInfo, String secret) {
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < keys.size(); i++) {
                // The & goes only between pairs, e.g. keys userid and setting_id with values 1 and
                // 0 give userid=1&setting_id=0.
                if (i > 0) {
                    form.append('&');
                }
                // Both sides are URL-encoded as UTF-8, so a space becomes + and & becomes %26, and
                // a null value is sent as empty. A values list shorter than keys throws, and the
                // catch turns that into a null result.
                form.append(URLEncoder.encode(keys.get(i), "UTF-8")).append('=')
                        .append(URLEncoder.encode(values.get(i) == null ? "" : values.get(i), "UTF-8"));
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and each read may wait up to 10 seconds; a timeout lands in the catch and
            // returns null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("X-Device-Info", deviceInfo);
            connection.setRequestProperty("X-Secret", secret);
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // Any status other than 200, even another success code, is treated as failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            // Reads in 4 KB chunks until end of stream, then decodes the whole buffer at once, so
            // multi-byte characters split across chunks stay intact.
            for (int n; (n = in.read(chunk)) != -1; ) {
                buffer.write(chunk, 0, n);
            }
            in.close();
            return buffer.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on success and on every failure path alike.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
