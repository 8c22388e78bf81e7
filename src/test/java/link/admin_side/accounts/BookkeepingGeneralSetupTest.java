/*
 * Robolectric tests that drive the bookkeeping setup screen against a TestServer serving canned
 * replies from a named folder. One static server is started by the first test and reused by later
 * ones through point(). The two failure-case tests start their own server and put the bookkeeping
 * one back in finally. open builds the screen and returns once the general section shows the
 * loaded business name. Assertions then read what reached the server under "general_setup" and
 * "general_setup_save".
 */
package link.admin_side.accounts;

import link.TestServer;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import link.admin_side.accounts.generalsetup.BookkeepingViewActivity;
import link.babysdays.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookkeepingGeneralSetupTest {

    /**
     * Static so that one server lives across all tests of the class; it is only replaced by the
     * failure tests' finally blocks.
     */
    private static TestServer server;

    @Before
    public void start() throws Exception {
        // Only the first test starts a server; each later one calls point() on the instance
        // already held.
        if (server == null) server = TestServer.start("admin_register/bookkeeping");
        else server.point();
    }

    @AfterClass
    public static void stop() throws Exception {
        // Runs once after every test and stops whichever server the field holds last.
        server.stop();
    }

    static BookkeepingViewActivity open() throws Exception {
        BookkeepingViewActivity activity = Robolectric.buildActivity(BookkeepingViewActivity.class).setup().get();
        View general = activity.findViewById(R.id.llGeneralSettings);
        // "Little Acorns" appears only once the settings reply has been bound, so reading fields
        // before this could see empty views.
        waitFor(() -> texts(general).contains("Little Acorns"));
        return activity;
    }

    @Test
    public void loadsTheSettingsIntoEverySectionAndSavesThemBack() throws Exception {
        BookkeepingViewActivity activity = open();
        assertNotNull(server.request("general_setup"));
        // The currency kept with the rates is pushed to every rate label.
        assertEquals("£", ((TextView) activity.findViewById(R.id.llRatesSettings).findViewById(R.id.type1)).getText().toString());
        assertTrue(texts(activity.findViewById(R.id.llVehicleExpenses)).contains("45"));

        ((EditText) activity.findViewById(R.id.edtBusinessName)).setText("Big Oaks");
        // The save button is looked up inside the btns layout, because the id button alone is not
        // pinned to a single view.
        activity.findViewById(R.id.btns).findViewById(R.id.button).performClick();
        // Finishing is the sign that the save reply came back and the screen closed itself.
        waitFor(activity::isFinishing);

        JsonObject form = server.request("general_setup_save").getAsJsonObject("form");
        assertEquals("Big Oaks", form.get("business_name").getAsString());
        // Working hours, currency and the rest are never typed; they show that untouched fields
        // are sent back as loaded.
        assertEquals("40", form.get("working_hours").getAsString());
        assertEquals("£", form.get("currency").getAsString());
        assertEquals("45", form.get("vehicle_mile_data").getAsString());
        assertEquals("1", form.get("payment_option_1").getAsString());
        assertEquals("12", form.get("sort_code_1").getAsString());
        // The rates go out as the values loaded, without the texts shown beside them.
        assertEquals("10", form.get("max_time").getAsString());
        assertEquals("8.00", form.get("before_school").getAsString());
        assertEquals("9.00", form.get("after_school").getAsString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aMissingMaxTimeIsSavedEmpty() throws Exception {
        try {
            // This folder's reply lacks the max time, which must still go out as an empty string
            // rather than be dropped.
            TestServer noMax = TestServer.start("admin_register/bookkeeping_nomaxtime");
            BookkeepingViewActivity activity = open();
            activity.findViewById(R.id.btns).findViewById(R.id.button).performClick();
            // await waits for the save request, because the click returns before it is sent.
            assertEquals("", noMax.await("general_setup_save").getAsJsonObject("form").get("max_time").getAsString());
        } finally {
            // Restores the bookkeeping replies so that later tests' point() lands on them.
            server = TestServer.start("admin_register/bookkeeping");
        }
    }

    @Test
    public void aReplyWithoutTheSettingsLeavesTheScreenOpen() throws Exception {
        try {
            TestServer empty = TestServer.start("admin_register/bookkeeping_nosettings");
            BookkeepingViewActivity activity = Robolectric.buildActivity(BookkeepingViewActivity.class).setup().get();
            empty.await("general_setup");
            // No text appears in this case, so the test waits for the screen to clear its progress
            // dialog field.
            waitFor(() -> activity.pDialog == null);
            assertNull(activity.pDialog);
            // With no settings to bind, the screen must neither crash nor close.
            assertFalse(activity.isFinishing());
        } finally {
            server = TestServer.start("admin_register/bookkeeping");
        }
    }
}
