/*
 * Uploads the photos staged in `UploadPhotoGallery`'s static lists as a background task, one HTTP
 * POST per photo, and reports progress in a notification and through local broadcasts. Before any
 * request it registers every photo as an `UploadItem` in `TotalApp.uploadPhotos` under a fresh
 * UUID. Each upload's byte progress is broadcast tagged with that UUID, and the entry is dropped
 * at 100 percent. The static lists must be filled before `execute`: `timeTakeImage` with three
 * strings per photo, and `duplicateModels` with one entry per photo. `onPostExecute` clears the
 * image lists, resets `startUpload` and broadcasts that the batch is done.
 */
package link.admin_side.galleries.service_upload_data;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import link.admin_side.galleries.DuplicateModel;
import link.admin_side.galleries.imagegallery.overview.UploadPhotoGallery;
import link.admin_side.galleries.videogallery.ProgressHttpEntityWrapper;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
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

public class UploadTaskGalleryPhoto extends AsyncTask<String, Integer, String> {
	private Context context;

	private ImageUtils imageUtils;

	private Notification.Builder mBuilder;
	private NotificationManager mNotifyManager;

	private String globalChid;
	private String administrator;
	private String fullChildName;
	/**
	 * First line of the server's reply to the most recent successful POST; this is what
	 * `doInBackground` returns.
	 */
	private String line;

	/**
	 * Set by any caught exception and read only in `onPostExecute` to choose the error text.
	 */
	private boolean wasError;

	private LocalBroadcastManager broadcastManager;

	public UploadTaskGalleryPhoto(Context context, Intent intent) {
		this.context = context.getApplicationContext();
		globalChid = intent.getStringExtra("chid");
		administrator = intent.getStringExtra("admin");
		fullChildName = intent.getStringExtra("name");

		broadcastManager = LocalBroadcastManager.getInstance(context);

		imageUtils = new ImageUtils(context);

		mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mBuilder = new Notification.Builder(context);
		mBuilder.setContentTitle(context.getString(R.string.gallery_upload_select_notify_title))
				.setContentText(context.getString(R.string.application_spinner_uploading))
				.setSmallIcon(R.drawable.ic_baby);
		AppUtils.setNotifyChannel(context, mNotifyManager, mBuilder);
	}

