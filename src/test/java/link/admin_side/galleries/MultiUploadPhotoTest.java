/*
 * Runs the multi-photo upload screen from picking a library photo to Save all, once in the default
 * region and once in the Scottish region. The shared helper starts the server and grants the media
 * permissions. It answers the picker by filling CustomGalleryActivity's static arrays and sending
 * its result, and answers the child selector by broadcasting the choice the selector screen would
 * send. It returns the upload request as text, and the two tests differ only in TotalApp.REGION.
 */
package link.admin_side.galleries;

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

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import link.TestServer;
import link.admin_side.galleries.imagegallery.multichoice.CustomGalleryActivity;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.managers.multiupload.photo.MultiUploadPhotoActivity;
import link.general.models.Region;
import link.general.ui.view.ChildSelectorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * galleries|photo_duplicate: a photo picked from the library lands in the block, a child is chosen in
 * its selector, and Save all checks the free space and posts the photo for that child.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class MultiUploadPhotoTest {

    @Test
    public void pickedPhotoIsPostedForTheChosenChild() throws Exception {
        String form = uploadOnePhoto();
        // The form must carry the title, the "general" marker and the child id 11.
        assertTrue(form, form.contains("Sand tray") && form.contains("\"general\"") && form.contains("11"));
    }

    /** Scottish galleries keep the old wellbeing selector, which the save reads for each photo. */
    @Test
    public void scottishPhotoIsPostedThroughTheWellbeingSelector() throws Exception {
        // REGION is static and shared by the test run, so finally puts it back to british even
        // when the upload fails.
        TotalApp.REGION = Region.scottish;
        try {
            String form = uploadOnePhoto();
            assertTrue(form, form.contains("Sand tray") && form.contains("11"));
        } finally {
            TotalApp.REGION = Region.british;
        }
    }

    /**
     * Returns the recorded ajax_html_upload request as a string for the caller to check.
     */
    private String uploadOnePhoto() throws Exception {
        TestServer server = TestServer.start("admin_progress/multi_upload");
        // Grants both the older storage permissions and the READ_MEDIA ones, the latter given by
        // their names, whichever API level the test runs at.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");
        MultiUploadPhotoActivity activity = Robolectric.buildActivity(MultiUploadPhotoActivity.class).setup().get();
        activity.findViewById(R.id.ivPhoto).performClick();
        // Tapping the photo slot first requests getStatistics, and the test waits for that request
        // before using the choice dialog.
        assertNotNull(server.await("getStatistics"));
        TestServer.dialogWith(R.id.tvPhotoChoice).findViewById(R.id.tvPhotoChoice).performClick();
        // The library choice starts CustomGalleryActivity for a result; the test checks the target
        // and then answers it itself.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CustomGalleryActivity.class.getName(), picker.intent.getComponent().getClassName());

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "multi_pick.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The picks are handed over in these static arrays, not in the result intent, so they are
        // set before the empty result is delivered.
        CustomGalleryActivity.allPath = new String[]{picture.getPath()};
        CustomGalleryActivity.resized = new String[]{"cmVzaXplZA=="};
        CustomGalleryActivity.thumbnail = new String[]{"dGh1bWI="};
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent());
        LinearLayout rows = activity.findViewById(R.id.llPhotoData);
        // The photo's row is added only after the result is handled.
        waitFor(() -> rows.getChildCount() > 0);

        ChildSelectorView selector = rows.getChildAt(0).findViewById(R.id.childSelector);
        selector.performClick();
        // The selector starts its child list screen, and that intent carries the row number the
        // reply must quote.
        Intent select = shadowOf(activity).getNextStartedActivity();
        Intent chosen = new Intent(ChildSelectorView.SELECTOR_NOTIFY)
                .putExtra(ChildSelectorView.SELECTOR_NOTIFY_CHILD_NUMBER, select.getStringExtra(ChildSelectorView.SELECTOR_NOTIFY_CHILD_NUMBER))
                .putStringArrayListExtra("selectedChildren", new ArrayList<>(Collections.singletonList("11")))
                .putStringArrayListExtra("selectedChildrenNames", new ArrayList<>(Collections.singletonList("Mia Hart")));
        // The reply goes out as a local broadcast on SELECTOR_NOTIFY. Its row number routes it to
        // this row's selector, which then holds child 11.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(chosen);
        ((EditText) rows.getChildAt(0).findViewById(R.id.edtTitle)).setText("Sand tray");

        // The test waits until Save all is enabled before it clicks it.
        waitFor(() -> activity.findViewById(R.id.btnSaveAll).isEnabled());
        activity.findViewById(R.id.btnSaveAll).performClick();
        JsonObject sent = server.await("ajax_html_upload");
        assertNotNull(sent);
        return sent.toString();
    }
}
