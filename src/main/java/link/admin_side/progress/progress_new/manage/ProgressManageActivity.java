/*
 * Shows one child's progress within the part of the TotalApp.getAolModel() structure chosen by
 * aolObject, and lets the user attach photos and videos. onCreate reads the child and the
 * selection from the intent, builds group title rows with divider, helper and element sub rows
 * through createFlexibleList, then asks the presenter for the child's data.
 * showChildProgressResult parses that data into model, and checkElements hangs note, COEL and
 * dummy rows under the matching elements. Broadcasts and onAOLElementClicked rebuild the list,
 * presenter callbacks patch rows after note removal or achievement, and one bottom sheet dialog
 * serves both media choosers.
 */
package link.admin_side.progress.progress_new.manage;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import link.admin_side.galleries.imagegallery.multichoice.CustomGallery;
import link.admin_side.galleries.imagegallery.multichoice.CustomGalleryActivity;
import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.galleries.selector.ImageAdapter;
import link.admin_side.progress.ProgressConstants;
import link.admin_side.progress.pending_observation_new.data.PendingUserModel;
import link.admin_side.progress.progress_new.data.ProgressManageModel;
import link.admin_side.progress.progress_new.data.ProgressManageModel.ProgressManageAchieved;
import link.admin_side.progress.progress_new.data.ProgressManageModel.ProgressManageItem;
import link.admin_side.progress.progress_new.data.ProgressManageModel.ProgressManageNote;
import link.admin_side.progress.progress_new.manage.models.ProgressCoetlItem;
import link.admin_side.progress.progress_new.manage.models.ProgressDividerItem;
import link.admin_side.progress.progress_new.manage.models.ProgressElementItem;
import link.admin_side.progress.progress_new.manage.models.ProgressHelperItem;
import link.admin_side.progress.progress_new.manage.models.ProgressManageHead;
import link.admin_side.progress.progress_new.manage.models.ProgressRecordItem;
import link.admin_side.progress.progress_new.manage.models.ProgressTitleItem;
import link.admin_side.progress.progress_new.manage.photo.ProgressUploadPhoto;
import link.admin_side.progress.progress_new.manage.photo.ProgressViewPhoto;
import link.admin_side.progress.progress_new.manage.video.ProgressUploadVideo;
import link.admin_side.progress.progress_new.manage.video.ProgressViewVideo;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.models.BaseChildObject;
import link.general.progress_aol.ProgressTabSwitcher;
import link.general.progress_aol.models.AOLModel;
import link.general.progress_aol.models.AOLObject;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.adapter.ItemDummy;
import link.general.utils.ImageUtils;
import link.general.utils.JsonUtils;
import link.general.utils.OtherUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.json.JSONObject;

/**
 * Implements four callback interfaces; this activity is passed as the listener to the header and
 * the rows it creates, and as the view to the presenter it provides, while the rows themselves
 * live in the inherited flexibleAdapter.
 */
