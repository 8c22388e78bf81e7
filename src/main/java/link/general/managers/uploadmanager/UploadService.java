/*
 * Polls the server for the progress of one queued upload and broadcasts each reading. The
 * constructor finds the entry in TotalApp.uploadItems whose uuid matches the Intent's "uuid" extra
 * and calls getData. getData posts a blocking get_client_data request with a SyncHttpClient. Each
 * successful reply broadcasts "baby_video_upload" with the item's progress value. Below 100, the
 * shared Timer runs getData again two seconds later while the item is still listed; at 100 or
 * more, the item is removed from TotalApp.uploadItems.
 */
package link.general.managers.uploadmanager;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.util.Timer;
import java.util.TimerTask;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadService {
    private Context context;
    /**
     * A single Timer serves every reschedule, so all later polls run one after another on its one
     * background thread.
     */
    private Timer timer;

    public UploadService(Context context, Intent intent) {
        this.context = context;
        timer = new Timer();
        // Without a "uuid" extra or a matching entry, nothing is polled; only the first matching
        // entry is used.
        if (TotalApp.uploadItems.size() > 0) {
            String uuid = intent.getStringExtra("uuid");
            if (uuid != null) {
                for (int i = 0; i < TotalApp.uploadItems.size(); i++) {
                    if (TotalApp.uploadItems.get(i).getUuid().toString().equals(uuid)) {
                        getData(TotalApp.uploadItems.get(i));
                        break;
                    }
                }
            }
        }
    }

    public void getData(UploadItem item) {
        // The synchronous client blocks until the response callbacks finish, so the first poll
        // runs on the thread that built this object.
        SyncHttpClient httpClient = NetworkUtils.getSyncHttp(context);
        RequestParams requestParams = new RequestParams("files[]", item.getFileName());
        LogApp.debug("uploadService", String.valueOf(getClass())+" " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=get_client_data" + "&" + requestParams);
        httpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=get_client_data" +
                TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] h, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, h, rawJsonResponse, response);
                if (response) {
                    try {
                        // The "data" object maps each file name to its progress value.
                        JSONObject object = new JSONObject(rawJsonResponse).getJSONObject("data");
                        if (object != null) {
                            // The progress is read as text and parsed as an integer below; for
                            // example, "45" schedules another poll and "100" removes the item.
                            String anInt = object.getString(item.getFileName());
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("baby_video_upload")
                                    .putExtra("result", anInt)
                                    .putExtra("id", item.getId())
                                    .putExtra("name", item.getFileName())
                                    .putExtra("uuid", item.getUuid().toString())
                                    .putExtra("type", item.getType()));
                            if (Integer.parseInt(anInt) < 100) {
                                for (int i = 0; i < TotalApp.uploadItems.size(); i++) {
                                    // Polling continues only while this same item is still in the
                                    // shared list; once it is removed elsewhere, no further poll
                                    // is scheduled.
                                    if (TotalApp.uploadItems.get(i).equals(item)) {
                                        // poll the progress again in 2 seconds
                                        timer.schedule(new TimerTask() {
                                            @Override
                                            public void run() {
                                                getData(item);
                                            }
                                        }, 2000);
                                        break;
                                    }
                                }

                            } else {
                                // The finished item is removed by matching uuid strings, and only
                                // the first match is removed.
                                for (int i = 0; i < TotalApp.uploadItems.size(); i++) {
                                    if (TotalApp.uploadItems.get(i).getUuid().toString().equals(item.getUuid().toString()))
                                    {
                                        TotalApp.uploadItems.remove(i);
                                        LogApp.debug("uploadServiceTry", String.valueOf(getClass())+" REMOVE "+ TotalApp.uploadItems.size());
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }


            // A failed request does not reschedule, so a network error also ends polling.
            @Override
            public void onFailure(int statusCode, Header[] h, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, h, throwable, rawJsonData, errorResponse);
            }


            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("uploadServiceTry", " Service " + rawJsonData);
                // When result.complete is false, onSuccess does nothing: no broadcast, no
                // reschedule and no removal.
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }
        });
    }


}
