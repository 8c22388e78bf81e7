/*
 * Registers every pending photo in the app-wide upload list first, then sends each one in its own
 * form POST carrying a thumbnail and a resized base64 image. Byte progress goes out as local
 * broadcasts, and photo progress goes to a notification. doInBackground flattens the groups into
 * tempPhotoAddedModels, which onProgressUpdate later indexes on the UI thread, so that list is
 * state shared between the two. All POSTs of one run share one client, one HttpPost object and one
 * queue name. onPostExecute turns the result into a final notification and a broadcast carrying
 * the id map.
 */
package link.admin_side.progress.pending_observation_new.manage;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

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
import link.general.utils.BasicCookie;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.OtherUtils;

import org.apache.http.HttpEntity;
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
 * Uploads pending observation photos one POST at a time. The input map's key groups photos, and
 * the result maps each key to the server ids of the photos that were uploaded, or is empty when
 * one failed.
 */
public class PendingPhotoUploadTask extends AsyncTask<HashMap<String, List<PhotoAddedModel>>, Integer, HashMap<String, List<String>>> {
    /**
     * Action of the local broadcast sent from onPostExecute when the run ends, whether it
     * succeeded or not.
     */
    public static String PENDING_PHOTOS_RECEIVED = "pending_photo_uploaded";
    /**
     * Extra key under which that broadcast carries the map from group key to server photo ids; a
     * HashMap travels as a Serializable extra.
     */
    public static String PHOTOS_RECEIVED_IDS = "pending_photo_upload_task_ids";
    private Context context;
    private BufferedReader reader = null;
    /**
     * Holds the first line of the latest server reply and is not reset between photos.
     */
    private String line = null;
    ImageUtils imageUtils;
    /**
     * All photos of every group in one flat list, filled in doInBackground and read by
     * onProgressUpdate.
     */
    List<PhotoAddedModel> tempPhotoAddedModels;
    private Notification.Builder mBuilder;
    private NotificationManager mNotifyManager;
    private LocalBroadcastManager broadcastManager;

    /**
     * Prepares the notification builder with title, text and icon; the same builder is later
     * updated for progress and for the final state.
     */
    public PendingPhotoUploadTask(Context context){
        this.context = context;
        imageUtils = new ImageUtils(context);
        tempPhotoAddedModels = new ArrayList<>();
        broadcastManager = LocalBroadcastManager.getInstance(context);
        mNotifyManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new Notification.Builder(context);
        mBuilder.setContentTitle(context.getString(R.string.gallery_upload_select_notify_title))
                .setContentText(context.getString(R.string.gallery_upload_select_notify_txt))
                .setSmallIcon(R.drawable.ic_baby);
    }

    @Override
    protected void onPreExecute(){
    }

