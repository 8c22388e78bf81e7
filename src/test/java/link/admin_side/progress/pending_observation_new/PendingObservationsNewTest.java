/*
 * Robolectric tests of the newer pending-observations screens, answered by a TestServer that is
 * started on a fixture set before every test. The overview and the tablet menu section each list
 * the users who have pending observations. The manage screen loads one user's observations, adds
 * entries, hands photos to the added-photos screen and takes back its edits, refuses an empty
 * text, and sends saves and notes. One test runs the photo upload task directly and reads the map
 * it broadcasts. TotalApp.optionsAdmin is static, so each manage test sets it before building the
 * activity.
 */
package link.admin_side.progress.pending_observation_new;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import link.TestServer;
import link.admin_side.progress.ProgressConstants;
import link.admin_side.progress.pending_observation_new.data.PendingUserModel;
import link.admin_side.progress.pending_observation_new.manage.PendingObservationManageActivity;
import link.admin_side.progress.pending_observation_new.manage.PendingPhotoUploadTask;
import link.admin_side.progress.pending_observation_new.overview.PendingObservationOverviewActivity;
import link.admin_side.staff.administartors.OptionsAdmin;
import link.general.TotalApp;
import link.general.managers.photomanager.models.PhotoAddedModel;
import link.general.managers.photomanager.models.PhotoPersonModel;
import link.general.managers.photomanager.ui.PhotoAddedActivity;
import link.general.progress_aol.models.AOLObject;
import link.babysdays.R;
import android.widget.EditText;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Pending observations (new): the overview lists only the users who have some waiting, and the
 * manage screen loads one user's observations.
 */
@RunWith(RobolectricTestRunner.class)
public class PendingObservationsNewTest {

    /**
     * Set up before every test; helpers read the requests it recorded.
     */
    private TestServer server;

    @Before
    public void start() throws Exception {
        server = TestServer.start("admin_progress/pending");
    }

    @Test
    public void overviewListsUsersWithPendingObservationsOnly() throws Exception {
        // setup() takes the activity through create, start and resume, which starts the load of
        // users.
        Activity activity = Robolectric.buildActivity(PendingObservationOverviewActivity.class).setup().get();
        View content = activity.findViewById(android.R.id.content);
        waitFor(() -> texts(content).contains("Anna"));
        // The labels and values must appear as consecutive lines in this order for Anna Baker.
        assertTrue(texts(content), texts(content).contains("First name\nAnna\nLast name\nBaker"));
        // Cole is in the fixtures but must not be listed.
        assertFalse(texts(content).contains("Cole"));
        // Confirms that the list came from the users request.
        assertTrue(server.request("users") != null);
    }

