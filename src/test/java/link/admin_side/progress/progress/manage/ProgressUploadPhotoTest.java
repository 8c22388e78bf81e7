/*
 * Checks the old-progress photo upload screen against a test server that records requests. The
 * test writes a small JPEG to the cache and seeds the image picker's static path, resized and
 * thumbnail arrays. It then starts the upload screen with request code 100 and the record's child,
 * type, position and record-type extras, so the screen finds one picked photo. Once the row list
 * has filled, it types a title into the first row, taps Upload and checks the captured
 * ajax_html_upload body for the title and the record's fields.
 */
package link.admin_side.progress.progress.manage;

import static link.TestServer.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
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

/**
 * progress|overview, manage a record's photos (old progress): the photo picked in the picker (request 100)
 * opens the upload screen with the record's extras, and Upload posts it with the record's type, tab and child.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class ProgressUploadPhotoTest {

    @Test
    public void pickedPhotoIsPostedForTheRecord() throws Exception {
        TestServer server = TestServer.start("admin_progress/progress_upload");
        // The camera and storage grants go on the shadow application before the screen is built,
        // so any permission check the screen makes on create already succeeds.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A real 40 by 30 JPEG is written because the picked path must name a readable image file
        // in the app's cache.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "progress_pick.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The upload screen reads these arrays from the picker's static fields, not from the
        // intent, so they must be set before buildActivity. One entry in each array gives exactly
        // one picked photo.
        CustomGalleryActivity.allPath = new String[]{picture.getPath()};
        CustomGalleryActivity.resized = new String[]{"cmVzaXplZA=="};
        CustomGalleryActivity.thumbnail = new String[]{"dGh1bWI="};
        // The child is built by Gson from JSON. Its id 12 is the value the last assertion expects
        // as chid.
        ProgressOverviewModel.ProgressChild child = new Gson().fromJson(
                "{\"id\":12,\"firstName\":\"Anna\",\"lastName\":\"Baker\",\"birth\":\"2024-06-01\"}",
                ProgressOverviewModel.ProgressChild.class);
        // The assertions below expect these extras back in the form: typeOf 41 as rowid, eyo cl as
        // record_type, and tab2 for this record at pos 1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgressUploadPhoto.class)
                .putExtra("prCh", child).putExtra("typeOf", "41").putExtra("pos", 1)
                .putExtra("requestCode", 100).putExtra("eyo", "cl");
        Activity screen = Robolectric.buildActivity(ProgressUploadPhoto.class, intent).setup().get();
        LinearLayout rows = screen.findViewById(R.id.layoutForFragmentView);
        // The screen builds its rows after start, so the test polls until more than two exist.
        // Only then is the first row's title field present to type into.
        waitFor(() -> rows.getChildCount() > 2);
        ((EditText) rows.getChildAt(0).findViewById(R.id.childEditName4)).setText("Stacking cups");

        // The button is located inside the rows by both its id and its label, so only the Upload
        // button labelled with uploadDiaryPhoto is clicked.
        TestServer.find(rows, R.id.button, screen.getString(R.string.uploadDiaryPhoto)).performClick();
        JsonObject sent = server.await("ajax_html_upload");
        assertNotNull(sent);
        String form = sent.toString();
        // The whole serialized body is passed as the failure message, so a mismatch prints every
        // field that was sent.
        assertTrue(form, form.contains("Stacking cups") && form.contains("\"rowid\":\"41\"") && form.contains("\"tab\":\"tab2\""));
        assertTrue(form, form.contains("\"chid\":\"12\"") && form.contains("\"record_type\":\"cl\""));
    }
}
