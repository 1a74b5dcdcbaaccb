// Stand-in for the app's HTTP backend (the *.php endpoints under the base URL): one small program
// on the JDK's own HTTP server, state in memory, settings from settings.properties beside it.
// Every answer is computed from that state and the request. It knows the user by the posted user
// id and checks no encoded key.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vendor.crypto.aes.AesCipher;

public class Backend {
    /** The port that the app's base_url names. */
    public static final int PORT = 18089;
    public static final String SETTINGS_FILE = "stubs/backend/settings.properties";
    /** The key that the app decrypts the login's UserId with. */
    static final String USER_ID_KEY = "YOUR_SECRET_KEY_";
    static final String[] PASSED_SETTINGS = {"inactive_all", "top", "bottom", "inr", "hide_link",
            "hide_subscriblink", "sabscriblink", "Version", "view_cnt", "view_click", "link", "privacy_policy_link"};
    /** Task kinds by setting_id: "0" view, "1" install, "2" click. */
    static final String[] KINDS = {"view", "install", "click"};

    static class User {
        String id, name, mobile, password, refCode, joinedWith;
        int[] done = new int[3];
        int installFails;
        List<String> installed = new ArrayList<>();
        BigDecimal balance = BigDecimal.ZERO.setScale(2);
        JSONArray requests = new JSONArray();
        JSONArray notifications = new JSONArray();
    }

    public final Properties settings;
    final Map<String, User> users = new LinkedHashMap<>();
    HttpServer server;

    public Backend(Properties settings) {
        this.settings = settings;
    }

