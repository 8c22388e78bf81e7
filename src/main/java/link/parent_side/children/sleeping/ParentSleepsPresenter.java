/*
 * Requests the children's sleep array from the server and reports progress and outcome through the
 * view state. getList issues one GET. The handler shows progress on start. On success it sends
 * showResult when the JSON has a non-null "data", otherwise showError, and then hides progress; on
 * failure it only hides progress.
 */
package link.parent_side.children.sleeping;

import com.loopj.android.http.AsyncHttpClient;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ParentSleepsPresenter extends MvpPresenter<ParentSleepsView> {

	public void getList(AsyncHttpClient asyncHttpClient) {
		// The logged URL leaves out the auth token that the request itself appends.
		LogApp.debug("ParentNew", TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=sleeps&task=get_children_array");
		asyncHttpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=sleeps&task=get_children_array" + TotalApp.getAuthToken(),
				new BaseResponseHandler<Boolean>() {

					@Override
					public void onStart() {
						super.onStart();
						getViewState().showProgress();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean parsedResponse) {
						super.onSuccess(statusCode, headers, rawJsonData, parsedResponse);

						LogApp.debug("ParentNew", "response " + parsedResponse + " / " + getViewState());
						try {
							// The raw text is parsed again here instead of using parsedResponse.
							// If it is not valid JSON, neither showResult nor showError is sent,
							// but hideProgress below still runs.
							final JSONObject jsonObject = new JSONObject(rawJsonData);

							if (!jsonObject.isNull("data"))
								getViewState().showResult(rawJsonData);
							else
								getViewState().showError(rawJsonData);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						getViewState().hideProgress();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
						super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
						// Failure reports no error to the view and only ends the progress state.
						getViewState().hideProgress();
					}

					@Override
					protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
						LogApp.debug("ParentNew", "rawJsonData " + rawJsonData);
						final JSONObject jsonObject = new JSONObject(rawJsonData);
						// For example, {"data":[...]} gives true, while {"data":null} or a body
						// without "data" gives false.
						return !jsonObject.isNull("data");
					}
				});
	}

}
