/*
 * Builds a screen where the user writes next steps (type 1) or sample next steps (type 2) for the
 * child passed in the intent, tags each one with picked learning outcomes, and posts every block
 * to the server. Views nest four levels deep: layoutForSteps holds spoiler blocks, each block's
 * layoutForFragment holds one step view with text, date and a layoutEYO list, and each layoutEYO
 * row holds an addOutcome container and its buttons. Picking an outcome goes through
 * OutcomeActivity: onOutcomeSelectorClick stores the row being edited in the curr* fields, and
 * onActivityResult reads those fields to fill that row and append a new spare row. The save button
 * checks every block, and then addSampleStep reads the filled rows back by child position and tag.
 * In sample mode, filling the first row of a step also fetches suggested text and further outcomes
 * through getNestStepDesc, which feeds them to onActivityResult as if they had been picked.
 */
package link.admin_side.progress.nextsteps.ilp.step;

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

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.Map;
import java.util.Set;

import link.admin_side.children.data.Child;
import link.admin_side.children.data.Children;
import link.admin_side.progress.nextsteps.area_outcome.OutcomeActivity;
import link.admin_side.progress.nextsteps.ilp.data.AreaLearning;
import link.admin_side.progress.nextsteps.ilp.data.StepChildItem;
import link.admin_side.progress.nextsteps.ilp.data.StepSampleItem;
import link.admin_side.progress.nextsteps.ilp.data.YearsOutcome;
import link.babysdays.R;
import link.general.LogApp;
import link.general.Paths;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.ui.view.InfocellView;
import link.general.ui.view.LeftIconSelectorView;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.JsonUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.ParseUtils;
import link.general.utils.ProgressUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One set of curr* fields describes the row whose outcome is being picked, so each new picker
 * launch overwrites what the previous launch stored.
 */
public class AddNextStepActivity extends ActivityNavigateMoxy {

    private Button buttonAdd;
    private Button buttonSave;
    /**
     * Screen mode from the "type" extra: 2 switches titles, hints and texts to sample wording and
     * turns on sample lookups, 1 sets the next-step description, and any other value, including
     * the default 0, keeps the layout's own texts with no description.
     */
    private int type;
    private ChildCardRightAvatar infoCellRightAvatar;
    private LinearLayout layoutForSteps;
    private AreaLearning learning;
    private YearsOutcome outcome;
    private Children children;
    /**
     * Id of the intent's child as a string; it is matched against fetched child ids, sent as chid
     * to the picker and posted as child_id.
     */
    private String currChildId;
    private StepChildItem.StepItem itemChild;
    private boolean edit;
    /**
     * addOutcome container of the row whose outcome is being picked or replaced; onActivityResult
     * clears and refills it, and an empty container means the row was the spare one.
     */
    private LinearLayout currLayout;
    /**
     * The layoutEYO list that holds currLayout's row, not a single row; new spare rows are
     * appended to it, and its first child decides whether a sample lookup runs.
     */
    private LinearLayout globCurrLay;
    /**
     * The row view itself, compared with the list's first child in sample mode.
     */
    private View currView;
    private Button currButtonAdd;
    private Button currButtonDel;
    /**
     * Text field of the step that owns the row; it receives sample text and is handed on to each
     * new spare row.
     */
    private EditText currEditText;
    private View currViewLine;
    /**
     * Picker area of the row, hidden once an outcome fills the row.
     */
    private RelativeLayout currRelative;
    private int tPosition;
    private int tabPosition;
    /**
     * Shows and hides a block's body when its header is clicked.
     */
    private final FilterUtils filterUtils = new FilterUtils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing after the base onCreate, no layout, views or
        // requests are set up.
        if (isFinishing()) {
            return;
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.nextsteps_step);

