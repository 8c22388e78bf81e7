/*
 * Starts from the parent photo overview with the camera and storage permissions granted, so the
 * card's upload opens CustomGalleryActivity for a result. The picked file is a real JPEG written
 * to the cache dir, and it is handed back through the picker's static arrays. The returned result
 * must start GalleryPhotoParentUploadActivity. On that screen a title is typed into the first row
 * and Upload is pressed, and the sent request must carry that title and the child id.
 */
package link.parent_side.gallery;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;

import link.TestServer;
import link.admin_side.galleries.imagegallery.multichoice.CustomGalleryActivity;
import link.babysdays.R;
import link.parent_side.gallery.photo.GalleryPhotoParentOverviewActivity;
import link.parent_side.gallery.photo.GalleryPhotoParentUploadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * galleries|photo upload: with the storage permission granted, the card's upload opens the photo
 * picker; its result (the picked file, encoded as the picker leaves it) opens the upload screen,
 * and Upload posts the photo with its title to the parent photo uploader.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class GalleryPhotoParentUploadTest {

    @Test
    public void pickedPhotoIsPostedToTheParentUploader() throws Exception {
        TestServer server = TestServer.start("parent_diary");
        // Granting these up front lets the upload go straight to the picker. The two media
        // permissions are given as plain strings.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");
        GalleryPhotoParentOverviewActivity overview = Robolectric.buildActivity(GalleryPhotoParentOverviewActivity.class).setup().get();
        waitFor(() -> texts(overview.findViewById(R.id.layoutForFragmentView)).contains("Mia"));
        // The upload control is taken from the general section of the child card.
        overview.findViewById(R.id.layforGeneral).findViewById(R.id.photoGeneral1).performClick();
        Intent picker = shadowOf(overview).getNextStartedActivityForResult().intent;
        assertEquals(CustomGalleryActivity.class.getName(), picker.getComponent().getClassName());
        Activity gallery = Robolectric.buildActivity(CustomGalleryActivity.class, picker).setup().get();
        // A height above zero shows the picker's OK button was laid out on the tall screen.
        assertTrue(gallery.findViewById(R.id.btnGalleryOk).getHeight() > 0);

        // A real 40x30 JPEG is written so the upload screen has an actual file at the picked path.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "parent_pick.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The selection is passed through these static arrays, one entry per file, and they are
        // set before the result is delivered. The resized and thumbnail entries are fixed encoded
        // strings.
        CustomGalleryActivity.allPath = new String[]{picture.getPath()};
        CustomGalleryActivity.resized = new String[]{"cmVzaXplZA=="};
        CustomGalleryActivity.thumbnail = new String[]{"dGh1bWI="};
        // The result intent carries else set to false, together with RESULT_OK.
        shadowOf(overview).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("else", false));
        Intent upload = shadowOf(overview).getNextStartedActivity();
        assertEquals(GalleryPhotoParentUploadActivity.class.getName(), upload.getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(GalleryPhotoParentUploadActivity.class, upload).setup().get();
        LinearLayout rows = screen.findViewById(R.id.layoutForFragmentView);
        // Rows are added after the screen starts, so the test waits for more than two; row 0 holds
        // the title field.
        waitFor(() -> rows.getChildCount() > 2);
        ((EditText) rows.getChildAt(0).findViewById(R.id.childEditName4)).setText("Sand castle");
        // The Upload button is found by both its id and its label text, read from the screen's own
        // string resource.
        TestServer.find(rows, R.id.button, screen.getString(R.string.ps_photographs_upload_button_upload)).performClick();
        JsonObject sent = server.await("ajax_html_upload");
        assertNotNull(sent);
        // The request text is the assertion message, so a failure shows what was actually sent.
        assertTrue(sent.toString(), sent.toString().contains("Sand castle"));
        assertTrue(sent.toString(), sent.toString().contains("\"chid\":\"5\""));
    }
}
