/*
 * Feeds APICallBack's onResponse and onFailure hand-made Retrofit answers. One log records, in
 * order, the calls made on a stub BaseOverviewContract and on the overridden onSuccess, onError
 * and onFailure, while EventBus subscribers collect any broadcast events. Each error case is run
 * once with a view and once with a null view. With a view, errors reach showError; with a null
 * view, they go to onError or onFailure instead.
 */
package link.general.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import link.general.models.BaseResponse;
import link.general.models.BaseResult;
import link.general.remote.DroppedSessionItemBus;
import link.general.remote.Server500ErrorBus;
import link.general.ui.interfaces.BaseOverviewContract;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import retrofit2.Response;

/**
 * How APICallBack routes the server's answers: to onSuccess, to the view's showError or to
 * onError, and which answers are broadcast on the EventBus.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class APICallBackTest {

    /**
     * A single log for both the view and the callback keeps the order of their calls, so each
     * expected list also states which call came first.
     */
    private final List<String> log = new ArrayList<>();
    private final List<Object> events = new ArrayList<>();

    /**
     * None of the expected logs contains showProgress, so onResponse and onFailure don't call it.
     */
    private final BaseOverviewContract view = new BaseOverviewContract() {
        @Override
        public void showProgress() {
            log.add("showProgress");
        }

        @Override
        public void hideProgress() {
            log.add("hideProgress");
        }

        @Override
        public void showError(String error) {
            log.add("showError " + error);
        }
    };

    @Subscribe
    public void on500(Server500ErrorBus event) {
        events.add(event);
    }

    @Subscribe
    public void onDropped(DroppedSessionItemBus event) {
        events.add(event);
    }

    /**
     * Registering before each test and unregistering after it keeps the default EventBus from
     * delivering into another test's lists.
     */
    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    private static BaseResponse<String> answer(boolean success, String message) {
        // Only success and message vary; the payload is always "data", so onSuccess logs
        // "onSuccess data".
        return new BaseResponse<>(new BaseResult(success, null, null, message, null, 0), "data");
    }

    private APICallBack<String> recording(BaseOverviewContract viewState) {
        APICallBack<String> callBack = new APICallBack<String>(viewState) {
            @Override
            public void onSuccess(retrofit2.Call<BaseResponse<String>> call, Response<BaseResponse<String>> response) {
                log.add("onSuccess " + response.body().data);
            }

            @Override
            public void onError(retrofit2.Call<BaseResponse<String>> call, Response<BaseResponse<String>> response) {
                log.add("onError " + response.code());
            }

            @Override
            public void onFailure(Throwable throwable) {
                log.add("onFailure " + throwable.getMessage());
            }
        };
        return callBack;
    }

    @Test
    public void successfulAnswerGoesToOnSuccess() {
        recording(view).onResponse(null, Response.success(answer(true, "")));
        assertEquals(List.of("hideProgress", "onSuccess data"), log);
        assertTrue(events.isEmpty());
    }

    @Test
    public void refusedAnswerShowsTheServersMessageOrGoesToOnError() {
        recording(view).onResponse(null, Response.success(answer(false, "Wrong password")));
        // With a view, the server's message reaches showError and onError isn't called. With null,
        // neither hideProgress nor showError runs, and onError gets the HTTP code 200.
        recording(null).onResponse(null, Response.success(answer(false, "Wrong password")));
        assertEquals(List.of("hideProgress", "showError Wrong password", "onError 200"), log);
    }

    @Test
    public void serverErrorsAreBroadcastAndShown() {
        ResponseBody page = ResponseBody.create(MediaType.parse("text/html"), "<html>down</html>");
        // Response.error builds its own raw response whose message is "Response.error()", and that
        // text is what the view is expected to show for the 500.
        recording(view).onResponse(null, Response.error(500, page));
        recording(null).onResponse(null, Response.error(401, page));
        assertEquals(List.of("hideProgress", "showError Response.error()", "onError 401"), log);
        // The 500 posts a Server500ErrorBus and the 401 a DroppedSessionItemBus, in that order,
        // whether or not a view is present.
        assertEquals(2, events.size());
        assertTrue(events.get(0) instanceof Server500ErrorBus);
        assertTrue(events.get(1) instanceof DroppedSessionItemBus);
    }

    @Test
    public void transportFailureGoesToTheViewOrOnFailure() {
        // A transport failure uses the throwable's message: it is shown on the view, or passed to
        // onFailure(Throwable) when there is no view.
        recording(view).onFailure(null, new java.io.IOException("timeout"));
        recording(null).onFailure(null, new java.io.IOException("timeout"));
        assertEquals(List.of("hideProgress", "showError timeout", "onFailure timeout"), log);
    }
}
