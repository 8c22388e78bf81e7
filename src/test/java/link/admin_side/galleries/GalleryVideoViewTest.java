/*
 * Opens the video gallery's view screen with one video in its intent and tests two paths. In list
 * mode, a row's player loads the video's URL into the shared MediaPlayer and toggles play and
 * pause. On a phone-sized screen, the video's page posts a comment and its edit screen posts a new
 * title. Robolectric only records started activities, so each activity in the chain is built by
 * hand from the intent the previous one started. Before and After give every test its own server
 * from the galleries script.
 */
package link.admin_side.galleries;

import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
import link.TestServer;
import link.admin_side.galleries.videogallery.overview.VideoItem;
import link.admin_side.galleries.videogallery.view.GalleryVideoEditActivity;
import link.admin_side.galleries.videogallery.view.GalleryVideoViewActivity;
import link.admin_side.galleries.videogallery.view.comment.VideoCommentViewActivity;
import link.admin_side.staff.administartors.OptionsAdmin;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.models.BaseChildObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The video gallery's view screen, opened as the overview opens it: in list mode each video row
 * holds a player; play prepares the video's URL in the shared MediaPlayer and starts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class GalleryVideoViewTest {

    /**
     * The exact URL the player must hold. Its extension and query string differ from the intent's
     * path plus file name, so it is compared whole.
     */
    private static final String URL = "https://nursery.example/media/videos/walk41.mp4?ctxfcghjdthm";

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
    public void aListRowPlaysItsVideoThroughTheMediaPlayer() throws Exception {
        Activity activity = Robolectric.buildActivity(GalleryVideoViewActivity.class, galleryIntent()).setup().get();
        // frameList switches the screen to list mode, in which each row holds a player.
        activity.findViewById(R.id.frameList).performClick();
        RecyclerView list = activity.findViewById(R.id.rvList);
        // Rows bind after layout, so the tree is searched again until a player appears.
        waitFor(() -> player(list) != null);
        JCVideoPlayerStandard player = player(list);
        assertEquals(URL, player.url);

        // ShadowMediaPlayer can prepare a data source only after media info is added for it. 12000
        // ms gives the total time 00:12, and 0 is the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(12000, 0));
        player.ivStart.performClick();
        // Preparing and starting run through the main looper, so it is idled before the state is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(JCVideoPlayer.CURRENT_STATE_PLAYING, player.currentState);
        assertTrue(JCMediaManager.instance().mediaPlayer.isPlaying());
        assertEquals("00:12", player.tvTimeTotal.getText().toString());

        // A second click on the same button pauses, with no looper idle needed before the check.
        player.ivStart.performClick();
        assertEquals(JCVideoPlayer.CURRENT_STATE_PAUSE, player.currentState);
        activity.finish();
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void onAPhoneTheVideoPageSendsACommentAndItsEditSendsTheNewTitle() throws Exception {
        // Turns on video_comments in the static admin options before the screen is built; the
        // value stays set after this test.
        TotalApp.optionsAdmin = new OptionsAdmin();
        TotalApp.optionsAdmin.setGalleries(Collections.singletonList("video_comments"));
        Activity gallery = Robolectric.buildActivity(GalleryVideoViewActivity.class, galleryIntent()).setup().get();
        RecyclerView grid = gallery.findViewById(R.id.rvList);
        // Outside list mode the rows show thumbnails, and clicking the first one starts the
        // comment page for a result.
        waitFor(() -> grid.findViewById(R.id.gallery_item_imageView) != null);
        grid.findViewById(R.id.gallery_item_imageView).performClick();
        // The recorded intent is replayed into a new activity.
        Activity page = Robolectric.buildActivity(VideoCommentViewActivity.class,
                shadowOf(gallery).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) page.findViewById(R.id.childEdit)).setText("Lovely steps");
        // On the short phone screen the button must be scrolled to before it is clicked.
        assertTrue(TestServer.scrolledIntoView(page.findViewById(R.id.button)));
        page.findViewById(R.id.button).performClick();
        // The comment text is read from the form block of the recorded request.
        assertEquals("Lovely steps", server.await("ajax_add_comment").getAsJsonObject("form").get("commenttext").getAsString());
        waitFor(() -> TestServer.texts(page.findViewById(R.id.layoutComments)).contains("Lovely steps"));
        assertTrue(TestServer.texts(page.findViewById(R.id.layoutComments)).contains("Lovely steps"));

        assertTrue(TestServer.scrolledIntoView(page.findViewById(R.id.frameDots)));
        page.findViewById(R.id.frameDots).performClick();
        // frameDots opens a dialog with an action list, and item 0 starts the edit screen.
        ListView actions = TestServer.dialogWith(R.id.listView).findViewById(R.id.listView);
        actions.performItemClick(actions.getChildAt(0), 0, 0);
        // The edit screen is started without a result request, so it is taken with
        // getNextStartedActivity.
        Activity edit = Robolectric.buildActivity(GalleryVideoEditActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.childEdit2)).setText("Walking alone");
        assertTrue(TestServer.scrolledIntoView(edit.findViewById(R.id.buttonUpdate)));
        edit.findViewById(R.id.buttonUpdate).performClick();
        assertEquals("Walking alone", server.await("ajax_update_video").getAsJsonObject("form").get("title").getAsString());
        waitFor(edit::isFinishing);
        // Once the edit finishes, the page is expected to show the new title.
        assertEquals("Walking alone", ((TextView) page.findViewById(R.id.childText6_1)).getText().toString());
    }

    /**
     * Builds the intent the overview would send: one video item parsed from JSON shaped like the
     * server's, the child, and the diary task for December 2026 with child id 12.
     */
    private static Intent galleryIntent() {
        List<VideoItem> videos = new Gson().fromJson("[{\"id\":\"41\",\"datetime\":\"2026-12-01 10:00:00\","
                + "\"video_filename\":\"walk41.mov\",\"title\":\"First steps\",\"video_duration\":\"00:12\","
                + "\"path\":{\"video\":\"https://nursery.example/media/videos/\",\"thumb\":\"https://nursery.example/media/thumbs/\"},"
                + "\"image\":\"walk41.jpg\"}]", new TypeToken<List<VideoItem>>() { }.getType());
        BaseChildObject<?> child = new Gson().fromJson(
                "{\"id\":12,\"first_name\":\"Anna\",\"last_name\":\"Baker\",\"birth\":\"2024-06-01\",\"room_title\":\"Babies\"}",
                BaseChildObject.class);
        return new Intent(RuntimeEnvironment.getApplication(), GalleryVideoViewActivity.class)
                .putExtra("videos", (Serializable) videos).putExtra("typeGall", "diary").putExtra("year", "2026")
                .putExtra("id", "12").putExtra("child", child).putExtra("month", "12").putExtra("task", "diary");
    }

    /**
     * Depth-first search of the view tree for the first player. It returns null while none is
     * bound, which the wait in the first test relies on.
     */
    private static JCVideoPlayerStandard player(View view) {
        if (view instanceof JCVideoPlayerStandard) {
            return (JCVideoPlayerStandard) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                JCVideoPlayerStandard found = player(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
