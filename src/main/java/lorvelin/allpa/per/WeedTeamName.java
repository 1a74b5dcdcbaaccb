/*
 * Lists the members of the user's team, fetched from the server. onCreate sets a custom centred
 * title and reads the base URL and user id. It uses a string resource as the key, shows a loading
 * dialog and calls loadTeam when online, then adds banner ads. loadTeam posts the user id and
 * encoded key to my_team.php. Its callback closes the dialog, turns each "Data" element into a
 * Model with name and contact, appends it to team, and binds a TeamAdapter over that list to the
 * ListView.
 */
package lorvelin.allpa.per;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import earning.app.core.adapter.TeamAdapter;
import shared.core.lib.callback.ResponseCallback;
import shared.core.lib.utils.ApiRequest;
import shared.core.lib.utils.AppPreferences;
import shared.core.lib.utils.DeviceInfo;
import shared.core.lib.utils.LoadingDialog;
import shared.core.lib.utils.NetworkChecker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import lorvelin.allpa.per.WeedName.Model;

public class WeedTeamName extends AppCompatActivity {
    public DeviceInfo requestParams;
    public NetworkChecker networkChecker;
    public AppPreferences preferences;
    public ApiRequest requester;
    public String baseUrl,userId,userKey;
    public Context context;
    public AdView topAdView;
    public AdView bottomAdView;
    public ListView teamList;
    /**
     * Filled only by loadTeam, which appends and never clears, so each call adds to what is
     * already held.
     */
    public List<Model> team = new ArrayList<>();
    public LoadingDialog loadingDialog;
    public LinearLayout topAdContainer,bottomAdContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weed_team_name);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        TextView titleView = new TextView(getApplicationContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(lp);
        titleView.setText("My Team");
        titleView.setTextColor(Color.BLACK);
        Typeface tf = Typeface.createFromAsset(getAssets(),"Kristen-ITC_27069.ttf");
        titleView.setTypeface(tf);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(25);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(titleView);

        context = WeedTeamName.this;
        requestParams = new DeviceInfo();
        teamList = findViewById(R.id.remyteam);
        bottomAdContainer = findViewById(R.id.historyupads);
        topAdContainer = findViewById(R.id.historyads);
        loadingDialog = new LoadingDialog(WeedTeamName.this);
        requester = new ApiRequest(this);
        networkChecker = new NetworkChecker(this);
        preferences = new AppPreferences(this);
        baseUrl = preferences.getBaseUrl();

        userId = preferences.getUserId();
        // The key encoded for the request here comes from a string resource, not from the user id.
        userKey = getResources().getString(R.string.one);
        if(networkChecker.isConnected()){
            // The dialog is shown before the request and closed first thing in the callback, so it
            // goes away even when the reply is empty or malformed.
            loadingDialog.show();
            loadTeam();
        }
        else{
            Toast.makeText(WeedTeamName.this ,"network is not available",Toast.LENGTH_LONG).show();
        }

        // Ads need a connection and a non-empty banner id, and each banner is shown only when its
        // flag is "0"; each container gets its own AdView.
        if(networkChecker.isConnected() && !preferences.getBannerAdId().equalsIgnoreCase("")) {

            if(preferences.getBottomBannerFlag().equalsIgnoreCase("0")){
                topAdView = new AdView(this);
                AdSize adSize = AdSize.BANNER;
                topAdView.setAdSize(adSize);
                topAdView.setAdUnitId(preferences.getBannerAdId());
                AdRequest.Builder adRequest;
                adRequest = new AdRequest.Builder();
                topAdView.loadAd(adRequest.build());
                LinearLayout.LayoutParams layout_params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                topAdContainer.addView(topAdView,layout_params);


            }

            if(preferences.getTopBannerFlag().equalsIgnoreCase("0")){
                bottomAdView = new AdView(this);
                AdSize adSize = AdSize.BANNER;
                bottomAdView.setAdSize(adSize);
                bottomAdView.setAdUnitId(preferences.getBannerAdId());
                AdRequest.Builder adRequest;
                adRequest = new AdRequest.Builder();
                bottomAdView.loadAd(adRequest.build());
                LinearLayout.LayoutParams layout_params2 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                bottomAdContainer.addView(bottomAdView,layout_params2);


            }

        }

    }

    public void loadTeam(){
        ArrayList<String> keysList = new ArrayList<>();
        ArrayList<String> valuesList = new ArrayList<>();
        String encodedKey = AppPreferences.encode(userKey);
        keysList.add("uid");
        valuesList.add(userId);
        keysList.add(preferences.getKeyParamName());
        valuesList.add(encodedKey);
        // Keys and values are matched by index; the endpoint name is appended straight to baseUrl.
        requester.sendRequest(baseUrl + "" + "my_team.php", keysList, valuesList, requestParams.getDeviceInfo(context),  "API_SECRET_PLACEHOLDER", new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                loadingDialog.dialog.dismiss();
                try {
                    if (response != null && !response.equalsIgnoreCase("")) {
                        JSONObject jsonObject = new JSONObject(response);
                        // "Success" is compared as a string, ignoring case; a missing key throws
                        // and skips to the catch.
                        if (jsonObject.getString("Success").equalsIgnoreCase("true")) {
                            JSONArray jArray = jsonObject.getJSONArray("Data");
                            // Each element must carry "name" and "contact"; if one lacks a key,
                            // the exception stops the loop but keeps the entries already added.
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject object = jArray.getJSONObject(i);
                                Model history = new Model();
                                history.setName(object.getString("name"));
                                history.setContact(object.getString("contact"));
                                team.add(history);
                            }
                        } else {
                            // Failure text is read from "Message" here, while the recharge screen
                            // reads "Msg".
                            Toast.makeText(WeedTeamName.this, "" + jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                catch (Exception e){

                }
                // The adapter is built outside the try, so the list is always bound, even when
                // empty after a failed or empty reply.
                TeamAdapter adapter = new TeamAdapter(context,team);
                teamList.setAdapter(adapter);
            }
        });
    }
}
