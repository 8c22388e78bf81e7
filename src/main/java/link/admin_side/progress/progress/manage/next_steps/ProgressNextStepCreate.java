/*
 * Builds a form of one or more next-step entries for the child passed in the intent. Each entry
 * holds a text field, a date field and a list of outcome rows, and each row is filled by picking
 * in OutcomeActivity. init fills the child card and adds the first entry, addNextStep inflates an
 * entry, and addEYO adds outcome rows to it. Every picker launch uses request code 2000, and
 * onActivityResult rebuilds whichever row the last click stored in the curr* fields, so those
 * fields must be set before each launch. When type is 2, sample text and extra rows are loaded
 * from the server; saving posts one entry and removes it on success, finishing with RESULT_OK once
 * none remain.
 */
package link.admin_side.progress.progress.manage.next_steps;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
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
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.List;
import java.util.Map;

import link.admin_side.children.data.Children;
import link.admin_side.progress.nextsteps.area_outcome.OutcomeActivity;
import link.admin_side.progress.nextsteps.ilp.data.AreaLearning;
import link.admin_side.progress.nextsteps.ilp.data.StepSampleItem;
import link.admin_side.progress.nextsteps.ilp.data.YearsOutcome;
import link.admin_side.progress.progress.data.ProgressOverviewModel;
import link.admin_side.progress.progress.manage.ProgressRequest;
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
 * Keeps the picker target in fields, since the outcome is chosen in another activity and comes
 * back through onActivityResult, not through a return value.
 */
public class ProgressNextStepCreate extends ActivityNavigateMoxy {


