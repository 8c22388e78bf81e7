/*
 * Walks the view side of a completed questionnaire. The first test goes from the sign row in
 * QuestionnairesViewActivity to MedSignActivity, draws one stroke, saves, and hands the result
 * back so the sign request can be checked; the second only reads how a stored signature is shown.
 * Results between the two activities are passed by hand with getNextStartedActivity and
 * receiveResult, because Robolectric does not launch or route results between separately built
 * activities.
 */
package link.parent_side.questionnaires;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import link.TestServer;
import link.admin_side.medical.overview.view.add_med.MedSignActivity;
import link.babysdays.R;
import link.parent_side.questionnaires.view.QuestionnairesViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * newletters|questionnaires: a completed, unsigned questionnaire offers signing; the signer's name
 * and the signature drawn on the pad are sent to the sign endpoint.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionnaireSignTest {

    /**
     * The signer's name typed into the row, the questionnaire id 80 and the drawn image must all
     * be in the single sign request.
     */
    @Test
    public void signatureIsSentWithTheSignersName() throws Exception {
        TestServer server = TestServer.start("parent_diary/sign");
        Intent intent = new Intent().putExtra("extrasQuestionnaireId", 80L).putExtra("extrasQuestionnaireChildId", 4L);
        QuestionnairesViewActivity activity = Robolectric.buildActivity(QuestionnairesViewActivity.class, intent).setup().get();
        RecyclerView list = activity.recyclerView;
        waitFor(() -> texts(list).contains("Amy"));
        // Scrolls to the last adapter position because a RecyclerView only binds rows that are on
        // screen, and the sign row is waited for after the scroll.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> list.findViewById(R.id.quesionnaire_sign_view) != null);

        ((EditText) list.findViewById(R.id.quesionnaire_full_name_edt)).setText("Jo Brown");
        // Clicking the sign view only queues MedSignActivity; nothing is sent to the server yet.
        list.findViewById(R.id.quesionnaire_sign_view).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MedSignActivity.class.getName(), next.getComponent().getClassName());

        MedSignActivity pad = Robolectric.buildActivity(MedSignActivity.class, next).setup().get();
        View paint = pad.findViewById(R.id.paintView);
        long t = SystemClock.uptimeMillis();
        // Three events sharing one down time form a single stroke from (60,60) to (120,90), 10 ms
        // and 20 ms after the press, giving the pad something to save.
        paint.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 60, 60, 0));
        paint.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 120, 90, 0));
        paint.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 120, 90, 0));
        pad.findViewById(R.id.buttonSave).performClick();
        // Saving must finish the pad with RESULT_OK before that result is handed back to the view
        // screen.
        waitFor(pad::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());

        // No data intent is passed, so the view screen has to obtain the signature without it
        // before sending the sign request.
        shadowOf(activity).receiveResult(next, Activity.RESULT_OK, null);
        JsonObject sent = server.await("sign");
        assertTrue(sent.toString().contains("Jo Brown"));
        assertTrue(sent.toString().contains("80"));
        // The body must carry the signature's image data, recognised by its iVBOR prefix.
        assertTrue(sent.toString().contains("iVBOR"));
    }

    /**
     * The signed fixture holds a stored signature whose time must show as 15:15, in 24-hour form,
     * followed by the signer's name.
     */
    @Test
    public void signaturesShowTheirAfternoonTime() throws Exception {
        TestServer.start("parent_diary/signed");
        Intent intent = new Intent().putExtra("extrasQuestionnaireId", 81L).putExtra("extrasQuestionnaireChildId", 4L);
        QuestionnairesViewActivity activity = Robolectric.buildActivity(QuestionnairesViewActivity.class, intent).setup().get();
        RecyclerView list = activity.recyclerView;
        waitFor(() -> texts(list).contains("Amy"));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> texts(list).contains("by Tom Lee"));
        // The joined texts are passed as the failure message so a wrong time format is visible in
        // the report.
        assertTrue(texts(list), texts(list).contains("at 15:15 by Tom Lee"));
    }
}