	@Override
	protected void onPreExecute() {
		// Progress maximum is the photo count, so each `publishProgress(i)` call advances it by
		// one photo.
		mBuilder.setProgress(UploadPhotoGallery.bigImageBase64.size(), 0, false);
		mNotifyManager.notify(1, mBuilder.build());
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		try {
			mBuilder.setProgress(UploadPhotoGallery.bigImageBase64.size(), progress[0], true);
			// `progress[0]` is the index of the photo just sent; its small Base64 thumbnail is
			// decoded as the notification's large icon. A decoding failure is only recorded, so
			// the upload continues.
			Bitmap bitmap = imageUtils.convertToBitmapFromBase64(UploadPhotoGallery.smallImageBase64.get(progress[0]));
			mBuilder.setLargeIcon(bitmap);
			mNotifyManager.notify(1, mBuilder.build());
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

	@Override
	protected String doInBackground(String... arg0) {
		DefaultHttpClient httpclient = BasicCookie.getSSLClient();

		HttpPost httppost = new HttpPost(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=photo_uploader&task=ajax_html_upload" + TotalApp.getAuthToken());
		BasicCookie.setCookie(context,  httpclient);

		// Every POST in this run carries the same queue name and the total count, letting the
		// server group them as one batch.
		String queueName = System.currentTimeMillis() + "android";

		try {

			// Register every photo in the global upload list
			List<UUID> list = new ArrayList<>();
			for (int i = 0; i < UploadPhotoGallery.smallImageBase64.size(); i++) {
				// `timeTakeImage` is flat with three slots per photo: slot `i*3` holds the date
				// string, `i*3+1` the text sent as title, and `i*3+2` the text sent as
				// description.
				UploadItem item = new UploadItem(DateUtils.getCurrDate(), UploadPhotoGallery.timeTakeImage.get(i * 3 + 2), UploadPhotoGallery.timeTakeImage.get(i * 3), administrator, fullChildName, globalChid, UploadPhotoGallery.smallImageBase64.get(i), null);
				UUID uuid = UUID.randomUUID();
				item.setUuid(uuid);
				item.setDesc(UploadPhotoGallery.timeTakeImage.get(i * 3 + 1));
				// `list` keeps UUIDs in photo order so the progress callback can find photo `i`'s
				// entry by index.
				list.add(uuid);
				TotalApp.uploadPhotos.add(item);
			}

			for (int i = 0; i < UploadPhotoGallery.bigImageBase64.size(); i++) {
				final int position = i;
				LogApp.debug("uploadService", "# " + (i + 1) + "/" + UploadPhotoGallery.smallImageBase64.size());
				try {
					String hour = UploadPhotoGallery.timeTakeImage.get(i * 3).substring(0, 2);
					String min = UploadPhotoGallery.timeTakeImage.get(i * 3).substring(3, 5);
					// Reorders the slot-0 string by position: characters 0–1, 3–4 and 6 onward.
					// For example, "aa.bb.cccc" becomes "cccc:bb:aa 12:00:10".
					String date = UploadPhotoGallery.timeTakeImage.get(i * 3).substring(6) + ":" + min + ":" + hour + " 12:00:10";
					OtherUtils.showLog("uploadService", "SMALL BASE64  " + UploadPhotoGallery.smallImageBase64.get(i));
					List<NameValuePair> nameValuePairs = new ArrayList<>();
					nameValuePairs.add(new BasicNameValuePair("type", "general"));
					nameValuePairs.add(new BasicNameValuePair("date[0]", date));
					nameValuePairs.add(new BasicNameValuePair("thumb[0]", UploadPhotoGallery.smallImageBase64.get(i)));
					nameValuePairs.add(new BasicNameValuePair("resized[0]", UploadPhotoGallery.bigImageBase64.get(i)));
					nameValuePairs.add(new BasicNameValuePair("chid", globalChid));
					nameValuePairs.add(new BasicNameValuePair("exifDateTime[0]", date));
					nameValuePairs.add(new BasicNameValuePair("queueName", queueName));
					nameValuePairs.add(new BasicNameValuePair("queueCount", String.valueOf(UploadPhotoGallery.bigImageBase64.size())));
					nameValuePairs.add(new BasicNameValuePair("title[0]", UploadPhotoGallery.timeTakeImage.get(i * 3 + 1)));
					nameValuePairs.add(new BasicNameValuePair("description[0]", UploadPhotoGallery.timeTakeImage.get(i * 3 + 2)));
					nameValuePairs.add(new BasicNameValuePair("cookie", BasicCookie.getJson(context)));
					nameValuePairs.add(new BasicNameValuePair("user_id", TotalApp.AID));

					if(UploadPhotoGallery.duplicateModels.get(i) != null) {
						List<DuplicateModel> model = UploadPhotoGallery.duplicateModels.get(i);
						for (int j = 0; j < UploadPhotoGallery.duplicateModels.get(i).size(); j++) {
							// Duplicate targets are numbered from 1 in the `eyo` keys but from 0
							// in `progressItemsPaths`.
							nameValuePairs.add(new BasicNameValuePair("eyo[" + (j + 1) + "][type]", model.get(j).getType()));
							nameValuePairs.add(new BasicNameValuePair("eyo[" + (j + 1) + "][tab]", model.get(j).getTab()));
							nameValuePairs.add(new BasicNameValuePair("eyo[" + (j + 1) + "][item]", model.get(j).getItem()));
							nameValuePairs.add(new BasicNameValuePair("progressItemsPaths[" + j + "]", model.get(j).getItem()));
						}
					}

					ProgressHttpEntityWrapper.ProgressCallback progressCallback = progress -> {
						LogApp.debug("uploadService", "progress " + progress + " #" + (position + 1));

						Intent notifyIntent = new Intent("video_change");
						notifyIntent.putExtra("progress", (int) progress);

						// Finds the upload entry of this photo and tags the broadcast with its
						// UUID; it is removed from the global list only at 100 percent.
						outer:
						for (int k = 0; k < TotalApp.uploadPhotos.size(); k++) {
							if (TextUtils.equals(TotalApp.uploadPhotos.get(k).getUuid().toString(), list.get(position).toString())) {
								notifyIntent.putExtra("uuid", TotalApp.uploadPhotos.get(k).getUuid().toString());
								notifyIntent.putExtra("photo", true);
								if (progress == 100)
									TotalApp.uploadPhotos.remove(k);
								break outer;
							}
						}

						broadcastManager.sendBroadcast(notifyIntent);
					};

					UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairs);
					// The one `HttpPost` is reused for every photo; only its entity is replaced,
					// wrapped so that bytes written report progress to the callback.
					httppost.setEntity(new ProgressHttpEntityWrapper(urlEncodedFormEntity, progressCallback));

					// Execute HTTP Post Request
					HttpResponse response = httpclient.execute(httppost);
					BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
					line = rd.readLine();
					OtherUtils.showLog("uploadService", "line " + line);
					// Published only after a reply was read, so the notification counts completed
					// photos.
					publishProgress(i);
				} catch (Exception e) {
					// Clearing the lists makes the loop condition `i < bigImageBase64.size()`
					// fail, so one failed photo stops all later ones.
					UploadPhotoGallery.bigImageBase64.clear();
					UploadPhotoGallery.smallImageBase64.clear();
					LogApp.debug("uploadService", "e " + e.getMessage());
					FirebaseCrashlytics.getInstance().recordException(e);
					wasError = true;
				}
			}
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().recordException(e);
			wasError = true;
		}
		return line;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		// `setProgress(0, 0, false)` removes the progress bar; only the message differs between
		// success and error.
		if (!wasError)
			mBuilder.setContentTitle(context.getString(R.string.gallery_upload_select_notify_title))
					.setContentText(context.getString(R.string.photo_uploading_complete)).setProgress(0, 0, false);
		else
			mBuilder.setContentTitle(context.getString(R.string.gallery_upload_select_notify_title))
					.setContentText(context.getString(R.string.photo_uploading_error)).setProgress(0, 0, false);

		mNotifyManager.notify(1, mBuilder.build());
		UploadPhotoGallery.bigImageBase64.clear();
		UploadPhotoGallery.smallImageBase64.clear();
		// Runs even after an error, so the staging lists are always emptied and a new upload may
		// start.
		UploadPhotoGallery.startUpload = false;
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("babys_uploaded_image").putExtra("chid", globalChid));
	}
}
