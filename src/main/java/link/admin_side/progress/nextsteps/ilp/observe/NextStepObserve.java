/*
 * Shows a child's pending observations from the server as editable cards, each with a date, a note
 * and a list of outcome rows, and posts the edited set back. The child comes either from the
 * "nextILP" intent extra or, when opened from a push, from a lookup by child id in the overview
 * response; in that case the notification is cancelled first. Outcome picking goes through
 * OutcomeActivity with request code 2000, and the curr* fields, globCurrLay and isNew remember
 * which row launched the pick so onActivityResult can fill it. Saving turns every card and its
 * outcome tags into nested JSON, and removal deletes on the server before dropping the card.
 * TotalApp region checks switch between two row builders and two outcome layouts whose child order
 * differs, and the save step reads tags by those positions.
 */
package link.admin_side.progress.nextsteps.ilp.observe;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.StringReader;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import link.admin_side.progress.nextsteps.area_outcome.OutcomeActivity;
import link.admin_side.progress.nextsteps.ilp.data.NextStepObserveItem;
import link.admin_side.progress.nextsteps.ilp.data.NextStepsOverviewModel;
import link.admin_side.progress.nextsteps.ilp.data.YearsOutcome;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.push.PushModel;
import link.general.remote.BaseResponseHandler;
import link.general.ui.CircleImageView;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.LeftIconSelectorView;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.JsonUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.PicassoTrustAll;
import link.general.utils.ProgressUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * pushModel, showProgressDialog and disProgressDialog are used but not declared here, so they come
 * from ActivityNavigateMoxy; a non-null pushModel marks an entry from a notification.
 */
public class NextStepObserve extends ActivityNavigateMoxy {

