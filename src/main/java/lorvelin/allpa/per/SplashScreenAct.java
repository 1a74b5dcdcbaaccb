/*
 * Runs the launch screen: it stores a derived key hash and two decrypted preference values, asks
 * for phone-state and storage permission, records the device and subscriber IDs, then fetches ad
 * and app settings from the server. Control passes from checkPermissions, sometimes through the
 * permission prompt and onRequestPermissionsResult, to readDeviceIdentity and then
 * fetchAdsAccount. One second after the reply arrives, its callback opens the main screen, the
 * login screen or an update prompt. Every result is written into the shared AppPreferences, which
 * other screens read.
 */
package lorvelin.allpa.per;

import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.widget.Toast;

import shared.core.lib.callback.ResponseCallback;

import shared.core.lib.utils.ApiRequest;
import shared.core.lib.utils.AppPreferences;
import app.base.common.util.CryptoHelper;
import shared.core.lib.utils.DeviceInfo;
import shared.core.lib.utils.LoadingDialog;
import shared.core.lib.utils.NetworkChecker;

import java.security.GeneralSecurityException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import vendor.crypto.aes.AesCipher;

public class SplashScreenAct extends AppCompatActivity {
    public Context context;
    /**
     * Static, so code reaching SplashScreenAct.prefs sees the instance built by the latest
     * onCreate.
     */
    public static AppPreferences prefs;
    public CryptoHelper crypto;
    /**
     * Built in onCreate from two string resources plus a fixed tail, and sent encoded as the
     * mobile parameter of the ads request.
     */
    public String mobileNumber;
    public NetworkChecker network;
    public LoadingDialog loader;
    public ApiRequest apiRequest;
    public DeviceInfo deviceInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        context = this;
        prefs = new AppPreferences(context);
        crypto = new CryptoHelper(context);
        network = new NetworkChecker(context);
        loader = new LoadingDialog(context);
        apiRequest = new ApiRequest(context);

        deviceInfo = new DeviceInfo();

        mobileNumber = getResources().getString(R.string.az) + getResources().getString(R.string.nz) + "numbr";

        getSupportActionBar().hide();

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        // Runs after prefs is built because it reads the stored check key.
        saveKeyHash();
        // If the first decrypt throws, setcury is skipped too, and the exception is dropped, so
        // earlier stored values stay in place.
        try {
            prefs.setcurx(crypto.decryptString("tIBY8qYF86MlXPz561rycQ=="));
            prefs.setcury(crypto.decryptString("aDf4igPlOVdpdXSiiZ4FfQ=="));
        } catch (Exception e) {
        }

