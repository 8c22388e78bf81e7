/*
 * Tests the parent wellbeing screens, and the progress photo, video and outcome screens opened
 * from a push. The wellbeing path runs from a child card's first frame to the show screen. Each
 * load on that screen carries the child id and an area type, and the tracker switches the area and
 * reloads. The push tests build a PushModel with Gson from push json and pass it under the
 * "babysPushOption" extra. Each screen must then fetch by the ids the push holds, and end its
 * loading dialog even when the fixture answers with failures, incomplete lists or missing media.
 */
package link.parent_side.progress;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import link.TestServer;
import link.babysdays.R;
import link.general.push.PushModel;
import link.parent_side.progress.photo.ProgressParentViewPhoto;
import link.parent_side.progress.video.ProgressParentViewVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * progress|progress (Scottish): the first wellbeing frame of a child's card opens that child's
 * "Safe" outcomes, asked for by chid and type; an outcome with notes opens on a tap with the
 * staff member and the notes; the area's bar opens the tracker, whose Healthy asks for that area.
 */
@RunWith(RobolectricTestRunner.class)
public class ParentWellbeingTest {

    @Test
    public void safeFrameShowsTheChildsOutcomeWithNotes() throws Exception {
        TestServer server = TestServer.start("parent_progress");
        ParentWellbeingActivity activity = Robolectric.buildActivity(ParentWellbeingActivity.class).setup().get();
        LinearLayout cards = activity.findViewById(R.id.layoutForFragmentView);
        waitFor(() -> texts(cards).contains("Mia"));
        // The card shows the first wellbeing label and the age in months that come from the
        // fixture's child.
        assertTrue(texts(cards).contains(activity.getString(R.string.ns_sc_1)));
        assertTrue(texts(cards), texts(cards).contains("45 months"));

        // The request this tap leads to must carry the child id and the type of the first frame.
        cards.findViewById(R.id.frame1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ParentWellbeingShow.class.getName(), next.getComponent().getClassName());

        ParentWellbeingShow show = Robolectric.buildActivity(ParentWellbeingShow.class, next).setup().get();
        JsonObject load = server.await("newprogress");
        assertTrue(load.toString().contains("\"chid\":\"5\""));
        assertTrue(load.toString().contains("\"type\":\"sa\""));
        LinearLayout rows = show.findViewById(R.id.layoutProgress);
        waitFor(() -> texts(rows).contains("Protected from abuse"));

        // The spoiler expands an outcome that has notes, making its panel visible with the staff
        // member and the notes text.
        rows.findViewById(R.id.spoil).performClick();
        View panel = rows.findViewById(R.id.layoutForFragment);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(texts(panel).contains("Jane Smith"));
        assertTrue(texts(panel).contains("Holds the rail"));

        // The header names the first area until the tracker is used to switch.
        assertEquals(show.getString(R.string.wellb_pos_1), ((TextView) show.findViewById(R.id.textProg)).getText().toString());
        show.findViewById(R.id.arrows).performClick();
        View tracker = show.findViewById(R.id.tracker);
        assertEquals(View.VISIBLE, tracker.getVisibility());
        // The tracker's second entry switches the area, and the show screen reloads for the same
        // child with the new type.
        tracker.findViewById(R.id.layoutProg2).performClick();
        // Waiting for the new area's heading means the reload has been answered before its request
        // is read.
        waitFor(() -> texts(rows).contains("Healthy: "));
        String healthy = server.request("newprogress").toString();
        assertTrue(healthy, healthy.contains("\"type\":\"he\"") && healthy.contains("\"chid\":\"5\""));
        assertEquals(show.getString(R.string.wellb_pos_2), ((TextView) show.findViewById(R.id.textProg)).getText().toString());
    }

    @Test
    public void failedChildrenListClosesTheLoadingDialog() throws Exception {
        // This fixture answers the children list with a failure, and the loading dialog must still
        // close.
        TestServer.start("parent_progress/progress_children_failed");
        Robolectric.buildActivity(ParentWellbeingActivity.class).setup();
        // Waiting for a dialog to exist first stops the next wait from passing before loading has
        // even begun.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        waitFor(() -> !loading());
        assertFalse(loading());
    }

