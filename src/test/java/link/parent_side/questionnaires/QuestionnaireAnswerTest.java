/*
 * Drives the questionnaire answer screen under Robolectric against a TestServer started with the
 * parent_diary fixtures, then checks both what the screen shows and which JSON requests reach the
 * server. Every test opens the screen through openAnswerScreen, which builds the activity from
 * answerScreen's extras and blocks until the question text is bound, so later steps can rely on a
 * filled list. Answers are entered through type, which focuses, sets and then clears focus on the
 * field. The footer button or the list's Save button then triggers the answer request, which
 * server.await collects for inspection.
 */
package link.parent_side.questionnaires;

import link.TestServer;

import static link.TestServer.find;
import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import link.babysdays.R;
import link.parent_side.questionnaires.answer.QuestionnairesAnswerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * newletters|questionnaires: an incomplete questionnaire opens for answering; saving without a
 * change is refused with the code's message, an answered one is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionnaireAnswerTest {

    /**
     * An unchanged form must produce a refusal dialog and no answer request; only after typing
     * does the footer click post an answer holding the typed text and 701.
     */
    @Test
    public void answerIsSentOnlyOnceSomethingChanged() throws Exception {
        TestServer server = TestServer.start("parent_diary");
        QuestionnairesAnswerActivity activity = openAnswerScreen().get();
        RecyclerView list = activity.recyclerView;
        // The load request must name questionnaire 70, the id put in the intent by answerScreen,
        // so the extra is shown to reach the request.
        JsonObject load = server.request("questionnaire_instance");
        assertTrue(load.toString().contains("\"id\":\"70\""));
        assertTrue(texts(list).contains("Amy"));

        activity.onFooterButtonClick();
        // The message is read from the latest dialog's standard android.R.id.message view, so the
        // refusal has to appear as a dialog with that field.
        String message = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        assertTrue(message.contains("No changes to save"));
        // request gives null here because no answer request was recorded, which shows the refusal
        // stopped the send rather than following it.
        assertNull(server.request("answer"));

        // type clears focus after setting the text, so the edit counts as finished before the next
        // click.
        type(list.findViewById(R.id.quesionnaire_answer_text), "Pasta");
        activity.onFooterButtonClick();
        JsonObject sent = server.await("answer");
        assertTrue(sent.toString().contains("Pasta"));
        assertTrue(sent.toString().contains("701"));
    }

    /**
     * Unlike type, focus stays on the field when Save is tapped, so the answer must be taken from
     * a field that is still focused. The tall screen qualifier gives the RecyclerView room to bind
     * rows further down, such as the one holding Save.
     */
    @Test
    @Config(qualifiers = "w411dp-h2400dp")
    public void theFocusedAnswerIsSentWhenSaveIsTapped() throws Exception {
        TestServer server = TestServer.start("parent_diary");
        RecyclerView list = openAnswerScreen().get().recyclerView;

        EditText answer = list.findViewById(R.id.quesionnaire_answer_text);
        answer.requestFocus();
        answer.setText("Rice and peas");
        // find looks inside the list for the view with id R.id.button whose text is Save.
        find(list, R.id.button, "Save").performClick();
        JsonObject sent = server.await("answer");
        assertTrue(sent.toString(), sent.toString().contains("Rice and peas"));
    }

    /**
     * Recreating the activity must reuse what was already loaded: exactly one load request, the
     * child's name shown once, and the text typed before recreation still in the field and sent
     * afterwards.
     */
    @Test
    public void answersTypedBeforeAndAfterTheScreenIsRecreatedAreSent() throws Exception {
        TestServer server = TestServer.start("parent_diary");
        ActivityController<QuestionnairesAnswerActivity> controller = openAnswerScreen();
        type(controller.get().recyclerView.findViewById(R.id.quesionnaire_answer_text), "Pasta");

        controller.recreate();
        RecyclerView list = controller.get().recyclerView;
        // time for a second load to come back, were one sent
        Thread.sleep(1000);
        waitFor(() -> true);
        // Counts recorded requests whose JSON has task questionnaire_instance; a second load after
        // recreate would make the count 2 and fail.
        assertEquals(1, server.requests().stream().filter(r -> r.toString().contains("\"task\":\"questionnaire_instance\"")).count());
        // indexOf equal to lastIndexOf means the name occurs once, or not at all with both -1; the
        // joined texts serve as the failure message.
        assertEquals(texts(list), texts(list).indexOf("Amy Brown"), texts(list).lastIndexOf("Amy Brown"));
        EditText answer = list.findViewById(R.id.quesionnaire_answer_text);
        // The new activity instance must show the text typed into the old one.
        assertEquals("Pasta", answer.getText().toString());
        type(answer, "Pasta and peas");
        controller.get().onFooterButtonClick();
        assertTrue(server.await("answer").toString().contains("Pasta and peas"));
    }

    /**
     * A process restart is imitated by writing state into a Bundle, destroying the activity, then
     * building a fresh one with setup(saved), so the typed answer can only come back through that
     * Bundle.
     */
    @Test
    public void theAnswerTypedBeforeTheProcessRestartedIsShownAgain() throws Exception {
        TestServer server = TestServer.start("parent_diary");
        ActivityController<QuestionnairesAnswerActivity> controller = openAnswerScreen();
        type(controller.get().recyclerView.findViewById(R.id.quesionnaire_answer_text), "Pasta");
        Bundle saved = new Bundle();
        // pause, stop and then saveInstanceState follow the lifecycle order before a process ends,
        // so saved holds what the activity writes at that point.
        controller.pause().stop().saveInstanceState(saved);
        // the process ends: its presenter goes with it
        controller.get().finish();
        controller.destroy();

        // The same intent makes the restored screen load questionnaire 70 again, while the Bundle
        // given to setup arrives as its saved state.
        QuestionnairesAnswerActivity restarted = Robolectric.buildActivity(QuestionnairesAnswerActivity.class, answerScreen()).setup(saved).get();
        waitFor(() -> restarted.recyclerView.findViewById(R.id.quesionnaire_answer_text) != null);
        EditText answer = restarted.recyclerView.findViewById(R.id.quesionnaire_answer_text);
        assertEquals("Pasta", answer.getText().toString());
        restarted.onFooterButtonClick();
        assertTrue(server.await("answer").toString().contains("Pasta"));
    }

    /** The answer screen's intent for questionnaire 70 of child 4. */
    private static Intent answerScreen() {
        return new Intent().putExtra("extrasQuestionnaireId", 70L).putExtra("extrasQuestionnaireChildId", 4L);
    }

    /** Opens the answer screen and waits for its question. */
    private static ActivityController<QuestionnairesAnswerActivity> openAnswerScreen() throws InterruptedException {
        // setup runs the activity through create, start and resume, which starts the load; the
        // wait then holds until the question row is bound.
        ActivityController<QuestionnairesAnswerActivity> controller = Robolectric.buildActivity(QuestionnairesAnswerActivity.class, answerScreen()).setup();
        waitFor(() -> texts(controller.get().recyclerView).contains("What does your child like to eat?"));
        return controller;
    }

    /** Types the text into the answer and leaves it, as a parent going on to the next does. */
    private static void type(EditText answer, String text) {
        answer.requestFocus();
        answer.setText(text);
        // Clearing focus after setText is what separates this helper from the still-focused case
        // in theFocusedAnswerIsSentWhenSaveIsTapped.
        answer.clearFocus();
    }
}
