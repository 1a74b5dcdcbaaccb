package lorvelin.allpa.per;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import app.support.core.DelayTimer;
import app.support.core.util.PackageReceiver;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import shared.core.lib.callback.ResponseCallback;
import shared.core.lib.utils.ApiRequest;
import shared.core.lib.utils.AppPreferences;
import shared.core.lib.utils.DeviceInfo;
import shared.core.lib.utils.LoadingDialog;
import shared.core.lib.utils.NetworkChecker;

public class WeedunderGame extends AppCompatActivity {
    public String baseUrl;
    public Context context;
    public ApiRequest apiRequest;
    public LoadingDialog loadingDialog;
    public String installedPackage;
    public int installFlag;
    public String tag;
    public PackageReceiver packageReceiver;
    public DeviceInfo deviceInfo;
    public ImageView taskIcon;
    public JSONObject installResponse;
    public JSONObject statusResponse;
    public LinearLayout topAdLayout;
    public LinearLayout bottomAdLayout;
    public CountDownTimer timer;
    public NetworkChecker networkChecker;
    public AppPreferences preferences;
    public String userId;
    public String hashSource;
    public int viewDelay = 30000;
    public int clickDelay = 30000;
    public boolean timerStarted = false;
    public boolean acceptingInstall = true;
    public boolean packageReceiverUnregistered = false;
    public boolean installReceiverUnregistered = false;
    public boolean adClicked = false;
    public boolean adViewed = false;
    public boolean installTracking = false;
    public BroadcastReceiver installReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            double sizeInMb;
            try {
                if (!WeedunderGame.this.acceptingInstall) {
                    return;
                }
                WeedunderGame.this.installFlag = 1;
                WeedunderGame.this.installedPackage = intent.getStringExtra("pName");
                try {
                    double length = new File(context.getPackageManager().getApplicationInfo(WeedunderGame.this.installedPackage, 0).publicSourceDir).length();
                    sizeInMb = length / 1024.0;
                    sizeInMb /= 1024.0;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    // Fallback size when the installed package can't be read
                    sizeInMb = 10.0d;
                }
                try {
                    if (WeedunderGame.this.networkChecker.isConnected()) {
                        try {
                            if (!WeedunderGame.this.isFinishing()) {
                                WeedunderGame.this.acceptingInstall = false;
                                WeedunderGame.this.reportInstall(WeedunderGame.this.installedPackage + "", sizeInMb);
                            }
                        } catch (Exception e3) {
                            e3.printStackTrace();
                        }
                    }
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
            } catch (Exception e5) {
                e5.printStackTrace();
            }
        }
    };

    public void reportInstall(String str, double levelT) {
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        String hash = AppPreferences.encode(this.hashSource);
        keys.add("userid");
        values.add(this.userId);
        keys.add("setting_id");
        values.add("1");
        keys.add("status");
        values.add("1");
        keys.add("count");
        values.add(this.preferences.getTotalCount());
        keys.add("name");
        values.add(str);
        keys.add("install");
        values.add(levelT + "");
        keys.add(this.preferences.getKeyParamName());
        values.add(hash);
        this.apiRequest.sendRequest(this.baseUrl + "moredata.php", keys, values, this.deviceInfo.getDeviceInfo(this.context), "YOUR_REQUEST_KEY", new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    if (response != null && !WeedunderGame.this.isFinishing()) {
                        WeedunderGame.this.installResponse = new JSONObject(response);
                        if (WeedunderGame.this.installResponse.getString("Success").equalsIgnoreCase("true")) {
                            Toast.makeText(WeedunderGame.this.context, "" + WeedunderGame.this.installResponse.getString("Message"), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(WeedunderGame.this.context, "" + WeedunderGame.this.installResponse.getString("Message"), Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception unused) {
                }
                try {
                    WeedunderGame.this.showMessageDialog();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        });
    }

    public void sendDefaultStatus() {
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        String hash = AppPreferences.encode(this.hashSource);
        keys.add("userid");
        values.add(this.userId);
        keys.add("setting_id");
        values.add("2");
        keys.add("status");
        values.add("1");
        keys.add("count");
        values.add(this.preferences.getTotalCount());
        keys.add("name");
        values.add("");
        keys.add("install");
        values.add("");
        keys.add(this.preferences.getKeyParamName());
        values.add(hash);
        this.apiRequest.sendRequest(this.baseUrl + "moredata.php", keys, values, this.deviceInfo.getDeviceInfo(this.context), "YOUR_REQUEST_KEY", new ResponseCallback() {
            @Override
            public void onResponse(String str) {
                try {
                    if (str != null && !WeedunderGame.this.isFinishing()) {
                        WeedunderGame.this.statusResponse = new JSONObject(str);
                        if (!WeedunderGame.this.statusResponse.getString("Success").equalsIgnoreCase("true")) {
                            Toast.makeText(WeedunderGame.this.context, "" + WeedunderGame.this.statusResponse.getString("Message"), Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception unused) {
                }
                try {
                    WeedunderGame.this.showMessageDialog();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            if (this.timerStarted && this.timer != null) {
                this.timer.cancel();
            }
        } catch (Exception unused) {
        }
        if (this.installTracking) {
            try {
                if (this.packageReceiver != null && !this.packageReceiverUnregistered) {
                    this.packageReceiverUnregistered = true;
                    this.context.unregisterReceiver(this.packageReceiver);
                    this.packageReceiver = null;
                }
                try {
                    if (this.installReceiver != null && !this.installReceiverUnregistered) {
                        this.installReceiverUnregistered = true;
                        this.context.unregisterReceiver(this.installReceiver);
                        this.installReceiver = null;
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.weedunder_game);
        this.context = this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        TextView textView = new TextView(getApplicationContext());
        textView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        textView.setText("Weed Wallpaper");
        textView.setTextColor(Color.BLACK);
        textView.setTypeface(Typeface.createFromAsset(getAssets(), "Kristen-ITC_27069.ttf"));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(25.0f);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(textView);
        this.deviceInfo = new DeviceInfo();
        this.topAdLayout = (LinearLayout) findViewById(R.id.inblad);
        this.loadingDialog = new LoadingDialog(this.context);
        this.bottomAdLayout = (LinearLayout) findViewById(R.id.inabad);
        this.networkChecker = new NetworkChecker(this.context);
        this.preferences = new AppPreferences(this.context);
        this.apiRequest = new ApiRequest(this.context);
        this.baseUrl = this.preferences.getBaseUrl();
        this.userId = this.preferences.getUserId();
        this.taskIcon = (ImageView) findViewById(R.id.imgselect);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.tag = extras.getString("tag");
        }
        String str = this.tag;
        if (str != null) {
            if (str.equals("shin")) {
                this.taskIcon.setImageResource(R.drawable.viewicn);
                WeedGame.clickRequired = false;
            } else if (this.tag.equals("ckin")) {
                this.taskIcon.setImageResource(R.drawable.clkicn);
                WeedGame.clickRequired = true;
            } else if (this.tag.equals("instlin")) {
                this.taskIcon.setImageResource(R.drawable.insticn);
                WeedGame.clickRequired = true;
            }
        }
        // Source string for the request hash
        StringBuilder hashBuilder = new StringBuilder("datwed");
        hashBuilder.append(this.userId);
        this.loadingDialog.content.message.update("ofwlppr");
        hashBuilder.append("ofwlppr");
        hashBuilder.append(this.preferences.getHashSalt());
        this.hashSource = hashBuilder.toString();
        if (this.preferences.getViewDelay() != null) {
            this.viewDelay = Integer.parseInt(this.preferences.getViewDelay());
            this.viewDelay *= 1000;
        }
        if (this.preferences.getClickDelay() != null) {
            this.clickDelay = Integer.parseInt(this.preferences.getClickDelay());
            this.clickDelay *= 1000;
        }
        if (this.networkChecker.isConnected() && !this.preferences.getBannerAdId().equalsIgnoreCase("")) {
            if (this.preferences.getBottomBannerFlag().equalsIgnoreCase("0")) {
                loadBottomBanner();
            }
            if (this.preferences.getTopBannerFlag().equalsIgnoreCase("0")) {
                loadTopBanner();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (this.timerStarted && this.timer != null) {
                this.timer.cancel();
            }
        } catch (Exception unused) {
        }
        if (this.installTracking) {
            try {
                if (this.packageReceiver != null && !this.packageReceiverUnregistered) {
                    this.packageReceiverUnregistered = true;
                    this.context.unregisterReceiver(this.packageReceiver);
                    this.packageReceiver = null;
                }
                try {
                    if (this.installReceiver != null && !this.installReceiverUnregistered) {
                        this.installReceiverUnregistered = true;
                        this.context.unregisterReceiver(this.installReceiver);
                        this.installReceiver = null;
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void loadTopBanner() {
        AdView adView = new AdView(this.context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(this.preferences.getBannerAdId());
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        requestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        adView.loadAd(requestBuilder.build());
        this.topAdLayout.addView(adView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (WeedunderGame.this.timer != null) {
                    try {
                        WeedunderGame.this.timer.cancel();
                    } catch (Exception unused) {
                    }
                }
            }

            @Override
            public void onAdFailedToLoad(int i2) {
                super.onAdFailedToLoad(i2);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (!WeedunderGame.this.timerStarted && WeedunderGame.this.tag.equals("shin")) {
                    WeedunderGame.this.adViewed = true;
                    WeedunderGame.startDelayTimer(WeedunderGame.this, WeedunderGame.this.viewDelay);
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                if (!WeedunderGame.this.timerStarted && WeedunderGame.this.tag.equals("ckin")) {
                    WeedunderGame.this.adClicked = true;
                    WeedunderGame.startDelayTimer(WeedunderGame.this, WeedunderGame.this.clickDelay);
                }
                if (!WeedunderGame.this.timerStarted && WeedunderGame.this.tag.equals("instlin")) {
                    WeedunderGame.this.installTracking = true;
                    WeedunderGame.this.timerStarted = true;
                    WeedunderGame.this.registerPackageReceiver();
                }
            }
        });
    }

    public void showMessageDialog() throws JSONException {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        AlertDialog dialog = builder.create();
        if (this.adClicked) {
            StringBuilder title = new StringBuilder("");
            title.append(this.statusResponse.getString("dialog_msg"));
            dialog.setTitle(title.toString());
        } else if (this.installTracking) {
            StringBuilder title = new StringBuilder("");
            title.append(this.installResponse.getString("dialog_msg"));
            dialog.setTitle(title.toString());
        }
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i2) {
                dialog.dismiss();
                WeedunderGame.this.finish();
            }
        });
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    public void registerPackageReceiver() {
        try {
            this.context.registerReceiver(this.installReceiver, new IntentFilter("Package_added"));
            // Listens for system package events and forwards them as "Package_added"
            this.packageReceiver = new PackageReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
            intentFilter.addAction("android.intent.action.PACKAGE_INSTALL");
            intentFilter.addDataScheme("package");
            this.context.registerReceiver(this.packageReceiver, intentFilter);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    public void loadBottomBanner() {
        AdView adView = new AdView(this.context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(this.preferences.getBannerAdId());
        adView.loadAd(new AdRequest.Builder().build());
        this.bottomAdLayout.addView(adView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (WeedunderGame.this.timer != null) {
                    try {
                        WeedunderGame.this.timer.cancel();
                    } catch (Exception unused) {
                    }
                }
            }

            @Override
            public void onAdFailedToLoad(int i2) {
                super.onAdFailedToLoad(i2);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (WeedunderGame.this.tag.equals("shin") && !WeedunderGame.this.timerStarted) {
                    WeedunderGame.this.adViewed = true;
                    WeedunderGame.startDelayTimer(WeedunderGame.this, WeedunderGame.this.viewDelay);
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                if (!WeedunderGame.this.timerStarted && WeedunderGame.this.tag.equals("ckin")) {
                    WeedunderGame.this.adClicked = true;
                    WeedunderGame.startDelayTimer(WeedunderGame.this, WeedunderGame.this.clickDelay);
                }
                if (!WeedunderGame.this.timerStarted && WeedunderGame.this.tag.equals("instlin")) {
                    WeedunderGame.this.installTracking = true;
                    WeedunderGame.this.timerStarted = true;
                    WeedunderGame.this.registerPackageReceiver();
                }
            }
        });
    }

    public static void startDelayTimer(WeedunderGame activity, int i2) {
        activity.timerStarted = true;
        activity.timer = new DelayTimer(activity, i2, 1000L).start();
    }

    public void reportCompletion() {
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        String hash = AppPreferences.encode(this.hashSource);
        keys.add("userid");
        values.add(this.userId);
        keys.add("setting_id");
        values.add("0");
        keys.add("status");
        values.add("1");
        keys.add("count");
        values.add(this.preferences.getTotalCount());
        keys.add("name");
        values.add("");
        keys.add("install");
        values.add("");
        keys.add(this.preferences.getKeyParamName());
        values.add(hash);
        this.apiRequest.sendRequest(this.baseUrl + "moredata.php", keys, values, this.deviceInfo.getDeviceInfo(this.context), "YOUR_REQUEST_KEY", new ResponseCallback() {
            @Override
            public void onResponse(String str) {
                try {
                    if (!WeedunderGame.this.isFinishing() && str != null && !str.equalsIgnoreCase("")) {
                        JSONObject responseJson = new JSONObject(str);
                        try {
                            if (responseJson.getString("Success").equalsIgnoreCase("True")) {
                                AppPreferences appPreferences = WeedunderGame.this.preferences;
                                String string = responseJson.getString("total_cnt");
                                appPreferences.sharedPreferences.edit().putString(appPreferences.keyTotalTasks, string).commit();
                            } else {
                                Toast.makeText(WeedunderGame.this.context, responseJson.getString("Message"), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception unused) {
                        }
                        WeedunderGame.this.onBackPressed();
                    }
                } catch (Exception unused2) {
                }
            }
        });
    }
}
