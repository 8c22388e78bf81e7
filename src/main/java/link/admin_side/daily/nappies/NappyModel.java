/*
 * Sends the nappy screens' requests to the server: calendar lookups, the list of children in
 * nappies, saving that list, and adding or deleting one nappy entry, plus matching parent-side
 * calls on a second component path. Each method builds its URL from TotalApp.getBaseUrl(), a fixed
 * query naming a controller and a task, and TotalApp.getAuthToken(), then posts asynchronously
 * through a client from NetworkUtils. Each anonymous handler tells the presenter in onStart, reads
 * a completion flag from the JSON in parseResponse, and reports success or failure to the
 * NappyChildImpl given at construction. Results therefore arrive after the calling method has
 * returned.
 */
package link.admin_side.daily.nappies;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.models.NappyType;
import link.general.remote.BaseResponseHandler;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONObject;

public class NappyModel {
    /**
     * Receives every callback from these requests. It is set once in the constructor and shared by
     * all handlers, so one model reports to one presenter.
     */
    private NappyChildImpl mGroupPresenter;
    /**
     * Passed to NetworkUtils.getAsyncHttp on every call, so each request fetches its client there
     * instead of keeping one in a field.
     */
    private Context mContext;

    public NappyModel(Context context, NappyChildImpl render) {
        this.mContext = context;
        this.mGroupPresenter = render;
    }

    /**
     * Asks for one child's nappy entries in a given month and year. The three strings go into the
     * body unchanged, so their format is whatever the server expects. A complete flag of 1 sends
     * the whole raw response to onComplete, and any other value sends it to showError.
     */
    public void getNappyCalendar(String child_id, String month, String year) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(mContext);
        RequestParams rp = new RequestParams();
        rp.put("child_id", child_id);
        rp.put("month", month);
        rp.put("year", year);
        rp.setContentEncoding("application/json");
        // With the JSON streamer on, the loopj client posts the parameters as a JSON body instead
        // of as form fields.
        rp.setUseJsonStreamer(true);
        // The logged URL leaves out the auth token that the real request appends.
        LogApp.debug("nappyChild", "getNappyCalendar Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=nappies&task=calendar" + "&" + rp);
        // getAuthToken() is joined directly after task=calendar, and no separator is added here,
        // so the token string must supply its own.
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=nappies&task=calendar" + TotalApp.getAuthToken(), rp, new BaseResponseHandler<Integer>() {
            @Override
            public void onStart() {
                super.onStart();
                // Runs before the request is sent so the presenter can react to the start; every
                // request in this class does the same.
                mGroupPresenter.onStartRequest();
            }

