/*
 * On the button press this collects the sign-up fields and checks them with validateInput. Only
 * when they pass and a network is connected does it show the loader and call register. register
 * posts the fields through ApiRequest, whose callback runs on the main thread, dismisses the
 * loader and reads the JSON reply; a Success of true closes the screen. The click handler passes
 * the input to register through the name, mobile, password and refCode fields, so they must be set
 * before register runs.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import shared.core.lib.callback.ResponseCallback;

import shared.core.lib.utils.ApiRequest;
import shared.core.lib.utils.AppPreferences;
import shared.core.lib.utils.DeviceInfo;
import shared.core.lib.utils.LoadingDialog;
import shared.core.lib.utils.NetworkChecker;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Sign-up screen. It validates name, mobile and password and posts them, with an optional
 * referral code and the device data. On success it goes back to sign-in.
 */
public class RegForWeed extends AppCompatActivity {
    public LoadingDialog loader;
    public NetworkChecker network;
    public EditText nameInput, mobileInput, passwordInput, refCodeInput;
    public Button signUpButton;
    /**
     * These start empty and are overwritten on every press of the sign-up button.
     */
    public String name = "", mobile = "", password = "", refCode = "";
    public AppPreferences prefs;
    public Context context;
    public ApiRequest apiRequest;
    public DeviceInfo deviceInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_for_weed);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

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

        // The helpers are built after setContentView and before the click listener can fire, so
        // register always finds them in place.
        context = this;
        network = new NetworkChecker(context);
        prefs = new AppPreferences(context);
        apiRequest = new ApiRequest(this);
        loader = new LoadingDialog(context);
        deviceInfo = new DeviceInfo();

        nameInput = (EditText) findViewById(R.id.reg_name);
        mobileInput = (EditText) findViewById(R.id.reg_mobilenumber);
        passwordInput = (EditText) findViewById(R.id.reg_password);
        refCodeInput = (EditText) findViewById(R.id.reg_refcode);
        signUpButton = (Button) findViewById(R.id.signup);

        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name and referral code are trimmed, but mobile and password are taken exactly as
                // typed, so a space counts toward their length checks.
                name = nameInput.getText().toString().trim();
                mobile = mobileInput.getText().toString();
                password = passwordInput.getText().toString();
                refCode = refCodeInput.getText().toString().trim();

                // validateInput answers with the text true or false, not a boolean, and any other
                // answer counts as failure.
                if (validateInput().equalsIgnoreCase("true")) {
                    // The loader is shown only when the request will really be sent, since
                    // register's callback is what dismisses it.
                    if (network.isConnected()) {
                        loader.show();
                        register();
                    } else {
                        Toast.makeText(RegForWeed.this, "network is not available", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    public void register() {
        // Keys and values are parallel lists, and the pair at each index becomes one form field,
        // so both lists must grow together and in the same order.
        ArrayList<String> postKey = new ArrayList<String>();
        ArrayList<String> postValue = new ArrayList<String>();

        postKey.add("username");
        postValue.add(name);
        postKey.add("usercontact");
        postValue.add(mobile);
        postKey.add("userpassword");
        postValue.add(password);
        postKey.add("ref_code");
        postValue.add(refCode);
        postKey.add("imei");
        // The stored imei, or an empty string when none was ever saved.
        postValue.add(prefs.getImei());

        // The secret argument travels as a request header, not as a form field, and the reply is
        // handed to this callback on the main thread.
        apiRequest.sendRequest(prefs.getBaseUrl() + "registration.php", postKey, postValue
                , deviceInfo.getDeviceInfo(context), "YOUR_SECRET_KEY_", new ResponseCallback() {

                    @Override
                    public void onResponse(final String response) {
                        // Dismissed before anything else, so the spinner also closes on a null,
                        // empty or unparsable reply.
                        loader.dialog.dismiss();
                        try {
                            // ApiRequest gives null on any failure and an empty string for a 200
                            // reply with no body; both end here with no message.
                            if (response != null && !response.equalsIgnoreCase("")) {
                                JSONObject jobj = new JSONObject(response);
                                // A reply without Message throws before the toast. One with
                                // Message but no Success shows the toast and then throws. Either
                                // way the catch below keeps the screen open.
                                Toast.makeText(RegForWeed.this, "" + jobj.getString("Message"), Toast.LENGTH_LONG).show();
                                if (jobj.getString("Success").equalsIgnoreCase("true")) {
                                    // Success is compared ignoring case, so true or TRUE both
                                    // close the screen; finish returns to whatever screen started
                                    // this one.
                                    finish();
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * The same checks as sign-in, after a non-empty name. Only the first failing field gets an
     * error shown.
     */
    public String validateInput() {
        // For example, a 9-digit mobile fails the rule of exactly 10 characters, so that error is
        // shown and the password, which needs at least 6 characters, is not yet looked at.
        if (name.isEmpty())
            nameInput.setError("enter your name!");
        else if (mobile.isEmpty() || mobile.length() < 10 || mobile.length() > 10)
            mobileInput.setError("enter valid mobile number!");
        else if (password.isEmpty() || password.length() < 6)
            passwordInput.setError("password must have 6 character long!");
        else
            return "true";
        return "false";
    }
}
