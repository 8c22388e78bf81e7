/*
 * Drives the daily care screens for bottles, sleeping and sun cream against TestServer fixtures,
 * from a calendar or overview to the day screen and the request it sends. Each test starts its own
 * fixture set. Screens are opened through open, which records their controllers so that stop can
 * destroy them in reverse order before the server stops. Calendars are driven by calling
 * onDateSelected with a day from december, and the intent this starts is used to open the day
 * screen. Entries are added through the notes dialog fragment, and the sent requests are matched
 * as JSON text.
 */
package link.admin_side.daily;

import link.TestServer;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.NumberPicker;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import android.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.Gson;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import link.admin_side.daily.bottles.calendar.BottlesCalendarActivity;
import link.admin_side.daily.bottles.data.BottleItems;
import link.admin_side.daily.bottles.manage.BottlesAddActivity;
import link.admin_side.daily.sleeping.calendar.SleepingCalendarActivity;
import link.admin_side.daily.sleeping.data.SleepingModels;
import link.admin_side.daily.sleeping.manage.SleepingAddActivity;
import link.admin_side.daily.sun_cream.calendar.SuncreamCalendarActivity;
import link.admin_side.daily.sun_cream.manage.SuncreamAddActivity;
import link.admin_side.daily.sun_cream.overview.SuncreamOverviewActivity;
import link.admin_side.staff.administartors.OptionsAdmin;
import link.babysdays.R;
import link.general.TotalApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adding a bottle and a sleep on a day picked in their calendars, the sleeping calendar itself,
 * and sun cream added from the overview and opened by day from its calendar.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyCareAddTest {

    /**
     * Child JSON shaped like a server row; Gson fills BottleChild or SleepingChild from it, and
     * its id of 11 is what every request is checked for.
     */
    private static final String CHILD = "{\"id\":\"11\",\"first_name\":\"Mia\",\"last_name\":\"Hart\",\"birth\":\"2024-03-04\",\"room_title\":\"Babies\"}";

    private TestServer server;

    @Before
    public void options() {
        // Replaces the static admin options before each test so that no earlier value carries
        // over; the children list gets a single entry.
        TotalApp.optionsAdmin = new OptionsAdmin();
        TotalApp.optionsAdmin.setChildren(new ArrayList<>(Collections.singletonList("included")));
    }

    /** The screens opened, destroyed after each test so that their receivers do not hear the next one. */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void stop() throws Exception {
        // Later screens are destroyed before the screens that opened them, and only then is the
        // server stopped, if the test started one.
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).pause().stop().destroy();
        if (server != null) server.stop();
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup takes the screen through create, start and resume; the controller is kept so the
        // screen can be torn down after the test.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /**
     * Noon keeps the formatted date on the same day under any offset of up to twelve hours; set
     * leaves the milliseconds as they were at the time of the call.
     */
    private static Date december(int day) {
        Calendar c = Calendar.getInstance(Locale.UK);
        c.set(2026, Calendar.DECEMBER, day, 12, 0, 0);
        return c.getTime();
    }

    /** Saves the notes dialog the screen shows, as its Save button does. */
    private static void saveNotesDialog(FragmentActivity activity, String note) throws Exception {
        // The fragment is shown asynchronously after the add button is pressed, so it is awaited
        // by tag before its view is used.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("NotesDialog") != null);
        View dialog = activity.getSupportFragmentManager().findFragmentByTag("NotesDialog").getView();
        ((EditText) dialog.findViewById(R.id.edtNote)).setText(note);
        dialog.findViewById(R.id.tvSave).performClick();
    }

    /** The bottles of the 1st, opened from the child's bottle calendar. */
    private BottlesAddActivity bottleDay() throws Exception {
        Intent intent = new Intent().putExtra("child", new Gson().fromJson(CHILD, BottleItems.BottleChild.class));
        BottlesCalendarActivity calendar = open(BottlesCalendarActivity.class, intent);
        // Chart data marks the month as loaded before a day is picked.
        waitFor(() -> ((LineChart) calendar.findViewById(R.id.chart)).getData() != null);
        calendar.onDateSelected(december(1));
        // onDateSelected starts the day screen; its intent is taken from the calendar's shadow and
        // the screen is opened with it.
        return open(BottlesAddActivity.class, shadowOf(calendar).getNextStartedActivity());
    }

    @Test
    public void bottleAddedOnAPickedDayIsSentForThatDay() throws Exception {
        server = TestServer.start("admin_daily/dailyadd");
        BottlesAddActivity day = bottleDay();
        View content = day.findViewById(android.R.id.content);
        // Waits for the day's existing feed to be shown before the add is pressed.
        waitFor(() -> texts(content).contains("Slow"));

        day.findViewById(R.id.base_flexible_header_button_add).performClick();
        saveNotesDialog(day, "Half left");
        String sent = server.await("bottles_add").toString();
        // With only a note saved, the default amount of 0.0 oz goes out with the child's id and
        // the picked day.
        assertTrue(sent, sent.contains("\"child_id\":\"11\"") && sent.contains("\"date\":\"2026-12-01\"")
                && sent.contains("\"note\":\"Half left\"") && sent.contains("\"drunk\":\"0.0 oz\""));
    }

    /** A finger on the amount row opens its picker; the feed goes out with the amount turned to. */
    @Test
    public void bottleAmountPickedUnderAFingerIsSent() throws Exception {
        server = TestServer.start("admin_daily/dailyadd");
        BottlesAddActivity day = bottleDay();
        day.findViewById(R.id.base_flexible_header_button_add).performClick();
        waitFor(() -> day.getSupportFragmentManager().findFragmentByTag("NotesDialog") != null);
        View dialog = day.getSupportFragmentManager().findFragmentByTag("NotesDialog").getView();

        // A real down and up pair is dispatched through the root view at the centre of the amount
        // row, so the row's touch handling runs as it would under a finger rather than through
        // performClick.
        View row = dialog.findViewById(R.id.rlSecond);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        float x = at[0] + row.getWidth() / 2f;
        float y = at[1] + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        row.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        row.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Advancing the main looper by half a second lets delayed work after the touch run before
        // the picker section's visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.llContentSecond).getVisibility());

        // turned as a finger turns it: the picker's listener hears the new value
        Method turn = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        turn.setAccessible(true);
        // Index 5 is expected to go out as 2.5 oz, as the assertion below checks.
        turn.invoke(dialog.findViewById(R.id.loopSecond), 5, true);
        dialog.findViewById(R.id.tvSave).performClick();
        String sent = server.await("bottles_add").toString();
        assertTrue(sent, sent.contains("\"drunk\":\"2.5 oz\""));
    }

    @Test
    public void aRefusedBottleShowsTheServersAnswer() throws Exception {
        // The refused fixture set answers the add with a refusal text, which the screen must show
        // in its window.
        server = TestServer.start("admin_daily/refused");
        BottlesAddActivity day = bottleDay();
        day.findViewById(R.id.base_flexible_header_button_add).performClick();
        saveNotesDialog(day, "");
        server.await("bottles_add");
        View window = day.getWindow().getDecorView();
        waitFor(() -> texts(window).contains("Feeds are closed for this day"));
        assertTrue(texts(window).contains("Feeds are closed for this day"));
    }

    @Test
    public void sleepingCalendarChartsTheMonthAndAddsASleepOnAPickedDay() throws Exception {
        server = TestServer.start("admin_daily/dailyadd");
        Intent intent = new Intent().putExtra("child", new Gson().fromJson(CHILD, SleepingModels.SleepingChild.class));
        SleepingCalendarActivity calendar = open(SleepingCalendarActivity.class, intent);
        LineChart chart = calendar.findViewById(R.id.chart);
        waitFor(() -> chart.getData() != null);
        // The calendar's month request carries the child's id.
        assertTrue(server.request("get_calendar").toString().contains("\"child_id\":\"11\""));
        // 1 h 5 min on the 1st.
        assertEquals(1.08f, chart.getData().getYMax(), 0.001f);

        calendar.onDateSelected(december(1));
        Intent next = shadowOf(calendar).getNextStartedActivity();
        // A picked day starts the sleeping add screen, which then lists that day's entries.
        assertEquals(SleepingAddActivity.class.getName(), next.getComponent().getClassName());
        SleepingAddActivity day = open(SleepingAddActivity.class, next);
        View content = day.findViewById(android.R.id.content);
        waitFor(() -> texts(content).contains("cot"));
        assertTrue(texts(content).contains("12:10"));

        day.findViewById(R.id.base_flexible_header_button_add).performClick();
        saveNotesDialog(day, "In the cot");
        String sent = server.await("add_time_child").toString();
        assertTrue(sent, sent.contains("\"child_id\":\"11\"") && sent.contains("\"date\":\"2026-12-01\"")
                && sent.contains("\"note\":\"In the cot\""));
    }

    @Test
    public void suncreamAddedFromTheOverviewIsSentWithItsNote() throws Exception {
        server = TestServer.start("admin_daily/dailyadd");
        // The overview needs no extras, since it loads its children itself.
        SuncreamOverviewActivity activity = open(SuncreamOverviewActivity.class, new Intent());
        View content = activity.findViewById(android.R.id.content);
        waitFor(() -> texts(content).contains("Hart"));
        assertTrue(texts(content).contains("1 today, last at 10:05"));

        // The card's second action button opens the add dialog, which is the platform AlertDialog
        // rather than the AppCompat one, hence the android.app cast.
        activity.findViewById(R.id.sun_cream_child_card).findViewById(R.id.tvab_btn2).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_sun_cream_add_dialog_note)).setText("Before garden");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String sent = server.await("add_record").toString();
        // The sun cream request names the child childId, not child_id as the others do.
        assertTrue(sent, sent.contains("\"childId\":\"11\"") && sent.contains("\"note\":\"Before garden\""));
    }

    @Test
    public void suncreamCalendarOpensThePickedDayWithItsApplications() throws Exception {
        server = TestServer.start("admin_daily/dailyadd");
        SuncreamOverviewActivity overview = open(SuncreamOverviewActivity.class, new Intent());
        waitFor(() -> overview.findViewById(R.id.sun_cream_child_card) != null);
        // The card's first action button starts the child's sun cream calendar.
        overview.findViewById(R.id.sun_cream_child_card).findViewById(R.id.tvab_btn1).performClick();
        SuncreamCalendarActivity calendar = open(SuncreamCalendarActivity.class, shadowOf(overview).getNextStartedActivity());
        // The month request carries the child and the year as strings.
        String month = server.await("get_month").toString();
        assertTrue(month, month.contains("\"child_id\":\"11\"") && month.contains("\"year\":\"2026\""));
        LineChart chart = calendar.findViewById(R.id.chart);
        waitFor(() -> chart.getData() != null);
        // Two applications on the 1st.
        assertEquals(2f, chart.getData().getYMax(), 0f);

        // Picking the 1st opens the day screen, which must list that day's applications and keep
        // its add button enabled.
        calendar.onDateSelected(december(1));
        SuncreamAddActivity day = open(SuncreamAddActivity.class, shadowOf(calendar).getNextStartedActivity());
        View content = day.findViewById(android.R.id.content);
        waitFor(() -> texts(content).contains("arms"));
        assertTrue(texts(content).contains("14:00"));
        assertTrue(day.findViewById(R.id.base_flexible_header_button_add).isEnabled());
    }

    @Test
    public void suncreamCalendarOpensADayTappedWhileItsMonthLoads() throws Exception {
        server = TestServer.start("admin_daily/dailyadd");
        SuncreamOverviewActivity overview = open(SuncreamOverviewActivity.class, new Intent());
        waitFor(() -> overview.findViewById(R.id.sun_cream_child_card) != null);
        overview.findViewById(R.id.sun_cream_child_card).findViewById(R.id.tvab_btn1).performClick();
        SuncreamCalendarActivity calendar = open(SuncreamCalendarActivity.class, shadowOf(overview).getNextStartedActivity());
        View left = calendar.findViewById(R.id.leftButton);
        // The test treats an enabled left button as the sign that the current month has loaded.
        waitFor(left::isEnabled);
        // November (30 days) is loaded, then October is asked for and its 31st tapped at once.
        left.performClick();
        waitFor(left::isEnabled);
        left.performClick();
        Calendar october = Calendar.getInstance(Locale.UK);
        october.set(2026, Calendar.OCTOBER, 31, 12, 0, 0);
        // The 31st is picked before October's answer has arrived, and the day screen must still
        // start.
        calendar.onDateSelected(october.getTime());
        assertEquals(SuncreamAddActivity.class.getName(),
                shadowOf(calendar).getNextStartedActivity().getComponent().getClassName());
    }
}
