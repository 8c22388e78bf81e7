/*
 * Three cases run the new-progress photo upload screen against a TestServer. uploadScreen prepares
 * everything the screen reads on start: a JPEG written to the cache directory, the static path and
 * data arrays of CustomGalleryActivity, and an intent carrying a child, an AOLObject with item key
 * cl_1, and request code 100. It then opens ProgressUploadPhoto and waits for the photo rows. One
 * case checks the posted form, one opens the screen twice, and one points the app at a port with
 * no server and reads the failure notification.
 */
package link.admin_side.progress.progress_new.manage;

import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;

import link.TestServer;
import link.admin_side.galleries.imagegallery.multichoice.CustomGalleryActivity;
import link.admin_side.progress.ProgressConstants;
import link.admin_side.progress.progress_new.manage.photo.ProgressUploadPhoto;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.models.BaseChildObject;
import link.general.progress_aol.models.AOLObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * progress|overview, manage a record's photos (new progress): the photo picked for an area item (request
 * 100) opens the upload screen with the child and the item, and Upload posts it with the item key;
 * an upload that cannot reach the server is told as failed, not complete.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class ProgressUploadPhotoNewTest {

    /** The upload screen for Anna's "cl_1" item, with a photo of this file name picked in the picker (request 100). */
    private static Activity uploadScreen(String pictureName) throws Exception {
        // Grants camera and storage permissions on the application's shadow before the screen
        // starts, so any permission check the screen makes passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The file name differs per case, so each case gets its own picture in the cache
        // directory.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), pictureName);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 40x30 JPEG is written, so the picked path points at an image that can be
            // decoded.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The picker's result is read from these static arrays, one entry each here. They must be
        // set before the screen is built.
        CustomGalleryActivity.allPath = new String[]{picture.getPath()};
        CustomGalleryActivity.resized = new String[]{"cmVzaXplZA=="};
        CustomGalleryActivity.thumbnail = new String[]{"dGh1bWI="};
        // Id 12 is the value later expected as "chid":"12" in the upload form.
        BaseChildObject child = new Gson().fromJson(
                "{\"id\":12,\"firstName\":\"Anna\",\"lastName\":\"Baker\",\"birth\":\"2024-06-01\",\"ageInMonths\":30}", BaseChildObject.class);
        AOLObject aol = new AOLObject();
        aol.setStageKey("eyfs");
        aol.setTypeKey("cl");
        // This item key is the one expected as "rowid" in the form.
        aol.setItemKey("cl_1");
        // Request code 100 selects the picked-photo path described above.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgressUploadPhoto.class)
                .putExtra(ProgressConstants.PROGRESS_CHILD, child).putExtra("requestCode", 100)
                .putExtra(ProgressConstants.PROGRESS_AOL_OBJECT, aol);
        Activity screen = Robolectric.buildActivity(ProgressUploadPhoto.class, intent).setup().get();
        LinearLayout rows = screen.findViewById(R.id.layoutForFragmentView);
        // More than two rows means the picked photo's row has been added; the rows come in
        // asynchronously, so the helper returns only after that.
        waitFor(() -> rows.getChildCount() > 2);
        return screen;
    }

    @Test
    public void pickedPhotoIsPostedForTheItem() throws Exception {
        TestServer server = TestServer.start("admin_progress/progress_upload");
        Activity screen = uploadScreen("progress_new_pick.jpg");
        LinearLayout rows = screen.findViewById(R.id.layoutForFragmentView);
        ((EditText) rows.getChildAt(0).findViewById(R.id.childEditName4)).setText("Counting shells");

        // TestServer.find picks the view with this id whose text is the upload label.
        TestServer.find(rows, R.id.button, screen.getString(R.string.uploadDiaryPhoto)).performClick();
        JsonObject sent = server.await("ajax_html_upload");
        assertNotNull(sent);
        // The whole request is turned into a string, so each expected field is checked as a
        // substring.
        String form = sent.toString();
        assertTrue(form, form.contains("Counting shells") && form.contains("\"rowid\":\"cl_1\"") && form.contains("\"chid\":\"12\""));
    }

    @Test
    public void aSecondVisitShowsItsPickedPhoto() throws Exception {
        TestServer.start("admin_progress/progress_upload");
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "progress_new_again.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        BaseChildObject child = new Gson().fromJson(
                "{\"id\":12,\"firstName\":\"Anna\",\"lastName\":\"Baker\",\"birth\":\"2024-06-01\",\"ageInMonths\":30}", BaseChildObject.class);
        AOLObject aol = new AOLObject();
        aol.setTypeKey("cl");
        aol.setItemKey("cl_1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgressUploadPhoto.class)
                .putExtra(ProgressConstants.PROGRESS_CHILD, child).putExtra("requestCode", 100)
                .putExtra(ProgressConstants.PROGRESS_AOL_OBJECT, aol);
        // The same intent is used for both visits. The static picker arrays are set again before
        // each visit, so the second screen starts from the same picked photo as the first.
        for (int visit = 0; visit < 2; visit++) {
            CustomGalleryActivity.allPath = new String[]{picture.getPath()};
            CustomGalleryActivity.resized = new String[]{"cmVzaXplZA=="};
            CustomGalleryActivity.thumbnail = new String[]{"dGh1bWI="};
            Activity screen = Robolectric.buildActivity(ProgressUploadPhoto.class, intent).setup().get();
            LinearLayout rows = screen.findViewById(R.id.layoutForFragmentView);
            waitFor(() -> rows.getChildCount() > 2);
            assertNotNull(rows.getChildAt(0).findViewById(R.id.childEditName4));
            // The screen is finished before the next visit builds a new one.
            screen.finish();
        }
    }

    @Test
    public void anUploadThatCannotReachTheServerIsNotReportedComplete() throws Exception {
        TestServer.start("admin_progress/progress_upload");
        // An earlier case's upload ends first (AsyncTask runs one task at a time), and leaves no photos behind.
        AsyncTask<Void, Void, Void> earlier = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... none) {
                return null;
            }
        }.execute();
        // Waits until this no-op task has finished before clearing any photos.
        waitFor(() -> earlier.getStatus() == AsyncTask.Status.FINISHED);
        // Runs before uploadScreen, so the row count the helper waits for is not changed by
        // earlier photos.
        ProgressUploadPhoto.clearAll();
        Activity screen = uploadScreen("progress_new_lost.jpg");
        LinearLayout rows = screen.findViewById(R.id.layoutForFragmentView);

        // No server listens on port 1, so the photo's request fails as on a lost connection.
        TotalApp.setDomain("localhost:1");
        TestServer.find(rows, R.id.button, screen.getString(R.string.uploadDiaryPhoto)).performClick();
        NotificationManager manager = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        String failed = screen.getString(R.string.photo_uploading_error);
        // uploadScreen returned with more than two rows; going back to two means the photo row was
        // removed once the upload ended.
        waitFor(() -> rows.getChildCount() == 2);
        // Reads the notification posted with id 1 from the shadowed NotificationManager.
        Notification shown = shadowOf(manager).getNotification(1);
        // The text must be the upload-error string, not a completion message.
        assertEquals(failed, String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
    }
}
