/*
 * Wraps the private weed_prefs store with one getter or setter per setting. Nearly all of them go
 * through put and get, which store text; only the signed-in flag is a boolean. The public key-name
 * fields let other code use the task counters directly and let the count getters here read the
 * same keys. getBaseUrl is the exception: it reads a string resource, so it is fixed in the build
 * and no setter changes it.
 */
package shared.core.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.Charset;

import lorvelin.allpa.per.R;

/**
 * The app's one SharedPreferences store. Screens read some values directly through
 * sharedPreferences and the key name fields.
 */
public class AppPreferences {
    /**
     * Public so screens can use keys that have no method here; their writes bypass put.
     */
    public SharedPreferences sharedPreferences;

    /**
     * These hold key names, not values; renaming one leaves data stored under the old name
     * unreachable.
     */
    public String keyViewSuccess = "weed_v_success", keyViewLimit = "weed_v_limit", keyViewSecond = "weed_v_second";
    public String keyInstallFail = "weed_i_fail", keyInstallSuccess = "weed_i_success",
            keyInstallLimit = "weed_i_limit", keyInstallSecond = "weed_i_second";
    public String keyClickSuccess = "weed_c_success", keyClickLimit = "weed_c_limit", keyClickSecond = "weed_c_second";
    public String keyTotalTasks = "total_cnt", keyFullKey = "full_key", keyCkinCounts = "ckin_counts",
            keyInstlinCounts = "instlin_counts";
    /** The user's mobile, stored at sign-in; it is also the recharge contact and the user key suffix. */
    public String contactKey = "mobile";

    private final Context context;

    public AppPreferences(Context context) {
        this.context = context;
        // The same file name returns the same store for every AppPreferences instance, so all
        // instances share their state.
        sharedPreferences = context.getSharedPreferences("weed_prefs", Context.MODE_PRIVATE);
    }

    /** The encoding of a text that the server expects (Base64 of its UTF-8 bytes). */
    public static String encode(String text) {
        // NO_WRAP keeps the result on one line, e.g. abc becomes YWJj.
        return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }

    private void put(String key, String value) {
        // commit writes before returning, so a value can be read as soon as the setter ends, at
        // the cost of blocking the caller.
        sharedPreferences.edit().putString(key, value).commit();
    }

    private String get(String key, String fallback) {
        // The fallback is returned only when the key is absent. A key holding a non-string makes
        // getString throw ClassCastException, so string keys and the boolean key must never share
        // a name.
        return sharedPreferences.getString(key, fallback);
    }

    public String getBaseUrl() {
        return context.getString(R.string.base_url);
    }

    public void setIsLogedIn(boolean logedIn) {
        // Stored as a boolean, so it must be read with getBoolean, as getIsLogedIn does.
        sharedPreferences.edit().putBoolean("is_loged_in", logedIn).commit();
    }

    public boolean getIsLogedIn() {
        return sharedPreferences.getBoolean("is_loged_in", false);
    }

    public void setInactiveAll(String value) {
        put("inactive_all", value);
    }

    public void setPlacementTop(String value) {
        put("top", value);
    }

    public String getTopBannerFlag() {
        // Reads back what setPlacementTop writes; empty until set.
        return get("top", "");
    }

    public void setPlacementBottom(String value) {
        put("bottom", value);
    }

    public String getBottomBannerFlag() {
        return get("bottom", "");
    }

    public void setInr(String value) {
        put("inr", value);
    }

    public void setHideApp(String value) {
        put("hide_link", value);
    }

    public void setHideBuyApp(String value) {
        put("hide_subscriblink", value);
    }

    public void setSubscribeLink(String value) {
        put("sabscriblink", value);
    }

    public void setAppVersion(String value) {
        put("version", value);
    }

    public void setWallPerInCount(String value) {
        put("view_cnt", value);
    }

    public String getMaxShareCount() {
        // Reads the key setWallPerInCount writes. Counts are stored as text and default to 0, so
        // callers must parse them.
        return get("view_cnt", "0");
    }

    public void setWallPerInClick(String value) {
        put("view_click", value);
    }

    public String getMaxClickCount() {
        // Reads the key setWallPerInClick writes, with 0 when unset.
        return get("view_click", "0");
    }

    public void setLink(String value) {
        put("link", value);
    }

    public void setPrivacyPolicyLink(String value) {
        put("privacy_policy_link", value);
    }

    public void setInterstitialId(String value) {
        put("interstitial_id", value);
    }

    public String getInterstitialAdId() {
        return get("interstitial_id", "");
    }

    public void setIbanner(String value) {
        put("banner_id", value);
    }

    public String getBannerAdId() {
        return get("banner_id", "");
    }

    public void setKeyHash(String value) {
        put("key_hash", value);
    }

    public String getCheckKeyy() {
        return get("check_key", "");
    }

    public void setcurx(String value) {
        put("curx", value);
    }

    public void setcury(String value) {
        put("cury", value);
    }

    public void setImei(String value) {
        put("imei", value);
    }

    public String getImei() {
        return get("imei", "");
    }

    public void setSubscriberId(String value) {
        put("subscriber_id", value);
    }

    public String getUserToken() {
        return get("user_token", "");
    }

    public void setSessionId(String value) {
        put("session_id", value);
    }

    public void setClientId(String value) {
        put("client_id", value);
    }

    public String getClientId() {
        return get("client_id", "");
    }

    public void setUserId(String value) {
        put("user_id", value);
    }

    public String getUserId() {
        return get("user_id", "");
    }

    public void setUserName(String value) {
        put("user_name", value);
    }

    public void setuserrefall(String value) {
        put("ref_code", value);
    }

    public void setmobileWall(String value) {
        // Stored under contactKey, the same key getUserSuffix reads.
        put(contactKey, value);
    }

    public String getUserSuffix() {
        return get(contactKey, "");
    }

    /** Name of the POST parameter that carries the encoded key. */
    public String getKeyParamName() {
        // Falls back to key when no other parameter name was ever stored.
        return get("key_param", "key");
    }

    public String getHashSalt() {
        return get("hash_salt", "");
    }

    public String getTotalCount() {
        // Reads keyTotalTasks; the three task-count getters below read the limit keys the same
        // way, each 0 until stored.
        return get(keyTotalTasks, "0");
    }

    public String getViewTaskCount() {
        return get(keyViewLimit, "0");
    }

    public String getClickTaskCount() {
        return get(keyClickLimit, "0");
    }

    public String getDownloadTaskCount() {
        return get(keyInstallLimit, "0");
    }

    public String getViewDelay() {
        // Unlike the counts, the delays fall back to null, so callers must check for null before
        // parsing.
        return get(keyViewSecond, null);
    }

    public String getClickDelay() {
        return get(keyClickSecond, null);
    }
}
