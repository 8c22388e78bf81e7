/*
 * Sends the departed-children requests (overview, single record, delete, add, update and signature
 * saves) as POSTs to TotalApp's base URL plus a fixed controller path plus the auth token. Each
 * call gives the loopj client an anonymous BaseResponseHandler. Its parseResponse pulls the
 * complete flag out of the reply's result object, and its callbacks reach the view only through
 * getViewState(). Most calls show progress on start, pass the body to onComplete, onRemove or
 * onSigned when complete equals 1, and otherwise call showError, then hide progress. Six of the
 * seven calls send their params as a JSON body.
 */
package link.admin_side.children.leaving.overview;

import android.app.Activity;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.utils.NetworkUtils;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Holds no fields; each method builds its own params and handler, so separate calls share no state
 * inside the presenter.
 */
public class LeavingChildPresenter extends MvpPresenter<LeavingChildContract> {

    /**
     * Loads the whole departed overview with no params. The reply goes to onComplete whatever its
     * complete value is, so the view parses the body itself; LeavingChildrenActivity calls this
     * from onResume, after a network-alert retry and after a delete.
     */
    public void getDepartedOverview(final AsyncHttpClient asyncHttpClient) {
        String method = "/index.php?option=com_sted_mobile&controller=departed&task=main";
        LogApp.debug("departChild", "getDepartedOverview Request " + TotalApp.getBaseUrl() + method);
        // The logged URL omits the auth token; the posted URL appends TotalApp.getAuthToken()
        // directly after the method path.
        asyncHttpClient.post(TotalApp.getBaseUrl() + method + TotalApp.getAuthToken(), new BaseResponseHandler<Integer>() {
            @Override
            public void onStart() {
                super.onStart();
                // Paired with hideProgress in both onSuccess and onFailure, so the indicator is
                // cleared whichever way the request ends.
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Integer response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                // onComplete runs before hideProgress, so the view parses and refills its list
                // while the indicator is still up.
                getViewState().onComplete(rawJsonData);
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                LogApp.debug("departChild", "getGroups" + " throwable " + throwable + " rawJsonData " + rawJsonData);
                getViewState().hideProgress();
                // showError receives the raw failure body, not a parsed message.
                getViewState().showError(rawJsonData);
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("departChild", "getGroups Response " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                jsonObject = jsonObject.getJSONObject("result");
                return jsonObject.getInt("complete");
            }
        });
    }

    /**
     * Fetches one departed record by id. It has no onStart override, so it never shows progress
     * and neither callback hides it.
     */
    public void getDepartedView(final AsyncHttpClient asyncHttpClient, final String departedChildId) {
        RequestParams params = new RequestParams();
        // departedChildId must be a decimal integer string such as "42"; anything else throws
        // NumberFormatException here, before any request is sent.
        params.put("id", Integer.parseInt(departedChildId));

        params.setContentEncoding("application/json");
        // With the JSON streamer, loopj writes the params as one JSON object in the request body
        // instead of form fields.
        params.setUseJsonStreamer(true);
        String method = "/index.php?option=com_sted_mobile&controller=departed&task=view";
        LogApp.debug("departChild", "getDepartedOverview Request " + TotalApp.getBaseUrl() + method);
        asyncHttpClient.post(TotalApp.getBaseUrl() + method + TotalApp.getAuthToken(),params, new BaseResponseHandler<Integer>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Integer response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                // A complete value of 1 counts as success. Any other value, for example 0, goes to
                // showError even though the HTTP call itself succeeded.
                if(response == 1) {
                    getViewState().onComplete(rawJsonData);
                } else {
                    getViewState().showError(rawJsonData);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                LogApp.debug("departChild", "getGroups" + " throwable " + throwable + " rawJsonData " + rawJsonData);
                getViewState().showError(rawJsonData);
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("departChild", "getGroups Response " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                jsonObject = jsonObject.getJSONObject("result");
                return jsonObject.getInt("complete");
            }
        });
    }

    /**
     * Deletes one departed record. On success the view gets onRemove with the same id it passed
     * in, and the activity answers by reloading the overview.
     */
    public void deleteItem(final AsyncHttpClient asyncHttpClient, final String departedChildId) {
        RequestParams params = new RequestParams();
        // Here the id is put as the string it arrived as, with no parseInt check as in
        // getDepartedView.
        params.put("id", departedChildId);

        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        String method = "/index.php?option=com_sted_mobile&controller=departed&task=delete";
        LogApp.debug("departChild", "getDepartedOverview Request " + TotalApp.getBaseUrl() + method + "&" + params);
        asyncHttpClient.post(TotalApp.getBaseUrl() + method + TotalApp.getAuthToken(),params, new BaseResponseHandler<Integer>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Integer response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                if(response == 1) {
                    // departedChildId comes from the captured argument, not from the reply, so the
                    // view is told exactly which id it asked to delete.
                    getViewState().onRemove(departedChildId);
                } else {
                    getViewState().showError(rawJsonData);
                }
                // hideProgress runs after either branch. The failure path below calls it as well.
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                LogApp.debug("departChild", "getGroups" + " throwable " + throwable + " rawJsonData " + rawJsonData);
                getViewState().hideProgress();
                getViewState().showError(rawJsonData);
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("departChild", "getGroups Response " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                jsonObject = jsonObject.getJSONObject("result");
                return jsonObject.getInt("complete");
            }
        });
    }

