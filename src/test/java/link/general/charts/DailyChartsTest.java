/*
 * Opens each of three month-chart activities with a Serializable list of days under "data", plus
 * "max" 2 and "type" "line". It checks the highest y value drawn, which shows which field of each
 * day type the chart plots. It also checks the labels DayAxisValueFormatter gives to x values 0
 * and 3.
 */
package link.general.charts;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import link.admin_side.daily.nappies.data.NappyCalendarItems;
import link.admin_side.daily.sleeping.data.SleepingCalendar;
import link.admin_side.daily.sun_cream.data.SuncreamDate;
import link.babysdays.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The full-screen month charts, opened with the days their calendars pass, and the day labels of
 * their x axis.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyChartsTest {

    /**
     * Building with setup runs onCreate, so the LineChart already holds its data when the caller
     * reads it.
     */
    private static LineChart lineChartOf(Class<? extends android.app.Activity> screen, Serializable days) {
        Intent intent = new Intent().putExtra("data", days).putExtra("max", 2).putExtra("type", "line");
        return Robolectric.buildActivity(screen, intent).setup().get().findViewById(R.id.chart);
    }

    @Test
    public void eachChartDrawsTheDaysItIsGiven() {
        Gson gson = new Gson();
        ArrayList<NappyCalendarItems.NappyCalendar.NappyDate> nappies = gson.fromJson(
                "[{\"d\":\"1\",\"nappies\":{\"wet\":[{\"id\":\"1\"},{\"id\":\"2\"}],\"soiled\":[],\"dry\":[{\"id\":\"3\"}]}},{\"d\":\"2\"}]",
                new TypeToken<ArrayList<NappyCalendarItems.NappyCalendar.NappyDate>>() { }.getType());
        // Day 1 has two wet entries, no soiled and one dry, and day 2 has no nappies at all. A top
        // of 2 rules out a chart of all three entries added together.
        assertEquals(2f, lineChartOf(ToiletingChartActivity.class, nappies).getData().getYMax(), 0f);

        ArrayList<SleepingCalendar.SleepingDate> sleeps = gson.fromJson(
                "[{\"day\":\"1\",\"sleeps\":[{\"id\":\"1\"}],\"duration\":{\"decimal\":\"1.5\"}},{\"day\":\"2\"}]",
                new TypeToken<ArrayList<SleepingCalendar.SleepingDate>>() { }.getType());
        // The top is day 1's duration decimal 1.5, not its count of one sleep, so the chart plots
        // the duration.
        assertEquals(1.5f, lineChartOf(SleepingChartActivity.class, sleeps).getData().getYMax(), 0f);

        // Three December days with counts 0, 3 and 0, so a top of 3 can only come from day 2's
        // count.
        ArrayList<SuncreamDate> creams = new ArrayList<>();
        for (int day = 1; day <= 3; day++) {
            Calendar c = Calendar.getInstance();
            c.set(2026, Calendar.DECEMBER, day);
            SuncreamDate date = new SuncreamDate(c.getTime());
            date.setCount(day == 2 ? 3f : 0f);
            creams.add(date);
        }
        assertEquals(3f, lineChartOf(SuncreamChartActivity.class, creams).getData().getYMax(), 0f);
    }

    @Test
    public void xAxisShowsTheDayOfTheMonthAndNothingBeforeTheFirst() {
        // The formatter is built with null, so these labels don't depend on any chart it might be
        // given.
        DayAxisValueFormatter formatter = new DayAxisValueFormatter(null);
        // x = 0 comes out as an empty label, since days start at 1, and x = 3 as the plain day
        // number "3".
        assertEquals("", formatter.getFormattedValue(0f, null));
        assertEquals("3", formatter.getFormattedValue(3f, null));
    }
}
