/*
 * Shows the user's redemption history in a list. onCreate checks connectivity, and loadHistory
 * then posts the user id and an encoded user key to recharge_history.php. The callback turns each
 * entry of the Data array into a Model and binds recordList to the RecyclerView through
 * AdapterHistory. When online and a banner unit id is stored, up to two banners are added, each
 * switched on by a preference flag of "0".
 */
package lorvelin.allpa.per;

import android.support.v7.app.AppCompatActivity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import shared.core.lib.adapter.AdapterHistory;

import shared.core.lib.callback.ResponseCallback;

import shared.core.lib.utils.ApiRequest;
import shared.core.lib.utils.AppPreferences;
import shared.core.lib.utils.DeviceInfo;
import shared.core.lib.utils.NetworkChecker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import lorvelin.allpa.per.WeedName.Model;

public class WeedHistory extends AppCompatActivity {
    public RecyclerView historyList;
    public AppPreferences preferences;
    public DeviceInfo requestParams;
    /**
     * Banner views. onCreate places topAd in downAdsLayout and bottomAd in upAdsLayout.
     */
    public AdView bottomAd, topAd;
    public Context hostContext;
    public ApiRequest requester;
    public NetworkChecker connectivity;
    public LinearLayout upAdsLayout, downAdsLayout;
    /**
     * userKey is the user id followed by the stored suffix, and loadHistory sends it only in
     * encoded form.
     */
    public String baseUrl, userId, userKey;
    /**
     * Filled by the loadHistory callback and never cleared, so each call appends to the records
     * already held.
     */
    public ArrayList<Model> recordList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weed_history);
        hostContext = WeedHistory.this;
        // Fullscreen hides the status bar, and the custom TextView replaces the action bar title.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar bar = getSupportActionBar();
        TextView textView = new TextView(getApplicationContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        textView.setLayoutParams(layoutParams);
        textView.setText("Weed Wallpaper");
        textView.setTextColor(Color.BLACK);
        textView.setTypeface(Typeface.createFromAsset(getAssets(), "Kristen-ITC_27069.ttf"));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(25);
        bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        bar.setCustomView(textView);
        historyList = findViewById(R.id.rechis);
        upAdsLayout = findViewById(R.id.historyupads);
        downAdsLayout = findViewById(R.id.historyads);
        requestParams = new DeviceInfo();
        // These helpers and the URL and user fields must be set before loadHistory, which reads
        // them.
        requester = new ApiRequest(WeedHistory.this);
        connectivity = new NetworkChecker(WeedHistory.this);
        preferences = new AppPreferences(WeedHistory.this);
        baseUrl = preferences.getBaseUrl();
        userId = preferences.getUserId();
        userKey = userId + preferences.getUserSuffix();
        // Offline, no request is sent and the RecyclerView never receives an adapter.
        if (connectivity.isConnected()) {
            loadHistory();
        } else {
            Toast.makeText(WeedHistory.this, "network is not available", Toast.LENGTH_LONG).show();
        }
        // Connectivity is checked again for the banners, separately from the history request.
        if (connectivity.isConnected()) {
            if (!preferences.getBannerAdId().equalsIgnoreCase("")) {
                // The bottom banner flag controls the AdView stored in topAd, which goes into
                // downAdsLayout.
                if (preferences.getBottomBannerFlag().equalsIgnoreCase("0")) {
                    topAd = new AdView(WeedHistory.this);
                    topAd.setAdSize(AdSize.BANNER);
                    topAd.setAdUnitId(preferences.getBannerAdId());
                    AdRequest adRequest1 = new AdRequest.Builder().build();
                    topAd.loadAd(adRequest1);
                    LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    downAdsLayout.addView(topAd, topParams);
                }

                // The top banner flag controls bottomAd, which goes into upAdsLayout.
                if (preferences.getTopBannerFlag().equalsIgnoreCase("0")) {
                       bottomAd = new AdView(WeedHistory.this);
                    bottomAd.setAdSize(AdSize.BANNER);
                    bottomAd.setAdUnitId(preferences.getBannerAdId());
                    AdRequest adRequest2 = new AdRequest.Builder().build();
                    bottomAd.loadAd(adRequest2);
                    LinearLayout.LayoutParams downParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    upAdsLayout.addView(bottomAd, downParams);
                }
            }
        }

    }

    /**
     * Sends two parameters: userid in plain form, and the encoded userKey under a parameter name
     * read from preferences. The response is handled in the callback given to ApiRequest.
     */
    public void loadHistory() {
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        String fullkey = AppPreferences.encode(userKey);
        keys.add("userid");
        values.add(userId);
        keys.add(preferences.getKeyParamName());
        values.add(fullkey);
        requester.sendRequest(baseUrl + "recharge_history.php", keys, values,
                requestParams.getDeviceInfo(hostContext), "YOUR_API_SECRET", new ResponseCallback() {
                    @Override
                    public void onResponse(String result) {
                        try {
                            if (result != null) {
                                if (!result.equalsIgnoreCase("")) {

                                    // A parse error or a missing field throws and is swallowed,
                                    // and records added before the failing entry remain in
                                    // recordList.
                                    JSONObject jsonObject = new JSONObject(result);
                                    if (jsonObject.getString("Success").equalsIgnoreCase("true")) {
                                        // Each Data entry must hold method, contact, amount, date
                                        // and status; two entries give two rows in array order.
                                        JSONArray datas = jsonObject.getJSONArray("Data");
                                        for (int i = 0; i < datas.length(); i++) {
                                            JSONObject data = datas.getJSONObject(i);
                                            Model model = new Model();
                                            String method = data.getString("method");
                                            model.setMethod(method);
                                            String contact = data.getString("contact");
                                            model.setContact(contact);
                                            String reward_type = data.getString("amount");
                                            model.setAmount(reward_type);
                                            String redeem_date = data.getString("date");
                                            model.setDate(redeem_date);
                                            String redeem_status = data.getString("status");
                                            model.setStatus(redeem_status);
                                            recordList.add(model);
                                        }
                                    } else {
                                        // Failure responses show the server's message, which this
                                        // endpoint returns under Msg.
                                        String responseMsg = jsonObject.getString("Msg");
                                        Toast.makeText(WeedHistory.this,
                                                "" + responseMsg,
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        } catch (Exception e) {

                        }

                        // Runs after the try on every response. A null, empty, failed or partly
                        // parsed result still attaches an adapter showing whatever recordList
                        // holds, possibly nothing.
                        LinearLayoutManager llm = new LinearLayoutManager(hostContext);
                        historyList.setLayoutManager(llm);
                        AdapterHistory adapterHistory =
                                new AdapterHistory(hostContext, recordList);
                        historyList.setAdapter(adapterHistory);
                    }
                });
    }

}
