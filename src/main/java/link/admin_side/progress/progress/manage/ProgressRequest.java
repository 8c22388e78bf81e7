/*
 * Wraps calls to the newprogress and new_individual server tasks used by the progress screens.
 * Each public method builds RequestParams, logs the request, and sends it with the AsyncHttpClient
 * from NetworkUtils to TotalApp's base URL plus option, controller, task and auth token, with its
 * own BaseResponseHandler. Each parseResponse reduces the reply to a complete flag, read from
 * data.complete in the two parent-side calls and from result.complete elsewhere, and onSuccess
 * acts on that flag. Results reach the caller through ProgressManageContract, WellbeingRespone,
 * view removal from a LinearLayout, an EditText, or by finishing the activity.
 */
package link.admin_side.progress.progress.manage;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.nio.charset.StandardCharsets;

import link.admin_side.wellbeing.WellbeingRespone;
import link.admin_side.wellbeing.model.WellbeingModelType;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.CroutonUtils;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields; each call builds its own params and handler, so calls do not share state
 * through this object.
 */
public final class ProgressRequest {
    public ProgressRequest() {
    }

    /**
     * Posts type and chid as a JSON body to the parent-side newprogress task. The view gets
     * showProgress on start, then showProgressSuccess or showProgressError with the whole raw
     * reply, chosen by data.complete. On failure nothing reaches the view, so nothing undoes the
     * showProgress call.
     */
    public void getDataParentSide(final ActivityNavigateMoxy context, final ProgressManageContract progressManageView, final String type, final String id) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(context);

        final RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("chid", id);

        // Together with the JSON streamer, this sends the params as a JSON body rather than
        // url-encoded form fields.
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        LogApp.debug("progressCreate", TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=newprogress&task=newprogress" + "&" + params);
        // Only option, controller, task and token are in the URL; type and chid travel in the
        // body.
        client.post(
            TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_parent_mobile"
                + "&controller=newprogress"
                + "&task=newprogress"
                + TotalApp.getAuthToken(),
            params,
            new BaseResponseHandler<Boolean>() {
                @Override
                protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                    LogApp.debug("progressCreate", "rawJsonData " + rawJsonData);

                    // getJSONObject and getBoolean throw JSONException if data or complete is
                    // missing or not of that type; the exception leaves parseResponse, and how it
                    // is reported is up to BaseResponseHandler.
                    return new JSONObject(rawJsonData)
                        .getJSONObject("data")
                        .getBoolean("complete");
                }

                @Override
                public void onStart() {
                    super.onStart();
                    progressManageView.showProgress();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                    super.onSuccess(statusCode, headers, rawJsonData, response);
                    // The raw reply is passed on whole, not just the flag, so the view parses any
                    // details itself.
                    if (response) {
                        progressManageView.showProgressSuccess(rawJsonData);
                    } else {
                        progressManageView.showProgressError(rawJsonData);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                    super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                    LogApp.debug("progressCreate", "throwable " + throwable + " rawJsonData " + rawJsonData);
                }
            }
        );
    }

    /**
     * Same endpoint and JSON body as getDataParentSide, but on complete=true the reply's
     * data.result object is converted with Gson into a WellbeingModelType and handed to
     * iGetResponse. There is no onStart override; the activity's progress dialog is dismissed on
     * both success and failure.
     */
    public void getDataParentSideWellbeing(final ActivityNavigateMoxy context, final WellbeingRespone iGetResponse, final String type, final String id) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(context);

        final RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("chid", id);

        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        LogApp.debug("progressCreate", "type " + type + " id " + id);
        client.post(
            TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_parent_mobile"
                + "&controller=newprogress"
                + "&task=newprogress"
                + TotalApp.getAuthToken(),
            params,
            new BaseResponseHandler<Boolean>() {
                @Override
                protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                    LogApp.debug("progressCreate", "rawJsonData " + rawJsonData);

                    return new JSONObject(rawJsonData)
                        .getJSONObject("data")
                        .getBoolean("complete");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                    super.onSuccess(statusCode, headers, rawJsonData, response);
                    // Dismissed before the flag check, so a complete=false reply still clears the
                    // dialog; iGetResponse is then not called.
                    context.disProgressDialog();
                    if (response) {

                        // Create GSon from response
                        final GsonBuilder builder = new GsonBuilder();
                        final Gson gson = builder.create();
                        try {
                            // The reply is parsed again because parseResponse kept only the flag;
                            // a missing data.result is caught below and leaves iGetResponse
                            // uncalled.
                            WellbeingModelType wellbeingModelType = gson.fromJson(new JSONObject(rawJsonData).getJSONObject("data").getJSONObject("result").toString(), WellbeingModelType.class);
                            iGetResponse.getResponse(wellbeingModelType);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                    super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                    LogApp.debug("progressCreate", "throwable " + throwable + " rawJsonData " + rawJsonData);
                    context.disProgressDialog();
                }
            }
        );
    }

