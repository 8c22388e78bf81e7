/*
 * Checks the current-week register and the week picker against a TestServer that is started once
 * and shared by all cases. The first case expands every row and clears Monday. The second opens
 * the next week, which has no bookings, and waits for the list header's request to begin and then
 * end. The third reads the colours of the first month card's title.
 */
package link.admin_side.register;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import com.google.gson.JsonObject;

import link.TestServer;
import link.admin_side.register.currentweek.RegisterCurrentWeekActivity;
import link.babysdays.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class RegisterWeekTest {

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
    public void clearingADayAsksTheServerToClearThatDate() throws Exception {
        RegisterCurrentWeekActivity activity = Robolectric.buildActivity(RegisterCurrentWeekActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvList);
        waitFor(() -> texts(list).contains("Mia"));
        // The header shows the current week as the server gives it: 7th to 13th December 2026.
        assertTrue(texts(list).contains("7th Dec to 13th Dec 2026"));
        // Room, child and Monday opened, as the user taps them.
        ((FlexibleAdapter<?>) list.getAdapter()).expandAll();
        // The clear button exists only once the day row is expanded.
        waitFor(() -> activity.findViewById(R.id.buttonRemoveProfile) != null);
        activity.findViewById(R.id.buttonRemoveProfile).performClick();
        JsonObject body = server.await("clear_whole_day").getAsJsonObject("json");
        assertEquals("11", body.get("child_id").getAsString());
        // Monday of that week, formatted day.month.year.
        assertEquals("07.12.2026", body.get("date").getAsString());
    }

    @Test
    public void aWeekWithNoChildrenShowsAnEmptyRegister() throws Exception {
        // Next week, for which no child is booked yet.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterCurrentWeekActivity.class).putExtra("num", 2);
        RegisterCurrentWeekActivity activity = Robolectric.buildActivity(RegisterCurrentWeekActivity.class, intent).setup().get();
        // The register is built once the rooms have come after the week.
        waitFor(() -> activity.getListHeader().isRequestInProgress());
        waitFor(() -> !activity.getListHeader().isRequestInProgress());
        // The next-week data comes from the "next2" endpoint.
        assertTrue(server.request("next2") != null);
        RecyclerView list = activity.findViewById(R.id.rvList);
        // With no bookings the list shows the n_a string and no child names.
        assertTrue(texts(list).contains(activity.getString(R.string.n_a)));
        assertFalse(texts(list).contains("Mia"));
    }

    @Test
    public void theSelectWeekCardsShowTheirMonthTitles() throws Exception {
        link.admin_side.register.select_week.RegisterSelectWeekActivity activity =
                Robolectric.buildActivity(link.admin_side.register.select_week.RegisterSelectWeekActivity.class).setup().get();
        android.view.ViewGroup cards = activity.findViewById(R.id.layoutForFragmentView);
        link.general.ui.view.TitleValueCard card = (link.general.ui.view.TitleValueCard) cards.getChildAt(0);
        // The card background must be a ColorDrawable for this cast to work.
        int background = ((android.graphics.drawable.ColorDrawable) card.getBackground()).getColor();
        android.widget.TableLayout table = card.findViewById(R.id.tl_tvc_table);
        // The first cell of the first table row holds the month title.
        android.widget.TextView month = (android.widget.TextView) ((android.view.ViewGroup) table.getChildAt(0)).getChildAt(0);
        assertEquals("January", month.getText().toString());
        // The title's text colour must differ from the card's background colour.
        assertNotEquals(background, month.getCurrentTextColor());
        // A span row added through the card must also not use the background colour for its text.
        assertNotEquals(background, card.add2RowsSpanTextView("Forms").getCurrentTextColor());
    }
}
