/*
 * Loads video-gallery data for a child from the server and hands the results to the view through
 * Moxy's view state. Every request method follows one pattern: it builds RequestParams, sends them
 * with the one shared AsyncHttpClient to a URL with the auth token appended, and gives an
 * anonymous BaseResponseHandler. That handler shows progress on start, pulls one field out of the
 * JSON in parseResponse, hides progress, and calls the matching view callback with the parsed
 * value and the raw body. Widgets and ids passed in by the caller are handed back to the view
 * unchanged, so the view can update the control that started the request. The methods do not
 * depend on each other and can be called in any order.
 */
package link.parent_side.gallery.video;

import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.admin_side.galleries.VisibleItem;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.utils.NetworkUtils;
import link.parent_side.gallery.data.GalleriesPhotoItems;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

class GalleryVideoParentOverviewPresenter extends MvpPresenter<GalleryVideoParentOverviewContract> {

	private Context context;
	private boolean isOldProgress;
	/**
	 * Built once in the constructor and used by every request method, so all calls share one
	 * client and its configuration.
	 */
	private final AsyncHttpClient asyncHttpClient;

	GalleryVideoParentOverviewPresenter(Context context, boolean isOldProgress) {
		this.context = context;
		this.isOldProgress = isOldProgress;

		asyncHttpClient = NetworkUtils.getAsyncHttp(context);
	}

