/*
 * Schedules a room move. Add on the moving list sends new_movement and only then starts the
 * schedule screen. There a child is chosen through the select screen, a room from a list, and a
 * date three days ahead from a picker. Save then sends save_movement with the child id, the new
 * room id and the date.
 */
package link.admin_side.children;

import link.TestServer;

import static link.TestServer.find;
import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.Calendar;

import link.admin_side.children.moving.MovingChildScheduleActivity;
import link.admin_side.children.moving.overview.MovingChildActivity;
import link.babysdays.R;
import link.general.selectors.children.ChildrenSelectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class MovingChildScheduleTest {

    private TestServer server;

    @Before
    public void start() throws Exception {
        server = TestServer.start("admin_children");
    }

    @Test
    public void aMoveIsScheduledForAChosenChildRoomAndDate() throws Exception {
        MovingChildActivity overview = Robolectric.buildActivity(MovingChildActivity.class).setup().get();
        waitFor(() -> texts(overview.findViewById(android.R.id.content)).contains("Stone"));
        overview.findViewById(R.id.base_flexible_header_button_add).performClick();
        // Add sends new_movement before it starts the schedule screen, so the test waits for the
        // request and then for the started activity.
        server.await("new_movement");
        waitFor(() -> shadowOf(overview).peekNextStartedActivity() != null);
        Intent scheduleIntent = shadowOf(overview).getNextStartedActivity();
        MovingChildScheduleActivity schedule = Robolectric.buildActivity(MovingChildScheduleActivity.class, scheduleIntent).setup().get();

        schedule.findViewById(R.id.spoilChild).performClick();
        // The selector is started for a result, so its intent is kept for receiveResult.
        Intent selectIntent = shadowOf(schedule).getNextStartedActivityForResult().intent;
        ChildrenSelectActivity select = Robolectric.buildActivity(ChildrenSelectActivity.class, selectIntent).setup().get();
        View list = select.findViewById(android.R.id.content);
        waitFor(() -> texts(list).contains("Leo Stone"));
        View row = find(list, R.id.children_select_item_wrapper, "Leo Stone");
        TestServer.touch(row);
        // The select screen's result is handed to the schedule screen by hand, which sets Leo
        // Stone, id 12, as the chosen child.
        shadowOf(schedule).receiveResult(selectIntent, Activity.RESULT_OK, shadowOf(select).getResultIntent());

        schedule.findViewById(R.id.editSelectRoom).performClick();
        // Opening the room field fills the screen's listView, and the click is made on the first
        // entry in it.
        schedule.listView.performItemClick(null, 0, 0); // the rooms other than the child's: Babies
        schedule.findViewById(R.id.editSelectDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The date is worked out from today plus three days, so it is always in the future.
        // Calendar.add rolls the date over into the next month or year when needed.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 3);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Saving waits until the date field shows text, which means the picked date has been
        // applied.
        waitFor(() -> !((TextView) schedule.findViewById(R.id.editSelectDate)).getText().toString().isEmpty());
        schedule.findViewById(R.id.button).performClick();

        JsonObject sent = server.await("save_movement").getAsJsonObject("json");
        assertEquals("12", sent.get("child").getAsString());
        // The first other room, Babies, is sent as room "1".
        assertEquals("1", sent.get("new_room").getAsString());
        // Calendar months are zero-based, hence the +1, and no part is zero-padded, so 5 March
        // 2027 must be sent as "2027-3-5".
        assertEquals(day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH),
                sent.get("date").getAsString());
    }
}
