/*
 * Shows one progress video of a child with its details and comment thread, and lets the user add
 * or delete comments, edit the video's details or delete the video. onCreate reads the VideoItem
 * and ProgressChild from the intent extras and registers a local broadcast receiver. init then
 * fills the player and detail views, and showComments loads the thread from the server. Each
 * comment becomes an inflated row in linearLayout tagged with its comment id, and later deletions
 * find the row by that tag. Every request uses the same pattern: a BaseResponseHandler whose
 * parseResponse reduces the JSON body to result.complete, which onSuccess receives as its Boolean.
 */
package link.admin_side.progress.progress.manage.video;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.Collections;

import link.admin_side.galleries.DialogMediaAdapter;
import link.admin_side.galleries.videogallery.overview.VideoItem;
import link.admin_side.galleries.videogallery.view.GalleryVideoEditActivity;
import link.admin_side.galleries.videogallery.view.GalleryVideoViewActivity;
import link.admin_side.galleries.videogallery.view.comment.AddingComments;
import link.admin_side.progress.progress.data.ProgressOverviewModel;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.managers.videomanager.VideoPlayerInitialization;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.AgeInMonth;
import link.general.utils.CroutonUtils;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.PicassoTrustAll;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Extends ActivityNavigateMoxy, which provides setTextToActionBar, showProgressDialog,
 * disProgressDialog and the gson instance used below.
 */
public class ProgressVideoCommentActivity extends ActivityNavigateMoxy {

	/**
	 * Root view inflated in onCreate; it is also handed to VideoPlayerInitialization so the player
	 * works inside this layout.
	 */
	private View viewGlobal;
	/**
	 * The video shown here, read from the "photo" extra; its id, paths, dates and texts drive
	 * every request and label on this screen.
	 */
	private VideoItem videoItem;

	private LinearLayout linearLayout;

	private Button buttonComments;
	private EditText editText;
	private VideoPlayerInitialization videoPlayerInitialization;
	private TextView textDate, textDesc, textTitle;

	/**
	 * Upload month as a two-character string, split out of dateuploaded; it is read only inside
	 * init.
	 */
	private String monthAge2;
	/**
	 * Child the video belongs to, from the "prCh" extra; it supplies the birth date and names for
	 * the labels and for the extras passed to the edit screen.
	 */
	private ProgressOverviewModel.ProgressChild progressChild;

	private boolean hidden;


	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returns early when the activity is already finishing after super.onCreate, so no layout,
		// receiver or request is set up.
		if (isFinishing()) {
			return;
		}

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		viewGlobal = View.inflate(this, R.layout.galleries_video_editor_comments, null);
		setContentView(viewGlobal);
		setTextToActionBar(getString(R.string.progress_view_comment_title));
		// Any exception while reading extras, building views or starting the load is shown as an
		// alert Crouton instead of closing the screen; the "" prefix turns a null message into the
		// text "null".
		try {
			videoItem = (VideoItem) getIntent().getSerializableExtra("photo");

			progressChild = (ProgressOverviewModel.ProgressChild) getIntent().getSerializableExtra("prCh");

			// Listens for "babys_video_gallery" broadcasts carrying date, title, desc and idImage
			// extras; this registration is paired with the unregister in onDestroy.
			LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("babys_video_gallery"));
			init();