            @Override
            protected Integer parseResponse(String rawJsonResponse, boolean isFailure) throws Throwable {
                LogApp.debug("nappyChild", "getNappyCalendar Response " + rawJsonResponse);
                JSONObject data = new JSONObject(rawJsonResponse);
                // The flag is read from result.complete. A body without result or complete makes
                // getJSONObject or getInt throw here.
                return data.getJSONObject("result").getInt("complete");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // Only exactly 1 counts as done; 0 or any other number goes to showError with the
                // raw body.
                if (response == 1) {
                    mGroupPresenter.onComplete(rawJsonResponse);
                } else {
                    mGroupPresenter.showError(rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("nappyChild", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData);
                // Transport and HTTP errors also end in showError, with whatever raw body came
                // back.
                mGroupPresenter.showError(rawJsonData);
            }
        });
    }

    /**
     * Fetches the children list with no body parameters. Only the task value in the URL differs
     * from the calendar call, and the same complete == 1 rule decides between onComplete and
     * showError.
     */
    public void getChildrenInNappies() {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(mContext);
        LogApp.debug("nappyChild", "getChildrenInNappies Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=nappies&task=children");
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=nappies&task=children" + TotalApp.getAuthToken(), new BaseResponseHandler<Integer>() {
            @Override
            public void onStart() {
                super.onStart();
                mGroupPresenter.onStartRequest();
            }

            @Override
            protected Integer parseResponse(String rawJsonResponse, boolean isFailure) throws Throwable {
                LogApp.debug("nappyChild", "getChildrenInNappies Response " + rawJsonResponse);
                JSONObject data = new JSONObject(rawJsonResponse);
                return data.getJSONObject("result").getInt("complete");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                if (response == 1) {
                    mGroupPresenter.onComplete(rawJsonResponse);
                } else {
                    mGroupPresenter.showError(rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("departChild", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData);
                mGroupPresenter.showError(rawJsonData);
            }
        });
    }

    /**
     * Saves the in-nappies selection by sending the caller's JSONObject whole under the key
     * in_nappies. Success is reported through addNappy(0, ""), the same callback used for single
     * entries, with 0 and an empty child id in place of a nappy code and child.
     */
    public void addChildNappy(final JSONObject object) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(mContext);
        RequestParams rp = new RequestParams();
        rp.put("in_nappies", object);
        rp.setContentEncoding("application/json");
        rp.setUseJsonStreamer(true);
        LogApp.debug("nappyChild", "addChildNappy Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=nappies&task=save_children" + "&" + rp);
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=nappies&task=save_children" + TotalApp.getAuthToken(), rp, new BaseResponseHandler<Integer>() {
            @Override
            protected Integer parseResponse(String rawJsonString, boolean isFailure) throws Throwable {
                LogApp.debug("nappyChild", "addChildNappy Response " + rawJsonString);
                JSONObject data = new JSONObject(rawJsonString);
                return data.getJSONObject("result").getInt("complete");
            }

            @Override
            public void onStart() {
                super.onStart();
                mGroupPresenter.onStartRequest();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // Any value other than 1 counts as an error here too, and the raw body goes to
                // showError.
                if (response == 1) {
                    mGroupPresenter.addNappy(0, "");
                } else {
                    mGroupPresenter.showError(rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("departChild", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData);
                mGroupPresenter.showError(rawJsonData);
            }
        });
    }

    /**
     * Records one nappy change for a child. The presenter gets a specific code only if type
     * matches a lowercased NappyType name. child_id and type are final because the success handler
     * reads them again after the response arrives.
     */
    public void addNappy(final String child_id, final String type, String date, String time, String note) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(mContext);
        RequestParams rp = new RequestParams();
        rp.put("child_id", child_id);
        rp.put("type", type);
        rp.put("date", date);
        rp.put("time", time);
        rp.put("note", note);
        rp.setContentEncoding("application/json");
        rp.setUseJsonStreamer(true);
        LogApp.debug("nappyChild", "addNappy Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=nappies&task=ajax_add" + "&" + rp);
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=nappies&task=ajax_add" + TotalApp.getAuthToken(), rp, new BaseResponseHandler<Integer>() {
            @Override
            protected Integer parseResponse(String rawJsonString, boolean isFailure) throws Throwable {
                LogApp.debug("nappyChild", "addNappy Response " + rawJsonString);
                JSONObject data = new JSONObject(rawJsonString);
                return data.getJSONObject("result").getInt("complete");
            }

            @Override
            public void onStart() {
                super.onStart();
                mGroupPresenter.onStartRequest();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                if (response == 1) {
                    // Maps the type that was sent to a code for the presenter: "wet" gives 1,
                    // "soiled" 2, "dry" 3. The comparison is case-sensitive, so "Wet" or any other
                    // string falls through to 0.
                    if (type.equals(NappyType.Wet.name().toLowerCase())) {
                        mGroupPresenter.addNappy(1, child_id);
                    } else if (type.equals(NappyType.Soiled.name().toLowerCase())) {
                        mGroupPresenter.addNappy(2, child_id);
                    } else if (type.equals(NappyType.Dry.name().toLowerCase())) {
                        mGroupPresenter.addNappy(3, child_id);
                    } else {
                        mGroupPresenter.addNappy(0, child_id);
                    }
                } else {
                    mGroupPresenter.showError(rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("departChild", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData);
                mGroupPresenter.showError(rawJsonData);
            }
        });

    }

    /**
     * Deletes one entry, identified by child, type, date and time. tag is never sent to the
     * server; it is held only so onRemove can tell the presenter which item went once the server
     * confirms.
     */
    public void removeNappy(String child_id, String type, String data, String time, final String tag) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(mContext);
        RequestParams rp = new RequestParams();
        rp.put("child_id", child_id);
        rp.put("type", type);
        rp.put("date", data);
        // Only time is trimmed, so " 09:15 " is sent as "09:15". A null time throws here, before
        // any request is made.
        rp.put("time", time.trim());
        rp.setContentEncoding("application/json");
        rp.setUseJsonStreamer(true);

        LogApp.debug("nappyChild", "removeNappy Request " + TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile&controller=nappies&task=ajax_delete"
                + "&" + rp);

        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=nappies&task=ajax_delete" + TotalApp.getAuthToken(), rp, new BaseResponseHandler<Integer>() {
            @Override
            protected Integer parseResponse(String rawJsonString, boolean isFailure) throws Throwable {
                LogApp.debug("nappyChild", "removeNappy Response " + rawJsonString);
                JSONObject data = new JSONObject(rawJsonString);
                return data.getJSONObject("result").getInt("complete");
            }

            @Override
            public void onStart() {
                super.onStart();
                mGroupPresenter.onStartRequest();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                if (response == 1) {
                    // The caller's tag comes back unchanged, so the presenter can find the item
                    // that was removed.
                    mGroupPresenter.onRemove(tag);
                } else {
                    mGroupPresenter.showError(rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("departChild", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData);
                mGroupPresenter.showError(rawJsonData);
            }
        });
    }

    /**
     * Loads the parent-side summary from the parent component path, with no body parameters.
     * Unlike the staff calls, the flag sits one level deeper, at data.result.complete, and is read
     * as a string.
     */
    public void getNappiesParentOverview() {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(mContext);
        LogApp.debug("nappyChild", "getNappiesParentOverview Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=nappies&task=main");
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=nappies&task=main" + TotalApp.getAuthToken(), new BaseResponseHandler<String>() {
            @Override
            public void onStart() {
                super.onStart();
                mGroupPresenter.onStartRequest();
            }

            @Override
            protected String parseResponse(String rawJsonResponse, boolean isFailure) throws Throwable {
                LogApp.debug("nappyChild", "getNappiesParentOverview Response " + rawJsonResponse);
                JSONObject data = new JSONObject(rawJsonResponse);
                return data.getJSONObject("data").getJSONObject("result").getString("complete");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, String response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                LogApp.debug("nappyChild", "response " + response);
                // The flag must equal the string "1"; anything else, such as "0", goes to
                // showError with the raw body.
                if (response.equals("1")) {
                    mGroupPresenter.onComplete(rawJsonResponse);
                } else {
                    mGroupPresenter.showError(rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, String errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("departChild", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData);
                mGroupPresenter.showError(rawJsonData);
            }
        });
    }

    /**
     * Parent-side version of addNappy. It sends the same five body fields to a different path, and
     * success is the boolean result.status instead of complete. The type-to-code mapping below
     * repeats the one in addNappy, so any change to those codes must be made in both places.
     */
    public void addNappyParent(String child_id, String type, String date, String time, String note) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(mContext);
        RequestParams rp = new RequestParams();
        rp.put("child_id", child_id);
        rp.put("type", type);
        rp.put("date", date);
        rp.put("time", time);
        rp.put("note", note);
        rp.setContentEncoding("application/json");
        rp.setUseJsonStreamer(true);

        LogApp.debug("nappyChild", "addNappyParent Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=nappies&task=ajax_add" + "&" + rp);
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=nappies&task=ajax_add" + TotalApp.getAuthToken(), rp, new BaseResponseHandler<Boolean>() {
            @Override
            protected Boolean parseResponse(String rawJsonString, boolean isFailure) throws Throwable {
                LogApp.debug("nappyChild", "addNappyParent Response " + rawJsonString);
                JSONObject data = new JSONObject(rawJsonString);
                // getBoolean needs result.status to be a boolean value; a missing key throws here.
                return data.getJSONObject("result").getBoolean("status");
            }

            @Override
            public void onStart() {
                super.onStart();
                mGroupPresenter.onStartRequest();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // A true status leads to the same codes as addNappy; for example "soiled" gives
                // addNappy(2, child_id), and an unknown type gives 0.
                if (response) {
                    if (type.equals(NappyType.Wet.name().toLowerCase())) {
                        mGroupPresenter.addNappy(1, child_id);
                    } else if (type.equals(NappyType.Soiled.name().toLowerCase())) {
                        mGroupPresenter.addNappy(2, child_id);
                    } else if (type.equals(NappyType.Dry.name().toLowerCase())) {
                        mGroupPresenter.addNappy(3, child_id);
                    } else {
                        mGroupPresenter.addNappy(0, child_id);
                    }
                } else {
                    mGroupPresenter.showError(rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("departChild", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData);
                mGroupPresenter.showError(rawJsonData);
            }
        });
    }

    /**
     * Parent-side calendar for one child and month. It takes the same parameters as
     * getNappyCalendar, but success means result.status is true, and the full raw body then goes
     * to onComplete.
     */
    public void getNappyCalendarParent(String child_id, String month, String year) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(mContext);
        RequestParams rp = new RequestParams();
        rp.put("child_id", child_id);
        rp.put("month", month);
        rp.put("year", year);
        rp.setContentEncoding("application/json");
        rp.setUseJsonStreamer(true);
        LogApp.debug("nappyChild", "getNappyCalendarParent Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=nappies&task=calendar" + "&" + rp);
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=nappies&task=calendar" + TotalApp.getAuthToken(), rp, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                mGroupPresenter.onStartRequest();
            }

            @Override
            protected Boolean parseResponse(String rawJsonResponse, boolean isFailure) throws Throwable {
                LogApp.debug("nappyChild", "getNappyCalendarParent Response " + rawJsonResponse);
                JSONObject data = new JSONObject(rawJsonResponse);
                return data.getJSONObject("result").getBoolean("status");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                if (response) {
                    mGroupPresenter.onComplete(rawJsonResponse);
                } else {
                    // A false status is reported through showError with the raw body, the same
                    // path that transport failures take below.
                    mGroupPresenter.showError(rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("nappyChild", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData);
                mGroupPresenter.showError(rawJsonData);
            }
        });
    }
}
