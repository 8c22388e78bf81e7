/*
 * Uploads a batch of videos, held in static lists on UploadVideoGallery, to the server as one
 * multipart POST per file, in the background. Before any request it adds one UploadItem per file
 * to TotalApp.uploadItems and keeps a local list of their UUIDs in file order. Each request
 * carries that file's entries from stringsMISC (three per file), optional eyo fields from
 * duplicateModels, and the file itself, and sends byte progress as "video_change" broadcasts. Each
 * parsed response marks the matching item uploaded and is broadcast as "video_load". Notification
 * id 1 tracks the batch, and on a non-null result onPostExecute reports the outcome, clears the
 * shared lists and broadcasts "babys_uploaded_video".
 */
package link.admin_side.galleries.service_upload_data;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import link.admin_side.galleries.DuplicateModel;
import link.admin_side.galleries.videogallery.ProgressHttpEntityWrapper;
import link.admin_side.galleries.videogallery.UploadVideoGallery;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.managers.uploadmanager.UploadItem;
import link.general.utils.AppUtils;
import link.general.utils.BasicCookie;
import link.general.utils.DateUtils;
import link.general.utils.ParseUtils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class UploadTaskGalleryVideo extends AsyncTask<Void, Integer, String> {
    /**
     * One builder and notification id 1 are reused by onPreExecute, onProgressUpdate and
     * onPostExecute, so each update replaces the last one instead of adding a new notification.
     */
    private NotificationManager mNotifyManager;
    private Notification.Builder mBuilder;
    private String globalChid;
    private Context context;
    private String fullChildName;
    private String administrator;
    /**
     * Holds the body of the most recent response read; a later failed file leaves the earlier body
     * in place.
     */
    private String line = null;
    /**
     * Counts files whose response gave name, id and gallery_type in one of the two accepted
     * shapes; onPostExecute compares it with the file count.
     */
    private int uploaded;
    private LocalBroadcastManager broadcastManager;

    /**
     * The intent must carry the "chid", "admin" and "name" extras; a missing one is stored as null
     * and passed on into every UploadItem and the chid form field.
     */
    public UploadTaskGalleryVideo(Context context, Intent intent) {
        this.context = context;
        globalChid = intent.getStringExtra("chid");
        administrator = intent.getStringExtra("admin");
        fullChildName = intent.getStringExtra("name");
        broadcastManager = LocalBroadcastManager.getInstance(context);
        mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new Notification.Builder(context);
        mBuilder.setContentTitle(context.getString(R.string.gallery_upload_select_notify_title))
                .setContentText(context.getString(R.string.gallery_upload_select_notify_txt_video))
                .setSmallIcon(R.drawable.ic_baby);
        // The channel is set up here, before onPreExecute posts the first notification.
        AppUtils.setNotifyChannel(context, mNotifyManager, mBuilder);
    }

    @Override
    protected void onPreExecute() {
        // The maximum is the file count, but the bar is indeterminate, so it shows activity rather
        // than a fraction.
        mBuilder.setProgress(UploadVideoGallery.filesVideo.size(), 0, true);
        mNotifyManager.notify(1, mBuilder.build());
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... items) {
        // items[0] is the index c of the file about to be sent, so the large icon becomes that
        // file's thumbnail.
        mBuilder.setProgress(UploadVideoGallery.filesVideo.size(), items[0], true);
        mBuilder.setLargeIcon(UploadVideoGallery.bitmapsNonifier.get(items[0].intValue()));
        mNotifyManager.notify(1, mBuilder.build());
    }

    @Override
    protected String doInBackground(Void... params) {
        // One client and one HttpPost serve every file in the batch; only the entity is replaced
        // per request, so cookies and headers set here apply to all of them.
        DefaultHttpClient mClient = BasicCookie.getSSLClient();
        // Without this, string concatenation would build the URL "null/".
        if (TotalApp.SERVER == null) {
            TotalApp.SERVER = "";
        }
        HttpPost httppost = new HttpPost(TotalApp.SERVER + "/");
        httppost.addHeader("Origin", TotalApp.getBaseUrl());
        httppost.addHeader("User-Agent", System.getProperty("http.agent"));
        LogApp.debug("uploadService", " TotalApp.SERVER " + TotalApp.SERVER);
        BasicCookie.setCookie(context, mClient);
        // One UUID per file, in file order. The head is removed after each file, so the list always
        // starts with the item still in flight.
        final List<UUID> uuidList = new ArrayList<>();
        LogApp.debug("TAGvideo", "uuidList " + uuidList);
        // Registers every file in TotalApp.uploadItems up front, before any request is sent.
        for (int c = 0; c < UploadVideoGallery.filesVideo.size(); c++) {
            String sub = "";
            String desc = "";
            String key = "";
            Bitmap bitmap = null;
            // The first missing entry leaves the remaining values empty
            try {
                // stringsMISC holds three entries per file: c*3 (key), c*3+1 (sub) and c*3+2
                // (desc). For c = 2 these are indices 6, 7 and 8.
                desc = UploadVideoGallery.stringsMISC.get((c * 3) + 2);
                sub = UploadVideoGallery.stringsMISC.get((c * 3) + 1);
                key = UploadVideoGallery.stringsMISC.get((c * 3));
                bitmap = UploadVideoGallery.bitmapsNonifier.get(c);
            } catch (Exception e) {
            }
            UploadItem item = new UploadItem(DateUtils.getCurrDate(), sub, key, administrator, fullChildName, globalChid, "", bitmap);
            UUID uuid = UUID.randomUUID();
            item.setUuid(uuid);
            item.setDesc(desc);
            uuidList.add(uuid);
            TotalApp.uploadItems.add(item);
        }
        LogApp.debug("TAGvideo", "TotalApp.uploadItems " + TotalApp.uploadItems.size());
        // The queue name is the same for every file of this batch, and it is sent together with
        // the batch size as queueCount.
        String queue = System.currentTimeMillis() + "android";
        LogApp.debug("uploadService", "UploadVideoGallery.filesVideo " + UploadVideoGallery.filesVideo.size());
        for (int c = 0; c < UploadVideoGallery.filesVideo.size(); c++) {
            try {
                MultipartEntityBuilder builder = MultipartEntityBuilder.create();
                builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
                // The boundary is built from the current time, so each request gets a new one.
                builder.setBoundary("android--" + System.currentTimeMillis() + "--");
                publishProgress(c);
                TotalApp.addAuthToken(builder);
                // These reads sit outside any inner try, so a missing stringsMISC entry goes to
                // the outer catch and this file is skipped. Entry c*3 goes out as dateuploaded,
                // c*3+2 as videodesc and c*3+1 as title.
                builder.addTextBody("dateuploaded", UploadVideoGallery.stringsMISC.get(c * 3), ContentType.create("text/plain")); //Date
                builder.addTextBody("videodesc", UploadVideoGallery.stringsMISC.get((c * 3) + 2), ContentType.create("text/plain")); //Desc
                builder.addTextBody("title", UploadVideoGallery.stringsMISC.get((c * 3) + 1), ContentType.create("text/plain")); //Heading

                builder.addTextBody("option", "com_sted_mobile", ContentType.create("text/plain"));
                builder.addTextBody("controller", "video_gallery", ContentType.create("text/plain"));
                builder.addTextBody("task", "ajax_html_upload", ContentType.create("text/plain"));
                builder.addTextBody("gallery_type", "general", ContentType.create("text/plain"));
                builder.addTextBody("chid", globalChid, ContentType.create("text/plain"));
                builder.addTextBody("queueName", "" + queue, ContentType.create("text/plain"));
                builder.addTextBody("queueCount", String.valueOf(UploadVideoGallery.filesVideo.size()), ContentType.create("text/plain"));
                builder.addTextBody("cookie", BasicCookie.getJson(context));
                builder.addTextBody("user_id", TotalApp.AID);
                LogApp.debug("uploadService", c + " duplicateModels " + UploadVideoGallery.duplicateModels.get(c));
                // duplicateModels is indexed by file. Its models are numbered from 1 in the field
                // names, so the first model gives eyo[1][type], eyo[1][tab] and eyo[1][item].
                if (UploadVideoGallery.duplicateModels.get(c) != null) {
                    List<DuplicateModel> list = UploadVideoGallery.duplicateModels.get(c);
                    for (int i = 0; i < UploadVideoGallery.duplicateModels.get(c).size(); i++) {
                        LogApp.debug("uploadService", " getType " + list.get(i).getType());
                        LogApp.debug("uploadService", " getTab " + list.get(i).getTab());
                        LogApp.debug("uploadService", " getItem " + list.get(i).getItem());
                        builder.addTextBody("eyo[" + (i + 1) + "][type]", list.get(i).getType(), ContentType.create("text/plain"));
                        builder.addTextBody("eyo[" + (i + 1) + "][tab]", list.get(i).getTab(), ContentType.create("text/plain"));
                        builder.addTextBody("eyo[" + (i + 1) + "][item]", list.get(i).getItem(), ContentType.create("text/plain"));
                    }
                }


                LogApp.debug("TAGvideo", "UploadVideoGallery.filesVideo.get(i) " + UploadVideoGallery.filesVideo.get(c));
                builder.addBinaryBody("files", UploadVideoGallery.filesVideo.get(c), ContentType.create("video/mp4"),
                        UploadVideoGallery.filesVideo.get(c).getName());
                // Casts progress to int and tags the broadcast with the UUID of the first item in
                // TotalApp.uploadItems that is still in uuidList. Items were appended in uuidList
                // order and finished UUIDs are dropped, so as long as the shared list keeps
                // insertion order this is the file in flight. With UUIDs A, B, C, the list is [B,
                // C] after file 0, so file 1 is tagged B. If nothing matches, the broadcast goes
                // out without a uuid.
                ProgressHttpEntityWrapper.ProgressCallback progressCallback = progress -> {
                    Intent intentProgress = new Intent("video_change");
                    intentProgress.putExtra("progress", (int) progress);
                    LogApp.debug("TAGvideo", "progress " + progress);
                    search:
                    for (int i = 0; i < TotalApp.uploadItems.size(); i++) {
                        for (int r = 0; r < uuidList.size(); r++) {
                            if (TotalApp.uploadItems.get(i).getUuid().toString().equals(uuidList.get(r).toString())) {
                                intentProgress.putExtra("uuid", TotalApp.uploadItems.get(i).getUuid().toString());
                                break search;
                            }
                        }
                    }
                    broadcastManager.sendBroadcast(intentProgress);
                };

                HttpEntity entity = builder.build();
                ProgressHttpEntityWrapper.ProgressCallback progressCallbackWr = progressCallback;
                // Wrapping the built entity lets the callback above see the bytes of this file's
                // body.
                httppost.setEntity(new ProgressHttpEntityWrapper(entity, progressCallbackWr));
                HttpResponse response = mClient.execute(httppost);
                HttpEntity r_entity = response.getEntity();
                // The body is read to a string before parsing, so it can be returned even if JSON
                // parsing fails.
                line = ParseUtils.getStringFromInputStream(r_entity.getContent());
                LogApp.debug("TAGvideo", " line " + line);
                // The response must be a JSON object, or the outer catch skips the broadcast for this
                // file.
                JSONObject json = new JSONObject(line);
                Intent intent = new Intent("video_load");
                try {
                    // getJSONArray throws when "files" is missing or is not an array, which sends
                    // control to the object-shaped fallback below.
                    JSONArray arr = json.getJSONArray("files");
                    if (arr != null) {
                        // Only the first element of "files" is used, since each request carries
                        // exactly one file.
                        JSONObject jsonFile = (JSONObject) arr.get(0);

                        String name = jsonFile.getString("name");
                        String id = jsonFile.getString("id");
                        String type = jsonFile.getString("gallery_type");
                        // Uses the same head-of-uuidList search as the progress callback. The
                        // matched item gets the server's name, id and gallery_type and is marked
                        // uploaded, and its uuid, type and id are copied into the broadcast.
                        search:
                        for (int i = 0; i < TotalApp.uploadItems.size(); i++) {
                            for (int r = 0; r < uuidList.size(); r++) {
                                if (TotalApp.uploadItems.get(i).getUuid().toString().equals(uuidList.get(r).toString())) {
                                    TotalApp.uploadItems.get(i).setFileName(name);
                                    TotalApp.uploadItems.get(i).setType(type);
                                    TotalApp.uploadItems.get(i).setId(id);
                                    TotalApp.uploadItems.get(i).setIsUploaded(true);
                                    intent.putExtra("uuid", TotalApp.uploadItems.get(i).getUuid().toString());
                                    intent.putExtra("type", TotalApp.uploadItems.get(i).getType());
                                    intent.putExtra("id", TotalApp.uploadItems.get(i).getId());
                                    break search;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // "files" may also come back as an object keyed by index
                    LogApp.debug("uploadService", "!!!!!!!!! sendBroadcast ");
                    // If "files" is neither an array nor an object, or lacks a required key, this
                    // throws out of the catch into the outer one. The file then gets no
                    // "video_load" broadcast and is not counted.
                    JSONObject jsonFiles = json.getJSONObject("files");
                    if (jsonFiles != null) {
                        JSONObject jsonFile = jsonFiles.getJSONObject("0");
                        String name = jsonFile.getString("name");
                        String id = jsonFile.getString("id");
                        String type = jsonFile.getString("gallery_type");
                        search:
                        for (int i = 0; i < TotalApp.uploadItems.size(); i++) {
                            for (int r = 0; r < uuidList.size(); r++) {
                                if (TotalApp.uploadItems.get(i).getUuid().toString().equals(uuidList.get(r).toString())) {
                                    TotalApp.uploadItems.get(i).setFileName(name);
                                    TotalApp.uploadItems.get(i).setType(type);
                                    TotalApp.uploadItems.get(i).setId(id);
                                    TotalApp.uploadItems.get(i).setIsUploaded(true);
                                    intent.putExtra("uuid", TotalApp.uploadItems.get(i).getUuid().toString());
                                    intent.putExtra("type", TotalApp.uploadItems.get(i).getType());
                                    intent.putExtra("id", TotalApp.uploadItems.get(i).getId());
                                    break search;
                                }
                            }
                        }
                    }
                }
                // The head UUID is removed in the finally block below, whether or not this file
                // succeeded, so later results land on their own item.
                broadcastManager.sendBroadcast(intent);
                // The file counts even if no item matched, because the response itself parsed in
                // full.
                uploaded++;

            } catch (Exception e) {
                // Catches network, parsing and index failures for this file alone, so the loop
                // goes on to the next file.
                LogApp.debug("uploadService", " UnsupportedEncodingException " + e.getMessage());
                e.printStackTrace();
            } finally {
                // Running this in finally keeps the rule that at the top of iteration c the list
                // holds exactly the UUIDs of files c and later. Skipping it on failure would
                // attach the next file's progress and results to the failed item.
                uuidList.remove(0);
            }
        }
        // The result is null only when no request in the batch returned a body.
        return line;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (result != null) {
            // The shared lists are cleared only on a non-null result, so a batch with no response
            // keeps its files for another attempt. A batch where a file failed says so.
            mBuilder.setContentText(uploaded < UploadVideoGallery.filesVideo.size()
                    ? context.getString(R.string.photo_uploading_error) : "Video upload complete!");
            // Zero maximum with indeterminate off removes the progress bar and leaves only the
            // text.
            mBuilder.setProgress(0, 0, false);
            mNotifyManager.notify(1, mBuilder.build());
            UploadVideoGallery.filesVideo.clear();
            UploadVideoGallery.stringsMISC.clear();
            UploadVideoGallery.bitmapsNonifier.clear();
            // Sends the child id so receivers can tell which child's video gallery changed.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("babys_uploaded_video").putExtra("chid", globalChid));
        }
    }
}
