/*
 * Builds authenticated JSON POST requests for a feed screen and routes each reply to a matching
 * FeedOverviewView callback through Moxy's getViewState(). The requests cover loading pages of
 * feed items, adding and removing emoji reactions, adding, replying to, editing and removing
 * comments, and opening the screen an item points to. Every request starts from
 * TotalApp.getAuthRequestParams(), is sent as a JSON body and targets a controller=feed task URL
 * on TotalApp.getBaseUrl(). In each handler, parseResponse turns the raw reply into the Boolean
 * that onSuccess uses to choose between a success and an error callback, while onFailure calls no
 * view method besides hideProgress. The presenter keeps no fields: the ids, positions and flags
 * the view needs back are captured by the anonymous handlers and returned with the reply.
 */
package link.admin_side.feed.overview;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.utils.NetworkUtils;
import link.general.utils.OtherUtils;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedOverviewPresenter extends MvpPresenter<FeedOverviewView> {

    /**
     * Loads one page of the feed. The five arrays become the filter object, jsonObject is sent
     * unchanged as the pagination value, and the three flags decide whether progress is shown and
     * which view callback receives the reply.
     */
    public void getList(AsyncHttpClient client, JSONArray sections, JSONArray actions, JSONArray children, JSONArray admins,
                 JSONArray rooms, JSONObject jsonObject, final boolean showProgress, final boolean loadMore, final boolean isRefresh) {
        // Only non-null, non-empty arrays become keys, so an empty array is left out exactly as
        // null is; with all five empty, filters is sent as an empty object.
        JSONObject filtersObject = new JSONObject();
        try {
            if (sections != null && sections.length() != 0) filtersObject.put("sections", sections);
            if (actions != null && actions.length() != 0) filtersObject.put("actions", actions);
            if (children != null && children.length() != 0) filtersObject.put("children", children);
            if (admins != null && admins.length() != 0) filtersObject.put("admins", admins);
            if (rooms != null && rooms.length() != 0) filtersObject.put("rooms", rooms);
        } catch (JSONException e) {
            LogApp.debug("FeedSection", "filters e " + e.getMessage());
            e.printStackTrace();
        }

        RequestParams params = TotalApp.getAuthRequestParams();
        params.put("filters", filtersObject);
        params.put("pagination", jsonObject);
        // Together with setUseJsonStreamer this sends the params as a JSON body, so filters and
        // pagination travel as nested objects instead of form fields.
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);

        // All of this presenter's endpoints share this prefix and differ only in the task value.
        String url = TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=feed&task=get_feed";

        LogApp.debug("FeedSection", "getList " + url + "&" + params.toString());

        client.post(url, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                if (showProgress) getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean isSuccess) {
                super.onSuccess(statusCode, headers, rawJsonResponse, isSuccess);
                if (isSuccess) {
                    // loadMore is tested before isRefresh, so with both true the reply goes to
                    // showLoadMoreResult. Only loadMore=false with isRefresh=true reaches the
                    // top-insert callback, and both false sends the reply to showResult.
                    if (loadMore) { //loading next data
                        getViewState().showLoadMoreResult(rawJsonResponse);
                    } else {
                        if (isRefresh) { //refresh - get newest activities
                            getViewState().showLoadMoreTopResult(rawJsonResponse);
                        } else { // drop all activities and load first list activities
                            getViewState().showResult(rawJsonResponse);
                        }
                    }
                } else {
                    // The error branch follows the same flag order, so each success callback has a
                    // matching error callback for the same flag combination.
                    if (loadMore) { //loading next data
                        getViewState().showLoadMoreError(rawJsonResponse);
                    } else {
                        if (isRefresh) { //refresh - get newest activities
                            getViewState().showLoadMoreTopError(rawJsonResponse);
                        } else {
                            getViewState().showError(rawJsonResponse);
                        }
                    }
                }
                // Progress is hidden only when onStart showed it, so a call with
                // showProgress=false never triggers showProgress or hideProgress.
                if (showProgress) getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Boolean responseBody) {
                super.onFailure(statusCode, headers, throwable, errorResponse, responseBody);
                // A transport or HTTP failure reaches the view only as this hideProgress; none of
                // the error callbacks above is called.
                if (showProgress) getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                OtherUtils.showLog("FeedSection", "rawJsonData " + rawJsonData);
                JSONObject resp = new JSONObject(rawJsonData);
                // This expects a reply of the form {"result":{"success":...}}; getJSONObject and
                // getBoolean throw when result or success is missing or of the wrong type, so such
                // a reply does not come back from here as false.
                JSONObject dataObject = resp.getJSONObject("result");

                return dataObject.getBoolean("success");
            }
        });
    }

    /**
     * Sends the emoji reaction for feed item feedId. position is not sent to the server and is
     * only handed back with emojiAddedSuccess.
     */
    public void addEmoji(AsyncHttpClient client, String feedId, String emoji, final String position) {
        RequestParams params = TotalApp.getAuthRequestParams();
        params.put("id", feedId);
        params.put("emoji", emoji);
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);

        String url = TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=feed&task=add_like";

        LogApp.debug("FeedSection", "addEmoji " + url + "&" + params.toString());

        client.post(url, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean isSuccess) {
                super.onSuccess(statusCode, headers, rawJsonResponse, isSuccess);
                if (isSuccess) {
                    getViewState().emojiAddedSuccess(rawJsonResponse, position);
                } else {
                    getViewState().emojiAddedError(rawJsonResponse);
                }
                // hideProgress runs after the result callback here, whereas addComments and
                // addRepliedComment call it first.
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Boolean responseBody) {
                super.onFailure(statusCode, headers, throwable, errorResponse, responseBody);
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                OtherUtils.showLog("FeedSection", "rawJsonData " + rawJsonData);
                JSONObject resp = new JSONObject(rawJsonData);
                JSONObject dataObject = resp.getJSONObject("result");

                return dataObject.getBoolean("success");
            }
        });
    }

    /**
     * Only the feed id is sent, with no emoji value, and position is again only returned to
     * emojiRemovedSuccess.
     */
    public void removeEmoji(AsyncHttpClient client, String feedId, final String position) {
        RequestParams params = TotalApp.getAuthRequestParams();
        params.put("id", feedId);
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
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean isSuccess) {
                super.onSuccess(statusCode, headers, rawJsonResponse, isSuccess);
                if (isSuccess) {
                    getViewState().emojiRemovedSuccess(rawJsonResponse, position);
                } else {
                    getViewState().emojiRemovedError(rawJsonResponse);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Boolean responseBody) {
                super.onFailure(statusCode, headers, throwable, errorResponse, responseBody);
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                OtherUtils.showLog("FeedSection", "rawJsonData " + rawJsonData);
                JSONObject resp = new JSONObject(rawJsonData);
                JSONObject dataObject = resp.getJSONObject("result");

                return dataObject.getBoolean("success");
            }
        });
    }

    /**
     * Posts a comment on feedId. The success callback gets position and false; addRepliedComment
     * uses the same commentAddedSuccess but passes feedId and true.
     */
    public void addComments(AsyncHttpClient client, String feedId, String comment, final String position) {
        RequestParams params = TotalApp.getAuthRequestParams();
        params.put("id", feedId);
        params.put("comment", comment);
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
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean isSuccess) {
                super.onSuccess(statusCode, headers, rawJsonResponse, isSuccess);
                // Progress is hidden before the view handles the result, the reverse of the order
                // in the emoji handlers.
                getViewState().hideProgress();
                if (isSuccess) {
                    getViewState().commentAddedSuccess(rawJsonResponse, position, false);
                } else {
                    getViewState().commentAddedError(rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Boolean responseBody) {
                super.onFailure(statusCode, headers, throwable, errorResponse, responseBody);
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                OtherUtils.showLog("FeedSection", "addComments rawJsonData " + rawJsonData);
                JSONObject resp = new JSONObject(rawJsonData);
                JSONObject dataObject = resp.getJSONObject("result");

                return dataObject.getBoolean("success");
            }
        });
    }

    /**
     * Posts a reply whose server id is the parent commentId. feedId is never sent and is only
     * passed back to the view on success.
     */
    public void addRepliedComment(AsyncHttpClient client, final String feedId, String commentId, String comment) {
        RequestParams params = TotalApp.getAuthRequestParams();
        params.put("id", commentId);
        params.put("comment", comment);
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);

        String url = TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=feed&task=add_reply";

        LogApp.debug("FeedSection", "addRepliedComment " + url + "&" + params.toString());

        client.post(url, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean isSuccess) {
                super.onSuccess(statusCode, headers, rawJsonResponse, isSuccess);
                getViewState().hideProgress();
                if (isSuccess) {
                    // feedId fills the slot that addComments fills with position, and the true
                    // flag is the only other difference from that call.
                    getViewState().commentAddedSuccess(rawJsonResponse, feedId, true);
                } else {
                    getViewState().commentAddedError(rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Boolean responseBody) {
                super.onFailure(statusCode, headers, throwable, errorResponse, responseBody);
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                OtherUtils.showLog("FeedSection", "addRepliedComment rawJsonData " + rawJsonData);
                JSONObject resp = new JSONObject(rawJsonData);
                JSONObject dataObject = resp.getJSONObject("result");

                return dataObject.getBoolean("success");
            }
        });
    }

    /**
     * Replaces the text of comment commentId with newComment. comment_id is not sent and is only
     * passed back with commentEditSuccess.
     */
    public void editComment(AsyncHttpClient client, String commentId, String newComment, final String comment_id) {
        RequestParams params = TotalApp.getAuthRequestParams();
        params.put("id", commentId);
        params.put("comment", newComment);
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);

        String url = TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=feed&task=edit_comment";

        LogApp.debug("FeedSection", "addComments " + url + "&" + params.toString());

        client.post(url, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean isSuccess) {
                super.onSuccess(statusCode, headers, rawJsonResponse, isSuccess);
                if (isSuccess) {
                    getViewState().commentEditSuccess(rawJsonResponse, comment_id);
                } else {
                    getViewState().commentEditError(rawJsonResponse);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Boolean responseBody) {
                super.onFailure(statusCode, headers, throwable, errorResponse, responseBody);
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                OtherUtils.showLog("FeedSection", "addComments rawJsonData " + rawJsonData);
                JSONObject resp = new JSONObject(rawJsonData);
                JSONObject dataObject = resp.getJSONObject("result");

                return dataObject.getBoolean("success");
            }
        });
    }

    /**
     * Only id is sent to remove_comment. feedId and isComment never reach the server and are
     * handed to commentRemovedSuccess together with id.
     */
    public void removeComments(AsyncHttpClient client, final String id, final String feedId, final boolean isComment) {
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
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean isSuccess) {
                super.onSuccess(statusCode, headers, rawJsonResponse, isSuccess);
                if (isSuccess) {
                    getViewState().commentRemovedSuccess(rawJsonResponse, feedId, id, isComment);
                } else {
                    getViewState().commentRemovedError(rawJsonResponse);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Boolean responseBody) {
                super.onFailure(statusCode, headers, throwable, errorResponse, responseBody);
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                OtherUtils.showLog("FeedSection", "rawJsonData " + rawJsonData);
                JSONObject resp = new JSONObject(rawJsonData);
                JSONObject dataObject = resp.getJSONObject("result");

                return dataObject.getBoolean("success");
            }
        });
    }

    /**
     * Opens the screen a feed item points to, either directly through FeedOverviewActions with no
     * network call or by first requesting get_data_for_screen and passing the reply to a view or
     * edit callback. Unlike the other methods, it gets its client from
     * NetworkUtils.getAsyncHttp(context) instead of taking one as a parameter.
     */
    public void makeTransitionToTarget(final Context context, String activityId, String entityType, final String action, final String actionObject,
                                final String typeName, final String entityId, final boolean is_archived_progress) {

        // Every path that reaches the request assigns this first: "view" for archived
        // add_by_parent next_steps, and entityType in every other case.
        String entity_type = "";
        // is_archived widens the caller's flag with the region check, and it only drives the
        // branching below; the navigation calls and view callbacks still receive
        // is_archived_progress or an explicit false.
        boolean is_archived = is_archived_progress

                || TotalApp.isRegionScottish();

        /*
        For archived progress or the Scottish region no direct navigation is made;
        the screen data is requested from the server instead.
         */
        if ("next_steps".equals(action)) {
            // For next_steps with any actionObject other than add_by_parent, navigation goes
            // straight to next_steps_list whatever is_archived says. A null actionObject also
            // lands here, because equals on the literal returns false for null.
            if (!"add_by_parent".equals(actionObject)) {
                // Parent users get the parent navigation variant; the same parent check repeats in
                // the non-archived add_by_parent branch.
                if (TotalApp.isParent()) {
                    FeedOverviewActions.makeIntentNavigationToParent(context, "next_steps_list", actionObject, "", typeName,
                            entityId, is_archived_progress);
                } else {
                    FeedOverviewActions.makeIntentNavigation(context, "next_steps_list", actionObject, "", typeName,
                            entityId, is_archived_progress);
                }
                return;
            }
            // Only add_by_parent next_steps reaches this check. When archived, the screen data is
            // requested as "view"; otherwise the method navigates directly with the archived flag
            // forced to false.
            if (is_archived) {
                entity_type = "view";
            } else {
                if (TotalApp.isParent()) {
                    FeedOverviewActions.makeIntentNavigationToParent(context, action, actionObject, "", typeName, entityId,
                            false);
                } else {
                    FeedOverviewActions.makeIntentNavigation(context, action, actionObject, "", typeName, entityId,
                            false);
                }
                return;
            }
        } else if (!is_archived) {
            // For a non-archived action other than next_steps, entityType becomes screen_type, and
            // only the edit/observation pair skips the request.
            entity_type = entityType;

            // Example: entityType "Edit", action "observation" and is_archived false open the edit
            // screen directly. The same pair with is_archived true takes the else branch below and
            // is requested with screen_type "Edit".
            if ("edit".equalsIgnoreCase(entityType) && "observation".equals(action)) {
                FeedOverviewActions.makeIntentNavigationToEdit(context, action, actionObject, "", typeName, entityId, false);
                return;
            }
        } else {
            // Archived actions other than next_steps always request data, with entityType as
            // screen_type.
            entity_type = entityType;
        }

        // Three cases reach the request: archived add_by_parent next_steps, archived actions other
        // than next_steps, and non-archived actions other than next_steps except the
        // edit/observation pair.
        RequestParams params = TotalApp.getAuthRequestParams();
        params.put("id", activityId);
        params.put("screen_type", entity_type);
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);

        String url = TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=feed&task=get_data_for_screen";

        LogApp.debug("FeedSection", "makeTransitionToTarget " + url + "&" + params.toString());

        // entity_type is reassigned above, so it is not effectively final and the anonymous
        // handler cannot capture it; onSuccess compares this final copy instead.
        final String finalEntity_type = entity_type;
        NetworkUtils.getAsyncHttp(context).post(url, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean isSuccess) {
                OtherUtils.showLog("FeedSection", "response " + isSuccess + " / " + action + " / " + actionObject);
                OtherUtils.showLog("FeedSection", "rawJsonResponse " + rawJsonResponse);
                // Actions containing "children" or "waiting" take the success path even when
                // parseResponse returned false. For example, an action "children_list" whose reply
                // has success false still goes to viewResponseSuccess or editResponseSuccess.
                if (isSuccess || action.contains("children") || action.contains("waiting")) { //no check for children
                    LogApp.debug("responseFeed", rawJsonResponse);
                    // This is an exact, case-sensitive match. Only the "view" set for archived
                    // next_steps, or an entityType of exactly "view", reaches the view callbacks;
                    // "View" or any other value goes to the edit callbacks.
                    if (finalEntity_type.equals("view")) {
                        getViewState().viewResponseSuccess(rawJsonResponse, action, actionObject, typeName, entityId, is_archived_progress);
                    } else {
                        getViewState().editResponseSuccess(rawJsonResponse, action, actionObject, typeName, entityId, is_archived_progress);
                    }
                } else {
                    if (finalEntity_type.equals("view")) {
                        getViewState().viewResponseError(rawJsonResponse, action, actionObject, is_archived_progress);
                    } else {
                        getViewState().editResponseError(rawJsonResponse, action, actionObject, typeName, is_archived_progress);
                    }
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse,
                                  Boolean responseBody) {
                super.onFailure(statusCode, headers, throwable, errorResponse, responseBody);
                // As in the other handlers, a failure reaches the view only as hideProgress, and
                // the error body is only logged.
                LogApp.debug("failureResp", errorResponse);
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("FeedSection", "rawJsonData " + rawJsonData);

                JSONObject resp = new JSONObject(rawJsonData);

                // A top-level complete key decides on its own: its string form must be "true" or
                // "1". For example, {"complete":0,"result":{"success":true}} returns false without
                // result being read. isNull is true both for a missing key and for JSON null, so
                // "complete":null falls through to the result check.
                if (!resp.isNull("complete"))
                    return resp.get("complete").toString().equals("true") || resp.get("complete").toString().equals("1");

                if (!resp.isNull("result")) {
                    JSONObject object = resp.getJSONObject("result");
                    // complete inside result is compared as text, so true, "true", 1 and "1" all
                    // count as done.
                    String s = object.isNull("complete") ? "" : object.get("complete").toString();
                    // getBoolean accepts only booleans or the strings "true" and "false" in any
                    // case, so a numeric success or status such as 1 makes it throw instead of
                    // returning false.
                    boolean aBoolean = (!object.isNull("success") && object.getBoolean("success"))
                            || (!object.isNull("status") && object.getBoolean("status"));

                    LogApp.debug("FeedSection", "s " + s + " / " + aBoolean);
                    // Any one of complete, success or status being true is enough; for example,
                    // {"result":{"success":false,"status":true}} returns true.
                    return s.equals("1") || s.equals("true") || aBoolean;
                }
                // A reply that has neither a top-level complete nor a result counts as
                // unsuccessful.
                return false;
            }
        });
    }
}
