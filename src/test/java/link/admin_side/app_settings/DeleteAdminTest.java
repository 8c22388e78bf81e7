/*
 * Writes two accounts into the app's admins table, opens the delete-admin screen against the
 * server started with "admin_staff/appsettings", ticks both accounts and saves. The test expects
 * one row left in the table and a dialog showing. count() reads the table afresh through the
 * content provider each time it is called.
 */
package link.admin_side.app_settings;

import link.TestServer;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import link.babysdays.R;
import link.general.TotalApp;
import link.general.database.BabysContentProvider;
import link.general.database.BabysDataBaseQueryHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * App settings, connections (delete an admin): the accounts signed in on this device are listed with
 * their role from the server; ticked ones are removed from the device, except the signed-in one.
 */
@RunWith(RobolectricTestRunner.class)
public class DeleteAdminTest {

    @Test
    public void aTickedAccountIsRemovedButNotTheSignedInOne() throws Exception {
        TestServer.start("admin_staff/appsettings");
        // Makes the account inserted with "7" the signed-in one, which must survive the delete.
        TotalApp.AID = "7";
        // the users that earlier tests signed in stay in the app's table
        RuntimeEnvironment.getApplication().getContentResolver().delete(BabysContentProvider.CONTENT_URI_ADMINS, null, null);
        BabysDataBaseQueryHandler db = new BabysDataBaseQueryHandler(RuntimeEnvironment.getApplication().getContentResolver());
        db.insert("anna", "Anna", "Admin", "", "7", "nursery.example", null, "1");
        db.insert("sam", "Sam", "Staff", "", "8", "nursery.example", null, "2");
        // Waits until both inserts have reached the table before the screen is opened.
        waitFor(() -> count() == 2);

        DeleteAdminActivity connections = Robolectric.buildActivity(DeleteAdminActivity.class).setup().get();
        LinearLayout users = connections.findViewById(R.id.llListUsers);
        // Two rows plus the role text "Manager" show that both the table and the server's reply
        // have been applied.
        waitFor(() -> users.getChildCount() == 2 && texts(users).contains("Manager"));
        assertTrue(texts(users).contains("Sam Staff"));

        for (int i = 0; i < users.getChildCount(); i++) {
            ((CheckBox) users.getChildAt(i).findViewById(R.id.checkBox)).setChecked(true);
        }
        connections.findViewById(R.id.btnSave).performClick();
        // Only the ticked account that is not signed in is removed.
        waitFor(() -> count() == 1);
        assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).isShowing());
        assertEquals(1, count());
    }

    private static int count() {
        // The try-with-resources block closes the cursor after counting.
        try (Cursor all = RuntimeEnvironment.getApplication().getContentResolver()
                .query(BabysContentProvider.CONTENT_URI_ADMINS, null, null, null, null)) {
            return all.getCount();
        }
    }
}
