/*
 * Shows one daily note with its child card and a list of comments, and lets the user add comments
 * or delete one after confirming. The screen opens either from the inherited pushModel, where only
 * the note id is known, or from intent extras carrying the note, the child and the room title. In
 * the push case init is deferred: the first comments response rebuilds notesModel and notesChild,
 * then init runs. Every server call goes through DailyNotesViewCommentPresenter, which calls back
 * into showComments, addComment or deleteComment. Adding a comment sends a local "notesChanged"
 * broadcast and reloads the whole list. content and layoutEmpty are only assigned in init, so
 * showComments depends on init having run first.
 */
package link.admin_side.daily.daily_notes.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.GsonBuilder;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import link.admin_side.daily.daily_notes.data.DailyNotesItemsModel;
import link.admin_side.daily.daily_notes.data.DailyNotesViewCommentsModel;
import link.admin_side.daily.daily_notes.data.DailyNotesViewItemsModel;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.CircleImageView;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.ui.view.LeftIconSpoiler;
import link.general.ui.view.ViewCard;
import link.general.utils.CroutonUtils;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.PicassoTrustAll;

import org.json.JSONException;
import org.json.JSONObject;

public class DailyNotesViewCommentActivity extends ActivityNavigateMoxy implements DailyNotesViewComment {

    /**
     * Note being viewed, either from the "notesModel" extra or rebuilt from the first push-path
     * response; its id drives every reload and each new comment.
     */
    private DailyNotesViewItemsModel.DailyNotesModel notesModel;
    /**
     * Child the note belongs to; its id is sent as child_id when a comment is added.
     */
    private DailyNotesItemsModel.DailyNotesChild notesChild;
    private String roomTitle;

    private EditText edtMessage;
    private LinearLayout content;
    private DailyNotesViewCommentPresenter notesViewPresenter;
    /**
     * Last parsed comments response; it stays null until the first load, and showHideItems checks
     * for that.
     */
    private DailyNotesViewCommentsModel viewCommentsDto;
    private CircleImageView circleImageView;

    /**
     * Placeholder shown in place of the list when the loaded comments are null or empty.
     */
    private View layoutEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Skips all view setup and network requests when the activity is already finishing.
        if (isFinishing())
            return;
        setContentView(R.layout.activity_daily_notes_view);

        setTextToActionBar(getString(R.string.dailyNotes_view_toolbar));

        notesViewPresenter = new DailyNotesViewCommentPresenter(this);

        gson = new GsonBuilder().create();