    /**
     * The child being shown; init and saveObserve both read it, so it must be set before either
     * runs.
     */
    private NextStepsOverviewModel.NextStepsItem nextStepsItem;
    private String name;
    private String age;
    private String roomName;
    private LinearLayout linearLayout;
    /**
     * Numbering for card titles. It is reset to 1 and addObservation increments it before use, so
     * the first card is titled with the label plus 2.
     */
    private int step;
    CountDownLatch countDownLatchPush;
    /**
     * Child id sent as child_id by getObserve and removePending; always set together with
     * currChildId from the same item.
     */
    private String id;
    private String currChildId;
    private TextView textAge;
    Button currButtonAdd;
    View currView;
    /**
     * Outcome container that onActivityResult clears and fills; set by a row's plus area or by
     * clicks on an outcome already placed in a row.
     */
    LinearLayout currLayout;
    /**
     * The row list that owns the row being picked for, so a new empty row can be appended to it
     * after a pick.
     */
    LinearLayout globCurrLay;
    RelativeLayout currRelative;
    /**
     * True when a row's add button started the pick, so the result also appends a fresh empty row;
     * the clicks that edit an existing outcome set it false.
     */
    private boolean isNew;
    View currViewLine;
    /**
     * Toggles a card's data area open or closed when its spoiler header is tapped.
     */
    private FilterUtils filterUtils = new FilterUtils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops setup when the activity is already finishing, so no layout is set and no request
        // is sent.
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.ns_pending_create);
        LogApp.debug("obsCreate","onCreate ");
        try {
            setTextToActionBar(getString(R.string.ns_step_observe_title));
            countDownLatchPush = new CountDownLatch(1);
            // From a push the child data is not in the intent, so init and getObserve run later
            // from getNextStepsPush's callback instead of here.
            if (pushModel != null) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // The message id must parse as an int that matches the shown notification; a
                // non-numeric id throws and ends up in the catch below.
                notificationManager.cancel(Integer.parseInt(pushModel.getMessageId()));
                getNextStepsPush();
            } else {
                nextStepsItem = (NextStepsOverviewModel.NextStepsItem) getIntent().getSerializableExtra("nextILP");
                if(nextStepsItem !=null){
                    name = nextStepsItem.getFirst_name() + " " + nextStepsItem.getLast_name();
                    age = nextStepsItem.getAge();
                    roomName = nextStepsItem.getRoomTitle();
                    id = nextStepsItem.getId();
                    currChildId = nextStepsItem.getId();
                }
                // The intent path sets up the screen at once; init must come before getObserve
                // because the response callback writes into views init binds.
                step = 1;
                init();
                getObserve();
            }

        } catch (Exception e) {
            // Any setup failure is shown as an alert Crouton with the exception message, and the
            // screen stays open as far as it got.
            Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
        }
    }

    /**
     * Fills the header with the child's name, birth date, room and photo, binds the card
     * container, and wires the save button through validation.
     */
    public void init() {
        TextView textHeader = findViewById(R.id.textViewHeader);
        textHeader.setText(getString(R.string.nextObsHead, name));
        textAge = findViewById(R.id.textViewHeader1_2);
        TextView textHeader2_2 = findViewById(R.id.textViewHeader2_2);
        // nextStepsItem must be set by this point. If the intent extra left it null, this line
        // throws.
        textHeader2_2.setText(new DateFormat(DateUtils.getRightDate(nextStepsItem.getBirth())).getCurrentDateFormat());
        TextView textHeader3_2 = findViewById(R.id.textViewHeader3_2);
        textHeader3_2.setText(roomName);
        CircleImageView iconSimple = findViewById(R.id.icon);
        PicassoTrustAll.loadImage(nextStepsItem.getPhotograph(), iconSimple);
        linearLayout = findViewById(R.id.layoutGeneral);
        Button buttonSave = findViewById(R.id.buttonSave);
        buttonSave.setOnClickListener(view -> checkIfCanSaved());
    }

    /**
     * Only the first card's note is checked for text before saving. With no cards the click does
     * nothing.
     */
    private void checkIfCanSaved() {
        if (linearLayout.getChildCount() > 0) {
            View view = linearLayout.getChildAt(0);
            EditText editText = view.findViewById(R.id.childEditName4);
            String text = editText.getText().toString();
            if (TextUtils.isEmpty(text)) {
                // Cancels queued Croutons so repeated taps show one message, not a backlog.
                Crouton.cancelAllCroutons();
                Crouton.makeText(NextStepObserve.this, getString(R.string.ns_step_observe_empty), Style.ALERT).show();
            } else {
                saveObserve();
            }
        }
    }

    /**
     * Builds one card from a server observation and appends it to the card list. The view tag
     * holds the observation id, and the date field carries parent_id, id and the original date as
     * keyed tags that saveObserve reads back.
     */
    private void addObservation(NextStepObserveItem.NSObserveItem nsObserveItem) {
        View itemView = View.inflate(this, R.layout.ns_pending_manage_item, null);
        itemView.setTag(nsObserveItem.getId());
        TextView textName = itemView.findViewById(R.id.childTextName2);
        textName.setVisibility(View.GONE);
        EditText editName = itemView.findViewById(R.id.childEditName2);
        editName.setVisibility(View.GONE);

        TextView textName1 = itemView.findViewById(R.id.childTextName1);
        textName1.setText(getString(R.string.ns_step_date));
        TextView textName4 = itemView.findViewById(R.id.childTextName4);
        textName4.setText(getString(R.string.ns_step_desc));
        // Incremented before the title is set, so with step at 1 the first card reads label plus
        // 2, the next label plus 3.
        step++;
        LinearLayout dataLay = itemView.findViewById(R.id.dataLay);
        LeftIconSpoiler leftIconSpoiler = itemView.findViewById(R.id.ns_pending_manage_lis);
        leftIconSpoiler.setOnClickListener(v -> filterUtils.showHideItems(leftIconSpoiler, dataLay));
        if (TotalApp.isRegionScottish()) {
            leftIconSpoiler.setIconDrawable(R.drawable.j3_spoiler_nextsteps_);
        }
        leftIconSpoiler.setText(getString(R.string.ns_step_pend) + step);
        // Cards start expanded, and the data area is made visible to match that state.
        leftIconSpoiler.setExpanded(true);
        dataLay.setVisibility(View.VISIBLE);

        EditText editDate = itemView.findViewById(R.id.childEditName1);
        editDate.setTag(R.id.parent_id, nsObserveItem.getParent_id());
        editDate.setTag(R.id.id, nsObserveItem.getId());
        // The keyed date tag keeps the original value for change detection; the plain tag two
        // lines below starts equal to it and is what saveObserve sends as the current date.
        editDate.setTag(R.id.date, DateUtils.getRightDate(nsObserveItem.getDate_added()));
        editDate.setText(new DateFormat(DateUtils.getRightDate(nsObserveItem.getDate_added())).getCurrentDateFormat());
        editDate.setTag(DateUtils.getRightDate(nsObserveItem.getDate_added()));
        editDate.setOnClickListener(view -> DateUtils.showDateDialogFormat(this, editDate));
        itemView.findViewById(R.id.childEditName2).setVisibility(View.GONE);
        itemView.findViewById(R.id.childTextName2).setVisibility(View.GONE);

        EditText editDesc = itemView.findViewById(R.id.childEditName4);
        editDesc.setText(nsObserveItem.getNote());
        // The original note is kept as the tag so saveObserve can tell whether the text was
        // edited.
        editDesc.setTag(nsObserveItem.getNote());

        Button buttonRemove = itemView.findViewById(R.id.buttonRemove);
        buttonRemove.setVisibility(View.VISIBLE);
        // Removal goes through a confirmation dialog and then a server delete by the observation
        // id.
        buttonRemove.setOnClickListener(view -> showDialogRemove(nsObserveItem.getId(), itemView));
        linearLayout.addView(itemView);
        // This local shadows the field: it is the card's own outcome row list, not the list of
        // cards.
        LinearLayout linearLayout = itemView.findViewById(R.id.layoutItems);
        if(TotalApp.isRegionBritish()){
            // Each card starts with one empty outcome row; the region picks which builder makes
            // it.
            addEYO(linearLayout, true, null);
        }else {
            addEyoScottish(linearLayout, true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogApp.debug("obsCreate", "requestCode " + requestCode + " / " + resultCode);
        if (RESULT_OK == resultCode) {
            // The row's outcome container is emptied so the picked outcome replaces whatever it
            // held, and the plus area and its line are hidden.
            currLayout.removeAllViewsInLayout();
            currRelative.setVisibility(View.GONE);
            currViewLine.setVisibility(View.GONE);
            // A pick started from the add button appends a new empty row to the owning list before
            // the picked outcome is placed in the current one.
            if (isNew) {
                if(TotalApp.isRegionBritish()){
                    addEYO(globCurrLay, true, null);
                }else {
                    addEyoScottish(globCurrLay, true);
                }
            }
            LogApp.debug("obsCreate", "data " + data);
            if (data != null) {
                // OutcomeActivity returns the chosen item plus its type and number; both ints
                // default to 0 when absent.
                YearsOutcome.OutComeItem outComeItem = (YearsOutcome.OutComeItem) data.getSerializableExtra("outcome");
                int type = data.getIntExtra("type", 0);
                int number = data.getIntExtra("number", 0);
                // Header view for the placed outcome. Tapping it reopens the picker with status 0
                // to choose another outcome for this row, finding the row's container through the
                // header's parent.
                LeftIconSelectorView leftIconSelectorView = (LeftIconSelectorView) View.inflate(this, R.layout.outcome_selector_view, null);
                leftIconSelectorView.setOnClickListener(v -> {
                    isNew = false;
                    NextStepObserve.this.currLayout = ((View) leftIconSelectorView.getParent()).findViewById(R.id.addOutcome);
                    Intent intent = new Intent(this, OutcomeActivity.class);
                    intent.putExtra("status", 0).putExtra("chid", currChildId);
                    if (TotalApp.isRegionScottish()) {
                        intent.putExtra("scot", true);
                    }
                    startActivityForResult(intent, 2000);
                });
                if(TotalApp.isRegionBritish()){
                    // The tag is a type name; saveObserve reads child 0's tag in lowercase as the
                    // "type" value.
                    leftIconSelectorView.setTag(JsonUtils.getEyoType(type));
                }else {
                    leftIconSelectorView.setTag(JsonUtils.getWellbeingType(type));
                }
                // Second control used only for the British layout; it opens the picker with status
                // 1 and the type index type - 1.
                LeftIconSelectorView buttonAdd = (LeftIconSelectorView) View.inflate(this, R.layout.outcome_selector_view, null);
                buttonAdd.setOnClickListener(v -> {
                    isNew = false;
                    currLayout = ((View) leftIconSelectorView.getParent()).findViewById(R.id.addOutcome);
                    Intent intent = new Intent(this, OutcomeActivity.class);
                    intent.putExtra("status", 1);
                    intent.putExtra("type", type - 1).putExtra("chid", currChildId);
                    startActivityForResult(intent, 2000);
                });

                LogApp.debug("outcome", " outComeItem " + outComeItem + " type " + type + " number " + number);
                // Tagged with number + 1, so number 0 gives "tab1".
                buttonAdd.setTag("tab" + (number + 1));
                View spoiler = View.inflate(this, R.layout.spoiler_expand, null);
                ImageView check = spoiler.findViewById(R.id.check);
                TextView text = spoiler.findViewById(R.id.text);
                String str;
                boolean isGeneral = false;
                // An age range of "0" to "60" is treated as general and uses its own string and
                // flag; otherwise a non-empty age_start gives the ages string, and an empty one
                // shows just the text.
                if (outComeItem.age_start.equals("0") && outComeItem.age_end.equals("60")) {
                    str = getString(R.string.progress_eyo_period_general, outComeItem.text);
                    isGeneral = true;
                } else {
                    if (!TextUtils.isEmpty(outComeItem.age_start)) {
                        str = getString(R.string.progress_eyo_period_ages, outComeItem.age_start, outComeItem.age_end, outComeItem.text);
                    } else {
                        str = outComeItem.text;
                    }
                }
                SpannableString spannable = new SpannableString(str);
                // Bolds from index 0 up to, not including, the first ")"; text without ")" stays
                // plain.
                if (str.contains(")")) {
                    spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, str.indexOf(")"), 0);
                }
                text.setText(spannable);
                check.setRotation(-90);
                // Tapping the text view opens the picker with status 2, the type index and this
                // outcome number, so an existing choice is edited.
                spoiler.setOnClickListener(v -> {
                    isNew = false;
                    currLayout = ((View) leftIconSelectorView.getParent()).findViewById(R.id.addOutcome);
                    Intent intent = new Intent(this, OutcomeActivity.class);
                    intent.putExtra("status", 2);
                    intent.putExtra("type", type - 1);
                    intent.putExtra("outcome", number).putExtra("chid", currChildId);
                    if (TotalApp.isRegionScottish()) {
                        intent.putExtra("scot", true);
                    }
                    startActivityForResult(intent, 2000);
                });
                // The item tag that saveObserve sends as "item"; it sits at child 2 in the British
                // layout and child 1 in the Scottish one, where buttonAdd is not added.
                spoiler.setTag(outComeItem.type);
                if(TotalApp.isRegionBritish()){
                    // Both helpers get type - 1, the same index passed to OutcomeActivity.
                    ProgressUtils.setOutcome(this, leftIconSelectorView, buttonAdd, spoiler, isGeneral, number, type - 1);
                }else {
                    ProgressUtils.setOutcomeScottish(this, leftIconSelectorView, spoiler, isGeneral, number, type - 1);
                }
                // The order of these addView calls fixes the child positions saveObserve depends
                // on.
                currLayout.addView(leftIconSelectorView);
                if(TotalApp.isRegionBritish()){
                    currLayout.addView(buttonAdd);
                }
                currLayout.addView(spoiler);
                currLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds one outcome row and appends it to the given list. The plus area is hidden and is
     * reached only through performClick from the row's add button; its click stores the row's
     * views in the shared fields and starts OutcomeActivity.
     */
    private void addEYO(LinearLayout linearLayout, boolean canAdd, String other) {
        View itemView = View.inflate(this, R.layout.nextsteps_step_item, null);
        Button buttonAdd = itemView.findViewById(R.id.buttonAdd);
        Button buttonRemove = itemView.findViewById(R.id.buttonRemove);
        LinearLayout llOutcomes = itemView.findViewById(R.id.addOutcome);
        RelativeLayout relativePlus = itemView.findViewById(R.id.spoil);
        // Stores which row launched the pick, since onActivityResult has no other way to find it.
        relativePlus.setOnClickListener(view -> {
            currLayout = llOutcomes;
            globCurrLay = linearLayout;
            currView = itemView;
            currButtonAdd = buttonAdd;
            currRelative = relativePlus;
            currViewLine = itemView.findViewById(R.id.viewLine);
            Intent intent = new Intent(this, OutcomeActivity.class);
            intent.putExtra("status", 0).putExtra("chid", currChildId);
            startActivityForResult(intent, 2000);
        });
        // When the list already holds one row, that row loses its add and remove controls and this
        // new row's remove starts disabled; makeChanges then settles the final states.
        if (linearLayout.getChildCount() == 1) {
            linearLayout.getChildAt(0).findViewById(R.id.buttonAdd).setVisibility(View.GONE);
            linearLayout.getChildAt(0).findViewById(R.id.buttonRemove).setVisibility(View.GONE);
            buttonRemove.setEnabled(false);
        }
        relativePlus.setVisibility(View.GONE);
        buttonAdd.setOnClickListener(view -> {
            // Marks the pick as an add, so onActivityResult appends another empty row after
            // filling this one.
            isNew = true;
            relativePlus.performClick();
        });
        // Removal needs at least two rows. If this row is the last child, the row before it is
        // removed instead; with rows A, B, C, tapping C's remove removes B and leaves A, C.
        buttonRemove.setOnClickListener(view -> {
            if (linearLayout.getChildCount() > 1) {
                for (int i = 0; i < linearLayout.getChildCount(); i++) {
                    if (i == linearLayout.getChildCount() - 1 && linearLayout.getChildAt(i).equals(itemView)) {
                        linearLayout.removeViewAt(i - 1);
                        break;
                    }
                    if (linearLayout.getChildAt(i).equals(itemView)) {
                        linearLayout.removeViewAt(i);
                        break;
                    }
                }
                makeChanges(linearLayout, true);
            }
        });
        linearLayout.addView(itemView);
        // Re-lays the add and remove controls for the new row count; false keeps the first row's
        // remove hidden when two rows remain.
        makeChanges(linearLayout, false);
    }

    /**
     * Same row as the British builder, with the wellbeing label and the scot extra on the picker
     * intent.
     */
    private void addEyoScottish(LinearLayout linearLayout, boolean canAdd) {
        View itemView = View.inflate(this, R.layout.nextsteps_step_item, null);
        ((TextView) itemView.findViewById(R.id.text)).setText(getString(R.string.wellbeing_aol));
        Button buttonAdd = itemView.findViewById(R.id.buttonAdd);
        Button buttonRemove = itemView.findViewById(R.id.buttonRemove);
        LinearLayout llOutcomes = itemView.findViewById(R.id.addOutcome);
        RelativeLayout relativePlus = itemView.findViewById(R.id.spoil);
        relativePlus.setOnClickListener(view -> {
            currLayout = llOutcomes;
            globCurrLay = linearLayout;
            currView = itemView;
            currButtonAdd = buttonAdd;
            currRelative = relativePlus;
            currViewLine = itemView.findViewById(R.id.viewLine);
            Intent intent = new Intent(this, OutcomeActivity.class);
            // The scot flag tells OutcomeActivity to offer the Scottish outcome set.
            intent.putExtra("status", 0).putExtra("scot", true).putExtra("chid", currChildId);
            startActivityForResult(intent, 2000);
        });
        if (linearLayout.getChildCount() == 1) {
            linearLayout.getChildAt(0).findViewById(R.id.buttonAdd).setVisibility(View.GONE);
            linearLayout.getChildAt(0).findViewById(R.id.buttonRemove).setVisibility(View.GONE);
            buttonRemove.setEnabled(false);
        }
        relativePlus.setVisibility(View.GONE);
        buttonAdd.setOnClickListener(view -> {
            isNew = true;
            relativePlus.performClick();
        });
        buttonRemove.setOnClickListener(view -> {
            if (linearLayout.getChildCount() > 1) {
                for (int i = 0; i < linearLayout.getChildCount(); i++) {
                    if (i == linearLayout.getChildCount() - 1 && linearLayout.getChildAt(i).equals(itemView)) {
                        linearLayout.removeViewAt(i - 1);
                        break;
                    }
                    if (linearLayout.getChildAt(i).equals(itemView)) {
                        linearLayout.removeViewAt(i);
                        break;
                    }
                }
                makeChanges(linearLayout, true);
            }
        });
        linearLayout.addView(itemView);
        makeChanges(linearLayout, false);
    }

    /**
     * Recomputes add and remove controls across all rows of one list after a change. With count 3:
     * every row hides add and shows an enabled remove, rows 0 and 1 get the margin, then row 1's
     * remove is hidden and row 2's add shown. With no rows nothing changes.
     */
    public void makeChanges(LinearLayout linearLayout, boolean isVisible) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int paddingBotton = getResources().getDimensionPixelSize(R.dimen.figma_margin_16);
        // Margin of the 16 dimension on left, top and right, none at the bottom.
        params.setMargins(paddingBotton, paddingBotton, paddingBotton, 0);
        int count = linearLayout.getChildCount();
        // With one or two rows every row shows add and has remove disabled; with exactly two, row
        // 0 hides add, and also hides remove unless the call came after a removal.
        if (count <= 2) {
            for (int i = 0; i < count; i++) {
                linearLayout.getChildAt(i).findViewById(R.id.buttonAdd).setVisibility(View.VISIBLE);
                linearLayout.getChildAt(i).findViewById(R.id.buttonRemove).setEnabled(false);
            }
            if (count == 2) {
                linearLayout.getChildAt(0).findViewById(R.id.buttonAdd).setVisibility(View.GONE);
                if (!isVisible) {
                    linearLayout.getChildAt(0).findViewById(R.id.buttonRemove).setVisibility(View.GONE);
                }
            }
        } else {
            for (int i = 0; i < count; i++) {
                linearLayout.getChildAt(i).findViewById(R.id.buttonAdd).setVisibility(View.GONE);
                linearLayout.getChildAt(i).findViewById(R.id.buttonRemove).setVisibility(View.VISIBLE);
                linearLayout.getChildAt(i).findViewById(R.id.buttonRemove).setEnabled(true);
                if (i != count - 1) {
                    linearLayout.getChildAt(i).findViewById(R.id.buttonRemove).setLayoutParams(params);
                }
            }
            // Only the last row offers add, and the row before it offers no remove.
            linearLayout.getChildAt(linearLayout.getChildCount() - 2).findViewById(R.id.buttonRemove).setVisibility(View.GONE);
            linearLayout.getChildAt(linearLayout.getChildCount() - 1).findViewById(R.id.buttonAdd).setVisibility(View.VISIBLE);
        }
        LogApp.debug("nextadd", " size " + count);
    }


    /**
     * Builds {"child_id", "data": {"data1": {...}, "data2": ...}} with one entry per card, in card
     * order. Each entry holds text, date, id, parent_id and one "eoy" object per outcome row, then
     * the whole object is posted.
     */
    public void saveObserve() {
        JSONObject main = new JSONObject();
        JSONObject jChild = new JSONObject();
        try {
            jChild.put("child_id", nextStepsItem.getId());
            // Becomes false when a card with a single outcome row has a changed date or note; the
            // request is still sent, and the flag only decides what follows success.
            boolean canSave = true;
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                View view = linearLayout.getChildAt(i);
                EditText editDate = view.findViewById(R.id.childEditName1);
                EditText editDesc = view.findViewById(R.id.childEditName4);
                // The plain tag is the current date, while the keyed R.id.date tag is the original
                // it is compared with.
                String date = editDate.getTag().toString();
                String name = editDesc.getText().toString();
                LinearLayout layoutItems = view.findViewById(R.id.layoutItems);
                JSONObject data = new JSONObject();
                data.put("text", name);
                data.put("date", date);
                // Sending the stored id and parent_id lets the server match each card to its
                // existing observation.
                data.put("id", editDate.getTag(R.id.id));
                data.put("parent_id", editDate.getTag(R.id.parent_id));
                boolean hasOutcomes = false;
                LogApp.debug("obsCreate","layout "+layoutItems.getChildCount());
                // The last row is skipped, so a card with three rows gives eoy1 and eoy2 only.
                for (int j = 0; j < layoutItems.getChildCount()-1; j++) {
                    LinearLayout llOutcomes = layoutItems.getChildAt(j).findViewById(R.id.addOutcome);
                   LogApp.debug("obsCreate","llOutcomes "+llOutcomes.getChildCount());
                   String type,item;
                    View viewItem =llOutcomes.getChildAt(0);
                    if(TotalApp.isRegionBritish()){
                        // An empty row gives null type and item; org.json drops keys put with
                        // null, so that row becomes an empty object.
                        if(viewItem==null) {
                            type=null;
                            item=null;
                        }else {
                            // British rows read type from child 0 and item from child 2; the
                            // Scottish branch reads item from child 1 because no add button sits
                            // between them.
                            type =  llOutcomes.getChildAt(0).getTag().toString().toLowerCase();
                            item =  llOutcomes.getChildAt(2).getTag().toString();
                        }
                    }else {
                        if(viewItem==null) {
                            type=null;
                            item=null;
                        }else {
                            type=llOutcomes.getChildAt(0).getTag().toString().toLowerCase();
                            item=llOutcomes.getChildAt(1).getTag().toString();
                        }
                    }
                    LogApp.debug("obsCreate","item1 "+type);
                    JSONObject first = new JSONObject();
                    first.put("type",type);
                    first.put("item", item);
                    data.put("eoy" + (j+1), first);
                    hasOutcomes = true;
                }
                // One row means the card only has its empty row, so it is checked against the
                // original date and note.
                if (layoutItems.getChildCount() == 1) {
                    String oldDate = editDate.getTag(R.id.date).toString();
                    String oldDesc = editDesc.getTag().toString();
                    LogApp.debug("obsCreate","oldDate "+oldDate+" date "+date+" oldType  oldText "+oldDesc+" text "+name);
                    // Dates must match exactly; notes are compared after trimming, so added spaces
                    // alone do not count as a change.
                    if (!oldDate.equals(date) || !oldDesc.trim().equals(name.trim())) {
                        canSave = false;
                    }
                }
                LogApp.debug("obsCreate","canSave "+hasOutcomes);
                main.put("data" + (i + 1), data);
            }
            jChild.put("data", main);
            addPending(jChild, canSave);
        } catch (JSONException e) {
            // A JSON error is only logged and nothing is sent.
            LogApp.debug("obsCreate","e "+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Posts the built JSON as the data parameter. parseResponse turns the reply into the
     * result.complete flag, which onSuccess receives as isInsert.
     */
    public void addPending(JSONObject main, boolean canSave) {
        AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(this);
        RequestParams requestParams = new RequestParams();
        requestParams.put("data", main);
        LogApp.debug("obsCreate", "addPending " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual&task=parents" + TotalApp.getAuthToken() + "&" + requestParams);
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual&task=parents" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean isInsert) {
                super.onSuccess(statusCode, headers, rawJsonData, isInsert);
                // A stored change is broadcast as next_steps_changed so listening screens can
                // reload; then the screen closes or warns, depending on canSave.
                if (isInsert) {
                    LocalBroadcastManager.getInstance(NextStepObserve.this).sendBroadcast(new Intent("next_steps_changed"));
                    if (canSave) {
                        finish();
                    } else {
                        showDialogFill();
                    }
                } else {
                    // When the server refuses, result.msg is shown; if it can't be read the error
                    // dialog shows an empty message.
                    String msg = "";
                    try {
                        JSONObject root = new JSONObject(rawJsonData);
                        JSONObject result = root.getJSONObject("result");
                        msg = result.getString("msg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    showDialogMessage(NextStepObserve.this,msg);

                }
            }


            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("obsCreate","rawJsonDataRemove "+rawJsonData);
                JSONObject root = new JSONObject(rawJsonData);
                JSONObject result = root.getJSONObject("result");
                return result.getBoolean("complete");

            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("progressCreate", "rawJsonDataRemove " + throwable + " rawJsonData " + rawJsonData);
            }
        });
    }

    /**
     * Shown after a successful save when canSave was false. Continue closes the screen; Cancel
     * keeps it open for more edits, and the dialog can't be dismissed any other way.
     */
    public void showDialogFill() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false)

                .setPositiveButton(getString(R.string.btn_continue), (dialog, id) -> {
                    dialog.dismiss();
                    finish();
                })
                .setNegativeButton(R.string.btn_cancel, (dialog, id) -> dialog.dismiss());
        AlertDialog alert = builder.create();
        alert.setTitle(R.string.warning);
        alert.setMessage(getString(R.string.progress_parents_pending_msg));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Static error dialog with a single OK button, usable from any ActivityNavigateMoxy.
     */
    public static void showDialogMessage(ActivityNavigateMoxy activity,String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false)
                .setPositiveButton(R.string.application_alert_action_ok, (dialog, id) -> {
                    dialog.dismiss();
                });
        AlertDialog alert = builder.create();
        alert.setTitle(R.string.error);
        alert.setMessage(msg);
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Loads the child's pending observations. The reply's response field is a string holding JSON,
     * which Gson parses leniently into NextStepObserveItem; then the age label is set and a card
     * is added per sample entry.
     */
    public void getObserve() {
        AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.add("child_id", id);

        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual&task=loadNSfromParent" + TotalApp.getAuthToken(), params,
                new BaseResponseHandler<Boolean>() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean result) {
                        super.onSuccess(statusCode, headers, rawJsonData, result);
                        if (result) {
                            final GsonBuilder gsonBuilder = new GsonBuilder();
                            final Gson gson = gsonBuilder.create();
                            JSONObject jsonObject = null;
                            JsonReader reader;
                            NextStepObserveItem nextStepsItem;
                            try {
                                jsonObject = new JSONObject(rawJsonData);
                               // The payload is a JSON string inside the JSON reply, so it is read
                               // as text and parsed a second time.
                               String finalJson =jsonObject.getString("response");
                                reader = new JsonReader(new StringReader(finalJson));
                                reader.setLenient(true);
                                nextStepsItem = gson.fromJson(reader, NextStepObserveItem.class);
                                // Uses textAge from init, so init must have run before this reply
                                // arrives.
                                textAge.setText(nextStepsItem.getAge() + getString(R.string.ns_months));
                                for (Map.Entry<String, NextStepObserveItem.NSObserveItem> entry : nextStepsItem.getSample().entrySet()) {
                                    if (pushModel != null && pushModel.getOption().getIds() != null) {
                                        // from a push, show only the observations it refers to
                                        for (int i = 0; i < pushModel.getOption().getIds().size(); i++) {
                                            if (((PushModel.PushModelItem.Ids) pushModel.getOption().getIds().get(i)).getId().equals(entry.getValue().getId())) {
                                                addObservation(entry.getValue());
                                            }
                                        }
                                    } else {
                                        addObservation(entry.getValue());
                                    }
                                }
                            } catch (Exception e) {
                                // Parse or view errors are only logged; cards added before the
                                // error stay on screen.
                                LogApp.debug("obsCreate","getObserve e "+e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    }



                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("obsCreate"," parseResponse "+rawJsonData);
                        JSONObject root = new JSONObject(rawJsonData);
                        JSONObject result = root.getJSONObject("result");
                        return result.getBoolean("complete");

                    }

                });
    }

    /**
     * Asks the server to delete one observation for this child. On complete it broadcasts the
     * change, removes the card and retitles every remaining card with the label plus its 1-based
     * position.
     */
    public void removePending(final String id, final View view) {
        AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(this);
        RequestParams requestParams = new RequestParams();
        requestParams.put("ids", id);
        requestParams.put("child_id", this.id);
        LogApp.debug("nextadd", "requestParams " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual&task=del_pending" + TotalApp.getAuthToken() + " " + requestParams);
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual&task=del_pending" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean isRemove) {
                super.onSuccess(statusCode, headers, rawJsonResponse, isRemove);
                LogApp.debug("nextadd", "rawJsonResponse " + rawJsonResponse);
                if (isRemove) {
                    LocalBroadcastManager.getInstance(NextStepObserve.this).sendBroadcast(new Intent("next_steps_changed"));
                    linearLayout.removeView(view);
                    for (int i = 0; i < linearLayout.getChildCount(); i++) {
                        TextView textView = linearLayout.getChildAt(i).findViewById(R.id.text);
                        textView.setText(getString(R.string.ns_step_pend) + (i + 1));
                    }
                    // Removing the last card closes the screen.
                    if (linearLayout.getChildCount() == 0) {
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("nextadd", " rawJsonDataERROR " + rawJsonData);
            }


            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                JSONObject root = new JSONObject(rawJsonData);
                JSONObject result = root.getJSONObject("result");
                return result.getBoolean("complete");
            }


        });
    }

    /**
     * Confirmation before deletion; the dialog closes at once, and the card is removed only later,
     * when the server confirms.
     */
    public void showDialogRemove(final String id, final View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false)
                .setPositiveButton(R.string.ns_step_delete, (dialog, id1) -> {
                    removePending(id, view);
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.ns_step_cancel, (dialog, id12) -> dialog.dismiss());
        AlertDialog alert = builder.create();
        alert.setTitle(R.string.warning);
        alert.setMessage(getString(R.string.remove_next_step));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Fetches the overview list with no parameters to find the push's child. The progress dialog
     * opens in onStart and is closed on both success and failure.
     */
    private void getNextStepsPush() {
        AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();

        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual&task=individual" + TotalApp.getAuthToken(), params,
                new BaseResponseHandler<Boolean>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean result) {
                        super.onSuccess(statusCode, headers, rawJsonData, result);
                        disProgressDialog();
                        if (result) {
                            final GsonBuilder gsonBuilder = new GsonBuilder();
                            final Gson gson = gsonBuilder.create();
                            NextStepsOverviewModel ilpItem = gson.fromJson(rawJsonData, NextStepsOverviewModel.class);
                            // The overview response is searched for the child named in the push.
                            // If there is no match, nextStepsItem stays null and the screen is not
                            // built.
                            for (int i = 0; i < ilpItem.childrenList.size(); i++) {
                                // pushModel is non-null here, because only the push branch of
                                // onCreate calls this method.
                                if (ilpItem.childrenList.get(i).getId().equals(pushModel.getOption().getChildId())) {
                                    nextStepsItem = ilpItem.childrenList.get(i);
                                    break;
                                }
                            }
                            if (nextStepsItem != null) {
                                name = nextStepsItem.getFirst_name() + " " + nextStepsItem.getLast_name();
                                age = nextStepsItem.getAge();
                                roomName = nextStepsItem.getRoomTitle();
                                id = nextStepsItem.getId();
                                currChildId = nextStepsItem.getId();

                                // The same setup as the intent path, run only once the child is
                                // known.
                                step = 1;
                                init();
                                getObserve();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                        LogApp.debug("actdel", "throwable " + throwable + " rawJsonData " + rawJsonData);
                        // After a failure the screen stays without header data or cards.
                        disProgressDialog();
                    }


                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("actdel", "" + rawJsonData);
                        JSONObject root = new JSONObject(rawJsonData);
                        JSONObject result = root.getJSONObject("result");
                        return result.getBoolean("complete");
                    }

                });
    }


}
