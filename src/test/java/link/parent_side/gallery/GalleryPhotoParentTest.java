/*
 * Exercises the parent photo gallery. The year and month pickers in the overview load one month's
 * photos, and the photos are handed to the view screen, which is checked in both of its display
 * modes. The edit and comment screens are built straight from hand-made intents. The edit screen
 * must post a changed title with the photo id and a reformatted date, and the comment screen must
 * open for a child whose JSON has no age-in-months field. The tall-screen qualifier lets rows and
 * buttons get a real layout.
 */
package link.parent_side.gallery;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;

import link.TestServer;
import link.babysdays.R;
import link.parent_side.gallery.data.GalleriesPhotoItemsChanged;
import link.parent_side.gallery.data.NewPhotoParentItems;
import link.parent_side.gallery.photo.GalleryPhotoParentCommentActivity;
import link.parent_side.gallery.photo.GalleryPhotoParentEditActivity;
import link.parent_side.gallery.photo.GalleryPhotoParentOverviewActivity;
import link.parent_side.gallery.photo.GalleryPhotoParentViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * galleries|photo: the parent gallery of a child is opened by year and month and its photos are
 * handed to the view screen, which also lists them; editing a photo posts its new title with its id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class GalleryPhotoParentTest {

    @Test
    public void chosenMonthOpensThePhotosAndEditSendsTheTitle() throws Exception {
        TestServer server = TestServer.start("parent_diary");
        GalleryPhotoParentOverviewActivity activity = Robolectric.buildActivity(GalleryPhotoParentOverviewActivity.class).setup().get();
        waitFor(() -> texts(activity.findViewById(R.id.layoutForFragmentView)).contains("Mia"));

        // The child card's first button makes the overview fetch the year and month selector
        // before any picker can open.
        activity.findViewById(R.id.tvab_btn1).performClick();
        server.await("photographs_selector_get");
        // childEditName1 opens the year list as an AlertDialog.
        activity.findViewById(R.id.childEditName1).performClick();
        waitFor(() -> picker() != null);
        // Picks the first year. The month list then appears as a newer dialog, and the test waits
        // until picker() returns a list whose first entry starts with December before choosing it.
        picker().getListView().performItemClick(null, 0, 0);
        waitFor(() -> picker() != null && picker().getListView().getAdapter().getItem(0).toString().startsWith("December"));
        // Position 0 of the month list is December, so the request below must carry month 12.
        picker().getListView().performItemClick(null, 0, 0);
        activity.findViewById(R.id.buttonAdd).performClick();

        JsonObject load = server.await("photographs_get");
        assertTrue(load.toString().contains("\"month\":\"12\""));
        assertTrue(load.toString().contains("\"galleryType\":\"parent\""));
        // The view screen is started only after the photographs reply, so the test polls
        // peekNextStartedActivity, which leaves the intent in place for the next line.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryPhotoParentViewActivity.class.getName(), view.getComponent().getClassName());
        // The photos are passed as a Serializable list under imag, one entry for each of the
        // fixture's two photos.
        assertEquals(2, ((List<?>) view.getSerializableExtra("imag")).size());
        GalleryPhotoParentViewActivity photos = Robolectric.buildActivity(GalleryPhotoParentViewActivity.class, view).setup().get();
        assertTrue(texts(photos.findViewById(R.id.rvList)).contains("parent photos for Dec 2026"));
        // the list mode shows each photo with its labels and comments button
        photos.findViewById(R.id.gallery_view_parent_photo_header_view_mode_buttons).findViewById(R.id.tvab_btn2).performClick();
        waitFor(() -> texts(photos.findViewById(R.id.rvList)).contains(photos.getString(R.string.ps_photographs_view_button)));
        // Both the comments button label and the date label must appear, which shows that list
        // mode renders the label rows.
        assertTrue(texts(photos.findViewById(R.id.rvList)).contains(photos.getString(R.string.ps_photographs_view_edittext_date)));

        // These extras are the edit screen's whole input: the photo id goes under idUpdate and the
        // date under date as day.month.year.
        Intent edit = new Intent().putExtra("task", "parent").putExtra("idUpdate", "302").putExtra("chid", "5")
                .putExtra("imagePic", "https://localhost/images/p302.jpg").putExtra("age", "45").putExtra("birth", "2022-03-01")
                .putExtra("rTitle", "Rainbow room").putExtra("image", "").putExtra("fName", "Mia").putExtra("lName", "Lee")
                .putExtra("date", "11.12.2026").putExtra("title", "Painting").putExtra("desc", "Blue paint");
        GalleryPhotoParentEditActivity editor = Robolectric.buildActivity(GalleryPhotoParentEditActivity.class, edit).setup().get();
        // The title field starts with the title extra, which is replaced before Update is pressed.
        assertEquals("Painting", ((EditText) editor.findViewById(R.id.childEdit2)).getText().toString());
        ((EditText) editor.findViewById(R.id.childEdit2)).setText("Blue hands");
        editor.findViewById(R.id.buttonUpdate).performClick();
        JsonObject update = server.await("ajax_photographs_update");
        assertTrue(update.toString().contains("\"title\":\"Blue hands\""));
        assertTrue(update.toString().contains("\"id\":\"302\""));
        // The update must carry the date extra reordered to year:month:day with the time 12:00:00.
        assertTrue(update.toString().contains("2026:12:11 12:00:00"));
        // The editor finishes only after the update is sent, so the test waits for isFinishing
        // instead of checking it straight away.
        waitFor(editor::isFinishing);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void commentsOpenForAChildWithNoAgeInMonths() throws Exception {
        TestServer.start("parent_diary");
        Gson gson = new Gson();
        // The child JSON leaves out ageInMonths, so the age line below is expected to read "0
        // months".
        GalleriesPhotoItemsChanged.ParentPhotoItem child = gson.fromJson("{\"id\":5,\"firstName\":\"Mia\",\"lastName\":\"Lee\","
                + "\"birth\":\"2022-03-01\",\"roomTitle\":\"Rainbow room\"}", GalleriesPhotoItemsChanged.ParentPhotoItem.class);
        NewPhotoParentItems.NewPhotoParentItem image = gson.fromJson("{\"id\":\"301\",\"chid\":\"5\",\"datetime\":\"2026-12-10 10:00:00\","
                + "\"title\":\"Sand pit\",\"description\":\"Building castles\",\"imagename\":\"p301.jpg\",\"image\":\"p301.jpg\","
                + "\"path\":{\"path\":\"/images/\",\"resized\":\"/images/\",\"thumb\":\"/images/\"}}", NewPhotoParentItems.NewPhotoParentItem.class);
        // The comment screen reads the Serializable child and image plus plain string extras for
        // year, month, id and task.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GalleryPhotoParentCommentActivity.class).putExtra("child", child)
                .putExtra("image", image).putExtra("year", "2026").putExtra("month", "12").putExtra("id", "5").putExtra("task", "parent");
        GalleryPhotoParentCommentActivity comments = Robolectric.buildActivity(GalleryPhotoParentCommentActivity.class, open).setup().get();
        // childText4_1 shows the image's title from the image extra.
        assertEquals("Sand pit", ((TextView) comments.findViewById(R.id.childText4_1)).getText().toString());
        assertEquals("0 months", ((TextView) comments.findViewById(R.id.childText2_1)).getText().toString());
    }

    /** The year or month list shown last (a loading dialog may be shown after it). */
    private static AlertDialog picker() {
        // Of all dialogs ever shown, this keeps those that are still showing and are AlertDialogs.
        // reduce keeps the last one, so a newer list replaces an older one, and the result is null
        // when none is showing.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d instanceof AlertDialog)
                .reduce((first, last) -> last).map(d -> (AlertDialog) d).orElse(null);
    }
}
