/*
 * Robolectric tests of signing a leaving record. The screen is started with only the record id,
 * loads the record and shows who still has to sign. Tapping a sign button starts the signature pad
 * for a result. A drawn stroke is saved there, and the OK result makes the screen post
 * "signature_save". A second reply folder covers a record a parent has already signed.
 */
package link.admin_side.children;

import link.TestServer;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;

import link.admin_side.children.leaving.LeavingChildSignActivity;
import link.admin_side.medical.overview.view.add_med.MedSignActivity;
import link.babysdays.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class LeavingChildSignTest {

    private TestServer server;

    @Before
    public void start() throws Exception {
        server = TestServer.start("admin_children");
    }

    @Test
    public void aParentSignsTheLeavingRecord() throws Exception {
        // as the leaving card's Sign starts it: the record id only
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeavingChildSignActivity.class)
                .putExtra(LeavingChildSignActivity.BD_EXTRAS_DEPARTED_CHILD, "21");
        LeavingChildSignActivity sign = Robolectric.buildActivity(LeavingChildSignActivity.class, intent).setup().get();
        View content = sign.findViewById(android.R.id.content);
        waitFor(() -> texts(content).contains("Jane Hart"));
        String shown = texts(content);
        assertTrue(shown, shown.contains("Parent 1 signature\n") && shown.contains("Tap to sign\n"));
        // The warning stays hidden for a record that is ready to sign.
        assertEquals(View.GONE, sign.findViewById(R.id.activity_leaving_child_sign_text_warning).getVisibility());
        assertNotNull(((ImageView) sign.findViewById(R.id.activity_leaving_child_sign_parent1_sign_button)).getDrawable());

        sign.findViewById(R.id.activity_leaving_child_sign_parent1_sign_button).performClick();
        // The pad must be started for a result, or the sign screen could not learn that signing
        // finished.
        Intent padIntent = shadowOf(sign).getNextStartedActivityForResult().intent;
        assertEquals(MedSignActivity.class.getName(), padIntent.getComponent().getClassName());
        MedSignActivity pad = Robolectric.buildActivity(MedSignActivity.class, padIntent).setup().get();
        View paint = pad.findViewById(R.id.paintView);
        long now = SystemClock.uptimeMillis();
        // A down, move, up sequence from (10,10) to (60,40) draws one line, so the pad has a
        // non-empty picture to save.
        paint.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        paint.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        paint.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 60, 40, 0));
        pad.findViewById(R.id.buttonSave).performClick();
        waitFor(pad::isFinishing);
        // The pad's intent is passed back so the result matches the request the sign screen made.
        shadowOf(sign).receiveResult(padIntent, Activity.RESULT_OK, null);

        JsonObject sent = server.await("signature_save").getAsJsonObject("json");
        assertEquals("21", sent.get("id").getAsString());
        assertEquals("Jane Hart", sent.get("parent_1_name").getAsString());
        // The drawn signature travels in this field and must not be empty.
        assertFalse(sent.get("ctlSignature_data_canvas").getAsString().isEmpty());
    }

    @Test
    public void aRecordSignedByAParentAsksTheAdminToSign() throws Exception {
        // Replaced before the screen is built, so its first load reads the parent-signed record.
        server = TestServer.start("admin_children/parent_signed");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeavingChildSignActivity.class)
                .putExtra(LeavingChildSignActivity.BD_EXTRAS_DEPARTED_CHILD, "21");
        LeavingChildSignActivity sign = Robolectric.buildActivity(LeavingChildSignActivity.class, intent).setup().get();
        waitFor(() -> texts(sign.findViewById(android.R.id.content)).contains("Paul Hart"));
        String admin = texts(sign.findViewById(R.id.activity_leaving_child_sign_text_admin));
        // The admin text puts the child's name and leaving date into one sentence.
        assertTrue(admin, admin.contains("Sign to confirm that Mia Hart leaves the nursery on 20th Dec 2026."));
    }
}
