/*
 * Runs a task screen where the user works through view, click and install tasks whose targets and
 * completed counts are kept in AppPreferences. onResume fetches the latest per-user limits from
 * the server once per pending round, stores them as strings and redraws the counters through
 * refreshCounters. Tapping the impress area shows a one-second spinner. After it, a loaded
 * interstitial is shown, or routeToNextTask is called directly; closing the interstitial also ends
 * in routeToNextTask. routeToNextTask computes totals, opens WeedunderGame with a tag of ckin,
 * instlin or shin, and sets the static taskPending so the next onResume fetches limits again.
 */
package lorvelin.allpa.per;

import android.support.v7.app.AppCompatActivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import shared.core.lib.callback.ResponseCallback;

import shared.core.lib.utils.ApiRequest;
import shared.core.lib.utils.AppPreferences;
import shared.core.lib.utils.DeviceInfo;
import shared.core.lib.utils.LoadingDialog;
import shared.core.lib.utils.NetworkChecker;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class WeedGame extends AppCompatActivity {
    public ScrollView scrollView;
    /**
     * Containers for the banners: taskAdsLayout receives the bottom banner and taskUpAdsLayout the
     * top one.
     */
    public LinearLayout taskAdsLayout, taskUpAdsLayout;
    /**
     * Each task kind has a target text and a completed text shown as "/n" beside it, and
     * refreshCounters writes both.
     */
    public TextView taskViewText, taskDownloadText, taskClickText,
            viewCompleteText, clickCompleteText, downloadCompleteText;
    public String baseUrl, userId;
    public AppPreferences preferences;
    public ApiRequest limitRequester;
    public NetworkChecker networkChecker;
    public LoadingDialog loadingHelper;
    public DeviceInfo requestParams;
    /**
     * One section per task kind. refreshCounters hides each section whose target is "0" and shows
     * workDoneLayout when all three are zero. impressLayout is the tap target that starts the
     * routing flow.
     */
    public RelativeLayout viewLayout, clickLayout, installLayout, workDoneLayout,impressLayout;
    /**
     * computeTotals fills these from preferences on each routing pass. installTotal counts failed
     * installs as well as successful ones, and totalCompleted sums the three done counts.
     */
    public int clickSuccessCount, viewSuccessCount, installTotal, totalCompleted, shinCount, clickTaskCount, downloadTaskCount,failCount;
    /**
     * Raw comma-separated lists of completed-total values. routeToNextTask sends the user to a
     * click or install task when totalCompleted equals one of the split entries.
     */
    public String ckinCounts, instlinCounts;
    public String[] ckinValues, instlinValues;
    /**
     * The activity itself, used as context for dialogs, ads, toasts and intents.
     */
    public Context hostContext;
    /**
     * Interstitial shown before routing. It is replaced by a new instance each time it closes or a
     * failed load is retried.
     */
    public InterstitialAd rewardedAd;
    /**
     * While taskPending and canLoadAds are both true, onResume fetches limits from the server.
     * taskPending is set true in onCreate and at the end of routeToNextTask, and false after each
     * fetch attempt. canLoadAds is not changed in this class.
     */
    public static boolean taskPending = true, canLoadAds = true;
    /** Set by WeedunderGame: true for click and install tasks, false for view tasks. */
    public static boolean clickRequired;
    /**
     * Spinner shown by showWaitDialog; each call creates a new one.
     */
    public ProgressDialog progressDialog;

    /**
     * Shows a non-cancelable spinner, then 1000 ms later on the same thread cancels it and calls
     * showInterstitialOrRoute. The no-argument Handler binds to the calling thread's Looper, so
     * this has to run on a thread with a Looper, as the impress click listener on the main thread
     * does.
     */
    public void showWaitDialog(String message) {
        progressDialog = new ProgressDialog(hostContext);
        progressDialog.setMessage(message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
        final Runnable progressRunner = new Runnable() {
            public void run() {
                progressDialog.cancel();
                showInterstitialOrRoute();
            }
        };
        new Handler().postDelayed(progressRunner, 1000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weed_game);
        hostContext = WeedGame.this;
        // Fullscreen hides the status bar, and the action bar title is replaced by a centered
        // custom TextView using a bundled font.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar bar = getSupportActionBar();
        TextView textView = new TextView(getApplicationContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        textView.setLayoutParams(layoutParams);
        textView.setText("Play");
        textView.setTextColor(Color.BLACK);
        textView.setTypeface(Typeface.createFromAsset(getAssets(), "Kristen-ITC_27069.ttf"));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(25);
        bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        bar.setCustomView(textView);
        // These helpers must exist before the preference reads, network checks and requests that
        // follow.
        networkChecker = new NetworkChecker(hostContext);
        preferences = new AppPreferences(hostContext);
        loadingHelper = new LoadingDialog(hostContext);
        limitRequester = new ApiRequest(hostContext);
        viewLayout = findViewById(R.id.rlview);
        clickLayout = findViewById(R.id.rlclk);
        installLayout = findViewById(R.id.rlinst);
        workDoneLayout = findViewById(R.id.workdone);
        scrollView = findViewById(R.id.scroll);
        taskAdsLayout = findViewById(R.id.taskads);
        taskUpAdsLayout = findViewById(R.id.taskupads);
        taskViewText = findViewById(R.id.taskview);
        viewCompleteText = findViewById(R.id.vcomplete);
        taskDownloadText = findViewById(R.id.taskdownload);
        downloadCompleteText = findViewById(R.id.dcomplete);
        taskClickText = findViewById(R.id.taskclick);
        clickCompleteText = findViewById(R.id.ccomplete);
        requestParams = new DeviceInfo();
        String fullkey = preferences.sharedPreferences.getString(preferences.keyFullKey, "");
        impressLayout = findViewById(R.id.impress);
        baseUrl = preferences.getBaseUrl();
        userId = preferences.getUserId();
        String userKey = userId + preferences.getUserSuffix();
        ckinCounts = preferences.sharedPreferences.getString(preferences.keyCkinCounts, "");
        instlinCounts = preferences.sharedPreferences.getString(preferences.keyInstlinCounts, "");
        // Splitting the empty default gives a one-element array holding "", which never equals a
        // number string, so the milestone branches in routeToNextTask are then skipped. The loop
        // leaves ckinValues set to the split array.
        String[] ckinParts = ckinCounts.split(",");
        for (int y = 0; y < ckinParts.length; y++) {
            ckinValues = ckinParts;
        }
        // The install milestone list is parsed the same way; for example "4,9" gives ["4","9"].
        String[] instlinParts = instlinCounts.split(",");
        for (int y = 0; y < instlinParts.length; y++) {
            instlinValues = instlinParts;
        }
        // Banners load only when online and a banner unit id is stored; a flag value of "0" turns
        // each position on.
        if (networkChecker.isConnected()) {
            if (!preferences.getBannerAdId().equalsIgnoreCase("")) {
                if (preferences.getTopBannerFlag().equalsIgnoreCase("0")) {
                    loadTopAd();
                }
                if (preferences.getBottomBannerFlag().equalsIgnoreCase("0")) {
                   loadBottomAd();
                }
            }
        }
        // Forces a server fetch on the first onResume after creation.
        taskPending = true;
        // With no interstitial unit id, rewardedAd stays null, and showInterstitialOrRoute then
        // routes straight to the next task.
        if (!preferences.getInterstitialAdId().equalsIgnoreCase("")) {
            try {
                rewardedAd = createInterstitial();
                loadInterstitial();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        impressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showWaitDialog("Wait....");
            }
        });

    }

    /**
     * Either refreshes from the server or, when no round is pending, redraws the counters from
     * values already stored.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (taskPending && canLoadAds) {
            try {
                if (networkChecker.isConnected()) {
                    // The requestAdLimits callback dismisses this loading dialog.
                    loadingHelper.show();
                    requestAdLimits();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared even when offline or after an exception, so later resumes only redraw
            // counters until routeToNextTask marks a new round.
            taskPending = false;
        } else {
            refreshCounters();
        }
    }

    /**
     * Adds one banner using the shared banner unit id to the bottom container. In the shown code
     * it is called at most once per onCreate.
     */
    public void loadBottomAd() {
        AdView bottomAdView = new AdView(hostContext);
        bottomAdView.setAdSize(AdSize.BANNER);
        bottomAdView.setAdUnitId(preferences.getBannerAdId());
        AdRequest adRequest = new AdRequest.Builder().build();
        bottomAdView.loadAd(adRequest);
       taskAdsLayout.addView(bottomAdView);
       }

    /**
     * Works like loadBottomAd but places the banner in the top container.
     */
    public void loadTopAd() {
        AdView topAdView = new AdView(hostContext);
        topAdView.setAdSize(AdSize.BANNER);
        topAdView.setAdUnitId(preferences.getBannerAdId());
        AdRequest adRequest = new AdRequest.Builder().build();
        topAdView.loadAd(adRequest);
       taskUpAdsLayout.addView(topAdView);
       }

    /**
     * Posts user_id to ads_limit.php with device info. On a Success of "true" it stores ten server
     * values before redrawing the counters: success, limit and seconds for views, clicks and
     * installs, plus install failures.
     */
    public void requestAdLimits() {
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        keys.add("user_id");
        values.add(userId);
        limitRequester.sendRequest( baseUrl + "ads_limit.php", keys, values, requestParams.getDeviceInfo(hostContext), "YOUR_API_SECRET", new ResponseCallback() {
            @Override
            public void onResponse(String result) {
                // Because this runs before parsing, a null, empty or malformed response still
                // closes the dialog.
                loadingHelper.dialog.dismiss();
                try {
                    if (result != null) {
                        if (!result.equalsIgnoreCase("")) {
                            // A missing key or bad JSON throws inside this try and is swallowed.
                            // Keys stored before the failure stay, and refreshCounters is not
                            // reached.
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getString("Success").equalsIgnoreCase("true")) {
                                // Each value is committed synchronously as a string; computeTotals
                                // and refreshCounters later parse them with Integer.parseInt.
                                preferences.sharedPreferences.edit().putString(preferences.keyViewSuccess, jsonObject.getString("weed_v_success")).commit();
                                preferences.sharedPreferences.edit().putString(preferences.keyViewLimit, jsonObject.getString("weed_v_limit")).commit();
                                preferences.sharedPreferences.edit().putString(preferences.keyViewSecond, jsonObject.getString("weed_v_second")).commit();

                                preferences.sharedPreferences.edit().putString(preferences.keyInstallFail, jsonObject.getString("weed_i_fail")).commit();
                                preferences.sharedPreferences.edit().putString(preferences.keyInstallSuccess, jsonObject.getString("weed_i_success")).commit();
                                preferences.sharedPreferences.edit().putString(preferences.keyInstallLimit, jsonObject.getString("weed_i_limit")).commit();
                                preferences.sharedPreferences.edit().putString(preferences.keyInstallSecond, jsonObject.getString("weed_i_second")).commit();

                                preferences.sharedPreferences.edit().putString(preferences.keyClickSuccess, jsonObject.getString("weed_c_success")).commit();
                                preferences.sharedPreferences.edit().putString(preferences.keyClickLimit, jsonObject.getString("weed_c_limit")).commit();
                                preferences.sharedPreferences.edit().putString(preferences.keyClickSecond, jsonObject.getString("weed_c_second")).commit();
                                refreshCounters();
                            } else {
                                // Failure responses show the server's Message text instead.
                                Toast.makeText(hostContext, "" + jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    
    /**
     * Reads done counts and targets from preferences into fields and stores the total under
     * keyTotalTasks. Example: view success 2, install success 1, install fail 1 and click success
     * 3 give installTotal 2 and totalCompleted 7. Non-numeric stored values throw
     * NumberFormatException.
     */
    public void computeTotals() {
        failCount = Integer.parseInt(preferences.sharedPreferences.getString(preferences.keyInstallFail, "0"));
        viewSuccessCount = Integer.parseInt(preferences.sharedPreferences.getString(preferences.keyViewSuccess, "0"));
        installTotal = Integer.parseInt(preferences.sharedPreferences.getString(preferences.keyInstallSuccess, "0"))
                + failCount;
        clickSuccessCount = Integer.parseInt(preferences.sharedPreferences.getString(preferences.keyClickSuccess, "0"));
        // Targets per task kind, compared against the done counts in routeToNextTask.
        shinCount = Integer.parseInt(preferences.getViewTaskCount());
        downloadTaskCount = Integer.parseInt(preferences.getDownloadTaskCount());
        clickTaskCount = Integer.parseInt(preferences.getClickTaskCount());
        totalCompleted = viewSuccessCount + installTotal + clickSuccessCount;
        preferences.sharedPreferences.edit().putString(preferences.keyTotalTasks, String.valueOf(totalCompleted)).commit();
    }

    /**
     * Builds a fresh interstitial with the configured unit id and a listener. Closing the ad
     * starts a replacement load and routes to the next task. Load results set adFailed, which
     * showInterstitialOrRoute reads to decide whether to retry. The caller must start the load
     * itself.
     */
    public final InterstitialAd createInterstitial() {
        InterstitialAd rewardedInstance = new InterstitialAd(hostContext);
        String adUnitId = preferences.getInterstitialAdId();
        rewardedInstance.setAdUnitId(adUnitId);
        rewardedInstance.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // routeToNextTask, called just below, sets taskPending back to true at its end.
                taskPending = false;
                // A new instance is created and loaded before routing, so one can be ready for the
                // next tap.
                reloadInterstitial();
                adClosed = true;
                routeToNextTask();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                 adFailed = true;
            }

            @Override
            public void onAdLoaded() {
               adFailed = false;

            }
        });
        return rewardedInstance;
    }

    /**
     * Swaps rewardedAd for a new instance and starts its load, but only when a unit id is
     * configured. Exceptions are printed and ignored.
     */
    public final void reloadInterstitial() {
        if (!preferences.getInterstitialAdId().equalsIgnoreCase("")) {
            try {
                rewardedAd = createInterstitial();
                loadInterstitial();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Picks the next task screen by priority. If all are done, it shows a toast. Otherwise it
     * opens a click task when totalCompleted hits a click milestone and clicks remain, then an
     * install task on an install milestone. After that it takes remaining views, clicks and
     * installs, in that order. Example: view target 5 with 2 done, click target 3 with 1 done, no
     * installs, total 3 and ckinValues ["3"] opens ckin; with ["4"] instead it opens shin.
     */
    public void routeToNextTask() {
        int maximumShareCount = Integer.parseInt(preferences.getMaxShareCount());
        int maximumClickCount = Integer.parseInt(preferences.getMaxClickCount());
        int maxInstallsTotal = Integer.parseInt(preferences.sharedPreferences.getString(preferences.keyInstallSecond, "0"));
        // Must run first so the comparisons below use the current stored counts.
        computeTotals();
        if (shinCount <= viewSuccessCount &&
                downloadTaskCount <= installTotal &&
                clickTaskCount <= clickSuccessCount) {
            Toast.makeText(hostContext, "Your Task IS Complete", Toast.LENGTH_LONG).show();
        } else if (Arrays.asList(ckinValues).contains(String.valueOf(totalCompleted))
                && clickTaskCount > clickSuccessCount) {
            Intent openClickActivity = new Intent(hostContext, WeedunderGame.class);
            openClickActivity.putExtra("tag", "ckin");
            startActivity(openClickActivity);
        } else if (Arrays.asList(instlinValues).contains(String.valueOf(totalCompleted))
                && downloadTaskCount > installTotal) {
            Intent intent2 = new Intent(hostContext, WeedunderGame.class);
            intent2.putExtra("tag", "instlin");
            startActivity(intent2);
        } else if (shinCount > viewSuccessCount) {
            Intent intent3 = new Intent(hostContext, WeedunderGame.class);
            intent3.putExtra("tag", "shin");
            startActivity(intent3);
        } else if (clickTaskCount > clickSuccessCount) {
            Intent intent4 = new Intent(hostContext, WeedunderGame.class);
            intent4.putExtra("tag", "ckin");
            startActivity(intent4);
        } else if (downloadTaskCount != installTotal) {
            Intent intent5 = new Intent(hostContext, WeedunderGame.class);
            intent5.putExtra("tag", "instlin");
            startActivity(intent5);
        } else if (shinCount != viewSuccessCount) {
            Intent intent6 = new Intent(hostContext, WeedunderGame.class);
            intent6.putExtra("tag", "shin");
            startActivity(intent6);
        }
        // Set on every path, including the completed one, so the next onResume fetches fresh
        // limits.
        taskPending = true;

    }

    /**
     * Starts a load only when the ad is neither loading nor loaded, so repeated calls do not stack
     * requests. Exceptions are printed and ignored.
     */
    public final void loadInterstitial() {
        if (!preferences.getInterstitialAdId().equalsIgnoreCase("")) {
            try {
                if ((!rewardedAd.isLoading() && !rewardedAd.isLoaded())) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    rewardedAd.loadAd(adRequest);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Redraws the screen from stored values. Each task kind whose target is "0" is hidden, and
     * when all three are "0" the done layout replaces the scroll view. This method never shows a
     * hidden section again.
     */
    public final void refreshCounters() {
        if (preferences.getViewTaskCount().equalsIgnoreCase("0") && preferences.getClickTaskCount().equalsIgnoreCase("0") && preferences.getDownloadTaskCount().equalsIgnoreCase("0")) {
            if (workDoneLayout.getVisibility() == View.GONE) {
                workDoneLayout.setVisibility(View.VISIBLE);
            }
            scrollView.setVisibility(View.GONE);
        }
        if (preferences.getViewTaskCount().equalsIgnoreCase("0")) {
            viewLayout.setVisibility(View.GONE);
        }
        if (preferences.getClickTaskCount().equalsIgnoreCase("0")) {
            clickLayout.setVisibility(View.GONE);
        }
        if (preferences.getDownloadTaskCount().equalsIgnoreCase("0")) {
            installLayout.setVisibility(View.GONE);
        }
        taskViewText.setText(preferences.getViewTaskCount());
        viewCompleteText.setText("/" + preferences.sharedPreferences.getString(preferences.keyViewSuccess, "0"));
        // The install done count is failures plus successes, matching installTotal in
        // computeTotals; fail "1" and success "2" display "/3".
        String impressString = preferences.sharedPreferences.getString(preferences.keyInstallFail, "0");
        int a = Integer.parseInt(impressString);
        String instString = preferences.sharedPreferences.getString(preferences.keyInstallSuccess, "0");
        int b = Integer.parseInt(instString);
        int inst_total = a + b;
        String inst_total_string = String.valueOf(inst_total);
        taskDownloadText.setText(preferences.getDownloadTaskCount());
        downloadCompleteText.setText("/" + inst_total_string);
        taskClickText.setText(preferences.getClickTaskCount());
        clickCompleteText.setText("/" + preferences.sharedPreferences.getString(preferences.keyClickSuccess, "0"));
    }

    /**
     * Runs after the wait spinner. Offline, it only shows a toast. Without an interstitial unit id
     * it routes directly. With a loaded ad it shows the ad and leaves routing to onAdClosed.
     * Otherwise it retries a failed load and routes at once without waiting for the ad.
     */
    public void showInterstitialOrRoute() {
        if (networkChecker.isConnected()) {
            if (!preferences.getInterstitialAdId().equalsIgnoreCase("")) {
                if (!preferences.getInterstitialAdId().equalsIgnoreCase("")) {
                    try {
                        if (rewardedAd != null && rewardedAd.isLoaded()) {
                            rewardedAd.show();
                        } else {
                            if (adFailed) {
                                reloadInterstitial();
                            }
                            routeToNextTask();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                routeToNextTask();
            }
        } else {
            Toast.makeText(hostContext, "Network is not available..!", Toast.LENGTH_LONG).show();
        }
       }

    /**
     * adFailed starts false and tracks the last load result of rewardedAd. adClosed is set on each
     * close and is not read in this class.
     */
    public boolean adClosed, adFailed = false;
}