    /**
     * GETs the getNewprogress task with type and chid as query parameters, no JSON streamer. It
     * reports through the same view calls as getDataParentSide but reads result.complete instead
     * of data.complete. On failure it dismisses the activity dialog instead of calling the view.
     */
    public void getDataForEYO(final ActivityNavigateMoxy context, final ProgressManageContract progressManageView, String type, String id) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(context);

        final RequestParams params = new RequestParams();
        params.add("type", type);
        params.add("chid", id);


        LogApp.debug("progressCreate", "getDataForEYO " + TotalApp.getBaseUrl() +
            "/index.php?option=com_sted_mobile" +
            "&controller=newprogress" +
            "&task=getNewprogress" +
            "&" + params);

        client.get(
            TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile"
                + "&controller=newprogress"
                + "&task=getNewprogress"
                + TotalApp.getAuthToken(),
            params,
            new BaseResponseHandler<Boolean>() {
                @Override
                protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                    LogApp.debug("progressCreate", "rawJsonData " + rawJsonData);

                    // The top-level key here is result, not the data wrapper read by the
                    // parent-side methods; a reply shaped like theirs would throw.
                    return new JSONObject(rawJsonData)
                        .getJSONObject("result")
                        .getBoolean("complete");
                }

                @Override
                public void onStart() {
                    super.onStart();
                    progressManageView.showProgress();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                    super.onSuccess(statusCode, headers, rawJsonData, response);
                    if (response) {
                        progressManageView.showProgressSuccess(rawJsonData);
                    } else {
                        progressManageView.showProgressError(rawJsonData);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                    super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                    // Only failure dismisses the dialog; on success the view calls are the sole
                    // reaction.
                    context.disProgressDialog();
                }
            }
        );
    }

    /**
     * GETs the getWellbeing task; on complete=true the top-level wellbeingList object is converted
     * with Gson into a WellbeingModelType and passed to iGetResponse. The dialog is dismissed on
     * both success and failure.
     */
    public void getWellbeing(final ActivityNavigateMoxy context, final WellbeingRespone iGetResponse, final String type, final String id) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(context);

        final RequestParams params = new RequestParams();
        params.add("type", type);
        params.add("chid", id);

        LogApp.debug("progressCreate", "REQUEST " + TotalApp.getBaseUrl() +
            "/index.php?option=com_sted_mobile" +
            "&controller=newprogress" +
            "&task=getWellbeing" +
            "&" + params);

        client.get(
            TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile"
                + "&controller=newprogress"
                + "&task=getWellbeing"
                + TotalApp.getAuthToken(),
            params,
            new BaseResponseHandler<Boolean>() {
                @Override
                protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                    LogApp.debug("progressCreate", "rawJsonData " + rawJsonData);

                    return new JSONObject(rawJsonData)
                        .getJSONObject("result")
                        .getBoolean("complete");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                    super.onSuccess(statusCode, headers, rawJsonData, response);
                    // Cleared before the flag check so a complete=false reply does not leave the
                    // dialog up.
                    context.disProgressDialog();
                    if (response) {

                        // Create GSon from response
                        final GsonBuilder builder = new GsonBuilder();
                        final Gson gson = builder.create();
                        try {
                            // wellbeingList is read from the root, beside result rather than
                            // inside it: a reply
                            // {"result":{"complete":true},"wellbeingList":{...}} passes both
                            // parses.
                            WellbeingModelType wellbeingModelType = gson.fromJson(new JSONObject(rawJsonData).getJSONObject("wellbeingList").toString(), WellbeingModelType.class);
                            iGetResponse.getResponse(wellbeingModelType);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                    super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                    LogApp.debug("progressCreate", "throwable " + throwable + " rawJsonData " + rawJsonData);
                    context.disProgressDialog();
                }
            }
        );
    }

    /**
     * Posts a delete for one note, identified by type, chid, itemid, date, type2, optional coel
     * and Base64 text, then on complete=true removes the note's views from lLl. viewNextListCount
     * picks how much goes: zero removes only viewView, any other value removes viewView and the
     * following siblings up to the next child tagged "main".
     */
    public void removeObservation(final ActivityNavigateMoxy context, final LinearLayout lLl, final View viewView, String chid, String type, String itemId, String date, String text, String type2, String idElementLayout, int viewNextListCount) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(context);

        final RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("chid", chid);
        params.put("itemid", itemId);
        params.put("date", date);
        params.put("type2", type2);
        // coel is sent only when an element layout id is given; null leaves the key out.
        if (idElementLayout != null) {
            params.put("coel", idElementLayout);
        }
        // text is sent as its UTF-8 bytes in Base64, where DEFAULT flags insert line breaks into
        // long output; a null text throws NullPointerException here, before any request is sent.
        params.add("text", Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT));

        LogApp.debug("progressCreate2", "Reuqest " + TotalApp.getBaseUrl() +
            "/index.php?option=com_sted_mobile" +
            "&controller=newprogress" +
            "&task=ajax_progress_notes_del" +
            "&" + params);

        client.post(
            TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile"
                + "&controller=newprogress"
                + "&task=ajax_progress_notes_del"
                + TotalApp.getAuthToken(),
            params,
            new BaseResponseHandler<Boolean>() {

                @Override
                protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                    LogApp.debug("progressCreate2", "rawJsonDataRemove " + rawJsonData);

                    return new JSONObject(rawJsonData)
                        .getJSONObject("result")
                        .getBoolean("complete");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                    super.onSuccess(statusCode, headers, rawJsonData, response);
                    // Dismissed before the flag check, so complete=false clears the dialog but
                    // leaves the views in place.
                    context.disProgressDialog();
                    if (response) {
                        // lLl and viewView were captured when the request was made, so the layout
                        // may have changed by the time this runs.
                        context.runOnUiThread(() -> {
                            // Stays 0 if viewView is no longer a child of lLl, and removal then
                            // starts at the first child.
                            int indexView = 0;
                            if (viewNextListCount != 0) {
                                for (int i = 0; i < lLl.getChildCount(); i++) {
                                    if (lLl.getChildAt(i).equals(viewView)) {
                                        indexView = i;
                                        break;
                                    }
                                }

                                // Untagged children are skipped and counted in the range; the
                                // first child tagged "main" after viewView ends it and is kept.
                                int indexViewNext = 0;
                                for (int i = indexView + 1; i < lLl.getChildCount(); i++) {
                                    LogApp.debug("progressCreate2", "TAG " + lLl.getChildAt(i).getTag());
                                    if (lLl.getChildAt(i).getTag() == null) {
                                        continue;
                                    }
                                    if (lLl.getChildAt(i).getTag().equals("main")) {
                                        indexViewNext = i;
                                        break;
                                    }
                                }

                                LogApp.debug("progressCreate2", "coelSize " + viewNextListCount);
                                LogApp.debug("progressCreate2", "indexView " + indexView);
                                LogApp.debug("progressCreate2", "indexViewNext " + indexViewNext);

                                // 0 can only mean no later "main" child was found, because the
                                // search starts after indexView; the range then runs to the end.
                                // Example: children [A(main), B, C, D(main)] with viewView A give
                                // indexView 0 and indexViewNext 3, removing A, B and C; without D,
                                // 0 becomes the child count 3 and the same three go.
                                indexViewNext = indexViewNext == 0 ? lLl.getChildCount() : indexViewNext;
                                lLl.removeViews(
                                    indexView,
                                    indexViewNext - indexView
                                );
                            } else {
                                // With a zero count only the note's own view is removed and its
                                // neighbours stay.
                                lLl.removeView(viewView);
                            }
                        });
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                    super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                    LogApp.debug("progressCreate2", "rawJsonDataRemove " + throwable + " rawJsonData " + rawJsonData);
                    context.disProgressDialog();
                }
            }
        );
    }

    /**
     * Posts the comment id to delete_comment_obs and, on complete=true, removes viewView from lLl
     * on the UI thread; the dialog is dismissed in every outcome.
     */
    public void removeParentComment(ActivityNavigateMoxy context, final LinearLayout lLl, final View viewView, String id) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(context);

        final RequestParams params = new RequestParams();
        params.add("id", id);
        LogApp.debug("progressRemoveParentComment", id);
        LogApp.debug("progressRemoveParentComment", "Request" + " " + TotalApp.getBaseUrl() +
            "/index.php?option=com_sted_mobile" +
            "&controller=newprogress" +
            "&task=delete_comment_obs" +
            "&" + params);

        client.post(
            TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_mobile" +
                "&controller=newprogress" +
                "&task=delete_comment_obs" +
                TotalApp.getAuthToken(),
            params,
            new BaseResponseHandler<Boolean>() {

                @Override
                protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                    LogApp.debug("progressCreate", "rawJsonDataRemove " + rawJsonData);

                    return new JSONObject(rawJsonData)
                        .getJSONObject("result")
                        .getBoolean("complete");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                    super.onSuccess(statusCode, headers, rawJsonData, response);
                    context.disProgressDialog();
                    if (response) {
                        LogApp.debug("progressRemoveParentComment", rawJsonData);
                        context.runOnUiThread(() -> lLl.removeView(viewView));
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                    super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                    LogApp.debug("progressCreate", "rawJsonDataRemove " + throwable + " rawJsonData " + rawJsonData);
                    context.disProgressDialog();
                }
            }
        );
    }

    /**
     * GETs ajax_progress_notes_edit, sending the new date and text as date and text and the
     * previous ones as date_back and text_back, with the note's ids. Unlike removeObservation,
     * text is sent as plain text, not Base64. It takes a plain Activity, so no progress dialog is
     * touched.
     */
    public void editObservation(Activity context, String chid, String type, String obsId, String oldDate, String oldText, String type2, String newDate, String newText) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(context);

        final RequestParams params = new RequestParams();
        // add stores plain string params; with client.get they are appended to the URL as a query
        // string.
        params.add("type", type);
        params.add("chid", chid);
        params.add("itemid", obsId);
        params.add("date", newDate);
        params.add("text", newText);
        params.add("type2", type2);
        params.add("date_back", oldDate);
        params.add("text_back", oldText);

        LogApp.debug("nextadd", "Reuqest " + TotalApp.getBaseUrl() +
            "/index.php?option=com_sted_mobile" +
            "&controller=newprogress" +
            "&task=ajax_progress_notes_edit" +
            "&" + params);

        client.get(
            TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile"
                + "&controller=newprogress"
                + "&task=ajax_progress_notes_edit"
                + TotalApp.getAuthToken(),
            params,
            new BaseResponseHandler<Boolean>() {

                @Override
                protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                    LogApp.debug("nextadd", "rawJsonDataRemove " + rawJsonData);

                    return new JSONObject(rawJsonData)
                        .getJSONObject("result")
                        .getBoolean("complete");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                    super.onSuccess(statusCode, headers, rawJsonData, response);

                    // The activity finishes with RESULT_OK only when the reply reports complete.
                    // A complete=false reply leaves the screen open.
                    if (response) {
                        context.runOnUiThread(() -> {
                            context.setResult(Activity.RESULT_OK);
                            context.finish();
                        });
                    }
                }

                // Failure is only logged; the screen stays open with no dialog to clear.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                    super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                    LogApp.debug("nextadd", "rawJsonDataRemove " + throwable + " rawJsonData " + rawJsonData);
                }
            }
        );
    }

    /**
     * Sends a new note to add_pending using keys suffixed with Note; on complete=true it
     * broadcasts a local "progress_create" Intent and finishes the activity on the UI thread. The
     * dialog is dismissed on both success and failure.
     */
    public void addPending(ActivityNavigateMoxy context, String id, String idNew, String date, String text, String devName, String type) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(context);

        final RequestParams params = new RequestParams();
        params.add("typeNote", type);
        params.add("chidNote", id);
        params.add("idNote", idNew);
        params.add("dateNote", date);
        params.add("textNote", text);
        params.add("devNote", devName);

        LogApp.debug("progressCreate", "Reuqest " + TotalApp.getBaseUrl() +
            "/index.php?option=com_sted_mobile" +
            "&controller=newprogress" +
            "&task=add_pending" +
            "&" + params);

        client.get(
            TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile"
                + "&controller=newprogress"
                + "&task=add_pending"
                + TotalApp.getAuthToken(),
            params,
            new BaseResponseHandler<Boolean>() {

                @Override
                protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                    LogApp.debug("progressCreate", "rawJsonDataRemove " + rawJsonData);

                    return new JSONObject(rawJsonData)
                        .getJSONObject("result")
                        .getBoolean("complete");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                    super.onSuccess(statusCode, headers, rawJsonData, response);
                    context.disProgressDialog();
                    if (response) {
                        context.runOnUiThread(() -> {
                            // LocalBroadcastManager delivers only inside this app, to receivers
                            // registered for that action.
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("progress_create"));
                            context.finish();
                        });
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                    super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                    // The activity stays open on failure; only the dialog is cleared.
                    LogApp.debug("progressCreate", "rawJsonDataRemove " + throwable + " rawJsonData " + rawJsonData);

                    context.disProgressDialog();
                }
            }
        );
    }

    /**
     * GETs new_individual/loadSample for type and item; on complete=true it reads response.note
     * and writes it into editText with each literal "childsname" replaced by name.
     */
    public void getNSS(ActivityNavigateMoxy context, EditText editText, String name, String type, String item, int viewType) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(context);

        final RequestParams params = new RequestParams();
        params.add("type", type);
        params.add("item", item);

        LogApp.debug("progressCreate", "Reuqest " + TotalApp.getBaseUrl() +
            "/index.php?option=com_sted_mobile" +
            "&controller=new_individual" +
            "&task=loadSample" +
            "&" + params);

        client.get(
            TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile"
                + "&controller=new_individual"
                + "&task=loadSample"
                + TotalApp.getAuthToken(),
            params,
            new BaseResponseHandler<Boolean>() {

                @Override
                protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                    LogApp.debug("progressCreate", "rawJsonDataRemove " + rawJsonData);

                    return new JSONObject(rawJsonData)
                        .getJSONObject("result")
                        .getBoolean("complete");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                    super.onSuccess(statusCode, headers, rawJsonData, response);
                    // Unlike the other methods, the dismissal is posted to the UI thread, here and
                    // in onFailure.
                    context.runOnUiThread(context::disProgressDialog);
                    if (response) {

                        // Stays null when response.note is missing, and the EditText is then left
                        // unchanged. Example: note "Ask childsname to read" with name "N" becomes
                        // "Ask N to read".
                        String note = null;

                        try {
                            note = new JSONObject(rawJsonData).getJSONObject("response").getString("note");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Copied into an effectively final local so the lambda can capture it.
                        String finalNote = note;
                        if (finalNote != null) {
                            context.runOnUiThread(() -> editText.setText(finalNote.replace("childsname", name)));
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                    super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                    LogApp.debug("progressCreate", "onFailure " + rawJsonData + " / " + statusCode);
                    context.runOnUiThread(context::disProgressDialog);
                }
            }
        );
    }

    /**
     * Posts notesText with TotalApp.AID to obsAddNewprogress. On complete=true the activity
     * returns RESULT_OK, finishes and shows a confirmation; otherwise the top-level result value
     * is shown as a failure message.
     */
    public void addObservation(ActivityNavigateMoxy context, String notesText) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(context);

        final RequestParams params = new RequestParams();
        // aid comes from the static TotalApp.AID, not from a caller argument.
        params.add("aid", TotalApp.AID);
        params.put("notes", notesText);

        LogApp.debug("obsCreate", "Reuqest " + TotalApp.getBaseUrl() +
            "/index.php?option=com_sted_mobile" +
            "&controller=newprogress" +
            "&task=obsAddNewprogress" +
            "&" + params);

        client.post(
            TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile"
                + "&controller=newprogress"
                + "&task=obsAddNewprogress"
                + TotalApp.getAuthToken(),
            params,
            new BaseResponseHandler<Boolean>() {

                @Override
                protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                    LogApp.debug("obsCreate", "parseResponse " + rawJsonData);

                    return new JSONObject(rawJsonData)
                        .getJSONObject("result")
                        .getBoolean("complete");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                    super.onSuccess(statusCode, headers, rawJsonData, response);
                    context.disProgressDialog();
                    if (response) {
                        context.runOnUiThread(() -> {
                            context.setResult(Activity.RESULT_OK);
                            context.finish();
                            CroutonUtils.showConfirm(context);
                        });
                    } else {
                        // Stays empty if result cannot be read. Since parseResponse already read
                        // result as an object, getString returns that object's JSON text, such as
                        // {"complete":false}.
                        String message = "";
                        try {
                            message = new JSONObject(rawJsonData).getString("result");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        CroutonUtils.showMsgFailure(context, message);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                    super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                    LogApp.debug("progressCreate", "rawJsonDataRemove " + throwable + " rawJsonData " + rawJsonData);
                    context.disProgressDialog();
                }
            }
        );
    }
}
