package link.parent_side.gallery.video;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;

import link.TestServer;
import link.babysdays.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * galleries|video: the parent videos of a child are chosen by year and month in the picker and
 * View opens them; the view screen lists the videos of that period.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryVideoParentTest {

    @Test
    public void chosenMonthOpensTheVideos() throws Exception {
        TestServer server = TestServer.start("part12");
        GalleryVideoParentOverviewActivity activity = Robolectric.buildActivity(GalleryVideoParentOverviewActivity.class).setup().get();
        waitFor(() -> texts(activity.findViewById(R.id.layoutForFragmentView)).contains("Mia"));

        activity.findViewById(R.id.tvab_btn1).performClick();
        assertTrue(server.await("videos_selector_get").toString().contains("\"galleryType\":\"parent\""));
        activity.findViewById(R.id.childEditName1).performClick();
        waitFor(() -> activity.pickerPopWin != null && activity.pickerPopWin.monthLoopView.getParent() != null);
        activity.pickerPopWin.confirmBtn.performClick();
        waitFor(() -> activity.findViewById(R.id.buttonAdd).isEnabled());
        activity.findViewById(R.id.buttonAdd).performClick();

        JsonObject load = server.await("videos_get");
        assertTrue(load.toString().contains("\"month\":\"12\""));
        assertTrue(load.toString().contains("\"year\":\"2026\""));
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryVideoParentViewActivity.class.getName(), view.getComponent().getClassName());
        GalleryVideoParentViewActivity videos = Robolectric.buildActivity(GalleryVideoParentViewActivity.class, view).setup().get();
        waitFor(() -> texts(videos.findViewById(R.id.rvList)).contains("Parent videos for 2026"));
        assertEquals(2, ((androidx.recyclerview.widget.RecyclerView) videos.findViewById(R.id.rvList)).getAdapter().getItemCount());
    }
}
