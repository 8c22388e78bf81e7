/*
 * Opens the photo gallery's upload screen in two ways. In one, a camera picture is already in the
 * intent with num 201, as the overview passes it. In the other, the picture is taken from the
 * screen itself and the activity is recreated before the camera result arrives. Each test writes a
 * small JPEG so the screen has a real file to read. Before and After start and stop the galleries
 * script around every test.
 */
package link.admin_side.galleries;

import static link.TestServer.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;

import link.TestServer;
import link.admin_side.galleries.imagegallery.overview.UploadPhotoGallery;
import link.admin_side.galleries.imagegallery.overview.model.Galleries;
import link.babysdays.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The photo gallery's upload screen, opened as the overview opens it after the camera (num 201 and
 * the picture file): the picture gets a row with its fields, the screen scrolls to the Upload button
 * below the rows (a phone's screen) and Upload sends it to the uploader.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadPhotoGalleryTest {

    private TestServer server;

    @Before
    public void start() throws Exception {
        server = TestServer.start("admin_progress/galleries");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aCameraPictureIsSentToThePhotoUploader() throws Exception {
        // A 40 by 30 JPEG in the app's cache directory serves as the camera picture.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture_test.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The gallery's chid 12 is the child id the upload request is checked for.
        Galleries.Gallery gallery = new Gson().fromJson(
                "{\"chid\":\"12\",\"first_name\":\"Anna\",\"last_name\":\"Baker\",\"birth\":\"2024-06-01\",\"title\":\"Babies\"}",
                Galleries.Gallery.class);
        // num 201 and the file are what the overview passes after the camera; the screen is
        // expected to add the row at start-up.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadPhotoGallery.class)
                .putExtra("gallery", gallery).putExtra("admin", "Sam Staff").putExtra("num", 201).putExtra("file", picture);
        Activity activity = Robolectric.buildActivity(UploadPhotoGallery.class, intent).setup().get();
        LinearLayout rows = activity.findViewById(R.id.layoutForFragmentView);
        // The row is inflated after start-up, and childEditName3 shows its fields are in place
        // before childEditName4 gets the title.
        waitFor(() -> rows.getChildCount() > 0 && rows.getChildAt(0).findViewById(R.id.childEditName3) != null);
        ((EditText) rows.getChildAt(0).findViewById(R.id.childEditName4)).setText("Tower");

        // The Upload button is found by its label, not only by its id "button", inside the rows.
        View upload = TestServer.find(rows, R.id.button, activity.getString(R.string.photographs_upload_button_upload));
        // On the default phone-sized screen the button sits below the rows, so it must be scrolled
        // into view before the click.
        assertTrue(TestServer.scrolledIntoView(upload));
        upload.performClick();
        JsonObject sent = server.await("ajax_html_upload");
        assertNotNull(sent);
        // Checks only that the child id 12 appears somewhere in the request.
        assertTrue(sent.toString(), sent.toString().contains("12"));
    }

    @Test
    public void aCameraPictureGetsItsRowWhenTheScreenWasRecreatedMeanwhile() throws Exception {
        // Grants the camera and media permissions before the camera button is used.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        Galleries.Gallery gallery = new Gson().fromJson(
                "{\"chid\":\"12\",\"first_name\":\"Anna\",\"last_name\":\"Baker\",\"birth\":\"2024-06-01\",\"title\":\"Babies\"}",
                Galleries.Gallery.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadPhotoGallery.class)
                .putExtra("gallery", gallery).putExtra("admin", "Sam Staff");
        ActivityController<UploadPhotoGallery> controller = Robolectric.buildActivity(UploadPhotoGallery.class, intent).setup();
        // photoGeneral1 opens a sheet whose camera entry starts the camera with an output file
        // URI.
        controller.get().findViewById(R.id.photoGeneral1).performClick();
        Dialog sheet = TestServer.dialogWith(R.id.camera);
        sheet.findViewById(R.id.camera).performClick();
        Intent camera = shadowOf(controller.get()).getNextStartedActivity();
        // The picture is written where the screen asked the camera to save it, creating the folder
        // if needed.
        File picture = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        // The recreated activity is a new instance, so the row appears only if the screen carries
        // the pending picture across the recreation.
        controller.recreate();
        // The result reaches the new instance with no data intent, since the picture is already at
        // EXTRA_OUTPUT.
        shadowOf(controller.get()).receiveResult(camera, Activity.RESULT_OK, null);
        LinearLayout rows = controller.get().findViewById(R.id.layoutForFragmentView);
        waitFor(() -> rows.getChildCount() > 0 && rows.getChildAt(0).findViewById(R.id.childEditName3) != null);
        assertNotNull(rows.getChildAt(0).findViewById(R.id.childEditName3));
        // Static cleanup, run at the end so this test's state does not reach later tests.
        UploadPhotoGallery.clearAll();
    }
}
