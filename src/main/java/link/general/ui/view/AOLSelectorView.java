/*
 * Shows a vertical list of rows. In each row the user opens OutcomeActivity to pick an outcome,
 * and the row then shows the result as three tappable selectors. Each instance makes a random uuid
 * and sends it with every activity launch. Local broadcasts that carry the same uuid come back to
 * `receiver`, which fills whichever row the `curr*` fields point at, so every click handler sets
 * those fields before it launches. A second broadcast supplies the child id that is forwarded on
 * launches. The add button starts a launch and appends a hidden row, which is shown once a choice
 * arrives or dropped on refusal.
 */
package link.general.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import link.admin_side.progress.nextsteps.area_outcome.OutcomeActivity;
import link.admin_side.progress.nextsteps.ilp.data.AreaLearning;
import link.admin_side.progress.nextsteps.ilp.data.YearsOutcome;
import link.admin_side.wellbeing.model.WellbeingIndicator;
import link.babysdays.R;
import link.general.LogApp;
import link.general.Paths;
import link.general.TotalApp;
import link.general.utils.ImageUtils;
import link.general.utils.JsonUtils;
import link.general.utils.ParseUtils;
import link.general.utils.ProgressUtils;

/**
 * The `curr*` fields are state shared between click handlers and `onReceive`. Whichever handler
 * ran last decides which row's views the next matching broadcast changes. Rows are never looked up
 * by id, only by position in `layoutGeneral` or through captured views.
 */
public class AOLSelectorView extends LinearLayout {

    /**
     * Container of inflated item rows. The add, remove and receive logic treats the child at index
     * `getChildCount() - 1` as the tail row and the one before it as the previous row.
     */
    private LinearLayout layoutGeneral;
    /**
     * Created once in `init` and sent as the `SELECTOR_NOTIFY_AOL_NUMBER` extra on every launch.
     * `receiver` ignores broadcasts carrying another value, so several instances on one screen
     * each react only to their own results.
     */
    private String uuid;
    public static final String SELECTOR_NOTIFY_AOL = "notify_AOLSelectorView";

    /**
     * Extra keys read in `onReceive`. `OUTCOME` is also reused as the key for the int `number`
     * when the third selector relaunches the activity.
     */
    public static final String OUTCOME = "outcome";
    public static final String TYPE = "type";
    public static final String NUMBER = "number";
    public static final String SELECTOR_NOTIFY_AOL_NUMBER = "AOLSelectorView_Number";
    /**
     * Boolean extra; when true, the receiver treats the broadcast as "no choice made" and does not
     * fill any row.
     */
    public static final String SELECTOR_NOTIFY_REFUSE = "AOLSelectorView_Refuse";
    public static final String SELECTOR_NOTIFY_CHILDREN = "notify_AOLSelectorChildren";

    /**
     * Forwarded as the "chid" extra on launches. It stays null until `setChildId` or
     * `receiverChildrenIds` sets it.
     */
    private String childId;
    /**
     * Key of the int extra sent to OutcomeActivity: 0 from the select controls and the first
     * selector, 1 from the second selector, 2 from the third.
     */
    private final String status = "status";


    /**
     * Target views for the next result; `onReceive` uses them without null checks, so a result
     * must never arrive before some click handler has assigned them.
     */
    public LinearLayout currContentLayout;
    public View currSpoilerLayout;
    private View tempView;
    public LinearLayout currFrameButtonsLayout;
    public Button currBtnAdd;
    public Button currBtnRemove;

    public boolean pending = false;
    /**
     * Read only inside `addElement`. The first row is built in the constructor before this public
     * field can be set, so it affects only rows added afterwards.
     */
    public boolean isAchievedDate = false;

    /**
     * Filled from the styleable attributes in `init`. `showBtnSelectInsteadSpoiler` decides
     * whether a row offers `buttonSelect` or the selector as its pick control.
     */
    String textSelect;
    boolean showBtnSelectInsteadSpoiler = false;