public class ProgressManageActivity extends BaseOverviewActivity
        implements MediaSelector,
                   ProgressTabSwitcher,
                   ExpandCollapseListener,
                   ProgressManageContract
{

    /**
     * Set by the presenter binder, which calls providePresenter and writes the result here; this
     * class never assigns it.
     */
    @InjectPresenter
    public ProgressManagePresenter presenter;

    /**
     * Null when the intent carried only a child id; showChildProgressResult then fills it from the
     * fetched model and passes it to the header.
     */
    protected BaseChildObject progressChild;
    /**
     * Current selection keys for stage, type, tab and group; onAOLElementClicked replaces it, and
     * createFlexibleList overwrites its num and key fields while walking the structure.
     */
    protected AOLObject aolObject;
    protected LocalBroadcastManager broadcastManager;

    /**
     * Parsed progress data from the last successful fetch; it is null until
     * showChildProgressResult succeeds and is read by checkElements and showNoteRemovedResult.
     */
    protected ProgressManageModel model;

    /**
     * Gives the binder a presenter that holds this activity as its view.
     */
    @ProvidePresenter
    public ProgressManagePresenter providePresenter() {

        return new ProgressManagePresenter(this);
    }

    public static String PROGRESS_NOTE_ID = "progressNoteId";

    /**
     * Horizontal thumbnail strip inside the bottom sheet; its adapter is replaced each time a
     * chooser opens.
     */
    private RecyclerView myList;
    private TextView
            textViewView,
            textViewCamera,
            textViewGallery,
            textViewCancel;
    private Dialog dialog;
    /**
     * Media listed by whichever chooser opened last; the in-sheet selection listeners read its
     * isSeleted flags.
     */
    private ArrayList<CustomGallery> listImages;
    private ImageUtils imageUtils;

    private long childId;
    /**
     * One random value per activity instance, handed to every record row that checkElements
     * builds.
     */
    private String uuid;

    /**
     * Cap passed to the photo chooser's ImageAdapter through setLimit; the video chooser sets
     * none.
     */
    public static int PHOTO_UPLOAD = 30;
    // for create photo file name
    private File photo, video;

    /**
     * On either registered action, drops the structure rows, rebuilds them from the current model
     * and selection, and fetches the child's data again so the progress rows are added back.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            removeCurrentItems();
            showData(createFlexibleList(TotalApp.getAolModel()));
            getData();
        }
    };

    /**
     * Called before every rebuild in this class. Only rows whose layout is one of these six are
     * removed; rows with any other layout stay in the adapter.
     */
    void removeCurrentItems() {

        flexibleAdapter.removeItemsOfType(R.layout.layout_progress_manage_coetl_item,
                R.layout.layout_progress_manage_divider_item,
                R.layout.layout_progress_manage_element_item,
                R.layout.layout_progress_manage_helper_item,
                R.layout.layout_progress_manage_record_item,
                R.layout.progress_manage_title_item);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // super.onCreate may already have finished the activity. Returning here skips the extras
        // and the receiver registration, which is why onDestroy checks broadcastManager for null.
        if (isFinishing()) {
            return;
        }

        Intent in = getIntent();
        aolObject = in.getParcelableExtra(ProgressConstants.PROGRESS_AOL_OBJECT);

        progressChild = (BaseChildObject) in.getSerializableExtra(ProgressConstants.PROGRESS_CHILD);
        // Uses the passed child's id when a child object came with the intent, else the
        // PROGRESS_CHILD_ID extra, defaulting to 0 when that is absent as well.
        childId = progressChild != null ? progressChild.getId() : in.getLongExtra(ProgressConstants.PROGRESS_CHILD_ID, 0L);
        uuid = UUID.randomUUID().toString();
        imageUtils = new ImageUtils(this);
        broadcastManager = LocalBroadcastManager.getInstance(this);
        // The same receiver is registered for two actions; the single unregisterReceiver call in
        // onDestroy removes both registrations.
        broadcastManager.registerReceiver(broadcastReceiver, new IntentFilter(ProgressConstants.PROGRESS_CHANGED));
        broadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("next_steps_changed"));

        // With an isFeed extra, initByFeed runs instead and does nothing here. The list, the
        // bottom sheet dialog and the fetch are then not set up unless a subclass overrides it.
        if (in.hasExtra("isFeed")) {
            initByFeed();
        } else {
            initUI();
            getData();
        }
    }

    protected void initByFeed() {

    }

    /**
     * Requires progressChild and aolObject to be non-null; the answer comes back through
     * showChildProgressResult or showChildProgressError.
     */
    protected void getData() {

        presenter.getDataByChildId(progressChild.getId(),
                aolObject.getStageKey(),
                aolObject.getTypeKey(),
                aolObject.getTabKey(),
                aolObject.getGroupKey());
    }

    /**
     * Builds the header from the selection and the structure, and gives it the child only when the
     * child is already known. It then fills the adapter and creates the bottom sheet that the
     * photo and video choosers reuse.
     */
    protected void initUI() {

        setTextToActionBar(getString(R.string.progress_view_gallery_title_1));

        ProgressManageHead progressManageHead = new ProgressManageHead(this, this, aolObject, TotalApp.getAolModel());

        setListHeader(progressManageHead);

        if (progressChild != null) {
            progressManageHead.setBaseChildObject(progressChild);
        }

        initAdapterNoMargins();

        showData(createFlexibleList(TotalApp.getAolModel()));
        initBottomDialog();
    }

    /**
     * Creates one full-width dialog pinned to the bottom of the window. getChooserPhoto and
     * getChooserVideo rewrite its texts, listeners and list adapter each time they open it, so
     * this must run before either of them.
     */
    public void initBottomDialog() {

        View view = getLayoutInflater().inflate(R.layout.bottom_sheet, null);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        myList = view.findViewById(R.id.listItems);
        myList.setLayoutManager(mLayoutManager);

        dialog = new Dialog(this, R.style.MaterialDialogSheet);
        dialog.setContentView(view);
        dialog.setCancelable(true);

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        // The sheet layout's selector view is hidden for both choosers.
        view.findViewById(R.id.selector).setVisibility(View.GONE);

        textViewView = view.findViewById(R.id.four);
        textViewCamera = view.findViewById(R.id.camera);
        textViewGallery = view.findViewById(R.id.gallery);
        textViewCancel = view.findViewById(R.id.cancel);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(broadcastReceiver);
        }
    }

    private void showData(List<AbstractFlexibleItem<?>> flexibleList) {
        updateAdapter(flexibleList);
    }

    /**
     * Walks the stage, type, tab, group, divider and item levels of the model and builds one
     * ProgressTitleItem per group. A title is added only when it ends up with at least one element
     * row. Within a title, a non-expandable divider with a title goes in as a row before its
     * items, and an expandable divider with a title becomes a helper row placed after its items.
     */
    protected List<AbstractFlexibleItem<?>> createFlexibleList(AOLModel model) {

        List<AbstractFlexibleItem<?>> flexibleItems = new ArrayList<>();

        // This is not a copy: aolItemRecord is the aolObject field itself, so every setter below
        // changes the current selection, and every element row is handed this same object. After
        // the walk, its group, divider and item fields hold the last ones visited.
        AOLObject aolItemRecord = aolObject;

        for (int iStage = 0; iStage < model.getStructures().size(); iStage++) {

            AOLModel.AOLStageModel stageModel = model.getStructures().get(iStage);

            // A stage is kept without a key match only when the selection's stage key is empty and
            // the stage has no title. Otherwise its key must equal the selection's stage key,
            // ignoring case.
            if (!aolObject.getStageKey().isEmpty() || stageModel.getTitle() != null) {

                if (!aolObject.getStageKey().equalsIgnoreCase(stageModel.getKey())) {
                    continue;
                }
            }

            aolItemRecord.setStageNum(iStage);

            for (int iType = 0; iType < stageModel.getElements().size(); iType++) {

                AOLModel.AOLTypeModel typeModel = stageModel.getElements().get(iType);

                // A type whose key differs from the selection is still kept when the stage's
                // selector structure entry at index 1 has type "group" and nested type "divider".
                // Those lookups run only on a mismatch, and they then need a selector structure at
                // iStage with at least two entries.
                if (!typeModel.getKey().equalsIgnoreCase(aolObject.getTypeKey()) && !(model.getSelectorStructures().get(iStage).getStructure().get(1).getType().equals("group") && model.getSelectorStructures().get(iStage).getStructure().get(1).getNestedType() != null && model.getSelectorStructures().get(iStage).getStructure().get(1).getNestedType().equals("divider"))) {
                    continue;
                }

                aolItemRecord.setTypeNum(iType);

                for (int iTab = 0; iTab < typeModel.getElements().size(); iTab++) {

                    AOLModel.AOLTabModel tabModel = typeModel.getElements().get(iTab);
                    LogApp.debug("ManageHeadCheck", "tabModel " + tabModel.getKey() + " / " + aolObject.getTabKey());

                    // With a "group" selector at index 1, every tab is kept; otherwise only the
                    // tab whose key matches the selection, ignoring case.
                    if (!tabModel.getKey().equalsIgnoreCase(aolObject.getTabKey()) && !model.getSelectorStructures().get(iStage).getStructure().get(1).getType().equals("group")) {
                        continue;
                    }

                    aolItemRecord.setTabNum(iTab);

                    // Groups are not filtered by the selection's group key. Every group of a kept
                    // tab gets a title row, and setGroupKey overwrites the selection's key with
                    // each group's key in turn.
                    for (int iGroup = 0; iGroup < tabModel.getElements().size(); iGroup++) {

                        AOLModel.AOLGroupModel groupModel = tabModel.getElements().get(iGroup);

                        aolItemRecord.setGroupNum(iGroup);
                        aolItemRecord.setGroupKey(groupModel.getKey());

                        // The tag encodes the loop indices; for example stage 0, type 1, tab 0,
                        // group 2 gives "ProgressManageTitleItem0iStage1iType0iTab2".
                        ProgressTitleItem titleItem = new ProgressTitleItem(this,
                                "ProgressManageTitleItem" + iStage + "iStage" + iType + "iType" + iTab + "iTab" + iGroup,
                                groupModel, this);

                        LogApp.debug("ManageHeadCheck", "groupModel " + groupModel.getKey() + " / " + aolObject.getGroupKey());

                        for (int iDivider = 0; iDivider < groupModel.getElements().size(); iDivider++) {

                            AbstractFlexibleItem helperItem = null;
                            List<AbstractFlexibleItem> childItemsList = new ArrayList<>();

                            AOLModel.AOLDividerModel dividerModel = groupModel.getElements().get(iDivider);

                            aolItemRecord.setDividerNum(iDivider);
                            aolItemRecord.setDividerKey(dividerModel.getKey());


                            // Divider and helper rows are built only when the stage's visible
                            // structure types include "divider"; otherwise the items are listed
                            // without them.
                            if (model.getVisibleStructureTypes().get(iStage).getTypes().contains("divider")) {
                                if (dividerModel.isExpandable()) {
                                    if (!TextUtils.isEmpty(dividerModel.getTitle())) {
                                        helperItem = new ProgressHelperItem("ProgressHelperItem " + iStage + "iStage" + iType + "iType" + iTab + "iTab" + iGroup + "iGroup" + iDivider + "divider",
                                                dividerModel.getTitle());
                                    }
                                } else if (!TextUtils.isEmpty(dividerModel.getTitle())) {

                                    // Added to the title at once, so it comes before the element
                                    // rows of its divider.
                                    AbstractFlexibleItem progressDividerItem = new ProgressDividerItem("ProgressDividerItem " + iStage + "iStage" + iType + "iType" + iTab + "iTab" + iGroup + "iGroup" + iDivider + "divider", dividerModel);

                                    if (isItemSuitableToShow(dividerModel)) {
                                        titleItem.addSubItem(progressDividerItem);
                                    }
                                }
                            }

                            LogApp.debug("ManageHeadCheck", "dividerModel " + dividerModel.getKey());

                            for (int iItem = 0; iItem < dividerModel.getElements().size(); iItem++) {

                                AOLModel.AOLItemModel itemModel = dividerModel.getElements().get(iItem);

                                aolItemRecord.setItemNum(iItem);
                                aolItemRecord.setItemKey(itemModel.getKey());
                                aolItemRecord.setSampleNextStep(itemModel.getNextStepSample());

                                LogApp.debug("ManageHeadCheck", "itemModel " + itemModel.getKey());

                                // The last flag is true only for the final item of the divider,
                                // for example index 2 of 3 items.
                                ProgressElementItem elementItem = getElementItem("ProgressElementItem" + iStage + "iStage" + iType + "iType" + iTab + "iTab" + iGroup + "iGroup" + iDivider + "dividerelement" + iItem,
                                        itemModel,
                                        aolItemRecord,
                                        iItem == dividerModel.getElements().size() - 1,
                                        groupModel.getColor());
                                // Elements are collected for the helper only when a helper was
                                // built; they are still added to the title row below as well.
                                if (helperItem != null && isItemSuitableToShow((ProgressHelperItem) helperItem)) {
                                    elementItem.setHelperItem((ProgressHelperItem) helperItem);
                                    childItemsList.add(elementItem);
                                }
                                elementItem.setBaseChildObject(progressChild);
                                LogApp.debug("ManageHeadCheck", "getTitle " + itemModel.getTitle());
                                elementItem.setTitle(itemModel.getTitle());

                                // Element rows start collapsed.
                                if (isItemSuitableToShow(itemModel)) {
                                    titleItem.addSubItem(elementItem);
                                    elementItem.setExpanded(false);
                                }
                            }

                            // The helper gets a copy of the collected elements and goes in after
                            // them, so it closes its divider's run of rows.
                            if (helperItem != null && isItemSuitableToShow((ProgressHelperItem) helperItem)) {
                                ((ProgressHelperItem) helperItem).setHelperRelatedItems(new ArrayList(childItemsList));
                                titleItem.addSubItem(helperItem);
                            }
                        }

                        if (isItemSuitableToShow(titleItem)) {
                            flexibleItems.add(titleItem);
                        }
                    }
                }
            }
        }

        LogApp.debug("ManageHeadCheck", "flexibleItems " + flexibleItems.size());

        return flexibleItems;
    }

    /**
     * Requires progressChild. The display name is the first letter of the first name, a space and
     * the last name, so "Jo" and "Lee" give "J Lee"; an empty first name throws
     * StringIndexOutOfBoundsException.
     */
    protected ProgressElementItem getElementItem(String tag, AOLModel.AOLItemModel itemModel, AOLObject aolObject, boolean isLastInDivider, String groupColor) {
        return new ProgressElementItem(tag,
                itemModel,
                String.valueOf(progressChild.getId()),
                (progressChild.getFirstName().substring(0, 1) + " " + progressChild.getLastName()),
                aolObject,
                this,
                presenter,
                isLastInDivider,
                groupColor);
    }

    /**
     * This overload is private, so unlike the protected overloads a subclass cannot replace it;
     * record rows built by checkElements are kept in every case.
     */
    private boolean isItemSuitableToShow(ProgressElementItem progressElementItem, ProgressRecordItem progressRecordItem) {

        return true;
    }

    /**
     * A title is shown only if at least one sub item is a ProgressElementItem. A title holding
     * only divider or helper rows, or nothing at all, is dropped.
     */
    private boolean isItemSuitableToShow(ProgressTitleItem titleItem) {

        boolean result = false;
        List<IFlexible> subItems = titleItem.getSubItems();

        if (subItems == null || subItems.isEmpty()) {
            return false;
        }

        for (IFlexible item : subItems) {
            if (!(item instanceof ProgressElementItem)) {
                continue;
            }
            result = true;
            break;
        }

        return result;
    }

    /**
     * Filter hook for structure items. The base keeps all of them, and a subclass can override
     * this or the other protected overloads to hide rows.
     */
    protected boolean isItemSuitableToShow(AOLModel.AOLItemModel itemModel) {

        return true;
    }

    /**
     * Hook for non-expandable divider rows; the base keeps all of them.
     */
    protected boolean isItemSuitableToShow(AOLModel.AOLDividerModel dividerModel) {

        return true;
    }

    protected boolean isItemSuitableToShow(ItemDummy itemDummy) {

        return true;
    }

    /**
     * Hook for helper rows. createFlexibleList checks it once for each element of the divider and
     * once more before adding the helper.
     */
    protected boolean isItemSuitableToShow(ProgressHelperItem helperItem) {

        return true;
    }

    /**
     * Hook for COEL rows under an element; the base keeps all of them.
     */
    protected boolean isItemSuitableToShow(ProgressElementItem elementItem, ProgressCoetlItem coetlItem) {

        return true;
    }

    // Update after expand or collapse parent item callback
    @Override
    public void interactWith(boolean isExpand, String txt) {
        // Looks among the current rows for the title whose id equals txt. On collapse it hides
        // that title's element sub items and refreshes the title; an expand changes nothing here.
        // Scanning continues after a match.
        LogApp.debug("ProgressManagePresenter", "interactWith isExpand " + isExpand);

        for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
            if (!(flexibleAdapter.getCurrentItems().get(i) instanceof ProgressTitleItem)) {
                continue;
            }
            ProgressTitleItem titleItem = (ProgressTitleItem) flexibleAdapter.getCurrentItems().get(i);
            if (!txt.equals(titleItem.getId())) continue;
            if (!isExpand) {
                for (int j = 0; j < titleItem.getSubItems().size(); j++) {

                    if (!(titleItem.getSubItems().get(j) instanceof ProgressElementItem)) {
                        continue;
                    }
                    ((ProgressElementItem) titleItem.getSubItems().get(j)).setVisible(false);
                }
                flexibleAdapter.updateItem(titleItem);
            }
        }
    }

    /**
     * Pushed child data and snapshot creation trigger no action in this screen.
     */
    @Override
    public void onGotPushChildData(String childId, long timestamp) {
    }

    @Override
    public void onSnapshotCreated() {
    }

    @Override
    public void showChildProgressError(String error) {

        // A null or empty error shows nothing; otherwise JsonUtils extracts the message for the
        // alert.
        if (!TextUtils.isEmpty(error)) {
            showAlertDialog(JsonUtils.getErrorMessage(error));
        }
    }

    /**
     * Expects JSON with a "data" object, which the inherited gson parses into model. Any
     * exception, such as malformed JSON, a missing "data" key or one thrown part way through
     * checkElements, is only logged, leaving the list as it then stands.
     */
    @Override
    public void showChildProgressResult(String childProgressData) {

        OtherUtils.showLog("PendingObs", "showResult " + childProgressData);

        try {
            JSONObject obj = new JSONObject(childProgressData);

            model = gson.fromJson(obj.getJSONObject("data").toString(), ProgressManageModel.class);

            // Only a screen opened without a child object takes the child from the response and
            // refreshes the header row.
            if (progressChild == null) {
                progressChild = model.getChild();
                ProgressManageHead header = (ProgressManageHead) getListHeader();
                header.setBaseChildObject(progressChild);
                flexibleAdapter.updateItem(header);
            }
            checkElements();
        } catch (Exception e) {
            LogApp.debug("PendingObs", e.getMessage());
        }
    }

    /**
     * Needs model to be set. For each element row in the adapter's current list, it matches every
     * progress item whose path item equals the element's type and attaches the item, the users and
     * the next-step flag. It then appends one record row per note, a COEL row per COEL id of the
     * note and, after the last note, a dummy row.
     */
    protected void checkElements() {

        ProgressManageItem manageItem;

        List<AOLModel.COELItemModel> coels = TotalApp.getAolModel().getCoels();

        for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {

            if (!(flexibleAdapter.getCurrentItems().get(i) instanceof ProgressElementItem)) {
                continue;
            }

            ProgressElementItem item = (ProgressElementItem) flexibleAdapter.getCurrentItems().get(i);

            for (int j = 0; j < model.getProgressItems().size(); j++) {

                manageItem = model.getProgressItems().get(j);
                item.setBaseChildObject(progressChild);

                if (!item.getType().equals(manageItem.getPath().getItem())) {
                    continue;
                }

                item.setManageItem(manageItem);
                item.setUserModelList(model.getUsers());
                if (manageItem.getCountOfNextSteps() != null) {

                    // The count is a numeric string: "3" sets the flag and "0" clears it. A
                    // non-numeric value throws NumberFormatException.
                    item.setHasActiveNextSteps(Integer.parseInt(manageItem.getCountOfNextSteps()) > 0);
                }

                // Items without notes keep their manage data but get no record rows.
                if (manageItem.getRelationships() == null || manageItem.getRelationships().getNotes() == null) {
                    continue;
                }

                int size = manageItem.getRelationships().getNotes().size();
                // running index, so every record, coel and dummy item gets its own tag
                int indexTag = 0;

                // indexTag counts every row for this progress item. With two notes, the first
                // having one COEL, the tags end in record 0, COEL 1, record 2 and dummy 3; the
                // dummy reuses the value without advancing it.
                for (int indexNotes = 0; indexNotes < size; indexNotes++) {

                    ProgressManageNote note = manageItem.getRelationships().getNotes().get(indexNotes);
                    AbstractFlexibleItem progressRecordItem = getProgressRecordItem("ProgressManageRecordItem " + i + "index" + j + "indexNotes" + indexTag++,
                            note,
                            uuid);

                ((ProgressRecordItem) progressRecordItem).setTitle(item.getTitle());
                if (isItemSuitableToShow(item, (ProgressRecordItem) progressRecordItem)) {
                    item.addSubItem((ProgressRecordItem) progressRecordItem);
                }

                // COEL rows are built only when the global COEL list is non-empty; the note's own
                // list is iterated without a null check.
                ArrayList<String> coelsIds = note.getCoels();
                if (coels != null && !coels.isEmpty()) {

                    for (String c : coelsIds) {

                        // Each id has the form "a-b", where a indexes the COEL list and b that
                        // COEL's items. "2-5" reads coels.get(2).getItems().get(5) and shows
                        // "title - item"; an id without '-' or with an out-of-range index throws.
                        String[] cl = c.split("-");

                        AOLModel.COELItemModel coetl = coels.get(Integer.parseInt(cl[0]));

                        String title = coetl.getTitle();
                        String description = coetl.getItems().get(Integer.parseInt(cl[1]));

                        // The note id and the COEL id c are kept on the row so that
                        // showNoteRemovedResult can match it later.
                        ProgressCoetlItem elementCoetlItem = getProgressCoetlItem("ProgressManageRecordItem " + i + "index" + j + "indexNotes" + indexTag++,
                                getString(R.string.progress_manage_item_coetl), String.format("%1$s - %2$s", title, description),
                                note.getCreatedAt(),
                                note.getId(), c);
                            elementCoetlItem.setTitle(item.getTitle());
                            if (isItemSuitableToShow(item, elementCoetlItem)) {
                                item.addSubItem(elementCoetlItem);
                            }
                        }
                    }

                    // The dummy row follows the last note's rows and closes the element's list of
                    // sub rows.
                    if (indexNotes == size - 1) {
                        AbstractFlexibleItem<?> dummyItem = new ItemDummy("ProgressManageRecordItem " + i + "index" + j + "indexNotes" + indexTag);
                        if (isItemSuitableToShow((ItemDummy) dummyItem)) {
                            item.addSubItem((ItemDummy) dummyItem);
                        }
                    }
                }
            }
            // Every element row in the current list is refreshed, even when no progress item
            // matched it.
            flexibleAdapter.updateItem(item);
        }
    }

    /**
     * Factory for record rows, protected so a subclass can supply its own type.
     */
    protected ProgressRecordItem getProgressRecordItem(String tag, ProgressManageNote note, String uuid) {

        return new ProgressRecordItem(this,
                tag,
                note,
                presenter,
                uuid
        );
    }

    protected ProgressCoetlItem getProgressCoetlItem(String tag, String title, String description, String createdAt, String id, String c) {

        return new ProgressCoetlItem(presenter,
                tag,
                title,
                description,
                createdAt,
                id,
                c
        );
    }

    @Override
    public void showNoteRemovedError(String error) {

        if (!TextUtils.isEmpty(error)) {
            showAlertDialog(JsonUtils.getErrorMessage(error));
        }
    }

    /**
     * id is the sub row to find, noteId is its note, and cid is a COEL id, or null when the whole
     * note was removed. Only the first element holding a sub row with that id is handled: model
     * notes are updated to match, the matching rows leave the adapter and the method returns.
     */
    @Override
    public void showNoteRemovedResult(String recordTag, String id, String noteId, String cid) {

        LogApp.debug("ManageHeadCheck", "id " + id + " / " + noteId);

        AbstractFlexibleItem flexible;
        // Keeps the last element row seen, so any non-element rows after it re-scan that same
        // element's sub items.
        ProgressElementItem elementItem = null;

        for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {

            flexible = flexibleAdapter.getCurrentItems().get(i);
            if (flexible instanceof ProgressElementItem) {
                elementItem = (ProgressElementItem) flexible;
            }

            if (elementItem == null || elementItem.getSubItems() == null) {
                continue;
            }

            List<IFlexible> subItems = elementItem.getSubItems();

            for (int j = 0, size = subItems.size(); j < size; j++) {

                if (!id.equals(((AbstractItem) subItems.get(j)).getId())) {
                    continue;
                }
                AbstractItem removedCoetlItem = ((AbstractItem) subItems.get(j));

                for (int iManage = 0; iManage < model.getProgressItems().size(); iManage++) {

                    ProgressManageItem manageItem = model.getProgressItems().get(iManage);
                    // A progress item without relationships has no notes, as in checkElements.
                    if (manageItem.getRelationships() == null) {
                        continue;
                    }
                    List<ProgressManageNote> notes = manageItem.getRelationships().getNotes();
                    if (notes == null) {
                        continue;
                    }

                    for (int iNote = 0; iNote < notes.size(); iNote++) {

                        ProgressManageNote note = notes.get(iNote);

                        if (!note.getId().equals(noteId)) {
                            continue;
                        }

                        if (cid == null) {
                            // Removes the note and its own record row, found above; the sub
                            // items also hold COEL and dummy rows, so the note index is no sub
                            // item index.
                            notes.remove(iNote);
                            subItems.remove(removedCoetlItem);
                            break;
                        }

                        // Removes the COEL id from every model note with this id, not only from
                        // the first.
                        note.getCoels().remove(cid);
                    }
                }

                LogApp.debug("ManageHeadCheck", "indexRecord " + (i + j + 1));

                if (cid == null) {
                    // Removing a whole note also drops every COEL row of that note; the dummy row
                    // stays.
                    flexibleAdapter.removeItem(flexibleAdapter.getGlobalPositionOf(removedCoetlItem));
                    // A copy, as the adapter drops each removed row from subItems too.
                    for (IFlexible flexible1 : new ArrayList<>(subItems)) {
                        if (flexible1 instanceof ProgressCoetlItem) {
                            if (((ProgressCoetlItem) flexible1).getNoteId().equalsIgnoreCase(noteId)) {
                                flexibleAdapter.removeItem(flexibleAdapter.getGlobalPositionOf(flexible1));
                            }
                        }
                    }
                    return;
                }

                // Removing a single COEL drops only the rows that match both the note id and the
                // COEL id.
                for (IFlexible flexible1 : new ArrayList<>(subItems)) {
                    if (flexible1 instanceof ProgressCoetlItem) {
                        if (((ProgressCoetlItem) flexible1).getNoteId().equalsIgnoreCase(noteId) && ((ProgressCoetlItem) flexible1).getCoelId().equalsIgnoreCase(cid)) {
                            flexibleAdapter.removeItem(flexibleAdapter.getGlobalPositionOf(flexible1));
                        }
                    }
                }
                return;
            }
        }
    }

    @Override
    public void showAchievedError(String error) {
        if (!TextUtils.isEmpty(error)) {
            showAlertDialog(JsonUtils.getErrorMessage(error));
        }
    }

    /**
     * Finds the first element row whose id equals id and marks it achieved at achivedAt by the
     * user from TotalApp, replacing its user list with that one user. A missing manage item or
     * achieved record is created first.
     */
    @Override
    public void showAchievedResult(String recordTag, String id, String achivedAt) {

        ProgressElementItem item;

        for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
            if (!(flexibleAdapter.getCurrentItems().get(i) instanceof ProgressElementItem))
                continue;

            item = (ProgressElementItem) flexibleAdapter.getCurrentItems().get(i);
            if (!id.equals(item.getId())) {
                continue;
            }

            LogApp.debug("ProgressManagePresenter", "item.getManageItem() " + item.getManageItem());

            if (item.getManageItem() != null && item.getManageItem().getAchievedAt() != null) {
                item.getManageItem().getAchievedAt().setDate(achivedAt);
                item.getManageItem().getAchievedAt().setUserId(TotalApp.AID);
                List<PendingUserModel> userModels = new ArrayList<>();
                PendingUserModel userModel = new PendingUserModel();
                userModel.setId(TotalApp.AID);
                userModel.setFirstName(TotalApp.FirstName);
                userModel.setLastName(TotalApp.LastName);
                userModels.add(userModel);
                item.setUserModelList(userModels);
            } else {
                ProgressManageAchieved achieved = new ProgressManageAchieved();
                achieved.setDate(achivedAt);
                achieved.setUserId(TotalApp.AID);
                if (item.getManageItem() == null) {
                    item.setManageItem(new ProgressManageItem());
                }
                List<PendingUserModel> userModels = new ArrayList<>();
                PendingUserModel userModel = new PendingUserModel();
                userModel.setId(TotalApp.AID);
                userModel.setFirstName(TotalApp.FirstName);
                userModel.setLastName(TotalApp.LastName);
                userModels.add(userModel);
                item.setUserModelList(userModels);
                item.getManageItem().setAchievedAt(achieved);
            }
            flexibleAdapter.updateItem(item);
            break;
        }

    }

    /**
     * Replaces the selection and rebuilds the rows from the structure. Status 0 or 1 fetches
     * again; status 2 reapplies the held model through checkElements, which needs an earlier
     * result; any other value leaves the new rows without progress data.
     */
    @Override
    public void onAOLElementClicked(AOLObject aolObject, int status) {
        LogApp.debug("ProgressManageHead", "aolObject " + aolObject.getStageKey() + " / " + aolObject.getTypeKey() + " / " + aolObject.getTabKey() + " / " + aolObject.getGroupKey() + " / " + aolObject.getItemKey());

        this.aolObject = aolObject;

        removeCurrentItems();
        showData(createFlexibleList(TotalApp.getAolModel()));

        if (status == 1 || status == 0) {
            getData();
        } else if (status == 2) {
            checkElements();
        }
    }

    /**
     * When requestPermissionsIfNeed returns false, no chooser opens on this tap.
     */
    @Override
    public void onPhotoClicked(AOLObject object, String category) {
        if (OtherUtils.requestPermissionsIfNeed(this)) {
            getChooserPhoto(object.isHasPhoto(), object);
        }
    }

    @Override
    public void onVideoClicked(AOLObject object, String category) {
        if (OtherUtils.requestPermissionsIfNeed(this)) {
            getChooserVideo(object.isHasVideo(), object);
        }
    }

    /**
     * Codes 100 and 101 are the photo gallery picker and camera, and 150 and 151 are the video
     * ones. On success, each is forwarded to the matching upload screen with the code as
     * requestCode, and camera results also carry the photo or video file set when capture started.
     * On cancel or failure, the camera's file is deleted.
     */
    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (reqCode == 100 || reqCode == 101) {
                Intent newIntent = new Intent(this, ProgressUploadPhoto.class);
                newIntent.putExtra(ProgressConstants.PROGRESS_CHILD, progressChild).putExtra("requestCode", reqCode).putExtra(ProgressConstants.PROGRESS_AOL_OBJECT, aolObject);
                if (reqCode == 101) newIntent.putExtra("file", photo);
                startActivity(newIntent);
            }

            if (reqCode == 150 || reqCode == 151) {
                Intent newIntent = new Intent(this, ProgressUploadVideo.class);
                newIntent.putExtra(ProgressConstants.PROGRESS_CHILD, progressChild).putExtra("requestCode", reqCode).putExtra(ProgressConstants.PROGRESS_AOL_OBJECT, aolObject);
                if (reqCode == 151) {
                    newIntent.putExtra("file", video);
                    // The video camera result also passes the returned intent's data string, so
                    // data has to be non-null here.
                    newIntent.putExtra("dataString", data.getDataString());
                }
                startActivity(newIntent);
            }

        } else {
            if (reqCode == 101) {
                photo.delete();
            }
            if (reqCode == 151) {
                video.delete();
            }
        }
    }

    /**
     * Sets up the shared sheet for photos: view existing, camera, the full gallery picker (code
     * 100), and a strip of device images whose selection goes straight to the upload screen. The
     * static ProgressUploadPhoto.otherChecked flag is set when one of the other options is taken
     * and cleared when the dialog is dismissed.
     */
    public void getChooserPhoto(boolean hasPhoto, AOLObject object) {
        textViewView.setText(getString(R.string.progress_create_view));
        textViewCamera.setText(getString(R.string.progress_create_take));
        textViewGallery.setText(getString(R.string.progress_create_from_gallery));

        View.OnClickListener uploadListener = v -> {
            ProgressUploadPhoto.otherChecked = true;
            dialog.dismiss();
            Intent intent = new Intent(this, CustomGalleryActivity.class);
            startActivityForResult(intent, 100);
        };
        View.OnClickListener selectFromGalleryListener = v -> {
            dialog.dismiss();
            List<CustomGallery> galleries = new ArrayList<>();
            for (int i = 0; i < listImages.size(); i++) {
                if (listImages.get(i).isSeleted) {
                    galleries.add(listImages.get(i));
                }
            }
            LogApp.debug("ProgressManagePresenter", "galleries.size() " + galleries.size());
            // Goes on only when at least one thumbnail is selected and no other option is flagged.
            if (galleries.size() != 0 && !ProgressUploadPhoto.otherChecked) {

                int orientation = 0;
                // Hands the selection to the upload screen through static arrays on
                // CustomGalleryActivity rather than through extras: each path goes into allPath,
                // and two base64 encodings from putImageToServerBase64, with second argument 0 and
                // 1, go into resized and thumbnail.
                CustomGalleryActivity.allPath = new String[galleries.size()];
                CustomGalleryActivity.resized = new String[galleries.size()];
                CustomGalleryActivity.thumbnail = new String[galleries.size()];

                for (int i = 0; i < galleries.size(); i++) {
                    CustomGalleryActivity.allPath[i] = galleries.get(i).sdcardPath;
                    ExifInterface exif;
                    try {
                        exif = new ExifInterface(galleries.get(i).sdcardPath);
                        // Orientation falls back to 0 when the EXIF data cannot be read.
                        orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                    } catch (IOException e) {
                        e.printStackTrace();
                        orientation = 0;
                    }
                    CustomGalleryActivity.resized[i] = imageUtils.putImageToServerBase64(galleries.get(i).sdcardPath, 0, orientation);
                    CustomGalleryActivity.thumbnail[i] = imageUtils.putImageToServerBase64(galleries.get(i).sdcardPath, 1, orientation);
                }
                Intent intent = new Intent(ProgressManageActivity.this, ProgressUploadPhoto.class);
                intent.putExtra(ProgressConstants.PROGRESS_CHILD, progressChild)
                        .putExtra("requestCode", 100)
                        .putExtra("isAdmin", true)
                        .putExtra(ProgressConstants.PROGRESS_AOL_OBJECT, object);
                disProgressDialog();
                startActivity(intent);

            } else {
                disProgressDialog();
            }
        };
        textViewView.setOnClickListener(v -> onViewExistingPhotoClick());
        textViewCamera.setOnClickListener(v -> {
            ProgressUploadPhoto.otherChecked = true;
            dialog.dismiss();
            // The name is "picture_" plus a 14-digit local timestamp and ".jpg", placed in
            // TotalApp.folderCache; photo keeps the file for onActivityResult.
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.UK);
            String fileName = "picture_" + sdf.format(new Date()) + ".jpg";
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, fileName);
            values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
            photo = new File(TotalApp.folderCache, fileName);

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(intent, 101);
        });
        textViewGallery.setOnClickListener(uploadListener);
        textViewCancel.setOnClickListener(v -> dialog.dismiss());
        // The device image list is reloaded each time the chooser opens; when it is empty, the
        // strip is hidden.
        listImages = ImageUtils.getAllShownImagesPath(this);
        ImageAdapter imageAdapter = new ImageAdapter(this, listImages, textViewGallery, true, uploadListener, selectFromGalleryListener);
        imageAdapter.setLimit(PHOTO_UPLOAD);
        myList.setAdapter(imageAdapter);
        if (hasPhoto) {
            textViewView.setVisibility(View.VISIBLE);
        } else {
            textViewView.setVisibility(View.GONE);
        }
        if (listImages.size() == 0) myList.setVisibility(View.GONE);
        dialog.setOnDismissListener(dialog1 -> ProgressUploadPhoto.otherChecked = false);
        dialog.show();
    }

    /**
     * Uses the activity's current aolObject, not the object that was passed to the chooser.
     */
    protected void onViewExistingPhotoClick() {
        ProgressUploadPhoto.otherChecked = true;
        dialog.dismiss();
        Intent intent = new Intent(this, ProgressViewPhoto.class);
        intent.putExtra(ProgressConstants.PROGRESS_CHILD, progressChild).putExtra(ProgressConstants.PROGRESS_AOL_OBJECT, aolObject);
        startActivity(intent);
    }

    /**
     * Has the same shape as getChooserPhoto, for videos. Code 150 opens the video gallery picker
     * and 151 the camera, and the in-sheet selection passes only paths, through the video
     * CustomGalleryActivity.allPath. No selection limit is set.
     */
    public void getChooserVideo(boolean hasVideo, AOLObject object) {

        View.OnClickListener uploadListener = v -> {
            ProgressUploadVideo.otherChecked = true;
            dialog.dismiss();
            Intent intent = new Intent(this, link.admin_side.galleries.videogallery.view.multichoice.CustomGalleryActivity.class);
            startActivityForResult(intent, 150);
        };
        View.OnClickListener selectFromGalleryListener = v -> {
            dialog.dismiss();
            List<CustomGallery> galleries = new ArrayList<>();
            for (int i = 0; i < listImages.size(); i++) {
                if (listImages.get(i).isSeleted) {
                    galleries.add(listImages.get(i));
                }
            }
            if (galleries.size() != 0 && !ProgressUploadVideo.otherChecked) {

                link.admin_side.galleries.videogallery.view.multichoice.CustomGalleryActivity.allPath = new String[galleries.size()];
                for (int i = 0; i < galleries.size(); i++) {
                    link.admin_side.galleries.videogallery.view.multichoice.CustomGalleryActivity.allPath[i] = galleries.get(i).sdcardPath;
                }
                Intent intent = new Intent(this, ProgressUploadVideo.class);
                intent.putExtra(ProgressConstants.PROGRESS_CHILD, progressChild)
                        .putExtra("requestCode", 150)
                        .putExtra(ProgressConstants.PROGRESS_AOL_OBJECT, object)
                        .putExtra(ProgressUploadVideo.EXTRAS_KEY_IS_ADMIN, true);
                disProgressDialog();
                startActivity(intent);

            } else {
                disProgressDialog();
            }
        };
        textViewView.setText(getString(R.string.progress_create_view_video));
        textViewView.setOnClickListener(v -> onViewExistingVideoClick());
        textViewCamera.setText(getString(R.string.progress_create_take_video));
        textViewCamera.setOnClickListener(v -> {
            ProgressUploadVideo.otherChecked = true;
            dialog.dismiss();
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // The pattern puts a literal '/' between date and time, so the file name carries a
            // subdirectory under TotalApp.folderCache. EXTRA_OUTPUT gets the path as a String
            // here, not a Uri as for photos.
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'/'HHmmss", Locale.UK);
            String fileName = "video_" + sdf.format(new Date()) + "_babysDays.mp4";
            video = new File(TotalApp.folderCache, fileName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(video).getPath());
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(intent, 151);
        });
        textViewGallery.setText(getString(R.string.progress_create_from_gallery_video));
        textViewGallery.setOnClickListener(uploadListener);
        textViewCancel.setOnClickListener(v -> dialog.dismiss());
        listImages = ImageUtils.getAllShownVideosPath(this);
        ImageAdapter imageAdapter = new ImageAdapter(this, listImages, textViewGallery, false, uploadListener, selectFromGalleryListener);
        myList.setAdapter(imageAdapter);
        if (hasVideo) {
            textViewView.setVisibility(View.VISIBLE);
        } else {
            textViewView.setVisibility(View.GONE);
        }
        if (listImages.size() == 0) myList.setVisibility(View.GONE);
        dialog.setOnDismissListener(dialog1 -> ProgressUploadVideo.otherChecked = false);
        dialog.show();
    }

    /**
     * Sets the video otherChecked flag before dismissing, as the other options do, then opens the
     * viewer with the current aolObject.
     */
    protected void onViewExistingVideoClick() {

        ProgressUploadVideo.otherChecked = true;
        dialog.dismiss();

        Intent i = new Intent(this, ProgressViewVideo.class);
        i.putExtra(ProgressConstants.PROGRESS_CHILD, progressChild).putExtra(ProgressConstants.PROGRESS_AOL_OBJECT, aolObject);
        startActivity(i);

    }

}
