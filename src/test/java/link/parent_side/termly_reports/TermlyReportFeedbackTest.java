/*
 * Robolectric tests of the parent's termly reports, run against TestServer fixtures that each test
 * starts before it builds the overview activity. The first test clicks View on a card, builds the
 * report screen from the Intent that click produced, checks the report request, then edits the
 * feedback field and checks the posted feedback. The second uses a fixture that refuses the list
 * and reads the AlertDialog that Robolectric records as the latest dialog.
 */
package link.parent_side.termly_reports;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import link.TestServer;
import link.babysdays.R;
import link.parent_side.termly_reports.overview.TermlyReportsOverviewActivity;
import link.parent_side.termly_reports.view.TermlyReportViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * progress|termly_reports: View opens the report by its id; the parent's feedback, written in
 * the report, is posted with the report id when saved; a refused list hides the loading and shows
 * the server's own message.
 */
@RunWith(RobolectricTestRunner.class)
public class TermlyReportFeedbackTest {

    @Test
    public void viewOpensTheReportAndSaveSendsTheFeedback() throws Exception {
        TestServer server = TestServer.start("parent_progress");
        TermlyReportsOverviewActivity activity = Robolectric.buildActivity(TermlyReportsOverviewActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvList);
        waitFor(() -> texts(list).contains("Autumn term"));

        TestServer.find(list, R.id.termly_reports_overview_item_card, "Mia").findViewById(R.id.tvab_btn1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The report id is a long extra; 0 is only the default that getLongExtra returns when the
        // extra is missing.
        assertEquals(71L, next.getLongExtra("termlyReportId", 0));

        TermlyReportViewActivity report = Robolectric.buildActivity(TermlyReportViewActivity.class, next).setup().get();
        RecyclerView items = report.findViewById(R.id.rvList);
        waitFor(() -> texts(items).contains("Count to ten"));
        // The id goes out as the string "71" when the report is fetched, but as the number 71 in
        // the feedback post below.
        assertTrue(server.request("get_termly_report").toString().contains("\"id\":\"71\""));
        assertTrue(texts(items).contains("45 months"));

        EditText feedback = items.findViewById(R.id.textParentsCommentsEdt);
        feedback.requestFocus();
        feedback.setText("Lovely report");
        // The edit is wrapped in gaining and losing focus, as a user's typing would be, before
        // save is pressed.
        feedback.clearFocus();
        // RecyclerView's findViewById finds only rows that are attached, so the list is scrolled
        // to its last position until the save button's row is bound.
        items.scrollToPosition(items.getAdapter().getItemCount() - 1);
        waitFor(() -> items.findViewById(R.id.button) != null);
        View save = items.findViewById(R.id.button);
        save.performClick();

        JsonObject sent = server.await("feedback");
        assertTrue(sent.toString().contains("\"id\":71"));
        assertTrue(sent.toString().contains("\"text\":\"Lovely report\""));
    }

    @Test
    public void refusedListHidesTheLoadingAndShowsTheServersMessage() throws Exception {
        TestServer.start("parent_progress/refused");
        TermlyReportsOverviewActivity activity = Robolectric.buildActivity(TermlyReportsOverviewActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // android.R.id.message is the AlertDialog's message text, where the server's own wording
        // should appear.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("not available right now"));
        // The loading dialog may have been dropped (null) or only dismissed; either way it must
        // not be showing.
        assertTrue(activity.pDialog == null || !activity.pDialog.isShowing());
    }
}
