/*
 * Shows the user's current balance from the server and lets them send a recharge request for an
 * amount they type. onCreate sets a custom centred title and reads the base URL, user id, key
 * suffix and contact from preferences. It fetches the balance once if the device is online, wires
 * the submit button, and adds up to two banner ads. loadBalance and submitRecharge each post
 * paired key and value lists, device info and SEC_KEY to an endpoint under the base URL, then read
 * the JSON "Success" flag. A successful recharge triggers loadBalance again, so the shown balance
 * follows the server after each request.
 */
package lorvelin.allpa.per;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import shared.core.lib.callback.ResponseCallback;
import shared.core.lib.utils.ApiRequest;
import shared.core.lib.utils.AppPreferences;
import shared.core.lib.utils.DeviceInfo;
import shared.core.lib.utils.NetworkChecker;

import java.util.ArrayList;

import org.json.JSONObject;

public class WeedReq extends AppCompatActivity {
    public DeviceInfo requestParams;
    public NetworkChecker networkChecker;
    public AppPreferences preferences;
    public ApiRequest requester;
    public LinearLayout topAdContainer,bottomAdContainer;
    public TextView balanceView;
    public EditText amountInput;
    public RelativeLayout submitLayout;
    /**
     * amount is read from the input on every submit click, and contact and userKey are fixed in
     * onCreate; encodedKey is recomputed from userKey before each request rather than cached.
     */
    public String amount,contact,baseUrl,userId,userKey,encodedKey;
    public Context context;
    /**
     * Sent with every request this screen makes, together with the device info.
     */
    private static final String  SEC_KEY = "API_SECRET_PLACEHOLDER";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weed_req);
        // The fullscreen flag hides the status bar for this activity only.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        TextView titleView = new TextView(getApplicationContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(lp);
        titleView.setText("Weed Wallpaper");
        titleView.setTextColor(Color.BLACK);
        Typeface tf = Typeface.createFromAsset(getAssets(),"Kristen-ITC_27069.ttf");
        titleView.setTypeface(tf);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(25);
        // Setting DISPLAY_SHOW_CUSTOM alone replaces the default title with the custom TextView
        // built above.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(titleView);
        // Kept so the request callbacks and getDeviceInfo can use the activity as context.
        context = WeedReq.this;
        requestParams = new DeviceInfo();
        networkChecker = new NetworkChecker(this);
        preferences = new AppPreferences(this);
        requester = new ApiRequest(this);
        baseUrl = preferences.getBaseUrl();
        topAdContainer = findViewById(R.id.requpads);
        bottomAdContainer = findViewById(R.id.reqbottomads);

        balanceView = findViewById(R.id.totalamnt);
        amountInput = findViewById(R.id.reqrecharge);
        submitLayout = findViewById(R.id.reqsubmit);
        userId = preferences.getUserId();
        // userKey is plain string concatenation, e.g. id "42" with suffix "ab" gives "42ab", which
        // is encoded before sending.
        userKey = userId+preferences.getUserSuffix();
        // Falls back to an empty string when no contact was saved, and that empty value is still
        // sent with a recharge.
        contact = preferences.sharedPreferences.getString(preferences.contactKey, "");

        // Connectivity is checked only here; if offline, the balance stays at its layout text
        // until a recharge succeeds.
        if(networkChecker.isConnected()){
            loadBalance();
        }
        else{
            Toast.makeText(WeedReq.this ,"network is not available", Toast.LENGTH_LONG).show();
        }

        submitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amount = amountInput.getText().toString();
                // Only emptiness is rejected, so any non-empty text such as "0" or "abc" goes to
                // the server as typed.
                if(amount.isEmpty()){
                    Toast.makeText(WeedReq.this,"Enter Valid Amount",Toast.LENGTH_LONG).show();
                }
                else{
                    if(networkChecker.isConnected()) {
                        submitRecharge();
                    }
                    else{
                        Toast.makeText(WeedReq.this ,"network is not available", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // Ads need a connection and a non-empty banner id; each container gets its own AdView
        // because one view cannot sit in two parents.
        if(networkChecker.isConnected() && !preferences.getBannerAdId().equalsIgnoreCase("")) {

            // A flag of "0" turns the banner on; any other value leaves that container empty.
            if(preferences.getTopBannerFlag().equalsIgnoreCase("0")){
                AdView mAdView = new AdView(this);
                AdSize adSize = AdSize.BANNER;
                mAdView.setAdSize(adSize);
                mAdView.setAdUnitId(preferences.getBannerAdId());
                AdRequest.Builder adRequest;
                adRequest = new AdRequest.Builder();
                mAdView.loadAd(adRequest.build());
                LinearLayout.LayoutParams layout_params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                topAdContainer.addView(mAdView,layout_params);
            }
            if(preferences.getBottomBannerFlag().equalsIgnoreCase("0")){
                AdView mAdView = new AdView(this);
                AdSize adSize = AdSize.BANNER;
                mAdView.setAdSize(adSize);
                mAdView.setAdUnitId(preferences.getBannerAdId());
                AdRequest.Builder adRequest;
                adRequest = new AdRequest.Builder();
                mAdView.loadAd(adRequest.build());
                LinearLayout.LayoutParams layout_params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                bottomAdContainer.addView(mAdView,layout_params);
            }
    }


    }

    public void loadBalance(){
        ArrayList<String> keysList = new ArrayList<>();
        ArrayList<String> valuesList = new ArrayList<>();
        encodedKey = AppPreferences.encode(userKey);
        keysList.add("userid");
        valuesList.add(userId);
        keysList.add(preferences.getKeyParamName());
        valuesList.add(encodedKey);
        // Keys and values are matched by index, so each add to keysList must pair with an add to
        // valuesList; the endpoint name is appended straight to baseUrl, so a base ending in "/"
        // gives base/earning_count.php.
        requester.sendRequest(baseUrl + "" + "earning_count.php", keysList, valuesList, requestParams.getDeviceInfo(context), SEC_KEY, new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    // Null or empty replies are ignored, and the balance view keeps its previous
                    // text.
                    if (response != null && !response.equalsIgnoreCase("")) {
                        JSONObject jsonObject = new JSONObject(response);
                        // The flag is compared as a string, ignoring case, so "TRUE" also counts;
                        // a missing key throws and the catch drops the reply.
                        if (jsonObject.getString("Success").equalsIgnoreCase("true")) {
                            balanceView.setText(jsonObject.getString("current_balance"));
                        } else {
                            Toast.makeText(WeedReq.this, "" + jsonObject.getString("Msg"), Toast.LENGTH_LONG).show();
                        }
                    }
                }
                catch (Exception e){

                }
            }
        });
    }

    public void submitRecharge(){
        ArrayList<String> keysList = new ArrayList<>();
        ArrayList<String> valuesList = new ArrayList<>();
        encodedKey = AppPreferences.encode(userKey);
        keysList.add("userid");
        valuesList.add(userId);
        keysList.add("method");
        // The method value is always "1" on this screen, whatever the amount or contact.
        valuesList.add("1");
        keysList.add("contact");
        valuesList.add(contact);
        keysList.add("amount");
        valuesList.add(amount);
        keysList.add(preferences.getKeyParamName());
        valuesList.add(encodedKey);
        requester.sendRequest(baseUrl + "" + "recharge_request.php", keysList, valuesList, requestParams.getDeviceInfo(context), SEC_KEY, new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    if (response != null && !response.equalsIgnoreCase("")) {
                        JSONObject jsonObject = new JSONObject(response);
                        // On success the balance is fetched again so the view shows the server's
                        // new figure; both branches clear the input.
                        if (jsonObject.getString("Success").equalsIgnoreCase("true")) {
                            Toast.makeText(WeedReq.this, "" + jsonObject.getString("Msg"), Toast.LENGTH_LONG).show();
                            loadBalance();
                            amountInput.setText("");
                        } else {
                            Toast.makeText(WeedReq.this, "" + jsonObject.getString("Msg"), Toast.LENGTH_LONG).show();
                            amountInput.setText("");
                        }
                    }
                }
                catch (Exception e){

                }
            }
        });
    }
}
