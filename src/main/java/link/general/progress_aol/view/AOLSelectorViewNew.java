/*
 * A vertical list of selector rows where each row lets the user pick an item from the outcome
 * model held by TotalApp, then shows the chosen path as up to four tiles. The constructors inflate
 * the layout, create a random uuid, register two local broadcast receivers and add the first row.
 * Tapping a row records that row's views in the public curr* fields and starts AOLActivity with an
 * AOLObject stamped with the uuid. The result comes back as a local broadcast, and only after that
 * does onReceive fill the recorded row, so the curr* fields must be set before the result arrives.
 * setData matches the object's keys against the model tree level by level, and the receivers are
 * unregistered when the view is detached.
 */
package link.general.progress_aol.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.UUID;

import link.admin_side.progress.outcomes_new.ui.AOLActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.progress_aol.AOLEstablishOperations;
import link.general.progress_aol.models.AOLModel;
import link.general.progress_aol.models.AOLObject;
import link.general.utils.TextUtils;

public class AOLSelectorViewNew extends LinearLayout {

    /**
     * These six fields point at the row currently being edited. The spoiler listener and the add
     * listener in addElement set them, and onReceive reads them when a result arrives.
     */
    public LinearLayout currSpoilerLayout;
    public LinearLayout currContentLayout;
    public LinearLayout currentAchievedLayout;
    public LinearLayout currFrameButtonsLayout;
    public Button currBtnAdd;
    public Button currBtnRemove;
    private LinearLayout layoutGeneral;
    /**
     * Set in init and stamped into every AOLObject this view sends out. The receiver ignores
     * results whose number extra differs, so several selectors on one screen only react to their
     * own picks.
     */
    private String uuid;
    /**
     * Boolean extra on a result broadcast: true means the pick was refused, and the trailing row
     * is dropped instead of filled.
     */
    public static final String SELECTOR_NOTIFY_REFUSE = "AOLSelectorView_Refuse";
    public static final String SELECTOR_NOTIFY_AOL = "notify_AOLSelectorView";
    public static final String SELECTOR_NOTIFY_AOL_NUMBER = "AOLSelectorView_Number";
    public static final String AOL_OBJECT = "notify_AOLObject_chosen";
    public static final String SELECTOR_NOTIFY_SAMPLE = "notify_AOLSelectorSample";
    public static final String SELECTOR_NOTIFY_CHILDREN = "notify_AOLSelectorChildren";
    /**
     * Read when a row is created and again in onReceive. The first row is built inside the
     * constructor, before any caller can set this, so its checkbox only appears once onReceive
     * runs with the flag true.
     */
    public boolean isAchievedDate;
    public boolean isSample;
    /**
     * Set by receiverChildrenIds or setChildId, copied into each new AOLObject, and later decides
     * the checkpoint icon colour in setData.
     */
    private String childId;

    /**
     * Each constructor defers to init, so every instance gets a uuid, both receivers and one
     * starting row.
     */
    public AOLSelectorViewNew(Context context) {
        super(context);
        init(context);
    }

