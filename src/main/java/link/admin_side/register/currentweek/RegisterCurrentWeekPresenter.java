/*
 * Sends the current-week register's server requests for one child and passes each outcome to the
 * Moxy view state. Each request method sets up RequestParams or a task name, appends the auth
 * token to the endpoint URL, and calls the given AsyncHttpClient with an anonymous
 * BaseResponseHandler<Boolean>. That handler's parseResponse reads the "result" object of the JSON
 * body and takes a "complete" or "success" flag from it, and onSuccess picks the success or error
 * view command. Most handlers show progress in onStart and hide it once a reply or failure
 * arrives. Values such as id, time or the button are captured as finals so the view can tell which
 * row or control a reply belongs to.
 */
package link.admin_side.register.currentweek;

import android.widget.Button;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.concurrent.CountDownLatch;

import link.admin_side.register.currentweek.data.WeekData;
import link.admin_side.register.currentweek.models.RegisterWeekDayItem;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Typed on RegisterCurrentWeekContract, so every getViewState() call below reaches a command
 * declared by that contract through Moxy's view state.
 */
public class RegisterCurrentWeekPresenter extends MvpPresenter<RegisterCurrentWeekContract> {

    /**
     * Posts the register id, week number and child id to the ajax_week task. A true flag calls
     * confirmHoursSuccess with the raw body and the same button, so the view can update that
     * button. A false flag calls confirmHoursError, and a transport failure only hides progress.
     */
    public void confirmHours(AsyncHttpClient client, final WeekData.Children child,final Button buttonConfirm) {

                //Setting up Parameters
                RequestParams params = new RequestParams();
        // add appends a value under the key; each key is added once here, so each is sent with one
        // value.
        params.add("id", child.register_id);
        // String.replace removes every literal "week" from the label, e.g. "week12" becomes "12";
        // a label without it is sent unchanged.
        params.add("week", child.week.replace("week", ""));
        params.add("chid", child.id);

                //Logging Request URL (without auth token) before creating Request
                LogApp.debug("reggi", "Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=child_register&task=ajax_week" + "&" + params);

                // The token is joined straight onto the task URL, while the params travel in the
                // POST body rather than after the "&" shown in the log line.
                client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=child_register&task=ajax_week" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response, Boolean result) {
                        super.onSuccess(statusCode, headers, response, result);
                        // Branches on the Boolean handed in as result, the "complete" flag from
                        // parseResponse below.
                        if (result) {
                            getViewState().confirmHoursSuccess(response,buttonConfirm);
                        }else {
                            getViewState().confirmHoursError(response);
                        }
                        // Runs after either branch, so the progress shown in onStart always ends
                        // on a parsed reply.
                        getViewState().hideProgress();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response, Boolean result) {
                        super.onFailure(statusCode, headers, throwable, response, result);
                        getViewState().hideProgress();
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("reggi", "Response " + rawJsonData);

                        JSONObject mainJSONObject = new JSONObject(rawJsonData);
                        mainJSONObject = mainJSONObject.getJSONObject("result");
                        return mainJSONObject.getBoolean("complete");
                    }
                });
    }

    /**
     * GETs the child_register task named by task with a literal "2" appended, e.g. task "abc"
     * requests "abc2". This handler has no onStart, so it never calls showProgress. Failure hides
     * progress and passes the throwable's localized message to getThisWeekError.
     */
    public void getThisWeek(AsyncHttpClient client, String task) {
        LogApp.debug("reggi", " getThisWeek " +
                TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=child_register&task=" + task + "2");

        client.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=child_register&task=" + task + "2" + TotalApp.getAuthToken(),
                new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response, Boolean result) {
                        super.onSuccess(statusCode, headers, response, result);
                        // The raw body goes to the view whatever the parsed flag, so a false
                        // "complete" still counts as success here.
                        getViewState().getThisWeekSuccess(response);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response, Boolean result) {
                        super.onFailure(statusCode, headers, throwable, response, result);
                        getViewState().hideProgress();
                        getViewState().getThisWeekError(throwable.getLocalizedMessage());
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("reggi", " rawJsonData " + rawJsonData);

                        JSONObject mainJSONObject = new JSONObject(rawJsonData);
                        mainJSONObject = mainJSONObject.getJSONObject("result");
                        return mainJSONObject.getBoolean("complete");
                    }
                });
    }

    /**
     * GETs the predefined_room list. The caller's latch blocks parseResponse until it is counted
     * down to zero, so parsing waits for whatever the caller must finish first. If the latch is
     * never released, parsing waits indefinitely.
     */
    public void getRooms(AsyncHttpClient client, final CountDownLatch latch) {
        LogApp.debug("reggi", " getThisWeek " +
                TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=predefined_room&task=room&limitstart%20=0&device%20=m");

        client.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=predefined_room&task=room&limitstart%20=0&device%20=m" + TotalApp.getAuthToken(),
                new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response, Boolean result) {
                        super.onSuccess(statusCode, headers, response, result);
                        // The view gets the raw body and parses the rooms itself; the flag read in
                        // parseResponse is not checked.
                        getViewState().getRoomsSuccess(response);
                        getViewState().hideProgress();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response, Boolean result) {
                        super.onFailure(statusCode, headers, throwable, response, result);
                        getViewState().hideProgress();
                        // Progress is hidden before the error is reported, so the view is no
                        // longer busy when it shows the message.
                        getViewState().getRoomsError(throwable.getLocalizedMessage());
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        // Waits until the caller releases the latch before parsing
                        latch.await();
                        // Runs only after the latch opens; it uses the same "result"/"complete"
                        // unwrap as getThisWeek.
                        JSONObject mainJSONObject = new JSONObject(rawJsonData);
                        mainJSONObject = mainJSONObject.getJSONObject("result");
                        return mainJSONObject.getBoolean("complete");
                    }
                });
    }

    /**
     * Posts one day's two time ranges for the child to the set_time task: start1/end1 go as
     * s11/s12 and start2/end2 as s21/s22, with today fixed at "0". A true "success" flag calls
     * saveDaySuccess with the body plus the captured id and time. A false flag calls saveDayError,
     * and a transport failure only hides progress.
     */
    public void saveDay(AsyncHttpClient client, WeekData.Children child, String start1, String end1,
                        String start2, String end2, final String time, String data, final String id) {

        //Setting Up Parameters
        RequestParams params = new RequestParams();
        params.put("child_id", child.id);
        // data holds the day's date and is sent under the "date" key.
        params.put("date", data);
        params.put("s11", start1);
        params.put("s12", end1);
        params.put("s21", start2);
        params.put("s22", end2);
        params.put("today", "0");
        params.setContentEncoding("application/json"); //Setting Encoding
        // With the JSON streamer on, loopj sends these params as a JSON object body instead of
        // form fields.
        params.setUseJsonStreamer(true);

        //Logging Request URL (without auth token) before creating Request
        LogApp.debug("RegisterCurrent", "Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=child_register&task=set_time" + "&" + params.toString());

        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=child_register&task=set_time" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Boolean result) {
                super.onSuccess(statusCode, headers, response, result);
                if (result) {
                    // id and time are final so this callback can return them, letting the view
                    // update the right row with the saved time.
                    getViewState().saveDaySuccess(response, id, time);
                }else {
                    getViewState().saveDayError(response);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response, Boolean result) {
                super.onFailure(statusCode, headers, throwable, response, result);
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("RegisterCurrent", "saveDay " + rawJsonData);
                JSONObject mainJSONObject = new JSONObject(rawJsonData);
                mainJSONObject = mainJSONObject.getJSONObject("result");
                // This endpoint reports its outcome in "success", not in the "complete" flag read
                // by the earlier methods.
                return mainJSONObject.getBoolean("success");
            }
        });
    }

    /**
     * Posts child_id and date to clear_whole_day, which clears the child's entries for that date.
     * A true "success" flag returns the captured id through removeDataSuccess, and a false flag
     * calls removeDataError with the raw body.
     */
    public void removeData(AsyncHttpClient client, WeekData.Children child, String data, final String id) {

        //Setting up Parameters
        RequestParams rp = new RequestParams();
        rp.put("child_id", child.id);
        rp.put("date", data);
        rp.setContentEncoding("application/json"); //Setting Encoding
        rp.setUseJsonStreamer(true);

        // The full URL with the token is built once and posted below; the log line rebuilds it
        // without the token and with the params appended.
        String request = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=child_register&task=clear_whole_day" + TotalApp.getAuthToken();
        LogApp.debug("reggi", "removeData " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=child_register&task=clear_whole_day" + "&" + rp.toString());

        client.post(request, rp, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Boolean result) {
                super.onSuccess(statusCode, headers, response, result);
                if (result) {
                    // id identifies the day row the view should clear.
                    getViewState().removeDataSuccess(response, id);
                } else {
                    getViewState().removeDataError(response);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response, Boolean result) {
                super.onFailure(statusCode, headers, throwable, response, result);
                // Failure is logged and the progress indicator is hidden.
                LogApp.debug("reggi", "throwable " + throwable + " rawJsonData " + response);
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Logs the raw body before parsing, so a malformed reply is visible even when the
                // JSON parsing below throws.
                LogApp.debug("reggi", "" + rawJsonData);
                JSONObject mainJSONObject = new JSONObject(rawJsonData);
                mainJSONObject = mainJSONObject.getJSONObject("result");
                // Same "result"/"success" unwrap as saveDay; a missing key throws instead of
                // returning false.
                return mainJSONObject.getBoolean("success");
            }
        });
    }

    /**
     * Posts a note text for the child on the given date to add_note. A true flag calls
     * saveNoteSuccess. A false flag or a transport failure calls saveNoteError, so the view hears
     * about every outcome.
     */
    public void saveNote(AsyncHttpClient client, WeekData.Children child, String text, String data) {

        //Setting up Parameter
        RequestParams rp = new RequestParams();
        rp.put("date", data);
        rp.put("note", text);
        rp.put("child_id", child.id);
        rp.setContentEncoding("application/json"); //Setting Encoding
        rp.setUseJsonStreamer(true);

        String request = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=child_register&task=add_note" + TotalApp.getAuthToken();
        LogApp.debug("reggi", "saveNote " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=child_register&task=add_note" + "&" + rp.toString());

        client.post(request, rp, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Boolean result) {
                super.onSuccess(statusCode, headers, response, result);
                if (result) {
                    getViewState().saveNoteSuccess(response);
                }else {
                    getViewState().saveNoteError(response);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response, Boolean result) {
                super.onFailure(statusCode, headers, throwable, response, result);
                // As in removeData, a failure hides the progress indicator.
                LogApp.debug("reggi", "throwable " + throwable + " rawJsonData " + response);
                getViewState().hideProgress();
                // getLocalizedMessage() can return null, for example for a throwable created
                // without a message, so toString() is used instead and the view always gets text.
                getViewState().saveNoteError(throwable.getLocalizedMessage() != null ? throwable.getLocalizedMessage() : throwable.toString());
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("reggi", "" + rawJsonData);
                JSONObject mainJSONObject = new JSONObject(rawJsonData);
                mainJSONObject = mainJSONObject.getJSONObject("result");
                return mainJSONObject.getBoolean("success");
            }
        });
    }

    /**
     * Posts child_id and date to the import_day task. On a true flag the captured id goes back
     * through importDefaultHoursSuccess so the view can refresh that day. A false flag or a
     * transport failure reaches importDefaultHoursError.
     */
    public void importDefaultHours(AsyncHttpClient client, WeekData.Children child, String date, final String id) {

        //Setting up Parameters
        RequestParams rp = new RequestParams();
        rp.put("child_id", child.id);
        rp.put("date", date);
        rp.setContentEncoding("application/json"); //Setting Encoding
        rp.setUseJsonStreamer(true);

        String request = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=child_register&task=import_day" + TotalApp.getAuthToken();
        LogApp.debug("reggi", "importDefaultHours " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=child_register&task=import_day" + "&" + rp.toString());

        client.post(request, rp, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
               getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Boolean result) {
                super.onSuccess(statusCode, headers, response, result);
                if (result) {
                    getViewState().importDefaultHoursSuccess(response, id);
                } else {
                    getViewState().importDefaultHoursError(response);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response, Boolean result) {
                super.onFailure(statusCode, headers, throwable, response, result);
                // A failure is logged here too, and progress is hidden.
                LogApp.debug("reggi", "throwable " + throwable + " rawJsonData " + response);
                getViewState().hideProgress();
                // Uses the same null-message fallback as saveNote.
                getViewState().importDefaultHoursError(throwable.getLocalizedMessage() != null ? throwable.getLocalizedMessage() : throwable.toString());
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("reggi", "" + rawJsonData);
                JSONObject mainJSONObject = new JSONObject(rawJsonData);
                mainJSONObject = mainJSONObject.getJSONObject("result");
                // Reads "success" inside "result", as saveDay, removeData and saveNote do.
                return mainJSONObject.getBoolean("success");
            }
        });
    }

    /**
     * No request is made: the call goes straight to the view command of the same name, letting
     * callers that hold only the presenter drive the view.
     */
    public void makeButtonEnabled(String data) {
        getViewState().makeButtonEnabled(data);
    }

    /**
     * Also a plain pass-through; the date string reaches the view unchanged.
     */
    public void addWeekendToWeek(String date) {
        getViewState().addWeekendToWeek(date);
    }

    /**
     * Forwards the built day item, its day name and the child to the view unchanged, so the view
     * does the list insertion.
     */
    public void addDayToList(RegisterWeekDayItem itemWeek, String nameDay, WeekData.Children child) {
        getViewState().addDayToList(itemWeek, nameDay, child);
    }
}
