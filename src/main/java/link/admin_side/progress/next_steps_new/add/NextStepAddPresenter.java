/*
 * Posts the next-steps JSON array as a UTF-8 JSON body to the save endpoint, adding the auth token
 * to the URL. The response is parsed into result.success. True reaches the view as
 * addNSResult(true), and false passes the raw response to addNSError. Transport failures report
 * the raw body, or an empty string. All results go through getViewState, so progress is shown at
 * start and hidden after every success or failure.
 */
package link.admin_side.progress.next_steps_new.add;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtilsHC4;
import org.json.JSONArray;
import org.json.JSONObject;

public class NextStepAddPresenter extends MvpPresenter<NextStepAddView> {

	public void addNextStep(Context context, AsyncHttpClient asyncHttpClient, JSONArray data) {
		StringEntity entity = null;
		try {
			// entityString is read back from this entity only for the debug log below; the request
			// itself sends the entity.
			entity = new StringEntity(data.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String entityString = "";
		try {
			entityString = EntityUtilsHC4.toString(entity);
		} catch (IOException e) {
			e.printStackTrace();
		}
		LogApp.debug("progressCreate", TotalApp.getBaseUrl() +
				"/index.php?option=com_sted_mobile&controller=next_steps&task=save_next_steps" +
				"&" + entityString);
		asyncHttpClient.post(context, TotalApp.getBaseUrl() +
				"/index.php?option=com_sted_mobile&controller=next_steps&task=save_next_steps" +
				TotalApp.getAuthToken(), entity, "application/json",
				new BaseResponseHandler<Boolean>() {
					@Override
					public void onStart() {
						super.onStart();
						getViewState().showProgress();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString, Boolean data) {
						super.onSuccess(statusCode, headers, responseString, data);

						// A parsed false is treated as a server-side rejection, and the whole
						// response text is handed to the view as the error.
						if (data) {
							getViewState().addNSResult(true);
						} else {
							getViewState().addNSError(responseString);
						}
						getViewState().hideProgress();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable,
										  String rawJsonData, Boolean errorResponse) {
						super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
						getViewState().addNSError(rawJsonData != null ? rawJsonData : "");
						getViewState().hideProgress();
					}

					@Override
					protected Boolean parseResponse(String rawJsonData,
													boolean isFromCache) throws Throwable {
						LogApp.debug("progressCreate", " rawJsonData " + rawJsonData);
						// Expects an object shaped like {"result":{"success":true}}; a missing key
						// or non-JSON text throws here.
						return new JSONObject(rawJsonData).getJSONObject(
								"result").getBoolean("success");
					}
				});
	}
}
