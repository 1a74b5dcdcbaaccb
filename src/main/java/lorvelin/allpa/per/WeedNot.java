/*
 * Lists server notifications for the current user inside MainActivity, whose toolbar title this
 * fragment sets. onCreateView adds a banner above and below the list when online and a banner unit
 * id is stored. It then shows a loading dialog and calls loadNotifications. The callback dismisses
 * the dialog, parses the notification array into Model items holding date and text, and binds them
 * to the RecyclerView with AdapterNotification.
 */
package lorvelin.allpa.per;

import android.support.v4.app.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import shared.core.lib.adapter.AdapterNotification;

import shared.core.lib.callback.ResponseCallback;

import shared.core.lib.utils.ApiRequest;
import shared.core.lib.utils.AppPreferences;
import shared.core.lib.utils.DeviceInfo;
import shared.core.lib.utils.LoadingDialog;
import shared.core.lib.utils.NetworkChecker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lorvelin.allpa.per.WeedName.Model;

public class WeedNot extends Fragment {
    public RecyclerView notificationList;
    public LoadingDialog loadingHelper;
    public AppPreferences preferences;
    public DeviceInfo requestParams;
    public ApiRequest requester;
    public NetworkChecker connectivity;
    public AdView upAd, downAd;
    public String baseUrl, userId, userKey, userPhoneTail;
    public Context activityContext;
    public LinearLayout upAdsLayout, downAdsLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.weed_not, container, false);
        // Because of the cast on the next line, the host activity must be a MainActivity; any
        // other host throws ClassCastException.
        activityContext = getActivity();
        ((MainActivity) activityContext).setToolbarTitle("Notiifcations");
        requestParams = new DeviceInfo();
        upAdsLayout = view.findViewById(R.id.notup);
        downAdsLayout = view.findViewById(R.id.notdown);
        notificationList = view.findViewById(R.id.notrec);
        loadingHelper = new LoadingDialog(getActivity());
        connectivity = new NetworkChecker(getActivity());
        preferences = new AppPreferences(getActivity());
        baseUrl = preferences.getBaseUrl();
        requester = new ApiRequest(getActivity());
        // Both banners depend only on the banner unit id; no top or bottom flag is checked here.
        if (connectivity.isConnected()) {
            if (!preferences.getBannerAdId().equalsIgnoreCase("")) {
                upAd = new AdView(getActivity());
                upAd.setAdSize(AdSize.BANNER);
                upAd.setAdUnitId(preferences.getBannerAdId());
                // Each AdView is attached to its container before its load starts.
                upAdsLayout.addView(upAd);
                AdRequest adRequest1 = new AdRequest.Builder().build();
                upAd.loadAd(adRequest1);
            }

            if (!preferences.getBannerAdId().equalsIgnoreCase("")) {
                downAd = new AdView(getActivity());
                downAd.setAdSize(AdSize.BANNER);
                downAd.setAdUnitId(preferences.getBannerAdId());
                downAdsLayout.addView(downAd);
                AdRequest adRequest2 = new AdRequest.Builder().build();
                downAd.loadAd(adRequest2);

            }
        }
        userId = preferences.getUserId();
        userPhoneTail = preferences.getUserSuffix();
        // loadNotifications sends userKey only in encoded form.
        userKey = userId + userPhoneTail;
        // The loading dialog is shown only when a request is sent, and the response callback
        // dismisses it.
        if (connectivity.isConnected()) {
            loadingHelper.show();
            loadNotifications();
        } else {
            Toast.makeText(getActivity(), "network is not available", Toast.LENGTH_LONG).show();
        }
        return view;
    }

    /**
     * Posts userid, plus the encoded userKey under a parameter name read from preferences, to
     * notification.php with device info.
     */
    public void loadNotifications() {
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        String fullkey = AppPreferences.encode(userKey);
        keys.add("userid");
        values.add(userId);
        keys.add(preferences.getKeyParamName());
        values.add(fullkey);
        requester.sendRequest(baseUrl + "notification.php", keys, values, requestParams.getDeviceInfo(activityContext), "YOUR_API_SECRET", new ResponseCallback() {
            @Override
            public void onResponse(String result) {
                loadingHelper.dialog.dismiss();
                // A new list is built per response, so a repeated call replaces the shown items
                // instead of appending.
                ArrayList<Model> modelArrayList = new ArrayList<>();
                try {
                    if (result != null) {
                        if (!result.equalsIgnoreCase("")) {
                            JSONObject jsonObject = new JSONObject(result);
                            // A Success other than "true" leaves the list empty and shows no
                            // message.
                            if (jsonObject.getString("Success").equalsIgnoreCase("true")) {
                                JSONArray dataArray = jsonObject.getJSONArray("notification");
                                for (int i = 0; i < dataArray.length(); i++) {
                                    // Each entry needs datetime and notification strings. A
                                    // missing one throws a JSONException, caught below, and the
                                    // items parsed before it are kept.
                                    JSONObject object = dataArray.getJSONObject(i);
                                    Model model = new Model();
                                    model.setDate(object.getString("datetime"));
                                    model.setNotify(object.getString("notification"));
                                    modelArrayList.add(model);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The adapter is attached even when the result was null, empty or unparsable. Any
                // exception while binding is printed and ignored.
                try {
                    LinearLayoutManager llm = new LinearLayoutManager(getActivity());
                    notificationList.setLayoutManager(llm);
                    AdapterNotification adapterNotification = new AdapterNotification(getActivity(), modelArrayList);
                    notificationList.setAdapter(adapterNotification);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
     }
}
