/*
 * Starts at RiskAssessmentsOverviewActivity, waits for the assessment card, presses its first
 * button and builds RiskAssessmentsViewActivity from the intent the overview queued. The view
 * screen must list the hazard and must have asked get_risk_assessment for id 7, so the id is shown
 * to travel from the card through the intent into the request.
 */
package link.parent_side.risk_assessments;

import link.TestServer;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import link.babysdays.R;
import link.parent_side.risk_assessments.overview.RiskAssessmentsOverviewActivity;
import link.parent_side.risk_assessments.view.RiskAssessmentsViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** setting|risk_assessments: the overview's card opens the assessment with its hazards. */
@RunWith(RobolectricTestRunner.class)
public class RiskAssessmentsParentTest {

    /**
     * Kept in a field so stop can close the server after every test.
     */
    private TestServer server;

    @After
    public void stop() throws Exception {
        if (server != null) server.stop();
    }

    @Test
    public void assessmentIsOpenedFromTheOverview() throws Exception {
        server = TestServer.start("parent_child/risks");
        RiskAssessmentsOverviewActivity overview = Robolectric.buildActivity(RiskAssessmentsOverviewActivity.class).setup().get();
        View list = overview.findViewById(R.id.rvList);
        waitFor(() -> texts(list).contains("Garden"));
        // findViewById returns the first tvab_btn1 in the list, the first card's button.
        list.findViewById(R.id.tvab_btn1).performClick();

        // getNextStartedActivity takes the intent off Robolectric's queue; the next activity is
        // then built by hand, since Robolectric does not launch it.
        Intent next = shadowOf(overview).getNextStartedActivity();
        assertEquals(RiskAssessmentsViewActivity.class.getName(), next.getComponent().getClassName());
        RiskAssessmentsViewActivity view = Robolectric.buildActivity(RiskAssessmentsViewActivity.class, next).setup().get();
        waitFor(() -> texts(view.findViewById(R.id.rvList)).contains("Pond"));
        // Checked after the hazard appears, by which time the load request has been recorded.
        assertTrue(server.request("get_risk_assessment").toString().contains("\"id\":\"7\""));
    }
}
