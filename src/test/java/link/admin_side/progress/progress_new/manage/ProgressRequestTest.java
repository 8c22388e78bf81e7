/*
 * Two cases check how ProgressRequest reports a child's progress, one for the parent side and one
 * for the staff side, each against a TestServer answering from its own resource folder. Each case
 * opens a ProgressView activity, passes it to the request, and waits for the endpoint that side
 * calls. It then polls until the reply reaches showChildProgressResult. Last, it checks that the
 * reply holds a known room name and that hideProgress ran after showProgress.
 */
package link.admin_side.progress.progress_new.manage;

import static link.TestServer.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import link.TestServer;
import link.general.ui.activity.ActivityNavigateMoxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The new progress requests that report to a ProgressManageContract view: the view that was shown
 * the loading gets the reply and sees the loading end.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgressRequestTest {

    /** A screen that only notes what the request tells it. */
    public static class ProgressView extends ActivityNavigateMoxy implements ProgressManageContract {
        /**
         * Set by showProgress and cleared by hideProgress, so after the reply it is false only if
         * the request closed the loading it opened.
         */
        boolean loading;
        /**
         * Stays null until showChildProgressResult runs; the tests poll on it becoming non-null.
         */
        String result;

        @Override public void showProgress() { loading = true; }
        @Override public void hideProgress() { loading = false; }
        @Override public void showError(String error) { }
        @Override public void onGotPushChildData(String rawJsonResponse, long childIdOfPushedNews) { }
        @Override public void onSnapshotCreated() { }
        @Override public void showAchievedResult(String jsonString, String flexibleItemId, String noteId) { }
        @Override public void showAchievedError(String error) { }
        @Override public void showNoteRemovedResult(String result, String flexibleItemId, String noteId, String coetlId) { }
        @Override public void showNoteRemovedError(String error) { }
        /**
         * Only this callback is recorded; the error callbacks do nothing, so a failed request
         * leaves result null.
         */
        @Override public void showChildProgressResult(String rawJsonData) { result = rawJsonData; }
        @Override public void showChildProgressError(String error) { }
    }

    @Test
    public void parentSideProgressReachesTheViewAndEndsItsLoading() throws Exception {
        TestServer server = TestServer.start("parent_progress");
        ProgressView view = Robolectric.buildActivity(ProgressView.class).setup().get();
        // The one activity fills both leading arguments; "cl" and "12" go to the request as they
        // stand.
        new ProgressRequest().getDataParentSide(view, view, "cl", "12");
        // The parent side is expected to call the "newprogress" endpoint, and the staff side
        // (below) "getNewprogress".
        server.await("newprogress");
        waitFor(() -> view.result != null);
        // String.valueOf makes the failure message read "null" when no reply came.
        assertTrue(String.valueOf(view.result), view.result != null && view.result.contains("Rainbow room"));
        assertFalse(view.loading);
    }

    @Test
    public void staffSideProgressReachesTheViewAndEndsItsLoading() throws Exception {
        TestServer server = TestServer.start("admin_progress_old/progress_old");
        ProgressView view = Robolectric.buildActivity(ProgressView.class).setup().get();
        new ProgressRequest().getDataForEYO(view, view, "cl", "12");
        server.await("getNewprogress");
        waitFor(() -> view.result != null);
        assertTrue(String.valueOf(view.result), view.result != null && view.result.contains("Toddlers"));
        assertFalse(view.loading);
    }
}
