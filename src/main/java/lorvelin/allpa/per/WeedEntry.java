/*
 * Login screen: the sign-in button copies the typed mobile number and password and validates them.
 * When online it posts them with a wrapped login key and the stored IMEI to login.php. A
 * successful reply stores the user's identity and logged-in flag in AppPreferences and opens
 * MainActivity in a fresh task; a failed reply shows the server's message. The create-account text
 * opens RegForWeed instead.
 */
package lorvelin.allpa.per;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import shared.core.lib.callback.ResponseCallback;

import shared.core.lib.utils.ApiRequest;
import shared.core.lib.utils.AppPreferences;
import app.base.common.util.CryptoHelper;
import shared.core.lib.utils.DeviceInfo;
import shared.core.lib.utils.LoadingDialog;
import shared.core.lib.utils.NetworkChecker;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONObject;

public class WeedEntry extends AppCompatActivity {
    public LoadingDialog loader;
    public NetworkChecker network;
    public EditText mobileInput, passwordInput;
    public Button signInButton;
    public TextView createAccountText;
    public String mobile = "", password = "";
    public AppPreferences prefs;
    public Context context;
    public String baseUrl, decryptedUserId;
    public CryptoHelper crypto;
    public ApiRequest apiRequest;
    public DeviceInfo deviceInfo;
    public String deviceModel, androidId, deviceId, sessionId, storedToken;
    public String prefix, suffix, loginKey, imei;

    /**
     * Each of the lenght characters is drawn independently with SecureRandom from pattern_input,
     * so characters may repeat. A lenght of 0 gives "", and an empty pattern makes nextInt throw.
     */
    public String randomString(String pattern_input, int lenght) {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lenght; i++) {
            sb.append(pattern_input.charAt(random.nextInt(pattern_input.length())));
        }
        return sb.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secondact);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        // The title is a custom action-bar view that uses a font from the app's assets.
        ActionBar actionBar = getSupportActionBar();

        TextView tvTitle = new TextView(getApplicationContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvTitle.setLayoutParams(params);
        tvTitle.setText("Weed Wallpaper");
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setTypeface(Typeface.createFromAsset(getAssets(), "Kristen-ITC_27069.ttf"));
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextSize(25);

        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(tvTitle);

        context = this;
        network = new NetworkChecker(context);
        crypto = new CryptoHelper(context);
        prefs = new AppPreferences(context);
        apiRequest = new ApiRequest(this);

        createAccountText = (TextView) findViewById(R.id.createaccount);
        mobileInput = (EditText) findViewById(R.id.login_mobilenumber);
        passwordInput = (EditText) findViewById(R.id.login_password);
        signInButton = (Button) findViewById(R.id.signin);

        loader = new LoadingDialog(context);
        baseUrl = prefs.getBaseUrl();
        deviceInfo = new DeviceInfo();

        createAccountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WeedEntry.this, RegForWeed.class);
                startActivity(intent);
            }
        });

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each click copies the inputs into these fields, and validateInput and login read
                // the copies rather than the views.
                mobile = mobileInput.getText().toString();
                password = passwordInput.getText().toString();
                deviceModel = android.os.Build.MODEL;
                androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                // A new UUID on each click. Its 36 characters, hex digits and hyphens, are the
                // pool that login and the success handler draw random characters from.
                sessionId = UUID.randomUUID().toString();
                imei = prefs.getImei();
                storedToken = prefs.getUserToken();

                // Example: mobile 9876543210 gives "lgky9876543210wdppr", which login encodes and
                // wraps.
                loginKey = "lgky" + mobile + "wdppr";

                if (validateInput().equalsIgnoreCase("true")) {
                    if (network.isConnected()) {
                        loader.show();
                        login();
                    } else {
                        Toast.makeText(WeedEntry.this, "network is not available", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Must run after the click handler has set mobile, password, sessionId, loginKey and imei,
     * since it reads all of them.
     */
    public void login() {

        ArrayList<String> postKey = new ArrayList<String>();
        ArrayList<String> postValue = new ArrayList<String>();

        // The prefix is 2 random characters and the suffix 1, so the sent value is the encoded key
        // plus 3 extra characters.
        suffix = randomString(sessionId, 1);
        prefix = randomString(sessionId, 2);

        // encoded login key wrapped in random characters taken from the session id
        String reprod = prefix + AppPreferences.encode(loginKey) + suffix;

        // Parallel lists paired by index, so each key and its value must be added together.
        postKey.add("usercontact");
        postValue.add(mobile);
        postKey.add("userpassword");
        postValue.add(password);
        postKey.add("mobile");
        postValue.add(reprod);
        postKey.add("imei");
        postValue.add(imei);
        postKey.add("device_id");
        postValue.add("temp");

        apiRequest.sendRequest(baseUrl + "login.php", postKey, postValue
                , deviceInfo.getDeviceInfo(context), "YOUR_SECRET_KEY_", new ResponseCallback() {

                    @Override
                    public void onResponse(final String response) {

                        loader.dialog.dismiss();
                        try {
                            // A null or empty reply only dismisses the loader and leaves the user
                            // on this screen.
                            if (response != null && !response.equalsIgnoreCase("")) {

                                JSONObject jobj = new JSONObject(response);
                                if (jobj.getString("Success").equalsIgnoreCase("true")) {
                                    // The server's UserId is stored as the client ID and read back
                                    // for decryption into the user ID. A missing key or failed
                                    // decryption throws into the silent catch, and values set
                                    // before that point are kept.
                                    prefs.setSessionId(randomString(sessionId, 6));
                                    prefs.setClientId(jobj.getString("UserId"));

                                    decryptedUserId = CryptoHelper.decrypt(prefs.getClientId(), "YOUR_SECRET_KEY_");

                                    prefs.setUserId(decryptedUserId);

                                    prefs.setUserName(jobj.getString("Name"));
                                    prefs.setuserrefall(jobj.getString("ref_code"));
                                    prefs.setmobileWall(mobile);
                                    prefs.setIsLogedIn(true);

                                    Intent intent = new Intent(WeedEntry.this, MainActivity.class);
                                    // Clearing the task removes this screen and everything beneath
                                    // it, so Back from MainActivity leaves the app rather than
                                    // returning here.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                            Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Toast.makeText(WeedEntry.this, "" + jobj.getString("Message"), Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * Only the first failing rule sets an error, on its field: mobile must be exactly 10
     * characters, then password at least 6. Returns the text "true" or "false", which the caller
     * compares ignoring case. For example, a 9-digit number returns "false" without the password
     * being checked.
     */
    public String validateInput() {
        if (mobile.isEmpty() || mobile.length() < 10 || mobile.length() > 10)
            mobileInput.setError("enter valid mobile number!");
        else if (password.isEmpty() || password.length() < 6)
            passwordInput.setError("password must have 6 character long!");
        else
            return "true";
        return "false";
    }
}