    @Test
    public void theTabletMenuSectionListsUsersWithPendingObservations() throws Exception {
        ArrayList<link.admin_side.mainmenu.model.AdminMainMenuItem> items = new ArrayList<>();
        // A single menu entry whose key "progress|pending" is also passed as the selected item, so
        // the section opens straight on the pending observations.
        items.add(new link.admin_side.mainmenu.model.AdminMainMenuItem("progress|pending", android.R.drawable.ic_menu_agenda, "Pending observations", null));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), link.admin_side.mainmenu.MenuSectionActivity.class)
                .putParcelableArrayListExtra(link.admin_side.mainmenu.MenuSectionActivity.EXTRAS_KEY_MENU_ITEMS, items)
                .putExtra(link.admin_side.mainmenu.MenuSectionActivity.EXTRAS_KEY_SELECTED_MENU_ITEM, "progress|pending");
        Activity activity = Robolectric.buildActivity(link.admin_side.mainmenu.MenuSectionActivity.class, intent).setup().get();
        View content = activity.findViewById(android.R.id.content);
        waitFor(() -> texts(content).contains("Anna"));
        assertTrue(texts(content), texts(content).contains("First name\nAnna\nLast name\nBaker"));
        assertFalse(texts(content).contains("Cole"));
    }

    @Test
    public void manageLoadsTheUsersObservations() throws Exception {
        TotalApp.optionsAdmin = new OptionsAdmin(); // a signed-in staff member's options (login answer)
        // The user the screen is opened for; its id "12" is the same as the PROGRESS_CHILD_ID
        // extra.
        PendingUserModel user = new Gson().fromJson(
                "{\"id\":\"12\",\"firstName\":\"Anna\",\"lastName\":\"Baker\"}", PendingUserModel.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PendingObservationManageActivity.class)
                .putExtra(ProgressConstants.PROGRESS_CHILD_ID, "12")
                .putExtra(PendingObservationManageActivity.PROGRESS_CHILD, user)
                .putExtra("isView", true).putExtra("userName", "Anna Baker");
        Activity activity = Robolectric.buildActivity(PendingObservationManageActivity.class, intent).setup().get();
        View content = activity.findViewById(android.R.id.content);
        waitFor(() -> texts(content).contains("Built a tower of six bricks"));
        assertTrue(texts(content), texts(content).contains("Built a tower of six bricks"));
        // The load request's json carries the user id taken from the extras.
        assertEquals("12", server.request("user_pending_observations").getAsJsonObject("json").get("user_id").getAsString());
    }

    @Test
    public void aNewEntryAfterTheLoadedOnesOpensItsPhotos() throws Exception {
        TotalApp.optionsAdmin = new OptionsAdmin();
        PendingUserModel user = new Gson().fromJson(
                "{\"id\":\"12\",\"firstName\":\"Anna\",\"lastName\":\"Baker\"}", PendingUserModel.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PendingObservationManageActivity.class)
                .putExtra(ProgressConstants.PROGRESS_CHILD_ID, "12")
                .putExtra(PendingObservationManageActivity.PROGRESS_CHILD, user)
                .putExtra("isView", false).putExtra("userName", "Anna Baker");
        PendingObservationManageActivity activity = Robolectric.buildActivity(PendingObservationManageActivity.class, intent).setup().get();
        View content = activity.findViewById(android.R.id.content);
        waitFor(() -> texts(content).contains("Built a tower of six bricks"));
        activity.findViewById(R.id.btnAddObservation).performClick(); // a second entry, after the loaded one
        android.view.ViewGroup entries = activity.findViewById(R.id.layContent);
        // One loaded observation plus the one just added makes two entries.
        assertEquals(2, entries.getChildCount());
        link.general.ui.view.PhotoSelectView photos = entries.getChildAt(1).findViewById(R.id.photoSelector);
        // Asks for the existing photos of the added entry by its photo selector's uuid, which
        // should start the added-photos screen.
        activity.checkRemoteExistingPhoto(null, photos.getUuid()); // its photo sheet's "existing photos"
        assertEquals(link.general.managers.photomanager.ui.PhotoAddedActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theLoadedPhotosKeepTheirAreasOnTheAddedPhotosScreenAndComeBackEdited() throws Exception {
        // The returned server is not kept; this test reads no requests and only needs answers from
        // the pending_photos fixtures.
        TestServer.start("admin_progress/pending_photos"); // the observation has two photos, each duplicated to an area
        TotalApp.optionsAdmin = new OptionsAdmin();
        PendingUserModel user = new Gson().fromJson(
                "{\"id\":\"12\",\"firstName\":\"Anna\",\"lastName\":\"Baker\"}", PendingUserModel.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PendingObservationManageActivity.class)
                .putExtra(ProgressConstants.PROGRESS_CHILD_ID, "12")
                .putExtra(PendingObservationManageActivity.PROGRESS_CHILD, user)
                .putExtra("isView", false).putExtra("userName", "Anna Baker");
        PendingObservationManageActivity activity = Robolectric.buildActivity(PendingObservationManageActivity.class, intent).setup().get();
        View content = activity.findViewById(android.R.id.content);
        waitFor(() -> texts(content).contains("Built a tower of six bricks"));
        // Child 0 is the loaded observation, the one whose photos come from the fixtures.
        link.general.ui.view.PhotoSelectView photos = ((android.view.ViewGroup) activity.findViewById(R.id.layContent))
                .getChildAt(0).findViewById(R.id.photoSelector);
        activity.checkRemoteExistingPhoto(null, photos.getUuid()); // its photo sheet's "existing photos"

        // The screen gets the intent from another process, as on a device: through a parcel.
        Intent sent = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        // Writing the intent to a parcel and reading it back makes every PhotoAddedModel, with its
        // duplicate models, go through its Parcelable code, as it would across processes.
        android.os.Parcel parcel = android.os.Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The unparcelled extras need a class loader that can find PhotoAddedModel, or reading the
        // list would fail.
        received.setExtrasClassLoader(PhotoAddedModel.class.getClassLoader());
        ArrayList<PhotoAddedModel> models = received.getParcelableArrayListExtra("notify_PhotoAdded_View");
        assertEquals(2, models.size());
        assertEquals("Tower one", models.get(0).getTitle());
        // The first photo's first duplicate has type "pd" and the second photo's has "cl", so each
        // photo keeps its own area.
        assertEquals("pd", models.get(0).getDuplicateModels().get(0).getType());
        assertEquals("cl", models.get(1).getDuplicateModels().get(0).getType());

        // The added-photos screen is built from the received intent, so it sees only what survived
        // the parcel.
        PhotoAddedActivity added = Robolectric.buildActivity(PhotoAddedActivity.class, received).setup().get();
        android.widget.LinearLayout rows = added.findViewById(R.id.contentLayoutPhoto);
        assertEquals(2, rows.getChildCount());
        EditText title = rows.getChildAt(0).findViewById(R.id.edtTitle);
        assertEquals("Tower one", title.getText().toString());
        // Only the first title is changed; the second must come back untouched.
        title.setText("Tower of six");
        added.onBackPressed();
        // Running the main looper delivers the back result to the manage screen before its photos
        // are read.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // The photo selector's tag holds the list the added-photos screen returned.
        java.util.List<PhotoAddedModel> back = (java.util.List<PhotoAddedModel>) photos.getTag();
        assertEquals("Tower of six", back.get(0).getTitle());
        assertEquals("Tower two", back.get(1).getTitle());
    }

    @Test
    public void theAddedPhotosScreenShowsTheChildItIsOpenedFor() throws Exception {
        PhotoPersonModel child = new Gson().fromJson(
                "{\"firstName\":\"Mia\",\"birthday\":\"2024-01-15\",\"roomTitle\":\"Babies\",\"image\":\"mia.jpg\"}", PhotoPersonModel.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoAddedActivity.class)
                .putExtra("baby", child)
                .putParcelableArrayListExtra("notify_PhotoAdded_View", new ArrayList<PhotoAddedModel>());
        PhotoAddedActivity added = Robolectric.buildActivity(PhotoAddedActivity.class, intent).setup().get();
        View card = added.findViewById(R.id.activity_photo_added_card);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertTrue(texts(card), texts(card).contains("Babies"));
        assertTrue(texts(card), texts(card).contains("Mia"));
        // The avatar loads asynchronously, so the test waits for the request for the image path.
        waitFor(() -> avatarAsked("/mia.jpg"));
        assertTrue(avatarAsked("/mia.jpg")); // the child's photo, from the nursery's server
    }

    /**
     * True once any recorded request has exactly this path. An exception, such as a request with
     * no path field, ends the search and returns false, so the caller's wait keeps polling.
     */
    private boolean avatarAsked(String path) {
        try {
            for (JsonObject r : server.requests()) {
                if (path.equals(r.get("path").getAsString())) return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    @Test
    public void progressObservationRefusesAnEmptyTextThenSavesWithTheChildAndArea() throws Exception {
        OptionsAdmin options = new OptionsAdmin(); // observations neither forced nor pending: the box is free
        // An empty progress list, to go with the comment above that nothing is forced.
        options.setProgress(new ArrayList<>());
        TotalApp.optionsAdmin = options;
        AOLObject aol = new AOLObject();
        aol.setStageKey("eyfs");
        aol.setTypeKey("cl");
        aol.setTabKey("tab1");
        aol.setGroupKey("cl_group");
        aol.setDividerKey("cl_div");
        // cl_1 is the item key that the saved observation must carry.
        aol.setItemKey("cl_1");
        aol.setChildId("12");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PendingObservationManageActivity.class)
                .putExtra(ProgressConstants.PROGRESS_CHILD_ID, "12").putExtra("isFromProgressManage", true)
                .putExtra("isView", false).putExtra(ProgressConstants.USER_NAME, "Anna Baker")
                .putExtra(ProgressConstants.PROGRESS_AOL_OBJECT, aol);
        Activity activity = Robolectric.buildActivity(PendingObservationManageActivity.class, intent).setup().get();
        View content = activity.findViewById(android.R.id.content);
        waitFor(() -> texts(content).contains("Built a tower of six bricks"));
        assertTrue(texts(content), texts(content).contains("Listens to others one to one or in small groups")); // the area row's outcome
        // The count view wraps the EditText that holds the observation.
        EditText text = ((link.general.ui.EditTextBigCountView) activity.findViewById(R.id.pend_observ_manage_item_edt)).getEditTextView();

        text.setText("");
        ((android.widget.CheckBox) activity.findViewById(R.id.cbPending)).setChecked(false); // not pending: the fields are required
        // With an empty text and Pending unchecked, Save should stop at the alert.
        activity.findViewById(R.id.btnSaveAll).performClick();
        View decor = activity.getWindow().getDecorView();
        waitFor(() -> dialogTexts().contains(activity.getString(R.string.progress_pending_manage_obs_empty)));
        assertTrue(dialogTexts(), dialogTexts().contains(activity.getString(R.string.progress_pending_manage_obs_empty)));
        // No save request may have been sent while the text was empty.
        assertTrue(server.request("save_observations") == null);

        text.setText("Built a tower of eight bricks");
        // The same screen, now with text, must send the save.
        activity.findViewById(R.id.btnSaveAll).performClick();
        server.await("save_observations");
        String sent = server.request("save_observations").get("json").toString();
        // The json must hold both the new text and the area item key.
        assertTrue(sent, sent.contains("Built a tower of eight bricks") && sent.contains("cl_1"));
    }

    @Test
    public void aQuickObservationOfTheNoteTypeIsSentAsANote() throws Exception {
        TotalApp.optionsAdmin = new OptionsAdmin();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PendingObservationManageActivity.class)
                .putExtra(PendingObservationManageActivity.IS_QUICK, true);
        Activity activity = Robolectric.buildActivity(PendingObservationManageActivity.class, intent).setup().get();
        EditText type = activity.findViewById(R.id.edtObservation);
        // A quick entry starts with the type Observation.
        assertEquals("Observation", type.getText().toString());
        type.performClick(); // the type list: Observation, Note, Wow
        // Position 1 in the type list picks Note.
        findList(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, 1, 1);
        assertEquals("Note", type.getText().toString());
        ((android.widget.CheckBox) activity.findViewById(R.id.cbPending)).setChecked(true);
        ((link.general.ui.EditTextBigCountView) activity.findViewById(R.id.pend_observ_manage_item_edt)).getEditTextView().setText("Asked for a plaster");
        activity.findViewById(R.id.btnSaveAll).performClick();
        // The first element of the json array is the entry that was just saved.
        JsonObject sent = server.await("save_observations").getAsJsonArray("json").get(0).getAsJsonObject();
        assertEquals("note", sent.get("type").getAsString());
        assertTrue(sent.get("isNote").getAsBoolean());
    }

    @Test
    public void aPhotoThatFailsToUploadLeavesTheCallerAnEmptyMap() throws Exception {
        // two entries as the save collects them: the first without new photos, the second with one; no upload answer
        PhotoAddedModel photo = new PhotoAddedModel();
        photo.setTitle("Cress shoots");
        photo.setDate("11.03.2026");
        photo.setImagePathLocal("/no/such/photo.jpg");
        HashMap<String, List<PhotoAddedModel>> photos = new HashMap<>();
        // The first key has no new photos and the second has one, matching the comment above.
        photos.put("31", new ArrayList<>());
        photos.put("32", Collections.singletonList(photo));
        // A one-element array lets the anonymous receiver store the map, because a local variable
        // it captures cannot be reassigned.
        Map<?, ?>[] received = new Map[1];
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // The task broadcasts the received ids as a serializable map under
                        // PHOTOS_RECEIVED_IDS.
                        received[0] = (Map<?, ?>) intent.getSerializableExtra(PendingPhotoUploadTask.PHOTOS_RECEIVED_IDS);
                    }
                }, new IntentFilter(PendingPhotoUploadTask.PENDING_PHOTOS_RECEIVED));
        // The task runs on its own; no activity is involved.
        new PendingPhotoUploadTask(RuntimeEnvironment.getApplication()).execute(photos);
        waitFor(() -> received[0] != null);
        // An empty map is what the caller gets after the failed upload.
        assertTrue(String.valueOf(received[0]), received[0].isEmpty()); // the screen's sign that the upload failed
    }

    /**
     * Depth-first search of a view tree, returning the first ListView found or null if there is
     * none; it is used to reach the list inside the type dialog.
     */
    private static android.widget.ListView findList(View view) {
        if (view instanceof android.widget.ListView) return (android.widget.ListView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts of the last dialog shown (the code's alert), or "". */
    private static String dialogTexts() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog == null ? "" : texts(dialog.getWindow().getDecorView());
    }
}
