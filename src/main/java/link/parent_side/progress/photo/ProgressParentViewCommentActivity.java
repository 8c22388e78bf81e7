/*
 * Shows one progress photo of a child with its comment thread and lets the parent post a new
 * comment. onCreate reads the child and photo from the intent. init fills the photo, date and age
 * views and wires the add button, and showComments then fetches the thread. tryResponse parses and
 * sorts the reply, and initComment inflates one row per comment into the layoutComments container.
 * After sendComment succeeds, showComments(true) fetches the thread again and appends only its
 * last comment, so rows already shown stay in place.
 */
package link.parent_side.progress.photo;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import link.admin_side.diaries.diaryeditor.photo.comments.Comment;
import link.admin_side.diaries.diaryeditor.photo.comments.Comments;
import link.admin_side.diaries.diaryeditor.photo.comments.ComparatorComments;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.managers.photomanager.overviewphoto.DialogPhoto;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.AgeInMonth;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.PicassoTrustAll;
import link.parent_side.progress.model.ProgressChildItem;
import link.parent_side.progress.model.ProgressParentPhotoList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgressParentViewCommentActivity extends ActivityNavigateMoxy {

	/**
	 * Child read from the "prCh" extra; init slices its birth string as "dd.MM.yyyy", and its chid
	 * is sent with each new comment.
	 */
	private ProgressChildItem.ProgressChildItemInner progressChild;
	/**
	 * Photo read from the "photo" extra; its id keys both the comment fetch and the comment post.
	 */
	private ProgressParentPhotoList.ProgressPhotoItem photoItem;

	private EditText editText;
	private LinearLayout linearLayout;
	private String eyo;
	/**
	 * Holds the thread most recently parsed by tryResponse; each fetch replaces it with the full
	 * server list.
	 */
	private Comments comments;

	private DialogPhoto dialogPhoto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The base class may already have finished the activity during super.onCreate; returning
		// here skips layout and network work for a closing screen.
		if (isFinishing()) {
			return;
		}
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.galleries_editor_photo_comments);
		setTextToActionBar(getString(R.string.progress_view_comment_title));

		// A failure while reading extras, parsing dates or building views lands in the catch
		// below, which shows the exception message as an alert and leaves the screen partly
		// filled.
		try {
			progressChild = (ProgressChildItem.ProgressChildItemInner) getIntent().getSerializableExtra("prCh");
			photoItem = (ProgressParentPhotoList.ProgressPhotoItem) getIntent().getSerializableExtra("photo");
			eyo = getIntent().getStringExtra("eyo");
			init();
			showComments(false);
		} catch (Exception e) {
			Crouton.makeText(ProgressParentViewCommentActivity.this, "" + e.getMessage(), Style.ALERT).show();
		}
	}

	private void init() {
		dialogPhoto =new DialogPhoto();
		linearLayout = (LinearLayout) findViewById(R.id.layoutComments);
		editText = (EditText) findViewById(R.id.childEdit);
		editText.requestFocus();

		findViewById(R.id.frameDots).setVisibility(View.GONE);
		// photo date is either "dd.MM.yyyy" or "yyyy-MM-dd..."
		String day,month,year;
		// For example, "07.03.2015" gives day 07, month 03 and year 2015, and "2015-03-07 10:00"
		// gives the same values. In the dotted form the year is everything from index 6, so any
		// trailing text reaches parseInt and throws into onCreate's handler.
		if(photoItem.datetime.contains(".")) {
			day = photoItem.datetime.substring(0, 2);
			month = photoItem.datetime.substring(3, 5);
			year = photoItem.datetime.substring(6);
		}else{
			day = photoItem.datetime.substring(8, 10);
			month = photoItem.datetime.substring(5, 7);
			year = photoItem.datetime.substring(0, 4);
		}
		int photoAge= AgeInMonth.getAge(Integer.parseInt(year),Integer.parseInt(month),Integer.parseInt(day));
		ImageView image = (ImageView) findViewById(R.id.photoItem);
		// A one-element list, so the dialog opened by a tap shows only this photo.
		final List<String> photoItems = new ArrayList<String>();
		LogApp.debug("PhotoImage", TotalApp.getBaseUrl() + photoItem.path.resized  + photoItem.image);
		photoItems.add(TotalApp.getBaseUrl() + photoItem.path.resized + photoItem.image);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogPhoto.showDialogOnePhoto(ProgressParentViewCommentActivity.this, photoItems);
			}
		});

		PicassoTrustAll.loadImageWithoutResize("" + photoItem.path.resized + photoItem.image, image);
		// Birth is always sliced as "dd.MM.yyyy": characters 0–1 are the day, 3–4 the month and
		// 6–9 the year. Only the photo date accepts two formats.
		String birthDay = progressChild.birth.substring(0,2);
		String birthMonth = progressChild.birth.substring(3,5);

		int age= AgeInMonth.getAge(Integer.parseInt(progressChild.birth.substring(6,10)),Integer.parseInt(birthMonth),Integer.parseInt(birthDay));
		TextView childName = (TextView) findViewById(R.id.childText1);
		TextView childName2 = (TextView) findViewById(R.id.childText2);
		childName.setText(getString(R.string.gellVidChildName, progressChild.getFirst_name()));
		childName2.setText(getString(R.string.gellVidChildNam2, progressChild.getFirst_name()));
		TextView childNamePhoto=(TextView) findViewById(R.id.childText1_1);
		TextView ageFull =(TextView)findViewById(R.id.childText2_1);
		ageFull.setText(age+ getString(R.string.progress_months));

		TextView ageMonth=(TextView) findViewById(R.id.childText4_1);

		TextView ageText= (TextView)findViewById(R.id.childText3_2_2);
		TextView textDescription=(TextView) findViewById(R.id.childText5_1);

		// Evaluation runs left to right, so the subtraction happens before the concatenation. For
		// example, results of 30 and 12 display "18" followed by the months suffix.
		childNamePhoto.setText(age-photoAge + getString(R.string.progress_months));
		// Title and description keep their layout defaults when the photo has none.
		if(!TextUtils.isEmpty(photoItem.title) ){
			ageMonth.setText(photoItem.title);
		}
		ageText.setText(day + "." + month + "." + year);
		if(!TextUtils.isEmpty(photoItem.imgdesc) ){
		textDescription.setText(photoItem.imgdesc);}

		final View btnAddComment = findViewById(R.id.button);
		btnAddComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling first makes repeated taps on an empty field replace the alert instead
				// of queuing several.
				if (TextUtils.isEmpty(editText.getText())) {
					Crouton.cancelAllCroutons();
					Crouton.makeText(ProgressParentViewCommentActivity.this, getString(R.string.progress_comm_empty), Style.ALERT).show();
				} else {
					sendComment(btnAddComment);
				}
			}
		});
	}

	/**
	 * With single false the whole thread is rendered; with single true only the newest comment is
	 * appended, which is used after a post.
	 */
	private void showComments(final boolean single) {
		AsyncHttpClient mHttpClient = NetworkUtils.getAsyncHttp(ProgressParentViewCommentActivity.this);
		RequestParams requestParams = new RequestParams();
		requestParams.put("iid", photoItem.id);
		// Parameters are sent as a JSON body rather than as form fields.
		requestParams.setContentEncoding("application/json");
		requestParams.setUseJsonStreamer(true);
		LogApp.debug("comm", TotalApp.getBaseUrl() +
				"/index.php?option=com_sted_parent_mobile&controller=gallery_comments&task=ajax_getProgressImageComments" +
				"&" + requestParams.toString());
		mHttpClient.post(TotalApp.getBaseUrl() +
				"/index.php?option=com_sted_parent_mobile&controller=gallery_comments&task=ajax_getProgressImageComments" + TotalApp.getAuthToken(), requestParams,
				new BaseResponseHandler<String>() {
					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonData, String complete) {
						super.onSuccess(statusCode, headers, rawJsonData, complete);
						disProgressDialog();
						// parseResponse reduces the reply to data.complete as a string. Only the
						// literal "true" leads to rendering; any other value leaves the list
						// unchanged with no message.
						if (complete.equals("true"))
							tryResponse(rawJsonData, single);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, String complete) {
						super.onFailure(statusCode, headers, throwable, errorResponse, complete);
						LogApp.debug("comm", " throwable " + throwable.getMessage() + " rawJsonData " + errorResponse);
						disProgressDialog();
					}

					@Override
					protected String parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
						LogApp.debug("comm", " Response " + rawJsonData);
						return new JSONObject(rawJsonData).getJSONObject("data").getString("complete");
					}
				});
	}

	/**
	 * Reads data.result from the reply whose flag was already checked and maps it into Comments
	 * with the inherited gson. It then sorts the list with ComparatorComments, so both the row
	 * order and the pick of the newest comment follow that comparator.
	 */
	void tryResponse(String response, boolean single) {
		JSONObject object = null;
		try {
			object = new JSONObject(response).getJSONObject("data").getJSONObject("result");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		comments = gson.fromJson(object.toString(), Comments.class);
		Collections.sort(comments.getComments(), new ComparatorComments());
		if (!single) {
			for (Comment c : comments.getComments()) {
				initComment(c);
			}
		} else {
			// only append the newest comment
			if (comments.getComments().size() > 0) {
				initComment(comments.getComments().get(comments.getComments().size() - 1));
			}
		}
	}

	private void initComment(Comment comment) {
		final View child = View.inflate(ProgressParentViewCommentActivity.this, R.layout.layout_comments_item, null);
		child.setTag(comment.getId());
		ImageView imageView = (ImageView) child.findViewById(R.id.image);
		imageView.setVisibility(View.VISIBLE);
		PicassoTrustAll.loadImage(comment.getAuthor_image(), imageView);
		TextView nameTitleText = (TextView) child.findViewById(R.id.textViewName);
		// Author and content go through Html.fromHtml, so markup and entities from the server
		// render as styled text instead of raw tags.
		nameTitleText.setText(Html.fromHtml(comment.getAuthor()));
		TextView dateText = (TextView) child.findViewById(R.id.textViewDate);
		dateText.setText(DateUtils.getRightDate(comment.getDatetime()));
		TextView nameTxtText = (TextView) child.findViewById(R.id.textViewMsg);
		nameTxtText.setText(Html.fromHtml(comment.getContent()));
		// Rows are appended in call order, so the container shows comments in comparator order,
		// with each later single-mode addition at the bottom.
		linearLayout.addView(child);
		LogApp.debug("comm", " Response " + comment.getAuthor());
	}

	private void sendComment(final View btnAddComment) {
		AsyncHttpClient mHttpClient = NetworkUtils.getAsyncHttp(ProgressParentViewCommentActivity.this);
		RequestParams requestParams = new RequestParams();
		requestParams.put("commenttext", editText.getText().toString());
		// The photo id is sent under both "id" and "record_id", alongside the child's chid.
		requestParams.put("id", photoItem.id);
		requestParams.put("record_id", photoItem.id);
		requestParams.put("chid", progressChild.chid);
		mHttpClient.post(TotalApp.getBaseUrl() +
				"/index.php?option=com_sted_mobile&controller=gallery_ajax&task=ajax_add_comment&type=newprogress" + TotalApp.getAuthToken(), requestParams,
				new BaseResponseHandler<Boolean>() {
					@Override
					public void onStart() {
						// The button stays disabled while the request runs, which blocks a second
						// post of the same text; onSuccess and onFailure both enable it again.
						btnAddComment.setEnabled(false);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean complete) {
						super.onSuccess(statusCode, headers, rawJsonData, complete);
						btnAddComment.setEnabled(true);
						// On success the thread is fetched again in single mode and then the input
						// is cleared. When complete is false the button is enabled again but the
						// text stays for another try.
						if (complete) {
							Crouton.cancelAllCroutons();
							Crouton.makeText(ProgressParentViewCommentActivity.this, getString(R.string.gall_comm_added), Style.CONFIRM).show();
							showComments(true);
							editText.setText("");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Boolean complete) {
						super.onFailure(statusCode, headers, throwable, errorResponse, complete);
						btnAddComment.setEnabled(true);
						LogApp.debug("comm", " FAIL " + errorResponse + " THROW " + throwable);
					}

					@Override
					protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
						LogApp.debug("comm", " Send " + rawJsonData);
						// Unlike the fetch reply, this one carries its flag at top-level
						// result.complete, as a boolean.
						return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
					}
				});
	}
}
