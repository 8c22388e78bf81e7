/*
 * Drives the parent's video upload from start to end against a test server. Permissions are
 * granted first, then the overview loads. The upload host is pointed at that server, and the
 * card's upload button opens a choice dialog whose gallery entry starts the picker. The picker's
 * chosen path is handed over through CustomGalleryActivity.allPath, and the upload screen that
 * opens next is built from the intent the overview started. The test passes once a recorded
 * request holds the typed title, the file's name and ajax_html_upload.
 */
package link.parent_side.gallery.video;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.File;
import java.nio.file.Files;

import link.TestServer;
import link.admin_side.galleries.videogallery.view.multichoice.CustomGalleryActivity;
import link.babysdays.R;
import link.general.TotalApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * galleries|video upload: with the storage permission granted, the card's upload offers the library;
 * the video picker's result opens the upload screen, and Upload posts the file with its title and the
 * child to the video upload host (the host the overview asked for, here the test server).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class GalleryVideoParentUploadTest {

    @Test
    public void pickedVideoIsPostedToTheUploadHost() throws Exception {
        // The server started here is also the one whose recorded requests are checked at the end.
        TestServer server = TestServer.start("parent_diary");
        // The permissions are granted before the overview is built. Without READ_MEDIA_VIDEO or
        // the storage ones, the card's upload would not offer the library, so the gallery button
        // tapped later would be missing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");
        GalleryVideoParentOverviewActivity overview = Robolectric.buildActivity(GalleryVideoParentOverviewActivity.class).setup().get();
        // The child's name in the fragment area shows that the overview's answer has been drawn.
        waitFor(() -> texts(overview.findViewById(R.id.layoutForFragmentView)).contains("Mia"));
        server.await("ajax_child_start_opt");
        // This is set only after the overview has loaded. The upload then goes to the test
        // server's base URL instead of a separate video host.
        GalleryVideoParentOverviewActivity.SERVER = TotalApp.getBaseUrl();

        overview.findViewById(R.id.tvab_btn1).performClick();
        // The upload button is filled in after the tap, so the test polls until photoGeneral1
        // exists before clicking it.
        waitFor(() -> overview.findViewById(R.id.layforGeneral).findViewById(R.id.photoGeneral1) != null);
        overview.findViewById(R.id.layforGeneral).findViewById(R.id.photoGeneral1).performClick();
        TestServer.dialogWith(R.id.gallery).findViewById(R.id.gallery).performClick();
        // The picker is started for a result, so it is read from the results queue and not from
        // plain started activities.
        ShadowActivity.IntentForResult picker = shadowOf(overview).getNextStartedActivityForResult();
        assertEquals(CustomGalleryActivity.class.getName(), picker.intent.getComponent().getClassName());
        // A real file is written to the cache directory so the upload has bytes to send. Its name,
        // parent_clip, is what the final assertion looks for.
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "parent_clip.mp4");
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 0, 0});
        // The chosen path travels through this static array and not through the result intent,
        // which is empty. It must be set before the result is delivered.
        CustomGalleryActivity.allPath = new String[]{clip.getPath()};
        // Delivering RESULT_OK makes the overview start the upload screen with a plain
        // startActivity, read on the next line.
        shadowOf(overview).receiveResult(picker.intent, Activity.RESULT_OK, new Intent());
        Intent upload = shadowOf(overview).getNextStartedActivity();
        assertEquals(GalleryVideoParentUploadActivity.class.getName(), upload.getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(GalleryVideoParentUploadActivity.class, upload).setup().get();
        LinearLayout rows = screen.findViewById(R.id.layoutForFragmentView);
        // More than two rows means the screen has added the rows for the picked video, including
        // the title field in the first row.
        waitFor(() -> rows.getChildCount() > 2);
        ((EditText) rows.getChildAt(0).findViewById(R.id.childEditName4)).setText("First steps");
        // The upload button is found by its text among the rows, because more than one view in the
        // screen may share R.id.button.
        TestServer.find(rows, R.id.button, screen.getString(R.string.ps_upload_overview_button_uploadVideo)).performClick();
        // requests() may throw while the upload is still in flight. An exception counts as "not
        // yet", so the polling goes on until the title shows up.
        waitFor(() -> {
            try {
                return server.requests().toString().contains("First steps");
            } catch (Exception e) {
                return false;
            }
        });
        String sent = server.requests().toString();
        // The whole request dump is passed as the failure message, so a failing run shows what was
        // actually sent.
        assertTrue(sent, sent.contains("First steps") && sent.contains("parent_clip") && sent.contains("ajax_html_upload"));
    }
}
