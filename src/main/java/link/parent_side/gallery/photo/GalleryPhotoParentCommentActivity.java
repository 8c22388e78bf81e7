/*
 * Shows one gallery photo with its child's ages, title, date and description, lists the photo's
 * comment thread and lets the user post a new comment; in the "parent" mode it also offers edit
 * and delete from a bottom sheet. onCreate reads the intent extras, maps the mode to a server
 * action name, registers a local broadcast receiver, fills the views in init and asks the
 * presenter for the comments. The presenter answers through the contract callbacks: onGotComments
 * parses the JSON and inflates one row per comment, onSentComment re-enables the send button and
 * may reload, and onRemovedPhoto updates the static list in GalleryPhotoParentViewActivity before
 * closing. The receiver keeps the header views and the image object in step with edits broadcast
 * by other screens.
 */
package link.parent_side.gallery.photo;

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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import link.admin_side.diaries.diaryeditor.photo.comments.Comment;
import link.admin_side.diaries.diaryeditor.photo.comments.Comments;
import link.admin_side.diaries.diaryeditor.photo.comments.ComparatorComments;
import link.admin_side.galleries.DialogMediaAdapter;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.managers.photomanager.overviewphoto.DialogPhoto;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.utils.AgeInMonth;
import link.general.utils.DateFormat;
import link.general.utils.PicassoTrustAll;
import link.parent_side.gallery.data.GalleriesPhotoItemsChanged;
import link.parent_side.gallery.data.NewPhotoParentItems;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class GalleryPhotoParentCommentActivity extends BaseOverviewActivity implements GalleryPhotoParentCommentContract {

    /**
     * Receives one inflated row per comment; rows are only ever appended here, so after a post
     * onGotComments adds just the newest row.
     */
    private LinearLayout commentsLayout;
    private Button btnAddComment;

    /**
     * Moxy fills this field with the instance built by getPresenter.
     */
    @InjectPresenter
    GalleryPhotoParentCommentPresenter presenter;

    /**
     * Replaced by each successful parse in onGotComments.
     */
    private Comments comments;
    /**
     * child and image come from serializable intent extras; init and showDialogBottom dereference
     * child, image.path and image.datetime directly, so callers must supply both.
     */
    private GalleriesPhotoItemsChanged.ParentPhotoItem child;
    private EditText editComment;
    private NewPhotoParentItems.NewPhotoParentItem image;
    private TextView textDate, textDescription, textTitle;
    /**
     * task is the screen mode after normalising in onCreate; apiTask is the server action chosen
     * from it for loading comments.
     */
    private String task, apiTask;
    /**
     * Used to open the photo full size when the thumbnail is tapped.
     */
    private DialogPhoto dialogPhoto;
    private boolean isOldProgress;

    /**
     * Handles local "babys_photo_gallery" broadcasts carrying date, title and desc extras, writing
     * them into the header views and the image object.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String date = intent.getStringExtra("date");
            String title = intent.getStringExtra("title");
            String desc = intent.getStringExtra("desc");

            // The raw values are set first; the checks below then swap an empty title or
            // description for the "not available" string, while the date is shown as received.
            textTitle.setText(title);
            textDate.setText(date);
            textDescription.setText(desc);

            if (!TextUtils.isEmpty(title)) {
                textTitle.setText(title);
            } else {
                textTitle.setText(getString(R.string.application_item_na));
            }
            if (!TextUtils.isEmpty(desc)) {
                textDescription.setText(desc);
            } else {
                textDescription.setText(getString(R.string.application_item_na));
            }

            // Keeping image updated means a later edit sheet starts from these values;
            // showDialogBottom re-parses datetime, so it must be in one of the two forms handled
            // there.
            image.description = desc;
            image.datetime = date;
            image.title = title;
        }
    };

    @ProvidePresenter
    public GalleryPhotoParentCommentPresenter getPresenter() {
        // The presenter runs in old progress mode when the caller asks for it or the app runs in
        // the Scottish region; onCreate computes the same value for isOldProgress.
        return new GalleryPhotoParentCommentPresenter(this, getIntent().getBooleanExtra("old_progress", false) || TotalApp.isRegionScottish());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base class is already finishing, skip setup so no views are bound and no receiver
        // is registered.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.galleries_editor_photo_parent_comments);

        isOldProgress = getIntent().getBooleanExtra("old_progress", false) || TotalApp.isRegionScottish();
        child = (GalleriesPhotoItemsChanged.ParentPhotoItem) getIntent().getSerializableExtra("child");
        image = (NewPhotoParentItems.NewPhotoParentItem) getIntent().getSerializableExtra("image");

        commentsLayout = (LinearLayout) findViewById(R.id.layoutComments);
        editComment = (EditText) findViewById(R.id.edtPhotoComment);
        btnAddComment = (Button) findViewById(R.id.button);

        // task is dereferenced right away, so every caller must pass the "task" extra; "progress"
        // becomes "newprogress" so both spellings reach the same case below.
        task = getIntent().getStringExtra(("task"));
        if (task.equalsIgnoreCase("progress")) {
            task = "newprogress";
        }

        setTextToActionBar(getString(R.string.ps_photographs_comments_add_toolbar));
        // Matching here ignores case, but init and onGotComments compare task exactly, so callers
        // pass lower-case values; any other value leaves apiTask null.
        switch (task.toLowerCase()) {
            case "diary":
                apiTask = "ajax_getDiaryImageComments";
                break;
            case "general":
                apiTask = "ajax_getGeneralImageComments";
                break;
            case "newprogress":
                apiTask = "ajax_getProgressImageComments";
                break;
            case "parent":
                apiTask = "ajax_getParentsImageComments";
                // The parent mode replaces the default toolbar title set above.
                setTextToActionBar(getString(R.string.ps_photographs_view_toolbar_parent));
                break;
        }

        // Registered before the first load and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("babys_photo_gallery"));

        init();
        // First load passes isSent false, so onGotComments draws every comment.
        presenter.getComments(task, apiTask, image, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    private void init() {
        dialogPhoto = new DialogPhoto();

        editComment.requestFocus();

        // Only the parent mode keeps the dots button, which opens the edit/delete sheet.
        if (TextUtils.equals(task, "parent")) {
            findViewById(R.id.frameDots).setOnClickListener(v -> showDialogBottom(image));
        } else {
            findViewById(R.id.frameDots).setVisibility(View.GONE);
        }

        // The date comes either as dd.MM.yyyy or as yyyy-MM-dd
        String day = null, month = null, year = null;
        if (image != null) {
            if (image.datetime != null) {
                // Two layouts are told apart by the dot: "14.03.2021" gives day 14, month 03, year
                // 2021; otherwise "2021-03-14..." gives year from chars 0-3, month 5-6, day 8-9.
                if (image.datetime.contains(".")) {
                    day = image.datetime.substring(0, 2);
                    month = image.datetime.substring(3, 5);
                    year = image.datetime.substring(6);
                } else {
                    day = image.datetime.substring(8, 10);
                    month = image.datetime.substring(5, 7);
                    year = image.datetime.substring(0, 4);
                }
            }
        }

        // Stays 0 when no date was parsed; a negative result from AgeInMonth.getAge falls back to
        // the child's current age, or 0 when that is unknown.
        int imageMonth = 0;
        if (year != null && month != null && day != null) {
            imageMonth = AgeInMonth.getAge(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day));
            if (imageMonth < 0) {
                if (child.getAgeInMonths() != null) {
                    imageMonth = child.getAgeInMonths();
                } else {
                    imageMonth = 0;
                }
            }
        }

        ImageView photoItem = (ImageView) findViewById(R.id.photoItem);

        List<String> list = new ArrayList<>();
        // The full-size viewer gets the base URL plus resized path plus file name; the thumbnail
        // below is loaded without the base URL and falls back to imagename when image is empty.
        list.add(TotalApp.getBaseUrl() + image.path.resized + image.image);
        photoItem.setOnClickListener(v -> dialogPhoto.showDialogOnePhoto(this, list));

        if (image != null) {
            if (!TextUtils.isEmpty(image.image)) {
                PicassoTrustAll.loadImageWithoutResize(image.path.resized + image.image, photoItem);
            } else {
                PicassoTrustAll.loadImageWithoutResize(image.path.resized + image.imagename, photoItem);
            }
        }

        TextView firstPhotoTakenTextView = (TextView) findViewById(R.id.childText1);
        TextView nowPhotoTakenTextView = (TextView) findViewById(R.id.childText2);
        firstPhotoTakenTextView.setText(getString(R.string.ps_photographs_view_edittext_agePhotoTaken_android, child.getFirstName()));
        nowPhotoTakenTextView.setText(getString(R.string.ps_photographs_view_edittext_currentAge_android, child.getFirstName()));

        TextView firstPhotoTaken = (TextView) findViewById(R.id.childText1_1);
        TextView nowPhotoTaken = (TextView) findViewById(R.id.childText2_1);
        // A missing age counts as 0; the plural resource picks the word form for the count, e.g. 1
        // versus 5 months.
        int nowAge = child.getAgeInMonths() != null ? child.getAgeInMonths() : 0;
        nowPhotoTaken.setText(nowAge + " " + getResources().getQuantityString(R.plurals.Months_type, nowAge));

        textTitle = (TextView) findViewById(R.id.childText4_1);
        textDate = (TextView) findViewById(R.id.childText3_2_2);
        textDescription = (TextView) findViewById(R.id.childText5_1);

        if (image != null) {
            if (child.getAgeInMonths() == null) {
                firstPhotoTaken.setText("0" + " " + getResources().getQuantityString(R.plurals.Months_type, 0));
            } else {
                // Age when taken is the current age minus imageMonth, e.g. 30 - 12 = 18; a
                // negative difference shows the current age instead.
                int ageInMonths = child.getAgeInMonths() - imageMonth;
                if (ageInMonths < 0) {
                    ageInMonths = child.getAgeInMonths();
                }
                firstPhotoTaken.setText(ageInMonths + " " + getResources().getQuantityString(R.plurals.Months_type, ageInMonths));
            }

            if (image.title != null && !image.title.isEmpty()) {
                textTitle.setText(image.title);
            } else {
                textTitle.setText(getString(R.string.application_item_na));
            }

            // Always rebuilt as day.month.year whichever layout datetime had, then formatted by
            // DateFormat.
            textDate.setText(new DateFormat(day + "." + month + "." + year).getCurrentDateFormat());

            LogApp.debug("comm", " descriptionIN " + image.description);
            if (image.description != null) {
                LogApp.debug("comm", " description " + image.description.replace("\\n", "<br/>"));
            }
            if (image.description != null && !image.description.isEmpty()) {
                // A literal backslash followed by n (two characters, not a newline) is turned into
                // <br/> and rendered as HTML; other descriptions show as plain text.
                if (image.description.contains("\\n")) {
                    textDescription.setText(Html.fromHtml(image.description.replace("\\n", "<br/>")));
                } else {
                    textDescription.setText(image.description);
                }
            } else {
                textDescription.setText(getString(R.string.application_item_na));
            }
        }

        // Empty input only shows an alert and never reaches the presenter.
        btnAddComment.setOnClickListener(v -> {
            if (TextUtils.isEmpty(editComment.getText())) {
                showAlertDialog(getString(R.string.ps_photographs_comments_alert_needAddComment));
            } else {
                sendComment();
            }
        });

    }

    /**
     * Inflates one comment row, tags it with the comment id, fills author, date and text, and
     * appends it to commentsLayout.
     */
    private void initComment(final Comment comment) {
        View view = View.inflate(this, R.layout.layout_comments_item, null);
        view.setTag(comment.getId());

        ImageView userImage = (ImageView) view.findViewById(R.id.image);
        userImage.setVisibility(View.VISIBLE);
        // Without an author image URL a built-in drawable is shown.
        if (comment.getAuthor_image() != null) {
            PicassoTrustAll.loadImage(comment.getAuthor_image(), userImage);
        } else {
            userImage.setImageDrawable(getResources().getDrawable(R.drawable.login_admin));
        }

        TextView textViewName = (TextView) view.findViewById(R.id.textViewName);
        textViewName.setText(Html.fromHtml(comment.getAuthor()));

        TextView textViewMsg = (TextView) view.findViewById(R.id.textViewMsg);
        String date = comment.getDatetime();
        TextView textViewDate = (TextView) view.findViewById(R.id.textViewDate);
        // Only dates containing "/" are shown; others leave the date view as inflated. "05/11/2022
        // 14:07" gives day 05, month 11, year 2022, hour 14, minute 07, and month becomes 10
        // because Calendar months start at 0.
        if (date.contains("/")) {
            String day = date.substring(0, 2);
            String month = date.substring(3, 5);
            String year = date.substring(6, 10);
            // The time is taken from two characters before the first colon, so the hour must have
            // two digits.
            String time = date.substring(date.indexOf(":") - 2);
            String hour = time.substring(0, time.indexOf(":"));
            String minute = time.substring(time.indexOf(":") + 1);

            // Fields not set below, such as seconds, keep the current time's values.
            Calendar cCalendar = Calendar.getInstance(Locale.UK);
            cCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day));
            cCalendar.set(Calendar.MONTH, Integer.parseInt(month) - 1);
            cCalendar.set(Calendar.YEAR, Integer.parseInt(year));
            cCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
            cCalendar.set(Calendar.MINUTE, Integer.parseInt(minute));
            DateFormat dataTime = new DateFormat(cCalendar);
            textViewDate.setText(dataTime.getDateTime12hFormatted());
        }

        // Server "<br />" tags become newlines because the message is shown as plain text.
        textViewMsg.setText(comment.getContent().replace("<br />", "\n"));

        commentsLayout.addView(view);
        LogApp.debug("comm", " commentsLayout " + commentsLayout.getChildCount());

    }

    private void sendComment() {
        // Stays disabled until onSentComment or onSendCommentError runs, so a second tap cannot
        // send the same text again.
        btnAddComment.setEnabled(false);
        presenter.sendComment(image, task, editComment.getText().toString(), child.getId());
    }

    @Override
    public void onSentComment(Boolean error, String msg) {
        btnAddComment.setEnabled(true);
        // When the flag is true the thread is reloaded in after-send mode and the input is
        // cleared.
        if (error) {
            getComments();
            editComment.setText("");
        }
    }

    @Override
    public void onSendCommentError() {
        btnAddComment.setEnabled(true);
    }

    private void getComments() {
        // isSent true makes onGotComments append only the last comment after sorting.
        presenter.getComments(task, apiTask, image, true);
    }

    @Override
    public void onGotComments(Boolean isError, String response, boolean isSent) {
        if (!isError) {
            JSONObject mainObject = null;

            try {
                // The general and parent modes nest the comments under data.data, the others under
                // data.result; a parse failure leaves mainObject null and nothing is drawn.
                if (!task.equals("general") && !task.equals("parent")) {
                    mainObject = new JSONObject(response).getJSONObject("data").getJSONObject("result");
                } else {
                    mainObject = new JSONObject(response).getJSONObject("data").getJSONObject("data");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (mainObject != null) {
                comments = gson.fromJson(mainObject.toString(), Comments.class);
                if (comments != null) {
                    if (comments.getComments() != null) {
                        // Sorting with ComparatorComments happens before drawing; the after-send
                        // path relies on the sort placing the newest comment last.
                        Collections.sort(comments.getComments(), new ComparatorComments());
                        if (comments.getComments().size() > 0) {
                            if (!isSent) {
                                for (Comment comment : comments.getComments()) {
                                    initComment(comment);
                                }
                            } else {
                                initComment(comments.getComments().get(comments.getComments().size() - 1));
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onError(String response, String msg) {

    }

    /**
     * Only the positive button asks the presenter to remove the photo for the current task; cancel
     * and outside taps just close the dialog.
     */
    private void showDialogRemovePhoto(String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true)
                .setPositiveButton(getString(R.string.application_alert_action_delete),
                        (dialog, id1) -> {
                            presenter.removePhoto(task, id);
                            dialog.dismiss();
                        })
                .setNegativeButton(getString(R.string.application_alert_action_cancel),
                        (dialog, id12) -> dialog.dismiss());
        AlertDialog alert = builder.create();
        alert.setTitle(getString(R.string.application_alert_warning));
        alert.setMessage(getString(R.string.application_alert_deleting));
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }

    @Override
    public void onRemovedPhoto(String id) {
        // Removes the first entry whose id matches from the static list shared with
        // GalleryPhotoParentViewActivity, broadcasts "babys_photo_gallery" without extras and
        // closes; if nothing matches the screen stays open.
        if (GalleryPhotoParentViewActivity.items != null) {
            for (int i = 0; i < GalleryPhotoParentViewActivity.items.size(); i++) {
                if (GalleryPhotoParentViewActivity.items.get(i).id.equals(id)) {
                    GalleryPhotoParentViewActivity.items.remove(i);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("babys_photo_gallery"));
                    finish();
                    return;
                }
            }
        }
    }

    /**
     * Bottom sheet whose rows come from ActivityNavigateMoxy.itemsPhoto; the click handler treats
     * position 0 as edit, 1 as delete and 2 as cancel, so that list must keep this order.
     */
    public void showDialogBottom(final NewPhotoParentItems.NewPhotoParentItem image) {
        Dialog dialog = new Dialog(this, R.style.AppCompatDiaryDialog);

        dialog.setCanceledOnTouchOutside(true);
        // The dialog style doubles as the window animation.
        dialog.getWindow().getAttributes().windowAnimations = R.style.AppCompatDiaryDialog;
        View view = View.inflate(this, R.layout.popup_list, null);
        ListView listView = (ListView) view.findViewById(R.id.listView);

        view.findViewById(R.id.textPopup).setVisibility(View.GONE);
        view.findViewById(R.id.viewLine).setVisibility(View.GONE);

        listView.setOnItemClickListener((parent, view1, position, id) -> {
            // Passes the child's details and the photo's id, URL, title, description and date to
            // the edit screen.
            if (position == 0) {
                Intent intent = new Intent(GalleryPhotoParentCommentActivity.this, GalleryPhotoParentEditActivity.class);
                intent.putExtra("task", "parent")
                        .putExtra("chid", String.valueOf(child.getId()))
                        .putExtra("idUpdate", image.id)
                        .putExtra("age", child.getAgeInMonths())
                        .putExtra("birth", child.getBirth())
                        .putExtra("rTitle", child.getRoomTitle())
                        .putExtra("image", child.getImage())
                        .putExtra("fName", child.getFirstName())
                        .putExtra("lName", child.getLastName())
                        .putExtra("imagePic", TotalApp.getBaseUrl() + image.path.resized + image.image)
                        .putExtra("child", child);

                String day = null, month = null, year = null;
                // Same two date layouts as init; datetime must be non-null here, and the date is
                // always sent on as day.month.year.
                if (image.datetime.contains(".")) {
                    day = image.datetime.substring(0, 2);
                    month = image.datetime.substring(3, 5);
                    year = image.datetime.substring(6);
                } else {
                    day = image.datetime.substring(8, 10);
                    month = image.datetime.substring(5, 7);
                    year = image.datetime.substring(0, 4);
                }

                intent.putExtra("date", day + "." + month + "." + year);
                intent.putExtra("title", image.title).putExtra("desc", image.description);

                startActivity(intent);
                dialog.dismiss();
            } else if (position == 1) {
                dialog.dismiss();
                // The sheet closes before the confirmation dialog opens.
                showDialogRemovePhoto(image.id);
            } else if (position == 2) {
                dialog.dismiss();
            }
        });
        listView.setAdapter(new DialogMediaAdapter(this, ActivityNavigateMoxy.itemsPhoto));

        dialog.setContentView(view);
        // Set on the window attributes so the sheet sits at the bottom of the screen.
        dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        dialog.show();

    }
}