        setTextToActionBar(getString(R.string.ns_step_add_ns_title));
        type = getIntent().getIntExtra("type", 0);
        edit = getIntent().getBooleanExtra("edit", false);
        // The child extra is required: its id is read at once, so a missing extra throws a
        // NullPointerException here.
        itemChild = (StepChildItem.StepItem) getIntent().getSerializableExtra("child");
        currChildId = String.valueOf(itemChild.getId());
        // Starts the child list fetch, which only adds the date of birth and avatar to the card;
        // the rest of the screen is built without waiting for it.
        getChildren();
        init();
    }

    /**
     * Wires the header card, both add-block buttons and the save button, then creates the first
     * block.
     */
    private void init() {

        infoCellRightAvatar = findViewById(R.id.info_cell_right_avatar);
        layoutForSteps = findViewById(R.id.layoutForSteps);

        buttonAdd = findViewById(R.id.buttonAdd);
        buttonAdd.setOnClickListener(v -> addSpoilerStep(false));

        Button buttonAdd2 = findViewById(R.id.buttonAdd2);
        buttonAdd2.setOnClickListener(v -> addSpoilerStep(false));

        infoCellRightAvatar.setChildName(itemChild.getFullName());
        infoCellRightAvatar.setChildAge(itemChild.getAgeInMonths());
        infoCellRightAvatar.setChildRoom(itemChild.getRoomTitle());

        // Types 1 and 2 use different description wording; the Scottish check that follows
        // replaces the description in every mode.
        if (type == 1) {
            infoCellRightAvatar.setDescription(getString(R.string.ns_progress_body, itemChild.getFirstName(), "Next"));
        } else if (type == 2) {
            setTextToActionBar(getString(R.string.ns_step_add_ns_sample));
            buttonAdd.setText(getString(R.string.ns_step_add_ns_btn_another));
            buttonAdd2.setText(getString(R.string.ns_step_add_ns_btn_another));
            infoCellRightAvatar.setDescription(getString(R.string.ns_progress_body, itemChild.getFirstName(), "Sample Next"));

        }

        if (TotalApp.isRegionScottish()) {
            infoCellRightAvatar.setDescription(getString(R.string.ns_scot_add_body, itemChild.getFirstName()));
        }
        buttonSave = findViewById(R.id.button);
        buttonSave.setOnClickListener(v -> {

            boolean empty = false;
            // Every fragment in every block is checked for empty text and unpicked outcomes before
            // any request goes out; the first empty field shows a single dialog and stops further
            // checking.
            for (int i = 0; i < layoutForSteps.getChildCount(); i++) {
                LinearLayout layoutForFragment = (LinearLayout) layoutForSteps.getChildAt(i).findViewById(R.id.layoutForFragment);
                if (!empty) {
                    for (int j = 0; j < layoutForFragment.getChildCount(); j++) {
                        EditText editText = (EditText) layoutForFragment.getChildAt(j).findViewById(R.id.childEditName);
                        if (TextUtils.isEmpty(editText.getText().toString())) {
                            empty = true;
                            showDialogError();
                            break;
                        }
                    }
                    // Outcome rows are checked only after every text field in the block is filled.
                    if (!empty && hasEmptyOutcome(i)) {
                        empty = true;
                        showDialogError();
                    }
                }
            }
            // Each block goes out as its own request, and addSampleStep closes the screen on the
            // first reply that reports completion.
            if (!empty) {
                for (int i = 0; i < layoutForSteps.getChildCount(); i++) {
                    addSampleStep(i);
                }
            }
        });

        addSpoilerStep(true);
    }

    /**
     * Appends one collapsible block to layoutForSteps, opened out, and gives it a single step
     * view; blocks are added only here and removed only by a step's buttonAddStep.
     */
    private void addSpoilerStep(boolean isSticky) {

        View spoilerView = View.inflate(this, R.layout.spoiler_one, null);

        LeftIconSpoiler spoilerOne = spoilerView.findViewById(R.id.spoiler_one_lis);
        spoilerOne.setIconDrawable(R.drawable.j3_spoiler_nextsteps_);
        spoilerOne.setTag("sticky");
        // The block title uses sample wording only in type 2.
        spoilerOne.setText(type == 2 ? R.string.ns_step_add_sample : R.string.ns_step_add_ns);
        spoilerOne.setExpanded(true);

        LinearLayout layoutForFragment = spoilerView.findViewById(R.id.layoutForFragment);
        layoutForFragment.setVisibility(View.VISIBLE);
        spoilerOne.setOnClickListener(v -> filterUtils.showHideItems(spoilerOne, layoutForFragment));

        // The block is attached before addNextStep runs, because addNextStep counts layoutForSteps
        // to decide which remove button to enable.
        layoutForSteps.addView(spoilerView);

        addNextStep(layoutForFragment);
    }

    /**
     * Inflates the step form (text, date and info texts) into a block and starts its outcome list
     * with one spare row. Scottish texts are set after the sample texts, so they take precedence
     * in both modes.
     */
    private void addNextStep(LinearLayout layoutForFragment) {

        View view = View.inflate(this, R.layout.nextsteps_step_fragment, null);
        EditText childEditName = view.findViewById(R.id.childEditName);
        Button buttonAddStep = view.findViewById(R.id.buttonAddStep);

        InfocellView infoCellNext2 = view.findViewById(R.id.textViewBody2);
        infoCellNext2.setText(getString(R.string.nextsteps_addnextBody3, itemChild.getFirstName()));
        InfocellView infoCellNext1 = view.findViewById(R.id.textViewBody1);
        TextView childTextName = view.findViewById(R.id.childTextName);
        TextView childTextName1 = view.findViewById(R.id.childTextName1);

        if (type == 2) {
            infoCellNext2.setText(getString(R.string.nextsteps_sample_text, itemChild.getFirstName()));
            childEditName.setHint(getString(R.string.ns_add_sample_hint1));
            infoCellNext1.setText(getString(R.string.progress_step_sample_t1));

            childTextName.setText(getString(R.string.ns_step_add_sample_child));
            childTextName1.setText(getString(R.string.ns_step_add_sample_child_date));
        }

        if (TotalApp.isRegionScottish()) {
            infoCellNext2.setText(getString(R.string.ns_scot_add_2, itemChild.getFirstName()));
            infoCellNext1.setText(getString(R.string.ns_scot_add));
        }

        // buttonAddStep removes the block whose first step view owns the clicked button, but never
        // the last remaining block; afterwards the first block's button is disabled when that
        // block is alone and enabled otherwise. Example: with blocks A and B, pressing B's button
        // removes B and disables A's.
        buttonAddStep.setOnClickListener(v -> {

            if (layoutForSteps.getChildCount() > 1) {
                for (int i = 0; i < layoutForSteps.getChildCount(); i++) {

                    LinearLayout layoutFragment = layoutForSteps.getChildAt(i).findViewById(R.id.layoutForFragment);
                    if (layoutFragment.getChildAt(0).findViewById(R.id.buttonAddStep).equals(v)) {
                        layoutForSteps.removeViewAt(i);
                    }
                }
            }

            if (layoutForSteps.getChildCount() == 1) {
                LinearLayout layoutForFragment2 = layoutForSteps.getChildAt(0).findViewById(R.id.layoutForFragment);
                layoutForFragment2.getChildAt(0).findViewById(R.id.buttonAddStep).setEnabled(false);
            } else {
                layoutForSteps.getChildAt(0).findViewById(R.id.buttonAddStep).setEnabled(true);
            }
        });
        EditText editDate = view.findViewById(R.id.childEditName1);
        // The field shows the formatted current date, while its tag holds the raw date;
        // addSampleStep sends the tag, not the visible text.
        editDate.setText(new DateFormat(DateUtils.getCurrDate()).getCurrentDateFormat());
        editDate.setTag(DateUtils.getCurrDate());

        editDate.setOnClickListener(v ->
                DateUtils.showDateDialogFormat(this, editDate));

        layoutForFragment.addView(view);

        // Same rule as in the click handler, applied after adding: a single block cannot be
        // removed.
        if (layoutForSteps.getChildCount() == 1) {
            LinearLayout layoutForFragment2 = layoutForSteps.getChildAt(0).findViewById(R.id.layoutForFragment);
            layoutForFragment2.getChildAt(0).findViewById(R.id.buttonAddStep).setEnabled(false);
        } else {
            layoutForSteps.getChildAt(0).findViewById(R.id.buttonAddStep).setEnabled(true);
        }

        LinearLayout layoutEYO = view.findViewById(R.id.layoutEYO);
        // Each new step starts with one empty outcome row.
        addEYO(childEditName, layoutEYO, true, false);
    }

    /**
     * Set when a spare row is filled for the first time; after that, later spare rows are created
     * with firstTag false.
     */
    boolean addedOne;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            // currLayout is the outcome container of the row being edited; it is cleared and the
            // row's picker hidden. When that row was the spare empty one, a fresh empty row is
            // appended so there is always one spare row at the end.
            if (currLayout != null) {
                boolean spareRow = currLayout.getChildCount() == 0;
                currLayout.removeAllViewsInLayout();
                currRelative.setVisibility(View.GONE);
                currViewLine.setVisibility(View.GONE);

                if (spareRow && addedOne) {
                    addEYO(currEditText, globCurrLay, false, false);
                } else if (spareRow) {
                    addedOne = true;
                    addEYO(currEditText, globCurrLay, true, false);
                }
            }

            // The result carries the picked outcome item, its area number as type and its index as
            // number; type is 1-based, since every relaunch and ProgressUtils receive type - 1.
            if (data != null) {
                YearsOutcome.OutComeItem outComeItem = (YearsOutcome.OutComeItem) data.getSerializableExtra("outcome");
                // This local type is the outcome area; this.type, read further down, is the screen
                // mode.
                int type = data.getIntExtra("type", 0);
                int number = data.getIntExtra("number", 0);
                // Two selector views plus the outcome text make up a picked outcome. Their order
                // in currLayout matters, because addSampleStep reads the type from child 0 and the
                // item from the last child.
                LeftIconSelectorView leftIconSelectorView = (LeftIconSelectorView) View.inflate(this, R.layout.outcome_selector_view, null);
                leftIconSelectorView.showChevron();
                leftIconSelectorView.setOnClickListener(v -> {
                    // The parent of this view is the row's addOutcome container, and findViewById
                    // on a view whose own id matches returns that view, so currLayout points back
                    // at this row; because that container is not empty, the result replaces the
                    // outcome without adding a spare row.
                    View view1 = (View) leftIconSelectorView.getParent();
                    currLayout = view1.findViewById(R.id.addOutcome);
                    Intent intent = new Intent(AddNextStepActivity.this, OutcomeActivity.class)
                            .putExtra("status", 0)
                            .putExtra("chid", currChildId);
                    if (TotalApp.isRegionScottish()) {
                        intent.putExtra("scot", true);
                    }
                    startActivityForResult(intent, 2000);
                });
                if (TotalApp.isRegionBritish()) {
                    // The tag is the area type string that addSampleStep lower-cases and sends as
                    // type.
                    leftIconSelectorView.setTag(JsonUtils.getEyoType(type));
                } else {
                    leftIconSelectorView.setTag(JsonUtils.getWellbeingType(type));
                }

                // The second selector is added only in the British region and reopens the picker
                // at status 1 within the same area.
                LeftIconSelectorView leftIconSelectorView2 = (LeftIconSelectorView) View.inflate(this, R.layout.outcome_selector_view, null);
                leftIconSelectorView2.showChevron();
                leftIconSelectorView2.setOnClickListener(v -> {
                    View view1 = (View) leftIconSelectorView.getParent();
                    currLayout = view1.findViewById(R.id.addOutcome);
                    Intent intent = new Intent(AddNextStepActivity.this, OutcomeActivity.class)
                            .putExtra("status", 1)
                            .putExtra("type", type - 1)
                            .putExtra("chid", currChildId);
                    startActivityForResult(intent, 2000);
                });

                LogApp.debug("outcome", " outComeItem " + outComeItem + " type " + type + " number " + number);
                View spoilerExpand = View.inflate(this, R.layout.spoiler_expand, null);
                final ImageView check = spoilerExpand.findViewById(R.id.check);
                final TextView textView = spoilerExpand.findViewById(R.id.text);

                // An age start of "0" is shown as "Birth"; the check for a general (0 to 60)
                // period below uses the values from before that replacement.
                boolean isGeneralPeriod = outComeItem.age_start.equals("0") && outComeItem.age_end.equals("60");
                if (outComeItem.age_start.equals("0")) {
                    outComeItem.age_start = "Birth";
                }

                check.setRotation(-90);
                // Clicking the outcome text reopens the picker at status 2 with the same area and
                // outcome index.
                spoilerExpand.setOnClickListener(v -> {
                    View view1 = (View) leftIconSelectorView.getParent();
                    currLayout = view1.findViewById(R.id.addOutcome);

                    Intent intent = new Intent(AddNextStepActivity.this, OutcomeActivity.class)
                            .putExtra("status", 2)
                            .putExtra("type", type - 1)
                            .putExtra("outcome", number)
                            .putExtra("chid", currChildId);
                    if (TotalApp.isRegionScottish()) {
                        intent.putExtra("scot", true);
                    }
                    startActivityForResult(intent, 2000);
                });

                // The item's own type becomes the item value that addSampleStep sends and the key
                // for the sample lookup.
                spoilerExpand.setTag(outComeItem.type);

                boolean general = false;
                String s;
                // Example: an age range of 0 to 60 uses the general wording; 0 to 11 becomes Birth
                // to 11 with the ages wording; an item with an empty start shows only its text.
                if (isGeneralPeriod) {
                    s = getString(R.string.progress_eyo_period_general, outComeItem.text);
                    general = true;
                } else {
                    if (!TextUtils.isEmpty(outComeItem.age_start)) {
                        s = getString(R.string.progress_eyo_period_ages, outComeItem.age_start, outComeItem.age_end, outComeItem.text);
                    } else {
                        s = outComeItem.text;
                    }
                }
                SpannableString spannableString = new SpannableString(s);
                // Bold runs from the start up to, but not including, the first closing
                // parenthesis; text without one stays plain.
                if (s.contains(")")) {
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, s.indexOf(")"), 0);
                }

                textView.setText(spannableString);

                if (TotalApp.isRegionBritish()) {
                    // ProgressUtils styles the views: British rows get both selectors, other
                    // regions only the first.
                    ProgressUtils.setOutcome(this, leftIconSelectorView, leftIconSelectorView2, spoilerExpand, general, number, type - 1);
                } else {
                    ProgressUtils.setOutcomeScottish(this, leftIconSelectorView, spoilerExpand, general, number, type - 1);
                }

                LogApp.debug("outcome", " AddNextStepActivity.this.type " + this.type);
                // In sample mode, a sample is fetched only when the row just filled is the first
                // row of its step.
                if (this.type == 2) {
                    LinearLayout layoutForFragment = globCurrLay;
                    if (layoutForFragment.getChildAt(0).equals(currView)) {
                        getNestStepDesc(currEditText, outComeItem.type, globCurrLay, currButtonAdd);
                    }
                }

                // This order fixes the indexes read back later: British rows hold selector, second
                // selector and text at 0, 1 and 2; other regions hold selector and text at 0 and
                // 1.
                currLayout.addView(leftIconSelectorView);
                if (TotalApp.isRegionBritish()) {
                    currLayout.addView(leftIconSelectorView2);
                }
                currLayout.addView(spoilerExpand);
                currLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Appends one outcome row to a step's layoutEYO list and then recomputes every row's add and
     * remove buttons through makeChanges. The row's picker area starts hidden, and its add button
     * opens the picker by clicking that hidden area.
     */
    private void addEYO(EditText editText, LinearLayout layoutEYO, boolean firstTag, boolean EDITEYO) {

        View view = View.inflate(this, R.layout.nextsteps_step_item, null);

        LogApp.debug("LayoutNext", " layout " + layoutEYO.getChildCount());

        TextView typeEyo = view.findViewById(R.id.text);

        if (TotalApp.isRegionScottish()) {

            typeEyo.setText(getString(R.string.wellbeing_aol));
        }

        Button forAdd = view.findViewById(R.id.buttonAdd);
        Button forRemove = view.findViewById(R.id.buttonRemove);

        // Example: adding a second row hides both buttons of the first row and disables the new
        // row's remove; makeChanges then leaves row 0 with no buttons and shows add on the new
        // row.
        if (layoutEYO.getChildCount() == 1) {
            layoutEYO.getChildAt(0).findViewById(R.id.buttonAdd).setVisibility(View.GONE);
            layoutEYO.getChildAt(0).findViewById(R.id.buttonRemove).setVisibility(View.GONE);
            forRemove.setEnabled(false);
        }

        // This local globCurrLay is the row's own addOutcome container, unlike the field of the
        // same name, which onOutcomeSelectorClick sets to the whole list.
        LinearLayout globCurrLay = view.findViewById(R.id.addOutcome);

        RelativeLayout spoil = view.findViewById(R.id.spoil);
        spoil.setOnClickListener(v -> onOutcomeSelectorClick(globCurrLay, layoutEYO, view, forAdd, forRemove, editText, spoil, v));
        spoil.setVisibility(View.GONE);
        forAdd.setOnClickListener(v -> spoil.callOnClick());

        // When the list already holds seven or more rows, the new row gets no add button and no
        // remove handler, and its remove button is stretched to full width.
        if (layoutEYO.getChildCount() >= 7) {
            forAdd.setVisibility(View.GONE);
            forRemove.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

        } else {
            // Remove on the last row deletes the row just above it, and remove on any other row
            // deletes that row, so the spare row always stays at the end. Example: with rows A, B
            // and a spare, remove on the spare drops B.
            forRemove.setOnClickListener(v -> {
                // Nothing happens when only one row exists.
                if (layoutEYO.getChildCount() > 1) {
                    for (int i = 0; i < layoutEYO.getChildCount(); i++) {
                        if (i == layoutEYO.getChildCount() - 1) {
                            if (layoutEYO.getChildAt(i).equals(view)) {
                                layoutEYO.removeViewAt(i - 1);
                                break;
                            }
                        } else {
                            if (layoutEYO.getChildAt(i).equals(view)) {
                                layoutEYO.removeViewAt(i);
                                break;
                            }
                        }
                    }
                    makeChanges(layoutEYO, true);
                }
            });
        }
        layoutEYO.addView(view);
        // Button states depend on the row count, so they are recomputed after every insertion.
        makeChanges(layoutEYO, false);
    }

    /**
     * Stores the clicked row's container, its list, the row view, its buttons, the step's text
     * field, the picker area and the divider in the shared fields, then opens the picker at status
     * 0; onActivityResult reads these fields when the result arrives.
     */
    public void onOutcomeSelectorClick(LinearLayout globCurrLay, LinearLayout layout, View view, Button buttonAdd, Button buttonRemove, EditText editText, RelativeLayout spoil, View v) {

        currLayout = globCurrLay;
        this.globCurrLay = layout;
        currView = view;
        currButtonAdd = buttonAdd;
        currButtonDel = buttonRemove;
        currEditText = editText;
        currRelative = spoil;
        currViewLine = view.findViewById(R.id.viewLine);
        Intent intent = new Intent(AddNextStepActivity.this, OutcomeActivity.class)
                .putExtra("status", 0)
                .putExtra("chid", currChildId);
        startActivityForResult(intent, 2000);
    }

    /**
     * Sets add and remove buttons from the row count alone. With at most two rows, every add shows
     * and every remove is disabled; with exactly two, row 0 also loses add, and loses remove too
     * unless this runs after a removal. With three or more, every add hides and every remove shows
     * and is enabled, except that the second-to-last row hides remove and the last row gets add
     * back while fewer than seven rows exist. Example: with four rows, remove shows on rows 0, 1
     * and 3, and add only on row 3.
     */
    public void makeChanges(LinearLayout layout, boolean isRemove) {

        int childCount = layout.getChildCount();

        if (childCount <= 2) {
            for (int i = 0; i < childCount; i++) {
                layout.getChildAt(i).findViewById(R.id.buttonAdd).setVisibility(View.VISIBLE);
                layout.getChildAt(i).findViewById(R.id.buttonRemove).setEnabled(false);
            }
            if (childCount == 2) {
                layout.getChildAt(0).findViewById(R.id.buttonAdd).setVisibility(View.GONE);
                if (!isRemove) {
                    layout.getChildAt(0).findViewById(R.id.buttonRemove).setVisibility(View.GONE);
                }
            }
        } else {
            for (int i = 0; i < childCount; i++) {
                layout.getChildAt(i).findViewById(R.id.buttonAdd).setVisibility(View.GONE);
                layout.getChildAt(i).findViewById(R.id.buttonRemove).setVisibility(View.VISIBLE);
                layout.getChildAt(i).findViewById(R.id.buttonRemove).setEnabled(true);
                layout.getChildAt(i).findViewById(R.id.buttonRemove);
            }
            layout.getChildAt(layout.getChildCount() - 2).findViewById(R.id.buttonRemove).setVisibility(View.GONE);
            if (layout.getChildCount() >= 7) {
                layout.getChildAt(layout.getChildCount() - 1)
                        .findViewById(R.id.buttonAdd).setVisibility(View.GONE);
                layout.getChildAt(layout.getChildCount() - 1).findViewById(R.id.buttonRemove).setEnabled(true);
                layout.getChildAt(layout.getChildCount() - 1).findViewById(R.id.buttonRemove);
            } else {
                layout.getChildAt(layout.getChildCount() - 1)
                        .findViewById(R.id.buttonAdd).setVisibility(View.VISIBLE);
                layout.getChildAt(layout.getChildCount() - 1).findViewById(R.id.buttonRemove);
            }
        }
        LogApp.debug("nextadd", " size " + layout.getChildCount());
    }

    /**
     * Fetches the active child list and, for the entry whose id matches currChildId, fills the
     * card's date of birth and avatar. parseResponse reduces the reply to result.complete, which
     * onSuccess receives as response.
     */
    private void getChildren() {

        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);

        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=sted_child_manage&task=child_manage" + TotalApp.getAuthToken();
        client.get(url, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                LogApp.debug("Bugs", "rawJsonResponse " + rawJsonResponse);
                if (response) {
                    try {
                        JSONObject jsonObject = new JSONObject(rawJsonResponse);
                        JSONObject resultObj = null;
                        // result_active may come back as JSON null, which getString returns as the
                        // text null; the list is parsed only otherwise.
                        if (!jsonObject.getString("result_active").equals("null")) {
                            resultObj = jsonObject.getJSONObject("result_active");
                        }
                        Gson gson = new GsonBuilder().create();

                        if (resultObj != null) {
                            children = gson.fromJson(resultObj.toString(), Children.class);
                        }
                        if (children != null) {
                            for (int i = 0; i < children.getChildList().size(); i++) {
                                Child child = (Child) children.getChildList().get(i);
                                if (String.valueOf(child.getId()).equals(currChildId)) {
                                    infoCellRightAvatar.setChildDOB(new DateFormat(DateUtils.getRightDate(child.getBirth())).getCurrentDateFormat());
                                    infoCellRightAvatar.setAvatar(child.getImage());
                                    break;
                                }
                            }
                        }

                    } catch (Exception e) {
                        // Any parse error only leaves the card without a date of birth and avatar.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, error, rawJsonData, response);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Boolean complete = null;
                JSONObject jsonObject = new JSONObject(rawJsonData);
                complete = jsonObject.getJSONObject("result").getBoolean("complete");
                return complete;
            }
        });
    }

    /**
     * Builds and posts the payload for block i: child_id, the date tag, and data holding data1
     * (British) or data0 (other regions) with one numbered eyo entry per filled outcome row plus
     * the step text. Rows are read back by position, so this depends on the child order that
     * onActivityResult uses when it fills addOutcome.
     */
    private void addSampleStep(int i) {

        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams requestParams = new RequestParams();
        JSONObject jsonObjectData = new JSONObject();
        EditText editText = (EditText) ((LinearLayout) layoutForSteps.getChildAt(i).findViewById(R.id.layoutForFragment)).getChildAt(0).findViewById(R.id.childEditName);
        EditText editDate = (EditText) ((LinearLayout) layoutForSteps.getChildAt(i).findViewById(R.id.layoutForFragment)).getChildAt(0).findViewById(R.id.childEditName1);
        int eyoCount = ((LinearLayout) ((LinearLayout) layoutForSteps.getChildAt(i).findViewById(R.id.layoutForFragment)).getChildAt(0).findViewById(R.id.layoutEYO)).getChildCount();
        // the last row is the empty one for adding another outcome
        int eyoC = eyoCount > 1 ? eyoCount - 1 : eyoCount;

        JSONObject jsonObjectData1 = new JSONObject();
        // Example: a British step with two picked outcomes has three rows, so eyoC is 2 and the
        // keys are eyo1 and eyo2; other regions number from zero, giving eyo0 and eyo1. A step
        // with a single row still reads that row.
        for (int j = 0; j < eyoC; j++) {

            View viewGroup = ((LinearLayout) ((LinearLayout) ((LinearLayout) layoutForSteps.getChildAt(i).findViewById(R.id.layoutForFragment)).getChildAt(0).findViewById(R.id.layoutEYO)).getChildAt(j).findViewById(R.id.addOutcome)).getChildAt(0);
            // An unfilled row stops this block before any request is sent; the save handler's
            // checks normally catch it first.
            if (viewGroup == null) {
                showDialogError();
                return;
            }
            // Child 0's tag is the area type set in onActivityResult; the item comes from the last
            // child, index 2 in British rows and 1 elsewhere.
            String type_sys = viewGroup.getTag().toString().toLowerCase();

            String item = "";
            if (TotalApp.isRegionBritish()) {
                item = ((LinearLayout) ((LinearLayout) ((LinearLayout) layoutForSteps.getChildAt(i).findViewById(R.id.layoutForFragment)).getChildAt(0).findViewById(R.id.layoutEYO)).getChildAt(j).findViewById(R.id.addOutcome)).getChildAt(2).getTag().toString();
            } else {
                item = ((LinearLayout) ((LinearLayout) ((LinearLayout) layoutForSteps.getChildAt(i).findViewById(R.id.layoutForFragment)).getChildAt(0).findViewById(R.id.layoutEYO)).getChildAt(j).findViewById(R.id.addOutcome)).getChildAt(1).getTag().toString();
            }
            JSONObject jsonObjectOutcome = new JSONObject();
            try {
                jsonObjectOutcome.put("type", type_sys);
                jsonObjectOutcome.put("item", item);
                if (TotalApp.isRegionBritish()) {
                    jsonObjectData1.put("eyo" + (j + 1), jsonObjectOutcome);
                } else {
                    jsonObjectData1.put("eyo" + j, jsonObjectOutcome);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            jsonObjectData1.put("text", editText.getText().toString());
            if (TotalApp.isRegionBritish()) {
                jsonObjectData.put("data1", jsonObjectData1);
            } else {
                jsonObjectData.put("data0", jsonObjectData1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("child_id", currChildId);
            // The raw date from the field's tag is sent, not the formatted text.
            jsonObject.put("date", editDate.getTag().toString());
            jsonObject.put("data", jsonObjectData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole object goes out as a single form parameter named data.
        requestParams.put("data", jsonObject);
        LogApp.debug("nextadd", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual&task=create" + "&" + requestParams);

        String LOGIN_URL_ILP = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual&task=create" +
                TotalApp.getAuthToken();
        client.post(LOGIN_URL_ILP, requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // A reply with complete false shows the server's result.msg; if that cannot be
                // read, the dialog shows an empty message.
                if (!response) {
                    String error = "";
                    try {
                        JSONObject jsonObject = new JSONObject(rawJsonResponse);
                        error = jsonObject.getJSONObject("result").getString("msg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    showDialogMessage(AddNextStepActivity.this, error);
                } else {
                    // The first completed reply closes the screen with RESULT_OK, even while other
                    // blocks are still being posted.
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, error, rawJsonData, response);
                LogApp.debug("nextadd", " rawJsonDataERROR " + rawJsonData);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("nextadd", " rawJsonData " + rawJsonData);
                Boolean complete = null;
                JSONObject jsonObject = new JSONObject(rawJsonData);
                complete = jsonObject.getJSONObject("result").getBoolean("complete");
                return complete;
            }
        });
    }

    /**
     * Shows an error dialog with the given message that cannot be cancelled or closed by touching
     * outside; only its Ok button dismisses it.
     */
    public void showDialogMessage(ActivityNavigateMoxy context, String error) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder
                .setCancelable(false)
                .setPositiveButton("Ok", (dialog, id) -> dialog.dismiss());
        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(context.getString(R.string.error));
        alertDialog.setMessage(error);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Asks the server for a sample that matches the picked outcome item and applies it to the
     * step: the note becomes the step text, and each listed outcome becomes a synthetic picker
     * result. It runs only in sample mode, after the first row of a step is filled.
     */
    private void getNestStepDesc(EditText editText, String item, LinearLayout globCurrLay, Button currButtonAdd) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);

        RequestParams requestParams = new RequestParams();
        requestParams.add("item", item);

        LogApp.debug("outcome", "getNestStepDesc " + "Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual&task=loadSample" +
                "&" + requestParams);
        String LOGIN_URL_ILP = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual&task=loadSample" +
                TotalApp.getAuthToken();
        client.get(LOGIN_URL_ILP, requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                if (response) {
                    StepSampleItem stepSampleItem = new GsonBuilder().create().fromJson(rawJsonResponse, StepSampleItem.class);
                    String searchedString = stepSampleItem.response.note;
                    if (searchedString != null) {
                        if (!TextUtils.isEmpty(searchedString)) {
                            // Each childsname placeholder is replaced with the child's first name;
                            // a null or empty note leaves the text as typed.
                            String outputString = searchedString.replace("childsname", itemChild.getFirstName());
                            editText.setText(outputString);
                        }
                    }
                    if (stepSampleItem.response.area_of_learning != null) {
                        // area_of_learning maps an area name to entries whose inner maps give an
                        // outcome type; the last value of each inner map is the one used.
                        for (Map.Entry entry : stepSampleItem.response.area_of_learning.entrySet()) {
                            LogApp.debug("replyyy", "step " + (String) entry.getKey());
                            String learningType = (String) entry.getKey();
                            int i = 0;
                            for (Map.Entry stringMapEntry : (Set<Map.Entry>) ((Map) entry.getValue()).entrySet()) {
                                i++;
                                String outputString = null;
                                for (Map.Entry stringEntry : (Set<Map.Entry>) ((Map) stringMapEntry.getValue()).entrySet()) {
                                    LogApp.debug("replyyy", "step3 " + (String) stringEntry.getKey());
                                    outputString = (String) stringEntry.getValue();
                                }

                                // The British asset supplies the area's aspect list; for each
                                // aspect index j, the area's own asset is searched for an outcome
                                // whose type equals the wanted value.
                                String jsonFileContent = ParseUtils.loadJSONFromAsset(AddNextStepActivity.this, Paths.BRITISH_PATH);
                                Gson gson = new GsonBuilder().create();
                                learning = gson.fromJson(jsonFileContent, AreaLearning.class);

                                List<AreaLearning.Aspects> aspectsList = JsonUtils.getAspects(learning, learningType);

                                Intent sample = null;
                                for (int j = 0; j < aspectsList.size(); j++) {
                                    String jsonIndAreaLearns = ParseUtils.loadJSONFromAsset(AddNextStepActivity.this, "json/" + learningType.toLowerCase());
                                    Gson gson1 = new GsonBuilder().create();
                                    outcome = gson1.fromJson(jsonIndAreaLearns, YearsOutcome.class);
                                    List<YearsOutcome.OutComeItem> outputList = JsonUtils.getOutput(outcome, j);
                                    for (int k = 0; k < outputList.size(); k++) {
                                        if (outputList.get(k).type.equals(outputString)) {
                                            String name = aspectsList.get(j).name;
                                            outputString = outputList.get(k).text;
                                            // The intent mimics an OutcomeActivity result: the
                                            // area number from getEyoNum is raised by one because
                                            // onActivityResult subtracts one again, and number is
                                            // the aspect index. A later match replaces an earlier
                                            // one.
                                            sample = new Intent().putExtra("outcome", outputList.get(k))
                                                    .putExtra("type", JsonUtils.getEyoNum(learningType) + 1).putExtra("number", j);
                                        }
                                    }
                                }
                                // The first outcome of each area reuses the row just filled; each
                                // further one fills the spare last row as a picked outcome would,
                                // which adds a new spare row.
                                if (i > 1 && sample != null) {
                                    View spare = globCurrLay.getChildAt(globCurrLay.getChildCount() - 1);
                                    currLayout = spare.findViewById(R.id.addOutcome);
                                    AddNextStepActivity.this.globCurrLay = globCurrLay;
                                    currView = spare;
                                    currEditText = editText;
                                    currRelative = spare.findViewById(R.id.spoil);
                                    currViewLine = spare.findViewById(R.id.viewLine);
                                    onActivityResult(2000, RESULT_OK, sample);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, error, rawJsonData, response);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("outcome", "rawJsonData " + rawJsonData);
                Boolean complete = null;
                JSONObject jsonObject = new JSONObject(rawJsonData);
                complete = jsonObject.getJSONObject("result").getBoolean("complete");
                return complete;
            }
        });
    }

    /**
     * Reports whether block i has a row, apart from the trailing spare, whose addOutcome holds no
     * views. Example: with three rows, rows 0 and 1 are checked; with a single row, that row is
     * checked, so a step with no outcome counts as empty.
     */
    private boolean hasEmptyOutcome(int i) {
        LinearLayout layoutEYO = (LinearLayout) ((LinearLayout) layoutForSteps.getChildAt(i).findViewById(R.id.layoutForFragment)).getChildAt(0).findViewById(R.id.layoutEYO);
        int eyoCount = layoutEYO.getChildCount();
        int eyoC = eyoCount > 1 ? eyoCount - 1 : eyoCount;
        for (int j = 0; j < eyoC; j++) {
            if (((LinearLayout) layoutEYO.getChildAt(j).findViewById(R.id.addOutcome)).getChildAt(0) == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dialog that cannot be cancelled, telling the user that not all fields are filled; used by
     * save validation and by addSampleStep.
     */
    private void showDialogError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ns_step_ok), (dialog, id) -> dialog.dismiss());
        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(getString(R.string.error));
        alertDialog.setMessage(getString(R.string.warning_not_all_fields_short));
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

}
