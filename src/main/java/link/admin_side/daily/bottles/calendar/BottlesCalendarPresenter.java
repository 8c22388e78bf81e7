/*
 * Fetches a child's monthly bottle calendar from the backend and drives a BottlesCalendarView
 * through its progress, calendar and error states. The two variants post child_id, year and month
 * to different endpoints. Each attaches an anonymous BaseResponseHandler<Boolean> whose
 * parseResponse turns the JSON into a success flag and whose onSuccess hands the raw JSON, not a
 * parsed model, to the view. The only state is the view, set in the constructor.
 */
package link.admin_side.daily.bottles.calendar;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class BottlesCalendarPresenter {

	BottlesCalendarView bottlesCalendarView;

	public BottlesCalendarPresenter(BottlesCalendarView bottlesCalendarView){
		this.bottlesCalendarView = bottlesCalendarView;
	}

	/**
	 * Fetches the bottle calendar for the specific child
	 */
	public void showCalendar(AsyncHttpClient client, String childId, String month, String year) {

		RequestParams requestParams = new RequestParams();
		requestParams.put("child_id", childId);
		requestParams.put("year", year);
		requestParams.put("month",month);

		// The logged request shows the form parameters but not the auth token, which is only added
		// to the URL that is actually posted.
		LogApp.debug("BottlesOverviewPresenter", "showCalendar Request " + TotalApp.getBaseUrl()
				+ "/index.php?option=com_sted_mobile&controller=bottles&task=get_calendar" + "&" + requestParams);
		// The auth token string is appended directly after the task parameter, so it must supply
		// its own separator.
		client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=bottles&task=get_calendar" + TotalApp.getAuthToken(),requestParams, new BaseResponseHandler<Boolean>() {

			@Override
			public void onStart() {
				super.onStart();
				bottlesCalendarView.showProgress();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean parsedData) {
				super.onSuccess(statusCode, headers, rawJsonData, parsedData);
				// parsedData is the value returned by parseResponse: true passes the raw JSON to
				// showCalendar, and false passes the same JSON to showError.
				if(parsedData){
					bottlesCalendarView.showCalendar(rawJsonData);
				}else{
					bottlesCalendarView.showError(rawJsonData);
				}
				bottlesCalendarView.hideProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
				super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
				LogApp.debug("BottlesOverviewPresenter", "onFailure throwable " + throwable + " rawJsonData " + rawJsonData + " statusCode " + statusCode);
				bottlesCalendarView.showError(rawJsonData);
			}


			@Override
			protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				LogApp.debug("BottlesOverviewPresenter","parseResponse "+rawJsonData);
				// Success comes from result.success, e.g. {"result":{"success":true}} gives TRUE
				// and the calendar is shown; a missing result or success key makes the JSON calls
				// throw.
				JSONObject jsonObject = new JSONObject(rawJsonData);
				JSONObject result = jsonObject.getJSONObject("result");
				return result.getBoolean("success");
			}
		});
	}



	//parent

	/**
	 * Fetches the bottle calendar for the specific child
	 */
	public void showCalendarParent(AsyncHttpClient client, String childId, String month, String year) {

		// The parent variant posts the same parameters to a separate parent endpoint with its own
		// task name.
		RequestParams requestParams = new RequestParams();
		requestParams.put("child_id", childId);
		requestParams.put("year", year);
		requestParams.put("month", month);

		LogApp.debug("ParentNew", "showCalendar Request " + TotalApp.getBaseUrl()
				+ "/index.php?option=com_sted_parent_mobile&controller=bottles&task=get_calendar_data" + "&" + requestParams);
		client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=bottles&task=get_calendar_data" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {

			@Override
			public void onStart() {
				super.onStart();
				bottlesCalendarView.showProgress();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean parsedData) {
				super.onSuccess(statusCode, headers, rawJsonData, parsedData);
				if (parsedData) {
					bottlesCalendarView.showCalendar(rawJsonData);
				} else {
					bottlesCalendarView.showError(rawJsonData);
				}
				bottlesCalendarView.hideProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
				super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
				LogApp.debug("BottlesOverviewPresenter", "onFailure throwable " + throwable + " rawJsonData " + rawJsonData + " statusCode " + statusCode);
				bottlesCalendarView.showError(rawJsonData);
			}


			@Override
			protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				LogApp.debug("ParentNew", "parseResponse " + rawJsonData);
				JSONObject jsonObject = new JSONObject(rawJsonData);
				// The parent response has no success flag, so success means the data key is
				// present and not JSON null, e.g. {"data":null} gives false and showError, while
				// {"data":{}} gives true.
				return !jsonObject.isNull("data");
			}
		});
	}

}