    public static Properties loadSettings(String path) throws IOException {
        Properties settings = new Properties();
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            settings.load(in);
        }
        return settings;
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    void handle(HttpExchange exchange) throws IOException {
        String endpoint = exchange.getRequestURI().getPath().substring(1);
        int status = 200;
        String body;
        try {
            JSONObject answer = answer(endpoint, form(exchange.getRequestBody()));
            if (answer == null) {
                status = 404;
                body = "not found";
            } else {
                body = answer.toString();
            }
        } catch (JSONException e) {
            status = 500;
            body = e.toString();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        in.transferTo(buffer);
        Map<String, String> form = new HashMap<>();
        for (String pair : buffer.toString(StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    synchronized JSONObject answer(String endpoint, Map<String, String> form) throws JSONException {
        switch (endpoint) {
            case "ads_account.php":
                return adsAccount();
            case "registration.php":
                return register(form.get("username"), form.get("usercontact"), form.get("userpassword"), form.get("ref_code"));
            case "login.php":
                return login(form.get("usercontact"), form.get("userpassword"));
            case "ads_limit.php":
                return adsLimit(users.get(form.get("user_id")));
            case "moredata.php":
                return countTask(users.get(form.get("userid")), form.get("setting_id"), form.get("name"), form.get("install"));
            case "earning_count.php":
                return balance(users.get(form.get("userid")));
            case "recharge_request.php":
                return rechargeRequest(users.get(form.get("userid")), form.get("method"), form.get("contact"), form.get("amount"));
            case "recharge_history.php":
                return rechargeHistory(users.get(form.get("userid")));
            case "my_team.php":
                return team(users.get(form.get("uid")));
            case "notification.php":
                return notifications(users.get(form.get("userid")));
            default:
                return null;
        }
    }

    static JSONObject result(boolean success, String messageKey, String message) throws JSONException {
        return new JSONObject().put("Success", success ? "true" : "false").put(messageKey, message);
    }

    JSONObject adsAccount() throws JSONException {
        String maintenance = settings.getProperty("maintenance", "");
        if (!maintenance.isEmpty()) {
            return result(false, "Message", maintenance);
        }
        JSONObject answer = new JSONObject().put("Success", "True");
        for (String name : PASSED_SETTINGS) {
            answer.put(name, settings.getProperty(name, ""));
        }
        JSONArray ads = new JSONArray();
        for (String ad : settings.getProperty("ads", "").split(",")) {
            String[] typeAndId = ad.split(":", 2);
            if (typeAndId.length == 2) {
                ads.put(new JSONObject().put("type", typeAndId[0].trim()).put("ads_code", typeAndId[1].trim()));
            }
        }
        return answer.put("Data", ads);
    }

    /** Creates a user, or answers why not. Public so that a run can set up its users directly. */
    public JSONObject register(String name, String mobile, String password, String joinedWith) throws JSONException {
        if (name == null || name.isEmpty() || mobile == null || mobile.isEmpty() || password == null || password.isEmpty()) {
            return result(false, "Message", "Name, mobile and password are required");
        }
        for (User user : users.values()) {
            if (user.mobile.equals(mobile)) {
                return result(false, "Message", "Mobile number already registered");
            }
        }
        User user = new User();
        user.id = String.valueOf(users.size() + 1);
        user.name = name;
        user.mobile = mobile;
        user.password = password;
        user.refCode = "WD" + (1000 + users.size() + 1);
        user.joinedWith = joinedWith == null ? "" : joinedWith;
        users.put(user.id, user);
        return result(true, "Message", "Registration successful").put("ref_code", user.refCode);
    }

    JSONObject login(String mobile, String password) throws JSONException {
        for (User user : users.values()) {
            if (user.mobile.equals(mobile) && user.password.equals(password)) {
                try {
                    return result(true, "Message", "Login successful")
                            .put("UserId", AesCipher.transform(user.id, USER_ID_KEY))
                            .put("Name", user.name)
                            .put("ref_code", user.refCode);
                } catch (java.security.GeneralSecurityException e) {
                    throw new JSONException(e.toString());
                }
            }
        }
        return result(false, "Message", "Invalid mobile number or password");
    }

    int limit(int kind) {
        return Integer.parseInt(settings.getProperty(KINDS[kind] + "_limit", "0"));
    }

    /** Tasks of a kind done so far; failed installs count as done. */
    static int done(User user, int kind) {
        return user.done[kind] + (kind == 1 ? user.installFails : 0);
    }

    JSONObject adsLimit(User user) throws JSONException {
        if (user == null) {
            return result(false, "Message", "Unknown user");
        }
        JSONObject answer = new JSONObject().put("Success", "true");
        String[] prefixes = {"weed_v_", "weed_i_", "weed_c_"};
        for (int kind = 0; kind < 3; kind++) {
            answer.put(prefixes[kind] + "success", String.valueOf(user.done[kind]))
                    .put(prefixes[kind] + "limit", String.valueOf(limit(kind)))
                    .put(prefixes[kind] + "second", settings.getProperty(KINDS[kind] + "_second", "0"));
        }
        return answer.put("weed_i_fail", String.valueOf(user.installFails));
    }

    JSONObject countTask(User user, String settingId, String packageName, String size) throws JSONException {
        if (user == null) {
            return result(false, "Message", "Unknown user").put("dialog_msg", "Unknown user");
        }
        int kind = "1".equals(settingId) ? 1 : "2".equals(settingId) ? 2 : "0".equals(settingId) ? 0 : -1;
        if (kind < 0) {
            return result(false, "Message", "Unknown task").put("dialog_msg", "Unknown task");
        }
        JSONObject answer;
        if (done(user, kind) >= limit(kind)) {
            String message = "Your " + KINDS[kind] + " task limit is reached";
            answer = result(false, "Message", message).put("dialog_msg", message);
        } else if (kind == 1 && user.installed.contains(packageName)) {
            user.installFails++;
            answer = result(false, "Message", packageName + " was counted before").put("dialog_msg", "Install not counted");
        } else {
            user.done[kind]++;
            if (kind == 1) {
                user.installed.add(packageName);
            }
            BigDecimal reward = new BigDecimal(settings.getProperty("reward", "0")).setScale(2);
            user.balance = user.balance.add(reward);
            answer = result(true, "Message", kind == 1 ? "Install of " + packageName + " (" + size + " MB) is counted"
                    : "Your " + KINDS[kind] + " task is counted")
                    .put("dialog_msg", "You earned " + reward.toPlainString());
        }
        return answer.put("total_cnt", String.valueOf(done(user, 0) + done(user, 1) + done(user, 2)));
    }

    JSONObject balance(User user) throws JSONException {
        if (user == null) {
            return result(false, "Msg", "Unknown user");
        }
        return new JSONObject().put("Success", "true").put("current_balance", user.balance.toPlainString());
    }

    JSONObject rechargeRequest(User user, String method, String contact, String amountText) throws JSONException {
        if (user == null) {
            return result(false, "Msg", "Unknown user");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(amountText.trim()).setScale(2, BigDecimal.ROUND_HALF_UP);
        } catch (RuntimeException e) {
            return result(false, "Msg", "Enter a valid amount");
        }
        if (amount.signum() <= 0) {
            return result(false, "Msg", "Enter a valid amount");
        }
        if (amount.compareTo(user.balance) > 0) {
            return result(false, "Msg", "Insufficient balance: " + user.balance.toPlainString());
        }
        user.balance = user.balance.subtract(amount);
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        user.requests.put(new JSONObject().put("method", method).put("contact", contact)
                .put("amount", amount.toPlainString()).put("date", date).put("status", "Pending"));
        user.notifications.put(new JSONObject().put("datetime", date)
                .put("notification", "Recharge request of " + amount.toPlainString() + " is pending"));
        return result(true, "Msg", "Recharge request submitted");
    }

    JSONObject rechargeHistory(User user) throws JSONException {
        if (user == null || user.requests.length() == 0) {
            return result(false, "Msg", "No recharge requests yet");
        }
        return new JSONObject().put("Success", "true").put("Data", user.requests);
    }

    JSONObject team(User user) throws JSONException {
        JSONArray members = new JSONArray();
        if (user != null) {
            for (User member : users.values()) {
                if (member.joinedWith.equals(user.refCode)) {
                    members.put(new JSONObject().put("name", member.name).put("contact", member.mobile));
                }
            }
        }
        if (members.length() == 0) {
            return result(false, "Message", "No team members yet");
        }
        return new JSONObject().put("Success", "true").put("Data", members);
    }

    JSONObject notifications(User user) throws JSONException {
        if (user == null || user.notifications.length() == 0) {
            return result(false, "Message", "No notifications yet");
        }
        return new JSONObject().put("Success", "true").put("notification", user.notifications);
    }
}
