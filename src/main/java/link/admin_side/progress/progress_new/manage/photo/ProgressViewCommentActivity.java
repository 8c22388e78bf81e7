/*
 * Shows one progress photo of a child with its title, date, description and the child's age, lists
 * the photo's comments, and lets the user post or delete comments and edit or delete the photo.
 * onCreate reads the child and photo from the intent and registers a local receiver, then init
 * fills the views and showComments loads the comments from the server. Each server call targets a
 * fixed index.php task with the auth token appended, and parses result.complete (result.success
 * for photo deletion) into the Boolean that decides whether the UI changes. Comment rows carry
 * their comment id as view tag so a delete can find its row, and a photo delete edits the shared
 * ProgressViewPhoto.photoList and closes the screen.
 */
package link.admin_side.progress.progress_new.manage.photo;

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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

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
import link.admin_side.galleries.DialogMediaAdapter;
import link.admin_side.galleries.imagegallery.view.GalleryPhotoEditActivity;
import link.admin_side.progress.ProgressConstants;
import link.admin_side.progress.progress_new.manage.photo.model.ProgressPhotoList;
import link.admin_side.progress.progress_new.manage.photo.model.ProgressPhotoList.ProgressPhotoItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.managers.photomanager.overviewphoto.DialogPhoto;
import link.general.models.BaseChildObject;
import link.general.progress_aol.models.AOLObject;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.PicassoTrustAll;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgressViewCommentActivity extends ActivityNavigateMoxy {

    /**
     * Disabled while a comment post is in flight and re-enabled by both the success and the
     * failure handler, so a second tap cannot send the same text twice.
     */
    Button buttonComments;
    TextView textTitle, textDate, textDesc;
    private BaseChildObject progressChild;
    /**
     * The receiver overwrites its title, description and upload date, so the edit menu later
     * passes the latest values to the edit screen.
     */
    private ProgressPhotoItem photoItem;
    /**
     * Holds one row per comment, each tagged with its comment id by initComment.
     */
    private LinearLayout linearLayout;
    private EditText editText;
    /**
     * Last comment list parsed by tryResponse, replaced on every load.
     */
    private Comments comments;
    private AOLObject aolObject;
    private DialogPhoto dialogPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops setup when the base class is already finishing, so no extras, views or receiver
        // are touched.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.galleries_editor_photo_comments);
        String titleToolbar = getString(R.string.progress_view_comment_title);

        setTextToActionBar(titleToolbar);
        // init reads both the child and the photo without null checks, so callers must pass both
        // extras.
        progressChild = (BaseChildObject) getIntent().getSerializableExtra(ProgressConstants.PROGRESS_CHILD);
        photoItem = (ProgressPhotoItem) getIntent().getSerializableExtra("photo");
        aolObject = getIntent().getParcelableExtra(ProgressConstants.PROGRESS_AOL_OBJECT);
        // Registered before init fills the views and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("babys_photo_gallery"));

        init();
        // false renders the whole list; sendComment later passes true so only one row is appended.
        showComments(false);

    }

    /**
     * Applies values broadcast on babys_photo_gallery. The texts are set as plain strings rather
     * than through Html.fromHtml, and the date is shown as received, without the DateFormat pass
     * that init applies.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String idImage = intent.getStringExtra("idImage");
            String date = intent.getStringExtra("date");
            String title = intent.getStringExtra("title");
            String desc = intent.getStringExtra("desc");
            textTitle.setText(title);
            textDate.setText(date);
            textDesc.setText(desc);
            photoItem.imgdesc = desc;
            photoItem.title = title;
            photoItem.uploaddate = date;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs the registration in onCreate, so LocalBroadcastManager stops holding a receiver
        // that references this activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    private void init() {
        dialogPhoto = new DialogPhoto();
        linearLayout = (LinearLayout) findViewById(R.id.layoutComments);
        editText = (EditText) findViewById(R.id.childEdit);
        editText.requestFocus();
        FrameLayout layoutDots = (FrameLayout) findViewById(R.id.frameDots);
        // The three-dots area opens the bottom menu for this photo, passing the full thumbnail URL
        // built from base URL, thumb path and file name.
        layoutDots.setOnClickListener(view -> {
            if (photoItem != null) {
                showDialogBottom(photoItem.id, TotalApp.getBaseUrl() + photoItem.imagepath.getThumb() + photoItem.imagename, photoItem);
            }
        });

        String dayEvent = "";
        String monthEvent = "";
        String yearEvent = "";

        // Two upload date layouts are split by position. With a dot, as in 05.03.2021: day is 0-2,
        // month is 3-5, and the year is the rest. Otherwise, as in 2021-03-05 10:00: year is 0-4,
        // month is 5-7, and day is 8-10.
        if (photoItem.uploaddate.contains(".")) {
            dayEvent = photoItem.uploaddate.substring(0, 2);
            monthEvent = photoItem.uploaddate.substring(3, 5);
            yearEvent = photoItem.uploaddate.substring(6);
        } else {
            dayEvent = photoItem.uploaddate.substring(8, 10);
            monthEvent = photoItem.uploaddate.substring(5, 7);
            yearEvent = photoItem.uploaddate.substring(0, 4);
        }
        int diff = 0;
        int months = 0;
        // Only the part before the first space goes to DateUtils.getStringAge, dropping any time
        // part. Its string result must parse as an int, or parseInt throws NumberFormatException
        // and onCreate fails.
        if (photoItem.uploaddate.contains(" ")) {
            int last = photoItem.uploaddate.indexOf(" ");
            String event = DateUtils.getStringAge(photoItem.uploaddate.substring(0, last));
            months = Integer.parseInt(event);
        } else {
            months = Integer.parseInt(DateUtils.getStringAge(photoItem.uploaddate));
        }

        ImageView imageView = (ImageView) findViewById(R.id.photoItem);
        List<String> arrayThumb = new ArrayList<>();
        arrayThumb.add(TotalApp.getBaseUrl() + photoItem.imagepath.getThumb() + photoItem.imagename);
        // A one-element list, so the tap opens DialogPhoto on just this photo.
        imageView.setOnClickListener(view -> dialogPhoto.showDialogOnePhoto(this, arrayThumb));
        PicassoTrustAll.loadImageWithoutResize(photoItem.imagepath.getThumb() + photoItem.imagename, imageView);

        // The same age conversion as the photo date, applied to the child's birth date.
        int childMonths = Integer.parseInt(DateUtils.getStringAge(progressChild.getBirth()));

        TextView childText1 = (TextView) findViewById(R.id.childText1);
        TextView childText2 = (TextView) findViewById(R.id.childText2);
        childText1.setText(getString(R.string.gellPhotoChildName, progressChild.getFirstName()));
        childText2.setText(getString(R.string.gellVidChildNam2, progressChild.getFirstName()));

        TextView mAgeForm = (TextView) findViewById(R.id.childText1_1);
        TextView mAgeTo = (TextView) findViewById(R.id.childText2_1);
        // The plural form is chosen from the count, so the unit word agrees with the number shown.
        mAgeTo.setText(childMonths + " " + getResources().getQuantityString(R.plurals.Months_type, childMonths));

        textTitle = (TextView) findViewById(R.id.childText4_1);
        textDate = (TextView) findViewById(R.id.childText3_2_2);
        textDesc = (TextView) findViewById(R.id.childText5_1);

        // Example: a child value of 30 and a photo value of 12 give 18. A photo value above the
        // child value is clamped to 0, so the text never shows a negative number.
        diff = childMonths - months;
        if (diff < 0) {
            diff = 0;
        }

        mAgeForm.setText(diff + " " + getResources().getQuantityString(R.plurals.Months_type, diff));

        // Title and description are shown only when non-empty, and Html.fromHtml renders any
        // markup the server stored.
        if (!TextUtils.isEmpty(photoItem.title)) {
            textTitle.setText(Html.fromHtml(photoItem.title));
        }

        // The date is rebuilt as day.month.year whatever the source layout, for example 2021-03-05
        // becomes 05.03.2021, and DateFormat then formats it for display.
        textDate.setText(new DateFormat(dayEvent + "." + monthEvent + "." + yearEvent).getCurrentDateFormat());

        if (!TextUtils.isEmpty(photoItem.imgdesc)) {
            textDesc.setText(Html.fromHtml(photoItem.imgdesc));
        }

        buttonComments = (Button) findViewById(R.id.button);
        buttonComments.setOnClickListener(view -> {
            // Only an exactly empty field is rejected; text of only spaces is still sent.
            if (editText.getText().toString().equals("")) {
                showDialogNotAll();
            } else {
                buttonComments.setEnabled(false);
                sendComment();
            }
        });
    }

    /**
     * Fetches all comments for the photo (iid). When result.complete is true, it hands the raw
     * JSON to tryResponse, passing blUpdate through to choose between a full render and appending
     * one row.
     */
    private void showComments(final boolean blUpdate) {
        AsyncHttpClient mAsyncHttpClient = NetworkUtils.getAsyncHttp(this);
        RequestParams requestParams = new RequestParams();
        requestParams.put("iid", photoItem.id);

        String url = "/index.php?option=com_sted_mobile&controller=gallery_comments&task=ajax_getProgressImageComments";

        LogApp.debug("comm", TotalApp.getBaseUrl() + url + "&" + requestParams.toString());
        // The auth token is appended to the URL itself, while the client adds iid from
        // requestParams.
        mAsyncHttpClient.get(TotalApp.getBaseUrl() + url + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog shown here is dismissed in both onSuccess and onFailure.
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                disProgressDialog();
                // When complete is false, nothing is rendered and no message is shown.
                if (response) {
                    tryResponse(blUpdate, rawJsonData);
                }
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("comm", " Response " + rawJsonData);
                JSONObject mResponse = new JSONObject(rawJsonData);
                mResponse = mResponse.getJSONObject("result");
                return mResponse.getBoolean("complete");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("comm", " throwable " + throwable.getMessage() + " rawJsonData " + rawJsonData);
                disProgressDialog();

            }
        });
    }

    /**
     * Takes the comments field from the response, deserializes it with gson into Comments and
     * sorts it with ComparatorComments. For example, a first load with 3 comments adds 3 rows;
     * after a post the reload holds 4, and only index 3 is appended.
     */
    void tryResponse(boolean blUpdate, String response) {
        String realResponse = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            realResponse = jsonObject.getString("comments");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        comments = gson.fromJson(realResponse, Comments.class);
        Collections.sort(comments.getComments(), new ComparatorComments());
        if (!blUpdate) {
            for (int i = 0; i < comments.getComments().size(); i++) {
                initComment(comments.getComments().get(i));
            }
        } else {
            // Appending just the last sorted element relies on the comparator placing the newly
            // posted comment last. An empty list here would throw IndexOutOfBoundsException.
            initComment(comments.getComments().get(comments.getComments().size() - 1));
        }
    }

    /**
     * Inflates one comment row, fills author, date and text, and appends it, so rows appear in the
     * order tryResponse passes them.
     */
    private void initComment(final Comment item) {
        View view = View.inflate(this, R.layout.layout_comments_item, null);
        // removeComments matches rows against this tag to find the one to delete.
        view.setTag(item.getId());
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        // The author image is made visible only when VERSION_SYSTEM equals VERSION_SYSTEM_KEY;
        // otherwise it keeps the layout's own visibility.
        if (TotalApp.VERSION_SYSTEM != null && TotalApp.VERSION_SYSTEM.equals(TotalApp.VERSION_SYSTEM_KEY)) {
            imageView.setVisibility(View.VISIBLE);
        }
        PicassoTrustAll.loadImage(item.getAuthor_image(), imageView);
        // A long press asks for confirmation before the comment is deleted on the server.
        view.setOnLongClickListener(view1 -> {
            showDialogRemove(item.getId(), photoItem.id);
            return true;
        });
        ((TextView) view.findViewById(R.id.textViewName)).setText(Html.fromHtml(item.getAuthor()));
        ((TextView) view.findViewById(R.id.textViewDate)).setText(DateUtils.getRightDate(item.getDatetime()));
        ((TextView) view.findViewById(R.id.textViewMsg)).setText(Html.fromHtml(item.getContent()));
        linearLayout.addView(view);

        LogApp.debug("comm", " Response " + item.getAuthor());

    }

    /**
     * Posts the typed text, sending the photo id as both id and record_id and the child id as
     * chid, to the add_comment task of type newprogress.
     */
    private void sendComment() {
        AsyncHttpClient mAsyncHttpClient = NetworkUtils.getAsyncHttp(this);
        RequestParams requestParams = new RequestParams();
        requestParams.put("commenttext", editText.getText().toString());
        requestParams.put("id", photoItem.id);
        requestParams.put("record_id", photoItem.id);
        requestParams.put("chid", progressChild.getId());

        String url = "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=ajax_add_comment&type=newprogress";

        mAsyncHttpClient.post(TotalApp.getBaseUrl() + url + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                // On success the list is reloaded with blUpdate true so the new comment is
                // appended, and the field is cleared. On failure the text stays for another try.
                if (response) {
                    Crouton.cancelAllCroutons();
                    Crouton.makeText(ProgressViewCommentActivity.this, getString(R.string.comment_added), Style.CONFIRM).show();
                    showComments(true);
                    editText.setText("");
                }
                // Re-enabled even when complete is false, so the user can retry.
                buttonComments.setEnabled(true);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("comm", " Send " + rawJsonData);
                JSONObject mResponse = new JSONObject(rawJsonData);
                mResponse = mResponse.getJSONObject("result");
                return mResponse.getBoolean("complete");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("comm", " FAIL " + rawJsonData + " THROW " + throwable);
                buttonComments.setEnabled(true);
            }

        });
    }

    /**
     * Deletes one comment on the server by comment_id and photo id, then removes the matching row
     * only if result.complete is true.
     */
    private void removeComments(final String idComments, final String id) {
        AsyncHttpClient mAsncHttpClient = NetworkUtils.getAsyncHttp(this);
        RequestParams requestParams = new RequestParams();
        requestParams.add("comment_id", idComments);
        requestParams.add("id", id);

        String url = "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=ajax_delete_comment&type=newprogress";
        LogApp.debug("comm", TotalApp.getBaseUrl() + url + "&" + requestParams);

        mAsncHttpClient.get(TotalApp.getBaseUrl() + url + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                if (response) {
                    // Scans the rows and removes any whose tag equals the deleted comment id.
                    for (int i = 0; i < linearLayout.getChildCount(); i++) {
                        if (linearLayout.getChildAt(i).getTag().equals(idComments)) {
                            linearLayout.removeViewAt(i);
                        }
                    }
                }
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("comm", " Response " + rawJsonData);
                JSONObject mResponse = new JSONObject(rawJsonData);
                mResponse = mResponse.getJSONObject("result");
                return mResponse.getBoolean("complete");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                // On failure nothing changes on screen, so the row stays.
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
            }
        });

    }

    /**
     * Not cancelable by back or outside touch, so the user must pick Delete or Cancel.
     */
    public void showDialogRemove(final String idComments, final String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ProgressViewCommentActivity.this);
        builder.setCancelable(false)
                .setPositiveButton(getString(R.string.progress_delete), (dialogInterface, i) -> {
                    removeComments(idComments, id);
                    dialogInterface.dismiss();
                })
                .setNegativeButton(getString(R.string.progress_cancel), (dialogInterface, i) -> dialogInterface.dismiss());
        AlertDialog dialog = builder.create();
        dialog.setTitle(getString(R.string.warning));
        dialog.setMessage(getString(R.string.delete_info));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Cancelable error dialog shown when the comment field is empty.
     */
    private void showDialogNotAll() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ProgressViewCommentActivity.this);
        builder.setCancelable(true)
                .setPositiveButton(getString(R.string.progress_ok), (dialogInterface, i) -> dialogInterface.dismiss());
        AlertDialog dialog = builder.create();
        dialog.setTitle(getString(R.string.error));
        dialog.setMessage(getString(R.string.warning_not_all_fields_short));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Opens a list dialog anchored to the bottom of the screen. The header text and divider are
     * hidden, and the rows come from itemsPhoto through DialogMediaAdapter.
     */
    public void showDialogBottom(final String photoid, final String imagepath, final ProgressPhotoItem item) {

        final Dialog dialog = new Dialog(this, R.style.AppCompatDiaryDialog);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.windowAnimations = R.style.AppCompatDiaryDialog;
        View view = View.inflate(this, R.layout.popup_list, null);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        View textView = view.findViewById(R.id.textPopup);
        textView.setVisibility(View.GONE);
        View viewLine = view.findViewById(R.id.viewLine);
        viewLine.setVisibility(View.GONE);

        // Row positions select the action: 0 opens the edit screen, 1 asks to delete the photo,
        // and 2 only closes the menu. The order of the rows in itemsPhoto must match these
        // indices.
        listView.setOnItemClickListener((adapterView, view1, i, l) -> {
            if (i == 0) {
                Intent intent = new Intent(this, GalleryPhotoEditActivity.class);
                // Passes the child's id as a string, its age from DateUtils.getStringAge, birth
                // date, room title, image, first name and the child object, plus the photo id as
                // idUpdate and the thumbnail URL.
                intent.putExtra("task", "newprogress").putExtra("chid", progressChild.getId() + "").putExtra("idUpdate", photoid)
                        .putExtra("age", DateUtils.getStringAge(progressChild.getBirth())).putExtra("birth", progressChild.getBirth())
                        .putExtra("rTitle", progressChild.getRoomTitle()).putExtra("image", progressChild.getImage()).putExtra("fName", progressChild.getFirstName())
                        .putExtra("imagePic", imagepath).putExtra("child", progressChild);
                if (item != null) {
                    String dayEvent = "";
                    String monthEvent = "";
                    String yearEvent = "";

                    // Same day.month.year rebuild as in init, so the edit screen gets the date in
                    // dotted form, as in 05.03.2021.
                    if (item.uploaddate.contains(".")) {
                        dayEvent = item.uploaddate.substring(0, 2);
                        monthEvent = item.uploaddate.substring(3, 5);
                        yearEvent = item.uploaddate.substring(6);
                    } else {
                        dayEvent = item.uploaddate.substring(8, 10);
                        monthEvent = item.uploaddate.substring(5, 7);
                        yearEvent = item.uploaddate.substring(0, 4);
                    }
                    intent.putExtra("date", dayEvent + "." + monthEvent + "." + yearEvent).putExtra("title", item.title).putExtra("desc", item.imgdesc);
                }

                startActivity(intent);
                dialog.dismiss();
            } else if (i == 1) {
                dialog.dismiss();
                // The menu is closed before the confirmation opens.
                showDialogRemovePhoto(photoid);
            } else if (i == 2) {
                dialog.dismiss();
            }
        });
        listView.setAdapter(new DialogMediaAdapter(ProgressViewCommentActivity.this, itemsPhoto));
        dialog.setContentView(view);
        // Anchors the dialog to the bottom edge before it is shown.
        window.getAttributes().gravity = Gravity.BOTTOM;
        dialog.show();
    }

    /**
     * Asks the server to delete the photo. With a null id no parameters are added, and the request
     * is still posted.
     */
    private void removePhoto(@Nullable String id) {
        AsyncHttpClient mAsyncHttpClient = NetworkUtils.getAsyncHttp(this);
        RequestParams requestParams = new RequestParams();
        if (id != null) {
            requestParams.put("galleryType", "newprogress");
            requestParams.put("id", id);
        }
        String url = "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=ajax_photographs_delete";
        mAsyncHttpClient.post(TotalApp.getBaseUrl() + url + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);

                // After a successful delete, the photo is removed by id from the list shared
                // through ProgressViewPhoto.photoList. Other screens are told through the
                // baby_progress_photo_change broadcast, and this screen closes. If no item matches
                // the id, the screen stays open.
                if (response && ProgressViewPhoto.photoList.imagesList != null) {
                    for (int i = 0; i < ProgressViewPhoto.photoList.imagesList.size(); i++) {
                        ProgressPhotoItem item = ProgressViewPhoto.photoList.imagesList.get(i);
                        if (item.id.equals(id)) {
                            ProgressViewPhoto.photoList.imagesList.remove(i);
                            LocalBroadcastManager.getInstance(ProgressViewCommentActivity.this).sendBroadcast(new Intent("baby_progress_photo_change"));
                            finish();
                            break;
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                JSONObject mResponse = new JSONObject(rawJsonData);
                mResponse = mResponse.getJSONObject("result");
                // This endpoint reports its outcome in result.success instead of result.complete.
                return mResponse.getBoolean("success");
            }
        });
    }

    /**
     * Non-cancelable confirmation before the photo is deleted; only Delete calls removePhoto.
     */
    private void showDialogRemovePhoto(final String photoId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ProgressViewCommentActivity.this);
        builder.setCancelable(false)
                .setPositiveButton(getString(R.string.progress_delete), (dialogInterface, i) -> removePhoto(photoId))
                .setNegativeButton(getString(R.string.progress_cancel), (dialogInterface, i) -> dialogInterface.dismiss());
        AlertDialog dialog = builder.create();
        dialog.setTitle(getString(R.string.warning));
        dialog.setMessage(getString(R.string.delete_info));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
