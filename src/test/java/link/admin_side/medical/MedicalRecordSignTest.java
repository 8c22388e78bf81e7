/*
 * Opens the medication record activity under Robolectric in two ways. One is with dose and
 * administrator data parsed from fixture JSON and passed as intent extras. The other is with only
 * a push notification payload, so the record must load its own data from the server. The tests
 * check that the parent-permission pens show a drawable, that the first pen starts the signature
 * pad, and that the record still shows the child when the administrators list request fails. The
 * TestServer started in setUp supplies every network answer.
 */
package link.admin_side.medical;

import link.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import link.admin_side.medical.overview.view.add_med.MedSignActivity;
import link.admin_side.medical.overview.view.record_dose.Doses;
import link.admin_side.medical.overview.view.record_dose.MedicalRecordActivity;
import link.admin_side.staff.administartors.Admins;
import link.general.push.PushModel;
import link.babysdays.R;

/** A short-term medication record (as the record's View opens it): a parent's permission is signed from its pen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class MedicalRecordSignTest {

    @Before
    public void setUp() throws Exception {
        // The admin_medical/amc fixtures answer every request here; the notification test depends
        // on that set having no administrators list.
        TestServer.start("admin_medical/amc");
    }

    private String read(String path) throws Exception {
        // The path is resolved through the test class loader, so it is relative to the test
        // resources; a missing resource makes getResource return null and the test fails before
        // any view is built.
        return new String(Files.readAllBytes(Paths.get(getClass().getClassLoader().getResource(path).toURI())), StandardCharsets.UTF_8);
    }

    @Test
    public void permissionPenOpensTheSignaturePad() throws Exception {
        Gson gson = new Gson();
        // The extras carry the same fixture dose and administrators the intent-based tests share,
        // with the remaining flags fixed so only the dose's signatures differ between tests.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MedicalRecordActivity.class)
                .putExtra("dose", gson.fromJson(read("admin_medical/amc/com_sted_mobile/medical/shortview.json"), Doses.class))
                .putExtra("admin", gson.fromJson(read("admin_medical/amc/com_sted_mobile/admin/listSted.json"), Admins.class))
                .putExtra("id", "5").putExtra("name", "Calpol").putExtra("long", false).putExtra("view", true).putExtra("status", "active");
        Activity record = Robolectric.buildActivity(MedicalRecordActivity.class, intent).setup().get();

        ImageView pen = record.findViewById(R.id.photo1);
        assertNotNull(pen.getDrawable());
        // No signed block is shown for the first parent, so the pen is the only way to sign there.
        assertEquals(View.GONE, record.findViewById(R.id.laySigned1).getVisibility());
        ((EditText) record.findViewById(R.id.childEditName1)).setText("Jane Hart");
        // Robolectric captures the started intent instead of launching it, so the assertion checks
        // that the pen targets MedSignActivity.
        pen.performClick();
        assertEquals(MedSignActivity.class.getName(), shadowOf(record).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recordWithNoSignaturesYetShowsThePens() throws Exception {
        Gson gson = new Gson();
        // The regex swaps the first signed array for an empty one, e.g. "signed": ["a","b"]
        // becomes "signed": []; it requires one space after the colon and no nested brackets
        // inside the array.
        String dose = read("admin_medical/amc/com_sted_mobile/medical/shortview.json").replaceFirst("\"signed\": \\[[^\\]]*\\]", "\"signed\": []");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MedicalRecordActivity.class)
                .putExtra("dose", gson.fromJson(dose, Doses.class))
                .putExtra("admin", gson.fromJson(read("admin_medical/amc/com_sted_mobile/admin/listSted.json"), Admins.class))
                .putExtra("id", "5").putExtra("name", "Calpol").putExtra("long", false).putExtra("view", true).putExtra("status", "active");
        Activity record = Robolectric.buildActivity(MedicalRecordActivity.class, intent).setup().get();

        assertNotNull(((ImageView) record.findViewById(R.id.photo1)).getDrawable());
        // With no signatures, both parents' pens must still carry a drawable.
        assertNotNull(((ImageView) record.findViewById(R.id.photo2)).getDrawable());
    }

    @Test
    public void fromANotificationTheRecordOpensWhenTheAdministratorsCannotBeHad() throws Exception {
        // admin_medical/amc answers no list_administrators request (404).
        PushModel push = new Gson().fromJson("{\"a\": \"parentSigShort\", \"opt\": {\"medical_id\": \"5\", \"child_id\": \"11\"}}", PushModel.class);
        // Only the push extra is given, so the activity has to load the record itself from the
        // medical and child ids in the payload.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MedicalRecordActivity.class).putExtra("babysPushOption", push);
        Activity record = Robolectric.buildActivity(MedicalRecordActivity.class, intent).setup().get();

        // The avatar cell fills in once the server answers; lowercasing lets the check ignore
        // case, and the match shows the record opened despite the failed administrators request.
        TestServer.waitFor(() -> TestServer.texts(record.findViewById(R.id.info_cell_right_avatar)).toLowerCase().contains("mia"));
        assertTrue(TestServer.texts(record.findViewById(R.id.info_cell_right_avatar)).toLowerCase().contains("mia"));
    }
}