    /**
     * Toggles the collapsible body of each entry when its header is tapped.
     */
    private FilterUtils filterUtils = new FilterUtils();
    private Button buttonAdd, buttonSave;
    /**
     * type 2 is the only value that changes behaviour here (sample mode). tabPosition comes from
     * the "pos" extra and is used both for getNSS and as the outcome index of the first entry's
     * preset row.
     */
    private int type, tabPosition;
    private ProgressOverviewModel.ProgressChild progressChild;
    /**
     * eyo is uppercased when the first entry is built, so it must be present in the intent. text
     * is the default text handed to that first preset row.
     */
    private String currChildId, eyo, typeOf, text;
    private ChildCardRightAvatar childCardRightAvatar;
    private Children children;
    /**
     * Outcome item from the intent that builds the first entry's preset row; its age_start and
     * age_end are read directly.
     */
    private YearsOutcome.OutComeItem currPos;
    private ContextCompat contextCompat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops setup when the activity is already finishing, before any intent extras or views
        // are touched.
        if (isFinishing())
            return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.progress_step_create);
        setTextToActionBar(getString(R.string.progress_ns_create_title));
        Intent intent = getIntent();
        // Defaults to 0 when the extra is missing, which gives normal (non-sample) mode.
        type = intent.getIntExtra("type", 0);
        progressChild = (ProgressOverviewModel.ProgressChild) intent.getSerializableExtra("prCh");
        children = (Children) intent.getSerializableExtra("children");
        typeOf = intent.getStringExtra("typeOf");
        currPos = (YearsOutcome.OutComeItem) intent.getSerializableExtra("outComeItem");
        // progressChild must be in the intent, because its id is read here. currChildId is later
        // sent as "chid" to OutcomeActivity and as child_id when saving.
        currChildId = String.valueOf(progressChild.getId());
        LogApp.debug("outcome", "currChildId " + currChildId);
        eyo = intent.getStringExtra("eyo");
        tabPosition = intent.getIntExtra("pos", 0);
        text = intent.getStringExtra("text");
        init();

    }

    private void init() {
        childCardRightAvatar = (ChildCardRightAvatar) findViewById(R.id.info_cell_right_avatar);
        // Sample mode changes the title and puts "Sample Next" in the card description; otherwise
        // the description says "Next".
        if (type == 2) {
            setTextToActionBar(getString(R.string.progress_ns_sample_title));
            childCardRightAvatar.setDescription(getString(R.string.ns_progress_body, progressChild.getFirstName(),
                    "Sample Next"));
        } else {
            childCardRightAvatar.setDescription(getString(R.string.ns_progress_body, progressChild.getFirstName(),
                    "Next"));
        }
        childCardRightAvatar.setAvatar(progressChild.photograph);
        childCardRightAvatar.setChildName(progressChild.getFullName());
        layoutForSteps = (LinearLayout) findViewById(R.id.layoutForSteps);
        layoutForSteps.setVisibility(View.VISIBLE);
        buttonAdd = (Button) findViewById(R.id.buttonAdd);
        // Both buttons append an entry with isAdd false, so the new entry starts with an empty
        // outcome row instead of the preset one.
        buttonAdd.setOnClickListener(value -> addNextStep(layoutForSteps, false));
        buttonSave = (Button) findViewById(R.id.buttonAdd2);
        buttonSave.setOnClickListener(value -> addNextStep(layoutForSteps, false));
        if (type == 2) {
            buttonAdd.setText(getString(R.string.progress_ns_sample_btn));
            buttonSave.setText(getString(R.string.progress_ns_sample_btn));
        }
        childCardRightAvatar.setChildAge(progressChild.getAgeInMonths());
        childCardRightAvatar.setChildDOB(new DateFormat(DateUtils.getRightDate(progressChild.getBirth())).getCurrentDateFormat());
        childCardRightAvatar.setChildRoom(progressChild.getRoomTitle());
        // Only the first entry is built with isAdd true, so only it gets the preset row built from
        // eyo, tabPosition, text and currPos.
        addNextStep(layoutForSteps, true);
        // Runs after the first entry is added, because it reads the text field of child 0 and
        // hands it to getNSS to fill in sample mode.
        if (type == 2) {
            new ProgressRequest().getNSS(this,
                    ((EditText) layoutForSteps.getChildAt(0).findViewById(R.id.childEditName)),
                    progressChild.getFirstName(), eyo, typeOf, tabPosition);
        }
    }

    /**
     * Container of all entries. removeNextStep and the save callback read this field directly,
     * whatever layout they are passed.
     */
    LinearLayout layoutForSteps;

    /**
     * Inflates one entry, wires its header, date, save and remove controls, appends it to
     * linearLayout, then adds its first outcome row.
     */
    private void addNextStep(LinearLayout linearLayout, boolean isAdd) {
        View view = View.inflate(ProgressNextStepCreate.this, R.layout.progress_step_item, null);
        LeftIconSpoiler pr_step_item_lis = (LeftIconSpoiler) view.findViewById(R.id.progress_step_item_lis);
        EditText editText = (EditText) view.findViewById(R.id.childEditName);
        EditText editText1 = (EditText) view.findViewById(R.id.childEditName1);
        Button buttonAdd = (Button) view.findViewById(R.id.buttonAddStep);
        Button buttonSave = (Button) view.findViewById(R.id.saveNextStep);
        InfocellView pr_step2 = (InfocellView) view.findViewById(R.id.pr_step2);
        InfocellView textViewBody1 = (InfocellView) view.findViewById(R.id.textViewBody1);
        TextView text = (TextView) view.findViewById(R.id.text);
        TextView childTextName1 = (TextView) view.findViewById(R.id.childTextName1);
        TextView childTextName = (TextView) view.findViewById(R.id.childTextName);
        // Tapping the header shows or hides the entry body; the body starts visible and expanded.
        pr_step_item_lis.setOnClickListener(v -> {
            View layoutFragment = view.findViewById(R.id.layoutForFragmentView);
            filterUtils.showHideItems(pr_step_item_lis, (LinearLayout) layoutFragment);
        });
        LinearLayout layoutEYO = (LinearLayout) view.findViewById(R.id.layoutEYO);
        if (type == 2) {
            pr_step_item_lis.setText(R.string.progress_sample);
            textViewBody1.setText(R.string.progress_step_sample_t1);
            childTextName1.setText(R.string.progress_sample_child_date);
            childTextName.setText(R.string.progress_sample_child);
        }
        pr_step2.setText(getString(R.string.progress_step_t2, progressChild.getFirstName()));
        LinearLayout layoutForFragmentView = (LinearLayout) view.findViewById(R.id.layoutForFragmentView);
        layoutForFragmentView.setVisibility(View.VISIBLE);
        pr_step_item_lis.setExpanded(true);
        // Passes this entry's own fields and its remove button, which the save callback later uses
        // to find and remove this entry.
        buttonSave.setOnClickListener(value -> {
            validateAndSaveSample(editText, layoutEYO, editText1, linearLayout, buttonAdd, view);
        });
        // The buttonAddStep view inside an entry removes that entry.
        buttonAdd.setOnClickListener(value -> removeNextStep(buttonAdd, linearLayout));
        // The field shows the formatted current date, while its tag holds the raw
        // DateUtils.getCurrDate value. addSampleStep sends the tag, not the visible text, as
        // "date".
        editText1.setText(new DateFormat(DateUtils.getCurrDate()).getCurrentDateFormat());
        editText1.setTag(DateUtils.getCurrDate());
        editText1.setOnClickListener(v -> DateUtils.showDateDialogFormat(ProgressNextStepCreate.this, editText1));
        linearLayout.addView(view);
        // Only child 0 is touched. With a single entry its remove button is disabled, so the last
        // entry cannot be removed by hand; with two or more it is enabled again.
        if (linearLayout.getChildCount() == 1) {
            linearLayout.getChildAt(0).findViewById(R.id.buttonAddStep).setEnabled(false);
        } else if (linearLayout.getChildCount() > 1) {
            linearLayout.getChildAt(0).findViewById(R.id.buttonAddStep).setEnabled(true);
        }
        // A null eyo makes addEYO add an empty row and open the outcome picker at once. The first
        // entry instead gets the preset row built from the intent values.
        if (!isAdd) {
//            without eyo
            addEYO(editText, layoutEYO, true, null, 0, null, null);
        } else {
            addEYO(editText, layoutEYO, true, eyo.toUpperCase(), tabPosition, this.text, currPos);
        }


    }

    /**
     * An empty text field shows an alert and sends nothing. Otherwise the save goes ahead with the
     * entry's outcome row list (linearLayout), its date field and the remove button that
     * identifies the entry.
     */
    public void validateAndSaveSample(EditText editText, LinearLayout linearLayout, EditText editText1, LinearLayout layout, Button button, View view) {
        if (TextUtils.isEmpty(editText.getText().toString())) {
            Crouton.cancelAllCroutons();
            Crouton.makeText(this, getString(R.string.progress_ns_empty), Style.ALERT).show();
        } else
            addSampleStep(linearLayout, editText, editText1, layout, button);
    }

    /**
     * Finds the entry whose buttonAddStep is the same object as buttonRemove and removes it. For
     * example, with three entries and the second one's button passed, i=1 matches, the count drops
     * to 2 and the loop ends.
     */
    private void removeNextStep(Button buttonRemove, LinearLayout linearLayout) {
        if (layoutForSteps.getChildCount() >= 1) {
            for (int i = 0; i < layoutForSteps.getChildCount(); i++) {
                LogApp.debug("nextadd", " buttonDel " + buttonRemove + " / buttonAddStep " + layoutForSteps.getChildAt(i).findViewById(R.id.buttonAddStep));
                if (layoutForSteps.getChildAt(i).findViewById(R.id.buttonAddStep).equals(buttonRemove)) {
                    layoutForSteps.removeViewAt(i);
                }
            }
        }
        // Applies the same enable rule as addNextStep to child 0. When the count reaches 0,
        // neither branch runs.
        if (linearLayout.getChildCount() == 1) {
            linearLayout.getChildAt(0).findViewById(R.id.buttonAddStep).setEnabled(false);
        } else if (linearLayout.getChildCount() > 1) {
            linearLayout.getChildAt(0).findViewById(R.id.buttonAddStep).setEnabled(true);
        }
    }

    /**
     * Target of the pending picker launch. globCurrLay and currView are set only by
     * onAddEyoOutcomeClick, while the row's container, prompt and divider are also set by the
     * preset row's click handlers.
     */
    private LinearLayout globCurrLay;
    private View currView;
    private Button currButtonAdd;
    private EditText currEditText;
    private RelativeLayout currRelative;
    private View currViewLine;

    /**
     * requestCode is not checked, so every result returned to this activity is handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On OK, empties the stored container, then hides the stored prompt and divider so the row
        // shows only the picked outcome.
        if (RESULT_OK == resultCode) {
            currLayout.removeAllViewsInLayout();
            currRelative.setVisibility(View.GONE);
            currViewLine.setVisibility(View.GONE);
            if (data != null) {
                // The extras carry the picked item, its type and its index. type shadows the field
                // here, and type - 1 is what gets passed back to the picker and to ProgressUtils.
                YearsOutcome.OutComeItem item = (YearsOutcome.OutComeItem) data.getSerializableExtra("outcome");
                int type = data.getIntExtra("type", 0);
                int number = data.getIntExtra("number", 0);
                // Tapping this first selector relaunches the picker at status 0. It re-points
                // currLayout to the row that holds the selector, but it leaves currRelative and
                // currViewLine with their previous values.
                LeftIconSelectorView iconSelectorView = (LeftIconSelectorView) View.inflate(ProgressNextStepCreate.this, R.layout.outcome_selector_view, null);
                iconSelectorView.setOnClickListener(view -> {
                    currLayout = (LinearLayout) ((View) iconSelectorView.getParent()).findViewById(R.id.addOutcome);
                    Intent intent = new Intent(ProgressNextStepCreate.this, OutcomeActivity.class);
                    intent.putExtra("status", 0).putExtra("chid", currChildId);
                    startActivityForResult(intent, 2000);
                });
                // addSampleStep reads this tag, lowercased, as the row's "type".
                iconSelectorView.setTag(JsonUtils.getEyoType(type));
                // The second selector reopens the picker at status 1 for the same type.
                LeftIconSelectorView iconSelectorView1 = (LeftIconSelectorView) View.inflate(ProgressNextStepCreate.this, R.layout.outcome_selector_view, null);
                iconSelectorView1.setOnClickListener(view -> {
                    currLayout = (LinearLayout) ((View) iconSelectorView.getParent()).findViewById(R.id.addOutcome);
                    Intent intent = new Intent(ProgressNextStepCreate.this, OutcomeActivity.class);
                    intent.putExtra("status", 1);
                    intent.putExtra("type", type - 1).putExtra("chid", currChildId);
                    startActivityForResult(intent, 2000);
                });
                LogApp.debug("outcome", " outComeItem " + item + " type " + type + " number " + number);
                View viewInCard = View.inflate(ProgressNextStepCreate.this, R.layout.spoiler_expand, null);
                ImageView check = (ImageView) viewInCard.findViewById(R.id.check);
                TextView textView = (TextView) viewInCard.findViewById(R.id.text);
                String text = "";
                boolean isGeneralOnly = false;
                // Ages "0" to "60" use the general wording, any other non-empty age_start uses the
                // age-range wording, and an empty one shows the raw text. For example, age_start
                // "22" and age_end "36" are formatted with 22, 36 and the item text.
                if (item.age_start.equals("0") && item.age_end.equals("60")) {
                    isGeneralOnly = true;
                    text = getString(R.string.progress_eyo_period_general, item.text);
                } else if (!TextUtils.isEmpty(item.age_start)) {
                    text = getString(R.string.progress_eyo_period_ages, item.age_start, item.age_end, item.text);
                } else {
                    text = item.text;
                }
                Spannable spannable = new SpannableString(text);
                // Bolds everything before the first ")"; if it sits at index 7, characters 0 to 6
                // are bold. Text without ")" stays plain.
                if (text.contains(")"))
                    spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, text.indexOf(")"), 0);
                textView.setText(spannable);
                check.setRotation(-90);
                boolean finalIsGeneralOnly = isGeneralOnly;
                // Tapping the card reopens the picker at status 2 with the same type and item
                // index.
                viewInCard.setOnClickListener(view -> {
                    currLayout = (LinearLayout) ((View) iconSelectorView.getParent()).findViewById(R.id.addOutcome);
                    Intent intent = new Intent(ProgressNextStepCreate.this, OutcomeActivity.class);
                    intent.putExtra("status", 2);
                    intent.putExtra("type", type - 1);
                    intent.putExtra("outcome", number).putExtra("chid", currChildId);
                    startActivityForResult(intent, 2000);
                });
                // addSampleStep reads this tag as the row's "item".
                viewInCard.setTag(item.type);
                // ProgressUtils receives all three views along with the general flag, the index
                // and the zero-based type.
                ProgressUtils.setOutcome(this, iconSelectorView, iconSelectorView1, viewInCard, finalIsGeneralOnly, number, type - 1);
                LogApp.debug("outcome", " AddNextStepActivity.this.type " + this.type);
                // In sample mode, only a pick made on the first row of its entry loads sample text
                // and rows. The request is asynchronous, so the rows after the first are removed
                // here before its response adds new ones.
                if (this.type == 2 && globCurrLay != null) {
                    if (globCurrLay.getChildAt(0) != null) {
                        if (globCurrLay.getChildAt(0).equals(currView)) {
                            getNestStepDesc(currEditText, item.type, globCurrLay);
                            int count = globCurrLay.getChildCount();
                            if (count > 1) {
                                // remove from the end so that every row after the first one is dropped
                                for (int i = count - 1; i >= 1; i--) {
                                    globCurrLay.removeViewAt(i);
                                }
                            }
                        }
                    }
                    // Shows the first row's add button again after the other rows are gone.
                    globCurrLay.getChildAt(0).findViewById(R.id.buttonAdd).setVisibility(View.VISIBLE);
                }
                // The order matters: addSampleStep reads child 0 as the type and child 2 as the
                // item.
                currLayout.addView(iconSelectorView);
                currLayout.addView(iconSelectorView1);
                currLayout.addView(viewInCard);
                currLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // On cancel, a row left without an outcome is removed when other rows exist, which
            // undoes a row added and abandoned. Exceptions are caught and ignored, including the
            // case where globCurrLay has not been set yet.
            try {
                int count = globCurrLay.getChildCount();
                if (count > 1 && ((LinearLayout) currView.findViewById(R.id.addOutcome)).getChildCount() == 0) {
                    globCurrLay.removeView(currView);
                    globCurrLay.getChildAt(globCurrLay.getChildCount() - 1).findViewById(R.id.buttonAdd).setVisibility(View.VISIBLE);
                }
                // The first row's remove button is enabled only when more than one row remains.
                if (globCurrLay.getChildCount() == 1) {
                    globCurrLay.getChildAt(0).findViewById(R.id.buttonRemove).setEnabled(false);
                } else {
                    globCurrLay.getChildAt(0).findViewById(R.id.buttonRemove).setEnabled(true);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * The outcome container that the next picker result fills.
     */
    private LinearLayout currLayout;
    /**
     * Last values parsed from assets inside getNestStepDesc.
     */
    private AreaLearning learning;
    private YearsOutcome outcome;
    private String mid;

    /**
     * Adds one outcome row to linearLayout. With a null eyo the row starts as an empty prompt;
     * otherwise it is built already filled from eyo, pos, text and outComeItem.
     */
    private void addEYO(EditText editText, LinearLayout linearLayout, boolean isDefaultAdd, String eyo, int pos, String text, YearsOutcome.OutComeItem outComeItem) {
        View view = View.inflate(ProgressNextStepCreate.this, R.layout.nextsteps_step_item, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(params.leftMargin, params.topMargin,
                params.rightMargin, 0);
        view.setLayoutParams(params);
        Button buttonAdd = (Button) view.findViewById(R.id.buttonAdd);
        Button buttonRemove = (Button) view.findViewById(R.id.buttonRemove);
        LinearLayout addOutcome = (LinearLayout) view.findViewById(R.id.addOutcome);
        RelativeLayout spoil = (RelativeLayout) view.findViewById(R.id.spoil);
        // Tapping the prompt stores this row as the picker target and opens the picker.
        spoil.setOnClickListener(v -> {
            onAddEyoOutcomeClick(addOutcome, linearLayout, view, buttonAdd, editText, spoil, v);
        });
        // Appends a new empty row and hides this row's add button, so only the last row offers
        // adding.
        buttonAdd.setOnClickListener(value -> {
            addEYO(editText, linearLayout, false, null, 0, null, null);
            buttonAdd.setVisibility(View.GONE);
        });
        // Never removes the only row. After removing, the new last row gets the add button back,
        // and the first row's remove button is disabled if it is now alone.
        buttonRemove.setOnClickListener(value -> {
            int count = linearLayout.getChildCount();
            if (count > 1) {
                linearLayout.removeView(view);
                linearLayout.getChildAt(linearLayout.getChildCount() - 1).findViewById(R.id.buttonAdd).setVisibility(View.VISIBLE);
            }
            if (linearLayout.getChildCount() == 1) {
                linearLayout.getChildAt(0).findViewById(R.id.buttonRemove).setEnabled(false);
            } else {
                linearLayout.getChildAt(0).findViewById(R.id.buttonRemove).setEnabled(true);
            }
        });
        // Preset path: sets currLayout to this row's container so the views below go into it, and
        // hides the prompt and divider because an outcome is already chosen.
        if (eyo != null) {
            currLayout = addOutcome;
            spoil.setVisibility(View.GONE);
            view.findViewById(R.id.viewLine).setVisibility(View.GONE);
            LeftIconSelectorView iconSelectorView1 = (LeftIconSelectorView) View.inflate(ProgressNextStepCreate.this, R.layout.outcome_selector_view, null);
            // These handlers store this row's container, prompt and divider, but not globCurrLay
            // or currView, so a re-pick here does not start the sample-loading branch for this
            // row.
            iconSelectorView1.setOnClickListener(v -> {
                currRelative = spoil;
                currViewLine = view.findViewById(R.id.viewLine);
                currLayout = (LinearLayout) view.findViewById(R.id.addOutcome);
                Intent intent = new Intent(ProgressNextStepCreate.this, OutcomeActivity.class);
                intent.putExtra("status", 0).putExtra("chid", currChildId);
                startActivityForResult(intent, 2000);
            });
            // eyo is stored as given (uppercased for the first entry, the area key for sample
            // rows); addSampleStep lowercases it.
            iconSelectorView1.setTag(eyo);

            LeftIconSelectorView iconSelectorView2 = (LeftIconSelectorView) View.inflate(ProgressNextStepCreate.this, R.layout.outcome_selector_view, null);
            iconSelectorView2.setOnClickListener(v -> {
                currRelative = spoil;
                currViewLine = view.findViewById(R.id.viewLine);
                currLayout = (LinearLayout) view.findViewById(R.id.addOutcome);
                Intent intent = new Intent(ProgressNextStepCreate.this, OutcomeActivity.class);
                intent.putExtra("status", 1);
                intent.putExtra("type", JsonUtils.getEyoNum(eyo)).putExtra("chid", currChildId);
                startActivityForResult(intent, 2000);
            });
            View cardViewInCard = View.inflate(this, R.layout.spoiler_expand, null);
            ImageView check = (ImageView) cardViewInCard.findViewById(R.id.check);
            TextView textView = (TextView) cardViewInCard.findViewById(R.id.text);
            String texts = "";
            boolean isGen = false;
            // Unlike onActivityResult, there is no raw-text fallback: any non-general item uses
            // the age-range wording. outComeItem must not be null here.
            if (outComeItem.age_start.equals("0") && outComeItem.age_end.equals("60")) {
                texts = getString(R.string.progress_eyo_period_general, outComeItem.text);
                isGen = true;
            } else
                texts = getString(R.string.progress_eyo_period_ages, outComeItem.age_start, outComeItem.age_end, outComeItem.text);
            boolean finalIsGen = isGen;
            Spannable spannable = new SpannableString(texts);
            if (texts.contains(")"))
                spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, texts.indexOf(")"), 0);
            textView.setText(spannable);
            check.setRotation(-90);

            cardViewInCard.setOnClickListener(v -> {
                currRelative = spoil;
                currViewLine = view.findViewById(R.id.viewLine);
                currLayout = (LinearLayout) view.findViewById(R.id.addOutcome);
                Intent intent = new Intent(ProgressNextStepCreate.this, OutcomeActivity.class);
                intent.putExtra("status", 2);
                intent.putExtra("type", JsonUtils.getEyoNum(eyo));
                // pos is passed as the outcome index the picker opens on.
                intent.putExtra("outcome", pos).putExtra("chid", currChildId);
                startActivityForResult(intent, 2000);
            });
            // addSampleStep sends this tag as the row's "item".
            cardViewInCard.setTag(outComeItem.type);
            ProgressUtils.setOutcome(this, iconSelectorView1, iconSelectorView2, cardViewInCard, finalIsGen, pos, JsonUtils.getEyoNum(eyo));
            currLayout.addView(iconSelectorView1);
            currLayout.addView(iconSelectorView2);
            currLayout.addView(cardViewInCard);
            currLayout.setVisibility(View.VISIBLE);
        }
        // After appending, the new last row shows its add button and the previous one hides it.
        // For example, at the sixth row the count is 6, so its add button is hidden as well and
        // the button cannot create a seventh row.
        linearLayout.addView(view);
        int count = linearLayout.getChildCount();
        if (count > 0) {
            linearLayout.getChildAt(count - 1).findViewById(R.id.buttonAdd).setVisibility(View.VISIBLE);
            if (count > 1) {
                linearLayout.getChildAt(count - 2).findViewById(R.id.buttonAdd).setVisibility(View.GONE);
                if (count >= 6)
                    buttonAdd.setVisibility(View.GONE);
                else
                    buttonAdd.setVisibility(View.VISIBLE);
            }
        }
        if (linearLayout.getChildCount() == 1) {
            linearLayout.getChildAt(0).findViewById(R.id.buttonRemove).setEnabled(false);
        } else {
            linearLayout.getChildAt(0).findViewById(R.id.buttonRemove).setEnabled(true);
        }
        // An empty row opens the picker straight away, so every added row begins with choosing an
        // outcome.
        if (eyo == null) {
            spoil.callOnClick();
        }
    }

    /**
     * Records every target that onActivityResult needs, including globCurrLay and currView, which
     * decide whether a pick loads sample data, and then launches the picker at status 0.
     */
    public void onAddEyoOutcomeClick(LinearLayout addOutcome, LinearLayout linearLayout, View view, Button buttonAdd, EditText editText, RelativeLayout relativeLayout, View view1) {
        currLayout = addOutcome;
        globCurrLay = linearLayout;
        currView = view;
        currButtonAdd = buttonAdd;
        currEditText = editText;
        currRelative = relativeLayout;
        currViewLine = view.findViewById(R.id.viewLine);
        Intent intent = new Intent(ProgressNextStepCreate.this, OutcomeActivity.class);
        intent.putExtra("status", 0).putExtra("chid", currChildId);
        startActivityForResult(intent, 2000);
    }

    /**
     * Requests the sample for the picked item, then writes its note into editText and adds extra
     * outcome rows to linearLayout from the returned area_of_learning.
     */
    private void getNestStepDesc(EditText editText, String item, LinearLayout linearLayout) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams param = new RequestParams();
        param.add("item", item);
        LogApp.debug("replyyy", "getNestStepDesc " + TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_mobile&controller=new_individual&task=loadSample" + "&" + param);
        client.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual&task=loadSample"
                + TotalApp.getAuthToken(), param, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean complete) {
                super.onSuccess(statusCode, headers, rawJsonResponse, complete);
                // complete is the value that parseResponse read from result.complete.
                if (complete) {
                    Gson gson = new GsonBuilder().create();
                    StepSampleItem stepSampleItem = gson.fromJson(rawJsonResponse, StepSampleItem.class);
                    // Replaces every "childsname" in the note with the child's first name before
                    // filling the text field.
                    if (stepSampleItem.response.note != null && !TextUtils.isEmpty(stepSampleItem.response.note)) {
                        String childName = stepSampleItem.response.note.replace("childsname", progressChild.getFirstName());
                        editText.setText(childName);
                    }
                    if (stepSampleItem.response.area_of_learning != null) {
                        // The map goes from area key to aspect groups, and each group maps to
                        // outcome values. aspectId ends up as the last value in the group's
                        // iteration order.
                        for (Map.Entry<String, Map<String, Map<String, String>>> entry : stepSampleItem.response.area_of_learning.entrySet()) {
                            String key = entry.getKey();
                            int groupCounter = 0;
                            for (Map.Entry<String, Map<String, String>> aspectEntry : entry.getValue().entrySet()) {
                                groupCounter++;
                                String aspectId = null;
                                for (Map.Entry<String, String> outcomeEntry : aspectEntry.getValue().entrySet()) {
                                    aspectId = outcomeEntry.getValue();
                                }
                                // Both asset files are parsed again for every group. The outcome
                                // file path is "json/" plus the lowercased key.
                                String json = ParseUtils.loadJSONFromAsset(ProgressNextStepCreate.this, link.general.Paths.BRITISH_PATH);
                                gson = new GsonBuilder().create();
                                learning = gson.fromJson(json, AreaLearning.class);
                                List<AreaLearning.Aspects> aspects = JsonUtils.getAspects(learning, key);
                                YearsOutcome.OutComeItem item1 = null;
                                int aspectPos = 0;
                                // Scans the outcome list of each aspect index for an item whose
                                // type equals aspectId. A match sets item1 and aspectPos and
                                // replaces aspectId with the item text, so later comparisons use
                                // that text.
                                for (int i = 0; i < aspects.size(); i++) {
                                    String json1 = ParseUtils.loadJSONFromAsset(ProgressNextStepCreate.this, "json/" + key.toLowerCase());
                                    gson = new GsonBuilder().create();
                                    outcome = gson.fromJson(json1, YearsOutcome.class);
                                    List<YearsOutcome.OutComeItem> output = JsonUtils.getOutput(outcome, i);
                                    for (int j = 0; j < output.size(); j++) {
                                        if (output.get(j).type.equals(aspectId)) {
                                            item1 = output.get(j);
                                            aspectId = output.get(j).text;
                                            aspectPos = i;
                                        }
                                    }
                                }
                                // The first group of each key adds no row; only the second and
                                // later groups do. item1 stays null when nothing matched.
                                if (groupCounter > 1) {
                                    addEYO(editText, linearLayout, true, key, aspectPos, aspectId, item1);

                                }
                            }
                        }
                    }
                }
            }

            // Does nothing beyond the base handler.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean complete) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, complete);
            }

            // Reads result.complete from the body; that Boolean is what onSuccess and onFailure
            // receive.
            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("replyyy", "rawJsonData " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData).getJSONObject("result");
                return jsonObject.getBoolean("complete");
            }
        });
    }

    /**
     * Builds the payload from row i of linearLayout under "eyo1", "eyo2" and so on. For example,
     * two rows give data1 {eyo1:{type,item}, eyo2:{type,item}, text}, which is wrapped as
     * {child_id, date, data:{data1:…}}.
     */
    public void addSampleStep(LinearLayout linearLayout, EditText editText, EditText editText1, LinearLayout layout, Button button) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        JSONObject data = new JSONObject();
        int childCount = linearLayout.getChildCount();
        JSONObject object = new JSONObject();
        for (int i = 0; i < childCount; i++) {
            // A row whose container has no child 0 has no picked outcome, so the save stops with
            // an alert and no request is sent.
            View o = ((LinearLayout) linearLayout.getChildAt(i).findViewById(R.id.addOutcome)).getChildAt(0);
            if (o == null) {
                Crouton.cancelAllCroutons();
                Crouton.makeText(this, getString(R.string.progress_sel_out), Style.ALERT).show();
                return;
            }
            String tag1 = o.getTag().toString().toLowerCase();
            String tag3 = (((LinearLayout) linearLayout.getChildAt(i).findViewById(R.id.addOutcome)).getChildAt(2)).getTag().toString();
            JSONObject eyo_two = new JSONObject();
            try {
                eyo_two.put("type", tag1);
                eyo_two.put("item", tag3);
                object.put("eyo" + (i + 1), eyo_two);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            object.put("text", editText.getText().toString());
            data.put("data1", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject params1 = new JSONObject();
        try {
            params1.put("child_id", currChildId);
            // Uses the raw date held in the tag, not the formatted text shown in the field.
            params1.put("date", editText1.getTag().toString());
            params1.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("data", params1);
        LogApp.debug("outcome", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual&task=create"
                + "&" + params);
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual&task=create"
                + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean complete) {
                super.onSuccess(statusCode, headers, rawJsonResponse, complete);
                LogApp.debug("nextadd", "rawJsonResponse " + rawJsonResponse);
                String msg = "";
                // On success only this entry is removed. Once no entries remain, a
                // "baby_progress_change" broadcast is sent and the activity finishes with
                // RESULT_OK; otherwise the remaining entries stay on screen to be saved one at a
                // time.
                if (complete) {
                    removeNextStep(button, layout);
                    LogApp.debug("nextadd", " getChildCount " + layoutForSteps.getChildCount());
                    if (layoutForSteps.getChildCount() == 0) {
                        LocalBroadcastManager.getInstance(ProgressNextStepCreate.this).sendBroadcast(new Intent("baby_progress_change"));
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    // Shows result.msg from the body, or an empty message if it cannot be read.
                    try {
                        JSONObject jsonObject = new JSONObject(rawJsonResponse).getJSONObject("result");
                        msg = jsonObject.getString("msg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        msg = "";
                    }
                    showDialogMessage(ProgressNextStepCreate.this, msg);
                }
            }

            // A transport failure is only logged, and the entry stays on screen.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean complete) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, complete);
                LogApp.debug("nextadd", " rawJsonDataERROR " + rawJsonData);

            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("outcome", " rawJsonData " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData).getJSONObject("result");
                return jsonObject.getBoolean("complete");
            }
        });
    }

    /**
     * Shows a dialog titled with the error string and a single Ok button that only dismisses it.
     * Back and outside touches do not close it.
     */
    public static void showDialogMessage(final ActivityNavigateMoxy activity, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.setTitle(activity.getString(R.string.error));
        dialog.setMessage(msg);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Toggles fragmentView and swaps the arrow drawable to match: down when hidden, up when shown.
     */
    public void showHideItems(ImageView item, LinearLayout fragmentView) {
        if (fragmentView.getVisibility() == View.VISIBLE) {
            fragmentView.setVisibility(View.GONE);
            item.setImageDrawable(getResources().getDrawable(R.drawable.down));
        } else {
            fragmentView.setVisibility(View.VISIBLE);
            item.setImageDrawable(getResources().getDrawable(R.drawable.up));
        }
    }

}