    public AOLSelectorViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AOLSelectorViewNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogApp.debug("AolSelect","onDetachedFromWindow ");
        // LocalBroadcastManager keeps registered receivers until they are unregistered, so both
        // must be released here or a removed view keeps receiving results.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiverChildrenIds);
    }

    private void init(Context context) {
        // Inflating with this as the root attaches the layout's children directly to this view.
        inflate(context, R.layout.layout_aol_select_view, this);

        layoutGeneral = findViewById(R.id.llGeneral);
        // Created before the first row exists, because createEmptyAOLElement stamps it into every
        // object the rows send.
        uuid = UUID.randomUUID().toString();

        LocalBroadcastManager
                .getInstance(context)
                .registerReceiver(receiver, new IntentFilter(SELECTOR_NOTIFY_AOL));

        LocalBroadcastManager
                .getInstance(context)
                .registerReceiver(receiverChildrenIds, new IntentFilter(SELECTOR_NOTIFY_CHILDREN));

        // Starts with one collapsed row; with a count of one its button frame is hidden at the end
        // of addElement.
        addElement(context, false);
    }

    final BroadcastReceiver receiverChildrenIds = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<String> childrenIds = intent.getStringArrayListExtra("childrenIds");
            // An absent extra leaves childId unchanged. Exactly one id selects that child, and
            // zero or several ids clear it: ["a"] gives "a", ["a","b"] gives "".
            if(childrenIds != null) {
                if (childrenIds.size() == 1) {
                    childId = childrenIds.get(0);
                } else {
                    childId = "";
                }
            }
        }
    };


    final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Filters by this view's uuid, since every selector on the screen registers for the
            // same action.
            if (intent.getStringExtra(SELECTOR_NOTIFY_AOL_NUMBER).equals(uuid)) {
                LogApp.debug("AolSelect","SELECTOR_NOTIFY_REFUSE "+intent.getBooleanExtra(SELECTOR_NOTIFY_REFUSE, false)+layoutGeneral.getChildCount());

                if (intent.getBooleanExtra(SELECTOR_NOTIFY_REFUSE, false)) {
                    // Never removes the only row. This undoes the hidden row that the add button
                    // appended before starting the activity: with 3 rows, a refusal leaves 2.
                    if (layoutGeneral.getChildCount() > 1) {
                        layoutGeneral.removeViewAt(layoutGeneral.getChildCount() - 1);
                    }
                } else {
                    // The last row may have been hidden by the add button. It is shown here, and
                    // onReceive then fills whichever row the curr* fields point at.
                    layoutGeneral.getChildAt(layoutGeneral.getChildCount() - 1).setVisibility(VISIBLE);
                    AOLSelectorViewNew.this.onReceive(intent);

                    // Only the last row keeps an add button, so the previous row's button is
                    // hidden once a new row is accepted.
                    if (layoutGeneral.getChildCount() > 1) {
                        Button btnAdd = layoutGeneral.getChildAt(layoutGeneral.getChildCount() - 2).findViewById(R.id.buttonAddAOL);
                        Button btnRemove = layoutGeneral.getChildAt(layoutGeneral.getChildCount() - 2).findViewById(R.id.buttonRemoveAOL);
                        LinearLayout currFrameButtons = layoutGeneral.getChildAt(layoutGeneral.getChildCount() - 2).findViewById(R.id.frameButtons);
                        btnAdd.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    /**
     * Type 1 is used when the model has more than one visible structure type, otherwise 2. With no
     * model loaded, the type keeps the AOLObject default, and the uuid and childId are always
     * stamped.
     */
    private AOLObject createEmptyAOLElement() {

        AOLObject aolObj = new AOLObject();
        if (TotalApp.getAolModel() != null) {
            if (TotalApp.getAolModel().getVisibleStructureTypes().size() > 1) {
                aolObj.setCurrType(1);
            } else {
                aolObj.setCurrType(2);
            }
        }
        aolObj.setUuid(uuid);
        aolObj.setChildId(childId);
        return aolObj;
    }

    /**
     * Inflates one row, wires its spoiler, add and remove buttons, and appends it to
     * layoutGeneral. Each lambda captures this row's own views, so later clicks act on the row
     * they belong to.
     */
    public void addElement(Context context, boolean isFromReceive) {

        View child = View.inflate(context, R.layout.layout_aol_select_item_view_new, null);
        TextView tvAOLItem = child.findViewById(R.id.tvAOL);

        Button btnAdd = child.findViewById(R.id.buttonAddAOL);
        Button btnRemove = child.findViewById(R.id.buttonRemoveAOL);
        LinearLayout llContentAOL = child.findViewById(R.id.llContentAOL);
        LinearLayout currSpoilerLayout = child.findViewById(R.id.spoilAOLSelect);

        LinearLayout currFrameButtons = child.findViewById(R.id.frameButtons);
        LinearLayout currentAchievedLayout = child.findViewById(R.id.aol_select_achieved_date_chk);
        // Only rows created while the flag is set show the checkbox at creation.
        if (isAchievedDate) {
            child.findViewById(R.id.aol_select_achieved_date_chk).setVisibility(VISIBLE);
        }
        // Marks this row as current before starting the picker, so the result broadcast fills this
        // row rather than the last one touched.
        currSpoilerLayout.setOnClickListener(v -> {
            this.currContentLayout = llContentAOL;
            this.currSpoilerLayout = currSpoilerLayout;
            this.currentAchievedLayout = currentAchievedLayout;
            this.currFrameButtonsLayout = currFrameButtons;
            this.currBtnAdd = btnAdd;
            this.currBtnRemove = btnRemove;

            Intent intent = new Intent(context, AOLActivity.class);
            intent.putExtra(AOL_OBJECT, createEmptyAOLElement());
            context.startActivity(intent);
        });

        // Starts the picker, then appends a new row at once and points the curr* fields at it. The
        // new row stays hidden until the receiver reveals it on a pick or removes it on a refusal.
        btnAdd.setOnClickListener(v -> {
            Intent intent = new Intent(context, AOLActivity.class);
            intent.putExtra(AOL_OBJECT, createEmptyAOLElement());
            context.startActivity(intent);

            // Passing false keeps the previous row's add button visible; the receiver hides it
            // only after a successful pick.
            addElement(getContext(), false);
            LinearLayout layout = layoutGeneral;
            this.currContentLayout = layout.getChildAt(layout.getChildCount() - 1).findViewById(R.id.llContentAOL);
            this.currSpoilerLayout = layout.getChildAt(layout.getChildCount() - 1).findViewById(R.id.spoilAOLSelect);
            this.currFrameButtonsLayout = layout.getChildAt(layout.getChildCount() - 1).findViewById(R.id.frameButtons);
            this.currBtnAdd = layout.getChildAt(layout.getChildCount() - 1).findViewById(R.id.buttonAddAOL);
            this.currBtnRemove = layout.getChildAt(layout.getChildCount() - 1).findViewById(R.id.buttonRemoveAOL);
            this.currentAchievedLayout = layout.getChildAt(layout.getChildCount() - 1).findViewById(R.id.aol_select_achieved_date_chk);
            layout.getChildAt(layout.getChildCount() - 1).setVisibility(GONE);
        });

        // With a single row, the row is reset to its collapsed spoiler state and viewFirst's tag
        // is cleared rather than the row being removed. With more rows, this row is removed and
        // the add button reappears on the new last row. For example, removing the first of 2 rows
        // leaves 1 row with its add button shown.
        btnRemove.setOnClickListener(v -> {
            if (layoutGeneral.getChildCount() == 1) {
                layoutGeneral.getChildAt(0).findViewById(R.id.frameButtons).setVisibility(GONE);
                layoutGeneral.getChildAt(0).findViewById(R.id.llContentAOL).setVisibility(GONE);
                layoutGeneral.getChildAt(0).findViewById(R.id.spoilAOLSelect).setVisibility(VISIBLE);
                layoutGeneral.getChildAt(0).findViewById(R.id.llContentAOL).findViewById(R.id.viewFirst).setTag(null);
                layoutGeneral.getChildAt(0).findViewById(R.id.aol_select_achieved_date_chk).setVisibility(GONE);
            }

            LogApp.debug("progressCreate","layoutGeneral.getChildCount() "+layoutGeneral.getChildCount());

            if (layoutGeneral.getChildCount() > 1) {
                layoutGeneral.removeView(child);
                layoutGeneral.getChildAt(layoutGeneral.getChildCount() - 1).findViewById(R.id.buttonAddAOL).setVisibility(VISIBLE);
            } else {
                // Reached only when one row remains, so the reset above and this tag clear both
                // apply to that row.
                layoutGeneral.getChildAt(layoutGeneral.getChildCount() - 1).findViewById(R.id.viewThird).setTag(R.id.miscData, null);
            }

        });

        layoutGeneral.addView(child);

        // Mirrors the receiver: when a row is added in response to a result, the previous row
        // loses its add button.
        if (isFromReceive) {
            if (layoutGeneral.getChildCount() > 1) {
                Button btnAdd2 = layoutGeneral.getChildAt(layoutGeneral.getChildCount() - 2).findViewById(R.id.buttonAddAOL);
                Button btnRemove2 = layoutGeneral.getChildAt(layoutGeneral.getChildCount() - 2).findViewById(R.id.buttonRemoveAOL);
                LinearLayout currFrameButtons2 = layoutGeneral.getChildAt(layoutGeneral.getChildCount() - 2).findViewById(R.id.frameButtons);
                btnAdd2.setVisibility(View.GONE);
            }
        }

        // no more selectors can be added once six are shown
        if (layoutGeneral.getChildCount() >= 6) {
            btnAdd.setVisibility(View.GONE);
        }

        // A lone row shows only its spoiler; onReceive makes the button frame visible once it
        // holds a pick.
        if (layoutGeneral.getChildCount() == 1) {
            currFrameButtons.setVisibility(GONE);
        }


    }

    /**
     * Re-opens the picker to edit an existing pick. The tile's miscData tag leads to the content
     * layout, whose helpData tag holds the AOLObject stored by onReceive. aolModelType is the tile
     * level 1 to 4, and setNew(false) marks it as an edit.
     */
    private View.OnClickListener getElementClickListener(View currElement, int aolModelType) {
        return v -> {

            currContentLayout = (LinearLayout) currElement.getTag(R.id.miscData);
            AOLObject aolObj = (AOLObject) currContentLayout.getTag(R.id.helpData);
            aolObj.setUuid(uuid);

            aolObj.setCurrType(aolModelType);
            aolObj.setNew(false);
            LogApp.debug("AolSelect","type ONCLICK "+aolModelType+" / "+aolObj.getStageNum()+" / "+aolObj.getTypeNum()+" / "+aolObj.getTabNum()+" / "+aolObj.getGroupNum()+" / "+aolObj.getItemNum());
            Intent intent = new Intent(getContext(), AOLActivity.class);
            intent.putExtra(AOL_OBJECT, aolObj);
            getContext().startActivity(intent);
        };
    }

    /**
     * Does nothing when the intent carries no object. Otherwise it swaps the spoiler for the
     * content area of the current row, stores the object on it, and gives the four tiles levels 1
     * to 4 plus a back-reference for getElementClickListener before setData fills them.
     */
    public void onReceive(Intent intent) {

    AOLObject aolObj = intent.getParcelableExtra(AOL_OBJECT);

        if (aolObj != null) {
            currSpoilerLayout.setVisibility(GONE);
            currContentLayout.setVisibility(VISIBLE);
            currFrameButtonsLayout.setVisibility(VISIBLE);

            // Stored here so a later tile click can recover the same object through the tile's
            // miscData tag.
            currContentLayout.setTag(R.id.helpData, aolObj);

            View viewZero = currContentLayout.findViewById(R.id.viewZero);
            TextView tvDesc0 = viewZero.findViewById(R.id.tvDesc);
            ImageView ivIcon0 = viewZero.findViewById(R.id.ivIcon);

            viewZero.setVisibility(View.VISIBLE);

            viewZero.setOnClickListener(getElementClickListener(viewZero, 1));

            viewZero.setTag(R.id.miscData, currContentLayout);

            View viewFirst = currContentLayout.findViewById(R.id.viewFirst);
            TextView tvDesc1 = viewFirst.findViewById(R.id.tvDesc);
            ImageView ivIcon1 = viewFirst.findViewById(R.id.ivIcon);

            viewFirst.setOnClickListener(getElementClickListener(viewFirst, 2));

            viewFirst.setTag(R.id.miscData, currContentLayout);

            View viewSecond = currContentLayout.findViewById(R.id.viewSecond);
            TextView tvDesc2 = viewSecond.findViewById(R.id.tvDesc);
            ImageView ivIcon2 = viewSecond.findViewById(R.id.ivIcon);

            viewSecond.setOnClickListener(getElementClickListener(viewSecond, 3));

            viewSecond.setTag(R.id.miscData, currContentLayout);

            View viewThird = currContentLayout.findViewById(R.id.viewThird);
            ImageView ivIcon3 = viewThird.findViewById(R.id.ivIcon);
            TextView tvDesc3 = viewThird.findViewById(R.id.tvDesc);

            viewThird.setOnClickListener(getElementClickListener(viewThird, 4));

            viewThird.setTag(R.id.miscData, currContentLayout);

            if (isAchievedDate) {
                currentAchievedLayout.setVisibility(VISIBLE);
            }

            setData(viewZero, viewFirst, viewSecond, viewThird, ivIcon0, ivIcon1, ivIcon2, ivIcon3,
                    tvDesc0, tvDesc1, tvDesc2, tvDesc3, aolObj);
        }

    }

    /**
     * Walks stage, type, tab, group, divider and item in the model, filling tiles whose keys match
     * aolObj. Index m selects the matching entries in getStructures, getVisibleStructureTypes and
     * getSelectorStructures. The walk stops at the first item match, and the sample broadcast is
     * sent afterwards whether or not a match was found.
     */
    private void setData(View viewZero, View viewFirst, View viewSecond, View viewThird,
                         ImageView ivIcon0, ImageView ivIcon1, ImageView ivIcon2, ImageView ivIcon3,
                         TextView tvDesc0, TextView tvDesc1, TextView tvDesc2, TextView tvDesc3, AOLObject aolObj) {

        LogApp.debug("AolSelect","SELECTOR stage-" + aolObj.getStageKey() + "/type-" + aolObj.getTypeKey() + "/tab-" + aolObj.getTabKey()
                + "/group-" + aolObj.getGroupKey() + "/divider-" + aolObj.getDividerKey() + "/item-" + aolObj.getItemKey());

        AOLModel aolModel = TotalApp.getAolModel();
        if (aolModel != null) {
            outerloop:
            for (int m = 0; m < aolModel.getStructures().size(); m++) {
                AOLModel.AOLStageModel aolStage = aolModel.getStructures().get(m);

                // The stage tile is filled only when this structure shows stages and the key
                // matches. Structures without a visible stage level hide viewZero.
                if (aolModel.getVisibleStructureTypes().get(m).getTypes().contains("stage")) {
                    LogApp.debug("AolSelect","getKey " + aolStage.getKey() + " getStageKey " + aolObj.getStageKey());

                    if (aolStage.getKey().equals(aolObj.getStageKey())) {
                        AOLEstablishOperations.setParameters(getContext(), viewZero, ivIcon0, tvDesc0, aolStage.getIcon(),
                                aolStage.getColor(), new SpannableString(aolStage.getTitle()), aolStage.getTitleShort(), null, false, false);
                    }
                } else {
                    viewZero.setVisibility(View.GONE);
                }

                // An empty stage key searches every stage; otherwise only the matching stage is
                // descended.
                if (aolStage.getKey().equals(aolObj.getStageKey()) || aolObj.getStageKey().isEmpty()) {
                    AOLModel.StructureModel aolStructureModel = aolModel.getSelectorStructures().get(m);
                    for (int i = 0; i < aolStage.getElements().size(); i++) {
                        AOLModel.AOLTypeModel aolType = aolStage.getElements().get(i);

                        LogApp.debug("AolSelect","getKey " + aolType.getKey() + " getTypeKey " + aolObj.getTypeKey());

                        // When types are visible, only the type matching the object's key is
                        // searched; when they are not, every type of the stage is searched.
                        if (aolModel.getVisibleStructureTypes().get(m).getTypes().contains("type") && !aolType.getKey().equals(aolObj.getTypeKey())) {
                            continue;
                        }

                        // The first structure level decides whether viewFirst shows the type or is
                        // hidden. The type's colour becomes parentColor unless one is already set,
                        // and the item tile is later drawn in that colour.
                        if (aolStructureModel.getStructure().get(0).getType().equals("type")) {

                            if (aolObj.getParentColor() == null || aolObj.getParentColor().isEmpty()) {
                                aolObj.setParentColor(aolType.getColor());
                            }

                            AOLEstablishOperations.setParameters(getContext(), viewFirst, ivIcon1, tvDesc1, aolType.getIcon(),
                                    aolType.getColor(), new SpannableString(aolType.getTitle()), aolType.getTitleShort(), null, false, false);
                        } else {
                            viewFirst.setVisibility(View.GONE);
                        }

                        // A two-level structure has no middle tile.
                        if (aolStructureModel.getStructure().size() == 2) {
                            viewSecond.setVisibility(View.GONE);
                        }

                        for (int j = 0; j < aolType.getElements().size(); j++) {
                            AOLModel.AOLTabModel aolTab = aolType.getElements().get(j);

                            LogApp.debug("AolSelect","Tab " + aolTab.getKey() + " / " + aolObj.getTabKey());

                            // The tab fills the middle tile only if tabs are visible, the key
                            // matches, there are more than two levels, and level 1 is a tab either
                            // as its type or its nested type.
                            if (aolModel.getVisibleStructureTypes().get(m).getTypes().contains("tab") && aolTab.getKey().equals(aolObj.getTabKey())) {

                                if (aolStructureModel.getStructure().size() > 2) {
                                    if (aolStructureModel.getStructure().get(1).getType().equals("tab")) {
                                        viewSecond.findViewById(R.id.whiteBackground).setVisibility(View.VISIBLE);

                                        if (aolObj.getParentColor() == null || aolObj.getParentColor().isEmpty()) {
                                            aolObj.setParentColor(aolType.getColor());
                                        }

                                        AOLEstablishOperations.setParameters(getContext(), viewSecond, ivIcon2, tvDesc2, aolTab.getIcon(),
                                                aolTab.getColor(), new SpannableString(aolTab.getTitle()), aolTab.getTitleShort(), null, false, false);
                                    }

                                    if (aolStructureModel.getStructure().get(1).getNestedType() != null && aolStructureModel.getStructure().get(1).getNestedType().equals("tab")) {
                                        viewSecond.findViewById(R.id.whiteBackground).setVisibility(View.VISIBLE);
                                        if (aolObj.getParentColor() == null || aolObj.getParentColor().isEmpty()) {
                                            aolObj.setParentColor(aolType.getColor());
                                        }
                                        AOLEstablishOperations.setParameters(getContext(), viewSecond, ivIcon2, tvDesc2, aolTab.getIcon(),
                                                aolTab.getColor(), new SpannableString(aolTab.getTitle()), aolTab.getTitleShort(), null, false, false);
                                    }
                                }
                            }

                            for (int k = 0; k < aolTab.getElements().size(); k++) {
                                AOLModel.AOLGroupModel aolGroup = aolTab.getElements().get(k);
                                LogApp.debug("AolSelect","Group " + aolGroup.getKey() + " / " + aolObj.getGroupKey());

                                // Item matching happens only inside this check, so in a structure
                                // without a visible group level, viewThird is never filled.
                                if (aolModel.getVisibleStructureTypes().get(m).getTypes().contains("group")) {

                                    // The group fills the middle tile when level 1 is a group,
                                    // either directly or as a nested type.
                                    if (aolStructureModel.getStructure().get(1).getType().equals("group") && aolGroup.getKey().equals(aolObj.getGroupKey())) {
                                        viewSecond.findViewById(R.id.whiteBackground).setVisibility(VISIBLE);
                                        AOLEstablishOperations.setParameters(getContext(), viewSecond, ivIcon2, tvDesc2, aolGroup.getIcon(),
                                                aolGroup.getColor(), new SpannableString(aolGroup.getTitle()), aolGroup.getTitleShort(), null, false, false);
                                    }

                                    if (aolStructureModel.getStructure().get(1).getNestedType() != null && aolStructureModel.getStructure().get(1).getNestedType().equals("group") && aolGroup.getKey().equals(aolObj.getGroupKey())) {
                                        LogApp.debug("AolSelect","Group SET stage-" + aolObj.getStageKey() + "/type-" + aolObj.getTypeKey() + "/tab-" + aolObj.getTabKey()
                                                + "/group-" + aolObj.getGroupKey() + "/divider-" + aolObj.getDividerKey() + "/item-" + aolObj.getItemKey());

                                        viewSecond.findViewById(R.id.whiteBackground).setVisibility(VISIBLE);
                                        AOLEstablishOperations.setParameters(getContext(), viewSecond, ivIcon2, tvDesc2, aolGroup.getIcon(),
                                                aolGroup.getColor(), new SpannableString(aolGroup.getTitle()), aolGroup.getTitleShort(), null, false, false);
                                    }

                                    for (int x = 0; x < aolGroup.getElements().size(); x++) {
                                        AOLModel.AOLDividerModel aolDivider = aolGroup.getElements().get(x);

                                        LogApp.debug("AolSelect","Items size " + aolDivider.getElements().size());
                                        for (int l = 0; l < aolDivider.getElements().size(); l++) {
                                            AOLModel.AOLItemModel aolItem = aolDivider.getElements().get(l);
                                            LogApp.debug("AolSelect","KEY " + aolItem.getKey() + " / " + aolObj.getItemKey());
                                            // The first item with a matching key fills the third
                                            // tile, and the labelled break ends all loops.
                                            if (aolItem.getKey().equals(aolObj.getItemKey())) {
                                                String ages;

                                                // The first two ages form the range. For example,
                                                // [12, 24] gives "(12 - 24" followed by the months
                                                // string and ")". A missing or empty list gives no
                                                // age text.
                                                if (aolItem.getAges() != null && !aolItem.getAges().isEmpty()) {
                                                    ages = "(" + aolItem.getAges().get(0) + " - " + aolItem.getAges().get(1) + getResources().getString(R.string.months) + ")";
                                                } else {
                                                    ages = "";
                                                }

                                                viewThird.findViewById(R.id.whiteBackground).setVisibility(VISIBLE);
                                                // A checkpoint item is shown green only when both
                                                // the object's childId and achievedDate are
                                                // non-empty, and red otherwise; other items use
                                                // their own icon. Drawable ids are passed as
                                                // strings, and the colour comes from parentColor,
                                                // not from the item.
                                                AOLEstablishOperations.setParameters(getContext(), viewThird, ivIcon3, tvDesc3, aolItem.isCheckpoint() ?
                                                                TextUtils.isEmpty(aolObj.getChildId()) ? String.valueOf(R.drawable.ic_checkpoint_red) :
                                                                        (TextUtils.isEmpty(aolObj.getAchievedDate()) ? String.valueOf(R.drawable.ic_checkpoint_red) : String.valueOf(R.drawable.ic_checkpoint_green))
                                                                : aolItem.getIcon(),
                                                        aolObj.getParentColor(),
                                                        new SpannableString(aolItem.getTitle()), aolItem.getTitleShort(), ages, false, aolItem.isShowAge());
                                                break outerloop;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        LogApp.debug("NextSteps","isSample "+isSample);
        // Sends the pick's next-step text with the uuid, so a listener can tell which selector it
        // came from.
        if(isSample) {
            Intent intentSample = new Intent(AOLSelectorViewNew.SELECTOR_NOTIFY_SAMPLE);
            intentSample.putExtra("text",aolObj.getSampleNextStep());
            intentSample.putExtra("uuid",aolObj.getUuid());
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intentSample);

            LogApp.debug("NextSteps","Send "+aolObj.getSampleNextStep());
        }

    }

    public String getUuid() {
        return uuid;
    }

    public boolean isSample() {
        return isSample;
    }

    public void setSample(boolean sample) {
        isSample = sample;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public synchronized LinearLayout getLayoutGeneral() {
        return layoutGeneral;
    }

    public LinearLayout getCurrContentLayout() {
        return currContentLayout;
    }
}
