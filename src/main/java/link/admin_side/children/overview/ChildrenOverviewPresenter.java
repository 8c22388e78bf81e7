/*
 * Sends authenticated POST requests for the children admin screen and turns each asynchronous
 * reply into calls on the Moxy view state. Every public method follows the same pattern. It takes
 * the auth params from TotalApp, adds an id where one is needed, and posts to a task URL under
 * TotalApp.getBaseUrl(). It then hands the call to a BaseResponseHandler<Boolean> whose
 * parseResponse pulls one boolean from the reply's "result" object. That boolean comes back to
 * onSuccess as complete, and onSuccess passes the raw response body to the view, because the view
 * does its own parsing of the data. The presenter keeps no fields, so the only shared state is the
 * view state that every callback writes to.
 */
package link.admin_side.children.overview;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.concurrent.CountDownLatch;

import link.admin_side.children.data.Child;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * getViewState() returns Moxy's view state, so commands sent while no view is attached are still
 * handled by Moxy rather than by this class.
 */
public class ChildrenOverviewPresenter extends MvpPresenter<ChildrenOverviewView> {

	/**
	 * Posts the getStatistics task with only the auth params. isCopy and child are not sent and
	 * come back to the view untouched on success.
	 */
	public void getChildrenAccess(AsyncHttpClient client, final boolean isCopy, final Child child){
		final RequestParams params = TotalApp.getAuthRequestParams();
		String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=sted_child_manage&task=getStatistics";
		LogApp.debug("childrenScreen", "getChildrenAccess " + url + "&" + params.toString());
		// post returns at once; progress and the result reach the view later through the handler
		// callbacks.
		client.post(url, params, new BaseResponseHandler<Boolean>() {
			@Override
			public void onStart() {
				super.onStart();
				getViewState().showProgress();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody, Boolean complete) {
				super.onSuccess(statusCode, headers, responseBody, complete);
				// The parsed success flag is not consulted here, so any reply that parses is
				// reported as a success with its raw body.
				getViewState().showAccessChildSuccess(responseBody, isCopy, child);
				getViewState().hideProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable error, String responseBody, Boolean complete) {
				super.onFailure(statusCode, headers, error, responseBody, complete);
				getViewState().hideProgress();
				getViewState().showAccessChildError(error.getLocalizedMessage());
			}

			@Override
			protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
				LogApp.debug("childrenScreen", "getChildrenAccess Response " + rawJsonData);
				JSONObject response = new JSONObject(rawJsonData);
				JSONObject result = response.getJSONObject("result");
				// This task is read from "result.success". A missing "result" object or "success"
				// key makes the JSON calls throw JSONException.
				return result.getBoolean("success");
			}
		});
	}

	/**
	 * The id is sent as a string, and type and child are passed through to the view unchanged. A
	 * reply whose "result.complete" is false is shown as a view error carrying the raw body.
	 */
	public void getChildView(AsyncHttpClient client, String id, final int type, final Child child){
		RequestParams params = TotalApp.getAuthRequestParams();
		params.put("id", id);

		String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=sted_child_manage&task=viewChild";
		LogApp.debug("childrenScreen", "getChildView " + url + "&" + params.toString());
		client.post(url, params, new BaseResponseHandler<Boolean>() {
			@Override
			public void onStart() {
				super.onStart();
				getViewState().showProgress();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody, Boolean complete) {
				super.onSuccess(statusCode, headers, responseBody, complete);

				// A complete of true shows the child; false sends the whole response body to the
				// error handler instead of a message.
				if (complete){
					getViewState().showViewChildSuccess(responseBody, type, child);
				} else {
					getViewState().showViewChildError(responseBody);
				}

				// Progress is hidden after the success or error call on this path; on the failure
				// path it is hidden first.
				getViewState().hideProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable error, String responseBody, Boolean complete) {
				super.onFailure(statusCode, headers, error, responseBody, complete);
				getViewState().hideProgress();
				getViewState().showViewChildError(error.getLocalizedMessage());
			}

			@Override
			protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
				LogApp.debug("childrenScreen", "getChildView Response " + rawJsonData);
				JSONObject response = new JSONObject(rawJsonData);
				JSONObject result = response.getJSONObject("result");
				// Unlike getChildrenAccess, this task reports its outcome in "complete" rather
				// than "success".
				return result.getBoolean("complete");
			}
		});
	}

	/**
	 * type is appended verbatim as the task name, so it chooses the server operation. For example,
	 * type "x" posts to ...&task=x with the long id as a parameter.
	 */
	public void moveChildTo(AsyncHttpClient client, long id, String type){
		RequestParams params = TotalApp.getAuthRequestParams();
		params.put("id", id);

		String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=sted_child_manage&task=" + type;
		LogApp.debug("childrenScreen", "moveChildTo " + url + "&" + params.toString());
		client.post(url, params, new BaseResponseHandler<Boolean>() {
			@Override
			public void onStart() {
				super.onStart();
				getViewState().showProgress();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody, Boolean complete) {
				super.onSuccess(statusCode, headers, responseBody, complete);

				// complete false means the server refused the move; the raw body goes to
				// moveChildError for the view to read.
				if (complete){
					getViewState().moveChildSuccess(responseBody);
				} else {
					getViewState().moveChildError(responseBody);
				}

				getViewState().hideProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable error, String responseBody, Boolean complete) {
				super.onFailure(statusCode, headers, error, responseBody, complete);
				getViewState().hideProgress();
				getViewState().moveChildError(error.getLocalizedMessage());
			}

			@Override
			protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
				LogApp.debug("childrenScreen", "moveChildTo Response " + rawJsonData);
				JSONObject response = new JSONObject(rawJsonData);
				JSONObject result = response.getJSONObject("result");
				return result.getBoolean("complete");
			}
		});
	}

	/**
	 * A transport or parse failure hides progress and is reported to the view as a remove error.
	 */
	public void removeChild(AsyncHttpClient client, long id){
		// Posts the deleteChild task with the long id. The view gets removeChildSuccess or
		// removeChildError, decided by "result.complete".
		RequestParams params = TotalApp.getAuthRequestParams();
		params.put("id", id);

		String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=sted_child_manage&task=deleteChild";
		LogApp.debug("childrenScreen", "removeChild " + url + "&" + params.toString());
		client.post(url, params, new BaseResponseHandler<Boolean>() {
			@Override
			public void onStart() {
				super.onStart();
				getViewState().showProgress();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody, Boolean complete) {
				super.onSuccess(statusCode, headers, responseBody, complete);

				// The server's complete flag, not the HTTP status, decides between removal success
				// and error.
				if (complete){
					getViewState().removeChildSuccess(responseBody);
				} else {
					getViewState().removeChildError(responseBody);
				}

				getViewState().hideProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable error, String responseBody, Boolean complete) {
				super.onFailure(statusCode, headers, error, responseBody, complete);
				getViewState().hideProgress();
				getViewState().removeChildError(error.getLocalizedMessage());
			}

			@Override
			protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
				LogApp.debug("childrenScreen", "removeChild Response " + rawJsonData);
				JSONObject response = new JSONObject(rawJsonData);
				JSONObject result = response.getJSONObject("result");
				return result.getBoolean("complete");
			}
		});
	}

	/**
	 * profiles
	 */
	public void getProfiles(AsyncHttpClient client) {
		// No onStart override exists, so no progress is shown when the request begins, yet the
		// failure path still calls hideProgress.
		final RequestParams params = TotalApp.getAuthRequestParams();
		// The query string is fixed; only the auth params vary between calls.
		String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=sted_child_manage&task=Child_Profile&$limitstart=0";
		LogApp.debug("childrenScreen", "getProfiles " + url + "&" + params.toString());
		client.post(url, params, new BaseResponseHandler<Boolean>() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody, Boolean complete) {
				super.onSuccess(statusCode, headers, responseBody, complete);

					// The parsed complete flag is ignored, so any reply that parses is delivered
					// to showProfileSuccess.
					getViewState().showProfileSuccess(responseBody);

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable error, String responseBody, Boolean complete) {
				super.onFailure(statusCode, headers, error, responseBody, complete);
				getViewState().hideProgress();
				getViewState().showProfileError(error.getLocalizedMessage());
			}

			@Override
			protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
				LogApp.debug("childrenScreen", "getProfiles Response " + rawJsonData);
				JSONObject response = new JSONObject(rawJsonData);
				JSONObject result = response.getJSONObject("result");
				return result.getBoolean("complete");
			}
		});
	}

	/**
	 * countDownLatch gates parsing: the reply is not turned into a result until the caller counts
	 * the latch down to zero, which lets the caller hold back the list until its own preparation
	 * is done.
	 */
	public void getChildrenList(AsyncHttpClient client, final CountDownLatch countDownLatch) {
		final RequestParams params = TotalApp.getAuthRequestParams();
		String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=sted_child_manage&task=child_manage";
		LogApp.debug("childrenScreen", "getChildrenList " + url + "&" + params.toString());
		client.post(url, params, new BaseResponseHandler<Boolean>() {
			@Override
			public void onStart() {
				super.onStart();
				getViewState().showProgress();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody, Boolean complete) {
				super.onSuccess(statusCode, headers, responseBody, complete);
				// Reached only after parseResponse has returned, so the list is never shown before
				// the latch is released.
				getViewState().showChildListSuccess(responseBody);
				getViewState().hideProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable error, String responseBody, Boolean complete) {
				super.onFailure(statusCode, headers, error, responseBody, complete);
				getViewState().hideProgress();
				getViewState().showChildListError(error.getLocalizedMessage());
				// Failure also logs the body, message and status code, which may help when the
				// list request is rejected.
				LogApp.debug("childrenScreen", "onFailure " + responseBody + " / " + error.getMessage() + " / " + statusCode);
			}

			@Override
			protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
				LogApp.debug("childrenScreen", "getChildrenList Response " + rawJsonData);

				// parsing runs off the main thread; wait until the caller releases the latch
				countDownLatch.await();

				JSONObject response = new JSONObject(rawJsonData);
				JSONObject result = response.getJSONObject("result");
				return result.getBoolean("complete");
			}
		});
	}

	/**
	 * Uses the predefined_room controller rather than the child controller, with a fixed query,
	 * and neither shows nor hides progress. The result goes only to showRoomsSuccess or
	 * showRoomsError.
	 */
	public void getRoomsList(AsyncHttpClient client) {
		final RequestParams params = TotalApp.getAuthRequestParams();
		String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=predefined_room&task=room&limitstart%20=0&device%20=m";
		LogApp.debug("childrenScreen", "getRoomsList " + url + "&" + params.toString());
		client.post(url, params, new BaseResponseHandler<Boolean>() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody, Boolean complete) {
				super.onSuccess(statusCode, headers, responseBody, complete);

				if (complete){
					// Rooms are shown only when "result.complete" is true; otherwise the raw body
					// is passed as the error.
					getViewState().showRoomsSuccess(responseBody);
				} else {
					getViewState().showRoomsError(responseBody);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable error, String responseBody, Boolean complete) {
				super.onFailure(statusCode, headers, error, responseBody, complete);
				// On failure only the error's localized message reaches the view; the response
				// body is dropped here.
				getViewState().showRoomsError(error.getLocalizedMessage());
			}

			@Override
			protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
				LogApp.debug("childrenScreen", "getRoomsList Response " + rawJsonData);

				JSONObject response = new JSONObject(rawJsonData);
				JSONObject result = response.getJSONObject("result");
				return result.getBoolean("complete");
			}
		});
	}

	/**
	 * Posts the restoreChild task for the given id and reports the outcome through
	 * restoreChildSuccess or restoreChildError.
	 */
	public void restoreChild(AsyncHttpClient client, long id) {
		final RequestParams params = TotalApp.getAuthRequestParams();
		// add with String.valueOf sends the same decimal text that put(long) produces elsewhere,
		// so id 42 is sent as "42".
		params.add("id", String.valueOf(id));
		String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=sted_child_manage&task=restoreChild";
		LogApp.debug("childrenScreen", "restoreChild " + url + "&" + params.toString());
		client.post(url, params, new BaseResponseHandler<Boolean>() {
			@Override
			public void onStart() {
				super.onStart();
				getViewState().showProgress();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody, Boolean complete) {
				super.onSuccess(statusCode, headers, responseBody, complete);

				if (complete){
					// complete true means the restore succeeded, and the raw body goes to the
					// view.
					getViewState().restoreChildSuccess(responseBody);
				} else {
					getViewState().restoreChildError(responseBody);
				}

				getViewState().hideProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable error, String responseBody, Boolean complete) {
				super.onFailure(statusCode, headers, error, responseBody, complete);
				getViewState().hideProgress();
				getViewState().restoreChildError(error.getLocalizedMessage());
			}

			@Override
			protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
				LogApp.debug("childrenScreen", "restore Response " + rawJsonData);
				JSONObject response = new JSONObject(rawJsonData);
				JSONObject result = response.getJSONObject("result");
				// A missing "result" or "complete" key throws JSONException during parsing.
				return result.getBoolean("complete");
			}
		});
	}
}
