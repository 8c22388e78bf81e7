/*
 * Checks today's register: the list loads with each child's age in months, a child's card opens
 * the session times, and picking a departure time sends the session's times to set_time.
 */
package link.admin_side.register;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import link.TestServer;
import link.admin_side.register.today.RegisterTodayActivity;
import link.babysdays.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class RegisterTodayTest {

    /**
     * Shared by every test in the class; it is started once and then repointed with point before
     * each later test.
     */
    private static TestServer server;

    @Before
    public void start() throws Exception {
        if (server == null) server = TestServer.start("admin_register/register");
        else server.point();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Test
    public void signingAChildOutSendsTheDaysTimes() throws Exception {
        RegisterTodayActivity activity = Robolectric.buildActivity(RegisterTodayActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvList);
        waitFor(() -> texts(list).contains("Mia"));
        // (?s) lets the dot cross line breaks in the joined text, and the pattern only needs some
        // age shown as a number of months.
        assertTrue(texts(list).matches("(?s).*\\d months.*"));
        // The child's card opens the row with the session times.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        waitFor(() -> activity.findViewById(R.id.edtDeparture1) != null);
        // The arrival field is already filled from the answer before any edit is made.
        assertEquals("08:05", ((EditText) activity.findViewById(R.id.edtArrival1)).getText().toString());

        activity.findViewById(R.id.edtDeparture1).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        TimePicker time = picker.findViewById(R.id.dp_start_date);
        // The hour and minute are set on the picker directly, and ok then sends the session.
        time.setHour(16);
        time.setMinute(45);
        picker.findViewById(R.id.ok).performClick();
        JsonObject body = server.await("set_time").getAsJsonObject("json");
        assertEquals("11", body.get("child_id").getAsString());
        // s11 and s12 are the first session's arrival and departure: the unchanged arrival is sent
        // along with the new departure, and today is 1.
        assertEquals("08:05", body.get("s11").getAsString());
        assertEquals("16:45", body.get("s12").getAsString());
        assertEquals("1", body.get("today").getAsString());
    }
}
