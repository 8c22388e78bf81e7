/*
 * Loads a child list, a parent-side child list and a room list over HTTP, and sends each outcome
 * to the Moxy view state as progress, result, rooms or error calls. getList and getRooms are meant
 * to share one CountDownLatch. getRooms counts it down when its request ends, and getList's parse
 * blocks on it, so the list cannot be delivered before the rooms request has ended. Inside
 * onSuccess, each handler chooses between result and error using a complete flag that
 * parseResponse pulls out of the JSON body.
 */
package link.general.selectors.children;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.concurrent.CountDownLatch;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * getViewState() returns the generated ChildrenSelectView$$State, which records each call so that
 * a view attached later still receives it.
 */
public class ChildrenSelectPresenter extends MvpPresenter<ChildrenSelectView> {
	/**
	 * The latch must be the one passed to getRooms; parseResponse here waits until the rooms
	 * request has finished, whether or not it succeeded.
	 */
	public void getList(AsyncHttpClient client, CountDownLatch downLatch) {
		LogApp.debug("departChild", "getList "+ TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=sted_child_manage&task=child_manage");
		// The auth token is appended with no separator of its own, so whatever getAuthToken
		// returns becomes the tail of the query string.
		client.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=sted_child_manage&task=child_manage" + TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {
			@Override
			public void onStart() {
				getViewState().showProgress();
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response, Boolean complete) {
				super.onSuccess(statusCode, headers, response, complete);
				getViewState().hideProgress();
				// complete is the value parseResponse returned: true shows the raw body as the
				// result, and false passes the same raw text to showError.
				if (complete){
					getViewState().showResult(response);
				}else{
					getViewState().showError(response);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response, Boolean complete) {
				super.onFailure(statusCode, headers, throwable, response, complete);
				getViewState().hideProgress();
				getViewState().showError(response);
			}

			@Override
			protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
				LogApp.debug("departChild", "rawJsonData "+ rawJsonData);
				// waits until the rooms request has delivered its result
				downLatch.await();
				// Example: a body of {"result":{"complete":false}} yields false, so onSuccess
				// shows the raw body as an error. If the result key is missing, getJSONObject
				// throws out of parseResponse.
				return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
			}
		});
	}

	/**
	 * Counterpart of getList that calls a different component, reads the flag as a string and
	 * takes no latch, so it does not wait for getRooms.
	 */
	public void getParentList(AsyncHttpClient client) {
		LogApp.debug("ChildSelect", "getParentList "+ TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=sted_child_manage&task=viewChild");
		client.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=sted_child_manage&task=viewChild" + TotalApp.getAuthToken(), new BaseResponseHandler<String>() {
			@Override
			public void onStart() {
				getViewState().showProgress();
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response, String complete) {
				super.onSuccess(statusCode, headers, response, complete);
				// The flag is a string here, so only the exact text "true" counts as success; any
				// other text goes to showError.
				if (complete.equals("true")){
					getViewState().showResult(response);
				}else{
					getViewState().showError(response);
				}
				getViewState().hideProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response, String complete) {
				super.onFailure(statusCode, headers, throwable, response, complete);
				getViewState().hideProgress();
				getViewState().showError(response);
			}

			@Override
			protected String parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
				LogApp.debug("ChildSelect", "rawJsonData "+ rawJsonData);
				// Reads the flag from data.complete, not from result.complete as the other two
				// requests do.
				return new JSONObject(rawJsonData).getJSONObject("data").getString("complete");
			}
		});
	}

	/**
	 * Loads rooms and releases the latch given to getList once they are shown or the request fails.
	 */
	public void getRooms(AsyncHttpClient client, CountDownLatch downLatch) {
		// The params object is empty, so the POST carries no form fields and the whole room query
		// is in the URL.
		RequestParams params = new RequestParams();
		LogApp.debug("PendingObs", TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=predefined_room&task=room&limitstart%20=0&device%20=m" + "&" + params);
		client.post(TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=predefined_room&task=room&limitstart%20=0&device%20=m" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
			@Override
			public void onStart() {
				super.onStart();
				getViewState().showProgress();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response, Boolean complete) {
				super.onSuccess(statusCode, headers, response, complete);
				if (complete) {
					getViewState().showRooms(response);
				}else{
					getViewState().showError(response);
				}
				// Counted down after the rooms or the error are shown, so the waiting getList
				// parse always continues.
				downLatch.countDown();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response, Boolean complete) {
				// On failure, progress is hidden and the latch is released but no error is sent to
				// the view, and getList's waiting parse still continues.
				super.onFailure(statusCode, headers, throwable, response, complete);
				getViewState().hideProgress();
				downLatch.countDown();
			}

			@Override
			protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
				LogApp.debug("PendingObs", "rawJsonData " + rawJsonData);
				return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
			}
		});
	}

}