        // Called last so every helper above is ready when readDeviceIdentity runs, either now or
        // from the permission callback.
        checkPermissions();

    }

    /**
     * Handles the reply to request 1001. If phone state is still denied, it asks again with the
     * same code while the system still shows the prompt. After "never ask again" it is not asked
     * again, and readDeviceIdentity returns at once.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 1001:

                // Permission state is read fresh rather than from grantResults.
                int i = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);

                if (Build.VERSION.SDK_INT >= 21) {
                    // Do the is dangerous permission granted checking
                    if (i != PackageManager.PERMISSION_GRANTED && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                        ActivityCompat.requestPermissions(this,
                                new String[]{
                                        Manifest.permission.READ_PHONE_STATE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                },
                                1001
                        );
                    } else {
                        readDeviceIdentity();
                    }
                } else {
                    // Do the old fashion is permission granted checking
                    readDeviceIdentity();
                }

                break;
        }
    }

    /**
     * On API 21+ without phone state it only requests permissions, and onRequestPermissionsResult
     * continues the flow. Otherwise it calls readDeviceIdentity directly and prints any exception
     * rather than letting onCreate fail.
     */
    public void checkPermissions() {
        int i = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        if (Build.VERSION.SDK_INT >= 21) {
            // Do the is dangerous permission granted checking
            if (i != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{
                                Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        },
                        1001
                );

            } else {
                try {
                    readDeviceIdentity();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Do the old fashion is permission granted checking
            try {

                readDeviceIdentity();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Combines a decoded built-in constant with the decoded stored check key through
     * AesCipher.transform and saves the result as the key hash. If transform throws
     * GeneralSecurityException, keyhash stays null and null is saved; exceptions from decodeValue
     * reach onCreate.
     */
    public void saveKeyHash() {
        String keyhash = null;
        try {
            keyhash = AesCipher.transform(DeviceInfo.decodeValue("QG5qZjVeIyhXNTg0cnRoZ2puaGdqZGZzcmh0NjklQCQ3amRoZihAJCU="), DeviceInfo.decodeValue(prefs.getCheckKeyy()));
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        prefs.setKeyHash(keyhash);
    }

    /**
     * Stores the device ID as the IMEI and a subscriber ID, then starts the ads request if the
     * network is up. On API 21+ without phone state it returns at once, storing nothing and
     * sending no request.
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public void readDeviceIdentity() {

        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);

        if (Build.VERSION.SDK_INT >= 21) {
            // Do the is dangerous permission granted checking
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return;
            } else {
                String imeiStr = telephonyManager.getDeviceId();
                String imsiStr = telephonyManager.getSubscriberId();
                // Concatenating with "" turns a null ID into the text "null", so the stored
                // preference is never null.
                prefs.setImei("" + imeiStr);

                // Example: imsiStr null and imeiStr "A1" stores "A1" as the subscriber ID; if both
                // are null, "null" is stored.
                if (imsiStr == null) {
                    prefs.setSubscriberId("" + imeiStr);
                } else {
                    prefs.setSubscriberId("" + imsiStr);
                }
            }
        } else {
            // Do the old fashion is permission granted checking
            String imeiStr = telephonyManager.getDeviceId();
            String imsiStr = telephonyManager.getSubscriberId();
            prefs.setImei("" + imeiStr);

            if (imsiStr == null) {
                prefs.setSubscriberId("" + imeiStr);
            } else {
                prefs.setSubscriberId("" + imsiStr);
            }
        }

        // Offline, only a toast appears and the splash stays open, because no request is sent and
        // nothing navigates away.
        if (network.isConnected()) {
            // The loader is dismissed in the response callback, so it stays up until the server
            // answers.
            loader.show();
            fetchAdsAccount();
        } else {
            Toast.makeText(this, "network is not available", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts the encoded mobile value to ads_account.php with device info and a fixed key string.
     * Settings from the reply are stored at once, and navigation is decided one second later.
     */
    public void fetchAdsAccount(){
        // Parallel lists: the value at each index belongs to the key at that index.
        ArrayList<String> postKey = new ArrayList<String>();
        ArrayList<String> postValue = new ArrayList<String>();

        String mobile = AppPreferences.encode(mobileNumber);
        postKey.add("mobile");
        postValue.add(mobile);

        apiRequest.sendRequest(prefs.getBaseUrl() + "ads_account.php", postKey, postValue, deviceInfo.getDeviceInfo(context),
                "YOUR_SECRET_KEY_", new ResponseCallback() {
            @Override
            public void onResponse(final String response) {
                loader.dialog.dismiss();
                try {
                    // A null or empty reply skips storing, but the delayed check below is still
                    // scheduled.
                    if (response != null && !response.equalsIgnoreCase("")) {
                        JSONObject jobj = new JSONObject(response);
                        // A missing key makes getString throw into the silent catch: setters after
                        // that key are skipped, while earlier ones keep their new values.
                        if (jobj.getString("Success").equalsIgnoreCase("True")) {
                            prefs.setInactiveAll(jobj.getString("inactive_all"));
                            prefs.setPlacementTop(jobj.getString("top"));
                            prefs.setPlacementBottom(jobj.getString("bottom"));
                            prefs.setInr(jobj.getString("inr"));
                            prefs.setHideApp(jobj.getString("hide_link"));
                            prefs.setHideBuyApp(jobj.getString("hide_subscriblink"));
                            prefs.setSubscribeLink(jobj.getString("sabscriblink"));
                            prefs.setAppVersion(jobj.getString("Version"));
                            prefs.setWallPerInCount(jobj.getString("view_cnt"));
                            prefs.setWallPerInClick(jobj.getString("view_click"));
                            prefs.setLink(jobj.getString("link"));
                            prefs.setPrivacyPolicyLink(jobj.getString("privacy_policy_link"));

                            // Each entry's type picks which ad ID it sets. When several entries
                            // share a type the last one wins, and other types are ignored.
                            JSONArray jarray = jobj.getJSONArray("Data");
                            for (int j = 0; j < jarray.length(); j++) {
                                JSONObject jobj1 = jarray.getJSONObject(j);

                                if(jobj1.getString("type").equalsIgnoreCase("interstial")){
                                    prefs.setInterstitialId(jobj1.getString("ads_code"));
                                }
                                if(jobj1.getString("type").equalsIgnoreCase("banner")){
                                    prefs.setIbanner(jobj1.getString("ads_code"));
                                }
                            }

                        } else {
                            Toast.makeText(SplashScreenAct.this, "" + jobj.getString("Message"), Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                }
                // Handler() binds to the current thread's looper, so the callback must run on a
                // thread that has one.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String version = "";
                        // If the package lookup fails, version stays empty, and only an empty
                        // server Version would match.
                        try {
                            PackageInfo pInfo = SplashScreenAct.this.getPackageManager().getPackageInfo(getPackageName(), 0);
                            version = pInfo.versionName;
                        } catch (Exception e) {
                        }

                        // The response is parsed again here. An unsuccessful response does
                        // nothing here, leaving the user on the splash. A null, empty or
                        // unparsable response shows a toast.
                        if (response != null) {
                            try {
                                JSONObject jobj = new JSONObject(response);
                                if (jobj.getString("Success").equalsIgnoreCase("True")) {
                                    // Versions are compared as text, ignoring case: server "1.2"
                                    // matches versionName "1.2" but not "1.2.0".
                                    if (jobj.getString("Version").equalsIgnoreCase("" + version)) {
                                        if (prefs.getIsLogedIn()) {
                                            Intent intent = new Intent(SplashScreenAct.this, MainActivity.class);
                                            startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(SplashScreenAct.this, WeedEntry.class);
                                            startActivity(intent);
                                        }
                                        // Removing the splash means Back from either screen does
                                        // not return here.
                                        finish();
                                    } else {
                                        new AlertDialog.Builder(context)
                                                .setTitle("Updated app available!")
                                                .setMessage("Want to update app?")
                                                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                                                        // Tries the store app's market: link first; if no
                                                        // activity handles it, opens the web page for the
                                                        // same package.
                                                        try {
                                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                                        } catch (android.content.ActivityNotFoundException anfe) {
                                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                                        }
                                                    }
                                                })
                                                .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // Choosing Later closes the splash without opening
                                                        // any other screen.
                                                        dialog.dismiss();
                                                        finish();
                                                    }
                                                })
                                                .setIcon(android.R.drawable.ic_dialog_alert)
                                                .show();

                                    }
                                }
                            } catch (Exception e) {
                                Toast.makeText(SplashScreenAct.this, "Something wrong", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(SplashScreenAct.this, "Something wrong", Toast.LENGTH_LONG).show();
                        }
                    }
                }, 1000);
            }
        });
    }
}
