/*
 * Exercises the notification list reached from the dashboard's profile tab. The first test signs a
 * user in, sets skipstatus to "1" and opens the list. It expects three rows, the first titled "New
 * aviators" in bold with its message hidden. Tapping that row must record notification 603 as read
 * on the server and reveal its message, and the home tab must return to the dashboard. The second
 * test makes the server refuse GetNotification and expects the refusal text in a Snackbar, the
 * no-data panel shown, and the list and main image hidden.
 */
package code.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import code.Dashboard.DashboardActivity;
import code.Dashboard.Home;
import code.Database.AppSettings;
import code.Ui;

import com.mylenses.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopapi.ShopApi;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    @Test
    public void theNotificationsTabListsTheUsersNotificationsAndATapOpensOne() throws Exception {
        Splash splash = Home.start();
        String userId = Ui.signIn(splash, "9876500011");
        // skipstatus is written after sign-in and before the dashboard is built from the splash.
        AppSettings.putString("skipstatus", "1");
        DashboardActivity dashboard = Home.dashboard(splash);
        dashboard.findViewById(R.id.llProfile).performClick();
        NotificationActivity n = Home.open(NotificationActivity.class, Home.next(dashboard, 2000));

        RecyclerView list = n.findViewById(R.id.rcvNotification);
        // Both the adapter and an exact count of three must hold within the 10000 ms limit.
        assertTrue(Ui.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3, 10000));
        Ui.idle(300);
        assertEquals("Notifications", ((TextView) n.findViewById(R.id.tvHeaderText)).getText().toString());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        TextView title = row.findViewById(R.id.tvTitle);
        assertEquals("New aviators", title.getText().toString());
        // Before the tap the first title is bold and its message is hidden; the lines after the
        // tap check the opposite state.
        assertEquals(Typeface.BOLD, title.getTypeface().getStyle());
        assertEquals(View.GONE, row.findViewById(R.id.tvMessage).getVisibility());

        row.performClick();
        // The read is checked on the server's user record by looking for "603" in the text of its
        // read_notifications array.
        assertTrue(Ui.waitUntil(() -> ShopApi.user(userId).optJSONArray("read_notifications").toString().contains("603"), 10000));
        Ui.idle(500);
        // The holder for position 0 is looked up again after the idle instead of reusing row.
        View shown = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("The Glint aviators are here.", ((TextView) shown.findViewById(R.id.tvMessage)).getText().toString());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.tvMessage).getVisibility());

        n.findViewById(R.id.llHome).performClick();
        assertEquals(DashboardActivity.class.getName(), Home.nextScreen(n));
    }

    @Test
    public void aRefusedListShowsTheShopsMessageAndTheEmptyPanel() {
        DashboardActivity dashboard = Home.dashboard(Home.start());
        // The failure is queued before the click, so the screen's first GetNotification request
        // gets the refusal.
        ShopApi.failNext("GetNotification", "Kindly login first");
        dashboard.findViewById(R.id.llProfile).performClick();
        NotificationActivity n = Home.open(NotificationActivity.class, Home.next(dashboard, 2000));

        assertTrue(Ui.waitUntil(() -> "Kindly login first".equals(Ui.snackbar(n)), 10000));
        assertEquals(View.VISIBLE, n.findViewById(R.id.rrNoData).getVisibility());
        assertEquals(View.GONE, n.findViewById(R.id.rcvNotification).getVisibility());
        assertEquals(View.GONE, n.findViewById(R.id.mainImageView).getVisibility());
    }
}
