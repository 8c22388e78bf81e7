/*
 * Calls BaseResponseHandler's onSuccess and onFailure with status codes and raw body strings.
 * EventBus subscribers record which of three events each answer posts: a dropped session, a server
 * error or an HTML page.
 */
package link.general.remote;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * What BaseResponseHandler makes of raw answers: an ended session, a server error and an HTML
 * page are broadcast; a normal answer and bad JSON are not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseResponseHandlerTest {

    private final List<String> events = new ArrayList<>();
    private final BaseResponseHandler<Boolean> handler = new BaseResponseHandler<>();

    @Subscribe
    public void onDropped(DroppedSessionItemBus event) {
        events.add("dropped");
    }

    @Subscribe
    public void on500(Server500ErrorBus event) {
        events.add("500");
    }

    @Subscribe
    public void onHtml(ServerHtmlResponseBus event) {
        events.add("html");
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void normalAnswerPostsNothing() {
        // A successful result with a message and data must post no event.
        handler.onSuccess(200, null, "{\"result\":{\"success\":true,\"message\":\"Saved\"},\"data\":{\"id\":3}}", true);
        assertEquals(List.of(), events);
    }

    @Test
    public void endedSessionIsBroadcastInEachOfItsShapes() {
        // An ended session is recognised as a data.msg text, as a plain result string, and in a
        // 403 failure's result.msg; each of the three posts one event.
        handler.onSuccess(200, null, "{\"data\":{\"msg\":\"Not logged in or session expired\"}}", null);
        handler.onSuccess(200, null, "{\"result\":\"No access. Sign in.\"}", null);
        handler.onFailure(403, null, null, "{\"result\":{\"msg\":\"Not logged in or session expired\"}}", null);
        assertEquals(List.of("dropped", "dropped", "dropped"), events);
    }

    @Test
    public void serverErrorSkipsTheBodyChecks() {
        // A 500 whose body is an HTML page posts only the 500 event, not the html one.
        handler.onFailure(500, null, new RuntimeException(), "<!DOCTYPE html><meta charset=utf-8>", null);
        assertEquals(List.of("500"), events);
    }

    @Test
    public void badJsonIsToleratedAndAnHtmlPageBroadcast() {
        // Unparseable text posts nothing, and a 200 page starting with "<!DOCTYPE html>" posts
        // html. A status-0 failure with no body posts nothing.
        handler.onSuccess(200, null, "not json at all", null);
        handler.onSuccess(200, null, "<!DOCTYPE html><html><meta charset=utf-8></html>", null);
        handler.onFailure(0, null, new RuntimeException(), null, null);
        assertEquals(List.of("html"), events);
    }
}