	void getData() {
		LogApp.debug("TAGvideo", "getData Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=main");
		// No separator is added before the token, so whatever getAuthToken returns is joined to
		// the query string exactly as it is.
		asyncHttpClient.get(
				TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=main" + TotalApp.getAuthToken(),
				new BaseResponseHandler<String>() {
					@Override
					public void onStart() {
						super.onStart();
						// Each handler shows progress here and hides it in both onSuccess and
						// onFailure, so every request that ends hides the indicator it raised.
						getViewState().showProgress();
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString, String parsedResponse) {
						super.onSuccess(statusCode, headers, responseString, parsedResponse);
						getViewState().hideProgress();

						// The view receives both the extracted "complete" string and the whole raw
						// body.
						getViewState().onGotData(parsedResponse, responseString);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, String errorResponse) {
						super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
						LogApp.debug("TAGvideo", "getData onFailure " + rawJsonData + " / " + (throwable != null ? throwable.getMessage() : null) + " / " + statusCode);
						getViewState().hideProgress();

						// The "ERROR" text is used when the failure carries no throwable.
						getViewState().showError(throwable != null ? throwable.getLocalizedMessage() : "ERROR");
					}

					@Override
					protected String parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
						LogApp.debug("TAGvideo", "getData parseResponse " + rawJsonData);
						JSONObject jsonObject = new JSONObject(rawJsonData);
						// Reads data.complete as a string, for example {"data":{"complete":"yes"}}
						// gives "yes". A missing "data" object or "complete" key makes JSONObject
						// throw JSONException.
						return jsonObject.getJSONObject("data").getString("complete");
					}
				}
		);
	}

	/**
	 * Asks videos_selector_get about a child and gallery type, and reduces the answer to a single
	 * boolean for the month layout and button the caller passed in.
	 */
	void isVideoExists(String id, LinearLayout linearLayoutMonth, android.view.View btnMonthItem, String filter) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("chid", id);
		requestParams.put("galleryType", filter);
		requestParams.setContentEncoding("application/json");
		// With the JSON streamer on, loopj sends chid and galleryType as a JSON request body
		// rather than as form fields.
		requestParams.setUseJsonStreamer(true);

		LogApp.debug("Gallery", " chid/DEBUG " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=videos_selector_get" + "&" + requestParams);

		asyncHttpClient.post(
				TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=videos_selector_get" + TotalApp.getAuthToken(),
				requestParams,
				new BaseResponseHandler<Boolean>() {
					@Override
					public void onStart() {
						super.onStart();
						getViewState().showProgress();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString, Boolean result) {
						super.onSuccess(statusCode, headers, responseString, result);
						getViewState().hideProgress();

						getViewState().onVideoChecked(result, responseString, linearLayoutMonth, btnMonthItem);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, Boolean errorResponse) {
						super.onFailure(statusCode, headers, throwable, rawJsonResponse, errorResponse);
						getViewState().hideProgress();

						// On failure only the button goes back to the view; the month layout is
						// used only on success.
						getViewState().onVideoCheckError(btnMonthItem);
					}

					@Override
					protected Boolean parseResponse(String rawResponse, boolean isFailure) throws Throwable {
						LogApp.debug("Gallery", " Raw " + rawResponse);
						JSONObject jsonObject = new JSONObject(rawResponse);
						JSONObject subJson = jsonObject.getJSONObject("result");
						// For example {"result":{"status":true}} gives true, which onVideoChecked
						// receives as result.
						return subJson.getBoolean("status");
					}
				}
		);
	}

	/**
	 * Posts the same body to the same endpoint as isVideoExists, but keeps the "data" array, which
	 * onGotTotalCountYear receives as years.
	 */
	void getTotalCountYear(String id, EditText editText, TextView toolBarView, boolean isHideMonthVisible, Button button, String filter) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("chid", id);
		requestParams.put("galleryType", filter);
		requestParams.setContentEncoding("application/json");
		requestParams.setUseJsonStreamer(true);


		String answerData = TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=videos_selector_get" + TotalApp.getAuthToken();
		LogApp.debug("Gallery", " DEBUG " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=videos_selector_get" + requestParams);
		asyncHttpClient.post(answerData, requestParams, new BaseResponseHandler<JSONArray>() {
			@Override
			public void onStart() {
				super.onStart();
				getViewState().showProgress();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString, JSONArray years) {
				super.onSuccess(statusCode, headers, responseString, years);
				getViewState().hideProgress();

				// id and the four widgets come straight from the caller's arguments, captured by
				// the anonymous handler.
				getViewState().onGotTotalCountYear(years, responseString, id, editText, toolBarView, isHideMonthVisible, button);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable error, String rawJsonResponse, JSONArray years) {
				super.onFailure(statusCode, headers, error, rawJsonResponse, years);
				getViewState().hideProgress();

				getViewState().onGetTotalCountYearError(error != null ? error.getLocalizedMessage() : "ERROR");
			}

			@Override
			protected JSONArray parseResponse(String rawJsonResponse, boolean isFailure) throws Throwable {
				LogApp.debug("Gallery", " RawYEAR " + rawJsonResponse);
				JSONObject jsonObject = new JSONObject(rawJsonResponse);
				// Only the top-level "data" array is returned; the rest of the body reaches the
				// view only through responseString.
				return jsonObject.getJSONArray("data");
			}
		});
	}

	/**
	 * Fetches the month-level selector data for one year, or for one type when the filter is
	 * "newprogress".
	 */
	void getTotalCountMonth(String id, String year, EditText month, Button button, String filter) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("chid", id);
		// The comparison is case-sensitive and is made before the filter is lowercased. For
		// "newprogress" the year argument is sent lowercased as "type" (for example "Steps"
		// becomes type=steps); any other filter sends it unchanged as "year".
		if ("newprogress".equals(filter)) {
			requestParams.put("type", year.toLowerCase());
		} else {
			requestParams.put("year", year);
		}
		// galleryType is always sent lowercased, whichever branch was taken above.
		requestParams.put("galleryType", filter.toLowerCase());
		requestParams.setContentEncoding("application/json");
		requestParams.setUseJsonStreamer(true);

		String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=videos_selector_get" + TotalApp.getAuthToken();
		LogApp.debug("Gallery", " MONTH " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=videos_selector_get" + requestParams.toString());
		asyncHttpClient.post(
				url,
				requestParams,
				new BaseResponseHandler<JSONArray>() {
					@Override
					public void onStart() {
						super.onStart();
						getViewState().showProgress();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString, JSONArray eventsMonth) {
						super.onSuccess(statusCode, headers, responseString, eventsMonth);
						getViewState().hideProgress();

						// The view receives the same year string the caller passed in, not the
						// lowercased one.
						getViewState().onGotTotalCountMonth(eventsMonth, responseString, id, year, month, button);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, JSONArray errorResponse) {
						LogApp.debug("Gallery", " throwable " + throwable + " rawJsonData " + rawJsonData);
						getViewState().hideProgress();

						getViewState().showError(throwable != null ? throwable.getLocalizedMessage() : "ERROR");
					}

					@Override
					protected JSONArray parseResponse(String rawJsonDataResponse, boolean isFailure) throws Throwable {
						LogApp.debug("Gallery", " Raw MONTH " + rawJsonDataResponse);
						JSONObject jsonObject = new JSONObject(rawJsonDataResponse);
						return jsonObject.getJSONArray("data");
					}
				}
		);
	}

	/**
	 * Fetches the videos for one period of one gallery type from videos_get. The VisibleItem value
	 * picks both the parameter names and the display label typeGallery that goes back to the view.
	 */
	void getVideoGallery(GalleriesPhotoItems.ParentPhotoItem childGallery, String year, String month, String task, String idItem, VisibleItem visibleItem) {
		RequestParams requestParams = new RequestParams();
		// Set exactly once in every branch, so it stays effectively final and the anonymous
		// handler can capture it.
		String typeGallery;
		// Progress steps use different keys: month is sent as "tab" and year as "type", with
		// galleryType "newprogress".
		if (visibleItem == VisibleItem.VISIBLESTEPS) {
			requestParams.put("tab", month);
			requestParams.put("type", year);
			requestParams.put("galleryType", "newprogress");
			typeGallery = "New Progress";
		} else {
			LogApp.debug("Gallery", " PUTmonth " + month);
			requestParams.put("month", month);
			requestParams.put("year", year);
			if (visibleItem == VisibleItem.VISIBLEDIARY) {
				requestParams.put("galleryType", "diary");
				typeGallery = "Diary";
			} else if (visibleItem == VisibleItem.VISIBLEGENERAL) {
				requestParams.put("galleryType", "general");
				typeGallery = "General";
			} else if (visibleItem == VisibleItem.VISIBLEPARENT) {
				requestParams.put("galleryType", "parent");
				typeGallery = "Parent";
			} else {
				typeGallery = null;
			}
		}

		// chid is added after the branches, so every variant carries the child id.
		requestParams.put("chid", String.valueOf(childGallery.getId()));
		// The request always goes to task=videos_get. The task argument appears only in the debug
		// line below and in the view callback.
		String answerUrl = TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=videos_get" + TotalApp.getAuthToken();
		requestParams.setContentEncoding("application/json");
		requestParams.setUseJsonStreamer(true);

		LogApp.debug("Gallery", " CHOW VIDEO " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=" + task + requestParams.toString());
		asyncHttpClient.post(
				answerUrl,
				requestParams,
				new BaseResponseHandler<JSONArray>() {
					@Override
					public void onStart() {
						super.onStart();
						getViewState().showProgress();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString, JSONArray eventDaysResponse) {
						super.onSuccess(statusCode, headers, responseString, eventDaysResponse);
						getViewState().hideProgress();

						getViewState().onGotVideoGallery(eventDaysResponse, responseString, childGallery, year, month, task, idItem, typeGallery);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, JSONArray errorResponse) {
						LogApp.debug("Gallery", " throwable " + throwable + " rawJsonData " + rawJsonData);
						getViewState().hideProgress();

						getViewState().showError(throwable != null ? throwable.getLocalizedMessage() : "ERROR");
					}

					@Override
					protected JSONArray parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
						LogApp.debug("Gallery", " Response " + rawJsonData);
						JSONObject jsonObject = new JSONObject(rawJsonData);
						JSONObject dataObject = jsonObject.getJSONObject("data");
						JSONObject dataResult = dataObject.getJSONObject("result");
						// Follows data.result.videos. A missing level makes JSONObject throw
						// JSONException.
						return dataResult.getJSONArray("videos");
					}
				}
		);
	}


	/**
	 * Asks a separate controller whether progress-gallery video amounts exist for a child,
	 * reducing the reply to result.success.
	 */
	void getAols(String id, EditText editText, TextView txtYear, boolean isHideMonthVisible, Button button) {
		RequestParams requestParams = new RequestParams();
		requestParams.add("child_id", id);
		// The filters, media type and gallery type are fixed in the URL. Only child_id varies, and
		// it is added as a request parameter.
		String answerData = TotalApp.getBaseUrl()+"?option=com_sted_mobile&controller=gallery&task=get_amounts_by_filter&filters[stage]=s0&media_type=video&gallery_type=progress" + TotalApp.getAuthToken();
		// For a GET, loopj adds RequestParams to the query string; this URL already has one, so
		// child_id is joined onto it.
		asyncHttpClient.get(answerData, requestParams, new BaseResponseHandler<Boolean>() {
			@Override
			public void onStart() {
				getViewState().showProgress();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString, Boolean complete) {
				super.onSuccess(statusCode, headers, responseString, complete);
				getViewState().hideProgress();

				getViewState().onGotAols(complete, responseString, id, editText, txtYear, isHideMonthVisible, button);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, Boolean errorResponse) {
				super.onFailure(statusCode, headers, throwable, rawJsonResponse, errorResponse);
				// A failure here only hides progress; the view gets no error callback.
				getViewState().hideProgress();
			}

			@Override
			protected Boolean parseResponse(String rawJsonResponse, boolean isFailure) throws Throwable {
				LogApp.debug("Gallery", " getYears " + rawJsonResponse);
				JSONObject jsonObject = new JSONObject(rawJsonResponse);
				JSONObject result = jsonObject.getJSONObject("result");
				return result.getBoolean("success");
			}
		});
	}

	/**
	 * Asks show_newprogress whether the progress gallery for a type is complete. Only a true reply
	 * is forwarded, and it is forwarded as an empty video list.
	 */
	void getVideoGallery(GalleriesPhotoItems.ParentPhotoItem childGallery, String type, String url, String task) {
		RequestParams requestParams = new RequestParams();

		requestParams.put("child_id", String.valueOf(childGallery.getId()));
		requestParams.put("filters[type]", type);
		requestParams.put("filters[stage]", "s0");

		// The token is added at the call below rather than here, so the logged URL does not
		// contain it.
		final String answerUrl = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=show_newprogress";
		LogApp.debug("Gallery", "getVideoGallery() " + answerUrl);

		// child_id, filters[type] and filters[stage] travel as query parameters on this GET.
		asyncHttpClient.get(answerUrl + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {
			@Override
			public void onStart() {
				getViewState().showProgress();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString, Boolean complete) {
				super.onSuccess(statusCode, headers, responseString, complete);

				if (complete) {
					// The arguments fill onGotVideoGallery's slots in a different order. type goes
					// where year goes in the other overload, the literal "tab" goes where month
					// goes, url goes where task goes, task goes where idItem goes, and the label
					// is always "New Progress".
					getViewState().onGotVideoGallery(new JSONArray(), responseString, childGallery, type, "tab", url, task, "New Progress");
				}

				// Unlike the other handlers, this one hides progress after the view callback and
				// not before it.
				getViewState().hideProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, Boolean errorResponse) {
				super.onFailure(statusCode, headers, throwable, rawJsonResponse, errorResponse);
				LogApp.debug("Gallery", " Error " + rawJsonResponse + " - " + throwable.getMessage());
				getViewState().hideProgress();
			}

			@Override
			protected Boolean parseResponse(String rawJsonResponse, boolean isFailure) throws Throwable {
				LogApp.debug("Gallery", " getVideoGallery Response " + rawJsonResponse);
				JSONObject jsonObject = new JSONObject(rawJsonResponse);
				JSONObject result = jsonObject.getJSONObject("result");
				// For example {"result":{"complete":false}} gives false, and then the view only
				// sees hideProgress.
				return result.getBoolean("complete");
			}
		});
	}
}
