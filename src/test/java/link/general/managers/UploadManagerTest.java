/*
 * Checks the upload manager screen against the "admin_galleries" fixture: the quota texts it
 * builds from two server answers, the parent variant that hides them, the Edit button on uploaded
 * video rows, and that closing the tablet menu stops its conversion polling. Every test starts a
 * new server and first empties the static TotalApp upload lists and admin options, because the
 * activities read and fill these shared lists and items left from an earlier test would show up as
 * rows. editFirstUpload opens a manager over whatever TotalApp.uploadItems holds and returns the
 * intent that the first row's Edit button starts, while polls() counts recorded requests that
 * mention one clip.
 */
package link.general.managers;

import link.TestServer;

import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.UUID;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import link.admin_side.galleries.imagegallery.overview.model.Galleries;
import link.admin_side.galleries.videogallery.UploadVideoGallery;
import link.admin_side.galleries.videogallery.view.multichoice.CustomGalleryActivity;
import link.admin_side.mainmenu.MenuSectionActivity;
import link.admin_side.mainmenu.model.AdminMainMenuItem;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.managers.uploadmanager.EditVideoUploadingActivity;
import link.general.managers.uploadmanager.UploadItem;
import link.general.managers.uploadmanager.UploadManagerActivity;
import link.general.ui.view.TitleValueCard;
import link.general.utils.FormatUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UploadManagerTest {

    private TestServer server;

    @Before
    public void start() throws Exception {
        server = TestServer.start("admin_galleries");
        // The tests read these statics through the activities, so state left by an earlier test
        // would change which rows and options appear.
        TotalApp.optionsAdmin = null;
        TotalApp.uploadItems.clear();
        TotalApp.uploadPhotos.clear();
    }

    @Test
    public void showsThePhotoAndVideoQuotasTheServerReports() throws Exception {
        UploadManagerActivity activity = Robolectric.buildActivity(UploadManagerActivity.class).setup().get();
        // Both the photo-statistics request and the video-size request must reach the server
        // before the texts can be filled in.
        assertNotNull(server.await("getStatistics"));
        assertNotNull(server.await("getVideoSizeSeting"));
        TextView photo = activity.findViewById(R.id.textPhoto);
        TextView video = activity.findViewById(R.id.textVideo);
        // The test takes a comma in each text as the sign that the server's answer has been
        // applied to that view.
        waitFor(() -> photo.getText().toString().contains(",") && video.getText().toString().contains(","));

        // The expected strings are built with the same resource and formatter, so the check covers
        // which number goes into which slot, not how sizes are spelled out; the video line takes
        // two different values in a fixed order.
        assertEquals(activity.getString(R.string.uploadManager_item_photoAvailable_android,
                FormatUtils.convertToStringRepresentation(52428800), FormatUtils.convertToStringRepresentation(52428800)),
                photo.getText().toString());
        assertEquals(activity.getString(R.string.uploadManager_item_videoAvailable_android,
                FormatUtils.convertToStringRepresentation(1073741824L), FormatUtils.convertToStringRepresentation(268435456L)),
                video.getText().toString());
        // uploadItems was cleared in @Before, so the list shows its empty state.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.info_cell_state_empty).getVisibility());
    }

    @Test
    public void parentHidesTheQuotasAndAZeroQuotaShowsThePlainText() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadManagerActivity.class)
                .putExtra("parent", true);
        UploadManagerActivity activity = Robolectric.buildActivity(UploadManagerActivity.class, intent).setup().get();
        // For a parent, the whole status block with the quotas is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.layoutStatus).getVisibility());

        // The answers are fed straight to the callbacks, with no request sent. Each answer carries
        // a zero ("available" 0 for photos, "total_size" 0 for videos), and each text falls back
        // to its plain string with no sizes filled in.
        activity.onGotPhotoSize("{\"data\":{\"available\":0,\"limit\":10,\"uploaded\":5}}");
        activity.onGotVideoSize("{\"max_size\":100,\"total_size\":0}");
        assertEquals(activity.getString(R.string.uploadManager_item_photoAvailable),
                ((TextView) activity.findViewById(R.id.textPhoto)).getText().toString());
        assertEquals(activity.getString(R.string.uploadManager_item_videoAvailable),
                ((TextView) activity.findViewById(R.id.textVideo)).getText().toString());
    }

    @Test
    public void editOnAnUploadedVideoRowOpensItsEditScreenWithTheThumbnail() throws Exception {
        TotalApp.SERVER = TotalApp.getBaseUrl();
        // Clears the static state that UploadVideoGallery keeps, so an earlier test's chosen or
        // uploaded videos do not join this upload.
        UploadVideoGallery.clearAll();
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip_test.mp4");
        // A real file is written at the clip's path; the retriever's metadata and frame below are
        // registered under that same path.
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 0, 0});
        // the frame a phone's decoder gives (the device stand-in's choose gives one to each chosen video)
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "0");
        // The frame is registered at time 0, matching the zero duration, so a frame lookup at the
        // start of the clip gets this 320x240 bitmap.
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 0, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        // The upload screen takes its chosen videos from this static array, here the one clip.
        CustomGalleryActivity.allPath = new String[]{clip.getPath()};
        // The gallery is parsed from JSON, so its child id "12" and name reach the upload the same
        // way a server answer would.
        Galleries.Gallery gallery = new Gson().fromJson("{\"chid\":\"12\",\"first_name\":\"Anna\",\"last_name\":\"Baker\"}",
                Galleries.Gallery.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadVideoGallery.class)
                .putExtra("gallery", gallery).putExtra("admin", "Sam Staff").putExtra("num", 200).putExtra("isGallery", true);
        Activity upload = Robolectric.buildActivity(UploadVideoGallery.class, intent).setup().get();
        // The upload button is found by its label inside the fragment layout, because a resource
        // id alone is not used to pick it out here.
        TestServer.find(upload.findViewById(R.id.layoutForFragmentView), R.id.button,
                upload.getString(R.string.videos_upload_button_upload)).performClick();
        // The upload runs asynchronously; the test waits until the first item exists and is marked
        // uploaded before it opens the manager.
        waitFor(() -> !TotalApp.uploadItems.isEmpty() && TotalApp.uploadItems.get(0).isUploaded());

        Intent edit = editFirstUpload();
        Activity editScreen = Robolectric.buildActivity(EditVideoUploadingActivity.class, edit).setup().get();
        // The edit screen must show a bitmap in its icon, taken from the frame registered for the
        // clip.
        assertNotNull(((BitmapDrawable) ((ImageView) editScreen.findViewById(R.id.icon)).getDrawable()).getBitmap());
    }

    @Test
    public void editOnAVideoRowWithoutAThumbnailOpensItsEditScreen() throws Exception {
        // The row is built by hand instead of by an upload, with null as the last constructor
        // argument, so no frame or thumbnail comes with it.
        UploadItem item = new UploadItem("05.03.2024", "Sand play", "04.03.2024", "Sam Staff", "Anna Baker", "12",
                "clip_test_71.mp4", null);
        item.setUuid(UUID.randomUUID());
        item.setId("71");
        item.setType("video");
        item.setIsUploaded(true);
        // Marked as an uploaded video and placed first in the shared list, so editFirstUpload's
        // first row is this item.
        TotalApp.uploadItems.add(item);

        Intent edit = editFirstUpload();
        // The item's third constructor argument reaches the edit screen as the "textDate" extra.
        assertEquals("04.03.2024", edit.getStringExtra("textDate"));
    }

    @Test
    public void closingTheTabletUploadManagerStopsPollingTheConversion() throws Exception {
        UploadItem item = new UploadItem("05.03.2024", "Sand play", "04.03.2024", "Sam Staff", "Anna Baker", "12",
                "clip_test_72.mp4", null); // the server reports it 40 % converted, so the screen asks again each second
        item.setUuid(UUID.randomUUID());
        item.setId("72");
        item.setType("video");
        item.setIsUploaded(true);
        TotalApp.uploadItems.add(item);
        ArrayList<AdminMainMenuItem> menu = new ArrayList<>();
        // A menu holding only the upload manager entry, and selecting its key, makes
        // MenuSectionActivity open the upload manager inside itself.
        menu.add(new AdminMainMenuItem("galleries|upload_manager", android.R.drawable.ic_menu_upload, "Uploader", null));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MenuSectionActivity.class)
                .putParcelableArrayListExtra(MenuSectionActivity.EXTRAS_KEY_MENU_ITEMS, menu)
                .putExtra(MenuSectionActivity.EXTRAS_KEY_SELECTED_MENU_ITEM, "galleries|upload_manager");
        ActivityController<MenuSectionActivity> tablet = Robolectric.buildActivity(MenuSectionActivity.class, intent).setup();
        // get_client_data is the first request the test waits for before it starts timing the
        // polls.
        assertNotNull(server.await("get_client_data"));
        // Waiting 300 ms lets the first answer be handled, so the next one-second poll is already
        // scheduled when the activity is closed.
        long answered = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > answered); // the answer arrives and the next poll is due in a second
        // pause, stop and destroy take the activity through the full teardown that closing it
        // would cause.
        tablet.pause().stop().destroy();
        int polls = polls();
        // 1.5 s is more than one poll interval, so a timer that is still running would add at
        // least one request to the count.
        long later = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > later);
        assertEquals(polls, polls());
    }

    /**
     * Counts every recorded request whose JSON text mentions clip_test_72, which includes the
     * first request as well as each repeat.
     */
    private int polls() throws Exception {
        int polls = 0;
        for (JsonObject request : server.requests()) {
            if (request.toString().contains("clip_test_72")) polls++;
        }
        return polls;
    }

    /** Taps Edit on the upload manager's first row; the screen it starts must be the video edit screen. */
    private static Intent editFirstUpload() throws Exception {
        // A new manager is built on each call; its rows come from TotalApp.uploadItems as they are
        // when it is built.
        UploadManagerActivity manager = Robolectric.buildActivity(UploadManagerActivity.class).setup().get();
        TitleValueCard card = ((ViewGroup) manager.findViewById(R.id.layoutForFragmentView)).getChildAt(0)
                .findViewById(R.id.upload_item_card);
        // The Edit button is button1 on the row's card and becomes visible only once the row has
        // been bound for an uploaded item.
        waitFor(() -> card.getActionButtons().getButton1View().getVisibility() == View.VISIBLE);
        card.getActionButtons().getButton1View().performClick();
        // Robolectric records the intent instead of starting the activity, so the caller can build
        // the edit screen from it.
        Intent edit = shadowOf(manager).getNextStartedActivity();
        assertEquals(EditVideoUploadingActivity.class.getName(), edit.getComponent().getClassName());
        return edit;
    }
}
