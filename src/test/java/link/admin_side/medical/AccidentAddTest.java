/*
 * Builds MedicalAccidentActivity with a child parsed from the individual.json fixture resource
 * under "ch". For an edit, the intent also carries an EditAccidentItem parsed from inline JSON
 * under "edit", plus "id". Fields are reached by their hint through byHint's depth-first search of
 * the decor view. Each test presses R.id.button and checks the raw text the server recorded for
 * accidentAdd or accidentEditSave.
 */
package link.admin_side.medical;

import link.TestServer;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import link.admin_side.medical.medical_sections.accident.accidents.MedicalAccidentActivity;
import link.admin_side.medical.medical_sections.accident.accidents.model.EditAccidentItem;
import link.admin_side.medical.overview.view.AMICs;
import link.babysdays.R;

/**
 * medical|accidents, add an accident as the child's medical record opens it (with that child):
 * each labelled field, the picked record type and location are sent for the child.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class AccidentAddTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start("admin_medical/accidentadd");
    }

    @After
    public void tearDown() throws Exception {
        // Stopping the server after each test keeps recorded requests from one test out of the
        // next.
        server.stop();
    }

    @Test
    public void savingSendsTheFormForTheChild() throws Exception {
        // The fixture file is read from the test classpath as UTF-8; editIntent reads the same
        // file for its child.
        String json = new String(Files.readAllBytes(Paths.get(getClass().getClassLoader()
                .getResource("admin_medical/amc/com_sted_mobile/medical/individual.json").toURI())), StandardCharsets.UTF_8);
        // Gson maps the fixture through its amics object to medChild, the type the activity
        // expects under "ch".
        AMICs.MedChild child = new Gson().fromJson(json, AMICs.class).amics.medChild;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MedicalAccidentActivity.class).putExtra("ch", child);
        MedicalAccidentActivity activity = Robolectric.buildActivity(MedicalAccidentActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();

        byHint(root, "Title").setText("Grazed knee");
        byHint(root, "Record type").performClick();
        // Record type position 1 is sent as record "2".
        activity.listView.performItemClick(activity.listView, 1, 1);
        byHint(root, "Location").performClick();
        // Location choices arrive asynchronously. The test waits until the list holds the
        // fixture's two locations before picking position 0, which is sent as location_id "1".
        TestServer.waitFor(() -> activity.listView != null && activity.listView.getCount() == 2);
        activity.listView.performItemClick(activity.listView, 0, 0);
        byHint(root, "Description").setText("Fell over");
        byHint(root, "Injury").setText("Graze");
        byHint(root, "Action").setText("Plaster");
        byHint(root, "Condition").setText("Fine");
        activity.findViewById(R.id.button).performClick();

        String sent = server.await("accidentAdd").toString();
        // chid "11" comes from the fixture child; the other values are the texts and choices
        // entered above.
        assertTrue(sent, sent.contains("\"chid\":\"11\"") && sent.contains("\"title\":\"Grazed knee\"")
                && sent.contains("\"record\":\"2\"") && sent.contains("\"location_id\":\"1\"")
                && sent.contains("\"injury\":\"Graze\"") && sent.contains("\"action\":\"Plaster\""));
    }

    @Test
    public void savingAnEditKeepsTheMarksOfSidesNotOpened() throws Exception {
        MedicalAccidentActivity activity = Robolectric.buildActivity(MedicalAccidentActivity.class, editIntent()).setup().get();
        // Waiting until Location shows "Garden" means the edit's location_id "1" has been matched
        // to the loaded locations before saving.
        TestServer.waitFor(() -> "Garden".contentEquals(byHint(activity.getWindow().getDecorView(), "Location").getText()));
        activity.findViewById(R.id.button).performClick();

        String sent = server.await("accidentEditSave").toString();
        // The edit carries one mark at x 150, y 40 with icon "box30". It must survive in the sent
        // text as "30px;40px;150px;" even though its side of the form was never opened.
        assertTrue(sent, sent.contains("30px;40px;150px;"));
    }

    @Test
    public void aRefusedSaveLetsTheUserSaveAgain() throws Exception {
        MedicalAccidentActivity activity = Robolectric.buildActivity(MedicalAccidentActivity.class, editIntent()).setup().get();
        TestServer.waitFor(() -> "Garden".contentEquals(byHint(activity.getWindow().getDecorView(), "Location").getText()));
        // The refusing fixture set is started only after the screen has loaded, so only the save
        // receives the refusal.
        TestServer.start("admin_medical/accidentrefused");
        View save = activity.findViewById(R.id.button);
        save.performClick();

        server.await("accidentEditSave");
        // After the refusal the save button must become enabled again so the user can retry.
        TestServer.waitFor(save::isEnabled);
        assertTrue(save.isEnabled());
    }

    private Intent editIntent() throws Exception {
        String json = new String(Files.readAllBytes(Paths.get(getClass().getClassLoader()
                .getResource("admin_medical/amc/com_sted_mobile/medical/individual.json").toURI())), StandardCharsets.UTF_8);
        AMICs.MedChild child = new Gson().fromJson(json, AMICs.class).amics.medChild;
        // mark_position is itself a JSON array encoded as a string inside this JSON, hence the
        // double escaping. The remaining fields give an accident with id "3", record "1" and
        // location_id "1" for child "11".
        EditAccidentItem edit = new Gson().fromJson("{\"accidentList\":{\"id\":\"3\",\"title\":\"Grazed knee\","
                + "\"first_name\":\"mia\",\"last_name\":\"hart\",\"record\":\"1\",\"date\":\"2026-12-10\",\"time\":\"10:30\","
                + "\"location_id\":\"1\",\"chid\":\"11\",\"description\":\"Fell in garden\",\"injury\":\"Graze\","
                + "\"action\":\"Plaster\",\"condition\":\"Fine\",\"signed\":[],"
                + "\"mark_position\":\"[{\\\"x_coord\\\":\\\"150\\\",\\\"y_coord\\\":\\\"40\\\",\\\"icon\\\":\\\"box30\\\"}]\"}}",
                EditAccidentItem.class);
        return new Intent(RuntimeEnvironment.getApplication(), MedicalAccidentActivity.class)
                .putExtra("ch", child).putExtra("edit", edit).putExtra("id", "3");
    }

    /**
     * Depth-first search that returns the first EditText whose hint text equals the given one. A
     * null hint becomes the string "null" through String.valueOf, and null is returned when
     * nothing matches, so a missing field fails at the caller.
     */
    private static EditText byHint(View view, String hint) {
        if (view instanceof EditText && hint.contentEquals(String.valueOf(((EditText) view).getHint()))) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = byHint(((ViewGroup) view).getChildAt(i), hint);
                if (found != null) return found;
            }
        }
        return null;
    }
}
