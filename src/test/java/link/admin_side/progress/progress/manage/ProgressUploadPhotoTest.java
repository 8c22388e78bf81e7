/*
 * Robolectric tests of the old progress photo-upload screen. A shared helper writes a real JPEG
 * into the cache and puts its path into the picker's static CustomGalleryActivity arrays. The
 * helper then opens ProgressUploadPhoto with the record's extras and waits for its rows. One test
 * sets a caption, presses Upload and checks the posted form; the other uses a child id whose
 * upload the fixture answers as incomplete and checks the notification. Each test starts its own
 * TestServer on the progress_upload fixtures.
 */
package link.admin_side.progress.progress.manage;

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
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;

import link.TestServer;
import link.admin_side.galleries.imagegallery.multichoice.CustomGalleryActivity;
import link.admin_side.progress.progress.data.ProgressOverviewModel;
import link.admin_side.progress.progress.manage.photo.ProgressUploadPhoto;
import link.babysdays.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * progress|overview, manage a record's photos (old progress): the photo picked in the picker (request 100)
 * opens the upload screen with the record's extras, and Upload posts it with the record's type, tab and child;
 * an upload the server refuses ends in a failed notification.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class ProgressUploadPhotoTest {

    @Test
    public void pickedPhotoIsPostedForTheRecord() throws Exception {
        TestServer server = TestServer.start("admin_progress/progress_upload");
        // Child 12 is the one the fixture accepts.
        LinearLayout rows = uploadScreen(12);
        ((EditText) rows.getChildAt(0).findViewById(R.id.childEditName4)).setText("Stacking cups");

        // The Upload button is found by both its id and its text, since the rows may hold other
        // views with the same id.
        TestServer.find(rows, R.id.button, rows.getContext().getString(R.string.uploadDiaryPhoto)).performClick();
        JsonObject sent = server.await("ajax_html_upload");
        assertNotNull(sent);
        String form = sent.toString();
        // rowid 41 comes from the "typeOf" extra; the caption typed above must also be in the
        // form.
        assertTrue(form, form.contains("Stacking cups") && form.contains("\"rowid\":\"41\"") && form.contains("\"tab\":\"tab2\""));
        // chid is the child's id, and record_type comes from the "eyo" extra.
        assertTrue(form, form.contains("\"chid\":\"12\"") && form.contains("\"record_type\":\"cl\""));
    }

    @Test
    public void refusedUploadIsNotReportedComplete() throws Exception {
        TestServer server = TestServer.start("admin_progress/progress_upload");
        LinearLayout rows = uploadScreen(13); // ajax_html_upload.chid=13: complete false
        TestServer.find(rows, R.id.button, rows.getContext().getString(R.string.uploadDiaryPhoto)).performClick();
        server.await("ajax_html_upload");
        ShadowNotificationManager notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
        // Waits for notification 1 to change from its in-progress text, so the final state can be
        // read.
        waitFor(() -> !"Uploading photos".equals(notifications.getNotification(1).extras.getString(Notification.EXTRA_TEXT)));
        assertEquals("Upload failed", notifications.getNotification(1).extras.getString(Notification.EXTRA_TEXT));
    }

    /** The upload screen for the photo picked in the picker (request 100), for the child with this id. */
    private static LinearLayout uploadScreen(int childId) throws Exception {
        ProgressUploadPhoto.clearAll(); // the image lists are static
        // Granting the permissions keeps the screen from stopping to ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A real 40 by 30 JPEG is written so the screen has a file it can decode.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "progress_pick.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The screen reads the picked photo from these static picker arrays when requestCode is
        // 100.
        CustomGalleryActivity.allPath = new String[]{picture.getPath()};
        // One entry each, matching the single path in allPath.
        CustomGalleryActivity.resized = new String[]{"cmVzaXplZA=="};
        CustomGalleryActivity.thumbnail = new String[]{"dGh1bWI="};
        ProgressOverviewModel.ProgressChild child = new Gson().fromJson(
                "{\"id\":" + childId + ",\"firstName\":\"Anna\",\"lastName\":\"Baker\",\"birth\":\"2024-06-01\"}",
                ProgressOverviewModel.ProgressChild.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgressUploadPhoto.class)
                .putExtra("prCh", child).putExtra("typeOf", "41").putExtra("pos", 1)
                .putExtra("requestCode", 100).putExtra("eyo", "cl");
        Activity screen = Robolectric.buildActivity(ProgressUploadPhoto.class, intent).setup().get();
        LinearLayout rows = screen.findViewById(R.id.layoutForFragmentView);
        // Waits until more than two rows are built, which shows the picked photo's row is there.
        waitFor(() -> rows.getChildCount() > 2);
        return rows;
    }
}
