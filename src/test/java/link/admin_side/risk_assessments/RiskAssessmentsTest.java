/*
 * Drives the risk assessment view and manage screens under Robolectric against the
 * "admin_legal/risks" TestServer fixture, checking both what the screens show and the JSON they
 * send. The server sits in a static field, so the first test starts it and later tests reuse it
 * through point(). One test swaps in another fixture and puts a risk server back into the field in
 * its finally block, so the tests after it and the @AfterClass stop still find one there. Form
 * fields are filled through type(), which gives each field the focus before setting its text.
 */
package link.admin_side.risk_assessments;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import link.TestServer;
import link.admin_side.risk_assessments.manage.RiskManageActivity;
import link.admin_side.risk_assessments.view.RiskViewActivity;
import link.babysdays.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The h2000dp qualifier gives a very tall screen, so more of the form's RecyclerView rows are laid
 * out at once and findViewById can reach fields further down the form.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class RiskAssessmentsTest {

    private static TestServer server;

    @Before
    public void start() throws Exception {
        // Only the first test starts the fixture; each later test calls point() on the running
        // server instead of starting another.
        if (server == null) server = TestServer.start("admin_legal/risks");
        else server.point();
    }

    /**
     * Runs once after every test, on whichever server the static field holds at that point.
     */
    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Test
    public void viewShowsTheAssessmentAndItsHazards() throws Exception {
        // The view screen reads the id from the "riskAssessmentId" extra, as a long.
        Intent intent = new Intent().putExtra("riskAssessmentId", 7L);
        RiskViewActivity activity = Robolectric.buildActivity(RiskViewActivity.class, intent).setup().get();
        View list = activity.findViewById(R.id.rvList);
        // The assessment loads asynchronously, so the test polls until the list shows its title
        // before it asserts anything.
        waitFor(() -> texts(list).contains("Garden"));
        // The long 7L put in the extra reaches the server as the string "7" in the query's id.
        assertEquals("7", server.request("get_risk_assessment").getAsJsonObject("query").get("id").getAsString());
        assertTrue(texts(list).contains("Hazard: Pond"));
        assertTrue(texts(list).contains("Anna Lee"));
    }

    @Test
    public void editChecksTheNewTitleThenSavesTheRiskWithItsHazards() throws Exception {
        // With risksMode 1 and id 7, the manage screen loads assessment 7 into its form for
        // editing.
        Intent intent = new Intent().putExtra("risksMode", 1).putExtra("riskAssessmentId", 7L);
        RiskManageActivity activity = Robolectric.buildActivity(RiskManageActivity.class, intent).setup().get();
        // The title field may not exist until the form is bound, so it is null-checked before its
        // text is compared.
        waitFor(() -> activity.findViewById(R.id.risks_title_edt) != null
                && "Garden".contentEquals(((EditText) activity.findViewById(R.id.risks_title_edt)).getText()));
        EditText title = activity.findViewById(R.id.risks_title_edt);
        // Focus comes first so that the form reads the new text when the focus leaves the field,
        // as type() does.
        title.requestFocus();
        title.setText("Garden and pond");
        // Saving must first send the new title to is_title_not_using and then send
        // update_risk_assessment; await blocks until each request has been recorded.
        activity.onFooterButtonClick();
        assertEquals("Garden and pond", server.await("is_title_not_using").getAsJsonObject("query").get("title").getAsString());
        JsonObject body = server.await("update_risk_assessment").getAsJsonObject("json");
        assertEquals(7, body.getAsJsonObject("risk").get("id").getAsInt());
        assertEquals("Garden and pond", body.getAsJsonObject("risk").get("title").getAsString());
        // The test does not edit the first hazard, so its likelihood and severity must be the
        // loaded values, sent back unchanged.
        JsonObject hazard = body.getAsJsonArray("hazards").get(0).getAsJsonObject();
        assertEquals("likely", hazard.get("likelihood").getAsString());
        assertEquals("serious", hazard.get("severity").getAsString());
    }

    @Test
    public void aHazardIsAddedToARiskWithNoCreationDate() throws Exception {
        // Assessment 8 ("Kitchen") is the one that, going by the test name, has no creation date.
        Intent intent = new Intent().putExtra("risksMode", 1).putExtra("riskAssessmentId", 8L);
        RiskManageActivity activity = Robolectric.buildActivity(RiskManageActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.risks_title_edt) != null
                && "Kitchen".contentEquals(((EditText) activity.findViewById(R.id.risks_title_edt)).getText()));
        // the list is bound again with the new hazard, the creation date still unknown
        activity.findViewById(R.id.add_hazard_btn).performClick();
        View list = activity.findViewById(R.id.rvList);
        // split with limit -1 keeps empty trailing parts, so the piece count is the number of
        // matches plus one; for example "A Add hazard B Add hazard" gives 3 pieces, which means
        // two "Add hazard" texts.
        waitFor(() -> texts(list).contains("Hazard: Pond") && texts(list).split("Add hazard", -1).length == 3);
        // This is checked again after the wait so that a mismatch reports the actual count.
        assertEquals(3, texts(list).split("Add hazard", -1).length);
        // Rebinding the list after the click must not clear or reload the title that is already
        // shown.
        assertEquals("Kitchen", ((EditText) activity.findViewById(R.id.risks_title_edt)).getText().toString());
    }

    @Test
    public void createTakesTheReviewDateFromThePickerAndSavesTheNewRisk() throws Exception {
        // No extras are passed, so the manage screen opens an empty form for a new assessment.
        RiskManageActivity activity = Robolectric.buildActivity(RiskManageActivity.class).setup().get();
        // The hazard field belongs to the new-hazard part of the form, so once it exists the whole
        // form has been bound.
        waitFor(() -> activity.findViewById(R.id.what_is_hazard_edt) != null);
        type(activity, R.id.risks_title_edt, "Sand pit");
        EditText review = activity.findViewById(R.id.risks_review_edt);
        // Clicking the review field opens a date picker as an AlertDialog; accepting it unchanged
        // keeps its preset date, which the assertion below expects to be today.
        review.performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The picked date is written into the field after the dialog closes, so the test waits for
        // the field to be non-empty.
        waitFor(() -> review.length() > 0);
        type(activity, R.id.what_is_hazard_edt, "Sharp toys");
        type(activity, R.id.hazard_harmed_edt, "Toddlers");
        type(activity, R.id.already_in_place_edt, "Raked daily");
        type(activity, R.id.required_action_edt, "Sieve the sand");
        // Each of these fields opens a choice list in activity.listView; for likelihood, position
        // 0 is sent as "very_unlikely".
        activity.findViewById(R.id.risks_likelihood_edt).performClick();
        activity.listView.performItemClick(null, 0, 0);
        // For severity, position 1 is sent as "slight".
        activity.findViewById(R.id.risks_severity_edt).performClick();
        activity.listView.performItemClick(null, 1, 1);
        activity.onFooterButtonClick();
        JsonObject body = server.await("create_risk_assessment").getAsJsonObject("json");
        // This is today's date in the same yyyy-MM-dd form that the body uses for dateReview.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(new Date());
        assertEquals("Sand pit", body.getAsJsonObject("risk").get("title").getAsString());
        assertEquals(today, body.getAsJsonObject("risk").get("dateReview").getAsString());
        JsonObject hazard = body.getAsJsonArray("hazards").get(0).getAsJsonObject();
        assertEquals("Sharp toys", hazard.get("whatHazard").getAsString());
        assertEquals("very_unlikely", hazard.get("likelihood").getAsString());
        assertEquals("slight", hazard.get("severity").getAsString());
    }

    @Test
    public void actionByWhoOpensWhenTheStaffListFailed() throws Exception {
        // This server has no staff list (get_datasets), so the admins never arrive.
        TestServer noAdmins = TestServer.start("admin_legal/signatures");
        try {
            RiskManageActivity activity = Robolectric.buildActivity(RiskManageActivity.class).setup().get();
            waitFor(() -> activity.findViewById(R.id.what_is_hazard_edt) != null);
            // Waiting for the get_datasets call makes sure the staff request has already failed
            // before the hazard is rated.
            noAdmins.await("get_datasets");
            // A very likely, major hazard asks who acts on it.
            activity.findViewById(R.id.risks_likelihood_edt).performClick();
            // For both likelihood and severity, position 3 is the highest-rated choice; together
            // they make the action-by-who field appear.
            activity.listView.performItemClick(null, 3, 3);
            activity.findViewById(R.id.risks_severity_edt).performClick();
            activity.listView.performItemClick(null, 3, 3);
            // The field becomes visible only after both choices are handled, so the test polls
            // isShown() rather than checking once.
            waitFor(() -> activity.findViewById(R.id.risks_action_by_who_edt).isShown());
            activity.findViewById(R.id.risks_action_by_who_edt).performClick();
            // With no admins loaded, the picker must still open, with an adapter that holds zero
            // rows.
            assertEquals(0, activity.listView.getAdapter().getCount());
        } finally {
            // This runs whether or not the assertions pass, so later tests and @AfterClass find a
            // risk-fixture server in the static field.
            server = TestServer.start("admin_legal/risks");
        }
    }

    /** Types into a field as a user does: it takes the focus, and the form reads it when the focus leaves. */
    private static void type(RiskManageActivity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        field.requestFocus();
        field.setText(text);
    }
}
