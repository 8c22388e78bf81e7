/*
 * Sends the departed-children requests to the server and reports each outcome to a
 * DepartedChildImpl. Each method builds a fresh client from NetworkUtils and posts to the base URL
 * with a controller and task query plus the auth token. Its handler's parseResponse reads the
 * result's complete flag. A flag of 1 routes to onComplete, or to onRemove for deletes; any other
 * flag, and any transport failure, routes text to showError. Requests run asynchronously, so
 * callbacks arrive later and in no set order across calls.
 */
package link.admin_side.children.leaving.old;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Holds no request state between calls; each method builds its own client and handler, so calls
 * can overlap.
 */
public class DepartedModel {
    /**
     * Used only to build HTTP clients and, in signChild, to send a local broadcast.
     */
    private Context mContext;
    /**
     * Receives every outcome; each handler holds it, so it must stay usable until the last
     * outstanding request answers.
     */
    private DepartedChildImpl mGroupPresenter;

    /**
     * Both arguments are stored as given; neither is checked for null.
     */
    public DepartedModel(Context mContext, DepartedChildImpl mGroupPresenter) {
        this.mContext = mContext;
        this.mGroupPresenter = mGroupPresenter;
    }

    /**
     * Loads the overview with no body parameters; the whole response string goes to onComplete for
     * the receiver to parse.
     */
    public void getDepartedOverview() {
        AsyncHttpClient asyncHttp = NetworkUtils.getAsyncHttp(this.mContext);
        // The log line omits the auth token that the real request appends.
        LogApp.debug("departChild", "getDepartedOverview Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=departed&task=main");
        // Posts without a params object; only the query string carries controller and task.
        asyncHttp.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=departed&task=main" + TotalApp.getAuthToken(), new BaseResponseHandler<Integer>() {
            @Override
            public void onStart() {
                super.onStart();
                // Lets the receiver show progress before the response comes back.
                mGroupPresenter.onStartRequest();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Integer complete) {
                super.onSuccess(statusCode, headers, response, complete);
                // Example: a body of {"result":{"complete":1}} calls onComplete with the full
                // body, while complete 0 hands that same body to showError.
                if (complete == 1) {
                    mGroupPresenter.onComplete(response);
                } else {
                    // Any flag other than 1, for example 0 or -1, is reported as an error using
                    // the server's raw body.
                    mGroupPresenter.showError(response);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonDataB, Integer integer) {
                super.onFailure(statusCode, headers, throwable, rawJsonDataB, integer);
                LogApp.debug("departChild", "getGroups throwable " + throwable + " rawJsonData " + rawJsonDataB);
                // The raw body is passed as the error text, so the receiver sees the server's text
                // rather than a built message.
                mGroupPresenter.showError(rawJsonDataB);
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Each handler has its own copy of this parse; the flag must sit at
                // result.complete, or JSONObject throws.
                LogApp.debug("departChild", "getGroups Response " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                return jsonObject.getJSONObject("result").getInt("complete");
            }
        });
    }

