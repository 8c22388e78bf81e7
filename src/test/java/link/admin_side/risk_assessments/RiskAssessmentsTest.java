package link.admin_side.risk_assessments;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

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

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class RiskAssessmentsTest {

    private static TestServer server;

    @Before
    public void start() throws Exception {
        if (server == null) server = TestServer.start("part04/risks");
        else server.point();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Test
    public void viewShowsTheAssessmentAndItsHazards() throws Exception {
        Intent intent = new Intent().putExtra("riskAssessmentId", 7L);
        RiskViewActivity activity = Robolectric.buildActivity(RiskViewActivity.class, intent).setup().get();
        View list = activity.findViewById(R.id.rvList);
        waitFor(() -> texts(list).contains("Garden"));
        assertEquals("7", server.request("get_risk_assessment").getAsJsonObject("query").get("id").getAsString());
        assertTrue(texts(list).contains("Hazard: Pond"));
        assertTrue(texts(list).contains("Anna Lee"));
    }

    @Test
    public void editChecksTheNewTitleThenSavesTheRiskWithItsHazards() throws Exception {
        Intent intent = new Intent().putExtra("risksMode", 1).putExtra("riskAssessmentId", 7L);
        RiskManageActivity activity = Robolectric.buildActivity(RiskManageActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.risks_title_edt) != null
                && "Garden".contentEquals(((EditText) activity.findViewById(R.id.risks_title_edt)).getText()));
        EditText title = activity.findViewById(R.id.risks_title_edt);
        title.requestFocus();
        title.setText("Garden and pond");
        activity.onFooterButtonClick();
        assertEquals("Garden and pond", server.await("is_title_not_using").getAsJsonObject("query").get("title").getAsString());
        JsonObject body = server.await("update_risk_assessment").getAsJsonObject("json");
        assertEquals(7, body.getAsJsonObject("risk").get("id").getAsInt());
        assertEquals("Garden and pond", body.getAsJsonObject("risk").get("title").getAsString());
        JsonObject hazard = body.getAsJsonArray("hazards").get(0).getAsJsonObject();
        assertEquals("likely", hazard.get("likelihood").getAsString());
        assertEquals("serious", hazard.get("severity").getAsString());
    }
}