    /**
     * Reacts to `SELECTOR_NOTIFY_AOL` broadcasts whose uuid matches. It either undoes a pending
     * add or shows the tail row and fills the current row.
     */
    final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
                if (intent.getStringExtra(SELECTOR_NOTIFY_AOL_NUMBER).equals(uuid)) {

                    LogApp.debug("AolSelect","SELECTOR_NOTIFY_REFUSE " + intent.getBooleanExtra(SELECTOR_NOTIFY_REFUSE,false) + layoutGeneral.getChildCount());
                    // A refusal means the outcome screen was left without a choice, so the hidden
                    // row added by the add button, if there is one, is dropped again. The first row
                    // is never removed, so at least one row always stays.
                    if (intent.getBooleanExtra(SELECTOR_NOTIFY_REFUSE, false)) {
                        if (layoutGeneral.getChildCount() > 1
                                && layoutGeneral.getChildAt(layoutGeneral.getChildCount() - 1).getVisibility() == GONE) {
                            layoutGeneral.removeViewAt(layoutGeneral.getChildCount() - 1);
                        }
                    } else {
                        // Success path: the tail row may still be hidden by the add button, so it
                        // is made visible before the outer `onReceive` fills the current row.
                        layoutGeneral.getChildAt(layoutGeneral.getChildCount() - 1).setVisibility(VISIBLE);
                        AOLSelectorView.this.onReceive(context, intent);

                        // With two or more rows, the previous row loses its add button and its
                        // remove button takes the full width, so only the tail row offers adding.
                        // This repeats the `needRemove` block of `addElement`.
                        if (layoutGeneral.getChildCount() > 1) {
                            Button btnAddOld = layoutGeneral.getChildAt(layoutGeneral.getChildCount() - 2).findViewById(R.id.buttonAdd);
                            Button btnRemoveOld = layoutGeneral.getChildAt(layoutGeneral.getChildCount() - 2).findViewById(R.id.buttonRemove);
                            LinearLayout frameButtonsOld = layoutGeneral.getChildAt(layoutGeneral.getChildCount() - 2).findViewById(R.id.frameButtons);

                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // Horizontal margins use s34p and vertical margins use s27p, giving
                            // the previous row's buttons a bottom gap that the tail row's frame
                            // does not have.
                            lp.setMargins((int) AOLSelectorView.this.getResources().getDimension(R.dimen.s34p), (int) AOLSelectorView.this.getResources().getDimension(R.dimen.s27p), (int) AOLSelectorView.this.getResources().getDimension(R.dimen.s34p), (int) AOLSelectorView.this.getResources().getDimension(R.dimen.s27p));

                            frameButtonsOld.setLayoutParams(lp);

                            btnAddOld.setVisibility(GONE);
                            LinearLayout.LayoutParams lpOld = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            btnRemoveOld.setLayoutParams(lpOld);
                        }
                    }
                }
        }
    };

    /**
     * Exactly one id in the list sets `childId` to that id; an empty list or several ids set it to
     * "". A broadcast without the extra leaves `childId` unchanged.
     */
    final BroadcastReceiver receiverChildrenIds = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<String> childrenIds = intent.getStringArrayListExtra("childrenIds");

            if (childrenIds != null) {
                if (childrenIds.size() == 1) {
                    childId = childrenIds.get(0);
                } else {
                    childId = "";
                }
            }
        }
    };


    /**
     * Both receivers are registered only in `init`, so after this the instance no longer receives
     * results or child ids.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogApp.debug("AolSelect","onDetachedFromWindow ");

        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiverChildrenIds);
    }

    public AOLSelectorView(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public AOLSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public AOLSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    /**
     * Attributes must be read before `addElement`, because the first row takes its text and its
     * visible pick control from `textSelect` and `showBtnSelectInsteadSpoiler`.
     */
    private void init(final Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        View.inflate(context, R.layout.layout_aol_select_view, this);

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AOLSelector, defStyleAttr, defStyleRes);
            // Values are read by index into the `R.styleable.AOLSelector` array: 1 is the flag and
            // 0 the text. Without attributes, the text stays null and the flag false.
            showBtnSelectInsteadSpoiler = ta.getBoolean(1, false);
            textSelect = ta.getString(0);
            ta.recycle();
        }

        layoutGeneral = findViewById(R.id.llGeneral);

        // Registers BroadcastReceiver to receive notify about select planned outcome
        uuid = UUID.randomUUID().toString();
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(SELECTOR_NOTIFY_AOL));
        LocalBroadcastManager.getInstance(context).registerReceiver(receiverChildrenIds, new IntentFilter(SELECTOR_NOTIFY_CHILDREN));

        // The initial row; with only one child, `addElement` hides its frame buttons so only the
        // pick control shows.
        addElement(context, false);
    }


    /**
     * Inflates one row, sets its texts and listeners, appends it to `layoutGeneral`, then restyles
     * the previous row and applies the size cap. The listeners capture this row's own views, so
     * taps in any row act on that row even after others are added or removed.
     */
    public void addElement(final Context context, boolean needRemove) {
        View layoutTotal = View.inflate(context, R.layout.layout_aol_select_item_view, null);

        final SelectorView selector = layoutTotal.findViewById(R.id.layout_aol_select_item_view_AOLSelect);
        BaseButton selectBtn = layoutTotal.findViewById(R.id.buttonSelect);


        Button buttonAdd = layoutTotal.findViewById(R.id.buttonAdd);
        Button buttonRemove = layoutTotal.findViewById(R.id.buttonRemove);
        
        final String currTemplate = getContext().getString(R.string.wellbeing_select_wellbeing_outcome);
        
        // In the Scottish region the row uses a fixed string for both pick controls and relabels
        // the add button. Otherwise it uses `textSelect` from the attributes, which may be null.
        if (TotalApp.isRegionScottish()) {
            selector.setText(currTemplate);
            selectBtn.setText(currTemplate);
            buttonAdd.setText(getContext().getString(R.string.wellbeing_progress_pending_manage_aol_btn_1));
        } else {
            selector.setText(textSelect);
            selectBtn.setText(textSelect);
        }

        final SelectorView selectText = selector;

        final Button buttonAddCurr = buttonAdd;
        final Button buttonRemoveCurr = buttonRemove;

        final LinearLayout contentAOL = layoutTotal.findViewById(R.id.llContentAOL);
        BaseButton buttonSelect = layoutTotal.findViewById(R.id.buttonSelect);
        LinearLayout frameButtons = layoutTotal.findViewById(R.id.frameButtons);

        // Only one of the two pick controls is visible, chosen by `showBtnSelectInsteadSpoiler`.
        validateVisibilityOfBtnSelect(buttonSelect, selectText);

        if (isAchievedDate)
            layoutTotal.findViewById(R.id.viewAdditional).setVisibility(VISIBLE);

        // The select button path stores the button itself as the spoiler, while the selector path
        // below stores the selector. `onReceive` hides whichever of them was stored.
        buttonSelect.setOnClickListener(v -> selectOutcome(contentAOL, buttonSelect, frameButtons, buttonAddCurr, buttonRemoveCurr, context, v));
        selector.setOnClickListener(v -> {
            currContentLayout = contentAOL;
            currSpoilerLayout = selector;
            currFrameButtonsLayout = frameButtons;
            currBtnAdd = buttonAddCurr;
            currBtnRemove = buttonRemoveCurr;
            onBtnSelectClicked(context);
        });
        // Launches the activity first, then appends a new row and points every `curr*` field at
        // it. The row is hidden until the receiver shows it on success or removes it on refusal.
        buttonAdd.setOnClickListener(v -> {
            Intent intent = new Intent(context, OutcomeActivity.class);
            intent.putExtra(status, 0);
            intent.putExtra("chid", childId);
            intent.putExtra(AOLSelectorView.SELECTOR_NOTIFY_AOL_NUMBER, uuid);
            context.startActivity(intent);
            addElement(getContext(), false);

            currContentLayout = layoutGeneral.getChildAt(layoutGeneral.getChildCount() - 1).findViewById(R.id.llContentAOL);
            // Picks the same control that `validateVisibilityOfBtnSelect` made visible in the new
            // row, so `onReceive` hides the right one.
            if (showBtnSelectInsteadSpoiler)
                currSpoilerLayout = layoutGeneral.getChildAt(layoutGeneral.getChildCount() - 1).findViewById(R.id.buttonSelect);
            else {
                currSpoilerLayout = layoutGeneral.getChildAt(layoutGeneral.getChildCount() - 1).findViewById(R.id.layout_aol_select_item_view_AOLSelect);
            }
            currFrameButtonsLayout = layoutGeneral.getChildAt(layoutGeneral.getChildCount() - 1).findViewById(R.id.frameButtons);
            currBtnAdd = layoutGeneral.getChildAt(layoutGeneral.getChildCount() - 1).findViewById(R.id.buttonAdd);
            currBtnRemove = layoutGeneral.getChildAt(layoutGeneral.getChildCount() - 1).findViewById(R.id.buttonRemove);

            layoutGeneral.getChildAt(layoutGeneral.getChildCount() - 1).setVisibility(GONE);
        });

        // With one row, the row is reset to its empty state: buttons and content hidden and the
        // pick control shown again. With more rows, this row is deleted and the new tail regains
        // its add button. In both cases the tail frame then gets margins with no bottom gap.
        buttonRemove.setOnClickListener(v -> {

            if (layoutGeneral.getChildCount() == 1) {
                layoutGeneral.getChildAt(0).findViewById(R.id.frameButtons).setVisibility(GONE);
                layoutGeneral.getChildAt(0).findViewById(R.id.llContentAOL).setVisibility(GONE);
                validateVisibilityOfBtnSelect(buttonSelect, layoutGeneral.getChildAt(0).findViewById(R.id.layout_aol_select_item_view_AOLSelect));

                // clear the tag stored on the first view
                layoutGeneral.getChildAt(0).findViewById(R.id.llContentAOL).findViewById(R.id.viewFirst).setTag(null);
            }

            // After `removeView` at least one row remains. The tail's remove button gets a left
            // margin and weight 1 so it shares the line with the re-shown add button.
            if (layoutGeneral.getChildCount() > 1) {
                layoutGeneral.removeView(layoutTotal);

                layoutGeneral.getChildAt(layoutGeneral.getChildCount() - 1).findViewById(R.id.buttonAdd).setVisibility(VISIBLE);
                LinearLayout.LayoutParams lpNew = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lpNew.setMargins((int) getResources().getDimension(R.dimen.s11p), 0, 0, 0);
                lpNew.weight = 1;
                layoutGeneral.getChildAt(layoutGeneral.getChildCount() - 1).findViewById(R.id.buttonRemove).setLayoutParams(lpNew);
            }


            LinearLayout.LayoutParams frameButtonsParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            frameButtonsParams.setMargins((int) getResources().getDimension(R.dimen.s34p), (int) getResources().getDimension(R.dimen.s27p), (int) getResources().getDimension(R.dimen.s34p), 0);
            layoutGeneral.getChildAt(layoutGeneral.getChildCount() - 1).findViewById(R.id.frameButtons).setLayoutParams(frameButtonsParams);
        });

        layoutGeneral.addView(layoutTotal);

        // Restyles the previous row as a non-tail row: its add button is hidden, its remove button
        // takes the full width, and its frame gets bottom margin.
        if (needRemove && layoutGeneral.getChildCount() > 1) {
            Button btnAddOld = layoutGeneral.getChildAt(layoutGeneral.getChildCount() - 2).findViewById(R.id.buttonAdd);
            Button btnRemoveOld = layoutGeneral.getChildAt(layoutGeneral.getChildCount() - 2).findViewById(R.id.buttonRemove);
            LinearLayout frameButtonsOld = layoutGeneral.getChildAt(layoutGeneral.getChildCount() - 2).findViewById(R.id.frameButtons);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins((int) getResources().getDimension(R.dimen.s34p), (int) getResources().getDimension(R.dimen.s27p), (int) getResources().getDimension(R.dimen.s34p), (int) getResources().getDimension(R.dimen.s27p));

            frameButtonsOld.setLayoutParams(lp);

            btnAddOld.setVisibility(GONE);
            LinearLayout.LayoutParams lpOld = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            btnRemoveOld.setLayoutParams(lpOld);
        }

        // A row created as the sixth child or later gets no add button. For example, with five
        // rows an add creates the sixth row already without one.
        if (layoutGeneral.getChildCount() >= 6) {
            buttonAdd.setVisibility(GONE);
            LinearLayout.LayoutParams lpOld = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonRemove.setLayoutParams(lpOld);
        }

        // A lone row starts without its add and remove buttons; `onReceive` shows them once an
        // outcome is chosen.
        if(layoutGeneral.getChildCount() == 1)
            frameButtons.setVisibility(GONE);
    }


    /**
     * Points the `curr*` fields at the given row's views before launching, so the result broadcast
     * fills that row.
     */
    public void selectOutcome(LinearLayout content, BaseButton spoiler, LinearLayout frameButtons, Button btnAdd, Button btnRemove, Context context, View view) {
        currContentLayout = content;
        currSpoilerLayout = spoiler;
        currFrameButtonsLayout = frameButtons;
        currBtnAdd = btnAdd;
        currBtnRemove = btnRemove;
        onBtnSelectClicked(context);
    }


    private void validateVisibilityOfBtnSelect(View btnSelect, View spoiler) {
        if (showBtnSelectInsteadSpoiler) {
            btnSelect.setVisibility(VISIBLE);
            spoiler.setVisibility(GONE);
        } else {
            btnSelect.setVisibility(GONE);
            spoiler.setVisibility(VISIBLE);
        }
    }


    /**
     * The chosen outcome does not come back as an activity result. It arrives later through
     * `receiver`, matched by `uuid`.
     */
    private void onBtnSelectClicked(Context context) {
        final Intent intent = new Intent(context, OutcomeActivity.class);
        intent.putExtra(status, 0);
        intent.putExtra("chid", childId);
        intent.putExtra(AOLSelectorView.SELECTOR_NOTIFY_AOL_NUMBER, uuid);

        context.startActivity(intent);
    }


    /**
     * Fills the current row from the broadcast extras; when the outcome extra is missing, nothing
     * changes. The row's content and buttons are shown and its pick control hidden. Each of the
     * three selectors stores this row's content layout under `miscData`, so a later tap points
     * `currContentLayout` back at its own row before relaunching. Only `currContentLayout` is
     * changed by those taps.
     */
    public void
    onReceive(Context context, Intent intent) {
        YearsOutcome.OutComeItem outcomeItem = (YearsOutcome.OutComeItem) intent.getSerializableExtra(OUTCOME);
        int type = intent.getIntExtra(TYPE, 0);
        // `type` is treated as one-based, and `type - 1` is passed on. For example, type 3 becomes
        // index 2, which `setOutcomes` maps to the "LT" aspects.
        int number = intent.getIntExtra(NUMBER, 0);

        if(outcomeItem != null) {
            currSpoilerLayout.setVisibility(GONE);
            currContentLayout.setVisibility(VISIBLE);
            currFrameButtonsLayout.setVisibility(VISIBLE);

            final SelectorView viewDomains = currContentLayout.findViewById(R.id.viewFirst);
            // Relaunches in edit mode with status 0; unlike the other selectors it sends no
            // "chid".
            viewDomains.setOnClickListener(v -> {
                currContentLayout = (LinearLayout) (viewDomains.getTag(R.id.miscData));

                Intent intent12 = new Intent(getContext(), OutcomeActivity.class);
                intent12.putExtra(status, 0);
                intent12.putExtra(AOLSelectorView.SELECTOR_NOTIFY_AOL_NUMBER, uuid);
                intent12.putExtra("edit", true);

                getContext().startActivity(intent12);
            });
            // The listener reads this tag only when tapped, so setting it after attaching the
            // listener is enough.
            viewDomains.setTag(R.id.miscData, currContentLayout);

            // The plain tag holds a type value from `JsonUtils` for the current region; it is the
            // tag the remove button clears on the last row.
            if (TotalApp.isRegionBritish())
                viewDomains.setTag(JsonUtils.getEyoType(type));
            else
                viewDomains.setTag(JsonUtils.getWellbeingType(type));


            final SelectorView viewOutcomes = currContentLayout.findViewById(R.id.viewSecond);

            viewOutcomes.setOnClickListener(v -> {
                currContentLayout = (LinearLayout) (viewOutcomes.getTag(R.id.miscData));

                Intent intent1 = new Intent(getContext(), OutcomeActivity.class);
                intent1.putExtra(status, 1).putExtra(AOLSelectorView.SELECTOR_NOTIFY_AOL_NUMBER, uuid).putExtra(TYPE, type - 1).putExtra("chid", childId);

                getContext().startActivity(intent1);
            });
            viewOutcomes.setTag(R.id.miscData, currContentLayout);
            // Number 0 gives the tag "tab1", number 2 gives "tab3".
            viewOutcomes.setTag("tab" + (number + 1));


            final SelectorView viewSubOutcome = currContentLayout.findViewById(R.id.viewThird);
            String textContent;
            boolean sdg;

            // An outcome spanning "0" to "60" uses the general format and sets `sdg`, which later
            // gives the third selector the theme colour. Other outcomes with a non-empty start age
            // use the ages format, and the rest show their raw text.
            if(outcomeItem.age_start.equals("0") && outcomeItem.age_end.equals("60")) {
                textContent = context.getString(R.string.progress_eyo_period_general, outcomeItem.text);
                sdg = true;
            }
            else if (!TextUtils.isEmpty(outcomeItem.age_start)) {
                textContent = context.getString(R.string.progress_eyo_period_ages, outcomeItem.age_start, outcomeItem.age_end, outcomeItem.text);
                sdg = false;
            }
            else {
                textContent = outcomeItem.text;
                sdg = false;
            }

            final CheckBox achievedChbox = currContentLayout.findViewById(R.id.viewAdditional).findViewById(R.id.cbAchieve);
            // The achieved checkbox is set from the "achieved" extra and is unchecked when that
            // extra is absent.
            achievedChbox.setChecked(intent.getBooleanExtra("achieved", false));


            LogApp.debug("AolSelect","itemText " + textContent);
            SpannableString spanString = new SpannableString(textContent);
            // Bolds from the start up to, but not including, the first ")". For "abc) def" only
            // "abc" is bold; text with no ")" stays plain.
            if(textContent.contains(")"))
                   spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, textContent.indexOf(")"), 0);
            viewSubOutcome.setText(spanString);

            viewSubOutcome.setOnClickListener(v -> {
                currContentLayout = (LinearLayout) (viewSubOutcome.getTag(R.id.miscData));

                Intent intent1 = new Intent(getContext(), OutcomeActivity.class);
                intent1.putExtra(status, 2).putExtra(TYPE, type - 1).putExtra(OUTCOME, number).putExtra("chid", childId).putExtra(AOLSelectorView.SELECTOR_NOTIFY_AOL_NUMBER, uuid);

                getContext().startActivity(intent1);
            });
            viewSubOutcome.setTag(R.id.miscData, currContentLayout);
            viewSubOutcome.setTag(outcomeItem.type);

            // The region decides which asset file and which domain table fill the three selectors.
            // `sdg` is passed as `hideNumber`.
            if (TotalApp.isRegionBritish())
                setOutcomes(viewDomains, viewOutcomes, viewSubOutcome, number, sdg, type - 1);
            else
                setOutcomesScottish(viewDomains, viewOutcomes, viewSubOutcome, number, sdg, type - 1);
            
            
            // In the Scottish region the second selector is hidden after being filled.
            if(TotalApp.isRegionScottish()) {
                viewOutcomes.setVisibility(GONE);
            }
        }
    }


    /**
     * Loads and parses the asset JSON on every call. It maps the zero-based `type` 0 to 6 to a
     * header, a frame colour, an aspects key and an icon, then writes them to the selectors. An
     * unmatched type leaves the colour white and the header null.
     */
    private void setOutcomes(SelectorView viewDomains, SelectorView viewOutcomes, SelectorView viewSubOutcome, int number, boolean hideNumber, int type) {
        String json = ParseUtils.loadJSONFromAsset(getContext(), Paths.BRITISH_PATH);
        Gson gson = new GsonBuilder().create();
        AreaLearning areaLearning = gson.fromJson(json, AreaLearning.class);

        String header = null;
        List<AreaLearning.Aspects> outcomes = null;

        int color = ContextCompat.getColor(getContext(), R.color.white);
        // The second selector's icon depends on both type and number and is set before the switch.
        viewOutcomes.setIcon(ProgressUtils.getTabIcon(type, number));

        switch (type) {
            case 0: {
                header = getResources().getString(R.string.ns_cl);
                color = ContextCompat.getColor(getContext(), R.color.frame1);
                outcomes = JsonUtils.getAspects(areaLearning, "CL");
                viewDomains.setIcon(R.drawable.ic_cl_txt);
                break;
            }
            case 1: {
                header = getResources().getString(R.string.ns_ead);
                color = ContextCompat.getColor(getContext(), R.color.frame2);
                outcomes = JsonUtils.getAspects(areaLearning, "EAD");
                viewDomains.setIcon(R.drawable.ic_ead_txt);
                break;
            }
            case 2: {
                header = getResources().getString(R.string.ns_lt);
                color = ContextCompat.getColor(getContext(), R.color.frame3);
                outcomes = JsonUtils.getAspects(areaLearning, "LT");
                viewDomains.setIcon(R.drawable.ic_lt_txt);
                break;
            }
            case 3: {
                header = getResources().getString(R.string.ns_mt);
                color = ContextCompat.getColor(getContext(), R.color.frame4);
                outcomes = JsonUtils.getAspects(areaLearning, "MT");
                viewDomains.setIcon(R.drawable.ic_mt_txt);
                break;
            }
            case 4: {
                header = getResources().getString(R.string.ns_pd);
                color = ContextCompat.getColor(getContext(), R.color.frame5);
                outcomes = JsonUtils.getAspects(areaLearning, "PD");
                viewDomains.setIcon(R.drawable.ic_pd_txt);
                break;
            }
            case 5: {
                header = getResources().getString(R.string.ns_psed);
                color = ContextCompat.getColor(getContext(), R.color.frame6);
                outcomes = JsonUtils.getAspects(areaLearning, "PSED");
                viewDomains.setIcon(R.drawable.ic_psed_txt);
                break;
            }
            case 6: {
                header = getResources().getString(R.string.ns_utw);
                color = ContextCompat.getColor(getContext(), R.color.frame7);
                outcomes = JsonUtils.getAspects(areaLearning, "UTW");
                viewDomains.setIcon(R.drawable.ic_utw_txt);
                break;
            }
        }

        viewDomains.setBackgroundColor(color);

        // When `hideNumber` is true, the third selector takes the pressed theme colour; otherwise
        // it shares the domain colour.
        if (hideNumber) {
            viewSubOutcome.setBackgroundColor(ImageUtils.getThemeColor(this, R.attr._pressed_main_theme));
        } else
            viewSubOutcome.setBackgroundColor(color);

        viewDomains.setText(header);
        // `number` is a zero-based index into the aspects list of the chosen key, so it must be
        // below that list's size.
        viewOutcomes.setText(outcomes.get(number).name);
    }


    /**
     * Works like `setOutcomes` but reads the Scottish asset and covers types 0 to 7. It hides the
     * domain image instead of setting icons and sets no icon on the second selector.
     */
    private void setOutcomesScottish(SelectorView viewDomains, SelectorView viewOutcomes, SelectorView viewSubOutcome, int number, boolean hideNumber, int type) {
        String json = ParseUtils.loadJSONFromAsset(getContext(), Paths.SCOTTISH_PATH);
        Gson gson = new GsonBuilder().create();
        WellbeingIndicator areaLearning = gson.fromJson(json, WellbeingIndicator.class);

        String header = null;
        List<WellbeingIndicator.Aspects> outcomes = null;

        int color = ContextCompat.getColor(getContext(), R.color.white);

        switch (type) {
            case 0: {
                header = getResources().getString(R.string.ns_sc_1);
                color = ContextCompat.getColor(getContext(), R.color.frame_sc_1);
                outcomes = JsonUtils.getAspectsScottish(areaLearning, "SA");

                viewDomains.hideImage();
                break;
            }
            case 1: {
                header = getResources().getString(R.string.ns_sc_2);
                color = ContextCompat.getColor(getContext(), R.color.frame_sc_2);
                outcomes = JsonUtils.getAspectsScottish(areaLearning, "HE");
                viewDomains.hideImage();
                break;
            }
            case 2: {
                header = getResources().getString(R.string.ns_sc_3);
                color = ContextCompat.getColor(getContext(), R.color.frame_sc_3);
                outcomes = JsonUtils.getAspectsScottish(areaLearning, "AC");

                viewDomains.hideImage();
                break;
            }
            case 3: {
                header = getResources().getString(R.string.ns_sc_4);
                color = ContextCompat.getColor(getContext(), R.color.frame_sc_4);
                outcomes = JsonUtils.getAspectsScottish(areaLearning, "NU");
                viewDomains.hideImage();
                break;
            }
            case 4: {
                header = getResources().getString(R.string.ns_sc_5);
                color = ContextCompat.getColor(getContext(), R.color.frame_sc_5);
                outcomes = JsonUtils.getAspectsScottish(areaLearning, "AT");
                viewDomains.hideImage();
                break;
            }
            case 5: {
                header = getResources().getString(R.string.ns_sc_6);
                color = ContextCompat.getColor(getContext(), R.color.frame_sc_6);
                outcomes = JsonUtils.getAspectsScottish(areaLearning, "RD");
                viewDomains.hideImage();
                break;
            }
            case 6: {
                header = getResources().getString(R.string.ns_sc_7);
                color = ContextCompat.getColor(getContext(), R.color.frame_sc_7);
                outcomes = JsonUtils.getAspectsScottish(areaLearning, "RB");
                viewDomains.hideImage();
                break;
            }
            case 7: {
                header = getResources().getString(R.string.ns_sc_8);
                color = ContextCompat.getColor(getContext(), R.color.frame_sc_8);
                outcomes = JsonUtils.getAspectsScottish(areaLearning, "IN");
                viewDomains.hideImage();
                break;
            }
        }

        viewDomains.setBackgroundColor(color);

        if (hideNumber) {
            viewSubOutcome.setBackgroundColor(ImageUtils.getThemeColor(this, R.attr._pressed_main_theme));
        } else
            viewSubOutcome.setBackgroundColor(color);

        viewDomains.setText(header);
        // As in `setOutcomes`, `number` indexes the aspects list for the selected key.
        viewOutcomes.setText(outcomes.get(number).name);
    }

    public LinearLayout getLayoutGeneral() {
        return layoutGeneral;
    }

    public String getChildId() {
        return childId;
    }

    /**
     * `receiverChildrenIds` may later overwrite this value; whichever runs last decides the "chid"
     * extra sent on launches.
     */
    public void setChildId(String childId) {
        this.childId = childId;
    }
}
