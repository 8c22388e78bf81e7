/*
 * Sends a child's progress requests to the server and reports each outcome to the attached
 * ProgressManageContract view. There are four request methods. Each one builds its payload: form
 * parameters for the progress lookup, and a JSON body for the mark-achieved and two delete calls.
 * It posts that payload through the single shared AsyncHttpClient and handles the reply in an
 * anonymous BaseResponseHandler<Boolean>. Every handler shows progress on start and hides it after
 * success or failure. On success, parseResponse reads result.success from the body and selects the
 * view's result or error callback, passing back the ids the caller supplied.
 */
package link.admin_side.progress.progress_new.manage;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtilsHC4;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgressManagePresenter extends MvpPresenter<ProgressManageContract> {
	/**
	 * Created once in the constructor; every request in this presenter goes through this client,
	 * and the getter exposes the same instance.
	 */
	private final AsyncHttpClient asyncHttpClient;

	public AsyncHttpClient getAsyncHttpClient() {
		return asyncHttpClient;
	}

	public ProgressManagePresenter(Context context) {
		this.asyncHttpClient = NetworkUtils.getAsyncHttp(context);
	}

	public void getDataByChildId(long child_id, String stage, String state, String year, String courseId) {

		final String LOG_TAG = "ProgressManagePresenter";

		// Starts from TotalApp.getAuthRequestParams() and adds the child and filter fields to that
		// same object.
		final RequestParams param = TotalApp.getAuthRequestParams();
		param.put("child_id", child_id);
		param.put("filter[stage]", stage);

		// When TextUtils.isEmpty reports state empty, the request carries no filter[type] key at
		// all rather than an empty one.
		if (!TextUtils.isEmpty(state)) {
			param.put("filter[type]", state);
		}
		// The [] suffix makes with an array-style form key, here holding the single value notes.
		param.put("with[]", "notes");

		String url = TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=progress&task=child_progress";

		// The logged string joins URL and parameters for reading only; the post itself sends param
		// as the form body.
		LogApp.debug(LOG_TAG, "getDataByChildId " + url + "&" + param.toString());
		asyncHttpClient.post(url, param, new BaseResponseHandler<Boolean>() {
			@Override
			public void onStart() {
				super.onStart();
				getViewState().showProgress();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
				super.onSuccess(statusCode, headers, rawJsonResponse, response);
				// response is the Boolean from parseResponse: true routes the raw JSON to the
				// result callback, false to the error callback, and hideProgress runs in both
				// cases.
				if (response)
					getViewState().showChildProgressResult(rawJsonResponse);
				else
					getViewState().showChildProgressError(rawJsonResponse);
				getViewState().hideProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable e, String rawJsonData, Boolean errorResponse) {
				// A failed request only hides the indicator; no error callback reaches the view.
				super.onFailure(statusCode, headers, e, rawJsonData, errorResponse);
				getViewState().hideProgress();
			}

			@Override
			protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
				LogApp.debug(LOG_TAG, "rawJsonData " + rawJsonData);
				// A body such as {"result":{"success":true}} yields true; a body without result or
				// success makes these JSON calls throw.
				return (new JSONObject(rawJsonData)).getJSONObject("result").getBoolean("success");
			}
		});
	}

	/**
	 * Posts the caller's JSON array unchanged as the body; progress_id and activityDate are only
	 * echoed back to showAchievedResult so the view can update the matching entry.
	 */
	public void setDateAchieve(Context context, JSONArray json, final String progress_id, final String activityDate) {

		final String LOG_TAG = "ProgressManagePresenter";

		StringEntity params = null;
		try {
			params = new StringEntity(json.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String jsonParams = "";
		try {
			// Reads the entity back into text solely for the debug log below.
			jsonParams = EntityUtilsHC4.toString(params);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The auth token is appended to the URL here, because the raw JSON body cannot carry the
		// form-style auth parameters that getDataByChildId uses.
		String url = TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=progress&task=mark_achieved" + TotalApp.getAuthToken();
		LogApp.debug(LOG_TAG, "setDateAchieve " + url + "&" + jsonParams);
		// The overload that takes a Context accepts an HttpEntity body with an explicit
		// application/json content type.
		asyncHttpClient.post(context, url, params, "application/json", new BaseResponseHandler<Boolean>() {
			@Override
			public void onStart() {
				super.onStart();
				getViewState().showProgress();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
				super.onSuccess(statusCode, headers, rawJsonResponse, response);
				if (response)
					getViewState().showAchievedResult(rawJsonResponse, progress_id, activityDate);
				else
					getViewState().showAchievedError(rawJsonResponse);
				getViewState().hideProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable e, String rawJsonData, Boolean errorResponse) {
				super.onFailure(statusCode, headers, e, rawJsonData, errorResponse);
				getViewState().hideProgress();
			}

			@Override
			protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
				LogApp.debug(LOG_TAG, "rawJsonData " + rawJsonData);
				return (new JSONObject(rawJsonData)).getJSONObject("result").getBoolean("success");
			}
		});
	}

	/**
	 * Follows the same steps as setDateAchieve against delete_progress_notes; the three ids are
	 * only echoed back to showNoteRemovedResult.
	 */
	public void removeNote(Context context, JSONArray json, final String flexibleItemId, final String coelId, final String noteId) {

		final String LOG_TAG = "ProgressManagePresenter";

		StringEntity params = null;
		try {
			params = new StringEntity(json.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String jsonParams = "";
		try {
			jsonParams = EntityUtilsHC4.toString(params);
		} catch (IOException e) {
			e.printStackTrace();
		}
		String url = TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=progress&task=delete_progress_notes" + TotalApp.getAuthToken();
		LogApp.debug(LOG_TAG, "removeNote " + url + "&" + jsonParams);
		asyncHttpClient.post(context, url, params, "application/json", new BaseResponseHandler<Boolean>() {
			@Override
			public void onStart() {
				super.onStart();
				getViewState().showProgress();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
				super.onSuccess(statusCode, headers, rawJsonResponse, response);
				if (response)
					getViewState().showNoteRemovedResult(rawJsonResponse, flexibleItemId, coelId, noteId);
				else
					getViewState().showNoteRemovedError(rawJsonResponse);
				getViewState().hideProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable e, String rawJsonData, Boolean errorResponse) {
				super.onFailure(statusCode, headers, e, rawJsonData, errorResponse);
				getViewState().hideProgress();
			}

			@Override
			protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
				LogApp.debug(LOG_TAG, "rawJsonData " + rawJsonData);
				return (new JSONObject(rawJsonData)).getJSONObject("result").getBoolean("success");
			}
		});
	}

	/**
	 * Builds the body itself as {"id": coelId, "coels": [noteId]}. For example, coelId "7" and
	 * noteId "12" give {"id":"7","coels":["12"]}.
	 */
	public void removeCoel(Context context, final String flexibleItemId, final String coelId, final String noteId) {

		final String LOG_TAG = "ProgressManagePresenter";

		JSONObject obj = new JSONObject();
		JSONArray coels = new JSONArray();

		coels.put(noteId);
		try {
			obj.put("id", coelId);
			obj.put("coels", coels);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		StringEntity params = null;
		try {
			params = new StringEntity(obj.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=progress&task=delete_coels" + TotalApp.getAuthToken();
		// Unlike the other methods, this concatenates the entity object itself rather than its
		// text.
		LogApp.debug(LOG_TAG, "removeNote " + url + "&" + params);
		asyncHttpClient.post(context, url, params, "application/json", new BaseResponseHandler<Boolean>() {
			@Override
			public void onStart() {
				super.onStart();
				getViewState().showProgress();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
				super.onSuccess(statusCode, headers, rawJsonResponse, response);
				// Reuses the note-removal callbacks, so the view handles this reply exactly like a
				// removeNote reply with the same three ids.
				if (response)
					getViewState().showNoteRemovedResult(rawJsonResponse, flexibleItemId, coelId, noteId);
				else
					getViewState().showNoteRemovedError(rawJsonResponse);
				getViewState().hideProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable e, String rawJsonData, Boolean errorResponse) {
				super.onFailure(statusCode, headers, e, rawJsonData, errorResponse);
				getViewState().hideProgress();
			}

			@Override
			protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
				LogApp.debug(LOG_TAG, "rawJsonData " + rawJsonData);
				return (new JSONObject(rawJsonData)).getJSONObject("result").getBoolean("success");
			}
		});
	}
}