    /**
     * Saves a new departed entry for child_id on date. The date string is posted as given, with no
     * parsing or formatting here.
     */
    public void addDepartedChild(final AsyncHttpClient asyncHttpClient, final String child_id, final String date) {
        RequestParams params = new RequestParams();
        params.put("child_id", child_id);
        params.put("date", date);
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        String method = "/index.php?option=com_sted_mobile&controller=departed&task=add_Save";
        LogApp.debug("departChild", "getDepartedOverview Request " + TotalApp.getBaseUrl() + method);
        asyncHttpClient.post(TotalApp.getBaseUrl() + method + TotalApp.getAuthToken(),params, new BaseResponseHandler<Integer>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Integer response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                if(response == 1) {
                    // On success the save reply itself, not a fresh overview, is passed to
                    // onComplete.
                    getViewState().onComplete(rawJsonData);
                } else {
                    getViewState().showError(rawJsonData);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                LogApp.debug("departChild", "getGroups" + " throwable " + throwable + " rawJsonData " + rawJsonData);
                getViewState().hideProgress();
                getViewState().showError(rawJsonData);
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("departChild", "getGroups Response " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                jsonObject = jsonObject.getJSONObject("result");
                return jsonObject.getInt("complete");
            }
        });
    }

    /**
     * Updates an existing departed record: id picks the record, and child_id and date are posted
     * with it. The handler flow matches addDepartedChild; only the task name and the extra id
     * differ.
     */
    public void editDepartedChild(final AsyncHttpClient asyncHttpClient, final String child_id, final String date, final String id) {
        RequestParams params = new RequestParams();
        params.put("child_id", child_id);
        params.put("id", id);
        params.put("date", date);
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        String method = "/index.php?option=com_sted_mobile&controller=departed&task=update_save";
        LogApp.debug("departChild", "getDepartedOverview Request " + TotalApp.getBaseUrl() + method + "&" + params);
        asyncHttpClient.post(TotalApp.getBaseUrl() + method + TotalApp.getAuthToken(),params, new BaseResponseHandler<Integer>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Integer response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                if(response == 1) {
                    getViewState().onComplete(rawJsonData);
                } else {
                    getViewState().showError(rawJsonData);
                }
                getViewState().hideProgress();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                LogApp.debug("departChild", "getGroups" + " throwable " + throwable + " rawJsonData " + rawJsonData);
                getViewState().hideProgress();
                getViewState().showError(rawJsonData);
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("departChild", "getGroups Response " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                jsonObject = jsonObject.getJSONObject("result");
                return jsonObject.getInt("complete");
            }
        });
    }

    /**
     * Saves one signature on a departed record, and selectedPosition picks the slot whose fields
     * are posted. Unlike the other methods it builds its own client from mContext, and the same
     * Activity later serves as the broadcast context.
     */
    public void signChild(final int selectedPosition, final String signature, final String member_id, final String imie, boolean clear, Activity mContext) {
        AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(mContext);

        RequestParams params = new RequestParams();
        params.put("id", member_id);
        // For example, selectedPosition 1 posts id, ctlSignature_data2_canvas, parent_2_name and
        // parent_2_sig_clear. Slot 2 sends no clear flag, and any value other than 0, 1 or 2 posts
        // only id.
        if(selectedPosition == 0) {
            params.put("ctlSignature_data_canvas", signature);
            params.put("parent_1_name", imie);
            params.put("parent_1_sig_clear", clear);
        } else if(selectedPosition == 1){
            params.put("ctlSignature_data2_canvas", signature);
            params.put("parent_2_name", imie);
            params.put("parent_2_sig_clear", clear);
        } else if(selectedPosition == 2){
            params.put("ctlSignature_data3_canvas", signature);
            params.put("admin_name", imie);
        }
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        LogApp.debug("departChild", "getDepartedOverview Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=departed&task=signature_save");
        // The same URL string appears in the log line above; change both together when editing the
        // task.
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=departed&task=signature_save" + TotalApp.getAuthToken(),params, new BaseResponseHandler<Integer>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Integer response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                if(response == 1) {
                    // onSigned carries the slot index so the view can tell which of the three
                    // signatures changed.
                    getViewState().onSigned(selectedPosition, rawJsonData);
                    // Sent only when complete equals 1, so local receivers registered for this
                    // action refresh only after a confirmed save.
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("babys_departed_child_changed"));
                } else {
                    getViewState().showError(rawJsonData);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                LogApp.debug("departChild", "getGroups" + " throwable " + throwable + " rawJsonData " + rawJsonData);
                getViewState().hideProgress();
                getViewState().showError(rawJsonData);

            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("departChild", "getGroups Response " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                jsonObject = jsonObject.getJSONObject("result");
                return jsonObject.getInt("complete");

            }
        });
    }

    /**
     * Parent-side signature save. It posts to the com_sted_parent_mobile component, sends chid
     * together with the record id, and uses a single unnumbered signature slot instead of the
     * three in signChild.
     */
    public void signParentChild(final AsyncHttpClient asyncHttpClient, final String signature, final String member_id, final String child_id, String imie, boolean clear) {
        RequestParams params = new RequestParams();
        params.put("id", member_id);
        params.put("chid", child_id);
        params.put("ctlSignature_data_canvas", signature);
        params.put("parent_name", imie);
        params.put("parent_sig_clear", clear);
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        String method = "/index.php?option=com_sted_parent_mobile&controller=departed&task=signature_save";
        LogApp.debug("departChild", "getDepartedOverview Request " + TotalApp.getBaseUrl() + method + "&" + params);
        asyncHttpClient.post(TotalApp.getBaseUrl() + method + TotalApp.getAuthToken(),params, new BaseResponseHandler<Integer>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Integer response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                if(response == 1) {
                    getViewState().onComplete(rawJsonData);
                } else {
                    getViewState().showError(rawJsonData);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                LogApp.debug("departChild", "getGroups" + " throwable " + throwable + " rawJsonData " + rawJsonData);
                getViewState().hideProgress();
                getViewState().showError(rawJsonData);

            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("departChild", "getGroups Response " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                // This reply nests result one level deeper, under data:
                // {"data":{"result":{"complete":1}}} yields 1. A body shaped like the other
                // replies throws JSONException at getJSONObject("data").
                jsonObject = jsonObject.getJSONObject("data");
                jsonObject = jsonObject.getJSONObject("result");
                return jsonObject.getInt("complete");
            }
        });
    }
}
