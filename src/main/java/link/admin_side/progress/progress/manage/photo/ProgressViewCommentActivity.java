/*
 * Shows one progress photo of a child with its title, upload date and description, the child's
 * current age and the child's age when the photo was taken, and a list of comments loaded from the
 * server. The child, the photo item and the "eyo" string come from the launching intent, and
 * together they build the image path used for display, the full-screen viewer and the edit screen.
 * showComments fetches the comments and tryResponse turns them into views through initComment.
 * sendComment posts a new comment and then fetches again, appending only the newest one. A long
 * press on a comment confirms and deletes it, and the menu over the photo offers editing or
 * deleting the photo itself.
 */
package link.admin_side.progress.progress.manage.photo;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import link.admin_side.progress.progress.data.ProgressOverviewModel;
import link.admin_side.progress.progress.manage.photo.model.ProgressPhotoList;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.managers.photomanager.overviewphoto.DialogPhoto;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.AgeInMonth;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.PicassoTrustAll;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgressViewCommentActivity extends ActivityNavigateMoxy {

    private EditText editText;
    private LinearLayout linearLayout;
    private ProgressOverviewModel.ProgressChild progressChild;
    /**
     * Path segment placed between the child folder and "resized" in every image URL built here,
     * read from the "eyo" extra.
     */
    private String eyo;
    /**
     * Photo being shown; the receiver overwrites its title, imgdesc and uploaddate so that a later
     * edit intent carries the current values.
     */
    private ProgressPhotoList.ProgressPhotoItem photoItem;
    TextView textTitle, textDate, textDesc;
    private DialogPhoto dialogPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skips all setup, including the receiver registration, when the activity is already
        // finishing at this point.
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.galleries_editor_photo_comments);
        setTextToActionBar(getString(R.string.progress_view_comment_title));

        // Any exception from reading extras, registering or init, such as a too-short date string,
        // is shown as an alert Crouton instead of crashing, leaving the screen only partly filled.
        try {
            progressChild = (ProgressOverviewModel.ProgressChild) getIntent().getSerializableExtra("prCh");
            photoItem = (ProgressPhotoList.ProgressPhotoItem) getIntent().getSerializableExtra("photo");
            eyo = getIntent().getStringExtra("eyo");
            // Registered before init runs and released in onDestroy.
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("babys_photo_gallery"));
            init();
            // false renders the whole comment list rather than only the newest comment.
            showComments(false);
        } catch (Exception ex) {
            Crouton.makeText(this, ex.getMessage() + "", Style.ALERT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /**
     * Copies the date, title and description extras of a local broadcast into the three text views
     * and into photoItem; unlike init, the date is shown exactly as sent and not reformatted.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            intent.getStringExtra("idImage");
            String uploadDate = intent.getStringExtra("date");
            String title = intent.getStringExtra("title");
            String desc = intent.getStringExtra("desc");
            textTitle.setText(title);
            textDate.setText(uploadDate);
            textDesc.setText(desc);
            // Keeping photoItem in step matters because showDialogBottom splits uploaddate again,
            // so the broadcast date must also be in one of the two formats handled there.
            photoItem.imgdesc = desc;
            photoItem.title = title;
            photoItem.uploaddate = uploadDate;

        }
    };

    /**
     * Builds the header from photoItem and progressChild, wires the photo viewer, the menu frame
     * and the send button, and must run before showComments because it sets linearLayout.
     */
    private void init() {
        dialogPhoto = new DialogPhoto();
        linearLayout = (LinearLayout) findViewById(R.id.layoutComments);
        editText = ((EditText) findViewById(R.id.childEdit));
        editText.requestFocus();

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frameDots);

        // A tap on the dots frame opens the bottom menu with the photo id and the full resized
        // image URL.
        frameLayout.setOnClickListener(v -> {
            if (photoItem != null) {
                showDialogBottom(photoItem.id,
                        TotalApp.getBaseUrl() + "/images/sted/gallery_image/newprogress_" + progressChild.getId() + "/" + eyo
                                + "/resized/" + photoItem.imagename, photoItem
                );

            }
        });


        // upload date comes either as dd.MM.yyyy or as yyyy-MM-dd
        String day = "", month = "", year = "";
        // For dd.MM.yyyy the dots sit at indexes 2 and 5, so substrings (0,2), (3,5) and (6) give
        // day, month and the rest as year. For yyyy-MM-dd the dashes sit at 4 and 7, giving year
        // (0,4), month (5,7) and day (8,10).
        if (photoItem.uploaddate.contains(".")) {
            day = photoItem.uploaddate.substring(0, 2);
            month = photoItem.uploaddate.substring(3, 5);
            year = photoItem.uploaddate.substring(6);
        } else {
            day = photoItem.uploaddate.substring(8, 10);
            month = photoItem.uploaddate.substring(5, 7);
            year = photoItem.uploaddate.substring(0, 4);
        }
        // Age of the photo counted from its upload date, shown below as months.
        int agePhoto = AgeInMonth.getAge(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day));
        ImageView imageView = (ImageView) findViewById(R.id.photoItem);
        List<String> list = new ArrayList<>();
        // Same URL as the menu uses, wrapped in a single-element list for the one-photo viewer.
        list.add(TotalApp.getBaseUrl() + "/images/sted/gallery_image/newprogress_" + progressChild.getId() + "/" + eyo
                + "/resized/" + photoItem.imagename);
        imageView.setOnClickListener(view -> dialogPhoto.showDialogOnePhoto(this, list));
        // Given the relative path without the base URL, unlike the URL list above.
        PicassoTrustAll.loadImageWithoutResize("images/sted/gallery_image/newprogress_" + progressChild.getId() + "/" + eyo
                + "/resized/" + photoItem.imagename, imageView
        );
        // Birth date is read at fixed positions as dd.MM.yyyy; substring(6,10) takes exactly four
        // year characters, so anything after them is ignored.
        String birth = progressChild.getBirth();
        String day2 = birth.substring(0, 2);
        String month2 = birth.substring(3, 5);
        String year2 = birth.substring(6, 10);
        int ageChild = AgeInMonth.getAge(Integer.parseInt(year2), Integer.parseInt(month2), Integer.parseInt(day2));
        TextView text1 = (TextView) findViewById(R.id.childText1);
        TextView text2 = (TextView) findViewById(R.id.childText2);
        text1.setText(getString(R.string.gellVidChildName, progressChild.getFirstName()));
        text2.setText(getString(R.string.gellVidChildNam2, progressChild.getFirstName()));
        TextView text3 = (TextView) findViewById(R.id.childText1_1);
        TextView text4 = (TextView) findViewById(R.id.childText2_1);
        // Child's age counted to the present.
        text4.setText(ageChild + getString(R.string.progress_months));
        textTitle = (TextView) findViewById(R.id.childText4_1);
        textDate = (TextView) findViewById(R.id.childText3_2_2);
        textDesc = (TextView) findViewById(R.id.childText5_1);
        // Both ages are counted to the present, so their difference is the child's age when the
        // photo was taken: a child of 30 months and a photo 12 months old give 18 months.
        text3.setText(((ageChild) - (agePhoto)) + getString(R.string.progress_months));

        // Title and description may contain markup, so they pass through Html.fromHtml and are set
        // only when non-empty.
        if (!TextUtils.isEmpty(photoItem.title))
            textTitle.setText(Html.fromHtml(photoItem.title));
        // Date is rebuilt as dd.MM.yyyy whichever format was stored, then handed to DateFormat for
        // display.
        textDate.setText(new DateFormat(day + "." + month + "." + year).getCurrentDateFormat());
        if (!TextUtils.isEmpty(photoItem.imgdesc))
            textDesc.setText(Html.fromHtml(photoItem.imgdesc));


        buttonComments = (Button) findViewById(R.id.button);
        // Only an exactly empty string is rejected; otherwise the button stays disabled until
        // sendComment's request ends, so repeated taps cannot post the same text twice.
        buttonComments.setOnClickListener(v -> {
            if (editText.getText().toString().equals(""))
                showDialogNotAll();
            else {
                buttonComments.setEnabled(false);
                sendComment();
            }
        });


    }


    /**
     * Assigned in init and re-enabled by both of sendComment's callbacks.
     */
    Button buttonComments;


    /**
     * Fetches the photo's comments by "iid"; isUpdate false renders the whole list, true appends
     * only the newest, and a progress dialog covers the request from start to either outcome.
     */
    private void showComments(final boolean isUpdate) {
        final AsyncHttpClient httpClient = NetworkUtils.getAsyncHttp(this);
        final RequestParams getParams = new RequestParams();
        getParams.put("iid", photoItem.id);


        // Logs the request with its parameters but without the auth token.
        LogApp.debug("comm",
                TotalApp.getBaseUrl()
                        + "/index.php?option=com_sted_mobile&controller=gallery_comments&task=ajax_" +
                        "getProgressImageComments"
                        + "&" + getParams.toString());

        httpClient.get(TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile&controller=gallery_comments&task=ajax_" +
                "getProgressImageComments"
                + TotalApp.getAuthToken(), getParams, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                disProgressDialog();
                if (response)
                    tryResponse(isUpdate, rawJsonResponse);

            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                                  Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("comm", " throwable " + throwable.getMessage() + " rawJsonData " + rawJsonData);
                disProgressDialog();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("comm", " Response " + rawJsonData);
                JSONObject objects = new JSONObject(rawJsonData);
                return objects.getJSONObject("result").getBoolean("complete");
            }

        });


    }

    private Comments comments;

    /**
     * Reads the "comments" value as a string, maps it into Comments with gson and sorts it before
     * rendering.
     */
    void tryResponse(boolean isUpdate, String response) {
        String result = null;
        try {
            JSONObject object = new JSONObject(response);
            result = object.getString("comments");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        comments = gson.fromJson(result, Comments.class);
        Collections.sort(comments.getComments(), new ComparatorComments());
        // Existing views are never removed here, so the false branch must run only once or every
        // comment would appear twice.
        if (!isUpdate) {
            for (int i = 0; i < comments.getComments().size(); i++)
                initComment(comments.getComments().get(i));
        } else {
            // after sending only the newest comment is appended
            initComment(comments.getComments().get(comments.getComments().size() - 1));
        }
    }

    /**
     * Inflates one row per comment and tags it with the comment id, which is the key
     * removeComments uses to find and remove the row.
     */
    private void initComment(final Comment comment) {
        View view = View.inflate(this, R.layout.layout_comments_item, null);
        view.setTag(comment.getId());
        ImageView image = (ImageView) view.findViewById(R.id.image);
        image.setVisibility(View.VISIBLE);
        PicassoTrustAll.loadImage(comment.getAuthor_image(), image);

        view.setOnLongClickListener(v -> {

            // Passes the comment id first and the photo id second.
            showDialogRemove(comment.getId(), photoItem.id);
            return true;
        });
        ((TextView) view.findViewById(R.id.textViewName)).setText(Html.fromHtml(comment.getAuthor()));
        ((TextView) view.findViewById(R.id.textViewDate)).setText(DateUtils.getRightDate(comment.getDatetime()));
        ((TextView) view.findViewById(R.id.textViewMsg)).setText(
                Html.fromHtml(comment.getContent()));
        linearLayout.addView(view);

        LogApp.debug("comm", " Response " + comment.getAuthor());
    }

    /**
     * Posts the comment text, with the photo id sent as both "id" and "record_id" and the child id
     * as "chid".
     */
    private void sendComment() {
        AsyncHttpClient httpClient = NetworkUtils.getAsyncHttp(this);
        final RequestParams postParams = new RequestParams();
        postParams.put("commenttext", editText.getText().toString());
        postParams.put("id", photoItem.id);
        postParams.put("record_id", photoItem.id);
        postParams.put("chid", String.valueOf(progressChild.getId())
        );

        httpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=ajax_add_comment&type=newprogress" + TotalApp.getAuthToken(), postParams, new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                if (response) {
                    // Cancels queued Croutons so the confirmation appears at once.
                    Crouton.cancelAllCroutons();
                    Crouton.makeText(ProgressViewCommentActivity.this, getString(R.string.comment_added), Style.CONFIRM).show();
                    // Fetches the whole list again but appends only its newest comment, since the
                    // earlier rows are still shown.
                    showComments(true);
                    editText.setText("");
                }
                // Re-enabled even when "complete" is false, so the user can retry.
                buttonComments.setEnabled(true);
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                                  Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("comm", " FAIL " + rawJsonData + " THROW " + throwable);
                buttonComments.setEnabled(true);
            }


            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("comm", " Send " + rawJsonData);

                JSONObject object = new JSONObject(rawJsonData);
                return object.getJSONObject("result").getBoolean("complete");


            }
        });
    }

    /**
     * Sends a GET with "comment_id" and the photo "id"; when "complete" is true, removes the row
     * whose tag matches the comment id.
     */
    private void removeComments(final String id, final String photoId) {
        AsyncHttpClient httpClient = NetworkUtils.getAsyncHttp(this);
        final RequestParams postParams = new RequestParams();
        postParams.add("comment_id", id);
        postParams.add("id", photoId);

        LogApp.debug("comm",
                TotalApp.getBaseUrl()
                        + "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=ajax_delete_comment&type=newprogress&" + postParams
        );

        httpClient.get(TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=ajax_delete_comment&type=newprogress"
                + TotalApp.getAuthToken(), postParams, new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                if (response) {
                    for (int i = 0; i < linearLayout.getChildCount(); i++) {
                        // Compares against the tag set in initComment.
                        if (linearLayout.getChildAt(i).getTag().equals(id)) {
                            linearLayout.removeViewAt(i);
                        }

                    }

                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                                  Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("comm", " Response " + rawJsonData);
                JSONObject objects = new JSONObject(rawJsonData);
                return objects.getJSONObject("result").getBoolean("complete");


            }
        });
    }

    /**
     * Despite the parameter names, the first argument carries the comment id and the second the
     * photo id, as initComment passes them.
     */
    public void showDialogRemove(final String idPhoto, final String parent_id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable by back press or by a touch outside, so the user must choose Delete or
        // Cancel.
        builder.setCancelable(false)
                .setPositiveButton(getString(R.string.progress_delete), (DialogInterface.OnClickListener) (dialog, id) -> {
                    removeComments(idPhoto, parent_id);
                    dialog.dismiss();
                })
                .setNegativeButton(getString(R.string.progress_cancel), (DialogInterface.OnClickListener) (dialog, id) -> {
                    dialog.dismiss();
                });
        AlertDialog alert = builder.create();
        alert.setTitle(getString(R.string.warning));
        alert.setMessage(getString(R.string.delete_info));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Shown when the comment box is empty; it can be dismissed freely.
     */
    private void showDialogNotAll() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true)
                .setPositiveButton(getString(R.string.progress_ok), (dialog, id) -> dialog.dismiss());
        AlertDialog alert = builder.create();
        alert.setTitle(getString(R.string.error));
        alert.setMessage(getString(R.string.warning_not_all_fields_short));
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }

    /**
     * Opens a bottom-anchored list dialog whose tapped position selects edit, delete or cancel;
     * imageName here is the full resized URL built by the caller.
     */
    public void showDialogBottom(String idPhoto, String imageName, ProgressPhotoList.ProgressPhotoItem photoItem) {

        final Dialog dialog = new Dialog(this, R.style.AppCompatDiaryDialog);
        dialog.setCanceledOnTouchOutside(true);
        View view = View.inflate(this, R.layout.popup_list, null);

        // Uses the same style for the window animation.
        dialog.getWindow().getAttributes().windowAnimations = R.style.AppCompatDiaryDialog;

        ListView popupList = (ListView) view.findViewById(R.id.listView);
        View textView = view.findViewById(R.id.textPopup);
        textView.setVisibility(View.GONE);
        view.findViewById(R.id.viewLine).setVisibility(View.GONE);
        // 0 - edit, 1 - delete, 2 - cancel
        popupList.setOnItemClickListener((parent, view1, position, id) -> {
            if (position == 0) {
                Intent intent = new Intent(this, GalleryPhotoEditActivity.class);
                // Edit screen receives the child's data, the photo id as "idUpdate" and the image
                // URL as "imagePic".
                intent.putExtra("task", "newprogress").
                        putExtra("chid", String.valueOf(progressChild.getId())).
                        putExtra("idUpdate", idPhoto).
                        putExtra("age", DateUtils.getStringAge(progressChild.getBirth())).
                        putExtra("birth", progressChild.getBirth()).
                        putExtra("rTitle", progressChild.getRoomTitle()).
                        putExtra("image", progressChild.photograph).
                        putExtra("fName", progressChild.getFirstName()).
                        putExtra("imagePic", imageName).
                        putExtra("child", progressChild);
                // This parameter hides the field; the frame click passes the same object.
                if (photoItem != null) {
                    String dDay = "", dMonth = "", dYear = "";
                    if (photoItem.uploaddate.contains(".")) {
                        dDay = photoItem.uploaddate.substring(0, 2);
                        dMonth = photoItem.uploaddate.substring(3, 5);
                        dYear = photoItem.uploaddate.substring(6);
                    } else {
                        dDay = photoItem.uploaddate.substring(8, 10);
                        dMonth = photoItem.uploaddate.substring(5, 7);
                        dYear = photoItem.uploaddate.substring(0, 4);
                    }


                    // Date is sent as dd.MM.yyyy using the same split as init, together with the
                    // current title and description.
                    intent.putExtra("date", dDay + "." + dMonth + "." + dYear).
                            putExtra("title", photoItem.title).
                            putExtra("desc", photoItem.imgdesc);
                }
                startActivity(intent);
                dialog.dismiss();
            } else if (position == 1) {
                dialog.dismiss();
                // The menu closes before the confirmation opens, so only one dialog is on screen.
                showDialogRemovePhoto(idPhoto);
            } else if (position == 2) {
                dialog.dismiss();
            }
        });


        popupList.setAdapter(new DialogMediaAdapter(this, itemsPhoto));

        dialog.setContentView(view);

        // Gravity is set before show so the dialog opens at the bottom.
        dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        dialog.show();
    }


    /**
     * Posts the photo deletion; on success it drops the entry from ProgressViewPhoto's shared
     * list, broadcasts "baby_progress_photo_change" and closes this screen.
     */
    private void removePhoto(final String idPhoto) {
        AsyncHttpClient httpClient = NetworkUtils.getAsyncHttp(this);
        final RequestParams postParams = new RequestParams();
        // A null id sends no parameters at all.
        if (idPhoto != null) {
            postParams.put("galleryType", "newprogress");
            postParams.put("id", idPhoto);
        }
        httpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=ajax_photographs_delete" + TotalApp.getAuthToken(), postParams, new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                if (response) {
                    if (ProgressViewPhoto.photoList.imagesList != null) {
                        for (int i = 0; i < ProgressViewPhoto.photoList.imagesList.size(); i++) {
                            if (ProgressViewPhoto.photoList.imagesList.get(i).id.equals(idPhoto)) {

                                // The loop stops right after removal, so the index shift from
                                // remove does not affect it; if no id matches, the screen stays
                                // open.
                                ProgressViewPhoto.photoList.imagesList.remove(i);
                                LocalBroadcastManager.getInstance(ProgressViewCommentActivity.this).sendBroadcast(new Intent("baby_progress_photo_change"));
                                ProgressViewCommentActivity.this.finish();
                                break;
                            }
                        }

                    }
                }

            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                                  Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                JSONObject object = new JSONObject(rawJsonData);
                // This endpoint's answer is read from "success", not from "complete" as in the
                // comment requests.
                return object.getJSONObject("result").getBoolean("success");

            }
        });
    }

    private void showDialogRemovePhoto(final String idPhoto) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false)
                .setPositiveButton(getString(R.string.progress_delete), (DialogInterface.OnClickListener) (dialog, id) -> {
                    // An AlertDialog closes itself after a button press, so no explicit dismiss is
                    // needed.
                    removePhoto(idPhoto);
                })
                .setNegativeButton(getString(R.string.progress_cancel), (DialogInterface.OnClickListener) (dialog, id) -> {
                    dialog.dismiss();
                });
        AlertDialog alert = builder.create();
        alert.setTitle(getString(R.string.warning));
        alert.setMessage(getString(R.string.delete_info));
        alert.setCanceledOnTouchOutside(false);
        alert.show();

    }
}
