/*
 * Drives the real screens against a test backend. Each test starts the backend, registers
 * accounts, signs in, opens an activity and waits for its asynchronous list or toast before
 * asserting. texts flattens a row into its child texts joined by " | ". row builds and binds a
 * throwaway holder, so a RecyclerView item can be read without it being on screen.
 */
package lorvelin.allpa.per;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import shared.core.lib.utils.ApiRequest;

public class AccountTest extends AppRun {

    /** Counts view tasks for the user at the backend, as the task screen does. */
    void earn(String userId, int tasks) throws InterruptedException {
        for (int i = 0; i < tasks; i++) {
            // A one-slot array because the lambda may only capture effectively final locals; the
            // callback fills it on the main thread.
            String[] answer = {null};
            new ApiRequest(app()).sendRequest(app().getString(R.string.base_url) + "moredata.php",
                    new ArrayList<>(Arrays.asList("userid", "setting_id")), new ArrayList<>(Arrays.asList(userId, "0")),
                    "", "", response -> answer[0] = response);
            // Waits for each reply before sending the next, so the tasks are counted one after
            // another.
            waitFor(() -> answer[0] != null);
        }
    }

    /** The texts of a row, as the list shows it. */
    static String texts(View row) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
            // Every direct child must be a TextView, or the cast throws; children showing A and B
            // give A | B.
            texts.append(i > 0 ? " | " : "").append(((TextView) ((ViewGroup) row).getChildAt(i)).getText());
        }
        return texts.toString();
    }

    @SuppressWarnings("unchecked")
    static String row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // The holder is created fresh and bound outside the list, so the result does not depend on
        // what is scrolled into view.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        return texts(holder.itemView);
    }


    WeedReq request(WeedReq screen, String amount) {
        // Types the amount into the field and presses submit; the caller checks the outcome.
        type(screen, R.id.reqrecharge, amount);
        screen.findViewById(R.id.reqsubmit).performClick();
        return screen;
    }

    @Test
    public void balanceAndRechargeRequestsThenHistoryAndNotifications() throws Exception {
        startBackend(settings());
        backend.register("Asha", "9000000001", "secret1", "");
        MainActivity main = open(MainActivity.class, launchAndSignIn("9000000001", "secret1"));
        earn("1", 2);
        WeedReq screen = open(WeedReq.class);
        // Two counted tasks must show a balance of 5.00 before any request is made.
        waitFor(() -> text(screen, R.id.totalamnt).equals("5.00"));
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.requpads)).getChildCount());

        request(screen, "");
        assertEquals("Enter Valid Amount", toast());
        // 9 exceeds the balance of 5.00, so the request is refused and the field cleared.
        request(screen, "9");
        waitForToast("Insufficient balance: 5.00");
        assertEquals("", text(screen, R.id.reqrecharge));
        // 3 is accepted, leaving 5.00 − 3 = 2.00; then 1.5 leaves 0.50, shown with two decimals.
        request(screen, "3");
        waitForToast("Recharge request submitted");
        assertEquals("", text(screen, R.id.reqrecharge));
        waitFor(() -> text(screen, R.id.totalamnt).equals("2.00"));
        request(screen, "1.5");
        waitFor(() -> text(screen, R.id.totalamnt).equals("0.50"));

        WeedHistory history = open(WeedHistory.class);
        waitFor(() -> history.historyList.getAdapter() != null);
        assertEquals(2, history.historyList.getAdapter().getItemCount());
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        // Rows come in request order, the 3.00 request first. Each row shows method 1, the user's
        // mobile as contact, today's date with a time, and Pending.
        assertTrue(row(history.historyList, 0).matches("1 \\| 9000000001 \\| 3.00 \\| " + today + " \\d\\d:\\d\\d \\| Pending"));
        assertTrue(row(history.historyList, 1).startsWith("1 | 9000000001 | 1.50 | "));

        // The fragment commit happens later, so idle lets it run before the container is queried.
        main.findViewById(R.id.main_notifications).performClick();
        idle();
        WeedNot notifications = (WeedNot) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        waitFor(() -> notifications.notificationList.getAdapter() != null);
        assertEquals(2, notifications.notificationList.getAdapter().getItemCount());
        // Two requests give two notifications, and the second names the 1.50 request.
        assertTrue(row(notifications.notificationList, 1).matches(today + " \\d\\d:\\d\\d \\| Recharge request of 1.50 is pending"));
    }

    @Test
    public void noRequestsShowTheServerMessageAndAnEmptyHistory() throws Exception {
        startBackend(settings());
        backend.register("Asha", "9000000001", "secret1", "");
        launchAndSignIn("9000000001", "secret1");
        WeedHistory history = open(WeedHistory.class);
        waitFor(() -> history.historyList.getAdapter() != null);
        // Even with no records the adapter is set, empty, after the server's message is shown as a
        // toast.
        assertEquals("No recharge requests yet", toast());
        assertEquals(0, history.historyList.getAdapter().getItemCount());
    }

    @Test
    public void theTeamListsTheUsersWhoJoinedWithTheCode() throws Exception {
        startBackend(settings());
        backend.register("Asha", "9000000001", "secret1", "");
        // Two users join with the same code, and the first account's team lists them in
        // registration order as name | contact.
        backend.register("Ravi", "9000000002", "secret2", "WD1001");
        backend.register("Meena", "9000000003", "secret3", "WD1001");
        launchAndSignIn("9000000001", "secret1");
        WeedTeamName team = open(WeedTeamName.class);
        waitFor(() -> team.teamList.getAdapter() != null);
        ListView list = team.teamList;
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Ravi | 9000000002", texts(list.getAdapter().getView(0, null, list)));
        assertEquals("Meena | 9000000003", texts(list.getAdapter().getView(1, null, list)));

        // The second user has no one under them, so the team screen only shows the server's
        // message.
        signIn("9000000002", "secret2");
        WeedTeamName empty = open(WeedTeamName.class);
        waitFor(() -> empty.teamList.getAdapter() != null);
        assertEquals("No team members yet", toast());
    }
}
