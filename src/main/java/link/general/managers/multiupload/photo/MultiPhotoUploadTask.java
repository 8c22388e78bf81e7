/*
 * Uploads a batch of picked photos one POST at a time in the background and reports progress
 * through a notification and local broadcasts. doInBackground first adds an UploadItem for each
 * photo to the shared TotalApp.uploadPhotos list and keeps each random UUID in a local queue. It
 * then builds and posts one form per photo. The entity's progress callback matches queued UUIDs
 * against the shared list, tags "video_change" broadcasts and drops finished items. After each
 * post the photo index is published so onProgressUpdate can refresh notification 1, and
 * onPostExecute sets a success or error text from the last response line and the error flag.
 */
package link.general.managers.multiupload.photo;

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
import java.util.List;
import java.util.UUID;

import link.admin_side.galleries.videogallery.ProgressHttpEntityWrapper;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.managers.photomanager.models.MediaDuplicateModel;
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

public class MultiPhotoUploadTask
        extends AsyncTask<List<PhotoAddedModel>, Integer, String> {

    private NotificationManager mNotifyManager;
    private Notification.Builder mBuilder;

    private Context context;
    private LocalBroadcastManager broadcastManager;

    /**
     * Holds the first line of the most recent server response; after the loop it is the task's
     * result, so the last answer read decides success.
     */
    private String line;

    private ImageUtils imageUtils;

    /**
     * Set when any exception escapes the upload loop; onPostExecute reads it to show the error
     * text even if an earlier response line was stored.
     */
    private boolean wasError;

    private String administrator;
    private String fullChildName;

    /**
     * Keeps the batch passed to execute so onProgressUpdate can find a photo's thumbnail by the
     * published index.
     */
    private List<PhotoAddedModel> tempPhotoAddedModels;

    public MultiPhotoUploadTask(Context context,
                                String administrator,
                                String fullChildName) {
        // Only the application context is stored, and it is used later for strings and cookies;
        // the other helpers are built from the context that was passed in.
        this.context = context.getApplicationContext();
        imageUtils = new ImageUtils(context);
        broadcastManager = LocalBroadcastManager.getInstance(context);
        mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new Notification.Builder(context);
        mBuilder.setContentTitle(context.getString(R.string.gallery_upload_select_notify_title))
                .setContentText(context.getString(R.string.gallery_upload_select_notify_txt))
                .setSmallIcon(R.drawable.ic_baby);

        AppUtils.setNotifyChannel(context, mNotifyManager, mBuilder);
        this.administrator = administrator;
        this.fullChildName = fullChildName;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(List<PhotoAddedModel>... photoAddedModels) {
        DefaultHttpClient httpClient = BasicCookie.getSSLClient();
        // One client and one POST object serve every photo in the batch; only the entity is
        // replaced on each pass.
        HttpPost httpPost = new HttpPost(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=photo_uploader&task=ajax_html_upload" + TotalApp.getAuthToken());
        BasicCookie.setCookie(context, httpClient);
        // Every photo in this run shares this queue name, built from the current time in
        // milliseconds plus "android", and the server also gets the batch size as queueCount.
        String queueId = String.valueOf(System.currentTimeMillis()) + "android";

        tempPhotoAddedModels = photoAddedModels[0];

        // Each photo gets a fresh UUID and is listed in TotalApp.uploadPhotos before any network
        // call; uuidsQueue keeps those UUIDs in batch order for the progress callback.
        List<UUID> uuidsQueue = new ArrayList<>();
        for (int i = 0; i < photoAddedModels[0].size(); i++) {
            UploadItem item = new UploadItem(DateUtils.getCurrDate(),
                    photoAddedModels[0].get(i).getTitle(),
                    photoAddedModels[0].get(i).getDate(),
                    administrator,
                    fullChildName,
                    "globalChid",
                    photoAddedModels[0].get(i).getSmallBase64(), null);

            UUID uuid = UUID.randomUUID();
            item.setUuid(uuid);
            item.setDesc(photoAddedModels[0].get(i).getDesc());
            uuidsQueue.add(uuid);
            TotalApp.uploadPhotos.add(item);
        }

        try {
            for (int i = 0; i < photoAddedModels[0].size(); i++) {
                // The date is cut at fixed positions, so it must look like dd?mm?yyyy with
                // one-character separators; "dd.mm.yyyy" yields "yyyy:mm:dd 12:00:10" below. A
                // shorter string makes substring throw, which ends the loop through the outer
                // catch.
                String day = tempPhotoAddedModels.get(i).getDate().substring(0, 2);
                String month = tempPhotoAddedModels.get(i).getDate().substring(3, 5);
                String year = tempPhotoAddedModels.get(i).getDate().substring(6);

                String imagePathSmall = "";
                String imagePathBig = "";
                // EXIF style date with a fixed time of day
                String exifDate = year + ":" + month + ":" + day + " " + "12:00:10";

                try {
                    // The file's EXIF orientation is passed to both encodings; if reading fails,
                    // the IOException is recorded and the photo is still posted with whichever
                    // image fields were already set.
                    ExifInterface exif = new ExifInterface(tempPhotoAddedModels.get(i).getImagePathLocal());
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                    // The two calls differ only in their second argument; the first result is sent
                    // as resized[0] and the second as thumb[0].
                    imagePathBig = imageUtils.putImageToServerBase64(tempPhotoAddedModels.get(i).getImagePathLocal(), 0, orientation);
                    imagePathSmall = imageUtils.putImageToServerBase64(tempPhotoAddedModels.get(i).getImagePathLocal(), 1, orientation);
                } catch (IOException e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

                // The 2 is only an initial capacity; the list grows to hold every field added
                // below.
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

                nameValuePairs.add(new BasicNameValuePair("type", "general"));
                nameValuePairs.add(new BasicNameValuePair("date[0]", exifDate));
                nameValuePairs.add(new BasicNameValuePair("thumb[0]", imagePathSmall));
                nameValuePairs.add(new BasicNameValuePair("resized[0]", imagePathBig));

                // One repeated children[] field is sent per child id; a null or empty list sends
                // none.
                if (tempPhotoAddedModels.get(i).getChildIds() != null && !tempPhotoAddedModels.get(i).getChildIds().isEmpty()) {
                    for (int j = 0; j < tempPhotoAddedModels.get(i).getChildIds().size(); j++) {
                        nameValuePairs.add(new BasicNameValuePair("children[]", tempPhotoAddedModels.get(i).getChildIds().get(j)));
                    }
                }
                nameValuePairs.add(new BasicNameValuePair("exifDateTime[0]", exifDate));
                nameValuePairs.add(new BasicNameValuePair("queueName", queueId));
                nameValuePairs.add(new BasicNameValuePair("queueCount", String.valueOf(photoAddedModels[0].size())));
                nameValuePairs.add(new BasicNameValuePair("title[0]", tempPhotoAddedModels.get(i).getTitle()));
                nameValuePairs.add(new BasicNameValuePair("description[0]", tempPhotoAddedModels.get(i).getDesc()));
                nameValuePairs.add(new BasicNameValuePair("cookie", BasicCookie.getJson(context)));
                nameValuePairs.add(new BasicNameValuePair("user_id", TotalApp.AID));

                // Each duplicate's item becomes an indexed progressItemsPaths[j] field, numbered
                // from 0 for each photo.
                if (tempPhotoAddedModels.get(i).getDuplicateModels() != null && !tempPhotoAddedModels.get(i).getDuplicateModels().isEmpty()) {
                    List<MediaDuplicateModel> mediaDuplicateModels = tempPhotoAddedModels.get(i).getDuplicateModels();
                    for (int j = 0; j < mediaDuplicateModels.size(); j++) {
                        nameValuePairs.add(new BasicNameValuePair("progressItemsPaths[" + j + "]", mediaDuplicateModels.get(j).getItem()));
                    }
                }

                // The wrapping entity calls this while the form body is written; progress is cast
                // to int for the broadcast extra.
                ProgressHttpEntityWrapper.ProgressCallback progressCallback = progress -> {
                    Intent intent = new Intent("video_change");
                    intent.putExtra("progress", (int) progress);
                    // only the first queued upload item is reported
                    outer:
                    for (int pi = 0; pi < TotalApp.uploadPhotos.size(); pi++) {
                        for (int pj = 0; pj < uuidsQueue.size(); pj++) {
                            if (TextUtils.equals(TotalApp.uploadPhotos.get(pi).getUuid().toString(), uuidsQueue.get(pj).toString())) {
                                intent.putExtra("uuid", TotalApp.uploadPhotos.get(pi).getUuid().toString());
                                intent.putExtra("photo", true);
                                if (progress == 100L)
                                    TotalApp.uploadPhotos.remove(pi);

                                break outer;
                            }
                        }
                    }

                    // The head of uuidsQueue is dropped on every callback, whether or not a match
                    // was found above.
                    uuidsQueue.remove(0);

                    // When nothing matched, the broadcast carries only the progress extra, without
                    // uuid or photo.
                    broadcastManager.sendBroadcast(intent);
                };

                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs);
                ProgressHttpEntityWrapper progressHttpEntity = new ProgressHttpEntityWrapper(entity, progressCallback);

                httpPost.setEntity(progressHttpEntity);

                // execute blocks until the server answers; any network or IO failure jumps to the
                // outer catch, and no later photo in the batch is posted.
                HttpResponse response = httpClient.execute(httpPost);
                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

                // Only the first line of the body is read; onPostExecute treats it as a failure
                // when it is empty or contains "false".
                line = reader.readLine();
                OtherUtils.showLog("MultiUpload", "line " + line);
                // Publishes the index of the photo just sent, which onProgressUpdate uses both as
                // the bar value and to pick the thumbnail.
                publishProgress(i);
            }
        } catch (Exception e) {
            OtherUtils.showLog("MultiUpload", "e " + e);
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            wasError = true;
        }
        // Returns the last stored line, which stays null if the first post fails before any line
        // is read.
        return line;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // The maximum is the batch size and the current value is the index, so after the first of
        // three photos the values are 0 of 3; because the last argument is true, the bar is
        // indeterminate and shows no filled amount.
        mBuilder.setProgress(tempPhotoAddedModels.size(), values[0], true);
        // The model's small Base64 image, not the server's thumbnail, becomes the notification's
        // large icon.
        Bitmap bitmap = imageUtils.convertToBitmapFromBase64(tempPhotoAddedModels.get(values[0]).getSmallBase64());
        mBuilder.setLargeIcon(bitmap);
        // Id 1 is shared with onPostExecute, so each update replaces the same notification.
        mNotifyManager.notify(1, mBuilder.build());
    }


    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Success needs all four conditions: no exception, a non-null and non-empty line, and no
        // "false" anywhere in it. A line containing "false" shows the error text even without an
        // exception.
        if (!wasError && result != null && !result.isEmpty() && !result.contains("false")) {
            mBuilder.setContentText(context.getString(R.string.photo_uploading_complete));
        } else {
            mBuilder.setContentText(context.getString(R.string.photo_uploading_error));
        }

        // A maximum of zero with indeterminate set to false removes the progress bar from the
        // notification.
        mBuilder.setProgress(0, 0, false);
        mNotifyManager.notify(1, mBuilder.build());
        OtherUtils.showLog("MultiUpload", "onPostExecute hashMap " + result);
    }

}
