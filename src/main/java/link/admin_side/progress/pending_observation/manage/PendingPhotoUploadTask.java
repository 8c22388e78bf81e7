/*
 * Uploads pending observation photos to the server in the background, one HTTP POST per photo, and
 * reports the server-assigned photo ids for each key. The caller passes a map from key to photo
 * list. doInBackground flattens all the lists into tempPhotoAddedModels and registers each photo
 * in the shared TotalApp.uploadPhotos list under a new UUID, then posts each photo as a
 * URL-encoded form with base64 images. Per-photo progress is broadcast as "video_change" intents,
 * while onProgressUpdate refreshes a single notification. onPostExecute marks that notification
 * complete or failed and broadcasts the map of keys to id lists.
 */
package link.admin_side.progress.pending_observation.manage;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import link.admin_side.galleries.videogallery.ProgressHttpEntityWrapper;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.managers.photomanager.models.PhotoAddedModel;
import link.general.managers.uploadmanager.UploadItem;
import link.general.utils.AppUtils;
import link.general.utils.BasicCookie;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.OtherUtils;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only params[0] is read; the progress value is the index of the photo just posted within its
 * key's list, and the result maps each fully posted key to its returned ids.
 */
public class PendingPhotoUploadTask extends AsyncTask<HashMap<String, List<PhotoAddedModel>>, Integer, HashMap<String, List<String>>> {
    ImageUtils imageUtils;
    private Context context;
    /**
     * Holds the first line of the most recent server response and is overwritten on each request.
     */
    private String line;
    private NotificationManager mNotifyManager;
    private Notification.Builder mBuilder;
    /**
     * Flattened copy of every photo from all keys, filled in doInBackground and read by
     * onProgressUpdate to size the bar and pick the thumbnail.
     */
    List<PhotoAddedModel> tempPhotoAddedModels;
    private LocalBroadcastManager broadcastManager;

    //output
    public static String PENDING_PHOTOS_RECEIVED = "pending_photo_uploaded";
    /**
     * Extra key on the PENDING_PHOTOS_RECEIVED broadcast; its value is the HashMap from key to id
     * list.
     */
    public static String PHOTOS_RECEIVED_IDS = "pending_photo_upload_task_ids";
    /**
     * Set when a JSON or IO failure stops the loop; onPostExecute then shows the error text even
     * if some ids were collected.
     */
    private boolean wasError;


    public PendingPhotoUploadTask(Context context) {
        // Keeps the application context, so the task does not hold the caller's context for the
        // whole background run.
        this.context = context.getApplicationContext();
        imageUtils = new ImageUtils(context);
        tempPhotoAddedModels = new ArrayList<>();
        broadcastManager = LocalBroadcastManager.getInstance(context);
        mNotifyManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new Notification.Builder(context);

        mBuilder.setContentTitle(context.getString(R.string.gallery_upload_select_notify_title))
                .setContentText(context.getString(R.string.gallery_upload_select_notify_txt))
                .setSmallIcon(R.drawable.ic_baby);

        // Notifications are later posted with id 1, so each update replaces the same notification.
        AppUtils.setNotifyChannel(context, mNotifyManager, mBuilder);
    }

    @Override
    protected void onPreExecute() {

    }


