/*
 * Tests, run under Robolectric against a TestServer started with a named fixture set, that the
 * parent observation list opens the add form for a chosen child, and that the form refuses, posts
 * and recovers as it should. Each test builds the list activity and waits for its cards to fill
 * from the server. It then clicks a card's button and builds the next activity from the intent
 * Robolectric recorded, because started activities are only recorded and never launched. The last
 * test checks that recreating the list rebuilds its rows rather than adding to the old ones.
 */
package link.parent_side.observe_new;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;

import link.TestServer;
import link.babysdays.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * progress|observations (new): Add on a child's card opens the observation form for that child;
 * a row without text is refused with the code's message, a written one is posted for the child.
 */
@RunWith(RobolectricTestRunner.class)
public class ObserveParentAddTest {

    @Test
    public void addSendsTheObservationOfTheChild() throws Exception {
        // The server must be up before the activity is built, because the activity asks for its
        // children during setup.
        TestServer server = TestServer.start("parent_progress");
        ObserveParentViewActivity activity = Robolectric.buildActivity(ObserveParentViewActivity.class).setup().get();
        waitFor(() -> texts(activity.findViewById(R.id.layoutForFragmentView)).contains("Anna"));

        TestServer.find(activity.findViewById(R.id.layoutForFragmentView), R.id.observe_parent_view_item_card, "Anna")
                .findViewById(R.id.tvab_btn1).performClick();
        // Building the form from this recorded intent gives it the same extras the card put in.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ObserveParentAdd.class.getName(), next.getComponent().getClassName());

        ObserveParentAdd add = Robolectric.buildActivity(ObserveParentAdd.class, next).setup().get();
        // Saving with the text field empty must show the dialog message. The null request proves
        // that no save went out.
        add.findViewById(R.id.button).performClick();
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()
                .contains("Please fill in all fields"));
        assertNull(server.request("save_observations"));

        ((EditText) add.findViewById(R.id.layoutGeneral).findViewById(R.id.childEditName4)).setText("Shared the blocks");
        add.findViewById(R.id.button).performClick();
        JsonObject sent = server.await("save_observations");
        String body = sent.toString();
        assertTrue(body, body.contains("Shared the blocks"));
        // This is the id the fixture gives the chosen card, so the child travels from the card,
        // through the intent, into the post.
        assertTrue(body, body.contains("childId") && body.contains("12"));
    }

    @Test
    public void failedSaveClosesTheLoadingDialog() throws Exception {
        TestServer.start("parent_progress");
        ObserveParentViewActivity activity = Robolectric.buildActivity(ObserveParentViewActivity.class).setup().get();
        waitFor(() -> texts(activity.findViewById(R.id.layoutForFragmentView)).contains("Anna"));
        TestServer.find(activity.findViewById(R.id.layoutForFragmentView), R.id.observe_parent_view_item_card, "Anna")
                .findViewById(R.id.tvab_btn1).performClick();
        ObserveParentAdd add = Robolectric.buildActivity(ObserveParentAdd.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.layoutGeneral).findViewById(R.id.childEditName4)).setText("Shared the blocks");

        // Restarting the server with the failing fixture after the form is open makes only the
        // save fail, while the child list before it loaded normally.
        TestServer server = TestServer.start("parent_progress/failing");
        add.findViewById(R.id.button).performClick();
        server.await("save_observations");
        // The latest dialog is taken after the save request arrives, so it is the loading dialog
        // the save opened. It must close, and the server error text must appear.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        assertFalse(loading.isShowing());
        waitFor(() -> texts(add.getWindow().getDecorView()).contains(add.getString(R.string.coreui_server_error)));
        assertTrue(texts(add.getWindow().getDecorView()).contains(add.getString(R.string.coreui_server_error)));
    }

    @Test
    public void recreatedListShowsEachChildOnce() throws Exception {
        TestServer.start("parent_progress");
        ActivityController<ObserveParentViewActivity> controller = Robolectric.buildActivity(ObserveParentViewActivity.class).setup();
        waitFor(() -> texts(controller.get().findViewById(R.id.layoutForFragmentView)).contains("Anna"));

        // A fresh server lets the recreated activity's children request be awaited on its own.
        TestServer server = TestServer.start("parent_progress");
        controller.recreate();
        server.await("children");
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        // The fixture's children must come out as exactly two rows. A higher count would mean the
        // rows from before recreation were kept and the reloaded ones added to them.
        assertEquals(2, ((LinearLayout) controller.get().findViewById(R.id.layoutForFragmentView)).getChildCount());
    }
}
