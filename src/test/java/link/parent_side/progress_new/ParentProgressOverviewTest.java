/*
 * Robolectric tests that drive the parent's progress screens against fixture replies from
 * TestServer, which each test starts with a fixture folder before it builds any activity. Moving
 * between screens is done by hand: the Intent a click starts is read from the shadow activity and
 * handed to buildActivity for the next screen. The requests those screens send are checked through
 * server.await, request and requests. openAnnasFirstArea, tap and openFromPush are the shared
 * steps, and the w480dp-h3000dp qualifier gives a tall window, so the RecyclerViews lay out more
 * rows at once.
 */
package link.parent_side.progress_new;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.time.Duration;

import link.TestServer;
import link.admin_side.progress.ProgressConstants;
import link.babysdays.R;
import link.general.models.BaseChildObject;
import link.general.push.PushModel;
import link.parent_side.progress_new.data.ProgressParentPhotoList;
import link.parent_side.progress_new.manage.ProgressParentManageActivity;
import link.parent_side.progress_new.overview.ParentProgressOverviewActivity;
import link.parent_side.progress_new.photo.ProgressParentViewCommentActivity;
import link.parent_side.progress_new.photo.ProgressParentViewPhoto;
import link.parent_side.progress_new.video.ProgressParentViewVideo;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * progress|progress (British): each child's card offers the areas of learning; choosing one opens
 * the child's progress in that area, which is asked for by the child's id and the area and lists
 * its items, achieved or not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class ParentProgressOverviewTest {

    @Test
    public void chosenAreaOpensTheChildsProgress() throws Exception {
        // The fixture server comes first: the overview's list fills after setup() with no further
        // step, and the wait below depends on that.
        TestServer server = TestServer.start("parent_progress");
        ParentProgressOverviewActivity activity = Robolectric.buildActivity(ParentProgressOverviewActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvList);
        waitFor(() -> texts(list).contains("Anna"));

        View card = TestServer.find(list, R.id.progress_overview_item_new_card, "Anna");
        // The areas row is a sibling of the card under the same parent, so it is looked up from
        // the card's parent and not from the card.
        ViewGroup areas = ((View) card.getParent()).findViewById(R.id.llGeneral);
        assertTrue(texts(areas).contains("CL"));
        // The first child of the areas row is the CL area, the one whose lowercase "cl" filter is
        // checked in the request below.
        areas.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProgressParentManageActivity.class.getName(), next.getComponent().getClassName());
        // The child id travels as a String extra, so it is compared with "12" and not with the
        // number 12.
        assertEquals("12", next.getStringExtra(ProgressConstants.PROGRESS_CHILD_ID));

        // The manage screen is built from the very Intent the click produced, so it sees the same
        // extras the real navigation would.
        ProgressParentManageActivity manage = Robolectric.buildActivity(ProgressParentManageActivity.class, next).setup().get();
        JsonObject load = server.await("child_progress");
        assertTrue(load.toString().contains("\"child_id\":\"12\""));
        // The area goes to the server as filter[type] in lowercase, although the card shows it as
        // "CL".
        assertTrue(load.toString().contains("\"filter[type]\":\"cl\""));
        // the achieved item names who achieved it; the one not yet achieved (no achievementStatus) still shows
        RecyclerView items = manage.findViewById(R.id.rvList);
        waitFor(() -> texts(items).contains("Sam Staff"));
        assertTrue(texts(items).contains("Uses talk to organise"));
    }

    /** The overview's first area on Anna's card: its progress screen, once her items have come. */
    private static ProgressParentManageActivity openAnnasFirstArea() throws InterruptedException {
        ParentProgressOverviewActivity activity = Robolectric.buildActivity(ParentProgressOverviewActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvList);
        waitFor(() -> texts(list).contains("Anna"));
        View card = TestServer.find(list, R.id.progress_overview_item_new_card, "Anna");
        ((ViewGroup) ((View) card.getParent()).findViewById(R.id.llGeneral)).getChildAt(0).performClick();
        ProgressParentManageActivity manage = Robolectric.buildActivity(ProgressParentManageActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        waitFor(() -> texts(manage.findViewById(R.id.rvList)).contains("Sam Staff"));
        return manage;
    }

    @Test
    public void progressChangedReloadShowsEachNoteOnce() throws Exception {
        TestServer server = TestServer.start("parent_progress");
        ProgressParentManageActivity manage = openAnnasFirstArea();
        RecyclerView items = manage.findViewById(R.id.rvList);

        // another screen reports a change: the same progress is loaded again
        LocalBroadcastManager.getInstance(manage).sendBroadcast(new Intent(ProgressConstants.PROGRESS_CHANGED));
        // Two loads means the one from opening the screen plus the one the PROGRESS_CHANGED
        // broadcast caused.
        waitFor(() -> loads(server) == 2);
        // A null pDialog marks the reload as done, so the notes checked below are those of the
        // second load.
        waitFor(() -> manage.pDialog == null);
        View item = (View) TestServer.find(items, R.id.tvItem, "Listens to others").getParent();
        item.findViewById(R.id.itemLayoutHidden).performClick();
        waitFor(() -> texts(items).contains("Listened to a story"));
        // Splitting on the note and subtracting one counts its occurrences: text "x N y" splits
        // into 2 pieces, so 1 note, while a doubled note gives 3 pieces and 2. The -1 limit keeps
        // trailing empty pieces, so a note at the very end still counts.
        assertEquals(1, texts(items).split("Listened to a story with the group", -1).length - 1);
    }

    @Test
    public void aFingerOnAnItemShowsItsNotesAndOnItsDetailsHidesThem() throws Exception {
        TestServer.start("parent_progress");
        ProgressParentManageActivity manage = openAnnasFirstArea();
        RecyclerView items = manage.findViewById(R.id.rvList);

        View row = (View) TestServer.find(items, R.id.tvItem, "Listens to others").getParent();
        // Unlike performClick, tap sends real touch events through the window, so the hit-testing
        // of the hidden layout is exercised as well.
        tap(row.findViewById(R.id.itemLayoutHidden));
        waitFor(() -> texts(items).contains("Listened to a story"));
        View details = TestServer.find(items, R.id.llDate, "Listens to others");
        assertTrue(details != null && details.isShown());
        assertTrue(texts(items).contains("Listened to a story with the group"));
        tap(details);
        waitFor(() -> !texts(items).contains("Listened to a story"));
        assertFalse(texts(items).contains("Listened to a story with the group"));
        // Once the details collapse, the row's hidden layout shows again, ready for the next
        // touch.
        assertTrue(TestServer.find(items, R.id.itemLayoutHidden, "Listens to others").isShown());
    }

    /** A finger's touch at the middle of the view, given to its window as on a phone. */
    private static void tap(View view) {
        // Pending main-looper work is run first, so the view has been laid out before its position
        // and size are read.
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The touch point is the view's centre in window coordinates: at [10, 100] with width 200
        // and height 40 it gives x 110, y 120.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down at the same point, a short press that counts as
        // a click and not a long press.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Half a second of looper time lets the click and any expand or collapse callbacks posted
        // by it run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Counts the recorded requests whose json names task child_progress; an exception from
     * requests gives 0, so the condition reads false instead of throwing.
     */
    private static long loads(TestServer server) {
        try {
            return server.requests().stream().filter(r -> r.toString().contains("\"task\":\"child_progress\"")).count();
        } catch (Exception e) {
            return 0;
        }
    }

    /** The screen started as a tap on the push does, with the push's json as its option. */
    private static <T extends Activity> T openFromPush(Class<T> screen, String json) {
        // Gson fills a PushModel from the json, and it is put under "babysPushOption", the key the
        // screen reads its push option from. putExtra compiles here only because PushModel is
        // Serializable or Parcelable.
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("babysPushOption", new Gson().fromJson(json, PushModel.class))).setup().get();
    }

    @Test
    public void videoPushWithNoVideosLeftShowsTheChild() throws Exception {
        // The media_gone fixture answers the lookup of videos 31 and 32 with none left, yet the
        // header must still show the child.
        TestServer server = TestServer.start("parent_progress/progress_media_gone");
        ProgressParentViewVideo video = openFromPush(ProgressParentViewVideo.class,
                "{\"a\":\"adminAddVideoProgress\",\"messageId\":\"7\",\"opt\":{\"child_id\":\"5\",\"id_list\":[\"31\",\"32\"]}}");
        server.await("videos_get_by_id");
        waitFor(() -> texts(video.findViewById(R.id.textViewHeader)).contains("Mia Lee"));
        assertEquals("Mia Lee", texts(video.findViewById(R.id.textViewHeader)).trim());
        assertNull(video.pDialog);
    }

    @Test
    public void videoPushWhenChildrenAreNotReadyClosesTheLoading() throws Exception {
        // In this fixture the children are not ready yet; the test only asks that the loading
        // dialog is closed, not what is shown.
        TestServer server = TestServer.start("parent_progress/progress_new_push_pending");
        ProgressParentViewVideo video = openFromPush(ProgressParentViewVideo.class,
                "{\"a\":\"adminAddVideoProgress\",\"messageId\":\"8\",\"opt\":{\"child_id\":\"5\",\"id_list\":[\"31\",\"32\"]}}");
        server.await("videos_get_by_id");
        waitFor(() -> video.pDialog == null);
        assertNull(video.pDialog);
    }

    @Test
    public void photoPushWithNoPhotosLeftKeepsTheScreen() throws Exception {
        TestServer server = TestServer.start("parent_progress/progress_media_gone");
        ProgressParentViewPhoto photo = openFromPush(ProgressParentViewPhoto.class,
                "{\"a\":\"adminAddPhotoProgress\",\"messageId\":\"9\",\"opt\":{\"child_id\":\"5\",\"id_list\":[\"41\",\"42\"]}}");
        server.await("getPhotoById");
        waitFor(() -> photo.pDialog == null);
        assertNull(photo.pDialog);
        // With no photos left the screen stays open instead of finishing.
        assertFalse(photo.isFinishing());
    }

    @Test
    public void aPhotosCommentsShowTheAgeWhenItWasTaken() throws Exception {
        TestServer.start("parent_progress");
        // Birth 30 months ago and the photo 12 months ago: the child is now 30 months old and was
        // 18 when it was taken.
        BaseChildObject child = new Gson().fromJson("{\"id\":12,\"firstName\":\"Anna\",\"lastName\":\"Baker\",\"birth\":\""
                + LocalDate.now().minusMonths(30) + "\"}", BaseChildObject.class);
        ProgressParentPhotoList.ProgressPhotoItem photo = new Gson().fromJson("{\"id\":\"401\",\"title\":\"Story time\",\"image\":\"p401.jpg\",\"datetime\":\""
                + LocalDate.now().minusMonths(12) + " 10:00:00\",\"path\":{\"resized\":\"/images/\"}}", ProgressParentPhotoList.ProgressPhotoItem.class);
        ProgressParentViewCommentActivity comments = Robolectric.buildActivity(ProgressParentViewCommentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProgressParentViewCommentActivity.class)
                        .putExtra("prCh", child).putExtra("photo", photo).putExtra("eyo", "cl")).setup().get();

        String months = comments.getString(R.string.progress_months);
        // childText2_1 holds the age today (30 months) and childText1_1 holds the age at the
        // photo's datetime (30 minus 12 = 18), each followed by the progress_months string.
        assertEquals("30" + months, texts(comments.findViewById(R.id.childText2_1)).trim());
        assertEquals("18" + months, texts(comments.findViewById(R.id.childText1_1)).trim());
    }
}
