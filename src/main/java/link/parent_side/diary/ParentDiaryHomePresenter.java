/*
 * Sends the parent-side diary, feed-reaction and screen-data requests and reports each outcome to
 * the diary home view. Most methods start from TotalApp.getAuthRequestParams(), add their own
 * fields, post to a path under TotalApp.getBaseUrl() and attach an anonymous BaseResponseHandler.
 * In each handler, parseResponse turns the body into a Boolean. onSuccess uses that flag to choose
 * a Success or Error view method, and it hands that method the unparsed JSON. onFailure clears
 * progress in most handlers, and in many it also reports an error. The presenter holds no fields,
 * so calls are independent, and every view command goes through getViewState(), the state that
 * ParentDiaryHomePresenter$$ViewStateProvider creates.
 */
package link.parent_side.diary;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.admin_side.feed.overview.FeedOverviewActions;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.utils.NetworkUtils;
import link.general.utils.OtherUtils;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Progress is shown and hidden separately by each request with no count across overlapping calls,
 * so the view state is the only thing these methods share.
 */
public class ParentDiaryHomePresenter extends MvpPresenter<ParentDiaryHomeView> {
    /**
     * Fetches the general diary data for child id on the date string day. Unlike the other
     * loaders, it never touches progress. A connection failure only reaches the log, so the view
     * gets no callback in that case. Being package-private, it can only be started from
     * link.parent_side.diary.
     */
    void getDiaryData(AsyncHttpClient client, String id, String day) {
        RequestParams params = TotalApp.getAuthRequestParams();
        params.put("child_id", id);
        params.put("date", day);
        // With no task parameter, the diary controller returns the general data. The other diary
        // loaders below add a task value to this same controller to select their part.
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=parent_diary";
        LogApp.debug("ParentHome", "getDiaryData " + url + "&" + params.toString());
        // The post is asynchronous: this method returns at once, and the outcome arrives later
        // through the handler callbacks below.
        client.post(url, params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);

                // response is the Boolean from parseResponse below, so true means the body had
                // result.success set to true. Either way, the view receives the raw body and
                // decodes it itself.
                if (response) {
                    getViewState().showDiaryGeneralSuccess(rawJsonResponse);
                } else {
                    getViewState().showDiaryGeneralError(rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                // On a connection failure, only the status code, the throwable message and any
                // body are logged. No view method is called and the progress state is left as it
                // was.
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                //connection error
                LogApp.debug("ParentHome", "onFailure " + rawJsonData + " / " + throwable.getMessage() + " / " + statusCode);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("ParentHome", "getDiaryData Response " + rawJsonData);
                JSONObject homeDataResponse = new JSONObject(rawJsonData);
                // Requires a top-level result object that holds a boolean success key. For
                // example, {"result":{"success":false}} yields false, and the error view method is
                // chosen. A body without result or success makes getJSONObject or getBoolean throw
                // a JSONException rather than return a flag.
                return homeDataResponse.getJSONObject("result").getBoolean("success");
            }
        });
    }

    /**
     * Loads the brief summary for child id on day, with progress shown for the whole request. Both
     * a false success flag and a connection failure end in showDiaryBriefError, so the view gets
     * one brief callback in either bad outcome. It is package-private like getDiaryData.
     */
    void getBrief(AsyncHttpClient client, String id, String day) {
        RequestParams params = TotalApp.getAuthRequestParams();
        params.put("child_id", id);
        params.put("date", day);
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=parent_diary&task=brief";
        LogApp.debug("ParentHome", "getBrief " + url + "&" + params.toString());
        client.post(url, params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                // Progress is shown here and hidden in onSuccess or onFailure.
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);

                // Both branches fall through to hideProgress, so the spinner clears whether
                // result.success was true or false.
                if (response) {
                    getViewState().showDiaryBriefSuccess(rawJsonResponse);
                } else {
                    getViewState().showDiaryBriefError(rawJsonResponse);
                }

                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                // A connection failure uses the same error method as a false success flag. The
                // failure body is passed on unparsed, so the view's brief error handler serves
                // both cases.
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                //connection error
                getViewState().showDiaryBriefError(rawJsonData);
                getViewState().hideProgress();
                LogApp.debug("ParentHome", "onFailure " + rawJsonData + " / " + throwable.getMessage() + " / " + statusCode);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("ParentHome", "getBrief Response " + rawJsonData);
                JSONObject homeDataResponse = new JSONObject(rawJsonData);
                return homeDataResponse.getJSONObject("result").getBoolean("success");
            }
        });
    }

    /**
     * Loads one page of the diary feed for child id on day. limit is the page size, and a
     * non-empty lastId is sent as last_id for the server to page from. loadMore and isRefresh
     * choose which view methods receive the page. showProgress decides whether this request shows
     * and hides progress at all.
     */
    public void getFeed(AsyncHttpClient client, String id, String day, boolean showProgress, final boolean loadMore,
                        final boolean isRefresh, int limit, String lastId) {
        RequestParams params = TotalApp.getAuthRequestParams();
        params.put("child_id", id);
        params.put("date", day);
        // A null or empty lastId leaves last_id out entirely. For example, lastId "" produces a
        // request with only auth, child_id, date and limit.
        if (lastId != null && !lastId.isEmpty()) {
            params.put("last_id", lastId);
        }
        // limit is sent on each call, first page included, and it goes out as a number parameter.
        params.put("limit", limit);

        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=parent_diary&task=feed";
        LogApp.debug("ParentHome", "getInvoicesList " + url + "&" + params.toString());
        client.post(url, params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                // With showProgress false, this request changes nothing about progress in onStart,
                // onSuccess or onFailure.
                if (showProgress) {
                    getViewState().showProgress();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                LogApp.debug("ParentHome", "loadMore " + loadMore + " / isRefresh " + isRefresh);
                if (response) {
                    // loadMore is checked before isRefresh, so with both true the page goes to
                    // showLoadMoreResult. With both false, it goes to showDiaryFeedSuccess. The
                    // error branch below checks the flags in the same order.
                    if (loadMore) {
                        getViewState().showLoadMoreResult(rawJsonResponse);
                    } else if (isRefresh) {
                        // isRefresh alone routes to the LoadMoreTop methods, which keeps a
                        // refreshed page on a separate view handler from one loaded with loadMore.
                        getViewState().showLoadMoreTopResult(rawJsonResponse);
                    } else {
                        // Neither flag set selects the main feed callbacks.
                        getViewState().showDiaryFeedSuccess(rawJsonResponse);
                    }
                } else {
                    if (loadMore) {
                        getViewState().showLoadMoreError(rawJsonResponse);
                    } else if (isRefresh) {
                        getViewState().showLoadMoreTopError(rawJsonResponse);
                    } else {
                        getViewState().showDiaryFeedError(rawJsonResponse);
                    }

                }

                // Hidden only if it was shown in onStart.
                if (showProgress) {
                    getViewState().hideProgress();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                // A connection failure uses the same three-way routing as a false success flag, so
                // the handler for the mode that made the request is told in both cases. Progress
                // is cleared only when showProgress turned it on.
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                //connection error
                if (loadMore) {
                    getViewState().showLoadMoreError(rawJsonData);
                } else if (isRefresh) {
                    getViewState().showLoadMoreTopError(rawJsonData);
                } else {
                    getViewState().showDiaryFeedError(rawJsonData);
                }
                if (showProgress) {
                    getViewState().hideProgress();
                }
                LogApp.debug("ParentHome", "onFailure " + rawJsonData + " / " + throwable.getMessage() + " / " + statusCode);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("ParentHome", "getFeed Response " + rawJsonData);
                JSONObject homeDataResponse = new JSONObject(rawJsonData);
                return homeDataResponse.getJSONObject("result").getBoolean("success");
            }
        });
    }

    /**
     * Loads the media for one child on one day. As with the brief, a failure is reported to the
     * view and clears progress.
     */
    public void getMedia(AsyncHttpClient client, String id, String day) {
        RequestParams params = TotalApp.getAuthRequestParams();
        params.put("child_id", id);
        params.put("date", day);

        // The media task on the diary controller takes child_id and date besides the auth values.
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=parent_diary&task=media";
        LogApp.debug("ParentHome", "getBrief " + url + "&" + params.toString());
        client.post(url, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);

                // Progress was shown unconditionally in onStart, so it is cleared after either
                // branch.
                if (response) {
                    getViewState().showDiaryMediaSuccess(rawJsonResponse);
                } else {
                    getViewState().showDiaryMediaError(rawJsonResponse);
                }

                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                //connection error
                getViewState().showDiaryMediaError(rawJsonData);
                getViewState().hideProgress();
                LogApp.debug("ParentHome", "onFailure " + rawJsonData + " / " + throwable.getMessage() + " / " + statusCode);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("ParentHome", "getInvoicesList Response " + rawJsonData);
                JSONObject homeDataResponse = new JSONObject(rawJsonData);
                return homeDataResponse.getJSONObject("result").getBoolean("success");
            }
        });
    }

    /**
     * Requests the required signatures with only the auth parameters, with no child or date, so
     * the request is the same whatever child or day is in view. Progress surrounds the request and
     * is cleared on success and on failure. A connection failure goes to showDiarySignError, just
     * like a false flag.
     */
    public void getSign(AsyncHttpClient client) {
        RequestParams params = TotalApp.getAuthRequestParams();

        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=parent_diary&task=required_signatures";
        LogApp.debug("ParentHome", "getSign " + url + "&" + params.toString());
        client.post(url, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);

                if (response) {
                    getViewState().showDiarySignSuccess(rawJsonResponse);
                } else {
                    getViewState().showDiarySignError(rawJsonResponse);
                }

                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                // No connection-error comment appears here, but the handling matches the loaders
                // above: the error view method gets the failure body and progress is cleared.
                getViewState().showDiarySignError(rawJsonData);
                getViewState().hideProgress();
                LogApp.debug("ParentHome", "onFailure " + rawJsonData + " / " + throwable.getMessage() + " / " + statusCode);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("ParentHome", "getSign Response " + rawJsonData);
                JSONObject homeDataResponse = new JSONObject(rawJsonData);
                return homeDataResponse.getJSONObject("result").getBoolean("success");
            }
        });
    }

    /**
     * Follows the getSign pattern for required attentions. It sends auth parameters only and shows
     * progress for the request. showDiaryAttentionError receives both a false flag and a
     * connection failure.
     */
    public void getAttention(AsyncHttpClient client) {
        RequestParams params = TotalApp.getAuthRequestParams();

        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=parent_diary&task=required_attentions";
        LogApp.debug("ParentHome", "getAttention " + url + "&" + params.toString());
        client.post(url, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);

                if (response) {
                    getViewState().showDiaryAttentionSuccess(rawJsonResponse);
                } else {
                    getViewState().showDiaryAttentionError(rawJsonResponse);
                }

                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                getViewState().showDiaryAttentionError(rawJsonData);
                getViewState().hideProgress();
                LogApp.debug("ParentHome", "onFailure " + rawJsonData + " / " + throwable.getMessage() + " / " + statusCode);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("ParentHome", "getAttention Response " + rawJsonData);
                JSONObject homeDataResponse = new JSONObject(rawJsonData);
                return homeDataResponse.getJSONObject("result").getBoolean("success");
            }
        });
    }

    /**
     * Fetches the food menu for child id on day. It sends the same child and date pair as the
     * other day-based loaders and routes to the Food view methods.
     */
    public void getFood(AsyncHttpClient client, String id, String day) {
        RequestParams params = TotalApp.getAuthRequestParams();
        params.put("child_id", id);
        params.put("date", day);

        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=parent_diary&task=food_menu";
        LogApp.debug("ParentHome", "getFood " + url + "&" + params.toString());
        client.post(url, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);

                if (response) {
                    getViewState().showDiaryFoodSuccess(rawJsonResponse);
                } else {
                    getViewState().showDiaryFoodError(rawJsonResponse);
                }

                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                getViewState().showDiaryFoodError(rawJsonData);
                getViewState().hideProgress();
                LogApp.debug("ParentHome", "onFailure " + rawJsonData + " / " + throwable.getMessage() + " / " + statusCode);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("ParentHome", "getFood Response " + rawJsonData);
                JSONObject homeDataResponse = new JSONObject(rawJsonData);
                return homeDataResponse.getJSONObject("result").getBoolean("success");
            }
        });
    }

    /**
     * Fetches the daily notes for child id on day. Results go to the Daily view methods, and
     * progress clears on success, on a false flag and on failure alike.
     */
    public void getDaily(AsyncHttpClient client, String id, String day) {
        RequestParams params = TotalApp.getAuthRequestParams();
        params.put("child_id", id);
        params.put("date", day);

        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=parent_diary&task=daily_notes";
        LogApp.debug("ParentHome", "getDaily " + url + "&" + params.toString());
        client.post(url, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);


                if (response) {
                    getViewState().showDiaryDailySuccess(rawJsonResponse);
                } else {
                    getViewState().showDiaryDailyError(rawJsonResponse);
                }

                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                getViewState().showDiaryDailyError(rawJsonData);
                getViewState().hideProgress();
                LogApp.debug("ParentHome", "onFailure " + rawJsonData + " / " + throwable.getMessage() + " / " + statusCode);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("ParentHome", "getDaily Response " + rawJsonData);
                JSONObject homeDataResponse = new JSONObject(rawJsonData);
                return homeDataResponse.getJSONObject("result").getBoolean("success");
            }
        });
    }

    /**
     * Fetches the latest invoice for child id. No date is sent, unlike the day-based loaders, so
     * the request does not vary by day.
     */
    public void getInvoice(AsyncHttpClient client, String id) {
        RequestParams params = TotalApp.getAuthRequestParams();
        params.put("child_id", id);

        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=parent_diary&task=latest_invoice";
        LogApp.debug("ParentHome", "getInvoice " + url + "&" + params.toString());
        client.post(url, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);

                if (response) {
                    getViewState().showDiaryInvoiceSuccess(rawJsonResponse);
                } else {
                    getViewState().showDiaryInvoiceError(rawJsonResponse);
                }

                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                getViewState().showDiaryInvoiceError(rawJsonData);
                getViewState().hideProgress();
                LogApp.debug("ParentHome", "onFailure " + rawJsonData + " / " + throwable.getMessage() + " / " + statusCode);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("ParentHome", "getInvoice Response " + rawJsonData);
                JSONObject homeDataResponse = new JSONObject(rawJsonData);
                return homeDataResponse.getJSONObject("result").getBoolean("success");
            }
        });
    }

    /**
     * Fetches medical entries for child id on day. Results go to the Medical view methods, with
     * progress cleared on each outcome.
     */
    public void getMedical(AsyncHttpClient client, String id, String day) {
        RequestParams params = TotalApp.getAuthRequestParams();
        params.put("child_id", id);
        params.put("date", day);

        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=parent_diary&task=medical";
        LogApp.debug("ParentHome", "getInvoice " + url + "&" + params.toString());
        client.post(url, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);

                if (response) {
                    getViewState().showDiaryMedicalSuccess(rawJsonResponse);
                } else {
                    getViewState().showDiaryMedicalError(rawJsonResponse);
                }

                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                getViewState().showDiaryMedicalError(rawJsonData);
                getViewState().hideProgress();
                LogApp.debug("ParentHome", "onFailure " + rawJsonData + " / " + throwable.getMessage() + " / " + statusCode);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("ParentHome", "getInvoice Response " + rawJsonData);
                JSONObject homeDataResponse = new JSONObject(rawJsonData);
                return homeDataResponse.getJSONObject("result").getBoolean("success");
            }
        });
    }

    /**
     * Requests the children list with only the auth parameters. Unlike the other loaders,
     * onSuccess does not hide progress, so after a reply the spinner stays until something else
     * hides it.
     */
    public void getChildren(AsyncHttpClient client) {
        RequestParams params = TotalApp.getAuthRequestParams();

        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=parent_diary&task=children";
        LogApp.debug("ParentHome", "getChildren " + url + "&" + params.toString());
        client.post(url, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                // Progress is shown here and hidden by this handler only on a connection failure.
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);

                // Both outcomes pass the raw body, so the children list is parsed in the view
                // rather than here.
                if (response) {
                    getViewState().showChildrenListSuccess(rawJsonResponse);
                } else {
                    getViewState().showChildrenListError(rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                //connection error
                getViewState().showChildrenListError(rawJsonData);
                getViewState().hideProgress();
                LogApp.debug("ParentHome", "onFailure " + rawJsonData + " / " + throwable.getMessage() + " / " + statusCode);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("ParentHome", "getChildren Response " + rawJsonData);
                JSONObject homeDataResponse = new JSONObject(rawJsonData);
                return homeDataResponse.getJSONObject("result").getBoolean("success");
            }
        });
    }

    /**
     * Sends an emoji reaction for the feed item id. element is not sent. It is captured by the
     * handler and handed to emojiAddedSuccess, so the view knows which element the reply belongs
     * to.
     */
    public void addEmoji(AsyncHttpClient client, String id, String emoji, String element) {
        RequestParams params = TotalApp.getAuthRequestParams();
        params.put("id", id);
        params.put("emoji", emoji);
        params.setContentEncoding("application/json");
        // With the JSON streamer on, loopj sends all parameters, auth values included, as a JSON
        // body instead of form fields. The other reaction and comment calls do the same.
        params.setUseJsonStreamer(true);
        // The reaction and comment calls go to the feed controller. They use a base path without
        // index.php, unlike the diary loaders above.
        String url = TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=feed&task=add_like";
        LogApp.debug("FeedSection", "addEmoji " + url + "&" + params.toString());
        client.post(url, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);

                if (response) {
                    // element reaches the view only on success. A false flag goes to
                    // emojiAddedError with just the body.
                    getViewState().emojiAddedSuccess(rawJsonResponse, element);
                } else {
                    getViewState().emojiAddedError(rawJsonResponse);
                }

                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                // A connection failure only clears progress. No error method is called, and
                // element is not reported.
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                //connection error
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                OtherUtils.showLog("FeedSection", "rawJsonData " + rawJsonData);
                JSONObject requestResponse = new JSONObject(rawJsonData);
                return requestResponse.getJSONObject("result").getBoolean("success");
            }
        });
    }

    /**
     * Removes the reaction on feed item id. elementId is kept for the success callback only. A
     * false flag reaches emojiRemovedError without it, and a connection failure only clears
     * progress.
     */
    public void removeEmoji(AsyncHttpClient client, String id, String elementId) {
        RequestParams params = TotalApp.getAuthRequestParams();
        params.put("id", id);
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        String url = TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=feed&task=remove_like";
        LogApp.debug("FeedSection", "removeEmoji " + url + "&" + params.toString());
        client.post(url, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);

                if (response) {
                    // The reply body and the caller's elementId go to the view together, so it can
                    // match the result to the element.
                    getViewState().emojiRemovedSuccess(rawJsonResponse, elementId);
                } else {
                    getViewState().emojiRemovedError(rawJsonResponse);
                }

                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                //connection error
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                OtherUtils.showLog("FeedSection", "rawJsonData " + rawJsonData);
                JSONObject requestResponse = new JSONObject(rawJsonData);
                return requestResponse.getJSONObject("result").getBoolean("success");
            }
        });
    }

    /**
     * Posts commentText as a comment on feed item id, with the same JSON body form as the emoji
     * calls. elementId returns only through commentAddedSuccess. A connection failure clears
     * progress and calls no error method.
     */
    public void addComments(AsyncHttpClient client, String id, String commentText, String elementId) {
        RequestParams params = TotalApp.getAuthRequestParams();
        params.put("id", id);
        params.put("comment", commentText);
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        String url = TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=feed&task=add_comment";
        LogApp.debug("FeedSection", "addComments " + url + "&" + params.toString());
        client.post(url, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);

                if (response) {
                    getViewState().commentAddedSuccess(rawJsonResponse, elementId);
                } else {
                    getViewState().commentAddedError(rawJsonResponse);
                }

                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                //connection error
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                OtherUtils.showLog("FeedSection", "addComments rawJsonData " + rawJsonData);
                JSONObject requestResponse = new JSONObject(rawJsonData);
                return requestResponse.getJSONObject("result").getBoolean("success");
            }
        });
    }

    /**
     * Deletes the comment id. On success, the view gets itemId and that same id together, so it
     * can match the reply to both values. A false flag gets only the body, and a connection
     * failure only clears progress.
     */
    public void removeComments(AsyncHttpClient client, String id, String itemId) {
        RequestParams params = TotalApp.getAuthRequestParams();
        params.put("id", id);
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        String url = TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=feed&task=remove_comment";
        LogApp.debug("FeedSection", "removeComments " + url + "&" + params.toString());
        client.post(url, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);

                if (response) {
                    getViewState().commentRemovedSuccess(rawJsonResponse, itemId, id);
                } else {
                    getViewState().commentRemovedError(rawJsonResponse);
                }

                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                //connection error
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                OtherUtils.showLog("FeedSection", "rawJsonData " + rawJsonData);
                JSONObject requestResponse = new JSONObject(rawJsonData);
                return requestResponse.getJSONObject("result").getBoolean("success");
            }
        });
    }

    /**
     * Opens the screen for a feed entry. Some sections navigate at once through
     * FeedOverviewActions and return. The rest post id and screenType to fetch the screen data,
     * then pass the reply to the view or edit callbacks along with section, internalAction,
     * idItem, childId and the archived flag. The client comes from NetworkUtils using context, not
     * from a caller.
     */
    public void makeTransitionToTarget(final Context context, String id, String screenType,
                                       final String section, final String internalAction, final String idItem, final String childId,
                                       final boolean isFeedArchivedProgress) {
        // True when the entry is archived progress or the region is Scottish. It only matters for
        // next_steps with add_by_parent below.
        boolean awardScottish = isFeedArchivedProgress || TotalApp.isRegionScottish();
        // If section is next_steps and internalAction is add_by_parent, the request is made as a
        // view screen when awardScottish is true, and the method navigates directly otherwise. If
        // section is next_steps with any other action, it navigates as next_steps_list. If section
        // is contract or next_steps_list, it navigates with its own section. Any other section
        // falls through to the request.
        if ("next_steps".equals(section)) {
            if ("add_by_parent".equals(internalAction)) {
                if (awardScottish) {
                    // screenType is overwritten here, so the request and the callback choice below
                    // use view whatever the caller passed.
                    screenType = "view";
                } else {
                    // Passing false equals isFeedArchivedProgress here, since a true flag would
                    // have made awardScottish true and taken the branch above.
                    FeedOverviewActions.makeIntentNavigationToParent(context, section, internalAction, "", idItem, childId, false);
                    return;
                }
            } else {
                // The section is replaced by next_steps_list. For example, next_steps with any
                // action other than add_by_parent opens the same target as a next_steps_list entry
                // and keeps the caller's archived flag.
                FeedOverviewActions.makeIntentNavigationToParent(context, "next_steps_list", internalAction, "", idItem, childId, isFeedArchivedProgress);
                return;
            }
        } else if ("contract".equals(section) || "next_steps_list".equals(section)) {
            FeedOverviewActions.makeIntentNavigationToParent(context, section, internalAction, "", idItem, childId, isFeedArchivedProgress);
            return;
        }
        RequestParams params = TotalApp.getAuthRequestParams();
        // id is the entry whose screen data is fetched. idItem and childId are not sent, and they
        // only come back through the callbacks.
        params.put("id", id);
        // screen_type carries screenType after any rewrite above, so it is view for the next_steps
        // add_by_parent case.
        params.put("screen_type", screenType);
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        String url = TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=feed&task=get_data_for_screen";
        LogApp.debug("FeedSection", "makeTransitionToTarget " + url + "&" + params.toString());

        // screenType may be reassigned above, so it is not effectively final and the anonymous
        // handler cannot capture it. This copy holds the value the handler compares.
        final String screenTypeFinal = screenType;
        // The request uses this client, so the caller cannot supply or share one for this call.
        AsyncHttpClient request = NetworkUtils.getAsyncHttp(context);
        request.post(url, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                // Progress is shown before the server replies. Both onSuccess and onFailure clear
                // it.
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                OtherUtils.showLog("FeedSection", "response " + response + " / " + section + " / " + internalAction);

                // Sections whose name contains children or waiting take the success path even when
                // parseResponse returned false. For example, a section containing waiting, with a
                // false flag and screen type view, still reaches viewResponseSuccess.
                if (response || section.contains("children") || section.contains("waiting")) {
                    // Only the exact string view selects the view callbacks. Any other screen type
                    // uses the edit ones, on success and on error alike.
                    if (screenTypeFinal.equals("view")) {
                        getViewState().viewResponseSuccess(rawJsonResponse, section, internalAction, idItem, childId, isFeedArchivedProgress);
                    } else {
                        getViewState().editResponseSuccess(rawJsonResponse, section, internalAction, idItem, childId, isFeedArchivedProgress);
                    }
                } else {
                    if (screenTypeFinal.equals("view")) {
                        // The view error callback gets no idItem, while the edit error callback
                        // below receives it.
                        getViewState().viewResponseError(rawJsonResponse, section, internalAction);
                    } else {
                        getViewState().editResponseError(rawJsonResponse, section, internalAction, idItem);
                    }
                }

                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                // A connection failure is logged and progress cleared. Neither the view nor the
                // edit error callback is called.
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                //connection error
                LogApp.debug("failureResp", rawJsonData);

                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("FeedSection", "rawJsonData " + rawJsonData);

                JSONObject requestResponse = new JSONObject(rawJsonData);

                // succeeds when "complete" is true/1, or the result object reports success or status
                if (!requestResponse.isNull("complete")) {
                    // When a non-null top-level complete exists, only it decides and result is not
                    // read. So {"complete":0,"result":{"success":true}} yields false. Because
                    // toString() turns JSON true into "true" and the number 1 into "1", both forms
                    // pass.
                    String complete = requestResponse.get("complete").toString();
                    return complete.equals("true") || complete.equals("1");
                } else if (!requestResponse.isNull("result")) {
                    JSONObject resultData = requestResponse.getJSONObject("result");
                    // A missing or null nested complete becomes an empty string. That matches
                    // neither accepted value, which leaves the decision to success and status.
                    String complete = resultData.isNull("complete") ? "" : "" + resultData.get("complete").toString();
                    // Each isNull guard skips a missing or null key instead of throwing, so
                    // {"result":{"status":true}} yields true with no success key. A key that is
                    // present but not a boolean still makes getBoolean throw.
                    boolean success = (!resultData.isNull("success") && resultData.getBoolean("success"))
                            || (!resultData.isNull("status") && resultData.getBoolean("status"));
                    // Any one of these is enough: nested complete of 1 or true, success true, or
                    // status true. For example, {"result":{"complete":"1","success":false}}
                    // returns true.
                    return complete.equals("1") || complete.equals("true") || success;
                } else {
                    // With neither complete nor result, the flag is false. That sends the reply to
                    // an error callback unless the section contains children or waiting.
                    return false;
                }
            }
        });
    }
}
