/*
 * Shows a child's pending parent observations fetched from the server, lets the user edit each
 * one's date, type and note, and posts them all back. onCreate reads the child from the "prCh"
 * extra, init builds the header card and Save handler, and getObserve fetches the list, with
 * addObservation inflating one row per item into linearLayout. Save checks that every note is
 * filled, then saveObserve turns the rows into nested JSON, comparing each value with the original
 * kept in a view tag, and addPending posts it. The outcome methods (addEYO, onActivityResult,
 * setOutcomes, makeChanges) rebuild outcome rows through the shared curr* fields, which a spoiler
 * click sets before OutcomeActivity starts with request code 2000.
 */
package link.admin_side.wellbeing.parent;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.progress.nextsteps.area_outcome.OutcomeActivity;
import link.admin_side.progress.nextsteps.ilp.data.YearsOutcome;
import link.admin_side.progress.progress.data.ProgressOverviewModel;
import link.admin_side.progress.progress.manage.parents.ProgressParentItems;
import link.admin_side.wellbeing.model.WellbeingIndicator;
import link.babysdays.R;
import link.general.LogApp;
import link.general.Paths;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.AOLSelectorView;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.ImageUtils;
import link.general.utils.JsonUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.ParseUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WellbeingParentPendingActivity extends ActivityNavigateMoxy {

    private EditText currEditText;
    private List<String> observations;
    private LinearLayout linearLayout;
    private WellbeingIndicator learning;
    /**
     * Starts as "mainScottish"; nothing in this class reads or changes it.
     */
    private String typeVersion = "mainScottish";
    private Button currButtonAdd;
    private YearsOutcome outcome;
    /**
     * The curr* fields and globCurrLay are written by a spoiler click in addEYO just before
     * OutcomeActivity starts, and onActivityResult reads them to know which row to rebuild; the
     * spoilers added in onActivityResult repoint currLayout the same way.
     */
    private RelativeLayout currRelative;
    private View currView;
    private LinearLayout currLayout;
    private View currViewLine;
    private LinearLayout globCurrLay;
    private int tabPosition;
    private Button button;
    private int type;
    private String name;
    private String birth;
    private String age;
    private String id;
    /**
     * Toggles a row's collapsible section when its header in addObservation is tapped.
     */
    private FilterUtils filterUtils = new FilterUtils();

    /**
     * Set from the "prCh" extra; init and saveObserve dereference it, so without it init throws
     * and the catch in onCreate shows the message as a Crouton.
     */
    private ProgressOverviewModel.ProgressChild progressChild;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing after super.onCreate, all setup is skipped.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.progress_create_pending);
        setTextToActionBar(getString(R.string.wellb_pend_obs));
        // Any exception while reading the extra, building the views or starting the request is
        // shown as an alert Crouton instead of ending the activity.
        try {
            progressChild = (ProgressOverviewModel.ProgressChild) getIntent().getSerializableExtra("prCh");
            if (progressChild != null) {
                name = progressChild.getFullName();
                // Age is kept as a count of months in text form; init appends the month label to
                // it.
                age = String.valueOf(progressChild.getAgeInMonths());
                birth = progressChild.getBirth();
                id = String.valueOf(progressChild.getId());
            }
            // init must come first: the response handler in getObserve adds rows to linearLayout,
            // which init assigns.
            init();
            getObserve();
        } catch (Exception e) {
            Crouton.makeText(WellbeingParentPendingActivity.this, "" + e.getMessage(), Style.ALERT).show();
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    void init() {
        // Exactly two type choices; saveObserve sends "note" when the chosen text equals the
        // second one and "obs" otherwise.
        observations = new ArrayList<>();

        observations.add(getString(R.string.progress_pending_manage_observation_elm_1));
        observations.add(getString(R.string.progress_pending_manage_observation_elm_2));

        ChildCardRightAvatar childCardRightAvatar = findViewById(R.id.info_cell_right_avatar);
        // The child's name is inserted into the formatted header string.
        childCardRightAvatar.setChildName(getString(R.string.wellb_pend_obs_parent, name));
        childCardRightAvatar.setChildDOB(new DateFormat(birth).getCurrentDateFormat());
        childCardRightAvatar.setChildAge(age + getString(R.string.wellb_month));
        childCardRightAvatar.setChildRoom(progressChild.getRoomTitle());
        childCardRightAvatar.setAvatar(progressChild.photograph);

        // Holds one inflated row per observation; the Save handler, saveObserve and
        // showDialogRemove all walk its children by index.
        linearLayout = findViewById(R.id.layoutGeneral);

        // Finds the first row whose note is empty, shows one alert and stops; e.g. with three rows
        // and the second empty, the loop breaks at index 1 and nothing is sent.
        findViewById(R.id.buttonSave).setOnClickListener(v -> {
            boolean hasEmptyNote = false;
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                if (TextUtils.isEmpty(((EditText) linearLayout.getChildAt(i).findViewById(R.id.childEditName4)).getText().toString())) {
                    Crouton.cancelAllCroutons();
                    Crouton.makeText(WellbeingParentPendingActivity.this, getString(R.string.wellb_obs_empty), Style.ALERT).show();
                    hasEmptyNote = true;
                    break;
                }
            }
            // Save once, only when every note is filled in
            if (!hasEmptyNote && linearLayout.getChildCount() > 0) {
                saveObserve();
            }
        });
    }

    /**
     * Toggles between shown and hidden and swaps the arrow to match: a visible section is hidden
     * with the down arrow, a hidden one is shown with the up arrow.
     */
    public void showHideItems(ImageView image, LinearLayout linearLayout) {
        if (linearLayout.getVisibility() == View.VISIBLE) {
            linearLayout.setVisibility(View.GONE);
            image.setImageDrawable(getResources().getDrawable(R.drawable.down));
        } else {
            linearLayout.setVisibility(View.VISIBLE);
            image.setImageDrawable(getResources().getDrawable(R.drawable.up));
        }
    }

    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    private void addObservation(ProgressParentItems.ProgressParentItem progressParentItem, int item) {
        // Inflates one observation row; item is the zero-based index from getObserve, shown
        // one-based, so index 0 is labelled with the spoiler text plus "1".
        View view = View.inflate(this, R.layout.progress_pend_item, null);

        LeftIconSpoiler liSpoil = view.findViewById(R.id.progress_pend_item_lis);

        // The row itself is tagged with the server id of the observation.
        view.setTag(progressParentItem.id);

        liSpoil.setIconDrawable(R.drawable.j3_spoiler_wellbeing);

        liSpoil.setText(getString(R.string.wellb_pend_obs_spoil) + (item + 1));

        LinearLayout dataLay = view.findViewById(R.id.dataLay);

        liSpoil.setOnClickListener(v -> filterUtils.showHideItems(liSpoil, dataLay));

        EditText editText1 = view.findViewById(R.id.childEditName1);
        // Two date tags: the plain tag is the value saveObserve sends, and the R.id.date tag keeps
        // the original for change detection, so a date left untouched compares equal.
        if (progressParentItem.date != null) {
            editText1.setText(new DateFormat(progressParentItem.date).getCurrentDateFormat());
            editText1.setTag(progressParentItem.date);
            editText1.setTag(R.id.date, progressParentItem.date);
        } else {
            editText1.setText(new DateFormat(DateUtils.getCurrDate()).getCurrentDateFormat());
            editText1.setTag(DateUtils.getCurrDate());
            editText1.setTag(R.id.date, DateUtils.getCurrDate());
        }
        // The field is handed to DateUtils.showDateDialog; saveObserve reads the plain tag, not
        // the text, as the date to send.
        editText1.setOnClickListener(v -> {
            DateUtils.showDateDialog(WellbeingParentPendingActivity.this, editText1);
        });
        // Carries the server id into the "id" key of the saved JSON.
        editText1.setTag(R.id.id, progressParentItem.id);

        EditText editText2 = view.findViewById(R.id.childEditName2);
        // Starts with the wellb_obs label, also stored as the tag, so saveObserve can tell whether
        // the type was changed.
        editText2.setText(getString(R.string.wellb_obs));
        editText2.setTag(getString(R.string.wellb_obs));
        editText2.setOnClickListener(v -> {
            // showPopup, listView and builder come from the base class; the item listener is set
            // after the popup is built, and choosing a position writes that choice into the field.
            showPopup(new ArrayList(observations), getString(R.string.wellb_type));
            listView.setOnItemClickListener((parent, itemView, position, rowId) -> {
                builder.dismiss();
                editText2.setText(observations.get(position));
            });
        });

//        Note editText

        EditText editText4 = view.findViewById(R.id.childEditName4);
        // The tag keeps the original note; saveObserve compares it with the edited text after
        // trimming both.
        editText4.setText(progressParentItem.note);
        editText4.setTag(progressParentItem.note);

        // Rows are appended in the order the server returned them.
        linearLayout.addView(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only a RESULT_OK return rebuilds anything; the curr* fields must already point at the
        // row that launched OutcomeActivity.
        if (RESULT_OK == resultCode) {
            // Clears the old outcome views, hides the placeholder spoiler and its line, then
            // appends a fresh empty step row through addEYO.
            currLayout.removeAllViewsInLayout();
            currRelative.setVisibility(View.GONE);
            currViewLine.setVisibility(View.GONE);
            addEYO(globCurrLay, false, currView);
            if (data != null) {
                // The result carries the chosen item under "outcome", a one-based "type" and the
                // item's index under "number"; missing ints default to 0.
                YearsOutcome.OutComeItem outcome = (YearsOutcome.OutComeItem) data.getSerializableExtra("outcome");
                int type = data.getIntExtra("type", 0);
                int numberInside = data.getIntExtra("number", 0);
                View viewSpoiler = View.inflate(this, R.layout.spoiler_outcome, null);
                TextView textView = viewSpoiler.findViewById(R.id.text);
                ImageView image = viewSpoiler.findViewById(R.id.image);
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                LogApp.debug("outcome", " metrics " + metrics.density);
                // Turns a pixel dimension back into scaled units for setTextSize; e.g. 34 px at
                // density 2.0 gives 17.
                textView.setTextSize(getResources().getDimensionPixelSize(R.dimen.figma_text_17) / metrics.density);

                // Tapping the header starts a fresh pick (status 0) and first points currLayout at
                // the addOutcome container of the row it sits in.
                viewSpoiler.setOnClickListener(v -> {
                    currLayout = ((View) (viewSpoiler.getParent())).findViewById(R.id.addOutcome);
                    Intent intentOutcome = new Intent(WellbeingParentPendingActivity.this, OutcomeActivity.class);
                    intentOutcome.putExtra("status", 0).putExtra("scot", true).putExtra("chid", id);
                    startActivityForResult(intentOutcome, 2000);
                });
                viewSpoiler.setTag(JsonUtils.getWellbeingType(type));

                View viewSpoiler1 = View.inflate(this, R.layout.spoiler_expand, null);
                ImageView image1 = viewSpoiler1.findViewById(R.id.check);
                TextView textView1 = viewSpoiler1.findViewById(R.id.text);
                // A start age of "0" is shown with the birth-period label.
                if (outcome.age_start.equals("0")) {
                    outcome.age_start = getString(R.string.progress_eyo_period_birth);
                }

                // Turns the arrow sideways.
                image1.setRotation(-90f);

                // Status 2 reopens this outcome for editing, passing the zero-based type and the
                // index inside it.
                viewSpoiler1.setOnClickListener(v -> {
                    currLayout = ((View) (viewSpoiler.getParent())).findViewById(R.id.addOutcome);
                    Intent intentOutcome = new Intent(WellbeingParentPendingActivity.this, OutcomeActivity.class);
                    intentOutcome.putExtra("status", 2).putExtra("scot", true);
                    intentOutcome.putExtra("type", type - 1);
                    intentOutcome.putExtra("outcome", numberInside).putExtra("chid", id);
                    startActivityForResult(intentOutcome, 2000);
                });
                viewSpoiler1.setTag(outcome.type);
                String strTextView;
                boolean firstDev = false;
                // The full 0–60 range uses the general format and sets firstDev; otherwise the
                // age-range format is used when a start age exists, and the bare text when it does
                // not.
                if (outcome.age_start.equals("0") && outcome.age_end.equals("60")) {
                    strTextView = getString(R.string.progress_eyo_period_general, outcome.text);
                    firstDev = true;
                } else {
                    if (!TextUtils.isEmpty(outcome.age_start)) {
                        strTextView = getString(R.string.progress_eyo_period_ages, outcome.age_start, outcome.age_end, outcome.text);
                    } else {
                        strTextView = outcome.text;
                    }
                }
                SpannableString str = new SpannableString(strTextView);
                // Bolds everything before the first ')'; the end index is exclusive, so the
                // bracket itself stays plain.
                if (strTextView.contains(")")) {
                    str.setSpan(new StyleSpan(Typeface.BOLD), 0, strTextView.indexOf(")"), 0);
                }
                textView1.setText(str);
                // type - 1 turns the one-based result type into the zero-based index that
                // setOutcomes switches on.
                setOutcomes(viewSpoiler, viewSpoiler1, image, numberInside, textView, firstDev, type - 1);
                currLayout.addView(viewSpoiler);
                currLayout.addView(viewSpoiler1);
                currLayout.setVisibility(View.VISIBLE);
            }
        }

    }


    /**
     * Parses the Scottish JSON asset on every call, then picks the title string and frame colour
     * for a zero-based type 0–7 and hides the image; any other type leaves white and a null title.
     */
    @SuppressLint("ResourceAsColor")
    private void setOutcomes(View view, View view1, ImageView image1, int number, TextView textView, boolean firstDev, int type) {
        String allFile = ParseUtils.loadJSONFromAsset(this, Paths.SCOTTISH_PATH);
        Gson gson = new GsonBuilder().create();
        WellbeingIndicator item = gson.fromJson(allFile, WellbeingIndicator.class);
        int color = ContextCompat.getColor(this, R.color.white);
        String text = null;
        switch (type) {
            case 0:
                text = getResources().getString(R.string.ns_sc_1);
                color = ContextCompat.getColor(this, R.color.frame_sc_1);
                image1.setVisibility(View.GONE);
                JsonUtils.getAspectsScottish(item, "SA");
                break;
            case 1:
                text = getResources().getString(R.string.ns_sc_2);
                color = ContextCompat.getColor(this, R.color.frame_sc_2);
                JsonUtils.getAspectsScottish(item, "HE");
                image1.setVisibility(View.GONE);
                break;
            case 2:
                text = getResources().getString(R.string.ns_sc_3);
                color = ContextCompat.getColor(this, R.color.frame_sc_3);
                JsonUtils.getAspectsScottish(item, "AC");
                image1.setVisibility(View.GONE);
                break;
            case 3:
                text = getResources().getString(R.string.ns_sc_4);
                color = ContextCompat.getColor(this, R.color.frame_sc_4);
                JsonUtils.getAspectsScottish(item, "NU");
                image1.setVisibility(View.GONE);
                break;
            case 4:
                text = getResources().getString(R.string.ns_sc_5);
                color = ContextCompat.getColor(this, R.color.frame_sc_5);
                JsonUtils.getAspectsScottish(item, "AT");
                image1.setVisibility(View.GONE);
                break;
            case 5:
                text = getResources().getString(R.string.ns_sc_6);
                color = ContextCompat.getColor(this, R.color.frame_sc_6);
                JsonUtils.getAspectsScottish(item, "RD");
                image1.setVisibility(View.GONE);
                break;
            case 6:
                text = getResources().getString(R.string.ns_sc_7);
                color = ContextCompat.getColor(this, R.color.frame_sc_7);
                JsonUtils.getAspectsScottish(item, "RB");
                image1.setVisibility(View.GONE);
                break;
            case 7:
                text = getResources().getString(R.string.ns_sc_8);
                color = ContextCompat.getColor(this, R.color.frame_sc_8);
                JsonUtils.getAspectsScottish(item, "IN");
                image1.setVisibility(View.GONE);
                break;
        }
        // The header takes the category colour and the detail row takes the theme's pressed
        // colour.
        view.findViewById(R.id.spoil).setBackgroundColor(color);
        view1.findViewById(R.id.spoil).setBackgroundColor(ImageUtils.getThemeColor(this, R.attr._pressed_main_theme));
        textView.setText(text);

        // The title spans the full width, aligned left with an s34p margin.
        RelativeLayout.LayoutParams layoutParamsAOLItem = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsAOLItem.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParamsAOLItem.leftMargin = (int) getResources().getDimension(R.dimen.s34p);
        textView.setLayoutParams(layoutParamsAOLItem);
    }


    /**
     * Inflates one outcome step row into linear; its hidden spoiler records the row in the curr*
     * fields and starts OutcomeActivity so onActivityResult can fill that row.
     */
    private void addEYO(LinearLayout linear, boolean radGroup, View view) {
        View view1 = View.inflate(this, R.layout.wellbeing_step_out_item, null);

//      Mark Complete

        view1.findViewById(R.id.markComplete).setVisibility(View.GONE);

//      Buttons

        Button buttonAdd = view1.findViewById(R.id.buttonAdd);
        RelativeLayout rlButtons = view1.findViewById(R.id.rlButtons);
        LinearLayout.LayoutParams layoutParamsButtons = (LinearLayout.LayoutParams) rlButtons.getLayoutParams();
        // Adds an s27p bottom margin under the button strip.
        layoutParamsButtons.bottomMargin = (int) getResources().getDimension(R.dimen.s27p);
        rlButtons.setLayoutParams(layoutParamsButtons);
        Button buttonRemove = view1.findViewById(R.id.buttonRemove);

//      Spoil

        LinearLayout linearLayout = view1.findViewById(R.id.addOutcome);


        RelativeLayout relativeLayout = view1.findViewById(R.id.spoil);

        // These assignments must come before startActivityForResult, since onActivityResult relies
        // on them.
        relativeLayout.setOnClickListener(v -> {
            currLayout = linearLayout;
            globCurrLay = linear;
            currView = view1;
            currButtonAdd = buttonAdd;
            currRelative = relativeLayout;
            currViewLine = view1.findViewById(R.id.viewLine);
            Intent intentOutcome = new Intent(WellbeingParentPendingActivity.this, OutcomeActivity.class);
            intentOutcome.putExtra("status", 0).putExtra("scot", true).putExtra("chid", id);
            startActivityForResult(intentOutcome, 2000);
        });

        // The spoiler stays hidden; the Add button reaches it through performClick, which runs its
        // listener even while it is GONE.
        relativeLayout.setVisibility(View.GONE);



        RelativeLayout.LayoutParams layoutParamsButton = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        buttonAdd.setOnClickListener(v -> {
            relativeLayout.performClick();
        });

        // Acts only when more than one row exists; if this row is the last child, the row before
        // it is removed instead, so for rows A, B, C, Remove on C takes out B, and any other row
        // removes itself.
        buttonRemove.setOnClickListener(v -> {
            if (linear.getChildCount() > 1) {
                for (int i = 0; i < linear.getChildCount(); i++) {
                    if ((i == linear.getChildCount() - 1) && (linear.getChildAt(i).equals(view1))) {
                        linear.removeViewAt(i - 1);
                        break;
                    }
                    if (linear.getChildAt(i).equals(view1)) {
                        linear.removeViewAt(i);
                        break;
                    }
                }
                // After a removal the Add and Remove buttons are recomputed for the rows that
                // remain.
                makeChanges(linear, true);
            }
        });

        // The row is appended first so that makeChanges counts it.
        linear.addView(view1);
        makeChanges(linear, false);
    }

    /**
     * Recomputes Add/Remove buttons for every row; e.g. with three rows the first shows Remove,
     * the second shows none, and the last shows Add plus a narrow right-aligned Remove.
     */
    public void makeChanges(LinearLayout linearLayout, boolean isRemove) {
        RelativeLayout.LayoutParams layoutParamsButton = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int size = linearLayout.getChildCount();
        // With more than two rows each row shows an enabled full-width Remove and no Add, before
        // the last two rows are adjusted below.
        if (size > 2) {
            for (int i = 0; i < size; i++) {
                linearLayout.getChildAt(i).findViewById(R.id.buttonAdd).setVisibility(View.GONE);
                linearLayout.getChildAt(i).findViewById(R.id.buttonRemove).setVisibility(View.VISIBLE);
                linearLayout.getChildAt(i).findViewById(R.id.buttonRemove).setEnabled(true);
                linearLayout.getChildAt(i).findViewById(R.id.buttonRemove).setLayoutParams(layoutParamsButton);
            }
            linearLayout.getChildAt(linearLayout.getChildCount() - 2).findViewById(R.id.buttonRemove).setVisibility(View.GONE);
            linearLayout.getChildAt(linearLayout.getChildCount() - 1).findViewById(R.id.buttonAdd).setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams layoutParamsButtonLast = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.btnSmallW), RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsButtonLast.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            linearLayout.getChildAt(linearLayout.getChildCount() - 1).findViewById(R.id.buttonRemove).setLayoutParams(layoutParamsButtonLast);
        } else {
            // With two rows or fewer, every row shows Add and its Remove is disabled; with exactly
            // two, the first row hides both buttons.
            for (int i = 0; i < size; i++) {
                linearLayout.getChildAt(i).findViewById(R.id.buttonAdd).setVisibility(View.VISIBLE);
                linearLayout.getChildAt(i).findViewById(R.id.buttonRemove).setEnabled(false);
            }
            if (size == 2) {
                linearLayout.getChildAt(0).findViewById(R.id.buttonAdd).setVisibility(View.GONE);
                linearLayout.getChildAt(0).findViewById(R.id.buttonRemove).setVisibility(View.GONE);
            }
        }
        LogApp.debug("nextadd", " size " + size);
    }

    /**
     * Builds {"child_id", "notes": {"note_0": {...}, "note_1": {...}}}, with one entry per row in
     * display order, each holding note, date, id, isnote and the type, tab and item maps.
     */
    public void saveObserve() {
        JSONObject mainObj = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("child_id", String.valueOf(progressChild.getId()));
            // Stays true only if every row's date, type and trimmed note match their originals;
            // addPending uses it to decide whether to close at once.
            boolean allEquals = true;
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                EditText editText1 = (EditText) linearLayout.getChildAt(i).findViewById(R.id.childEditName1);
                EditText editText2 = (EditText) linearLayout.getChildAt(i).findViewById(R.id.childEditName2);
                EditText editText4 = (EditText) linearLayout.getChildAt(i).findViewById(R.id.childEditName4);

                // The date comes from the plain tag, not the text, so it keeps the stored format
                // rather than the displayed one.
                String date = editText1.getTag().toString();
                String type = editText2.getText().toString();
                String note = editText4.getText().toString();
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("note", note);
                jsonObject1.put("date", date);
                jsonObject1.put("id", editText1.getTag(R.id.id));
                // The default label and the first choice both give "obs"; only the second choice
                // gives "note".
                jsonObject1.put("isnote", type.equals(getString(R.string.progress_pending_manage_observation_elm_2)) ? "note" : "obs");


                JSONObject jsonObject2 = new JSONObject();
                JSONObject jsonObject3 = new JSONObject();
                JSONObject jsonObject1Item = new JSONObject();

                String currDate = editText1.getTag(R.id.date).toString();
                String currType = editText2.getTag().toString();
                String currNote = editText4.getTag().toString();

                if (!currDate.equals(date)
                        || !currType.equals(type)
                        || !currNote.trim().equals(note.trim())
                ) {
                    allEquals = false;
                }


                // Each child of the selector's general layout carries its values as tags on
                // viewFirst, viewSecond and viewThird.
                AOLSelectorView selectorView = linearLayout.getChildAt(i).findViewById(R.id.aolSelector);

                for (int a = 0; a < selectorView.getLayoutGeneral().getChildCount(); a++) {
                    String viewFirst = null;
                    String viewSecond = null;
                    String viewThird = null;

                    if (selectorView.getLayoutGeneral().getChildAt(a).findViewById(R.id.viewFirst).getTag() != null) {
                        viewFirst = selectorView.getLayoutGeneral().getChildAt(a).findViewById(R.id.viewFirst).getTag().toString();
                    }

                    if (selectorView.getLayoutGeneral().getChildAt(a).findViewById(R.id.viewSecond).getTag() != null) {
                        viewSecond = selectorView.getLayoutGeneral().getChildAt(a).findViewById(R.id.viewSecond).getTag().toString();
                    }

                    if (selectorView.getLayoutGeneral().getChildAt(a).findViewById(R.id.viewThird).getTag() != null) {
                        viewThird = selectorView.getLayoutGeneral().getChildAt(a).findViewById(R.id.viewThird).getTag().toString();
                    }

                    LogApp.debug("obsCreate", "typeTo " + viewFirst);

                    // Only entries with a viewFirst tag are written, keyed by their own index a,
                    // so skipped entries leave gaps; e.g. tags "AB", "2", "7" at a = 0 give type_0
                    // "ab-x", tab_0 "ab-2" and item_0 "7", and a missing viewSecond is written as
                    // "null" by concatenation.
                    if (viewFirst != null) {
                        jsonObject2.put("type_" + a, viewFirst.toLowerCase() + "-x");
                        jsonObject3.put("tab_" + a, viewFirst.toLowerCase() + "-" + viewSecond);
                        jsonObject1Item.put("item_" + a, viewThird);
                    }
                }

                jsonObject1.put("type", jsonObject2);
                jsonObject1.put("tab", jsonObject3);
                jsonObject1.put("item", jsonObject1Item);

                mainObj.put("note_" + i, jsonObject1);
            }
            jsonObject.put("notes", mainObj);
            addPending(jsonObject, allEquals);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the JSON as the "data" form field to add_pending with the auth token appended; the
     * reply's result.complete decides what happens next.
     */
    public void addPending(JSONObject jsonObject, boolean isFinished) {
        AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(this);
        RequestParams requestParams = new RequestParams();
        requestParams.put("data", jsonObject);
        LogApp.debug("obsCreate", "Reuqest " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=newprogress&task=add_pending" + "&" + requestParams);
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=newprogress&task=add_pending" + TotalApp.getAuthToken(),
                requestParams, new BaseResponseHandler<Boolean>() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response);
                        // On a true reply, other screens are told through the
                        // "progress_wellbeing_create" local broadcast; the activity then finishes
                        // when nothing was edited, or asks first through showDialogFill. A false
                        // reply or a failure keeps the screen open and only logs.
                        if (response) {
                            LocalBroadcastManager.getInstance(WellbeingParentPendingActivity.this).sendBroadcast(new Intent("progress_wellbeing_create"));
                            if (isFinished) {
                                finish();
                            } else {
                                showDialogFill();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                        LogApp.debug("progressCreate", "rawJsonDataRemove " + throwable + " rawJsonData " + rawJsonData);
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("obsCreate", "rawJsonDataRemove " + rawJsonData);
                        // Reads result.complete from the raw JSON reply.
                        return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");

                    }

                });
    }

    /**
     * A warning that cannot be dismissed by back or an outside touch: Continue closes the screen,
     * Cancel keeps it open for more edits.
     */
    @SuppressLint("ResourceAsColor")
    public void showDialogFill() {
        AlertDialog.Builder builder = new AlertDialog.Builder(WellbeingParentPendingActivity.this);
        builder.setCancelable(false)
                .setPositiveButton(getString(R.string.btn_continue),
                        (dialog, id) -> {
                            dialog.dismiss();
                            finish();
                        })
                .setNegativeButton(getString(R.string.btn_cancel), (dialog, id) -> {
                    dialog.dismiss();
                });
        AlertDialog alert = builder.create();
        alert.setTitle(getString(R.string.warning));
        alert.setMessage(getString(R.string.progress_parents_pending_msg));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Posts the child id as "chid" to getObsParent; rows are built in onSuccess from the raw JSON,
     * since parseResponse returns null.
     */
    void getObserve() {
        AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(this);
        RequestParams requestParams = new RequestParams();
        requestParams.add("chid", id);
        LogApp.debug("nextadd", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=newprogress&task=getObsParent" + requestParams);
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=newprogress&task=getObsParent" + TotalApp.getAuthToken(),
                requestParams, new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response);
                        LogApp.debug("nextadd", "rawJsonResponse " + rawJsonResponse);
                        Gson gson = new GsonBuilder().create();
                        // Gson maps the whole reply onto ProgressParentItems.
                        ProgressParentItems obj = gson.fromJson(rawJsonResponse, ProgressParentItems.class);
                        // Rows are appended without clearing linearLayout first, each with its
                        // zero-based index.
                        for (int i = 0; i < obj.getObsParentList().size(); i++) {
                            addObservation(obj.getObsParentList().get(i), i);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                        LogApp.debug("nextadd", " rawJsonDataERROR " + rawJsonData);
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("nextadd", " rawJsonData " + rawJsonData);
                        return null;
                    }

                });
    }

    /**
     * Asks before removing an observation row; on confirm the row is removed and the remaining
     * rows are renumbered from 1, so removing the second of three labels the rest 1 and 2.
     */
    public void showDialogRemove(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(WellbeingParentPendingActivity.this);
        builder.setCancelable(false)
                .setPositiveButton(getString(R.string.wellb_cancel),
                        (dialog, id) -> {
                            linearLayout.removeView(view);
                            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                                ((TextView) linearLayout.getChildAt(i).findViewById(R.id.text)).setText(getString(R.string.wellb_pend_obs_spoil) + (i + 1));
                            }
                            dialog.dismiss();
                        })
                .setNegativeButton(getString(R.string.wellb_cancel), (dialog, id) -> {
                    dialog.dismiss();
                });
        AlertDialog alert = builder.create();
        alert.setTitle(getString(R.string.warning));
        alert.setMessage(getString(R.string.remove_observe));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }
}
