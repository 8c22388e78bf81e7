/*
 * Runs the child setup screen for book id "11" against the server started with
 * "admin_register/childsetup". The tests check that loading asks for that child, and that an
 * edited reference and the loaded schedule values go back in the save form. They also check that
 * picking the fixed rate for Monday saves "0", and that a reply without settings clears the
 * progress dialog but keeps the screen. The static server is started once and reused through
 * point() by later tests; a test that starts another server restores it afterwards.
 */
package link.admin_side.accounts;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;

import link.TestServer;
import link.admin_side.accounts.childsetup.BookkeepingChildrenActivity;
import link.babysdays.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookkeepingChildSetupTest {

    private static TestServer server;

    @Before
    public void start() throws Exception {
        if (server == null) server = TestServer.start("admin_register/childsetup");
        else server.point();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Test
    public void loadsTheChildsSetupAndSavesTheEditedInvoice() throws Exception {
        // The bookId extra reaches the server as the chid query value, which is checked below.
        Intent intent = new Intent().putExtra("bookId", "11");
        BookkeepingChildrenActivity activity = Robolectric.buildActivity(BookkeepingChildrenActivity.class, intent).setup().get();
        View invoice = activity.findViewById(R.id.layoutForFragmentView);
        // Waits until the child's name appears in the invoice section, which means the setup reply
        // has been shown.
        waitFor(() -> texts(invoice).contains("Lou Hart"));
        assertEquals("11", server.request("child_setup").getAsJsonObject("query").get("chid").getAsString());

        ((EditText) invoice.findViewById(R.id.childEditName3)).setText("MH-2");
        activity.findViewById(R.id.book_child_setup_btn_save).performClick();
        JsonObject form = server.await("child_setup_save").getAsJsonObject("form");
        assertEquals("11", form.get("chid").getAsString());
        assertEquals("MH-2", form.get("reference").getAsString());
        // Untouched values from the loaded setup, such as Monday's 08:00 time and breakfast flag,
        // are expected back as loaded.
        assertEquals("08:00", form.get("s11_monday").getAsString());
        assertEquals("1", form.get("breakfast_mon").getAsString());
        // The screen closes after a successful save.
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDayGivenTheFixedRateIsSavedWithTheFixedRate() throws Exception {
        // A second server is started here, and the save is awaited on it rather than on the static
        // one.
        TestServer sent = TestServer.start("admin_register/childsetup");
        Intent intent = new Intent().putExtra("bookId", "11");
        BookkeepingChildrenActivity activity = Robolectric.buildActivity(BookkeepingChildrenActivity.class, intent).setup().get();
        View invoice = activity.findViewById(R.id.layoutForFragmentView);
        waitFor(() -> texts(invoice).contains("Lou Hart"));

        // The rates section offers the fixed rate; Monday's rate is then picked from the list.
        ((CheckBox) activity.findViewById(R.id.layoutForFragmentView2).findViewById(R.id.checkChild1)).performClick();
        // Runs posted main-thread work so the screen reflects the ticked option before Monday's
        // rate field is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        invoice.findViewById(R.id.layoutForSet1Fragment).findViewWithTag("time1_1").performClick();
        ListView rates = activity.listView;
        int fixed = 0;
        while (!"Fixed".equals(rates.getAdapter().getItem(fixed))) fixed++;
        rates.performItemClick(rates.getAdapter().getView(fixed, null, rates), fixed, fixed);

        activity.findViewById(R.id.book_child_setup_btn_save).performClick();
        JsonObject form = sent.await("child_setup_save").getAsJsonObject("form");
        // The fixed rate is sent as "0" in Monday's rate field.
        assertEquals("0", form.get("s13_monday").getAsString());
    }

    @Test
    public void aReplyWithoutTheSettingsLeavesTheScreenOpen() throws Exception {
        try {
            TestServer empty = TestServer.start("admin_register/childsetup_nosettings");
            Intent intent = new Intent().putExtra("bookId", "11");
            BookkeepingChildrenActivity activity = Robolectric.buildActivity(BookkeepingChildrenActivity.class, intent).setup().get();
            empty.await("child_setup");
            // Progress is done once pDialog is null again, and the screen must not close without
            // settings.
            waitFor(() -> activity.pDialog == null);
            assertNull(activity.pDialog);
            assertFalse(activity.isFinishing());
        } finally {
            // Reassigns the shared server so that later tests and stop() use the childsetup one
            // again.
            server = TestServer.start("admin_register/childsetup");
        }
    }
}
