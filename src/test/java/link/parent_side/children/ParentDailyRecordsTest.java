/*
 * Drives the parent sun cream and temperature overviews against the daily_records fixture,
 * pressing buttons on a child's card and checking the request each screen sends and the activity
 * the card starts. Each test stores its server in the field so the @After method stops it even
 * after a failed assertion. The calendar activity is then built from the captured intent, so it
 * gets the extras the card set, and its own month request is checked.
 */
package link.parent_side.children;

import link.TestServer;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import link.babysdays.R;
import link.parent_side.children.body_temperature.calendar.ParentTemperatureCalendarActivity;
import link.parent_side.children.body_temperature.overview.ParentTemperatureOverviewActivity;
import link.parent_side.children.sun_cream.calendar.ParentSuncreamCalendarActivity;
import link.parent_side.children.sun_cream.overview.ParentSuncreamOverviewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * daily|suncream and daily|temperatures: an application is added from the child's card, and the
 * card opens the child's month.
 */
@RunWith(RobolectricTestRunner.class)
public class ParentDailyRecordsTest {

    /**
     * Assigned by each test; it stays null if TestServer.start throws, which is why stop checks it
     * first.
     */
    private TestServer server;

    @After
    public void stop() throws Exception {
        if (server != null) server.stop();
    }

    @Test
    public void sunCreamIsAddedAndTheMonthOpens() throws Exception {
        server = TestServer.start("parent_child/daily_records");
        ParentSuncreamOverviewActivity overview = Robolectric.buildActivity(ParentSuncreamOverviewActivity.class).setup().get();
        View list = overview.findViewById(R.id.rvList);
        // The list fills only after the fixture replies, so the card buttons are looked up once
        // the child's name shows.
        waitFor(() -> texts(list).contains("Mia"));

        // findViewById returns the first match in the list, so this presses the add button of the
        // first child card.
        list.findViewById(R.id.tvab_btn2).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_sun_cream_add_dialog_note)).setText("arms");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The add request must carry the card's child id (5 in this fixture) and the note typed
        // into the dialog.
        JsonObject added = server.await("add_record");
        assertTrue(added.toString().contains("\"childId\":\"5\""));
        assertTrue(added.toString().contains("\"note\":\"arms\""));

        list.findViewById(R.id.tvab_btn1).performClick();
        // getNextStartedActivity removes and returns the intent recorded for the month button, so
        // it can be checked and then used to build the calendar.
        Intent next = shadowOf(overview).getNextStartedActivity();
        assertEquals(ParentSuncreamCalendarActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(ParentSuncreamCalendarActivity.class, next).setup();
        JsonObject month = server.await("get_month");
        // The sun cream month request names the child as child_id, while the temperature test
        // below expects person_id and person_type.
        assertTrue(month.toString().contains("\"child_id\":\"5\""));
    }

    @Test
    public void temperaturesOfTheChildsMonthOpen() throws Exception {
        server = TestServer.start("parent_child/daily_records");
        ParentTemperatureOverviewActivity overview = Robolectric.buildActivity(ParentTemperatureOverviewActivity.class).setup().get();
        View list = overview.findViewById(R.id.rvList);
        waitFor(() -> texts(list).contains("Mia"));
        // The overview also shows the reading that the fixture gives for the child.
        assertTrue(texts(list).contains("37.2"));

        list.findViewById(R.id.tvab_btn1).performClick();
        Intent next = shadowOf(overview).getNextStartedActivity();
        assertEquals(ParentTemperatureCalendarActivity.class.getName(), next.getComponent().getClassName());
        Activity calendar = Robolectric.buildActivity(ParentTemperatureCalendarActivity.class, next).setup().get();
        // When the calendar is opened from a child's card, it shows the child panel and hides the
        // admin panel.
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.child_info_cell).getVisibility());
        assertEquals(View.GONE, calendar.findViewById(R.id.admin_info_cell).getVisibility());
        JsonObject month = server.await("get_month");
        assertTrue(month.toString().contains("\"person_id\":\"5\""));
        assertTrue(month.toString().contains("\"person_type\":\"child\""));
    }
}
