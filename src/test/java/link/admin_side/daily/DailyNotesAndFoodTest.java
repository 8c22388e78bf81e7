/*
 * Walks the daily notes and food menu screens the way a user would. open() builds a screen with
 * setup() and records its controller, and next() opens whichever screen the previous one last
 * started. Overview, note list and comment screen therefore chain through the real intents and
 * their extras. Every test runs against the "admin_daily/notes" fixture set started in @Before,
 * after TotalApp's static OptionsAdmin is replaced. Assertions read the rendered text through
 * texts() or the request bodies the TestServer records.
 */
package link.admin_side.daily;

import link.TestServer;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import link.admin_side.daily.daily_notes.comment.DailyNotesViewCommentActivity;
import link.admin_side.daily.daily_notes.manage.DailyNotesManageActivity;
import link.admin_side.daily.daily_notes.overview.DailyNotesOverviewActivity;
import link.admin_side.daily.daily_notes.view.DailyNotesViewActivity;
import link.admin_side.daily.foodmenus.manage.DailyFoodManageActivity;
import link.admin_side.daily.foodmenus.overview.DailyFoodOverviewActivity;
import link.admin_side.daily.foodmenus.view.DailyFoodViewActivity;
import link.admin_side.manage.diaryhelpers.overview.HelpersOverviewActivity;
import link.admin_side.staff.administartors.OptionsAdmin;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.ui.view.ChildSelectorView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A child's daily notes opened from the overview, a note's comments with a new one sent, a new
 * note written for a child, and a week's food menu opened from the food menus overview.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class DailyNotesAndFoodTest {

    /**
     * Always started in start(), so stop() stops it without a null check.
     */
    private TestServer server;

    @Before
    public void start() throws Exception {
        TotalApp.optionsAdmin = new OptionsAdmin();
        TotalApp.optionsAdmin.setChildren(new ArrayList<>(Collections.singletonList("included")));
        server = TestServer.start("admin_daily/notes");
    }

    /** The screens opened, destroyed after each test so that their receivers do not hear the next one. */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void stop() throws Exception {
        // Newest screen first, then the server, so no screen is still alive once its server is
        // gone.
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).pause().stop().destroy();
        server.stop();
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /**
     * The intent the screen from last started, with all its extras, builds the new screen, and it
     * is taken off the queue so the next call sees a later one.
     */
    private <T extends Activity> T next(Activity from, Class<T> screen) {
        return open(screen, shadowOf(from).getNextStartedActivity());
    }

    @Test
    public void childNotesOpenFromTheOverviewAndANoteShowsItsComments() throws Exception {
        DailyNotesOverviewActivity overview = open(DailyNotesOverviewActivity.class, new Intent());
        // Card 2 of the overview only exists once the overview's answer has arrived, hence the
        // poll before its first button is clicked.
        waitFor(() -> overview.findViewById(R.id.daily_overview_item_2_card) != null);
        overview.findViewById(R.id.daily_overview_item_2_card).findViewById(R.id.tvab_btn1).performClick();
        DailyNotesViewActivity notes = next(overview, DailyNotesViewActivity.class);
        View content = notes.findViewById(android.R.id.content);
        waitFor(() -> texts(content).contains("Lunch Time"));
        // Opening the child's notes must ask "get_notes_by_date" for child 11 and month 12.
        String asked = server.request("get_notes_by_date").toString();
        assertTrue(asked, asked.contains("\"child_id\":\"11\"") && asked.contains("\"month\":\"12\""));

        // The first note card's first button opens its comments, for note 51 fetched by
        // "get_note_by_id".
        notes.findViewById(R.id.daily_view_item_card).findViewById(R.id.tvab_btn1).performClick();
        DailyNotesViewCommentActivity comments = next(notes, DailyNotesViewCommentActivity.class);
        View shown = comments.findViewById(android.R.id.content);
        waitFor(() -> texts(shown).contains("Thank you!"));
        assertTrue(texts(shown).contains("Ate all her lunch"));
        assertTrue(server.request("get_note_by_id").toString().contains("\"id\":\"51\""));

        ((EditText) comments.findViewById(R.id.edtField)).setText("Lovely to hear");
        comments.findViewById(R.id.btnSend).performClick();
        // The sent comment names the note it belongs to and the child the note was opened for, 51
        // and 11, alongside the typed text.
        String sent = server.await("add_comment_note").toString();
        assertTrue(sent, sent.contains("\"note_id\":\"51\"") && sent.contains("\"comment\":\"Lovely to hear\"")
                && sent.contains("\"child_id\":\"11\""));
    }

    @Test
    public void deletingAFoundNoteRemovesThatNote() throws Exception {
        DailyNotesOverviewActivity overview = open(DailyNotesOverviewActivity.class, new Intent());
        waitFor(() -> overview.findViewById(R.id.daily_overview_item_2_card) != null);
        overview.findViewById(R.id.daily_overview_item_2_card).findViewById(R.id.tvab_btn1).performClick();
        DailyNotesViewActivity notes = next(overview, DailyNotesViewActivity.class);
        View content = notes.findViewById(android.R.id.content);
        // Both notes must be shown before searching, or the filtering below would prove nothing.
        waitFor(() -> texts(content).contains("Lunch Time") && texts(content).contains("Nap Time"));

        ((EditText) notes.findViewById(R.id.base_flexible_header_edittext_search)).setText("nap");
        // Advances main-looper time by 400 ms so the search filter, expected to run within that
        // delay, is applied; "nap" matches "Nap Time" regardless of case and hides Lunch Time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(texts(content).contains("Lunch Time"));
        // With the filter on, the only card left is Nap Time, so its delete button and the
        // confirming positive button must remove note 52.
        notes.findViewById(R.id.daily_view_item_card).findViewById(R.id.tvab_btn3).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String sent = server.await("note_delete").toString();
        assertTrue(sent, sent.contains("\"id\":\"52\""));
        waitFor(() -> !texts(content).contains("Nap Time"));
        assertFalse(texts(content).contains("Nap Time"));

        ((EditText) notes.findViewById(R.id.base_flexible_header_edittext_search)).setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Clearing the search brings back the full list: Lunch Time returns while Nap Time stays
        // gone, so the delete removed the note from the unfiltered list and not just from the
        // filtered view.
        assertTrue(texts(content).contains("Lunch Time"));
        assertFalse(texts(content).contains("Nap Time"));
    }

    @Test
    public void newNoteNeedsItsTextAndChildThenIsSentPending() throws Exception {
        DailyNotesOverviewActivity overview = open(DailyNotesOverviewActivity.class, new Intent());
        waitFor(() -> texts(overview.findViewById(android.R.id.content)).contains("Trip to the park"));
        overview.findViewById(R.id.base_flexible_header_button_add).performClick();
        DailyNotesManageActivity add = next(overview, DailyNotesManageActivity.class);
        // The form opens with an "All notes" row offering "Mark all as pending" and a "Pending"
        // row, each a whole line of the text.
        String form = texts(add.findViewById(android.R.id.content));
        assertTrue(form, form.contains("All notes\nMark all as pending\n") && form.contains("Pending\n"));

        // Saving the empty form gives one alert naming both the text and the children missing for
        // note 1.
        add.findViewById(R.id.button).performClick();
        String error = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        assertTrue(error, error.contains("Text of note 1") && error.contains("Children of note 1"));
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) add.findViewById(R.id.etNote)).setText("Planted seeds");
        // The children picked in the selector, as its answer hands them to the view.
        ArrayList<String> ids = new ArrayList<>(Collections.singletonList("11"));
        // Ids and names go as two parallel string lists, index 0 of each describing the same
        // child, Mia Hart with id 11.
        ArrayList<String> names = new ArrayList<>(Collections.singletonList("Mia Hart"));
        ((ChildSelectorView) add.findViewById(R.id.childSelector)).onReceive(add, new Intent()
                .putStringArrayListExtra("selectedChildren", ids).putStringArrayListExtra("selectedChildrenNames", names));
        add.findViewById(R.id.button).performClick();
        String sent = server.await("pending_note").toString();
        // With text and child set, the note goes out as "pending_note" with the children as a JSON
        // array and "pending" as "0", pending having been left as the form opened.
        assertTrue(sent, sent.contains("\"note\":\"Planted seeds\"") && sent.contains("\"children\":[\"11\"]") && sent.contains("\"pending\":\"0\""));
    }

    @Test
    public void weekMenuOpensFromTheOverviewWithItsMeals() throws Exception {
        DailyFoodOverviewActivity overview = open(DailyFoodOverviewActivity.class, new Intent());
        waitFor(() -> overview.findViewById(R.id.food_overview_main_item_card) != null);
        // The week row opens its menus.
        ((View) overview.findViewById(R.id.food_overview_main_item_card).getParent()).performClick();
        // Sub cards for the week's menus exist only after the week row has been clicked open.
        waitFor(() -> overview.findViewById(R.id.food_overview_sub_item_card) != null);
        overview.findViewById(R.id.food_overview_sub_item_card).findViewById(R.id.tvab_btn1).performClick();
        DailyFoodViewActivity menu = next(overview, DailyFoodViewActivity.class);
        View content = menu.findViewById(android.R.id.content);
        waitFor(() -> texts(content).contains("Fish pie"));
        // Opening the menu must request "view" for menu id 61; the screen then shows its name,
        // month, meals, the child Mia Hart and the meal names such as Lunch.
        assertTrue(server.request("view").toString().contains("\"id\":\"61\""));
        String texts = texts(content);
        assertTrue(texts, texts.contains("Winter Menu") && texts.contains("December 2026")
                && texts.contains("Porridge 1") && texts.contains("Mia Hart") && texts.contains("Lunch"));
    }

    @Test
    public void headerButtonOpensTheDiaryHelpersItNames() throws Exception {
        DailyFoodOverviewActivity overview = open(DailyFoodOverviewActivity.class, new Intent());
        TextView button = overview.findViewById(R.id.base_flexible_header_button_add);
        // On this screen the header's add button reads "Diary helpers" and starts
        // HelpersOverviewActivity.
        assertEquals("Diary helpers", button.getText().toString());
        button.performClick();
        assertEquals(HelpersOverviewActivity.class.getName(), shadowOf(overview).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newWeekMenuNamesItsMeals() throws Exception {
        DailyFoodOverviewActivity overview = open(DailyFoodOverviewActivity.class, new Intent());
        waitFor(() -> overview.findViewById(R.id.food_overview_main_item_card) != null);
        // The week card's first button starts DailyFoodManageActivity for that week.
        overview.findViewById(R.id.food_overview_main_item_card).findViewById(R.id.tvab_btn1).performClick();
        DailyFoodManageActivity add = next(overview, DailyFoodManageActivity.class);
        String shown = texts(add.findViewById(android.R.id.content));
        // The trailing newline in each check makes it match a whole label such as "Lunch" rather
        // than the start of a longer text.
        assertTrue(shown, shown.contains("Children\n") && shown.contains("Breakfast\n") && shown.contains("Morning snack\n")
                && shown.contains("Lunch\n") && shown.contains("Afternoon snack\n") && shown.contains("Dinner\n"));
    }
}