			showComments();
		} catch (Exception e) {
			Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
		}
	}

	@Override protected void onDestroy() {
		// Unregisters before super.onDestroy, so no further broadcast reaches the views of this
		// destroyed activity.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void init() {
		linearLayout = (LinearLayout) findViewById(R.id.layoutComments);
		editText = (EditText) findViewById(R.id.childEdit);
		editText.requestFocus();

		// Cuts everything from the last dot of videoName, so "clip.mov" gives "clip"; the video
		// URL below is then rebuilt with ".mp4" appended.
		String titleName = videoItem.videoName.substring(0, videoItem.videoName.lastIndexOf("."));

		// Preview image URL: the resized-image base path followed by the screenshot file name.
		String imageFin = videoItem.path.resized + videoItem.screenshot;

		// The dots button opens the bottom action menu and passes it the same video URL the player
		// uses.
		findViewById(R.id.frameDots).setOnClickListener(v -> showDialogBottom(videoItem.id, videoItem.path.video + titleName + ".mp4?ctxfcghjdthm", videoItem));

		videoPlayerInitialization = new VideoPlayerInitialization(this, viewGlobal, videoItem.path.video + titleName + ".mp4?ctxfcghjdthm");
		videoPlayerInitialization.initVideoView(imageFin);

		//region Добавляем данные
		String dateBirth = progressChild.getBirth();

		// The birth date is read by fixed positions in a DD.MM.YYYY string: "05.03.2019" yields
		// day "05", month "03" and year "2019".
		String dateBirthDay = dateBirth.substring(0, 2);
		String dateBirthMonth = dateBirth.substring(3, 5);
		String dateBirthYear = dateBirth.substring(6);

		// getAge gets year, month and day as ints; its result is shown further down as the child's
		// age in months.
		int monthAge = AgeInMonth.getAge(Integer.parseInt(dateBirthYear), Integer.parseInt(dateBirthMonth), Integer.parseInt(dateBirthDay));

		String dateUpload = videoItem.dateuploaded;
		String dateUploadYear, dateUploadDay;

		// The upload date arrives in one of two layouts, told apart by a dot. "14.06.2021" is read
		// as day, month, year at positions 0, 3 and 6. "2021-06-14" is read as year, month, day at
		// positions 0, 5 and 8. Only the first ten characters are used, so a trailing time is
		// ignored.
		if (dateUpload.contains(".")) {
			dateUploadDay = videoItem.dateuploaded.substring(0, 2);
			monthAge2 = videoItem.dateuploaded.substring(3, 5);
			dateUploadYear = videoItem.dateuploaded.substring(6, 10);
		} else {
			dateUploadDay = videoItem.dateuploaded.substring(8, 10);
			monthAge2 = videoItem.dateuploaded.substring(5, 7);
			dateUploadYear = videoItem.dateuploaded.substring(0, 4);
		}
		// The label below shows monthAge minus monthAge3. With 30 for the birth date and 12 for
		// the upload date, it reads 18 followed by the months suffix.
		int monthAge3 = AgeInMonth.getAge(Integer.parseInt(dateUploadYear), Integer.parseInt(monthAge2), Integer.parseInt(dateUploadDay));

		//Добавляем данные
		((TextView) findViewById(R.id.childText1_1)).setText((monthAge - monthAge3) + getString(R.string.progress_months));

		TextView childText1 = (TextView) findViewById(R.id.childText1);
		TextView childText2 = (TextView) findViewById(R.id.childText2);

		// Both child labels are format strings filled with the child's first name.
		String info1 = getString(R.string.gellVidChildName, progressChild.getFirstName());
		String info2 = getString(R.string.gellVidChildNam2, progressChild.getFirstName());

		childText1.setText(info1);
		childText2.setText(info2);

		((TextView) findViewById(R.id.childText2_1)).setText(monthAge + getString(R.string.progress_months));

		((TextView) findViewById(R.id.childText4_1)).setText(videoItem.duration);
		textDate = (TextView) findViewById(R.id.childText3_2_2);
		// DateUtils.getRightDate normalises the raw upload date, and DateFormat formats it for
		// display. textDate is kept as a field so the receiver can replace it later.
		textDate.setText(new DateFormat(DateUtils.getRightDate(videoItem.dateuploaded)).getCurrentDateFormat());

		textDesc = (TextView) findViewById(R.id.childText5_1);
		// Description and title are set only when non-empty, so for a null or empty value the
		// layout's own text stays.
		if (!TextUtils.isEmpty(videoItem.videodesc)) {
			textDesc.setText(videoItem.videodesc);
		}

		textTitle = (TextView) findViewById(R.id.childText6_1);
		if (!TextUtils.isEmpty(videoItem.title)) {
			textTitle.setText(videoItem.title);
		}
		//endregion

		buttonComments = (Button) findViewById(R.id.button);
		// Only the exact empty string counts as missing; in that case a warning dialog appears and
		// nothing is sent. Otherwise the button stays disabled until the post finishes, so
		// repeated taps cannot send the comment again while it is in flight.
		buttonComments.setOnClickListener(v -> {
			if (editText.getText().toString().equals("")) {
				showDialogNotAll();
			} else {
				buttonComments.setEnabled(false);
				sendComment();
			}
		});
	}

	/**
	 * Plain error dialog that closes on OK, on back or on an outside tap.
	 */
	private void showDialogNotAll() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true)
				.setPositiveButton(getString(R.string.progress_ok), (dialog, which) -> dialog.dismiss());
		AlertDialog alert = builder.create();
		alert.setTitle(getString(R.string.error));
		alert.setMessage(getString(R.string.warning_not_all_fields_short));
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}

	/**
	 * Builds one comment row and appends it to the bottom of linearLayout. The row's tag is the
	 * comment id, which removeComments matches later to find the row. A long press on the row asks
	 * whether to delete that comment. Author and text go through Html.fromHtml, so markup in them
	 * is rendered as formatted text.
	 */
	private void initComment(VideoItem.CommentVideoItem comment) {
		View view = View.inflate(this, R.layout.layout_comments_item, null);
		view.setTag(comment.id);
		ImageView imageView = (ImageView) view.findViewById(R.id.image);
		imageView.setVisibility(View.VISIBLE);
		PicassoTrustAll.loadImage(comment.getAuthor_image(), imageView);
		view.setOnLongClickListener(v -> {
			showDialogRemove(comment.id, comment.video_id);
			return true;
		});
		((TextView) view.findViewById(R.id.textViewName)).setText(Html.fromHtml(comment.getAuthor()));
		((TextView) view.findViewById(R.id.textViewDate)).setText(new DateFormat(DateUtils.getRightDate(comment.posteddate)).getCurrentDateFormat());
		((TextView) view.findViewById(R.id.textViewMsg)).setText(Html.fromHtml(comment.commenttext));
		linearLayout.addView(view);
	}

	/**
	 * Posts the edit text as commenttext together with the video id; the id is left out when
	 * videoItem is null. The auth token is appended to the URL rather than sent as a parameter.
	 */
	private void sendComment() {
		AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(this);
		RequestParams requestParams = new RequestParams();
		requestParams.add("commenttext", editText.getText().toString());
		if (videoItem != null) {
			requestParams.add("id", videoItem.id);
		}
		LogApp.debug("comm", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_add_comment&gallery_type=newprogress" + TotalApp.getAuthToken() + "&" + requestParams);
		asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_add_comment&gallery_type=newprogress" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {
			@Override public void onStart() {
				super.onStart();
				showProgressDialog();
			}

			// When complete is true, the body is parsed again as AddingComments and its first
			// comment is appended as a new row. The shared comments field is overwritten with this
			// result. The input is cleared only on success, but the button is re-enabled and the
			// progress dialog closed in every case.
			@Override public void onSuccess(int statusCode, Header[] headers, String response, Boolean aBoolean) {
				super.onSuccess(statusCode, headers, response, aBoolean);
				if (aBoolean) {
                    Crouton.makeText(ProgressVideoCommentActivity.this, getString(R.string.gall_comm_added), Style.CONFIRM).show();
                    Gson gsonBuilder = new GsonBuilder().create();
                    comments = gsonBuilder.fromJson(response, AddingComments.class);
                    initComment(comments.comments.get(0));
                    editText.setText("");
                }
                buttonComments.setEnabled(true);
                disProgressDialog();
			}

			// A failure keeps the typed text, re-enables the button and closes the progress
			// dialog; no message is shown to the user.
			@Override public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, Boolean aBoolean) {
				super.onFailure(statusCode, headers, throwable, responseString, aBoolean);
				LogApp.debug("comm", " FAIL " + responseString + " THROW " + throwable);
                buttonComments.setEnabled(true);
                disProgressDialog();
			}

			// Reads result.complete from the body; a missing result object or complete key makes
			// these JSON calls throw.
			@Override protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				LogApp.debug("comm", " Send " + rawJsonData);
				JSONObject json = new JSONObject(rawJsonData);
				JSONObject result = json.getJSONObject("result");
				return result.getBoolean("complete");
			}
		});
	}

	/**
	 * Holds the last parsed comment list, either from the initial load or from the most recently
	 * posted comment.
	 */
	private AddingComments comments;

	/**
	 * Loads the whole thread with a GET request carrying the video id. The list is reversed before
	 * the rows are built, so a server list [c3, c2, c1] appears top to bottom as c1, c2, c3. Newly
	 * posted comments are then appended below them.
	 */
	private void showComments() {
		AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(this);
		RequestParams requestParams = new RequestParams();
		if (videoItem != null) {
			requestParams.put("id", videoItem.id);
		}
		LogApp.debug("comm", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_load_comment&gallery_type=newprogress" + TotalApp.getAuthToken() + requestParams);
		asyncHttpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_load_comment&gallery_type=newprogress" + TotalApp.getAuthToken()
				, requestParams, new BaseResponseHandler<Boolean>() {
					@Override public void onStart() {
						super.onStart();
						showProgressDialog();
					}

					@Override public void onSuccess(int statusCode, Header[] headers, String response, Boolean aBoolean) {
						super.onSuccess(statusCode, headers, response, aBoolean);
						disProgressDialog();
						if (aBoolean) {
							try {
								// Any exception while parsing or building rows is printed and ends
								// the loop; rows already added stay on screen.
								comments = ProgressVideoCommentActivity.this.gson.fromJson(response, AddingComments.class);
								Collections.reverse(comments.comments);
								for (VideoItem.CommentVideoItem comment : comments.comments) {
									initComment(comment);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					@Override public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, Boolean aBoolean) {
						super.onFailure(statusCode, headers, throwable, responseString, aBoolean);
						disProgressDialog();
					}

					@Override protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
						LogApp.debug("comm", " Response " + rawJsonData);
						JSONObject json = new JSONObject(rawJsonData);
						JSONObject result = json.getJSONObject("result");
						return result.getBoolean("complete");
					}
				});
	}

	/**
	 * Starts from TotalApp's auth request params and adds the comment id, the video id and the
	 * gallery type. The request URL itself has no gallery_type, so the type is carried only as a
	 * parameter.
	 */
	private void removeComments(String commentId, String videoId) {
		AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(this);
		RequestParams requestParams = TotalApp.getAuthRequestParams();
		requestParams.add("comment_id", commentId);
		requestParams.add("id_video", videoId);
		requestParams.add("gallery_type", "newprogress");
		LogApp.debug("comm", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_delete_comment&gallery_type=newprogress" + TotalApp.getAuthToken() + requestParams);
		asyncHttpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_delete_comment" + TotalApp.getAuthToken()
				, requestParams, new BaseResponseHandler<Boolean>() {
					@Override public void onStart() {
						super.onStart();
						showProgressDialog();
					}

					@Override public void onSuccess(int statusCode, Header[] headers, String response, Boolean aBoolean) {
						super.onSuccess(statusCode, headers, response, aBoolean);
						disProgressDialog();
						if (aBoolean) {
							// On success, each row whose tag equals commentId is removed. equals
							// matches here because initComment sets every tag to the comment's id.
							for (int i = 0; i < linearLayout.getChildCount(); i++) {
								if (linearLayout.getChildAt(i).getTag().equals(commentId)) {
									linearLayout.removeViewAt(i);
								}
							}
						}
					}

					@Override public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, Boolean aBoolean) {
						super.onFailure(statusCode, headers, throwable, responseString, aBoolean);
						disProgressDialog();

					}

					@Override protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
						LogApp.debug("comm", " Response " + rawJsonData);
						JSONObject json = new JSONObject(rawJsonData);
						JSONObject result = json.getJSONObject("result");
						return result.getBoolean("complete");
					}
				});
	}

	/**
	 * Confirmation before deleting a comment; the delete button runs removeComments, while cancel,
	 * back or an outside tap does nothing.
	 */
	public void showDialogRemove(String id, String videoId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true)
				.setPositiveButton(getString(R.string.progress_delete), (dialog, which) -> {
					removeComments(id, videoId);
					dialog.dismiss();
				})
				.setNegativeButton(getString(R.string.progress_cancel), (dialog, which) -> dialog.dismiss());
		AlertDialog alert = builder.create();
		alert.setTitle(getString(R.string.warning));
		alert.setMessage(getString(R.string.delete_info));
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}

	/**
	 * Bottom-aligned menu built from itemsVideo through DialogMediaAdapter. The click handler
	 * treats position 0 as edit, 1 as delete video and 2 as close.
	 */
	public void showDialogBottom(String id, String path, VideoItem videoItem) {
		Dialog dialog = new Dialog(this, R.style.AppCompatDiaryDialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		// Uses the dialog style as the window animation, and the gravity set before show places
		// the window at the bottom.
		dialog.getWindow().getAttributes().windowAnimations = R.style.AppCompatDiaryDialog;
		View view = View.inflate(this, R.layout.popup_list, null);
		ListView listView = (ListView) view.findViewById(R.id.listView);
		view.findViewById(R.id.textPopup).setVisibility(View.GONE);
		view.findViewById(R.id.viewLine).setVisibility(View.GONE);
		// Position 0 opens GalleryVideoEditActivity with the video id, the path and the child's
		// details as extras.
		listView.setOnItemClickListener((parent, view1, pos, id1) -> {
			if (pos == 0) {
				Intent intent = new Intent(this, GalleryVideoEditActivity.class);
				intent.putExtra("task", "newprogress").putExtra("chid", String.valueOf(progressChild.getId()))
						.putExtra("idUpdate", id)
						.putExtra("age", DateUtils.getStringAge(progressChild.getBirth()))
						.putExtra("birth", progressChild.getBirth())
						.putExtra("rTitle", progressChild.getRoomTitle())
						.putExtra("fName", progressChild.getFirstName())
						.putExtra("image", progressChild.photograph)
						.putExtra("path", path).putExtra("child", progressChild);

				String day, month, year;
				// videoItem.date is normalised to DD.MM.YYYY from either layout, so "2021-06-14"
				// becomes "14.06.2021". For the dotted form, substring(6) keeps everything after
				// the month.
				if (videoItem.date.contains(".")) {
					day = videoItem.date.substring(0, 2);
					month = videoItem.date.substring(3, 5);
					year = videoItem.date.substring(6);

				} else {
					day = videoItem.date.substring(8, 10);
					month = videoItem.date.substring(5, 7);
					year = videoItem.date.substring(0, 4);
				}
				intent.putExtra("date", day + "." + month + "." + year).putExtra("title", videoItem.title)
						.putExtra("desc", videoItem.videodesc);
				startActivity(intent);
				dialog.dismiss();
			} else if (pos == 1) {
				dialog.dismiss();
				showDialogRemoveVideo(id);
			} else if (pos == 2) {
				dialog.dismiss();
			}
		});
		DialogMediaAdapter dialogMediaAdapter = new DialogMediaAdapter(this, itemsVideo);
		listView.setAdapter(dialogMediaAdapter);
		dialog.setContentView(view);
		dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
		dialog.show();
	}

	/**
	 * Unlike comment deletion, this confirmation cannot be closed by back or by an outside tap;
	 * only its two buttons close it.
	 */
	private void showDialogRemoveVideo(String id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false).setPositiveButton(getString(R.string.progress_delete), (dialog, which) -> {
			removeVideo(id);
			dialog.dismiss();
		})
				.setNegativeButton(getString(R.string.progress_cancel), (dialog, which) -> dialog.dismiss());
		AlertDialog alert = builder.create();
		alert.setTitle(getString(R.string.warning));
		alert.setMessage(getString(R.string.delete_info));
		alert.setCanceledOnTouchOutside(false);
		alert.show();
	}

	/**
	 * Posts the video id and gallery type; both are omitted when id is null. No progress dialog is
	 * shown, and a failure leaves the screen unchanged.
	 */
	private void removeVideo(String id) {
		AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(this);
		RequestParams requestParams = new RequestParams();
		if (id != null) {
			requestParams.put("gallery_type", "newprogress");
			requestParams.put("id", id);
		}
		LogApp.debug("GalleryRem", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_delete_video" + TotalApp.getAuthToken() + "&" + requestParams);
		asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_delete_video" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {
			@Override public void onSuccess(int statusCode, Header[] headers, String response, Boolean aBoolean) {
				super.onSuccess(statusCode, headers, response, aBoolean);
				// On success, the matching video is removed from ProgressViewVideo.videoList and a
				// "baby_video_change" broadcast is sent. The screen then finishes with RESULT_OK,
				// and the return stops at the first match. If no entry matches, the screen stays
				// open.
				if (aBoolean) {
					for (int i = 0; i < ProgressViewVideo.videoList.videos.size(); i++) {
						if (ProgressViewVideo.videoList.videos.get(i).id.equals(id)) {
							ProgressViewVideo.videoList.videos.remove(i);
							LocalBroadcastManager.getInstance(ProgressVideoCommentActivity.this).sendBroadcast(new Intent("baby_video_change"));
							setResult(RESULT_OK);
							finish();
							return;
						}
					}
				}
			}

			@Override public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, Boolean aBoolean) {
				super.onFailure(statusCode, headers, throwable, responseString, aBoolean);

			}

			@Override protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				LogApp.debug("GalleryRem", "Data " + rawJsonData);

				JSONObject json = new JSONObject(rawJsonData);
				JSONObject result = json.getJSONObject("result");
				return result.getBoolean("complete");
			}
		});
	}

	/**
	 * Replaces the shown title, date and description with the broadcast extras as they are,
	 * without the date formatting used in init. A missing extra gives null, and setText(null)
	 * shows empty text.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override public void onReceive(Context context, Intent intent) {
            String date = intent.getStringExtra("date");
            String title = intent.getStringExtra("title");
            String desc = intent.getStringExtra("desc");
            String id = intent.getStringExtra("idImage");

            textTitle.setText(title);
            textDate.setText(date);
            textDesc.setText(desc);

            // Also updates the item with the matching id in GalleryVideoViewActivity's static
            // list, stopping at the first match; nothing happens when that list is null.
            if (GalleryVideoViewActivity.videoItemList != null) {
                for (int i = 0; i < GalleryVideoViewActivity.videoItemList.size(); i++) {
                    if (GalleryVideoViewActivity.videoItemList.get(i).id.equals(id)) {
                        GalleryVideoViewActivity.videoItemList.get(i).date = date;
                        GalleryVideoViewActivity.videoItemList.get(i).title = title;
                        GalleryVideoViewActivity.videoItemList.get(i).videodesc = desc;
                        break;
                    }
                }
            }

            // A confirmation Crouton is shown for every broadcast received, even when no list item
            // matched.
            CroutonUtils.showConfirm(ProgressVideoCommentActivity.this);
        }
	};
}
