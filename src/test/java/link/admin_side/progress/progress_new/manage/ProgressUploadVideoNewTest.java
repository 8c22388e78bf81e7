/*
 * Checks the new-progress video upload screen against the recording test server. A shared helper
 * writes one small clip per name, seeds the video picker's static path array, and opens the screen
 * with request code 150, the child and the area item cl_1. One test uploads a single titled clip
 * and polls the request log until the title, file name and item key appear. The other picks two
 * clips and checks that the request naming the second clip does not also name the first. It then
 * waits until the screen's static filesVideo list empties, marking the end of the upload.
 */
package link.admin_side.progress.progress_new.manage;

import static link.TestServer.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;

import link.TestServer;
import link.admin_side.galleries.videogallery.view.multichoice.CustomGalleryActivity;
import link.admin_side.progress.ProgressConstants;
import link.admin_side.progress.progress_new.manage.video.ProgressUploadVideo;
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
 * progress|overview, manage a record's videos (new progress): the video picked for an area item
 * (request 150) opens the upload screen with the child and the item, and Upload posts the file with its
 * title and item key to the video upload host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class ProgressUploadVideoNewTest {

    @Test
    public void pickedVideoIsPostedForTheItem() throws Exception {
        TestServer server = TestServer.start("admin_progress/progress_upload");
        Activity screen = openUploadScreen("progress_new_clip");
        LinearLayout rows = screen.findViewById(R.id.layoutForFragmentView);
        waitFor(() -> rows.getChildCount() > 2);
        ((EditText) rows.getChildAt(0).findViewById(R.id.childEditName4)).setText("Water play");

        TestServer.find(rows, R.id.button, screen.getString(R.string.uploadDiaryVideo)).performClick();
        waitForRequestWith(server, "Water play");
        String sent = server.requests().toString();
        assertTrue(sent, sent.contains("Water play") && sent.contains("progress_new_clip") && sent.contains("cl_1"));
    }

    @Test
    public void eachRequestCarriesOnlyItsOwnVideo() throws Exception {
        TestServer server = TestServer.start("admin_progress/progress_upload");
        Activity screen = openUploadScreen("progress_new_two_0", "progress_new_two_1");
        LinearLayout rows = screen.findViewById(R.id.layoutForFragmentView);
        // With two picked clips the screen builds more rows than with one, so this waits for more
        // than three.
        waitFor(() -> rows.getChildCount() > 3);

        TestServer.find(rows, R.id.button, screen.getString(R.string.uploadDiaryVideo)).performClick();
        waitForRequestWith(server, "progress_new_two_1");
        String second = "";
        // The log is scanned in order and the last request naming the second clip is kept. If none
        // names it, second stays empty and the assertion fails.
        for (JsonObject sent : server.requests()) {
            if (sent.toString().contains("progress_new_two_1")) second = sent.toString();
        }
        // filesVideo is static and shared with the other test in this class, so waiting for it to
        // be empty also leaves no files queued for a later test.
        waitFor(() -> ProgressUploadVideo.filesVideo.isEmpty()); // the upload has ended
        assertTrue(second, second.contains("progress_new_two_1") && !second.contains("progress_new_two_0"));
    }

    /** Picks the named clips (request 150) for item cl_1 of a child and opens the upload screen with them. */
    private static Activity openUploadScreen(String... clipNames) throws Exception {
        // TotalApp.SERVER is set to the base URL so video uploads reach the test server that
        // records the requests.
        TotalApp.SERVER = TotalApp.getBaseUrl();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Each file is named after its clip name plus .mp4. The bare names can then be searched
        // for in request bodies to tell which clip a request carried.
        String[] paths = new String[clipNames.length];
        for (int i = 0; i < clipNames.length; i++) {
            File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), clipNames[i] + ".mp4");
            Files.write(clip.toPath(), new byte[]{0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 0, 0});
            paths[i] = clip.getPath();
        }
        // Every written path goes into allPath in the given order. The screen reads it at start,
        // so this must happen before buildActivity.
        CustomGalleryActivity.allPath = paths;
        BaseChildObject child = new Gson().fromJson(
                "{\"id\":12,\"firstName\":\"Anna\",\"lastName\":\"Baker\",\"birth\":\"2024-06-01\",\"ageInMonths\":30}", BaseChildObject.class);
        AOLObject aol = new AOLObject();
        aol.setStageKey("eyfs");
        aol.setTypeKey("cl");
        aol.setItemKey("cl_1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgressUploadVideo.class)
                .putExtra(ProgressConstants.PROGRESS_CHILD, child).putExtra("requestCode", 150)
                .putExtra(ProgressConstants.PROGRESS_AOL_OBJECT, aol);
        // setup runs the screen through create, start and resume, so the picked clips are read
        // before the helper returns.
        return Robolectric.buildActivity(ProgressUploadVideo.class, intent).setup().get();
    }

    /**
     * The log is polled until any recorded request contains the text. An exception while reading
     * the log counts as "not yet" instead of failing the wait.
     */
    private static void waitForRequestWith(TestServer server, String text) throws Exception {
        waitFor(() -> {
            try {
                return server.requests().toString().contains(text);
            } catch (Exception e) {
                return false;
            }
        });
    }
}
