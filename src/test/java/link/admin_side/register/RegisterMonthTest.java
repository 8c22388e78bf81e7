/*
 * Checks the child's month register screen. Opening it sends the child's id in the register
 * request and shows the rooms and the month info. Creating a month's register sends that month,
 * and once the answers come back the screen opens the attendance screen for the new register.
 */
package link.admin_side.register;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import link.TestServer;
import link.admin_side.register.regmonth.ActiveListItem;
import link.admin_side.register.regmonth.RegisterAttendanceActivity;
import link.admin_side.register.regmonth.RegisterMonthActivity;
import link.babysdays.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class RegisterMonthTest {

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
    public void creatingAMonthsRegisterSendsItAndOpensTheAttendance() throws Exception {
        // The overview's card passes the child's list item, read with Gson from the overview's answer.
        ActiveListItem item = new Gson().fromJson("{\"ChildInfo\":{\"id\":11,\"first_name\":\"Mia\",\"last_name\":\"Hart\",\"image\":\"\"}}", ActiveListItem.class);
        Intent intent = new Intent().putExtra("item", item);
        RegisterMonthActivity activity = Robolectric.buildActivity(RegisterMonthActivity.class, intent).setup().get();
        // The screen is ready once the third month row has a tag, and that tag is filled from the
        // answer, so the test waits on it rather than on the text.
        waitFor(() -> activity.findViewById(R.id.lay3) != null && activity.findViewById(R.id.lay3).getTag() != null);
        View root = activity.getWindow().getDecorView();
        assertEquals("11", server.request("register").getAsJsonObject("form").get("id").getAsString());
        assertEquals(true, texts(root).contains("Babies"));
        assertEquals(true, texts(root).contains(activity.getString(R.string.attendanceRegister_view_infocell)));
        // The tag of lay3 holds a value taken from the register answer, 21 in these resources.
        assertEquals("21", activity.findViewById(R.id.lay3).getTag());

        // Choosing the second month row shows its create button, which is why the create request
        // sends month 2.
        activity.findViewById(R.id.lay2).performClick();
        View create = ((link.general.ui.view.TitleValueActionButtons) activity.findViewById(R.id.register_month_item_buttons)).getButton1View();
        assertEquals(View.VISIBLE, create.getVisibility());
        create.performClick();
        JsonObject form = server.await("register_create").getAsJsonObject("form");
        assertEquals("11", form.get("chid").getAsString());
        assertEquals("2", form.get("month").getAsString());

        // After the create answer the screen makes a general request before it starts the
        // attendance screen, so the test waits for both in that order.
        server.await("general");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegisterAttendanceActivity.class.getName(), next.getComponent().getClassName());
        // The new register's id, 85, comes from the create answer and is passed as currID, with
        // mon as the month's name.
        assertEquals("85", next.getStringExtra("currID"));
        assertEquals("February", next.getStringExtra("mon"));
    }
}
