/*
 * Runs a child's monthly attendance register against a TestServer that is started once and shared
 * by all cases in the class. decemberRegister opens the register screen with the extras the month
 * screen passes. The cases then open week 1 and Monday's row through clicks and check what reaches
 * the server: the week confirmation, the clearing of a day, and a time the server refuses.
 */
package link.admin_side.register;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import link.TestServer;
import link.admin_side.register.regmonth.ActiveListItem;
import link.admin_side.register.regmonth.RegisterAttendanceActivity;
import link.admin_side.register.regmonth.WeekDataReg;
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
public class RegisterAttendanceTest {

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

    /** Mia's December register, with the extras the month screen passes when Edit opens a month's register. */
    private static RegisterAttendanceActivity decemberRegister() {
        Gson gson = new Gson();
        // Child id 11 is what later arrives as "chid" and "child_id".
        ActiveListItem item = gson.fromJson("{\"ChildInfo\":{\"id\":11,\"first_name\":\"Mia\",\"last_name\":\"Hart\",\"image\":\"\"}}", ActiveListItem.class);
        // Week 1 starts on 30 Nov, so clearing week 1's Monday sends the date "30.11.2026", built
        // from that day and the "year" extra.
        WeekDataReg weeks = gson.fromJson("{\"week1\":\"30 Nov-6 Dec\",\"week2\":\"7 Dec-13 Dec\",\"week3\":\"14 Dec-20 Dec\",\"week4\":\"21 Dec-27 Dec\",\"week5\":\"28 Dec-3 Jan\"}", WeekDataReg.class);
        // currID "70" is sent back as the register "id", and "December" is sent as month "12".
        Intent intent = new Intent().putExtra("info", item.getChildInfo()).putExtra("week", weeks).putExtra("mon", "December")
                .putExtra("currID", "70").putExtra("data", false).putExtra("year", "2026").putExtra("parent", false);
        RegisterAttendanceActivity activity = Robolectric.buildActivity(RegisterAttendanceActivity.class, intent).setup().get();
        return activity;
    }

    @Test
    public void confirmingAWeekAndClearingADayReachTheServer() throws Exception {
        RegisterAttendanceActivity activity = decemberRegister();
        LinearLayout week1 = activity.findViewById(R.id.layoutForFragmentView1);
        waitFor(() -> week1.getChildCount() > 0);
        // register_edit has already been answered once week 1 has rows, so a non-blocking request
        // lookup is enough.
        JsonObject edit = server.request("register_edit").getAsJsonObject("form");
        assertEquals("70", edit.get("id").getAsString());
        assertEquals("12", edit.get("month").getAsString());

        activity.findViewById(R.id.register_view_clock_week1_lis).performClick();
        View week = week1.getChildAt(0);
        // The week's total as the server's data gives it.
        assertTrue(texts(week).contains("42h 30m"));
        week.findViewById(R.id.btnConfirmHours).performClick();
        JsonObject confirm = server.await("ajax_week").getAsJsonObject("form");
        assertEquals("70", confirm.get("id").getAsString());
        // The first week's button sends week "1".
        assertEquals("1", confirm.get("week").getAsString());
        assertEquals("11", confirm.get("chid").getAsString());

        // Monday's row opens the day; its clear button clears that date.
        week.findViewById(R.id.linearLay1).performClick();
        week.findViewById(R.id.buttonRemoveProfile).performClick();
        JsonObject clear = server.await("clear_whole_day").getAsJsonObject("json");
        assertEquals("11", clear.get("child_id").getAsString());
        assertEquals("30.11.2026", clear.get("date").getAsString());
    }

    @Test
    public void aPickedTimeTheServerFailsToStoreIsPutBack() throws Exception {
        RegisterAttendanceActivity activity = decemberRegister();
        LinearLayout week1 = activity.findViewById(R.id.layoutForFragmentView1);
        waitFor(() -> week1.getChildCount() > 0);
        activity.findViewById(R.id.register_view_clock_week1_lis).performClick();
        View week = week1.getChildAt(0);
        week.findViewById(R.id.linearLay1).performClick();
        EditText arrival = week.findViewById(R.id.editText1);
        assertEquals("08:00", arrival.getText().toString());

        // Monday's arrival picked as 09:45, which the server fails to store.
        TestServer refused = TestServer.start("admin_register/time_refused");
        try {
            arrival.performClick();
            Dialog picker = TestServer.dialogWith(R.id.dp_start_date);
            TimePicker time = picker.findViewById(R.id.dp_start_date);
            time.setHour(9);
            time.setMinute(45);
            picker.findViewById(R.id.ok).performClick();
            // "s11" carries the picked arrival time, formatted as 09:45.
            assertEquals("09:45", refused.await("set_time").getAsJsonObject("json").get("s11").getAsString());
            // After the refusal, both the field text and its tag must go back to the stored 08:00.
            waitFor(() -> "08:00".equals(arrival.getText().toString()));
            assertEquals("08:00", arrival.getText().toString());
            assertEquals("08:00", arrival.getTag());
        } finally {
            TestServer.start("admin_register/register");
        }
    }
}
