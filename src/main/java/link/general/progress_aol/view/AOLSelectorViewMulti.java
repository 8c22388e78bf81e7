/*
 * Shows a vertical list of outcome-selection rows. Each row launches the outcome selector activity
 * and, once a choice comes back, displays it as up to four levels (stage, type, tab or group,
 * item) looked up in the app-wide AOL model. Rows are linked to results through the curr* fields:
 * a click records that row's views, and the later result fills whichever row was recorded last.
 * Results arrive through a local broadcast filtered by this view's random uuid, and a second
 * broadcast sets the child id sent to the selector. The selected items list lives in the view's
 * own tag; it is sent with every launch and shortened on removal.
 */
package link.general.progress_aol.view;

import android.app.Activity;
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

import link.admin_side.progress.outcomes_new.ui.AOLInteractItemModel;
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.progress_aol.AOLEstablishOperations;
import link.general.progress_aol.models.AOLModel;
import link.general.progress_aol.models.AOLObject;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.TextUtils;

public class AOLSelectorViewMulti extends LinearLayout {


    /**
     * Title of the most recently added row; each addElement replaces it, so setText only reaches
     * the newest row.
     */
    private TextView title;
    private LinearLayout layoutGeneral;
    /**
     * The curr* fields point at the views of the row that last opened the selector; onReceive
     * fills that row, so they must be set by a click before a result arrives.
     */
    public LinearLayout currContentLayout;
    public LinearLayout currSpoilerLayout;
    public Button currBtnAdd;
    public Button currBtnRemove;
    public LinearLayout currFrameButtonsLayout;
    public LinearLayout currentAchievedLayout;
    public boolean isAchievedDate;
    /**
     * When true, setData broadcasts the chosen object's sample next step after filling the row.
     */
    public boolean isSample;
    /**
     * Random per instance; it is matched against the SELECTOR_NOTIFY_AOL_NUMBER extra so that only
     * this view reacts to a result, and it is copied into every object and intent this view sends.
     */
    private String uuid;
    /**
     * Extra key for the AOLObject sent to and returned from the selector.
     */
    public static final String AOL_OBJECT = "notify_AOLObject_chosen";
    /**
     * Broadcast action carrying a selection result; its extras are SELECTOR_NOTIFY_AOL_NUMBER (the
     * target uuid), SELECTOR_NOTIFY_REFUSE and AOL_OBJECT.
     */
    public static final String SELECTOR_NOTIFY_AOL = "notify_AOLSelectorView";
    public static final String SELECTOR_NOTIFY_AOL_NUMBER = "AOLSelectorView_Number";
    /**
     * Action whose childrenIds list sets childId.
     */
    public static final String SELECTOR_NOTIFY_CHILDREN = "notify_AOLSelectorChildren";
    /**
     * Action this view sends with the sample next-step text.
     */
    public static final String SELECTOR_NOTIFY_SAMPLE = "notify_AOLSelectorSample";
    public static final String SELECTOR_NOTIFY_REFUSE = "AOLSelectorView_Refuse";


