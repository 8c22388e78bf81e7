/*
 * Sends requests to the server's collections endpoints and reports each outcome to the
 * AuthChildImpl given at construction. Every public method gets a client from NetworkUtils using
 * the stored Context. It then posts to TotalApp's base URL plus a fixed query and the auth token,
 * and attaches a BaseResponseHandler<Integer>. That handler's parseResponse reduces the JSON reply
 * to its integer complete flag. onSuccess passes the raw reply to onComplete when the flag is 1
 * and to showError otherwise, and failed requests also go to showError. Only addParentAuthItemSync
 * uses a SyncHttpClient; the other methods use AsyncHttpClient and answer only through the
 * callbacks.
 */
package link.admin_side.parent.auth;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONObject;

public class AuthModel {

    /**
     * Receives every result from every request here: onComplete for a complete flag of 1,
     * showError for any other flag or a failed request, and onStartRequest where a handler
     * overrides onStart.
     */
    private  AuthChildImpl mGroupPresenter;
/**
 * Used only to obtain HTTP clients from NetworkUtils, once per request.
 */
private Context mContext;
    /**
     * Both arguments are stored as given with no null check, so a null presenter only fails later,
     * when a response callback first calls it.
     */
    public AuthModel(Context context,AuthChildImpl GroupPresenter){
        mContext = context;
        mGroupPresenter=GroupPresenter;
    }

