/*
 * Checks the old-progress video upload screen against the recording test server. The test writes a
 * tiny clip file and seeds the video picker's static path array. It then starts the upload screen
 * with request code 150 and the record's child, type, position and record-type extras. After the
 * rows appear, it types a title and taps Upload. Video uploads are not awaited by request name:
 * the test polls the full request log until the title shows up, then checks the log for the title,
 * the clip's file name and the tab.
 */
package link.admin_side.progress.progress.manage;

import static link.TestServer.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;

import java.io.File;
import java.nio.file.Files;

import link.TestServer;
import link.admin_side.galleries.videogallery.view.multichoice.CustomGalleryActivity;
import link.admin_side.progress.progress.data.ProgressOverviewModel;
import link.admin_side.progress.progress.manage.video.ProgressUploadVideo;
import link.babysdays.R;
import link.general.TotalApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * progress|overview, manage a record's videos (old progress): the video picked in the video picker
 * (request 150) opens the upload screen with the record's extras, and Upload posts the file with its
 * title, record type, tab and item to the video upload host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class ProgressUploadVideoTest {

    @Test
    public void pickedVideoIsPostedForTheRecord() throws Exception {
        TestServer server = TestServer.start("admin_progress/progress_upload");
        // TotalApp.SERVER is pointed at the app's base URL, so the video upload goes to the same
        // test server whose requests are read below.
        TotalApp.SERVER = TotalApp.getBaseUrl();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "progress_clip.mp4");
        // The clip's content is a small fixed byte array. Only its file name is checked in the
        // requests.
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 0, 0});
        // The video picker needs only allPath: one entry gives one picked video. It has no resized
        // or thumbnail arrays to seed.
        CustomGalleryActivity.allPath = new String[]{clip.getPath()};
        ProgressOverviewModel.ProgressChild child = new Gson().fromJson(
                "{\"id\":12,\"firstName\":\"Anna\",\"lastName\":\"Baker\",\"birth\":\"2024-06-01\"}",
                ProgressOverviewModel.ProgressChild.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgressUploadVideo.class)
                .putExtra("prCh", child).putExtra("typeOf", "41").putExtra("pos", 1)
                .putExtra("requestCode", 150).putExtra("eyo", "cl");
        Activity screen = Robolectric.buildActivity(ProgressUploadVideo.class, intent).setup().get();
        LinearLayout rows = screen.findViewById(R.id.layoutForFragmentView);
        waitFor(() -> rows.getChildCount() > 2);
        ((EditText) rows.getChildAt(0).findViewById(R.id.childEditName4)).setText("Rolling ball");

        TestServer.find(rows, R.id.button, screen.getString(R.string.uploadDiaryVideo)).performClick();
        // The upload's request name is not fixed here, so the test polls the whole log for the
        // typed title. An exception from requests() counts as "not yet" instead of failing the
        // wait.
        waitFor(() -> {
            try {
                return server.requests().toString().contains("Rolling ball");
            } catch (Exception e) {
                return false;
            }
        });
        String sent = server.requests().toString();
        // progress_clip is the file's base name, so its presence shows the file itself was part of
        // what was sent.
        assertTrue(sent, sent.contains("Rolling ball") && sent.contains("progress_clip") && sent.contains("tab2"));
    }
}