    @Override
    protected HashMap<String, List<String>> doInBackground(HashMap<String, List<PhotoAddedModel>>... params) {
        DefaultHttpClient httpclient = BasicCookie.getSSLClient();
        // One HttpPost is reused for every photo, and its entity is replaced before each execute.
        HttpPost httppost = new HttpPost(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=photo_uploader&task=ajax_html_upload" + TotalApp.getAuthToken());

        // Cookies are attached to the client once, before any request is sent.
        BasicCookie.setCookie(context, httpclient);

        // Every request in this run shares this queue name, "<millis>android", and sends it with
        // queueCount, which is the total photo count across all keys.
        String queueName = System.currentTimeMillis() + "android";

        HashMap<String, List<String>> hashMap = new HashMap<>();
        //prepare upload items and their UUIDs
        for (Map.Entry<String, List<PhotoAddedModel>> entry : params[0].entrySet()) {
            // Must run before the UUID loop and before any publishProgress, since onProgressUpdate
            // indexes this list.
            tempPhotoAddedModels.addAll(entry.getValue());
        }
        List<UUID> uuids = new ArrayList<>();
        for (int i = 0; i < tempPhotoAddedModels.size(); i++) {
            UploadItem upload = new UploadItem(DateUtils.getCurrDate(), tempPhotoAddedModels.get(i).getTitle(), tempPhotoAddedModels.get(i).getDate(), "administrator", "fullChildName", "globalChid", tempPhotoAddedModels.get(i).getSmallBase64(), null);
            // Each photo gets a random UUID, also collected in uuids, so the progress callback can
            // recognise this task's entries in the global TotalApp.uploadPhotos list.
            UUID uuid = UUID.randomUUID();
            upload.setUuid(uuid);
            upload.setDesc(tempPhotoAddedModels.get(i).getDesc());
            uuids.add(uuid);
            TotalApp.uploadPhotos.add(upload);
        }

        try {
            for (Map.Entry<String, List<PhotoAddedModel>> entry : params[0].entrySet()) {
                List<String> photoIdsForObservation = new ArrayList<>();
                for (int i = 0; i < entry.getValue().size(); i++) {
                    String day, month, year, time;
                    // Expects getDate in fixed-width form, with day at 0-2, month at 3-5 and year
                    // from 6; "dd/mm/yyyy" becomes "yyyy:mm:dd 12:00:10". A shorter string throws
                    // StringIndexOutOfBoundsException, which no handler here catches.
                    day = entry.getValue().get(i).getDate().substring(0, 2);
                    month = entry.getValue().get(i).getDate().substring(3, 5);
                    year = entry.getValue().get(i).getDate().substring(6);
                    time = "12:00:10";
                    String dat = year + ":" + month + ":" + day + " " + time;

                    String smallest64 = "", rotated64 = "";
                    // If reading EXIF throws, both base64 strings stay empty and the photo is
                    // still posted with empty image fields.
                    try {
                        final ExifInterface exif =
                                new ExifInterface(entry.getValue().get(i).getImagePathLocal());
                        int orientation = exif.getAttributeInt(
                                ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                        // Both calls read the same local file and orientation and differ only in
                        // the second argument; the first result is sent as resized, the second as
                        // thumb.
                        rotated64 = imageUtils.putImageToServerBase64(entry.getValue().get(i).getImagePathLocal(),0, orientation);
                        smallest64 = imageUtils.putImageToServerBase64(entry.getValue().get(i).getImagePathLocal(),1, orientation);

                    } catch (IOException e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    List<NameValuePair> pairs = new ArrayList<>();
                    pairs.add(new BasicNameValuePair("type", "obs"));
                    // Each request carries exactly one photo, so every array field uses index 0.
                    pairs.add(new BasicNameValuePair("date[" + 0 + "]", dat));
                    pairs.add(new BasicNameValuePair("thumb[" + 0 + "]", smallest64));
                    pairs.add(new BasicNameValuePair("resized[" + 0 + "]", rotated64));
                    pairs.add(new BasicNameValuePair("exifDateTime[" + 0 + "]", dat));
                    pairs.add(new BasicNameValuePair("queueName", queueName));
                    pairs.add(
                            new BasicNameValuePair("queueCount", String.valueOf(tempPhotoAddedModels.size())));
                    //text body
                    pairs.add(new BasicNameValuePair("title[" + 0 + "]", entry.getValue().get(i).getTitle()));
                    pairs.add(
                            new BasicNameValuePair("description[" + 0 + "]", entry.getValue().get(i).getDesc()));
                    pairs.add(new BasicNameValuePair("cookie", BasicCookie.getJson(context)));
                    pairs.add(new BasicNameValuePair("user_id", TotalApp.AID));

                    // Runs as the wrapped entity reports progress. It finds the first entry in
                    // TotalApp.uploadPhotos whose UUID is still in uuids, tags the intent with
                    // that UUID and drops the entry at 100 percent. It then removes the head of
                    // uuids and broadcasts the intent.
                    ProgressHttpEntityWrapper.ProgressCallback progressCallback = percentage -> {
                        Intent intent = new Intent("video_change");
                        intent.putExtra("progress", (int) percentage);
                        photoLoop:
                        for (int k = 0; k < TotalApp.uploadPhotos.size(); k++) {
                            for (int j = 0; j < uuids.size(); j++) {
                                if (TextUtils.equals(TotalApp.uploadPhotos.get(k).getUuid().toString(), uuids.get(j).toString())) {
                                    intent.putExtra("uuid", TotalApp.uploadPhotos.get(k)
                                                                                 .getUuid()
                                                                                 .toString());
                                    intent.putExtra("photo", true);
                                    if (percentage == 100) {
                                        TotalApp.uploadPhotos.remove(k);
                                    }
                                    break photoLoop;
                                }
                            }
                        }
                        uuids.remove(0);
                        broadcastManager.sendBroadcast(intent);
                    };

                    UrlEncodedFormEntity myEntity =
                            new UrlEncodedFormEntity(pairs);
                    ProgressHttpEntityWrapper wrapper = new ProgressHttpEntityWrapper(myEntity,
                            progressCallback);
                    httppost.setEntity(wrapper);
                    // Requests run one after another; an IOException here ends all remaining
                    // uploads, and hashMap keeps only the keys already finished.
                    HttpResponse response1 = httpclient.execute(httppost);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(response1.getEntity().getContent()));
                    // Only the first response line is parsed; a body that is not a JSON object
                    // throws JSONException and stops the run.
                    line = reader.readLine();
                    JSONObject jRoot = new JSONObject(line);
                    // A missing or null "response" adds no id and is not treated as an error; an
                    // empty array throws on getJSONObject(0).
                    if (!jRoot.isNull("response")) {
                        JSONArray jCommentsArrays = jRoot.getJSONArray("response");
                        String videoIdNew = jCommentsArrays.getJSONObject(0).getString("id_");
                        photoIdsForObservation.add(videoIdNew);
                    }
                    OtherUtils.showLog("PendingObs", "line " + line);
                    // Publishes the index within the current key's list, not the position in the
                    // flattened list.
                    publishProgress(i);
                }
                // A key is added only after all its photos are posted, so a failure midway leaves
                // that key out of the result.
                hashMap.put(entry.getKey(), photoIdsForObservation);
            }
        } catch (JSONException e) {
            OtherUtils.showLog("PendingObs", "e " + e);
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            wasError = true;
        } catch (IOException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            wasError = true;
        }
        return hashMap;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Indeterminate mode is set, so the max and the index do not draw a filled bar.
        mBuilder.setProgress(tempPhotoAddedModels.size(), values[0], true);
        // The thumbnail is taken from the flattened list at the published index.
        Bitmap bitmap = imageUtils.convertToBitmapFromBase64(tempPhotoAddedModels.get(values[0])
                                                                                 .getSmallBase64());
        mBuilder.setLargeIcon(bitmap);
        mNotifyManager.notify(1, mBuilder.build());
    }

    @Override
    protected void onPostExecute(HashMap<String, List<String>> result) {
        super.onPostExecute(result);

        // An empty result, such as from an empty input map or a failure within the first key, is
        // reported as an error.
        if (wasError || result.isEmpty()) {
            mBuilder.setContentText(context.getString(R.string.photo_uploading_error));
        } else {
            mBuilder.setContentText(context.getString(R.string.photo_uploading_complete));
        }
        // A zero max with indeterminate off removes the progress bar from the notification.
        mBuilder.setProgress(0, 0, false);
        mNotifyManager.notify(1, mBuilder.build());

        // The map is broadcast even after an error, so receivers get whichever keys completed.
        OtherUtils.showLog("PendingObs", "onPostExecute hashMap " + result);
        //return result here to handle response
        LocalBroadcastManager.getInstance(context)
                             .sendBroadcast(new Intent(PENDING_PHOTOS_RECEIVED).putExtra(
                                     PHOTOS_RECEIVED_IDS,
                                     result));

    }

}
