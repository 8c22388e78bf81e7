/*
 * Sends meal-planning requests over a caller-supplied AsyncHttpClient and turns each reply into a
 * call on the view state. Every method builds its URL from TotalApp's base URL, a fixed query
 * naming controller and task, and the auth token, then posts with a BaseResponseHandler whose
 * parseResponse reduces the JSON body to a Boolean. onSuccess routes on that Boolean: true hands
 * the raw body to a task-specific view method, false hands it to showError. Menu and week calls
 * show progress on start; the helper lookup calls neither progress method.
 */
package link.admin_side.daily.foodmenus.manage;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class DailyFoodManagePresenter
		extends MvpPresenter<DailyFoodManageView> {

	public DailyFoodManagePresenter() {
	}

	/**
	 * Loads one menu for viewing; id travels in the request body, not the URL. hideProgress is
	 * called only from onFailure in this handler.
	 */
	public void getFoodView(AsyncHttpClient client, String id) {

		RequestParams params = new RequestParams();

		params.put("id", id);
		params.setContentEncoding("application/json");
		// The JSON streamer posts the params as one JSON object, e.g. {"id":"42"}, rather than as
		// form fields.
		params.setUseJsonStreamer(true);

		// The logged URL appends the params after "&" and leaves out the auth token, so it differs
		// from the URL actually posted.
		LogApp.debug("DailyFood",
				TotalApp.getBaseUrl()
						+ "/?option=com_sted_mobile&controller=meal_planning&task=view"
						+ "&" + params);
		client.post(TotalApp.getBaseUrl()
						+ "/?option=com_sted_mobile&controller=meal_planning&task=view"
						+ TotalApp.getAuthToken(), params,
				new BaseResponseHandler<Boolean>() {

					@Override
					public void onStart() {
						super.onStart();
						// Runs as the request begins, before any reply, so progress covers the
						// whole round trip.
						getViewState().showProgress();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  String responseString, Boolean mParseResult) {
						super.onSuccess(statusCode, headers, responseString,
								mParseResult);
						// mParseResult comes from parseResponse below: a body {"complete":"true"}
						// yields true and goes to showResult, while {"complete":"false"} sends
						// that same text to showError.
						if (mParseResult) {
							getViewState().showResult(responseString);
						}
						else {
							getViewState().showError(responseString);
						}

					}

					@Override
					protected Boolean parseResponse(String rawJsonData,
													boolean isFailure) throws Throwable {

						LogApp.debug("DailyFood","FOOD response " + rawJsonData);

						JSONObject jsonObj = new JSONObject(
								rawJsonData);
						// Success is a string comparison on "complete", so only the exact text
						// "true" counts; a missing key makes getString throw a JSONException out
						// of this method.
						return (jsonObj.getString("complete")
								.equals("true"));
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, String rawJsonData, Boolean mParseResult) {
						super.onFailure(statusCode, headers, throwable,
								rawJsonData, mParseResult);

						// On failure the view gets only hideProgress; nothing is passed to
						// showError.
						getViewState().hideProgress();
					}
				});
	}

	/**
	 * Creates a menu from caller-built params; the caller's params object has its encoding
	 * settings changed here before posting.
	 */
	public void saveMenu(AsyncHttpClient client, RequestParams params) {
		params.setContentEncoding("application/json");
		params.setUseJsonStreamer(true);

		LogApp.debug("DailyFood",
				TotalApp.getBaseUrl()
						+ "/?option=com_sted_mobile&controller=meal_planning&task=create_save"
						+ "&" + params);
		client.post(TotalApp.getBaseUrl()
						+ "/?option=com_sted_mobile&controller=meal_planning&task=create_save"
						+ TotalApp.getAuthToken(), params,
				new BaseResponseHandler<Boolean>() {

					@Override
					public void onStart() {
						super.onStart();
						getViewState().showProgress();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  String responseString, Boolean mParseResult) {
						super.onSuccess(statusCode, headers, responseString,
								mParseResult);
						if (mParseResult) {
							// A confirmed save hands the raw reply to changeMenu, the same view
							// method edit and copy use, so the view cannot tell the three tasks
							// apart by the callback alone.
							getViewState().changeMenu(responseString);
						}
						else {
							getViewState().showError(responseString);
						}

						// Placed after both branches so progress ends whether the server accepted
						// the save or not.
						getViewState().hideProgress();

					}

					@Override
					protected Boolean parseResponse(String rawJsonData,
													boolean isFailure) throws Throwable {

						LogApp.debug("DailyFood","rawJsonData "
								+ rawJsonData);

						JSONObject jsonObj = new JSONObject(
								rawJsonData);
						return (jsonObj.getString("complete")
								.equals("true"));
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, String rawJsonData, Boolean mParseResult) {
						super.onFailure(statusCode, headers, throwable,
								rawJsonData, mParseResult);

						getViewState().hideProgress();

					}
				});
	}

	/**
	 * Same flow as saveMenu against the edit_save task; replies also arrive through changeMenu.
	 */
	public void editMenu(AsyncHttpClient client, RequestParams params) {

		params.setContentEncoding("application/json");
		params.setUseJsonStreamer(true);

		LogApp.debug("DailyFood",
				TotalApp.getBaseUrl()
						+ "/?option=com_sted_mobile&controller=meal_planning&task=edit_save"
						+ "&" + params);
		client.post(TotalApp.getBaseUrl()
						+ "/?option=com_sted_mobile&controller=meal_planning&task=edit_save"
						+ TotalApp.getAuthToken(), params,
				new BaseResponseHandler<Boolean>() {

					@Override
					public void onStart() {
						super.onStart();
						getViewState().showProgress();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  String responseString, Boolean mParseResult) {
						super.onSuccess(statusCode, headers, responseString,
								mParseResult);
						if (mParseResult) {
							getViewState().changeMenu(responseString);
						}
						else {
							getViewState().showError(responseString);
						}

						getViewState().hideProgress();

					}

					@Override
					protected Boolean parseResponse(String rawJsonData,
													boolean isFailure) throws Throwable {

						LogApp.debug("DailyFood","rawJsonData "
								+ rawJsonData);

						JSONObject jsonObj = new JSONObject(
								rawJsonData);
						return (jsonObj.getString("complete")
								.equals("true"));
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, String rawJsonData, Boolean mParseResult) {
						super.onFailure(statusCode, headers, throwable,
								rawJsonData, mParseResult);

						getViewState().hideProgress();

					}
				});
	}

	/**
	 * Same flow as saveMenu against the copy_menu task, with what to copy carried entirely in the
	 * caller's params.
	 */
	public void copyMenu(AsyncHttpClient client, RequestParams params) {
		params.setContentEncoding("application/json");
		params.setUseJsonStreamer(true);

		LogApp.debug("DailyFood",
		TotalApp.getBaseUrl()
				+ "/?option=com_sted_mobile&controller=meal_planning&task=copy_menu"
				+ "&" + params);
		client.post(TotalApp.getBaseUrl()
						+ "/?option=com_sted_mobile&controller=meal_planning&task=copy_menu"
						+ TotalApp.getAuthToken(), params,
				new BaseResponseHandler<Boolean>() {

					@Override
					public void onStart() {
						super.onStart();
						getViewState().showProgress();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  String responseString, Boolean mParseResult) {
						super.onSuccess(statusCode, headers, responseString,
								mParseResult);
						if (mParseResult) {
							getViewState().changeMenu(responseString);
						}
						else {
							getViewState().showError(responseString);
						}

						getViewState().hideProgress();

					}

					@Override
					protected Boolean parseResponse(String rawJsonData,
													boolean isFailure) throws Throwable {

						LogApp.debug("DailyFood","rawJsonData "
								+ rawJsonData);

						JSONObject jsonObj = new JSONObject(
								rawJsonData);
						return (jsonObj.getString("complete")
								.equals("true"));
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, String rawJsonData, Boolean mParseResult) {
						super.onFailure(statusCode, headers, throwable,
								rawJsonData, mParseResult);

						getViewState().hideProgress();

					}
				});
	}

	/**
	 * Fetches helper data from the note_daily controller via index.php, posting an empty param set
	 * without the JSON streamer settings; no progress is shown or hidden.
	 */
	public void getHelpers(AsyncHttpClient client) {

		RequestParams params = new RequestParams();

		LogApp.debug("DailyFood",
				"getFoodMenu Request "
						+
						TotalApp.getBaseUrl()
						+ "/index.php?option=com_sted_mobile&controller=note_daily&task=notes_helpers"
						+ "&" + params);
		client.post(TotalApp.getBaseUrl()
						+ "/index.php?option=com_sted_mobile&controller=note_daily&task=notes_helpers"
						+ TotalApp.getAuthToken(), params,
				new BaseResponseHandler<Boolean>() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  String responseString, Boolean mParseResult) {
						super.onSuccess(statusCode, headers, responseString,
								mParseResult);

						if (mParseResult) {
							getViewState().showHelpers(responseString);
						}
						else {
							getViewState().showError(responseString);
						}
					}

					@Override
					protected Boolean parseResponse(String rawJsonData,
													boolean isFailure) throws Throwable {

						LogApp.debug("DailyFood","HELPERS response "
								+ rawJsonData);

                        JSONObject jsonObj = new JSONObject(
                                rawJsonData);
                        // This endpoint nests its flag, so success needs a body like
                        // {"result":{"success":true}}; a missing "result" object throws instead of
                        // returning false.
                        return (jsonObj.getJSONObject("result")
                                .getBoolean("success"));
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, String rawJsonData, Boolean mParseResult) {
						// Only the base handling runs; the view hears nothing on failure.
						super.onFailure(statusCode, headers, throwable,
								rawJsonData, mParseResult);
					}
				});
	}

	/**
	 * Lists the planning weeks for one month; year and month go into the JSON body as the caller's
	 * strings.
	 */
	public void getWeeks(AsyncHttpClient client, String year, String month) {

		RequestParams params = new RequestParams();

		params.put("year", year);
		params.put("month", month);

		params.setContentEncoding("application/json");
		params.setUseJsonStreamer(true);

		LogApp.debug("DailyFood",
				TotalApp.getBaseUrl()
						+ "/?option=com_sted_mobile&controller=meal_planning&task=main"
						+ "&" + params);
		client.post(
				TotalApp.getBaseUrl()
						+ "/?option=com_sted_mobile&controller=meal_planning&task=main"
						+ TotalApp.getAuthToken(), params,
				new BaseResponseHandler<Boolean>() {


					@Override
					public void onStart() {
						super.onStart();
						getViewState().showProgress();
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  String responseString, Boolean mParseResult) {
						super.onSuccess(statusCode, headers, responseString,
								mParseResult);
						if (mParseResult) {
							// As in getFoodView, hideProgress is called only from onFailure, not
							// after this branch.
							getViewState().showWeeks(responseString);
						}
						else {
							getViewState().showError(responseString);
						}
					}

					@Override
					protected Boolean parseResponse(String rawJsonData,
													boolean isFailure) throws Throwable {

						LogApp.debug("DailyFood","WEEKS response "
								+ rawJsonData);

						JSONObject jsonObj = new JSONObject(
								rawJsonData);
						// Same nested "result"/"success" check as getHelpers.
						return (jsonObj.getJSONObject("result")
								.getBoolean("success"));
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, String rawJsonData, Boolean mParseResult) {
						super.onFailure(statusCode, headers, throwable,
								rawJsonData, mParseResult);

						getViewState().hideProgress();
					}
				});
	}
}