    /**
     * Posts the main task with no request parameters. This handler has no onStart override, so the
     * presenter gets no onStartRequest signal before the reply arrives.
     */
    @SuppressWarnings("unchecked")
    public void getParentAuthOverview() {

        final AsyncHttpClient client = NetworkUtils.getAsyncHttp(this.mContext);



        LogApp.debug("departChild", "getDepartedOverview Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=collections&task=main");

        // No separator is added here between the query string and the value of
        // TotalApp.getAuthToken(); the two are joined directly.
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=collections&task=main" + TotalApp.getAuthToken(), new BaseResponseHandler<Integer>(){
            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("departChild", "getGroups Response " + rawJsonData);

                JSONObject json = new JSONObject(rawJsonData);

                // Replies from the com_sted_parent_mobile endpoints nest the flag under
                // data.result. For example, {"data":{"result":{"complete":1}}} yields 1. If either
                // level is missing, getJSONObject throws a JSONException out of parseResponse.
                return  json.getJSONObject("data").getJSONObject("result").getInt("complete");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer complete) {
                super.onSuccess(statusCode, headers, rawJsonResponse, complete);
                // Only exactly 1 counts as success. A parsed 0 or 2 sends the whole raw reply to
                // showError, so the presenter gets JSON text rather than a message.
                if(complete==1)
                {


                    mGroupPresenter.onComplete(rawJsonResponse);
                }
                else
                {
                    mGroupPresenter.showError(rawJsonResponse);

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer complete) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, complete);
                LogApp.debug("departChild", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData);
                // A failure reported to this handler also ends in showError, carrying the raw body
                // as received instead of a parsed flag.
                mGroupPresenter.showError(rawJsonData);
            }
        });
    }


    /**
     * Uploads an image and/or a signature for the record with the given id. The id is always put.
     * Each of the two optional values is put only when it is non-null and non-empty.
     */
    public void addParentAuthItem(String id,String imagedata,String ctlSignature_data_canvas) {



        final AsyncHttpClient client = NetworkUtils.getAsyncHttp(this.mContext);
        final RequestParams params = new RequestParams(  );

        LogApp.debug("departChild", "id " + id);

        params.put("id", id);

        // For example, imagedata "" with a signature of "abc" sends only id and
        // ctlSignature_data_canvas.
        if(imagedata!=null && !imagedata.isEmpty())
        {
            params.put("imagedata",imagedata);
        }
        if(ctlSignature_data_canvas!=null && !ctlSignature_data_canvas.isEmpty())
        {
            params.put("ctlSignature_data_canvas",ctlSignature_data_canvas);


        }
        params.setContentEncoding( "application/json" );
        // With the JSON streamer on, loopj writes the params as one JSON object body instead of
        // form fields.
        params.setUseJsonStreamer( true );
        // params.toString() is appended to this log line, so the image and signature payloads
        // appear in the debug output.
        LogApp.debug("departChild", "getDepartedOverview Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=collections&task=add_img_sig_collector" + "&"+params);

        // Unlike getParentAuthOverview, this passes a body, but it also sets no onStart hook, so
        // onStartRequest is not signalled.
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=collections&task=add_img_sig_collector" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Integer>(){
            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("departChild", "getGroups Response " + rawJsonData);

                JSONObject json = new JSONObject(rawJsonData);

                return  json.getJSONObject("data").getJSONObject("result").getInt("complete");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer complete) {
                super.onSuccess(statusCode, headers, rawJsonResponse, complete);
                // Same rule as the overview request: only a flag of 1 read from data.result
                // reaches onComplete.
                if(complete==1)
                {


                    mGroupPresenter.onComplete(rawJsonResponse);
                }
                else
                {
                    mGroupPresenter.showError(rawJsonResponse);

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer complete) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, complete);
                LogApp.debug("departChild", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData);
                mGroupPresenter.showError(rawJsonData);
            }
        });
    }

    /**
     * Performs the same upload as addParentAuthItem, but through loopj's SyncHttpClient, which
     * runs the request on the calling thread. onStartRequest, and then onComplete or showError,
     * all fire before this method returns, so callers should run it on a background thread.
     */
    public void addParentAuthItemSync(String id,String imagedata,String ctlSignature_data_canvas) {



        final SyncHttpClient client = NetworkUtils.getSyncHttp(this.mContext);
        final RequestParams params = new RequestParams(  );

        LogApp.debug("departChild", "id " + id);

        params.put("id", id);

        // Same skip rule as the async upload: a null or empty image or signature is left out of
        // the body.
        if(imagedata!=null && !imagedata.isEmpty())
        {
            params.put("imagedata",imagedata);
        }
        if(ctlSignature_data_canvas!=null && !ctlSignature_data_canvas.isEmpty())
        {
            params.put("ctlSignature_data_canvas",ctlSignature_data_canvas);


        }
        LogApp.debug("departChild", "requestParams " );
        params.setContentEncoding( "application/json" );
        params.setUseJsonStreamer( true );
        // As in the async upload, this log line includes the full params, payloads included.
        LogApp.debug("departChild", "getDepartedOverview Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=collections&task=add_img_sig_collector" + "&"+params);

        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=collections&task=add_img_sig_collector" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Integer>(){
            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("departChild", "getGroups Response " + rawJsonData);

                JSONObject json = new JSONObject(rawJsonData);

                return  json.getJSONObject("data").getJSONObject("result").getInt("complete");
            }
            @Override
            public void onStart() {
                super.onStart();
                mGroupPresenter.onStartRequest();

            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer complete) {
                super.onSuccess(statusCode, headers, rawJsonResponse, complete);
                if(complete==1)
                {


                    mGroupPresenter.onComplete(rawJsonResponse);
                }
                else
                {
                    mGroupPresenter.showError(rawJsonResponse);

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer complete) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, complete);
                LogApp.debug("departChild", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData);
                mGroupPresenter.showError(rawJsonData);
            }
        });
    }




    /**
     * Fetches one record by id from the com_sted_mobile view task, signalling onStartRequest
     * before the request goes out.
     */
    public void viewAuthChild(String id) {

        final AsyncHttpClient client = NetworkUtils.getAsyncHttp(this.mContext);
        final RequestParams params = new RequestParams(  );
        params.put("id", id);
        params.setContentEncoding( "application/json" );
        params.setUseJsonStreamer( true );
        LogApp.debug("departChild", "getDepartedOverview Request " + TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=collections&task=view" + "&"+params);

        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=collections&task=view" + TotalApp.getAuthToken(),params, new BaseResponseHandler<Integer>(){
            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("departChild", "getGroups Response " + rawJsonData);

                JSONObject json = new JSONObject(rawJsonData);

                // This endpoint's reply has result at the top level, for example
                // {"result":{"complete":1}}. Reading it through data, as the parent_mobile calls
                // do, would throw.
                return  json.getJSONObject("result").getInt("complete");
            }
            @Override
            public void onStart() {
                super.onStart();
                mGroupPresenter.onStartRequest();

            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer complete) {
                super.onSuccess(statusCode, headers, rawJsonResponse, complete);
                // A flag of 1 hands the full record JSON to onComplete, and the presenter parses
                // it from there.
                if(complete==1)
                {


                    mGroupPresenter.onComplete(rawJsonResponse);
                }
                else
                {
                    mGroupPresenter.showError(rawJsonResponse);

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer complete) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, complete);
                LogApp.debug("departChild", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData);
                mGroupPresenter.showError(rawJsonData);
            }
        });
    }

    /**
     * Creates a collector record. put is called for each of the thirteen arguments with no null or
     * empty check, unlike the upload methods, which drop empty image and signature values.
     */
    public void addAuthChild(String first_name,String last_name,String relationship,String signature,String sign_now,String password,String photograph_type,String authorisation,String collection_details,String notes,String child_id,String imagedata,String ctlSignature_data_canvas) {


        final AsyncHttpClient client = NetworkUtils.getAsyncHttp(this.mContext);
        final RequestParams params = new RequestParams(  );
        params.put("first_name", first_name);
        params.put("last_name", last_name);
        params.put("relationship", relationship);
        params.put("signature", signature);
        params.put("sign_now", sign_now);
        params.put("password", password);
        params.put("photograph_type", photograph_type);
        params.put("authorisation", authorisation);
        params.put("collection_details", collection_details);
        params.put("notes", notes);
        params.put("child_id", child_id);
        params.put("imagedata", imagedata);
        params.put("ctlSignature_data_canvas", ctlSignature_data_canvas);


        params.setContentEncoding( "application/json" );
        params.setUseJsonStreamer( true );



        // Params are left out of the log because they carry the password
        LogApp.debug("departChild", "addAuthChild Request " + TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=collections&task=add_collector");

        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=collections&task=add_collector" + TotalApp.getAuthToken(),params, new BaseResponseHandler<Integer>(){
            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("departChild", "addAuthChild Response " + rawJsonData);

                JSONObject json = new JSONObject(rawJsonData);

                // Parsed the same way as in viewAuthChild, from a top-level result object.
                return  json.getJSONObject("result").getInt("complete");
            }
            @Override
            public void onStart() {
                super.onStart();
                mGroupPresenter.onStartRequest();

            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer complete) {
                super.onSuccess(statusCode, headers, rawJsonResponse, complete);
                // A flag of 1 reports the new record through onComplete with the raw reply; any
                // other value goes to showError.
                if(complete==1)
                {


                    mGroupPresenter.onComplete(rawJsonResponse);
                }
                else
                {
                    mGroupPresenter.showError(rawJsonResponse);

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer complete) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, complete);
                // Of the failure logs here, only this one also records the HTTP status code.
                LogApp.debug("departChild", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData + " / "+statusCode);
                mGroupPresenter.showError(rawJsonData);
            }
        });
    }

    /**
     * Updates the record named by id with the same fields as addAuthChild, posted to the
     * update_collector task.
     */
    public void editAuthChild(String first_name,String last_name,String relationship,String signature,String sign_now,String password,String photograph_type,String authorisation,String collection_details,String notes,String child_id,String imagedata,String id,String ctlSignature_data_canvas) {


        final AsyncHttpClient client = NetworkUtils.getAsyncHttp(this.mContext);
        final RequestParams params = new RequestParams(  );

        // The id is put first and is how the update is aimed at one record; the remaining fields
        // match addAuthChild's.
        params.put("id", id);
        params.put("first_name", first_name);
        params.put("last_name", last_name);
        params.put("relationship", relationship);
        params.put("signature", signature);
        params.put("sign_now", sign_now);
        params.put("password", password);
        params.put("photograph_type", photograph_type);
        params.put("authorisation", authorisation);
        params.put("collection_details", collection_details);
        params.put("notes", notes);
        params.put("child_id", child_id);
        params.put("imagedata", imagedata);
        // Only the signature is conditional, and only on null: an empty string is still sent. put
        // is called for imagedata whatever its value.
        if(ctlSignature_data_canvas!= null)
        {

            params.put("ctlSignature_data_canvas", ctlSignature_data_canvas);
        }



        params.setContentEncoding( "application/json" );
        params.setUseJsonStreamer( true );



        // Params are left out of the log because they carry the password
        LogApp.debug("departChild", "editAuthChild Request " + TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=collections&task=update_collector");

        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=collections&task=update_collector" + TotalApp.getAuthToken(),params, new BaseResponseHandler<Integer>(){
            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("departChild", "editAuthChild Response " + rawJsonData);

                JSONObject json = new JSONObject(rawJsonData);

                // Reads the flag from a top-level result, as in addAuthChild.
                return  json.getJSONObject("result").getInt("complete");
            }
            @Override
            public void onStart() {
                super.onStart();
                mGroupPresenter.onStartRequest();

            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer complete) {
                super.onSuccess(statusCode, headers, rawJsonResponse, complete);
                // A flag of 1 reports the update through onComplete; any other value goes to
                // showError with the raw reply.
                if(complete==1)
                {


                    mGroupPresenter.onComplete(rawJsonResponse);
                }
                else
                {
                    mGroupPresenter.showError(rawJsonResponse);

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer complete) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, complete);
                LogApp.debug("departChild", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData);
                // A flag other than 1 and a failed request both reach this same showError
                // callback. The presenter can tell them apart only by the raw text it is passed.
                mGroupPresenter.showError(rawJsonData);
            }
        });
    }
}
