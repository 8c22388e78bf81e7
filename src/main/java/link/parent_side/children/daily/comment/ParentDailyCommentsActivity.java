/*
 * Shows one daily note to a parent, with the child card, the note details and the comment thread,
 * and lets the parent post a comment. onCreate takes the note id from a push payload, from a
 * dailyNoteId extra, or from a serialized notesModel extra. Only in the last case are the note and
 * child known before the server replies, so init() builds the screen at once. In the other cases
 * showComments rebuilds notesModel and notesChild from the reply and calls init() itself. The
 * presenter calls the ParentDailyCommentView methods here, and posting a comment triggers a new
 * getComments.
 */
package link.parent_side.children.daily.comment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import link.admin_side.daily.daily_notes.data.DailyNotesViewItemsModel;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.ui.view.LeftIconSpoiler;
import link.general.ui.view.ViewCard;
import link.general.utils.CroutonUtils;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.PicassoTrustAll;
import link.parent_side.children.daily.data.ParentDailyCommentsModel;
import link.parent_side.children.daily.data.ParentDailyOverviewModel;

import moxy.presenter.InjectPresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class ParentDailyCommentsActivity extends ActivityNavigateMoxy implements ParentDailyCommentView {

    /**
     * Assigned by ParentDailyCommentsActivity$$PresentersBinder, which writes the field directly,
     * so it must stay public.
     */
    @InjectPresenter
    public ParentDailyCommentPresenter notesViewPresenter;
    /**
     * The note being shown. It is set from the intent in onCreate or rebuilt from the reply in
     * showComments, and addComment relies on it being set.
     */
    private DailyNotesViewItemsModel.DailyNotesModel notesModel;
    private ParentDailyOverviewModel.ParentDailyOverviewItem notesChild;
    /**
     * The most recently parsed reply; every showComments call replaces it.
     */
    private ParentDailyCommentsModel viewCommentsDto;
    private LinearLayout  content;
    private EditText edtMessage;
    private String roomTitle;
    /**
     * Created by init() and null until then. showComments uses a null value to tell that init()
     * has not run yet.
     */
    TextView tvDesc;
    /**
     * Becomes true once a comment has been posted. init() auto-expands the comment list only while
     * this is false.
     */
    private boolean isFeed = false;
    private View layoutEmpty;
    /**
     * The dailyNoteId extra. When it is non-null, showComments also rebuilds the note from the
     * reply if the screen is not built yet.
     */
    String itemId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the activity is already finishing after super.onCreate, nothing is built and no
        // request is sent.
        if (isFinishing()) {
            return;
        }

        setContentView(R.layout.activity_daily_notes_view_parent);
        setTextToActionBar(getString(R.string.ps_children_dailyNotes_view_toolbar));
        itemId = getIntent().getStringExtra("dailyNoteId");
        // A push launch gives only an id, so the screen is built later from the reply.
        if (pushModel != null){

            String id = pushModel.getOption().getId();
            // Push payloads may carry the note id in either field; getId takes precedence when
            // both are set.
            if (id == null) id = pushModel.getOption().getDailyNoteId();
            notesViewPresenter.getComments(NetworkUtils.getAsyncHttp(this),id);

        } else {

            // An empty extra is treated like a missing one and falls through to the serialized
            // model path.
            if (itemId != null && !itemId.equals("")){
                notesViewPresenter.getComments(NetworkUtils.getAsyncHttp(this),itemId);
            } else {
                notesModel = (DailyNotesViewItemsModel.DailyNotesModel) getIntent().getSerializableExtra("notesModel");
                notesChild = (ParentDailyOverviewModel.ParentDailyOverviewItem) getIntent().getSerializableExtra("notesChild");
                roomTitle = getIntent().getStringExtra("titleRoom");
                // init() runs before the request, so the cards and the send button already exist
                // when the reply arrives. showComments then skips its own init() because tvDesc is
                // set.
                init();
                // Without a notesModel, the screen keeps its placeholder values and no request is
                // sent.
                if (notesModel != null) {

                    notesViewPresenter.getComments(NetworkUtils.getAsyncHttp(this), notesModel.getId());
                }
            }
        }
    }

    /**
     * Builds the child card, the note card and the comment input from notesModel, notesChild and
     * roomTitle, so those must be set first; any missing value shows the n_a text. Each call adds
     * rows to the note card again, so it is meant to run once, and the tvDesc check in
     * showComments enforces that.
     */
    private void init() {

        ChildCardRightAvatar childCardRightAvatar = (ChildCardRightAvatar) findViewById(R.id.info_cell_right_avatar);
        ViewCard viewCard = (ViewCard) findViewById(R.id.daily_notes_view_card);
        String title = getString(R.string.n_a);
        String dateAdded = getString(R.string.n_a);
        String by = getString(R.string.n_a);

        if(notesModel != null){
            title  = notesModel.getTitle() != null && !TextUtils.isEmpty(notesModel.getTitle())? notesModel.getTitle() : title;
            by  = (notesModel.getFirst_name() != null && notesModel.getLast_name() != null) ? notesModel.getFirst_name() + " " + notesModel.getLast_name() : by;

            if (notesModel.getDate() != null) {

                // Only the text before the first space is used, so a value of the form yyyy-MM-dd
                // HH:mm:ss keeps its yyyy-MM-dd part. A date with no space keeps the n_a text.
                if (notesModel.getDate().contains(" ")) {
                    String dateSub = notesModel.getDate().substring(0, notesModel.getDate().indexOf(" "));
                    dateAdded = new DateFormat(DateUtils.getRightDate(dateSub)).getCurrentDateFormat();
                }
            }
        }
        viewCard.addTitleAndValue(R.string.ps_children_dailyNotes_view_item_title, title);
        viewCard.addTitleAndValue(R.string.ps_children_dailyNotes_view_item_addOn, dateAdded);
        viewCard.addTitleAndValue(R.string.ps_children_dailyNotes_view_item_addBy, by);
        viewCard.addSpannedTitle(R.string.ps_children_dailyNotes_view_item_description);
        // The description starts empty; showComments fills it once the reply arrives.
        tvDesc = viewCard.addSpannedText("");

        ScrollView scrollView = (ScrollView) findViewById(R.id.layoutScroll);

        if (notesChild != null) {
            if (notesChild.getImage() != null) {
                    childCardRightAvatar.setAvatar(notesChild.getImage());
            } else {
                childCardRightAvatar.setAvatar(R.drawable.j3_spoiler_children_);
            }
        } else {
            childCardRightAvatar.setAvatar(R.drawable.j3_spoiler_children_);
        }
        scrollView.fullScroll(View.FOCUS_DOWN);

        edtMessage = (EditText) findViewById(R.id.edtField);
        Button btnSend = (Button) findViewById(R.id.btnSend);
        // When no child is known, the card switches to Parent mode and shows only the room.
        if ((notesChild != null)){
            childCardRightAvatar.setCardInfoMode(ChildCardRightAvatar.CardInfoMode.Child);
            childCardRightAvatar.setChildName(notesChild.getFirst_name(),notesChild.getLast_name());
            childCardRightAvatar.setChildRoom(roomTitle);
            childCardRightAvatar.setChildDOB(new DateFormat(notesChild.getBirth()).getCurrentDateFormat());
            childCardRightAvatar.setChildAge(DateUtils.getAge(notesChild.getBirth()));

        } else {
            childCardRightAvatar.setCardInfoMode(ChildCardRightAvatar.CardInfoMode.Parent);
            childCardRightAvatar.setChildRoom(roomTitle);
        }

        btnSend.setOnClickListener(view -> {
            Crouton.cancelAllCroutons();
            // Only a completely empty field is rejected. Text made only of spaces passes this
            // check and is then sent trimmed.
            if (TextUtils.isEmpty(edtMessage.getText().toString())){
                Crouton.makeText(this, getString(R.string.child_manage_daily_comment_empty), Style.ALERT).show();
            } else{

                // Posting needs both the note id and the child id. If either model is missing, the
                // click does nothing.
                if (notesModel != null && notesChild != null)
                    notesViewPresenter.addComment(NetworkUtils.getAsyncHttp(this),edtMessage.getText().toString().trim(),notesChild.getId(),notesModel.getId());
            }
        });

        content = (LinearLayout) findViewById(R.id.content);
        layoutEmpty = findViewById (R.id.layoutEmpty);
        FilterUtils mFilter = new FilterUtils();

        LeftIconSpoiler spoilerComments = (LeftIconSpoiler) findViewById (R.id.daily_notes_view_comments_parent_spoiler);
        // Tapping the comments header toggles the visibility of the content list through
        // FilterUtils.
        spoilerComments.setOnClickListener(view -> mFilter.showHideItems(spoilerComments, content));
        // While isFeed is false, a simulated click opens the comment list when the screen is
        // built.
        if(!isFeed) spoilerComments.callOnClick();
    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void hideProgress() {
        disProgressDialog();
    }

    @Override
    public void showError(String result) {
        // Null or empty messages are ignored, so nothing is shown for them.
        if (result != null && !TextUtils.isEmpty(result)){
            CroutonUtils.showMsgFailure(this,result);
        }
    }

    @Override
    public void addComment(String result) {
        // Clears the input and tells other screens through a local notesChanged broadcast. It then
        // reloads the thread so the new comment appears.
        edtMessage.setText("");
        isFeed = true;
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("notesChanged"));
        // notesModel is set whenever this runs, because the send button posts only when notesModel
        // is non-null.
        notesViewPresenter.getComments(NetworkUtils.getAsyncHttp(this),notesModel.getId());
    }

    @Override
    public void showComments(String result) {

        // This broadcast is sent before parsing, so listeners receive it even when the reply has
        // no data object.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("dailyChanged"));
        JSONObject jsonObject = null;
        // The data object holds the note, its child and its comments. If data is missing, the
        // method returns and the screen stays as it was.
        try {
            jsonObject = new JSONObject(result).getJSONObject("data");
            LogApp.debug("dailyComments",jsonObject.toString());
            if (jsonObject == null)
                LogApp.debug("dailyComments","null");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        viewCommentsDto = gson.fromJson(jsonObject.toString(), ParentDailyCommentsModel.class);
        // For push or dailyNoteId launches, the note and child become known only now. A null
        // tvDesc means init() has not run, so the first reply builds the screen and later reloads
        // reuse it.
        if ((pushModel != null || itemId != null) && tvDesc == null) {
            notesModel = new DailyNotesViewItemsModel.DailyNotesModel();
            notesModel.setId(viewCommentsDto.getId());
            notesModel.setFirst_name(viewCommentsDto.getFirst_name());
            notesModel.setLast_name(viewCommentsDto.getLast_name());
            notesModel.setDate(viewCommentsDto.getDate_added());
            notesModel.setTitle(viewCommentsDto.getTitle());
            notesModel.setNote(viewCommentsDto.getDescription());


            notesChild = new ParentDailyOverviewModel.ParentDailyOverviewItem();
            // If the reply has no child object, notesChild stays a blank object, so init() still
            // takes the Child card path but with empty fields.
            if (viewCommentsDto.getChild() != null) {
                notesChild.setBirth(viewCommentsDto.getChild().getBirth());
                notesChild.setFirst_name(viewCommentsDto.getChild().getFirst_name());
                notesChild.setLast_name(viewCommentsDto.getChild().getLast_name());
                notesChild.setImage(viewCommentsDto.getChild().getImage());
                roomTitle = viewCommentsDto.getChild().getRoom_title();
                notesChild.setId(viewCommentsDto.getChild().getId());
            }

            init();
        }
        // Old comment rows are removed before redrawing, so reloading after a post does not
        // duplicate them.
        content.removeAllViews();
        if (viewCommentsDto.getComments() != null) {

            // The description is set only when the reply has a comments list, even an empty one.
            tvDesc.setText(viewCommentsDto.getDescription());

            // Parses server times of the form yyyy-MM-dd HH:mm:ss so the comments can be sorted
            // oldest first.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
            Collections.sort(viewCommentsDto.getComments(), new Comparator<ParentDailyCommentsModel.DailyNotesModelComment>() {
                @Override
                public int compare(ParentDailyCommentsModel.DailyNotesModelComment s1, ParentDailyCommentsModel.DailyNotesModelComment s2) {
                    int res = 0;
                    try {
                        // A time that fails to parse makes the pair compare as 0. Because
                        // Collections.sort is stable, such a pair keeps its server order.
                        res = sdf.parse(s1.getDatetime()).compareTo(sdf.parse(s2.getDatetime()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    return res;
                }
            });

            // One Calendar is shared by all rows; day, month, year, hour and minute are
            // overwritten for each row.
            Calendar calendar = Calendar.getInstance(Locale.UK);
            for (int i = 0 ; i < viewCommentsDto.getComments().size() ;i++) {
                View commentsView = View.inflate(this, R.layout.layout_comments_item, null);
                commentsView.setTag(viewCommentsDto.getComments().get(i).getId());
                TextView textViewMsg = (TextView) commentsView.findViewById (R.id.textViewMsg);
                TextView textViewName = (TextView) commentsView.findViewById (R.id.textViewName);
                TextView textViewDate = (TextView) commentsView.findViewById (R.id.textViewDate);

                textViewMsg.setText(viewCommentsDto.getComments().get(i).getComment());
                textViewName.setText(viewCommentsDto.getComments().get(i).getFirst_name() + " "+ viewCommentsDto.getComments().get(i).getLast_name());

                ImageView children_schedule_history_open_img_row = (ImageView) commentsView.findViewById(R.id.image);
                children_schedule_history_open_img_row.setVisibility(View.VISIBLE);
                PicassoTrustAll.loadImage(viewCommentsDto.getComments().get(i).getPhoto(), children_schedule_history_open_img_row);


                // Splits the datetime at the first space, so yyyy-MM-dd HH:mm:ss gives the date
                // yyyy-MM-dd and the time HH:mm:ss. A value with no space makes substring throw.
                String dateSub = viewCommentsDto.getComments().get(i).getDatetime().substring(0, viewCommentsDto.getComments().get(i).getDatetime().indexOf(" "));
                String timeSub = viewCommentsDto.getComments().get(i).getDatetime().substring(viewCommentsDto.getComments().get(i).getDatetime().indexOf(" ")+1);
                // The hour is the text before the first colon. The minutes are the text between
                // the first and last colons, so HH:mm:ss yields HH and mm.
                String hour = timeSub.substring(0, timeSub.indexOf(":"));
                String minutes = timeSub.substring(timeSub.indexOf(":")+1,timeSub.lastIndexOf(":"));
                LogApp.debug("SwipePm", "dateSub " + dateSub);
                // The lines below read this result as the day at 0-2, the month at 3-5 and the
                // year from 6 onward, so getRightDate's output must follow that layout.
                dateSub = DateUtils.getRightDate(dateSub);

                calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateSub.substring(0,2)));
                // Calendar months are zero-based, so a month text of 05 is stored as 4.
                calendar.set(Calendar.MONTH, Integer.parseInt(dateSub.substring(3,5))-1);
                calendar.set(Calendar.YEAR, Integer.parseInt(dateSub.substring(6)));
                calendar.set (Calendar.HOUR_OF_DAY, Integer.parseInt (hour));
                calendar.set(Calendar.MINUTE, Integer.parseInt(minutes));
                LogApp.debug("SwipePm", "calendar " + calendar.get(Calendar.DAY_OF_MONTH));

                textViewDate.setText(new DateFormat(calendar).getDateTime12hFormatted());

                // Shows the cross marker on comments whose is_parent is true and whose viewed is
                // not true; both flags are compared with the string true.
                if (!viewCommentsDto.getComments().get(i).getViewed().equals("true") && viewCommentsDto.getComments().get(i).getIs_parent().equals("true")){
                    LogApp.debug("visible", "visible");
                    commentsView.findViewById(R.id.ivCross).setVisibility(View.VISIBLE);
                }

               content.addView(commentsView);

            }
           // Any non-null list hides the empty placeholder here. The final check below shows it
           // again when the list is empty.
           layoutEmpty.setVisibility(View.GONE);
        }

        // Shows the empty placeholder when the reply has no comments list or an empty one,
        // overriding the hide above.
        if (viewCommentsDto.getComments() == null || viewCommentsDto.getComments().size() == 0) layoutEmpty.setVisibility(View.VISIBLE);
    }
}
