/*
 * Exercises the parent video gallery. The test confirms the overview's year and month picker,
 * checks the videos request, and opens the view screen from the captured intent. It then switches
 * that screen to list mode and sends a comment from a video's comments screen. A second test
 * builds the comments screen directly with the label Parent and checks the type sent. Both tests
 * run on a tall screen so the buttons get a real height.
 */
package link.parent_side.gallery.video;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import link.TestServer;
import link.babysdays.R;
import link.parent_side.gallery.data.GalleriesPhotoItems;
import link.parent_side.gallery.data.VideoItemsInfoParent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * galleries|video: the parent videos of a child are chosen by year and month in the picker and
 * View opens them; the view screen lists the videos of that period, and a video's comments screen
 * sends the parent's comment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class GalleryVideoParentTest {

    @Test
    public void chosenMonthOpensTheVideos() throws Exception {
        TestServer server = TestServer.start("parent_diary");
        GalleryVideoParentOverviewActivity activity = Robolectric.buildActivity(GalleryVideoParentOverviewActivity.class).setup().get();
        waitFor(() -> texts(activity.findViewById(R.id.layoutForFragmentView)).contains("Mia"));

        activity.findViewById(R.id.tvab_btn1).performClick();
        // The selector request must name the parent gallery type.
        assertTrue(server.await("videos_selector_get").toString().contains("\"galleryType\":\"parent\""));
        activity.findViewById(R.id.childEditName1).performClick();
        // The popup exists before its month wheel is attached, so the test waits for monthLoopView
        // to have a parent before pressing confirm, which takes the fixture's default period.
        waitFor(() -> activity.pickerPopWin != null && activity.pickerPopWin.monthLoopView.getParent() != null);
        activity.pickerPopWin.confirmBtn.performClick();
        // buttonAdd is pressed only once confirming the period has enabled it.
        waitFor(() -> activity.findViewById(R.id.buttonAdd).isEnabled());
        activity.findViewById(R.id.buttonAdd).performClick();

        JsonObject load = server.await("videos_get");
        assertTrue(load.toString().contains("\"month\":\"12\""));
        assertTrue(load.toString().contains("\"year\":\"2026\""));
        // The view screen starts only after the videos reply, so the test polls with peek, which
        // leaves the intent in place for the next line.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryVideoParentViewActivity.class.getName(), view.getComponent().getClassName());
        GalleryVideoParentViewActivity videos = Robolectric.buildActivity(GalleryVideoParentViewActivity.class, view).setup().get();
        waitFor(() -> texts(videos.findViewById(R.id.rvList)).contains("Parent videos for 2026"));
        // The adapter count of 2 matches the fixture's two videos.
        assertEquals(2, ((androidx.recyclerview.widget.RecyclerView) videos.findViewById(R.id.rvList)).getAdapter().getItemCount());

        // the list mode shows each video with its labels; its comments screen sends a comment
        videos.findViewById(R.id.frameList).performClick();
        // Waiting for the duration label shows that the list-mode rows have been built.
        waitFor(() -> texts(videos.findViewById(R.id.rvList)).contains(videos.getString(R.string.ps_videos_gallery_view_item_duration)));
        // findViewById returns the first button, the comments button of the first video row.
        videos.findViewById(R.id.rvList).findViewById(R.id.button).performClick();
        Intent comments = shadowOf(videos).getNextStartedActivity();
        assertEquals(GalleryVideoParentCommentActivity.class.getName(), comments.getComponent().getClassName());
        Activity thread = Robolectric.buildActivity(GalleryVideoParentCommentActivity.class, comments).setup().get();
        // A height above zero shows the comment button was laid out on the tall screen.
        assertTrue(thread.findViewById(R.id.btnAddVideoComment).getHeight() > 0);
        ((EditText) thread.findViewById(R.id.edtVideoComment)).setText("So proud");
        thread.findViewById(R.id.btnAddVideoComment).performClick();
        // The typed comment must appear in the videos_comments_add request.
        assertTrue(server.await("videos_comments_add").toString().contains("So proud"));
    }

    @Test
    public void parentGalleryCommentIsSentWithTheParentsType() throws Exception {
        TestServer server = TestServer.start("parent_diary");
        Gson gson = new Gson();
        // The video and child are parsed with Gson into the same classes the screen reads from its
        // extras, then passed as Serializable extras.
        VideoItemsInfoParent.VideoItemPar video = gson.fromJson("{\"id\":\"401\",\"title\":\"First steps\","
                + "\"datetime\":\"2026-12-09 09:30:00\",\"video_duration\":\"12\",\"video_filename\":\"v401.mp4\","
                + "\"image\":\"v401.jpg\",\"path\":{\"video\":\"https://nursery.example/videos/\","
                + "\"resized\":\"https://nursery.example/videos/\"}}", VideoItemsInfoParent.VideoItemPar.class);
        GalleriesPhotoItems.ParentPhotoItem child = gson.fromJson("{\"id\":5,\"firstName\":\"Mia\",\"lastName\":\"Lee\","
                + "\"birth\":\"2022-03-01\",\"ageInMonths\":45,\"roomTitle\":\"Rainbow room\"}", GalleriesPhotoItems.ParentPhotoItem.class);
        // the view screen hands its gallery type as the label "Parent"
        Intent comments = new Intent(RuntimeEnvironment.getApplication(), GalleryVideoParentCommentActivity.class)
                .putExtra("video", video).putExtra("child", child).putExtra("task", "Parent");
        // Built straight from the intent, so no overview or view screen is involved.
        Activity thread = Robolectric.buildActivity(GalleryVideoParentCommentActivity.class, comments).setup().get();
        ((EditText) thread.findViewById(R.id.edtVideoComment)).setText("Well done");
        thread.findViewById(R.id.btnAddVideoComment).performClick();
        JsonObject sent = server.await("videos_comments_add");
        // The request nests its fields under query, and the label Parent must be sent there as the
        // type parents.
        assertTrue(sent.toString(), sent.get("query").toString().contains("\"type\":\"parents\""));
    }
}