    @Test
    public void videoPushWithAnIncompleteChildrenListStopsLoading() throws Exception {
        // The fixture's children list is incomplete. The video screen opened from the push must
        // still close its loading dialog once its fetch by id is answered.
        TestServer server = TestServer.start("parent_progress/progress_children_incomplete");
        openFromPush(ProgressParentViewVideo.class, "adminAddVideoProgress");
        server.await("videos_get_by_id");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        waitFor(() -> !loading());
        assertFalse(loading());
    }

    @Test
    public void photoPushWhosePhotosAreGoneShowsTheChild() throws Exception {
        // The by-id fetch finds no photos here, yet the header must still name the child the push
        // points at.
        TestServer.start("parent_progress/progress_media_gone");
        ProgressParentViewPhoto photos = openFromPush(ProgressParentViewPhoto.class, "adminAddPhotoProgress");
        TextView header = photos.findViewById(R.id.textViewHeader);
        waitFor(() -> header.getText().toString().contains("Mia Lee"));
        assertTrue(header.getText().toString(), header.getText().toString().contains("Mia Lee"));
    }

    @Test
    public void videoPushWhoseVideosAreGoneShowsTheChild() throws Exception {
        TestServer.start("parent_progress/progress_media_gone");
        ProgressParentViewVideo videos = openFromPush(ProgressParentViewVideo.class, "adminAddVideoProgress");
        TextView header = videos.findViewById(R.id.textViewHeader);
        waitFor(() -> header.getText().toString().contains("Mia Lee"));
        assertTrue(header.getText().toString(), header.getText().toString().contains("Mia Lee"));
    }

    @Test
    public void observationPushShowsTheChildsProgressAtItsOutcome() throws Exception {
        TestServer server = TestServer.start("parent_progress/progress_push");
        // The push names a child and one outcome by type, tab and item. The screen must load that
        // type for that child and show the outcome with its observation and staff member.
        PushModel push = new Gson().fromJson("{\"a\": \"adminAddObservation\", \"messageId\": \"3\", \"opt\": {\"chid\": \"5\", \"eyo\": [{\"type\": \"cl\", \"tab\": \"tab2\", \"item\": \"cl_3\"}]}}", PushModel.class);
        ProgressParentShow show = openFromPush(ProgressParentShow.class, push);
        String load = server.await("newprogress").toString();
        assertTrue(load, load.contains("\"chid\":\"5\"") && load.contains("\"type\":\"cl\""));
        View items = show.findViewById(R.id.loadedItems);
        waitFor(() -> texts(items).contains("Mia fetched her coat when asked"));
        assertTrue(texts(show.findViewById(R.id.info_cell_right_avatar)).contains("Mia"));
        assertTrue(texts(items), texts(items).contains("Understands simple questions and instructions"));
        assertTrue(texts(items), texts(items).contains("Jane Smith"));
        // The layout holds exactly one row, the outcome the push pointed at.
        assertEquals(1, ((LinearLayout) items.findViewById(R.id.layout1)).getChildCount());
    }

    /** The screen started as a tap on a photo or video push of that type does, for photos or videos 41 and 42 of child 5. */
    private static <T extends Activity> T openFromPush(Class<T> screen, String type) {
        // Under "opt" the push carries the child id and the list of media ids the screen fetches.
        PushModel push = new Gson().fromJson("{\"a\": \"" + type + "\", \"messageId\": \"3\", \"opt\": {\"chid\": \"5\", \"id_list\": [\"41\", \"42\"]}}", PushModel.class);
        return openFromPush(screen, push);
    }

    /** The screen started as a tap on the push does, with the push as its option. */
    private static <T extends Activity> T openFromPush(Class<T> screen, PushModel push) {
        // The intent names the screen class, as a tap on a notification does, and carries the
        // parsed push under the option key the screens read.
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("babysPushOption", push)).setup().get();
    }

    private static boolean loading() {
        // With no dialog at all this returns false, so a screen that never showed a dialog counts
        // as not loading.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }
}
