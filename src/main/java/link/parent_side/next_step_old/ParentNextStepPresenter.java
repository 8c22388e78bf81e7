/*
 * Loads a parent's next-steps data over HTTP and reports it to the Moxy view state. All three
 * request methods share the injected client and use the same handler shape. Each shows progress on
 * start, reads data.complete in parseResponse and hides progress on success or failure. Each
 * passes the raw JSON to the view only when complete is true. getNextSteps fetches the list,
 * getItemNS loads a child's pending notes and getData loads a child's view data. The last two
 * return the child item along with the JSON, so the view knows which child the reply belongs to.
 */
package link.parent_side.next_step_old;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.admin_side.progress.nextsteps.ilp.data.NextStepsOverviewModel;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class ParentNextStepPresenter extends MvpPresenter<ParentNextStepContract> {

    /**
     * The one client used for every request this presenter makes. It is passed in through the
     * package-private constructor.
     */
    private final AsyncHttpClient asyncHttpClient;

    ParentNextStepPresenter(AsyncHttpClient asyncHttpClient) {
        this.asyncHttpClient = asyncHttpClient;
    }

    /**
     * Posts with no params; the URL carries only the task and the auth token. A true complete
     * sends the raw JSON to onGotNextSteps.
     */
    void getNextSteps(){
        // The logged URL leaves out the auth token that the posted URL appends.
        LogApp.debug("nextstep", "getDiaries " + TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_parent_mobile&controller=new_individual&task=individual");
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=new_individual&task=individual"+ TotalApp.getAuthToken(),
                new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean errorResponse) {
                        super.onSuccess(statusCode, headers, rawJsonData, errorResponse);
                        // Progress is hidden before the body is inspected, so it is hidden even
                        // when complete is false.
                        getViewState().hideProgress();
                        // data.msg is read only for logging. Any parse error here is swallowed, so
                        // it cannot keep the view from getting the result below.
                        try {
                            JSONObject jsonObject = new JSONObject(rawJsonData);
                            String s = jsonObject.getJSONObject("data").getString("msg");
                            LogApp.debug("nextstep", "checkS "+s);
                        }catch (Exception e){

                        }
                        // errorResponse holds data.complete from parseResponse. When it is false,
                        // the view gets nothing beyond the hidden progress.
                        if (errorResponse) {
                            getViewState().onGotNextSteps(rawJsonData);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                        LogApp.debug("nextstep", "throwable " + throwable + " rawJsonData " + rawJsonData);
                        getViewState().hideProgress();
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean errorResponse) throws Throwable {
                        LogApp.debug("nextstep","parseResponse "+ rawJsonData);
                        // Expects {"data":{"complete":...}}, as in the other two methods. The flag
                        // becomes the Boolean passed to onSuccess.
                        return new JSONObject(rawJsonData).getJSONObject("data").getBoolean("complete");
                    }
                }
        );
    }

    /**
     * Posts child_id to load_pending. When complete is true, the raw JSON and this same item go to
     * onGotItemNS.
     */
    void getItemNS(final NextStepsOverviewModel.NextStepsItem nextStepsItem){
        RequestParams editParams = new RequestParams();
        editParams.put("child_id", nextStepsItem.getId());
        editParams.setContentEncoding("application/json");
        // child_id is sent in a JSON body rather than as a form field.
        editParams.setUseJsonStreamer(true);
        asyncHttpClient.post(TotalApp.getBaseUrl() +"/index.php?option=com_sted_parent_mobile&controller=new_individual&task=load_pending" + TotalApp.getAuthToken(),
                editParams,
                new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean errorResponse) {
                        super.onSuccess(statusCode, headers, rawJsonData, errorResponse);
                        getViewState().hideProgress();
                        if (errorResponse) {
                                getViewState().onGotItemNS(rawJsonData,nextStepsItem);
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                        LogApp.debug("actdel", "throwable " + throwable + " rawJsonData " + rawJsonData);
                        getViewState().hideProgress();
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean errorResponse) throws Throwable {
                        LogApp.debug("actdel", "" + rawJsonData);
                        return new JSONObject(rawJsonData).getJSONObject("data").getBoolean("complete");
                    }
                }
        );

    }

    /**
     * Unlike the other two methods, this one uses GET, so child_id is added to the query string
     * after the auth token. When complete is true, the raw JSON and this same item go to
     * onGotData.
     */
    void getData(final NextStepsOverviewModel.NextStepsItem nextStepsItem) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("child_id",nextStepsItem.getId());
        // As in getNextSteps, the log omits the auth token.
        LogApp.debug("nextstep", "getData "+ TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_parent_mobile&controller=new_individual&task=view");
        asyncHttpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=new_individual&task=view" + TotalApp.getAuthToken(), requestParams,
                new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean errorResponse) {
                        super.onSuccess(statusCode, headers, rawJsonData, errorResponse);
                        getViewState().hideProgress();
                        if (errorResponse) {
                                getViewState().onGotData(rawJsonData,nextStepsItem);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                        LogApp.debug("nextstep", "throwable " + throwable + " rawJsonData " + rawJsonData);
                        // Failure only logs and hides progress; the view gets no error call.
                        getViewState().hideProgress();
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean errorResponse) throws Throwable {
                        LogApp.debug("nextstep", "" + rawJsonData);
                        // Reads data.complete, which decides in onSuccess whether the view gets
                        // the data.
                        return new JSONObject(rawJsonData).getJSONObject("data").getBoolean("complete");
                    }
                }
        );
    }

}