    /**
     * Fetches one record by id; unlike the other requests, it does not call onStartRequest, so no
     * progress is signalled.
     */
    public void getDepartedView(String id) {
        AsyncHttpClient asyncHttp = NetworkUtils.getAsyncHttp(this.mContext);

        RequestParams requestParams = new RequestParams();
        // The id is sent as a number, so a non-numeric string such as "12a" throws
        // NumberFormatException here before any request is made.
        requestParams.put("id", Integer.parseInt(id));
        // With the JSON streamer on, the params are sent as a JSON body rather than as form
        // fields.
        requestParams.setContentEncoding("application/json");
        requestParams.setUseJsonStreamer(true);

        LogApp.debug("departChild", "getDepartedOverview Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=departed&task=view");
        // Same endpoint base as the overview, with task=view and the id carried in the body.
        asyncHttp.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=departed&task=view" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Integer>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Integer complete) {
                super.onSuccess(statusCode, headers, response, complete);
                // The single record's body reaches the same onComplete as the overview, so the
                // receiver must tell the two apart by content or by which call it made.
                if (complete == 1) {
                    mGroupPresenter.onComplete(response);
                } else {
                    mGroupPresenter.showError(response);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonDataB, Integer integer) {
                super.onFailure(statusCode, headers, throwable, rawJsonDataB, integer);
                LogApp.debug("departChild", "getGroups throwable " + throwable + " rawJsonData " + rawJsonDataB);
                mGroupPresenter.showError(rawJsonDataB);
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("departChild", "getGroups Response " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                // getInt throws when complete is missing or not convertible to a number.
                return jsonObject.getJSONObject("result").getInt("complete");
            }
        });
    }

    /**
     * Deletes a record; the id is final because the success handler passes it back through
     * onRemove.
     */
    public void deleteItem(final String id) {
        AsyncHttpClient asyncHttp = NetworkUtils.getAsyncHttp(this.mContext);

        RequestParams requestParams = new RequestParams();
        // Here the id stays a string, unlike in getDepartedView.
        requestParams.put("id", id);
        requestParams.setContentEncoding("application/json");
        requestParams.setUseJsonStreamer(true);

        LogApp.debug("departChild", "getDepartedOverview Request " + TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=departed&task=delete" + "&" + requestParams);
        asyncHttp.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=departed&task=delete" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Integer>() {
            @Override
            public void onStart() {
                super.onStart();
                // Progress is signalled for deletes too, before onRemove or showError.
                mGroupPresenter.onStartRequest();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Integer complete) {
                super.onSuccess(statusCode, headers, response, complete);
                if (complete == 1) {
                    // Hands back the requested id, not the response body.
                    mGroupPresenter.onRemove(id);
                } else {
                    mGroupPresenter.showError(response);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonDataB, Integer integer) {
                super.onFailure(statusCode, headers, throwable, rawJsonDataB, integer);
                LogApp.debug("departChild", "getGroups throwable " + throwable + " rawJsonData " + rawJsonDataB);
                mGroupPresenter.showError(rawJsonDataB);
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("departChild", "getGroups Response " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                return jsonObject.getJSONObject("result").getInt("complete");
            }
        });
    }

    /**
     * Creates a departed record linking child_id to a leaving date, both sent as strings.
     */
    public void addDepartedChild(String chid, String date) {
        AsyncHttpClient asyncHttp = NetworkUtils.getAsyncHttp(this.mContext);

        RequestParams requestParams = new RequestParams();

        requestParams.put("child_id", chid);
        requestParams.put("date", date);
        requestParams.setContentEncoding("application/json");
        requestParams.setUseJsonStreamer(true);

        LogApp.debug("departChild", "getDepartedOverview Request " + TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=departed&task=add_Save");
        // Posts to task add_Save; task names are passed to the server exactly as written here.
        asyncHttp.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=departed&task=add_Save" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Integer>() {
            @Override
            public void onStart() {
                super.onStart();
                mGroupPresenter.onStartRequest();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Integer complete) {
                super.onSuccess(statusCode, headers, response, complete);
                if (complete == 1) {
                    mGroupPresenter.onComplete(response);
                } else {
                    mGroupPresenter.showError(response);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonDataB, Integer integer) {
                super.onFailure(statusCode, headers, throwable, rawJsonDataB, integer);
                LogApp.debug("departChild", "getGroups throwable " + throwable + " rawJsonData " + rawJsonDataB);
                mGroupPresenter.showError(rawJsonDataB);
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("departChild", "getGroups Response " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                return jsonObject.getJSONObject("result").getInt("complete");
            }
        });
    }

    /**
     * Same as addDepartedChild, but it also sends the record id and posts to update_save, so the
     * server changes an existing record.
     */
    public void editDepartedChild(String chid, String date, String id) {
        AsyncHttpClient asyncHttp = NetworkUtils.getAsyncHttp(this.mContext);

        RequestParams requestParams = new RequestParams();

        requestParams.put("child_id", chid);
        // id names the record to change and child_id the child; both travel as strings.
        requestParams.put("id", id);
        requestParams.put("date", date);
        requestParams.setContentEncoding("application/json");
        requestParams.setUseJsonStreamer(true);

        LogApp.debug("departChild", "getDepartedOverview Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=departed&task=update_save" + "&" + requestParams);
        asyncHttp.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=departed&task=update_save" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Integer>() {
            @Override
            public void onStart() {
                super.onStart();
                mGroupPresenter.onStartRequest();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Integer complete) {
                super.onSuccess(statusCode, headers, response, complete);
                if (complete == 1) {
                    mGroupPresenter.onComplete(response);
                } else {
                    mGroupPresenter.showError(response);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonDataB, Integer integer) {
                super.onFailure(statusCode, headers, throwable, rawJsonDataB, integer);
                LogApp.debug("departChild", "getGroups throwable " + throwable + " rawJsonData " + rawJsonDataB);
                mGroupPresenter.showError(rawJsonDataB);
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("departChild", "getGroups Response " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                return jsonObject.getJSONObject("result").getInt("complete");
            }
        });
    }

    /**
     * Saves one signature; sig picks which slot receives the data, the name and the clear flag.
     */
    public void signChild(final int sig, String data, String id, String name, boolean clear) {
        AsyncHttpClient asyncHttp = NetworkUtils.getAsyncHttp(this.mContext);

        RequestParams requestParams = new RequestParams();
        // id identifies the departed record being signed.
        requestParams.put("id", id);

        // Example: sig 1 sends ctlSignature_data2_canvas and parent_2_name with
        // parent_2_sig_clear, and sig 2 sends the third canvas with admin_name and no clear flag.
        // Any other sig sends only the id.
        if (sig == 0) {
            requestParams.put("ctlSignature_data_canvas", data);
            requestParams.put("parent_1_name", name);
            requestParams.put("parent_1_sig_clear", Boolean.valueOf(clear));
        } else if (sig == 1) {
            requestParams.put("ctlSignature_data2_canvas", data);
            requestParams.put("parent_2_name", name);
            requestParams.put("parent_2_sig_clear", Boolean.valueOf(clear));
        } else if (sig == 2) {
            requestParams.put("ctlSignature_data3_canvas", data);
            requestParams.put("admin_name", name);
        }

        requestParams.setContentEncoding("application/json");
        // The same JSON body settings apply whichever slot was filled.
        requestParams.setUseJsonStreamer(true);

        LogApp.debug("departChild", "getDepartedOverview Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=departed&task=signature_save");
        asyncHttp.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=departed&task=signature_save" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Integer>() {
            @Override
            public void onStart() {
                super.onStart();
                mGroupPresenter.onStartRequest();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Integer complete) {
                super.onSuccess(statusCode, headers, response, complete);
                if (complete == 1) {
                    mGroupPresenter.onComplete(response);
                    // Only this request also sends the departed-list broadcast itself, through
                    // mContext, after the receiver has been told.
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("babys_departed_child_changed"));

                } else {
                    mGroupPresenter.showError(response);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonDataB, Integer integer) {
                super.onFailure(statusCode, headers, throwable, rawJsonDataB, integer);
                super.onFailure(statusCode, headers, throwable, rawJsonDataB, integer);
                LogApp.debug("departChild", "getGroups throwable " + throwable + " rawJsonData " + rawJsonDataB);
                mGroupPresenter.showError(rawJsonDataB);
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("departChild", "getGroups Response " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                return jsonObject.getJSONObject("result").getInt("complete");
            }
        });
    }

    /**
     * Parent-side signature save: posts to the parent component with the record id, the child id
     * and a single signature slot.
     */
    public void signParentChild(String data, String id, String chid, String name, boolean clear) {
        AsyncHttpClient asyncHttp = NetworkUtils.getAsyncHttp(this.mContext);

        RequestParams requestParams = new RequestParams();

        requestParams.put("id", id);
        // Unlike signChild, the child id travels as chid next to the record id.
        requestParams.put("chid", chid);

        // Always uses the first canvas field and parent_name, whichever parent signs.
        requestParams.put("ctlSignature_data_canvas", data);
        requestParams.put("parent_name", name);
        requestParams.put("parent_sig_clear", Boolean.valueOf(clear));

        requestParams.setContentEncoding("application/json");
        requestParams.setUseJsonStreamer(true);

        LogApp.debug("departChild", "getDepartedOverview Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=departed&task=signature_save" + "&" + requestParams);
        asyncHttp.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=departed&task=signature_save" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Integer>() {
            @Override
            public void onStart() {
                super.onStart();
                mGroupPresenter.onStartRequest();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Integer complete) {
                super.onSuccess(statusCode, headers, response, complete);
                // Success goes to onComplete without the extra broadcast that signChild sends.
                if (complete == 1) {
                    mGroupPresenter.onComplete(response);
                } else {
                    mGroupPresenter.showError(response);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonDataB, Integer integer) {
                super.onFailure(statusCode, headers, throwable, rawJsonDataB, integer);
                LogApp.debug("departChild", "getGroups throwable " + throwable + " rawJsonData " + rawJsonDataB);
                mGroupPresenter.showError(rawJsonDataB);
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("departChild", "getGroups Response " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                // The parent endpoint nests the flag one level deeper, under data.result.complete;
                // reading result.complete here would throw.
                return jsonObject.getJSONObject("data").getJSONObject("result").getInt("complete");
            }
        });
    }
}