    /**
     * Keeps childId only when exactly one child is chosen: ["42"] gives 42, while an empty or
     * multi-entry list gives 0, and a missing list leaves childId unchanged.
     */
    BroadcastReceiver receiverChildrenIds = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<String> childrenIds = intent.getStringArrayListExtra("childrenIds");
            if (childrenIds != null) {
                if (childrenIds.size() == 1) {
                    childId = Long.valueOf(childrenIds.get(0));
                } else {
                    childId = 0;
                }
            }
        }
    };
    /**
     * Zero means no single child; launches add the child extra only when it is non-zero, while
     * blank objects store it as a string, so "0" there.
     */
    private long childId;


    public AOLSelectorViewMulti(Context context) {
        super(context);
        init(context);
    }


    public AOLSelectorViewMulti(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AOLSelectorViewMulti(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogApp.debug("AolSelect", "onDetachedFromWindow ");
        // Registration happens only in init, so once detached this view stops receiving both
        // broadcasts even if it is attached again.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiverChildrenIds);
    }

    private void init(Context context) {
        inflate(context, R.layout.layout_aol_select_view, this);
        layoutGeneral = findViewById(R.id.llGeneral);
        // The uuid must exist before addElement and before any broadcast can be matched; the first
        // row is added right away so the view starts with one row.
        uuid = UUID.randomUUID().toString();
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(SELECTOR_NOTIFY_AOL));
        LocalBroadcastManager.getInstance(context).registerReceiver(receiverChildrenIds, new IntentFilter(SELECTOR_NOTIFY_CHILDREN));
        addElement(context, false);
    }

    /**
     * Builds the blank object sent when a row has no selection yet: type 1 when the model shows
     * more than one structure type, type 2 when it shows one or none, and no type set at all when
     * the model is absent.
     */
    private AOLObject createEmptyAOLElement() {
        AOLObject obj = new AOLObject();
        if (TotalApp.getAolModel() != null) {
            if (TotalApp.getAolModel().getVisibleStructureTypes().size() > 1) {
                obj.setCurrType(1);
            } else {
                obj.setCurrType(2);
            }
        }
        obj.setUuid(uuid);
        obj.setChildId(String.valueOf(childId));
        return obj;
    }

    /**
     * Checked in onReceive; when true, the achieved-date block of the filled row is shown.
     */
    private boolean isDateAchievedVisible = false;

    public void setIsAchievedDateVisible(boolean value) {
        isDateAchievedVisible = value;
    }

    public void addElement(Context context, boolean needRefreshListener) {
        // The row is inflated without a parent and appended to layoutGeneral only after all its
        // listeners are wired.
        View el = View.inflate(context, R.layout.layout_aol_select_item_view_new, null);
        Button btnAdd = el.findViewById(R.id.buttonAddAOL);
        Button btnRemove = el.findViewById(R.id.buttonRemoveAOL);
        LinearLayout frame = el.findViewById(R.id.llContentAOL);
        LinearLayout spoilAOLSelect = el.findViewById(R.id.spoilAOLSelect);
        LinearLayout frameButtonsLayout = el.findViewById(R.id.frameButtons);
        LinearLayout aol_select_achieved_date_chk = el.findViewById(R.id.aol_select_achieved_date_chk);
        // title is overwritten here, and any text already given through setText is reapplied to
        // the new row.
        title = el.findViewById(R.id.tvAOL);


        if (!TextUtils.isEmpty(titleText)) {
            title.setText(titleText);
        }

        // Recording this row's views first is what lets onReceive fill the right row when the
        // result returns; a fresh blank object carrying the current childId and uuid is sent each
        // time.
        spoilAOLSelect.setOnClickListener(v -> {
            currContentLayout = frame;
            currSpoilerLayout = spoilAOLSelect;
            currFrameButtonsLayout = frameButtonsLayout;
            currBtnAdd = btnAdd;
            currBtnRemove = btnRemove;
            currentAchievedLayout = aol_select_achieved_date_chk;

            Intent intent = new Intent(context, AOLSelectActivity.class);
            addSelectedItemsToIntent(intent);
            if (childId != 0) {
                intent.putExtra("child", childId);
            }
            intent.putExtra(AOL_OBJECT, createEmptyAOLElement());
            intent.putExtra("uuid", uuid);
            ((Activity) context).startActivityForResult(intent, AOLSelectActivity.REQUEST_CODE);
        });


        // Same launch as the spoiler click, for the add button inside the button frame that
        // onReceive shows once the row is filled.
        btnAdd.setOnClickListener(v -> {
            currContentLayout = frame;
            currSpoilerLayout = spoilAOLSelect;
            currFrameButtonsLayout = frameButtonsLayout;
            currBtnAdd = btnAdd;
            currBtnRemove = btnRemove;
            currentAchievedLayout = aol_select_achieved_date_chk;

            Intent intent = new Intent(context, AOLSelectActivity.class);
            addSelectedItemsToIntent(intent);
            if (childId != 0) {
                intent.putExtra("child", childId);
            }
            intent.putExtra(AOL_OBJECT, createEmptyAOLElement());
            intent.putExtra("uuid", uuid);
            ((Activity) context).startActivityForResult(intent, AOLSelectActivity.REQUEST_CODE);
        });
        // Removes the entry whose type key and item key match the object stored on this row, then
        // feeds the shortened list to the host activity's result handler as if the selector had
        // returned it. The list is the one held in the view's tag, so it is shortened in place as
        // well; nothing is sent when no entry matches, and the host must be an
        // ActivityNavigateMoxy.
        btnRemove.setOnClickListener(v -> {
            AOLObject tag = (AOLObject) frame.getTag(R.id.helpData);
            ArrayList<AOLInteractItemModel> items = getSelectedEyos();
            AOLInteractItemModel eyo = null;
            for(AOLInteractItemModel item : items) {
                if(item.getTypeKey().equals(tag.getTypeKey())
                        && item.getItemKey().equals(tag.getItemKey())) {
                    eyo = item;
                    break;
                }
            }
            if(eyo!=null) {
                items.remove(eyo);
                Intent intent = new Intent();
                intent.putExtra("uuid", getUuid());
                intent.putExtra("selectedItems", items);
                ((ActivityNavigateMoxy) getContext()).onActivityResultOK(AOLSelectActivity.REQUEST_CODE, intent);
            }
        });
        layoutGeneral.addView(el);
    }

    final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Results addressed to another selector view's uuid are ignored.
            if (intent.getStringExtra(SELECTOR_NOTIFY_AOL_NUMBER).equals(uuid)) {
                LogApp.debug("AolSelect", "SELECTOR_NOTIFY_REFUSE " + intent.getBooleanExtra(SELECTOR_NOTIFY_REFUSE, false) + layoutGeneral.getChildCount());
                // A refusal drops the last row unless it is the only one, so at least one row
                // remains.
                if (intent.getBooleanExtra(SELECTOR_NOTIFY_REFUSE, false)) {
                    if(layoutGeneral.getChildCount()>1) {
                        layoutGeneral.removeViewAt(layoutGeneral.getChildCount() - 1);
                    }
                } else {
                    // Otherwise the last row is shown and the recorded row is filled; then the add
                    // button of the row before the last is hidden, so that row no longer offers to
                    // add.
                    View viewFirst = layoutGeneral.getChildAt(layoutGeneral.getChildCount() - 1);
                    viewFirst.setVisibility(VISIBLE);
                    AOLSelectorViewMulti.this.onReceive(intent);
                    if(layoutGeneral.getChildCount()>1) {
                        viewFirst = layoutGeneral.getChildAt(layoutGeneral.getChildCount() - 2);
                        viewFirst.findViewById(R.id.buttonAddAOL).setVisibility(GONE);
                    }
                }
            }
        }
    };

    /**
     * Sends the tagged selection list under selectedItems; nothing is added when no list has been
     * set.
     */
    private void addSelectedItemsToIntent(Intent intent) {
        ArrayList<AOLInteractItemModel> selectedEyos = (ArrayList<AOLInteractItemModel>) getTag(R.id.selectedEyos);
        if (selectedEyos != null) {
            intent.putExtra("selectedItems", selectedEyos);
        }
    }

    /**
     * Listener for one level view of a filled row, with i the level (1 to 4, as set in onReceive).
     * It updates the row's stored object in place, marking it not new and giving it this view's
     * uuid and the level, then reopens the selector with it. Only currContentLayout is reassigned;
     * the other curr* fields keep the row last opened through its spoiler or add button.
     */
    private OnClickListener getElementClickListener(View clickable, int i) {
        return v -> {
            currContentLayout = (LinearLayout) clickable.getTag(R.id.miscData);
            AOLObject aolObject = (AOLObject) currContentLayout.getTag(R.id.helpData);

            aolObject.setUuid(uuid);
            aolObject.setCurrType(i);
            aolObject.setNew(false);
            LogApp.debug("AolSelect", "type ONCLICK " + i + " / " + aolObject.getStageNum() + " / " + aolObject.getTypeNum() + " / " + aolObject.getTabNum() + " / " + aolObject.getGroupNum() + " / " + aolObject.getItemNum());


            Intent intent = new Intent(getContext(), AOLSelectActivity.class);
            addSelectedItemsToIntent(intent);
            if (childId != 0) {
                intent.putExtra("child", childId);
            }
            intent.putExtra(AOL_OBJECT, aolObject);
            intent.putExtra("uuid", uuid);
            ((Activity) getContext()).startActivityForResult(intent, AOLSelectActivity.REQUEST_CODE);
        };
    }


    /**
     * Fills the recorded row from the returned object; a missing object leaves it untouched. The
     * object is stored on the content layout under helpData, where removal and the level listeners
     * read it.
     */
    public void onReceive(Intent intent) {
        AOLObject result = intent.getParcelableExtra(AOL_OBJECT);
        if (result != null) {
            currSpoilerLayout.setVisibility(View.GONE);
            if (isDateAchievedVisible) {
                currentAchievedLayout.setVisibility(View.VISIBLE);
            }
            currContentLayout.setVisibility(View.VISIBLE);
            currFrameButtonsLayout.setVisibility(View.VISIBLE);
            currContentLayout.setTag(R.id.helpData, result);

            // Each level view gets a listener carrying its level number and a tag pointing back to
            // the content layout, which getElementClickListener uses to find the row's object.
            View viewZero = currContentLayout.findViewById(R.id.viewZero);
            TextView tvZero = viewZero.findViewById(R.id.tvDesc);
            ImageView ivZero = viewZero.findViewById(R.id.ivIcon);
            // viewZero is made visible again here because setData may hide it; the other level
            // views are not reset.
            viewZero.setVisibility(View.VISIBLE);
            viewZero.setOnClickListener(getElementClickListener(viewZero, 1));
            viewZero.setTag(R.id.miscData, currContentLayout);

            View viewFirst = currContentLayout.findViewById(R.id.viewFirst);
            TextView tvFirst = viewFirst.findViewById(R.id.tvDesc);
            ImageView ivFirst = viewFirst.findViewById(R.id.ivIcon);
            viewFirst.setOnClickListener(getElementClickListener(viewFirst, 2));
            viewFirst.setTag(R.id.miscData, currContentLayout);

            View viewSecond = currContentLayout.findViewById(R.id.viewSecond);
            TextView tvSecond = viewSecond.findViewById(R.id.tvDesc);
            ImageView ivSecond = viewSecond.findViewById(R.id.ivIcon);
            viewSecond.setOnClickListener(getElementClickListener(viewSecond, 3));
            viewSecond.setTag(R.id.miscData, currContentLayout);

            View viewThird = currContentLayout.findViewById(R.id.viewThird);
            ImageView ivThird = viewThird.findViewById(R.id.ivIcon);
            TextView tvThird = viewThird.findViewById(R.id.tvDesc);
            viewThird.setOnClickListener(getElementClickListener(viewThird, 4));
            viewThird.setTag(R.id.miscData, currContentLayout);


            setData(viewZero, viewFirst, viewSecond, viewThird, ivZero, ivFirst,
                    ivSecond, ivThird, tvZero, tvFirst, tvSecond, tvThird, result);
        }
    }

    // Walks the AOL structure and fills the stage, type, tab/group and item views for the chosen object
    private void setData(View viewZero, View viewFirst, View viewSecond, View viewThird,
                         ImageView ivZero, ImageView ivFirst, ImageView ivSecond, ImageView ivThird,
                         TextView tvZero, TextView tvFirst, TextView tvSecond, TextView tvThird, AOLObject result) {
        // The check mark on the type view is hidden for every selection shown here.
        viewFirst.findViewById(R.id.check).setVisibility(INVISIBLE);

        LogApp.debug("AolSelect", "SELECTOR" + " stage-" + result.getStageKey() + "/type-" + result.getTypeKey() + "/tab-" + result.getTabKey() + "/group-" + result.getGroupKey() + "/divider-" + result.getDividerKey() + "/item-" + result.getItemKey());

        // The walk indexes getStructures, getVisibleStructureTypes and getSelectorStructures with
        // the same i, so the three lists must be aligned and equally long.
        AOLModel aolModel = TotalApp.getAolModel();
        if (aolModel != null) {
            // The label lets the first matching item end the whole walk; without a match, every
            // level of every eligible stage is visited.
            loop:
            for (int i = 0; i < aolModel.getStructures().size(); i++) {
                AOLModel.AOLStageModel stageModel = aolModel.getStructures().get(i);
                // viewZero is filled only for the stage whose key matches; any visited structure
                // whose visible types lack stage hides it, whether it comes before or after the
                // match.
                if (aolModel.getVisibleStructureTypes().get(i).getTypes().contains("stage")) {

                    LogApp.debug("AolSelect", "getKey " + stageModel.getKey() + " getStageKey " + result.getStageKey());
                    if (stageModel.getKey().equals(result.getStageKey())) {
                        AOLEstablishOperations.setParameters(getContext(), viewZero, ivZero, tvZero, stageModel.getIcon(), stageModel.getColor(), new SpannableString(stageModel.getTitle()), stageModel.getTitleShort(), null, false, false);
                    }
                } else {
                    viewZero.setVisibility(GONE);
                }

                // An empty stage key on the result searches every stage instead of only the
                // matching one.
                if (stageModel.getKey().equals(result.getStageKey()) || TextUtils.isEmpty(result.getStageKey())) {
                    AOLModel.StructureModel currStructureModel = aolModel.getSelectorStructures().get(i);
                    for (int j = 0; j < stageModel.getElements().size(); j++) {

                        AOLModel.AOLTypeModel typeModel = stageModel.getElements().get(j);
                        LogApp.debug("AolSelect", "getKey " + typeModel.getKey() + " getTypeKey " + result.getTypeKey());

                        // When types are visible, only the matching type is walked; when they are
                        // not, every type in the stage is walked.
                        if (aolModel.getVisibleStructureTypes().get(i).getTypes().contains("type")
                                && !typeModel.getKey().equals(result.getTypeKey())) {
                            continue;
                        }


                        // The first selector level decides whether the type view is shown. The
                        // parent colour is taken from the first type reached, and only when the
                        // result has none; it later colours the item view.
                        if (currStructureModel.getStructure().get(0).getType().equals("type")) {
                            if(result.getParentColor()==null||result.getParentColor().isEmpty()){
                                result.setParentColor(typeModel.getColor());
                            }
                            AOLEstablishOperations.setParameters(getContext(), viewFirst, ivFirst, tvFirst, typeModel.getIcon(), typeModel.getColor(), new SpannableString(typeModel.getTitle()), typeModel.getTitleShort(), null, false, false);


                        } else {
                            viewFirst.setVisibility(GONE);
                        }
                        // With only two selector levels, viewSecond is hidden.
                        if (currStructureModel.getStructure().size() == 2) {
                            viewSecond.setVisibility(GONE);
                        }

                        for (int k = 0; k < typeModel.getElements().size(); k++) {
                            AOLModel.AOLTabModel tabModel = typeModel.getElements().get(k);
                            LogApp.debug("AolSelect", "Tab " + tabModel.getKey() + " / " + result.getTabKey());
                            // Tabs fill viewSecond only when tabs are visible, the key matches and
                            // the structure has more than two levels; either the level-1 type or
                            // its nested type may be tab, and both branches do the same work.
                            if (aolModel.getVisibleStructureTypes().get(i).getTypes().contains("tab")) {
                                if(tabModel.getKey().equals(result.getTabKey())&&currStructureModel.getStructure().size()>2) {

                                    if (currStructureModel.getStructure().get(1).getType().equals("tab")) {
                                        viewSecond.findViewById(R.id.whiteBackground).setVisibility(VISIBLE);
                                        if(result.getParentColor()==null||result.getParentColor().isEmpty()){
                                            result.setParentColor(typeModel.getColor());
                                        }
                                        AOLEstablishOperations.setParameters(getContext(), viewSecond, ivSecond, tvSecond, tabModel.getIcon(), tabModel.getColor(), new SpannableString(tabModel.getTitle()), tabModel.getTitleShort(), null, false, false);


                                    }
                                    if (currStructureModel.getStructure().get(1).getNestedType() != null
                                            && currStructureModel.getStructure().get(1).getNestedType().equals("tab")) {
                                        viewSecond.findViewById(R.id.whiteBackground).setVisibility(VISIBLE);
                                        if(result.getParentColor()==null||result.getParentColor().isEmpty()){
                                            result.setParentColor(typeModel.getColor());
                                        }
                                        AOLEstablishOperations.setParameters(getContext(), viewSecond, ivSecond, tvSecond, tabModel.getIcon(), tabModel.getColor(), new SpannableString(tabModel.getTitle()), tabModel.getTitleShort(), null, false, false);

                                    }
                                }
                            }

                            // Groups and items are walked for every tab, matching or not.
                            for (int l = 0; l < tabModel.getElements().size(); l++) {

                                AOLModel.AOLGroupModel groupModel = tabModel.getElements().get(l);
                                LogApp.debug("AolSelect", "Group " + groupModel.getKey() + " / " + result.getGroupKey());
                                // Items are reached only when groups are visible for this
                                // structure; a group fill comes after the tab fill, so when both
                                // match, viewSecond ends up showing the group.
                                if (aolModel.getVisibleStructureTypes().get(i).getTypes().contains("group")) {

                                    if (currStructureModel.getStructure().get(1).getType().equals("group")) {
                                        if(groupModel.getKey().equals(result.getGroupKey())) {
                                            viewSecond.findViewById(R.id.whiteBackground).setVisibility(VISIBLE);
                                            AOLEstablishOperations.setParameters(getContext(), viewSecond, ivSecond, tvSecond, groupModel.getIcon(), groupModel.getColor(), new SpannableString(groupModel.getTitle()), groupModel.getTitleShort(), null, false, false);

                                        }
                                    }
                                    if(currStructureModel.getStructure().get(1).getNestedType()!=null
                                        && currStructureModel.getStructure().get(1).getNestedType().equals("group")
                                        && groupModel.getKey().equals(result.getGroupKey())) {
                                            LogApp.debug("AolSelect", "Group SET" + " stage-" + result.getStageKey() + "/type-" + result.getTypeKey() + "/tab-" + result.getTabKey() + "/group-" + result.getGroupKey() + "/divider-" + result.getDividerKey() + "/item-" + result.getItemKey());
                                            viewSecond.findViewById(R.id.whiteBackground).setVisibility(VISIBLE);
                                            AOLEstablishOperations.setParameters(getContext(), viewSecond, ivSecond, tvSecond, groupModel.getIcon(), groupModel.getColor(), new SpannableString(groupModel.getTitle()), groupModel.getTitleShort(), null, false, false);

                                    }

                                    for (int m = 0; m < groupModel.getElements().size(); m++) {
                                        AOLModel.AOLDividerModel divModel = groupModel.getElements().get(m);

                                        LogApp.debug("AolSelect", "Items size " + divModel.getElements().size());
                                        for (int n = 0; n < divModel.getElements().size(); n++) {
                                            AOLModel.AOLItemModel itemModel = divModel.getElements().get(n);
                                            LogApp.debug("AolSelect", "KEY " + itemModel.getKey() + " / " + result.getItemKey());
                                            // The first item whose key matches fills viewThird and
                                            // ends the walk.
                                            if (itemModel.getKey().equals(result.getItemKey())) {
                                                String ageText = "";
                                                if (itemModel.getAges() != null && !itemModel.getAges().isEmpty()) {
                                                    ageText = "(" + itemModel.getAges().get(0) + " - " + itemModel.getAges().get(1) + getResources().getString(R.string.months) + ")";
                                                }
                                                viewThird.findViewById(R.id.whiteBackground).setVisibility(VISIBLE);

                                                String prefixText = "(" + groupModel.getTitle() + ") ";
                                                // Checkpoint items get a red checkpoint icon while
                                                // the result has no achieved date and a green one
                                                // once it has, passed as the resource id in string
                                                // form; other items use their own icon. The item
                                                // colour is the parent colour set above, and the
                                                // prefix is the group title in brackets.
                                                AOLEstablishOperations.setParameters(getContext(), viewThird, ivThird, tvThird,
                                                        itemModel.isCheckpoint() ? String.valueOf(TextUtils.isEmpty(result.getAchievedDate())?R.drawable.ic_checkpoint_red:R.drawable.ic_checkpoint_green) : itemModel.getIcon(),
                                                        result.getParentColor(), new SpannableString(itemModel.getTitle()),
                                                        itemModel.getTitleShort(), prefixText, false, true);


                                                break loop;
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
        LogApp.debug("NextSteps", "isSample " + isSample);
        // The sample broadcast is sent whether or not any item matched.
        if (isSample) {
            Intent intentNextStep = new Intent(SELECTOR_NOTIFY_SAMPLE);
            intentNextStep.putExtra("text", result.getSampleNextStep());
            intentNextStep.putExtra("uuid", result.getUuid());
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intentNextStep);
            LogApp.debug("NextSteps", "Send " + result.getSampleNextStep());
        }
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Replacing the uuid changes which result broadcasts this view accepts; objects already stored
     * on rows keep the uuid they were given.
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public boolean isSample() {
        return isSample;
    }

    public void setSample(boolean sample) {
        isSample = sample;
    }

    public long getChildId() {
        return childId;
    }

    /**
     * Overwritten whenever a children broadcast arrives with a list.
     */
    public void setChildId(long childId) {
        this.childId = childId;
    }

    public synchronized LinearLayout getLayoutGeneral() {
        return layoutGeneral;
    }

    public LinearLayout getCurrContentLayout() {
        return currContentLayout;
    }

    /**
     * Clears every row and adds one blank row; the tagged selection list is left as it is.
     */
    public void removeSelectedAols() {
        layoutGeneral.removeAllViews();
        addElement(getContext(), false);
    }

    private String titleText;

    /**
     * Stored so that rows added later get the same title; right now only the newest row's title
     * changes.
     */
    public void setText(String text) {
        titleText = text;
        title.setText(titleText);
    }

    public void setText(int text) {
        titleText = getContext().getString(text);
        title.setText(titleText);
    }

    /**
     * Returns the list held in the view's tag, not a copy, so changes to it change the stored
     * selection; it is null until something is set or added.
     */
    public ArrayList<AOLInteractItemModel> getSelectedEyos() {
        return (ArrayList<AOLInteractItemModel>) getTag(R.id.selectedEyos);
    }

    public void setSelectedEyos(ArrayList<AOLInteractItemModel> selectedEyos) {
        setTag(R.id.selectedEyos, selectedEyos);
    }

    /**
     * Appends to the tagged list, creating it on first use, and stores the same list back under
     * the tag.
     */
    public void addSelectedEyo(AOLInteractItemModel selectedEyo) {
        ArrayList<AOLInteractItemModel> selectedEyos = (ArrayList<AOLInteractItemModel>) getTag(R.id.selectedEyos);
        if (selectedEyos == null) {
            selectedEyos = new ArrayList<>();
        }
        selectedEyos.add(selectedEyo);
        setSelectedEyos(selectedEyos);
    }

    /**
     * Wraps the object in an AOLInteractItemModel before appending, in the same way as the other
     * overload.
     */
    public void addSelectedEyo(AOLObject selectedEyo) {
        ArrayList<AOLInteractItemModel> selectedEyos = (ArrayList<AOLInteractItemModel>) getTag(R.id.selectedEyos);
        if (selectedEyos == null) {
            selectedEyos = new ArrayList<>();
        }
        selectedEyos.add(new AOLInteractItemModel(selectedEyo));
        setSelectedEyos(selectedEyos);
    }

}
