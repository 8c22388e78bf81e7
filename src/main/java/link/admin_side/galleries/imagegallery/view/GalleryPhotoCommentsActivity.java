/*
 * Shows one gallery photo with its title, description, date, the child's age when it was taken and
 * now, and the server's comments on it; staff can add or delete comments, open the photo editor or
 * delete the photo. onCreate reads the photo (an ImageGallery or an ImgStepItem), the child and a
 * task type from the Intent, picks the comments endpoint from the task and starts loading, then
 * init fills the views. Adding or deleting a comment and deleting the photo are async HTTP calls
 * whose callbacks update the comment views or the static image lists held by
 * GalleryPhotoViewActivity. A local broadcast receiver copies changed photo details into this
 * screen and those static lists.
 */
package link.admin_side.galleries.imagegallery.view;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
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
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import link.admin_side.diaries.diaryeditor.photo.comments.Comment;
import link.admin_side.diaries.diaryeditor.photo.comments.Comments;
import link.admin_side.diaries.diaryeditor.photo.comments.ComparatorComments;
import link.admin_side.galleries.DialogMediaAdapter;
import link.admin_side.galleries.imagegallery.overview.model.ImageSteps;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.managers.photomanager.overviewphoto.DialogPhoto;
import link.general.models.BaseChildObject;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.EmojiExcludeFilter;
import link.general.utils.NetworkUtils;
import link.general.utils.PicassoTrustAll;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryPhotoCommentsActivity extends ActivityNavigateMoxy {
    /**
     * Opens the full-screen viewer when the photo is tapped; created in init.
     */
    private DialogPhoto dialogPhoto;
    private Button buttonComments;
    /**
     * Container for comment rows; each row is tagged with its comment id so removeComments can
     * find it again.
     */
    private LinearLayout linearLayout;
    private TextView textDate, textDesc, textTitle;
    private EditText editText;
    /**
     * task is "diary", "general", "newprogress" or any value containing "parent", and is sent as
     * the type query value; init reduces any parent variant to "parent". showCommTask is the
     * comments endpoint chosen from task in onCreate, and id is the child id sent as chid.
     */
    private String year, month, id, task, showCommTask;
    private BaseChildObject child;
    /**
     * The photo comes as one of these two model types, and each method branches on whichever is
     * non-null.
     */
    private GalleryImage.ImageGallery image;
    private ImageSteps.ImgStepItem imageSteps;

    /**
     * Handles "babys_photo_gallery" broadcasts that carry date, title, desc and idImage extras,
     * refreshing the visible header and the matching entry in the static gallery list.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String date = intent.getStringExtra("date");
            String title = intent.getStringExtra("title");
            String desc = intent.getStringExtra("desc");
            String idImage = intent.getStringExtra("idImage");
            textTitle.setText(title);
            // The date goes through DateUtils.getRightDate before formatting, so the header shows
            // the app's display format rather than the raw extra.
            DateFormat dateFormat = new DateFormat(DateUtils.getRightDate(date));
            textDate.setText(dateFormat.getCurrentDateFormat());
            if (!TextUtils.isEmpty(desc)) {
                textDesc.setText(StringUtils.capitalize(desc));
            } else {
                textDesc.setText(R.string.n_a);
            }
            // The entry matching idImage in GalleryPhotoViewActivity's shared list is changed
            // along with this screen's own copy, so the viewer and a later edit from the menu both
            // see the new values; break stops at the first id match.
            if (GalleryPhotoViewActivity.images != null && GalleryPhotoViewActivity.images.getImages() != null) {
                for (int j = 0; j < GalleryPhotoViewActivity.images.getImages().size(); j++) {
                    if (GalleryPhotoViewActivity.images.getImages().get(j).getId().equals(idImage)) {
                        // General-gallery photos keep their date in dateuploaded and other tasks
                        // in datetime, matching the fields init and showDialogBottom read for each
                        // task.
                        if (task.equals("general")) {
                            GalleryPhotoViewActivity.images.getImages().get(j).setDateuploaded(date);
                            image.setDateuploaded(date);
                        } else {
                            GalleryPhotoViewActivity.images.getImages().get(j).datetime = date;
                            image.datetime = date;
                        }
                        GalleryPhotoViewActivity.images.getImages().get(j).setTitle(title);
                        GalleryPhotoViewActivity.images.getImages().get(j).setImagedesc(desc);
                        image.setImagedesc(desc);
                        image.setTitle(title);
                        break;
                    }
                }
            } else if (GalleryPhotoViewActivity.imageSteps != null && GalleryPhotoViewActivity.imageSteps.getImages() != null) {
                for (int j = 0; j < GalleryPhotoViewActivity.imageSteps.getImages().size(); j++) {
                    if (GalleryPhotoViewActivity.imageSteps.getImages().get(j).id.equals(idImage)) {
                        GalleryPhotoViewActivity.imageSteps.getImages().get(j).uploaddate = date;
                        GalleryPhotoViewActivity.imageSteps.getImages().get(j).title = title;
                        GalleryPhotoViewActivity.imageSteps.getImages().get(j).imgdesc = desc;
                        imageSteps.title = title;
                        imageSteps.imgdesc = desc;
                        imageSteps.uploaddate = date;
                        break;
                    }
                }
            }
            // The confirmation is shown whether or not a matching entry was found.
            Crouton.makeText(GalleryPhotoCommentsActivity.this, getString(R.string.application_alert_action_complete), Style.CONFIRM).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base onCreate already put the activity into finishing, all setup is skipped, so
        // no views or receiver are set up.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.galleries_editor_photo_comments);
        linearLayout = (LinearLayout) findViewById(R.id.layoutComments);
        editText = (EditText) findViewById(R.id.childEdit);
        // The add-comment area is hidden when the admin gallery options do not include
        // "photo_comments"; reading and deleting comments stay available.
        if (!TotalApp.optionsAdmin.getGalleries().contains("photo_comments")) {
            findViewById(R.id.addPhotoCommentWrapper).setVisibility(View.GONE);
        }
        child = (BaseChildObject) getIntent().getSerializableExtra("child");
        image = (GalleryImage.ImageGallery) getIntent().getSerializableExtra("image");
        imageSteps = (ImageSteps.ImgStepItem) getIntent().getSerializableExtra("imagestep");
        year = getIntent().getStringExtra("year");
        month = getIntent().getStringExtra("month");
        id = getIntent().getStringExtra("id");
        task = getIntent().getStringExtra("task");
        // Registered before the first load and removed in onDestroy, so edits broadcast while this
        // screen is alive update it.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("babys_photo_gallery"));
        setTextToActionBar(getString(R.string.photographs_comments_add_toolbar));
        // Each task maps to its own comments endpoint; a task matching none of these leaves
        // showCommTask null and loads no comments.
        if (task.equals("diary")) {
            showCommTask = "ajax_getDiaryImageComments";
            // The request is async, so its callback runs after init has found the views it needs.
            showComments(false);
        } else if (task.equals("general")) {
            showCommTask = "ajax_getGeneralImageComments";
            showComments(false);
        } else if (task.equals("newprogress")) {
            showCommTask = "ajax_getProgressImageComments";
            showComments(false);
        } else if (task.contains("parent")) {
            showCommTask = "ajax_getParentsImageComments";
            showComments(false);
        }
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops broadcasts from reaching views of a destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    private void init() {
        dialogPhoto = new DialogPhoto();
        // Replaces any existing filters on the comment box with one that blocks emoji input.
        editText.setFilters(new InputFilter[]{new EmojiExcludeFilter(this)});
        textTitle = (TextView) findViewById(R.id.childText4_1);
        textDate = (TextView) findViewById(R.id.childText3_2_2);
        textDesc = (TextView) findViewById(R.id.childText5_1);
        ((FrameLayout) findViewById(R.id.frameDots)).setOnClickListener(v -> {
            if (image != null) {
                showDialogBottom(image.getId(), child);
            } else if (imageSteps != null) {
                showDialogBottom(imageSteps.id, child);
            }
        });
        // Only the part before the first space is kept, e.g. "2021-03-05 10:20:00" becomes
        // "2021-03-05"; this date feeds both the header and the age-at-photo calculation, and
        // stays "" when no date field is set.
        String date = "";
        if (imageSteps != null) {
            if (imageSteps.uploaddate != null) {
                if (imageSteps.uploaddate.contains(" ")) {
                    date = imageSteps.uploaddate.substring(0, imageSteps.uploaddate.indexOf(" "));
                } else {
                    date = imageSteps.uploaddate;
                }
                DateFormat dateFormat = new DateFormat(DateUtils.getRightDate(date));
                textDate.setText(dateFormat.getCurrentDateFormat());
            }
        } else if (image != null) {
            // For ImageGallery, datetime wins and dateuploaded is used only when datetime is null
            // or empty.
            if (image.datetime != null && !TextUtils.isEmpty(image.datetime)) {
                if (image.datetime.contains(" ")) {
                    date = image.datetime.substring(0, image.datetime.indexOf(" "));
                } else {
                    date = image.datetime;
                }
                DateFormat dateFormat = new DateFormat(DateUtils.getRightDate(date));
                textDate.setText(dateFormat.getCurrentDateFormat());
            } else if (image.getDateuploaded() != null && !TextUtils.isEmpty(image.getDateuploaded())) {
                if (image.getDateuploaded().contains(" ")) {
                    date = image.getDateuploaded().substring(0, image.getDateuploaded().indexOf(" "));
                } else {
                    date = image.getDateuploaded();
                }
                DateFormat dateFormat = new DateFormat(DateUtils.getRightDate(date));
                textDate.setText(dateFormat.getCurrentDateFormat());
            }
        }
        ImageView photoView = (ImageView) findViewById(R.id.photoItem);
        List<String> imagesPl = new ArrayList<>();
        // Any parent variant is set to "parent_uploaded" here and to "parent" below; the net
        // effect after init is that task is exactly "parent" for every parent variant.
        if (task.contains("parent")) {
            task = "parent_uploaded";
        }
        if (image != null) {
            if (!TextUtils.isEmpty(image.getImage())) {
                // Picasso gets the path relative to the server, while the full-screen list gets
                // the same path with the base URL in front; getImage is preferred and getImagename
                // is the fallback.
                PicassoTrustAll.loadImageWithoutResize(image.getPath().resized + image.getImage(), photoView);
                imagesPl.add(TotalApp.getBaseUrl() + image.getPath().resized + image.getImage());
            } else if (!TextUtils.isEmpty(image.getImagename())) {
                PicassoTrustAll.loadImageWithoutResize(image.getPath().resized + image.getImagename(), photoView);
                imagesPl.add(TotalApp.getBaseUrl() + image.getPath().resized + image.getImagename());
            }
        } else if (imageSteps != null) {
            PicassoTrustAll.loadImageWithoutResize(imageSteps.getPath().resized + imageSteps.imagename, photoView);
            imagesPl.add(TotalApp.getBaseUrl() + imageSteps.getPath().resized + imageSteps.imagename);
        }
        if (task.contains("parent")) {
            task = "parent";
        }
        // Tapping the photo opens it full screen from the one-item list built above, which is
        // empty if no image name was available.
        photoView.setOnClickListener(v -> dialogPhoto.showDialogOnePhoto(GalleryPhotoCommentsActivity.this, imagesPl));

        ((TextView) findViewById(R.id.childText1)).setText(getString(R.string.photographs_comments_add_edittext_agePhotoTaken_android, child.getFirstName()));
        ((TextView) findViewById(R.id.childText2)).setText(getString(R.string.photographs_comments_add_edittext_currentAge_android, child.getFirstName()));

        int childAgeTaken = 0;

        // Months between birth and the photo date; the value is clamped to 0 when it is negative
        // or not a number, e.g. a photo dated before birth shows "0 months".
        String ageMc = DateUtils.getDiffInMonths(DateUtils.getRightDate(child.getBirth()), DateUtils.getRightDate(date));
        try {
            if (Integer.parseInt(ageMc) >= 0) {
                childAgeTaken = Integer.parseInt(ageMc);
            }
        } catch (Exception e) {

        }

        ((TextView) findViewById(R.id.childText1_1)).setText(childAgeTaken + " " + getResources().getQuantityString(R.plurals.Months_type, childAgeTaken));

        // Current age in months comes from the child model, while age at the photo comes from the
        // date parsed above.
        int childAgeCurrent = child.getAgeConvertedFromBirth();
        ((TextView) findViewById(R.id.childText2_1)).setText(childAgeCurrent + " " + getResources().getQuantityString(R.plurals.Months_type, childAgeCurrent));
        // Title and description are capitalised, and an empty value shows the "n/a" string
        // instead.
        if (imageSteps != null) {
            if (!TextUtils.isEmpty(imageSteps.title)) {
                textTitle.setText(StringUtils.capitalize(imageSteps.title));
            } else {
                textTitle.setText(getString(R.string.application_item_na));
            }
            if (!TextUtils.isEmpty(imageSteps.imgdesc)) {
                textDesc.setText(StringUtils.capitalize(imageSteps.imgdesc));
            } else {
                textDesc.setText(getString(R.string.application_item_na));
            }
        } else if (image != null) {
            if (!TextUtils.isEmpty(image.getTitle())) {
                textTitle.setText(StringUtils.capitalize(image.getTitle()));
            } else {
                textTitle.setText(getString(R.string.application_item_na));
            }
            if (!TextUtils.isEmpty(image.getImagedesc())) {
                textDesc.setText(StringUtils.capitalize(image.getImagedesc()));
            } else {
                textDesc.setText(getString(R.string.application_item_na));
            }
        }
        buttonComments = (Button) findViewById(R.id.button);
        buttonComments.setTypeface(TotalApp.typefaceMedium);
        // Only an exactly empty text is rejected; whitespace-only input is still sent.
        buttonComments.setOnClickListener(v -> {
            if (editText.getText().toString().equals("")) {
                showDialogNotAll();
            } else {
                sendComment();
            }
        });
    }

    /**
     * Modal error that the user must dismiss with OK, shown when the comment text is empty.
     */
    private void showDialogNotAll() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert
                .setCancelable(false)
                .setPositiveButton(getString(R.string.application_item_okUppercased), (dialog, id) -> dialog.dismiss());
        AlertDialog alertDialog = alert.create();
        alertDialog.setTitle(getString(R.string.application_alert_error));
        alertDialog.setMessage(getString(R.string.application_alert_notAllFieldsCompleted_android));
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Builds one comment row (avatar, author, date, text) and appends it to the end of the comment
     * list.
     */
    private void initComment(final Comment comment) {
        View childView = View.inflate(this, R.layout.layout_comments_item, null);
        // The tag is the comment id, which removeComments matches to drop this row after a delete
        // succeeds.
        childView.setTag(comment.getId());
        ImageView avatar = (ImageView) childView.findViewById(R.id.image);
        avatar.setVisibility(View.VISIBLE);
        PicassoTrustAll.loadImage(comment.getAuthor_image(), avatar);
        // Delete on long press is offered only when GalleryPhotoViewActivity.isParent is false.
        if (!GalleryPhotoViewActivity.isParent) {
            childView.setOnLongClickListener(v -> {
                if (imageSteps != null) {
                    showDialogRemove(comment.getId(), imageSteps.id);
                }
                if (image != null) {
                    showDialogRemove(comment.getId(), image.getId());
                }
                return true;
            });
        }
        ((TextView) childView.findViewById(R.id.textViewName)).setText(Html.fromHtml(comment.getAuthor()));
        TextView textViewDate = (TextView) childView.findViewById(R.id.textViewDate);
        String birth = comment.getDatetime();
        // Dates with "/" are read by position as dd/MM/yyyy with the time from two characters
        // before the first colon, e.g. "05/03/2021 14:30" gives day 5, month index 2, year 2021,
        // hour 14, minute 30; other formats leave the layout's date text unchanged.
        if (birth.contains("/")) {
            String dayS = birth.substring(0, 2);
            String monthS = birth.substring(3, 5);
            String yearS = birth.substring(6, 10);
            String time = birth.substring(birth.indexOf(":") - 2);
            String hour = time.substring(0, time.indexOf(":"));
            String minute = time.substring(time.indexOf(":") + 1);
            // Fields not set here, such as seconds, keep the current time's values from
            // getInstance.
            Calendar calendar = Calendar.getInstance(Locale.UK);
            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dayS));
            calendar.set(Calendar.MONTH, Integer.parseInt(monthS) - 1);
            calendar.set(Calendar.YEAR, Integer.parseInt(yearS));
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
            calendar.set(Calendar.MINUTE, Integer.parseInt(minute));
            DateFormat dateFormat = new DateFormat(calendar);
            textViewDate.setText(dateFormat.getDateTime12hFormatted());
        }
        ((TextView) childView.findViewById(R.id.textViewMsg)).setText(comment.getContent());
        linearLayout.addView(childView);
    }

    /**
     * Posts the typed comment for the current photo; on success the list is reloaded and only the
     * newest comment is appended.
     */
    private void sendComment() {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        // Both id and record_id carry the photo id, and chid is the child id from the Intent; with
        // no photo model only the text is sent.
        params.put("commenttext", editText.getText().toString());
        if (image != null) {
            params.put("id", image.getId());
            params.put("record_id", image.getId());
            params.put("chid", id);
        } else if (imageSteps != null) {
            params.put("id", imageSteps.id);
            params.put("record_id", imageSteps.id);
            params.put("chid", id);
        }
        LogApp.debug("comm", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=ajax_add_comment&type=" + task + "&" + params.toString());
        // The gallery type goes in the URL as type, followed by the auth token from TotalApp.
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=ajax_add_comment&type=" + task + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                // The button stays disabled until success or failure, so a second tap cannot post
                // the same comment twice while a request is pending.
                buttonComments.setEnabled(false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // The input is cleared only when the server reports complete, so a failed send
                // keeps the text for another try.
                if (response) {
                    showComments(true);
                    editText.setText("");
                }
                buttonComments.setEnabled(true);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("comm", " FAIL " + rawJsonData + " THROW " + throwable);
                buttonComments.setEnabled(true);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("comm", " Send " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                boolean response = jsonObject.getJSONObject("result").getBoolean("complete");
                return response;
            }
        });
    }


    /**
     * Loads all comments for the photo; lastComment false renders the full list on first load,
     * true appends only the newest after a send.
     */
    private void showComments(final boolean lastComment) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);

        RequestParams params = new RequestParams();
        if (image != null) {
            params.put("iid", image.getId());
        } else if (imageSteps != null) {
            params.put("iid", imageSteps.id);
        }
        LogApp.debug("comm", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_comments&task=" + showCommTask + "&" + params.toString());
        client.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_comments&task=" + showCommTask + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                // A progress dialog covers the screen from start until success or failure.
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                disProgressDialog();
                // Rows are added only when result.complete is true; otherwise the list is left as
                // it is.
                if (response) {
                    tryResponse(lastComment, rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("comm", " throwable " + throwable.getMessage() + " rawJsonData " + rawJsonData);
                disProgressDialog();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("comm", " Response " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                boolean response = jsonObject.getJSONObject("result").getBoolean("complete");
                return response;
            }
        });
    }

    /**
     * Reads the "comments" JSON string, turns it into a Comments model with the inherited gson,
     * sorts it and renders rows.
     */
    private void tryResponse(boolean lastComment, String rawJsonResponse) {
        String commentStr = null;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(rawJsonResponse);
            commentStr = jsonObject.getString("comments");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Comments comments = gson.fromJson(commentStr, Comments.class);
        // Sorting with ComparatorComments fixes the order in which rows are appended and which
        // comment counts as last.
        Collections.sort(comments.getComments(), new ComparatorComments());
        if (!lastComment) {
            for (int i = 0; i < comments.getComments().size(); i++) {
                initComment(comments.getComments().get(i));
            }
        } else {
            // After a send only the comment the comparator places last is appended, since the
            // earlier rows are already on screen.
            initComment(comments.getComments().get(comments.getComments().size() - 1));
        }
    }

    /**
     * Deletes one comment on the server; id is the comment id and image the photo id, both
     * shadowing the fields of the same names.
     */
    private void removeComments(final String id, String image) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.add("comment_id", id);
        params.add("id", image);
        LogApp.debug("comm", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=ajax_delete_comment&type=" + task + "&" + params.toString());
        client.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=ajax_delete_comment&type=" + task + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // On result.complete every row whose tag equals the comment id is removed from the
                // list.
                if (response) {
                    for (int j = 0; j < linearLayout.getChildCount(); j++) {
                        if (linearLayout.getChildAt(j).getTag().equals(id)) {
                            linearLayout.removeViewAt(j);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("comm", " Response " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                boolean response = jsonObject.getJSONObject("result").getBoolean("complete");
                return response;
            }
        });
    }

    /**
     * Asks for confirmation before a comment delete; only the Delete button calls removeComments,
     * and tapping outside does not close it.
     */
    public void showDialogRemove(final String id, final String image) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert
                .setCancelable(false)
                .setPositiveButton(getString(R.string.application_alert_action_delete), (dialog, id12) -> removeComments(id, image))
                .setNegativeButton(getString(R.string.application_alert_action_cancel),
                        (dialog, id1) -> dialog.dismiss());
        AlertDialog alertDialog = alert.create();
        alertDialog.setTitle(getString(R.string.application_alert_warning));
        alertDialog.setMessage(getString(R.string.application_alert_deleting));
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Bottom sheet of photo actions listing the inherited itemsPhoto; position 0 opens the editor,
     * 1 asks to delete the photo and 2 just closes.
     */
    public void showDialogBottom(final String id, final BaseChildObject child) {
        final Dialog dialog = new Dialog(GalleryPhotoCommentsActivity.this, R.style.AppCompatDiaryDialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().getAttributes().windowAnimations = R.style.AppCompatDiaryDialog;
        View view = View.inflate(GalleryPhotoCommentsActivity.this, R.layout.popup_list, null);
        ListView lv = (ListView) view.findViewById(R.id.listView);
        view.findViewById(R.id.textPopup).setVisibility(View.GONE);
        view.findViewById(R.id.viewLine).setVisibility(View.GONE);
        lv.setOnItemClickListener((parent, view1, position, id1) -> {
            if (position == 0) {
                Intent goTo = new Intent(GalleryPhotoCommentsActivity.this, GalleryPhotoEditActivity.class);
                // The editor receives the task and the child's id, age, birth date, room, picture
                // and name, plus the photo id as idUpdate.
                goTo.putExtra("task", task).putExtra("chid", String.valueOf(child.getId())).putExtra("idUpdate", id).putExtra("age", DateUtils.getStringAge(child.getBirth())).putExtra("birth", child.getBirth()).putExtra("rTitle", child.getRoomTitle()).putExtra("image", child.getImage()).putExtra("fName", child.getFirstName()).putExtra("child", child);
                if (image != null) {
                    if (!TextUtils.isEmpty(image.getImage())) {
                        goTo.putExtra("imagePic", image.getPath().resized + image.getImage());
                    } else {
                        goTo.putExtra("imagePic", image.getPath().resized + image.getImagename());
                    }
                    // The editor gets the date as dd.MM.yyyy; a value with "." is read as
                    // dd.MM.yyyy and others as yyyy-MM-dd, e.g. "2021-03-05 10:00:00" and
                    // "05.03.2021" both give "05.03.2021".
                    if (task.equals("general")) {
                        String day, month, year;
                        if (image.getDateuploaded().contains(".")) {
                            day = image.getDateuploaded().substring(0, 2);
                            month = image.getDateuploaded().substring(3, 5);
                            year = image.getDateuploaded().substring(6);
                        } else {
                            day = image.getDateuploaded().substring(8, 10);
                            month = image.getDateuploaded().substring(5, 7);
                            year = image.getDateuploaded().substring(0, 4);
                        }
                        goTo.putExtra("date", day + "." + month + "." + year);
                    } else if (task.equals("newprogress")) {
                        String day, month, year;
                        if (image.getDateuploaded().contains(".")) {
                            day = image.getDateuploaded().substring(0, 2);
                            month = image.getDateuploaded().substring(3, 5);
                            year = image.getDateuploaded().substring(6);
                        } else {
                            day = image.getDateuploaded().substring(8, 10);
                            month = image.getDateuploaded().substring(5, 7);
                            year = image.getDateuploaded().substring(0, 4);
                        }
                        goTo.putExtra("date", day + "." + month + "." + year);
                    } else {
                        String day, month, year;
                        if (image.datetime.contains(".")) {
                            day = image.datetime.substring(0, 2);
                            month = image.datetime.substring(3, 5);
                            year = image.datetime.substring(6);
                        } else {
                            day = image.datetime.substring(8, 10);
                            month = image.datetime.substring(5, 7);
                            year = image.datetime.substring(0, 4);
                        }
                        goTo.putExtra("date", day + "." + month + "." + year);
                    }
                    goTo.putExtra("title", image.getTitle()).putExtra("desc", image.getImagedesc());
                } else if (imageSteps != null) {
                    // For step images imagePic already includes the base URL, unlike the
                    // ImageGallery branch above.
                    goTo.putExtra("imagePic", TotalApp.getBaseUrl() + imageSteps.getPath().resized + imageSteps.imagename);

                    String day, month, year;
                    if (imageSteps.uploaddate.contains(".")) {
                        day = imageSteps.uploaddate.substring(0, 2);
                        month = imageSteps.uploaddate.substring(3, 5);
                        year = imageSteps.uploaddate.substring(6);
                    } else {
                        day = imageSteps.uploaddate.substring(8, 10);
                        month = imageSteps.uploaddate.substring(5, 7);
                        year = imageSteps.uploaddate.substring(0, 4);
                    }
                    goTo.putExtra("date", day + "." + month + "." + year).putExtra("title", imageSteps.title).putExtra("desc", imageSteps.imgdesc);
                }
                startActivity(goTo);
                dialog.dismiss();
            } else if (position == 1) {
                dialog.dismiss();
                showDialogRemovePhoto(id);
            } else if (position == 2) {
                dialog.dismiss();
            }
        });
        lv.setAdapter(new DialogMediaAdapter(GalleryPhotoCommentsActivity.this, itemsPhoto));
        dialog.setContentView(view);
        // Gravity is set after the content so the dialog appears at the bottom of the screen.
        dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        dialog.show();
    }

    /**
     * Deletes the photo on the server by id and galleryType; on success it is removed from the
     * shared static list and this screen closes.
     */
    private void removePhoto(final String image) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        // Any parent variant is sent as "parent" for galleryType.
        if (task.contains("parent")) {
            task = "parent";
        }
        if (image != null) {
            params.put("galleryType", task);
            params.put("id", image);
        }
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=ajax_photographs_delete" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // The static list entry is removed, "babys_photo_remove" is broadcast so other
                // screens can refresh, and the activity finishes; if no entry matches, the screen
                // stays open.
                if (response) {
                    if (GalleryPhotoViewActivity.images != null) {
                        for (int j = 0; j < GalleryPhotoViewActivity.images.getImages().size(); j++) {
                            if (GalleryPhotoViewActivity.images.getImages().get(j).getId().equals(image)) {
                                GalleryPhotoViewActivity.images.getImages().remove(j);
                                LocalBroadcastManager.getInstance(GalleryPhotoCommentsActivity.this).sendBroadcast(new Intent("babys_photo_remove"));
                                finish();
                                break;
                            }
                        }
                    } else if (GalleryPhotoViewActivity.imageSteps != null) {
                        for (int j = 0; j < GalleryPhotoViewActivity.imageSteps.getImages().size(); j++) {
                            if (GalleryPhotoViewActivity.imageSteps.getImages().get(j).id.equals(image)) {
                                GalleryPhotoViewActivity.imageSteps.getImages().remove(j);
                                LocalBroadcastManager.getInstance(GalleryPhotoCommentsActivity.this).sendBroadcast(new Intent("babys_photo_remove"));
                                finish();
                                break;
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
            }

            // Unlike the comment calls, this endpoint reports success in result.success rather
            // than result.complete.
            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                JSONObject jsonObject = new JSONObject(rawJsonData);
                return jsonObject.getJSONObject("result").getBoolean("success");
            }
        });
    }

    /**
     * Confirmation before deleting the photo; only Delete calls removePhoto, and the dialog cannot
     * be dismissed by tapping outside.
     */
    private void showDialogRemovePhoto(final String id) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert
                .setCancelable(false)
                .setPositiveButton(getString(R.string.application_alert_action_delete), (dialog, iD) -> removePhoto(id))
                .setNegativeButton(getString(R.string.application_alert_action_cancel), (dialog, iD) -> dialog.dismiss());
        AlertDialog alertDialog = alert.create();
        alertDialog.setTitle(getString(R.string.application_alert_warning));
        alertDialog.setMessage(getString(R.string.application_alert_deleting));
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }
}
