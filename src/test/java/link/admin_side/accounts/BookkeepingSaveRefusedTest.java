/*
 * Checks the general setup save against the server started with
 * "admin_register/bookkeeping_error". A refused save must show the server's message in the window
 * and keep the screen open, and a failed save must clear the progress dialog. Both tests open the
 * screen through BookkeepingGeneralSetupTest.open(), which first waits for the loaded settings.
 */
package link.admin_side.accounts;

import link.TestServer;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import link.admin_side.accounts.generalsetup.BookkeepingViewActivity;
import link.babysdays.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookkeepingSaveRefusedTest {

    private static TestServer server;

    @Before
    public void start() throws Exception {
        if (server == null) server = TestServer.start("admin_register/bookkeeping_error");
        else server.point();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    @Test
    public void aRefusedSaveShowsTheServerAnswerAndStays() throws Exception {
        BookkeepingViewActivity activity = BookkeepingGeneralSetupTest.open();
        activity.findViewById(R.id.btns).findViewById(R.id.button).performClick();
        View decor = activity.getWindow().getDecorView();
        // The message is searched for across every view in the window.
        waitFor(() -> texts(decor).contains("Settings could not be saved"));
        assertTrue(texts(decor).contains("Settings could not be saved"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aSaveThatFailsHidesTheProgress() throws Exception {
        // A separate server is started so the save request can be awaited before the dialog is
        // checked.
        TestServer sent = TestServer.start("admin_register/bookkeeping_error");
        BookkeepingViewActivity activity = BookkeepingGeneralSetupTest.open();
        ((EditText) activity.findViewById(R.id.edtBusinessName)).setText("Oaks");
        activity.findViewById(R.id.btns).findViewById(R.id.button).performClick();
        sent.await("general_setup_save");
        waitFor(() -> activity.pDialog == null);
        assertNull(activity.pDialog);
        assertFalse(activity.isFinishing());
    }
}
