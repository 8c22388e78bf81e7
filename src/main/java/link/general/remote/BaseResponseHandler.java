/*
 * Base response handler for the library's JSON handler that turns server replies into EventBus
 * events for the rest of the app. Both onSuccess and onFailure pass the status code and raw body
 * to makeActions. makeActions posts Server500ErrorBus for status 500, DroppedSessionItemBus when
 * the body signals an expired session, and ServerHtmlResponseBus for PHP error or HTML pages.
 * Subclasses must call super in these callbacks to keep these checks.
 */
package link.general.remote;

import com.loopj.android.http.BaseJsonHttpResponseHandler;

import link.general.LogApp;
import link.general.utils.OtherUtils;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseResponseHandler<JSON_TYPE> extends BaseJsonHttpResponseHandler<JSON_TYPE>
{

    private final int ERROR_500 = 500;

    public BaseResponseHandler()
    {
    }

    @Override
    public void onSuccess(int i, Header[] headers, String rawJsonResponse, JSON_TYPE response)
    {
        LogApp.debug("BaseResponse", "onSuccess " + rawJsonResponse);
        makeActions(i, rawJsonResponse);
    }

    @Override
    public void onFailure(int i, Header[] headers, Throwable throwable, String rawJsonData, JSON_TYPE errorResponse)
    {
        makeActions(i, rawJsonData);
    }

    /**
     * Returns null by default; subclasses override it to supply the typed response that the
     * library passes to onSuccess and onFailure.
     */
    @Override
    protected JSON_TYPE parseResponse(String rawJsonData, boolean isFailure) throws Throwable
    {
        return null;
    }

    private void makeActions(int code, String responseString)
    {
        OtherUtils.showLog("BaseResponse", "makeActions " + code + " / " + responseString);
        // A 500 posts only this event; none of the body checks run.
        if (code == ERROR_500)
        {
            EventBus.getDefault().post(new Server500ErrorBus(responseString));
        }
        else
        {
            // With a null body no event is posted.
            if (responseString != null)
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // A "data" value that is not an object, such as a plain string, is skipped.
                    if (!jsonObject.isNull("data") && jsonObject.get("data") instanceof JSONObject)
                    {
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (!data.isNull("msg") && data.getString("msg").contains("Not logged in or session expired"))
                        {
                            OtherUtils.showLog("BaseResponse", "throw droppedSession ");
                            EventBus.getDefault().post(new DroppedSessionItemBus(responseString));
                        }
                    }
                    // A second session message, given as a string "result", posts the same
                    // dropped-session event.
                    if (!jsonObject.isNull("result") && jsonObject.get("result") instanceof String && jsonObject.getString("result").contains("No access. Sign in."))
                        EventBus.getDefault().post(new DroppedSessionItemBus(responseString));
                    if (!jsonObject.isNull("result") && jsonObject.get("result") instanceof JSONObject)
                    {
                        jsonObject = jsonObject.getJSONObject("result");
                        String msg = null;
                        // "message" takes priority over "msg" when both are present.
                        if (!jsonObject.isNull("message"))
                            msg = jsonObject.getString("message");
                        else if (!jsonObject.isNull("msg"))
                            msg = jsonObject.getString("msg");
                        if (msg != null && msg.contains("Not logged in or session expired"))
                            EventBus.getDefault().post(new DroppedSessionItemBus(responseString));
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                OtherUtils.showLog("BaseResponse", "contains " + responseString.contains(".php"));
                // && binds tighter than ||, so this reads as (".php" and "false") or ("<!DOCTYPE
                // html" and "<meta"). A PHP warning mentioning false matches; so does a full HTML
                // page. One body can also post a dropped-session event above.
                if (responseString.contains(".php") && responseString.contains("false") || responseString.contains("<!DOCTYPE html") && responseString.contains("<meta"))
                {
                    OtherUtils.showLog("BaseResponse", "ServerHtmlResponseBus ");
                    EventBus.getDefault().post(new ServerHtmlResponseBus(responseString));
                }
            }
        }
    }
}