    @Override
    protected HashMap<String, List<String>> doInBackground(HashMap<String, List<PhotoAddedModel>>... uploadMapQueue) {
        // One client, and below one HttpPost, serve every photo; each iteration only swaps the
        // request entity.
        DefaultHttpClient client = BasicCookie.getSSLClient();
        HttpPost post = new HttpPost(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=photo_uploader&task=ajax_html_upload" + TotalApp.getAuthToken());
        BasicCookie.setCookie(context, client);
        // The same queue name, current milliseconds plus the suffix android, is sent with every
        // POST of this run.
        String queueName = System.currentTimeMillis() + "android";
        HashMap<String, List<String>> hashMapIds = new HashMap<>();
        try{
            // Only the first map passed to execute is used.
            for (HashMap.Entry<String, List<PhotoAddedModel>> elem : uploadMapQueue[0].entrySet()) {
                tempPhotoAddedModels.addAll(elem.getValue());
            }
            List<UUID> idList = new ArrayList<>();
            // Each photo goes into TotalApp.uploadPhotos with a fresh UUID before any network
            // call, and its UUID is kept in idList so the progress callback can find those entries
            // again.
            for(int i = 0; i < tempPhotoAddedModels.size(); i++) {
                UploadItem uploadItem =
                        new UploadItem(DateUtils.getCurrDate(), tempPhotoAddedModels.get(i).getTitle(),
                                tempPhotoAddedModels.get(i).getDate(), "administrator", "fullChildName",
                                "globalChid", tempPhotoAddedModels.get(i).getSmallBase64(), null);
                UUID uuid = UUID.randomUUID();
                uploadItem.setUuid(uuid);
                uploadItem.setDesc(tempPhotoAddedModels.get(i).getDesc());
                idList.add(uuid);
                TotalApp.uploadPhotos.add(uploadItem);
            }
            for (Map.Entry<String, List<PhotoAddedModel>> elements : uploadMapQueue[0].entrySet()) {
                List<String> ids = new ArrayList<>();
                for(int i = 0; i < elements.getValue().size(); i++) {
                    // largeBase64 and smallBase64 start empty, so if reading the file or its EXIF
                    // fails, the photo is still posted with empty image fields.
                    String dateFull, largeBase64 = "", smallBase64 = "";
                    // Date "dd?mm?yyyy" is rewritten to the EXIF form "yyyy:mm:dd hh:mm:ss"
                    String day = elements.getValue().get(i).getDate().substring(0, 2);
                    String month = elements.getValue().get(i).getDate().substring(3, 5);
                    String year = elements.getValue().get(i).getDate().substring(6);
                    dateFull = year + ":" + month + ":" + day + " 12:00:10";
                    try {
                        // The EXIF orientation is passed to both encodings, with
                        // ORIENTATION_UNDEFINED when the tag is missing.
                        ExifInterface exif = new ExifInterface(elements.getValue().get(i).getImagePathLocal());
                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                        largeBase64 = imageUtils.putImageToServerBase64(elements.getValue().get(i).getImagePathLocal(), 0, orientation);
                        smallBase64 = imageUtils.putImageToServerBase64(elements.getValue().get(i).getImagePathLocal(), 1, orientation);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    List<NameValuePair> nameValuePairs = new ArrayList<>();
                    nameValuePairs.add(new BasicNameValuePair("type", "obs"));
                    nameValuePairs.add(new BasicNameValuePair("date[0]", dateFull));
                    nameValuePairs.add(new BasicNameValuePair("thumb[0]", smallBase64));
                    nameValuePairs.add(new BasicNameValuePair("resized[0]", largeBase64));
                    nameValuePairs.add(new BasicNameValuePair("exifDateTime[0]", dateFull));
                    nameValuePairs.add(new BasicNameValuePair("queueName", queueName));
                    // queueCount is the total across all groups, not the current group's size; for
                    // groups of 2 and 3 photos, every request sends 5.
                    nameValuePairs.add(new BasicNameValuePair("queueCount", String.valueOf(tempPhotoAddedModels.size())));
                    nameValuePairs.add(new BasicNameValuePair("title[0]", elements.getValue().get(i).getTitle()));
                    nameValuePairs.add(new BasicNameValuePair("description[0]", elements.getValue().get(i).getDesc()));
                    nameValuePairs.add(new BasicNameValuePair("cookie", BasicCookie.getJson(context)));
                    nameValuePairs.add(new BasicNameValuePair("user_id", TotalApp.AID));
                    // The wrapper calls this with upload progress. It finds the first shared
                    // upload entry whose UUID is still in idList and tags the broadcast with it.
                    // Once progress is 100, it removes that entry from the shared list.
                    ProgressHttpEntityWrapper.ProgressCallback listener = progress -> {
                        Intent intent = new Intent("video_change");
                        intent.putExtra("progress", (int)progress);
                        outer:
                        for(int j = 0; j < TotalApp.uploadPhotos.size(); j++){
                            for(int k = 0; k < idList.size(); k++) {
                                if(TotalApp.uploadPhotos.get(j).getUuid().toString().equals(idList.get(k).toString())){
                                    intent.putExtra("uuid", TotalApp.uploadPhotos.get(j).getUuid().toString());
                                    intent.putExtra("photo", true);
                                    if(progress == 100){
                                        TotalApp.uploadPhotos.remove(j);
                                    }
                                    break outer;
                                }
                            }
                        }
                        // The head of idList is dropped on every callback, whether an entry
                        // matched or not.
                        idList.remove(0);
                        broadcastManager.sendBroadcast(intent);
                    };
                    ProgressHttpEntityWrapper.ProgressCallback finalListener = listener;
                    HttpEntity postEntity = new UrlEncodedFormEntity(nameValuePairs);
                    post.setEntity(new ProgressHttpEntityWrapper(postEntity, finalListener));
                    if (client != null) {
                        // Runs synchronously on this worker thread; only the first line of the
                        // reply is read and parsed as JSON.
                        HttpResponse response = client.execute(post);
                        reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                        line = reader.readLine();
                    }
                    JSONObject jsonObject = new JSONObject(line);
                    // A reply without a response field adds no id but does not stop the run, so a
                    // group's id list can be shorter than its photo list.
                    if (!jsonObject.isNull("response")) {
                        JSONArray js = jsonObject.getJSONArray("response");
                        // Only the id_ of the first element of the response array is kept.
                        JSONObject jsonObject1 = js.getJSONObject(0);
                        String uploadedPhotoId = jsonObject1.getString("id_");
                        ids.add(uploadedPhotoId);
                    }
                    OtherUtils.showLog("PendingObs", "line " + line);
                    // The published index is the position within the current group and restarts at
                    // 0 for each group.
                    this.publishProgress(i);
                }
                // A group's ids are stored only after all of its photos were sent.
                hashMapIds.put(elements.getKey(), ids);
            }
        }
        catch (JSONException e) {
            OtherUtils.showLog("PendingObs", "e " + e);
            e.printStackTrace();
            // A failed photo ends the batch; the empty map tells the caller the upload failed.
            hashMapIds.clear();
        }catch (IOException e){
            // Network or stream failures, including those from client.execute and entity encoding,
            // end the run the same way as bad JSON.
            e.printStackTrace();
            hashMapIds.clear();
        }
        return hashMapIds;
    }

    @Override
    protected void onProgressUpdate(Integer... i) {
        // max is the total photo count across groups; the indeterminate flag is true, so the bar
        // animates instead of filling to the index.
        mBuilder.setProgress(tempPhotoAddedModels.size(), i[0], true);
        // The large icon is decoded from the photo's stored small base64, looked up in the flat
        // list by the published index.
        Bitmap bitmap = imageUtils.convertToBitmapFromBase64(tempPhotoAddedModels.get(i[0]).getSmallBase64());
        mBuilder.setLargeIcon(bitmap);
        // Notification id 1 is reused, so every update and the final one replace the same
        // notification.
        mNotifyManager.notify(1, mBuilder.build());
    }

    @Override
    protected void onPostExecute(HashMap<String, List<String>> map) {
        super.onPostExecute(map);
        // Only a completely empty map, as a failed photo leaves it, shows the error text. A group
        // with an empty id list still counts as complete.
        if(!map.isEmpty()){
            mBuilder.setContentText(context.getString(R.string.photo_uploading_complete));
        }else{
            mBuilder.setContentText(context.getString(R.string.photo_uploading_error));
        }
        // A max of 0 with indeterminate false removes the progress bar.
        mBuilder.setProgress(0, 0, false);
        mNotifyManager.notify(1, mBuilder.build());

        OtherUtils.showLog("PendingObs", "onPostExecute hashMap " + map);

        // The broadcast is sent on failure too; receivers recognise failure by the empty map.
        Intent intent = new Intent(PENDING_PHOTOS_RECEIVED)
                .putExtra(PHOTOS_RECEIVED_IDS, map);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
