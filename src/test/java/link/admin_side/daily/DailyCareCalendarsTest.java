/*
 * Checks a child's nappies and bottles calendars against TestServer fixtures: the month request,
 * the charts built from the answer, and the intent that a picked day starts. Each test builds a
 * calendar from an intent holding the child parsed from CHILD, waits for chart data, and then
 * calls onDateSelected with a day from december. The nappies day test also opens the picked day,
 * deletes an entry, and counts the calendar requests that follow. The last test checks that an
 * error answer leaves the chart without data. Any server a test started is stopped after it.
 */
package link.admin_side.daily;

import link.TestServer;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.Locale;

import link.admin_side.daily.bottles.calendar.BottlesCalendarActivity;
import link.admin_side.daily.bottles.data.BottleItems;
import link.admin_side.daily.bottles.manage.BottlesAddActivity;
import link.admin_side.daily.nappies.calendar.NappiesChildrenCalendar;
import link.admin_side.daily.nappies.data.NappyChildrenItems;
import link.admin_side.daily.nappies.manage.NappiesChildrenAddActivity;
import link.babysdays.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The nappies and bottles calendars of a child: the month asked for, the charts built from the
 * answer, and a picked day opening its entries.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyCareCalendarsTest {

    /**
     * Child row JSON that Gson parses into the nappy or bottle child type; its id of 11 is checked
     * in both requests and extras.
     */
    private static final String CHILD = "{\"id\":\"11\",\"first_name\":\"Mia\",\"last_name\":\"Hart\",\"birth\":\"2024-03-04\",\"room_title\":\"Babies\"}";

    private TestServer server;

    @After
    public void stop() throws Exception {
        if (server != null) server.stop();
    }

    /**
     * Noon keeps the formatted date on the picked day under any offset of up to twelve hours.
     */
    private static java.util.Date december(int day) {
        Calendar c = Calendar.getInstance(Locale.UK);
        c.set(2026, Calendar.DECEMBER, day, 12, 0, 0);
        return c.getTime();
    }

    @Test
    public void nappiesCalendarChartsTheMonthAndOpensADay() throws Exception {
        server = TestServer.start("admin_daily/nappies");
        Intent intent = new Intent().putExtra("child",
                new Gson().fromJson(CHILD, NappyChildrenItems.NappyChildrenItem.NappyChild.class));
        NappiesChildrenCalendar activity = Robolectric.buildActivity(NappiesChildrenCalendar.class, intent).setup().get();
        LineChart chart = activity.findViewById(R.id.chart);
        waitFor(() -> chart.getData() != null);

        assertTrue(server.request("calendar").toString().contains("\"child_id\":\"11\""));
        // Both the three data sets and the maximum of 2 are read from the chart's data, which is
        // built from the nappies fixture's month.
        assertEquals(3, chart.getData().getDataSetCount());
        assertEquals(2f, chart.getData().getYMax(), 0f);

        activity.onDateSelected(december(1));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NappiesChildrenAddActivity.class.getName(), next.getComponent().getClassName());
        // The day screen gets the child id and the picked day as strings, and the loaded month as
        // a serializable extra.
        assertEquals("11", next.getStringExtra("childId"));
        assertEquals("2026-12-01", next.getStringExtra("date"));
        assertNotNull(next.getSerializableExtra("nappyCalendar"));
    }

    @Test
    public void nappiesDayListsItsEntriesAgainAfterADelete() throws Exception {
        server = TestServer.start("admin_daily/nappies");
        Intent intent = new Intent().putExtra("child",
                new Gson().fromJson(CHILD, NappyChildrenItems.NappyChildrenItem.NappyChild.class));
        NappiesChildrenCalendar calendar = Robolectric.buildActivity(NappiesChildrenCalendar.class, intent).setup().get();
        waitFor(() -> ((LineChart) calendar.findViewById(R.id.chart)).getData() != null);
        calendar.onDateSelected(december(1));
        NappiesChildrenAddActivity day = Robolectric.buildActivity(NappiesChildrenAddActivity.class,
                shadowOf(calendar).getNextStartedActivity()).setup().get();
        View content = day.findViewById(android.R.id.content);
        waitFor(() -> texts(content).contains("Changed after lunch"));

        // The entry card's second action button asks to delete it, and the AppCompat dialog's
        // positive button confirms the delete.
        content.findViewById(R.id.nappies_add_item_card).findViewById(R.id.tvab_btn2).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The calendar screen and the day both load the month again after the delete.
        waitFor(() -> {
            try {
                // Counts the calendar tasks across all requests: a split with limit -1 keeps empty
                // trailing pieces, so pieces minus one equals matches. One is the first load and
                // two follow the delete, and a null pDialog means the day screen has finished; any
                // exception counts as not done yet.
                return server.requests().toString().split("\"task\":\"calendar\"", -1).length - 1 == 3 && day.pDialog == null;
            } catch (Exception e) {
                return false;
            }
        });
        assertTrue(server.request("ajax_delete").toString().contains("\"child_id\":\"11\""));
        // The entry is listed again from the reloaded month.
        assertTrue(texts(content).contains("Changed after lunch"));
    }

    @Test
    public void bottlesCalendarSumsTheOuncesOfEachDay() throws Exception {
        server = TestServer.start("admin_daily/bottles");
        Intent intent = new Intent().putExtra("child", new Gson().fromJson(CHILD, BottleItems.BottleChild.class));
        BottlesCalendarActivity activity = Robolectric.buildActivity(BottlesCalendarActivity.class, intent).setup().get();
        LineChart chart = activity.findViewById(R.id.chart);
        waitFor(() -> chart.getData() != null);

        // 4.5 oz and 3.0 oz on the 1st.
        assertEquals(7.5f, chart.getData().getYMax(), 0f);

        activity.onDateSelected(december(1));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BottlesAddActivity.class.getName(), next.getComponent().getClassName());
        // The bottles day screen gets the loaded month under the same nappyCalendar key that the
        // nappies calendar uses.
        assertNotNull(next.getSerializableExtra("nappyCalendar"));
    }

    @Test
    public void aServerErrorLeavesTheChartEmpty() throws Exception {
        // The sun cream fixtures are used for the bottles calendar, so its month request gets the
        // error answer described below.
        server = TestServer.start("admin_daily/suncream");
        Intent intent = new Intent().putExtra("child", new Gson().fromJson(CHILD, BottleItems.BottleChild.class));
        BottlesCalendarActivity activity = Robolectric.buildActivity(BottlesCalendarActivity.class, intent).setup().get();
        waitFor(() -> {
            // request may throw before the server holds any request; that counts as not arrived
            // yet.
            try { return server.request("get_calendar") != null; } catch (Exception e) { return false; }
        });
        // The 404 answer reaches showError; the month stays unloaded and nothing is drawn.
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals(null, ((LineChart) activity.findViewById(R.id.chart)).getData());
    }
}