        // Push path: only the note id is available, so init waits until showComments can rebuild
        // the note and child from the response.
        if (pushModel != null) {
            String note_id = pushModel.getOption().getDailyNoteId();
            notesViewPresenter.getComments(NetworkUtils.getAsyncHttp(this), note_id);
        } else {
            // Intent path: init dereferences notesChild and notesModel right away, so these extras
            // must be present.
            notesModel = (DailyNotesViewItemsModel.DailyNotesModel) getIntent().getSerializableExtra(
                    "notesModel");
            notesChild = (DailyNotesItemsModel.DailyNotesChild) getIntent().getSerializableExtra(
                    "notesChild");
            roomTitle = getIntent().getStringExtra("titleRoom");

            init();

            notesViewPresenter.getComments(NetworkUtils.getAsyncHttp(this),
                    notesModel.getId());
        }
    }

    /**
     * Fills the child card and the note card, then wires the send button and the comments spoiler.
     * It must run before showComments, which uses content and layoutEmpty, and it needs
     * notesModel, notesChild and roomTitle set.
     */
    private void init() {
        int age = DateUtils.getAge(notesChild.getBirth());

        ChildCardRightAvatar childCard = findViewById(R.id.activity_daily_notes_view_card);
        childCard.setChildName(
                String.format("%1$s %2$s", notesChild.getFirst_name(), notesChild.getLast_name())
        );
        childCard.setChildDOB(new DateFormat(notesChild.getBirth()).getCurrentDateFormat());
        // age serves as both the plural selector and the format argument, so an age of 14 picks
        // the plural form for 14 and prints "14".
        childCard.setChildAge(getResources().getQuantityString(R.plurals.months_type, age, age));
        childCard.setChildRoom(roomTitle);
        childCard.setAvatar(notesChild.getChild_image());

        ViewCard valueCard = findViewById(R.id.daily_note_view_card);

        String note = notesModel.getNote();
        String addedBy = notesModel.getFirst_name() != null
                ? notesModel.getFirst_name() + " " + notesModel.getLast_name()
                : getString(R.string.n_a);

        // date_added is expected as "yyyy-MM-dd HH:mm:ss"; everything before the first space is
        // the date part. Without a space, indexOf returns -1 and substring throws.
        String dateAdded = notesModel.getDate_added().substring(0, notesModel.getDate_added().indexOf(" "));
        DateFormat dateFormat = new DateFormat(DateUtils.getRightDate(dateAdded));
        dateAdded = dateFormat.getCurrentDateFormat();
        valueCard.addTitleAndValue(R.string.dailyNotes_overviewOverviewChildView_item_title,
                notesModel.getTitle());
        valueCard.addTitleAndValue(R.string.dailyNotes_view_item_addedOn, dateAdded);
        valueCard.addTitleAndValue(R.string.dailyNotes_view_item_addedBy, addedBy);
        valueCard.addSpannedTitle(R.string.dailyNotes_view_item_description);
        valueCard.addSpannedText(note);

        ScrollView scrollView = findViewById(R.id.layoutScroll);
        scrollView.fullScroll(ScrollView.FOCUS_DOWN);

        edtMessage = findViewById(R.id.edtField);
        // Empty input only shows an alert. Otherwise the trimmed text is posted, and the field is
        // cleared right away, before the server answers.
        findViewById(R.id.btnSend).setOnClickListener(v -> {
            // Dismisses any crouton already on screen so alerts do not stack.
            Crouton.cancelAllCroutons();
            if (TextUtils.isEmpty(edtMessage.getText().toString())) {
                Crouton.makeText(DailyNotesViewCommentActivity.this, getString(R.string.dailyNotes_alert_completeMessage),
                        Style.ALERT).show();
            } else {
                notesViewPresenter.addComment(NetworkUtils.getAsyncHttp(this),
                        edtMessage.getText().toString().trim(), notesChild.getChid(),
                        notesModel.getId());
                edtMessage.setText("");
            }
        });

        content = findViewById(R.id.content);

        layoutEmpty = findViewById(R.id.layoutEmpty);

        LeftIconSpoiler comments = findViewById(R.id.daily_notes_view_comments_spoiler);
        // Each tap flips the expand button, then toggles the comment list and the empty
        // placeholder together.
        comments.setOnClickListener(v -> {
            comments.getExpandCollapseButton().toggle();
            showHideItems(this, comments.getExpandCollapseButton(), content);
        });
        // Runs one simulated tap, so the list and button start flipped from the visibility the
        // layout defines.
        comments.callOnClick();
    }

    /**
     * Toggles ll. layoutEmpty follows it only when comments have loaded and the list is null or
     * empty. Before the first load (viewCommentsDto is null), layoutEmpty is left untouched.
     */
    public void showHideItems(Context context, final ImageView imageView,
                               final LinearLayout ll) {
        if (ll.getVisibility() == View.VISIBLE) {
            ll.setVisibility(View.GONE);

            if (viewCommentsDto != null) {
                if (viewCommentsDto.getComments() == null
                        || viewCommentsDto.getComments().size() == 0) {
                    layoutEmpty.setVisibility(View.GONE);
                }
            }
        } else {
            LogApp.debug("group", "showHideItems VISIBLE");

            ll.setVisibility(View.VISIBLE);

            if (viewCommentsDto != null) {
                if (viewCommentsDto.getComments() == null
                        || viewCommentsDto.getComments().size() == 0) {
                    layoutEmpty.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void hideProgress() {
        disProgressDialog();
    }

    /**
     * Null or empty messages are ignored. Anything else, including a raw response body from the
     * presenter, is shown as a failure crouton.
     */
    @Override
    public void showError(String errorMessage) {
        if (errorMessage != null) {
            if (TextUtils.isEmpty(errorMessage))
                return;
            CroutonUtils.showMsgFailure(this, errorMessage);
        }
    }

    @Override
    public void addComment(String response) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("notesChanged"));
        notesViewPresenter.getComments(NetworkUtils.getAsyncHttp(this), notesModel.getId());
    }

    @Override
    public void showChildren(String response) {

    }

    /**
     * Parses the "data" object. On a JSON error it logs and returns with nothing changed, and the
     * presenter still hides progress afterwards.
     */
    @Override
    public void showComments(String response) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response).getJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        viewCommentsDto = gson.fromJson(jsonObject.toString(), DailyNotesViewCommentsModel.class);

        // Runs only on the first push-path response. After it, notesModel is non-null, so init is
        // not repeated by later reloads.
        if (pushModel != null && notesModel == null){
            notesModel = new DailyNotesViewItemsModel.DailyNotesModel();
            notesModel.setId(viewCommentsDto.getNote().getId());
            notesModel.setFirst_name(viewCommentsDto.getNote().getFirst_name());
            notesModel.setLast_name(viewCommentsDto.getNote().getLast_name());
            notesModel.setDate_added(viewCommentsDto.getNote().getDate_added());
            notesModel.setTitle(viewCommentsDto.getNote().getTitle());
            notesModel.setNote(viewCommentsDto.getNote().getNote());

            notesChild = new DailyNotesItemsModel.DailyNotesChild();
            notesChild.setFirst_name(viewCommentsDto.getNote().getChild().getFirst_name());
            notesChild.setLast_name(viewCommentsDto.getNote().getChild().getLast_name());
            notesChild.setBirth(viewCommentsDto.getNote().getChild().getBirth());
            notesChild.setChild_image(viewCommentsDto.getNote().getChild().getImage());
            roomTitle = viewCommentsDto.getNote().getChild().getRoom_title();
            notesChild.setChid(viewCommentsDto.getNote().getChild().getId());

            init();
        }

        // Every load rebuilds the rows from scratch, so reloading after an add replaces all
        // existing rows.
        content.removeAllViews();
        if (viewCommentsDto.getComments() != null){
            // Sorts ascending by "yyyy-MM-dd HH:mm:ss". A pair where either value fails to parse
            // compares as equal (0).
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
            Collections.sort(viewCommentsDto.getComments(),
                    (o1, o2) -> {
                        try {
                            return sdf.parse(o1.getDatetime()).compareTo(sdf.parse(o2.getDatetime()));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        return 0;
                    });
            // One Calendar is reused for all rows, and each row sets day, month, year, hour and
            // minute. Seconds and milliseconds keep the values from getInstance.
            Calendar date = Calendar.getInstance(Locale.UK);
            for (int i = 0; i < viewCommentsDto.getComments().size(); i++){
                View itemNote = View.inflate(this, R.layout.layout_daily_notes_comments_item, null);
                // The tag holds the comment id. The click handler and deleteComment use it to find
                // this row.
                itemNote.setTag(viewCommentsDto.getComments().get(i).getId());

                TextView tvMessage = itemNote.findViewById(R.id.textViewMsg);
                TextView tvName = itemNote.findViewById(R.id.textViewName);
                TextView tvTime = itemNote.findViewById(R.id.textViewDate);
                tvMessage.setText(viewCommentsDto.getComments().get(i).getComment());
                tvName.setText(viewCommentsDto.getComments().get(i).getFirst_name() + " "
                        + viewCommentsDto.getComments().get(i).getLast_name());

                ImageView ivAvatar = itemNote.findViewById(R.id.image);
                PicassoTrustAll.loadImage(viewCommentsDto.getComments().get(i).getImage(), ivAvatar);

                // The time is split by hand: for a time part "14:05:30", hours is "14" and minutes
                // is "05", the text between the first and last colon.
                String datetime = viewCommentsDto.getComments().get(i).getDatetime();
                String date_ = datetime.substring(0, datetime.indexOf(" "));
                String time = datetime.substring(datetime.indexOf(" ") + 1);
                String hours = time.substring(0, time.indexOf(":"));
                String minutes = time.substring(time.indexOf(":") + 1, time.lastIndexOf(":"));
                // getRightDate yields "dd?MM?yyyy"
                String rightDate = DateUtils.getRightDate(date_);
                // Day is taken from chars 0-1, month from 3-4 and year from 6 onward. The month is
                // 1-based in the text, so "03" becomes Calendar.MONTH 2.
                date.set(Calendar.DAY_OF_MONTH, Integer.parseInt(rightDate.substring(0, 2)));
                date.set(Calendar.MONTH, Integer.parseInt(rightDate.substring(3, 5)) - 1);
                date.set(Calendar.YEAR, Integer.parseInt(rightDate.substring(6)));
                date.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hours));
                date.set(Calendar.MINUTE, Integer.parseInt(minutes));
                String dateFormatted = new DateFormat(date).getDateTime12hFormatted();
                LogApp.debug("dateFormat", "date " + dateFormatted);
                tvTime.setText(dateFormatted);

                // Tapping a row asks for confirmation before deleting the comment with the tagged
                // id.
                itemNote.setOnClickListener(view -> {
                    if (view.getTag() != null)
                        showDialogRemove(view.getTag().toString());
                });

                // The cross marker appears only when both viewed and is_parent are "0". equals is
                // called on them, so both must be non-null.
                String is_parent = viewCommentsDto.getComments().get(i).getIs_parent();
                String view_note = viewCommentsDto.getComments().get(i).getViewed();
                if (view_note.equals("0") && is_parent.equals("0")){
                    itemNote.findViewById(R.id.ivCross).setVisibility(View.VISIBLE);
                }
                content.addView(itemNote);
            }
            // Hidden whenever a list arrived. The check below shows it again if that list is
            // empty.
            layoutEmpty.setVisibility(View.GONE);
        }

        if (viewCommentsDto.getComments() == null
                || viewCommentsDto.getComments().size() == 0) {
            layoutEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showDialogRemove(String id) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setCancelable(false)
                .setPositiveButton(getString(R.string.application_alert_action_delete)
                        , (dialog, which) -> {
                            dialog.dismiss();
                            notesViewPresenter.deleteComment(NetworkUtils.getAsyncHttp(this), id);
                        })
                .setNegativeButton(getString(R.string.application_alert_action_cancel)
                        , (dialog, which) -> dialog.dismiss());
        AlertDialog alert = alertDialogBuilder.create();
        alert.setTitle(getString(R.string.application_alert_warning));
        alert.setMessage(getString(R.string.application_alert_deleting));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    @Override
    public void deleteComment(String response, String id) {
        for (int i = 0; i < content.getChildCount(); i++){
            if (content.getChildAt(i).getTag() != null) {
                if (content.getChildAt(i).getTag().toString().equals(id)) {
                    content.removeViewAt(i);
                    break;
                }
            }
        }
    }
}
