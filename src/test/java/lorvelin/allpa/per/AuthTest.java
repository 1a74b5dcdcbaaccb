/*
 * Tests the sign-in and sign-up screens against a running backend. They cover the field checks
 * made before any request, what a successful sign-in stores, failures that store nothing, the
 * sign-up path back to sign-in, and the main screen's navigation. Each test registers its users
 * first, and the order of registration decides the user ids and referral codes that the assertions
 * expect.
 */
package lorvelin.allpa.per;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;

public class AuthTest extends AppRun {


    static CharSequence error(android.app.Activity screen, int field) {
        // Reads the validation error that the screen set on the field; if none was set, the call
        // returns null.
        return ((EditText) screen.findViewById(field)).getError();
    }

    @Test
    public void signInChecksTheFieldsBeforeAnyRequest() throws Exception {
        WeedEntry entry = open(WeedEntry.class);
        type(entry, R.id.login_mobilenumber, "98765");
        type(entry, R.id.login_password, "secret1");
        entry.findViewById(R.id.signin).performClick();
        assertEquals("enter valid mobile number!", error(entry, R.id.login_mobilenumber).toString());
        type(entry, R.id.login_mobilenumber, "9876543210");
        type(entry, R.id.login_password, "12345");
        entry.findViewById(R.id.signin).performClick();
        assertEquals("password must have 6 character long!", error(entry, R.id.login_password).toString());
        assertFalse(entry.loader.dialog.isShowing());
    }

    @Test
    public void signInStoresTheUserAndOpensTheMainScreen() throws Exception {
        startBackend(settings());
        backend.register("Asha", "9000000001", "secret1", "");
        // Ravi is registered second, so his user_id is "2". The stored ref_code is his own code,
        // WD1002, which follows the order of registration; it is not the WD1001 he entered as a
        // referrer.
        backend.register("Ravi", "9000000002", "secret2", "WD1001");
        Intent main = signIn("9000000002", "secret2");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Clearing the task means Back cannot return to the sign-in screen.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, main.getFlags());
        assertEquals("2", prefs().getString("user_id", null));
        assertEquals("Ravi", prefs().getString("user_name", null));
        assertEquals("WD1002", prefs().getString("ref_code", null));
        assertEquals("9000000002", prefs().getString("mobile", null));
        assertTrue(prefs().getBoolean("is_loged_in", false));
        // client_id must not simply repeat the user id.
        assertNotEquals("2", prefs().getString("client_id", null));
    }

    @Test
    public void aWrongPasswordOrNoNetworkStoresNothing() throws Exception {
        startBackend(settings());
        backend.register("Asha", "9000000001", "secret1", "");
        WeedEntry entry = open(WeedEntry.class);
        type(entry, R.id.login_mobilenumber, "9000000001");
        type(entry, R.id.login_password, "wrong12");
        entry.findViewById(R.id.signin).performClick();
        // The wrong password is refused by the backend, so the test waits for the toast; nothing
        // is stored and the screen stays open for a retry.
        waitForToast("Invalid mobile number or password");
        assertFalse(prefs().contains("user_id"));
        assertFalse(entry.isFinishing());
        offline();
        type(entry, R.id.login_password, "secret1");
        entry.findViewById(R.id.signin).performClick();
        // Without a network the check fails before any request, so the toast is already there when
        // the click returns and no waiting is needed.
        assertEquals("network is not available", toast());
    }

    @Test
    public void signUpFromSignInThenSignInWithTheNewAccount() throws Exception {
        startBackend(settings());
        backend.register("Asha", "9000000001", "secret1", "");
        WeedEntry entry = open(WeedEntry.class);
        entry.findViewById(R.id.createaccount).performClick();
        Intent toSignUp = shadowOf(entry).getNextStartedActivity();
        assertEquals(RegForWeed.class.getName(), toSignUp.getComponent().getClassName());

        // The screen is opened with the intent that createaccount started, as navigation would
        // open it.
        RegForWeed signUp = open(RegForWeed.class, toSignUp);
        // With an empty form, the name is the first field that gets rejected.
        signUp.findViewById(R.id.signup).performClick();
        assertEquals("enter your name!", error(signUp, R.id.reg_name).toString());
        type(signUp, R.id.reg_name, "Meena");
        type(signUp, R.id.reg_mobilenumber, "9000000001");
        type(signUp, R.id.reg_password, "secret3");
        type(signUp, R.id.reg_refcode, "WD1001");
        signUp.findViewById(R.id.signup).performClick();
        waitForToast("Mobile number already registered");
        // A duplicate mobile number is refused by the backend and the form stays open.
        assertFalse(signUp.isFinishing());

        type(signUp, R.id.reg_mobilenumber, "9000000003");
        signUp.findViewById(R.id.signup).performClick();
        waitForToast("Registration successful");
        // A successful sign-up finishes its own screen instead of opening the main screen, so the
        // new account then signs in normally.
        assertTrue(signUp.isFinishing());
        assertEquals(MainActivity.class.getName(), signIn("9000000003", "secret3").getComponent().getClassName());
        // The earlier duplicate created no account, so Meena is the second user and receives
        // WD1002.
        assertEquals("WD1002", prefs().getString("ref_code", null));
    }

    @Test
    public void theMainScreenOpensEveryScreenAndShowsTheNotifications() throws Exception {
        startBackend(settings());
        backend.register("Asha", "9000000001", "secret1", "");
        MainActivity main = open(MainActivity.class, signIn("9000000001", "secret1"));
        // The two arrays are parallel: clicking controls[i] must start screens[i].
        int[] controls = {R.id.main_tasks, R.id.main_recharge, R.id.main_history, R.id.main_team};
        Class<?>[] screens = {WeedGame.class, WeedReq.class, WeedHistory.class, WeedTeamName.class};
        for (int i = 0; i < controls.length; i++) {
            main.findViewById(controls[i]).performClick();
            // Each click starts exactly one screen; consuming its intent keeps the next round from
            // seeing it.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals("Weed Wallpaper", main.titleView.getText().toString());
        // Notifications replaces a fragment in main_container instead of starting a screen. idle()
        // runs the pending fragment transaction, and the title changes with it.
        main.findViewById(R.id.main_notifications).performClick();
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof WeedNot);
        assertEquals("Notiifcations", main.titleView.getText().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
