/*
 * Shows a parent-facing list of one child's progress records, filtered by the stage, type and tab
 * held in an AOL object, and offers photo and video pickers for uploads. There are three ways in:
 * from a push, from a feed flag, or from intent extras carrying the child and the AOL object. The
 * push path first loads the child through the presenter and only then builds the UI. In each case
 * the item list is built from the global AOL model, and the presenter is then asked for the
 * child's progress data, which checkElements binds onto the element items. Presenter callbacks
 * patch items in place when a note is removed or an achieved date is set. A local PROGRESS_CHANGED
 * broadcast rebuilds the list and fetches again, and camera and gallery picks return through
 * onActivityResult with request codes 100/101 for photos and 150/151 for videos.
 */
package link.parent_side.progress_new.manage;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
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

import link.admin_side.galleries.imagegallery.multichoice.CustomGallery;
import link.admin_side.galleries.imagegallery.multichoice.CustomGalleryActivity;
import link.admin_side.galleries.selector.ImageAdapter;
import link.admin_side.progress.ProgressConstants;
import link.admin_side.progress.progress_new.data.ProgressManageModel;
import link.admin_side.progress.progress_new.data.ProgressOverviewModel;
import link.admin_side.progress.progress_new.manage.ExpandCollapseListener;
import link.admin_side.progress.progress_new.manage.MediaSelector;
import link.admin_side.progress.progress_new.manage.models.ProgressDividerItem;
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
import link.general.push.PushModel;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.utils.ImageUtils;
import link.general.utils.JsonUtils;
import link.general.utils.OtherUtils;
import link.parent_side.progress_new.manage.models.ProgressParentManageElementItem;
import link.parent_side.progress_new.manage.models.ProgressParentManageHead;
import link.parent_side.progress_new.photo.ProgressParentViewPhoto;
import link.parent_side.progress_new.video.ProgressParentViewVideo;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.json.JSONObject;

/**
 * Managing all records and items for current Child/room/eyo
 */

public class ProgressParentManageActivity extends BaseOverviewActivity implements ProgressParentManageContract, ProgressTabSwitcher, MediaSelector,
        ExpandCollapseListener {
    //Const
    public static int PHOTO_UPLOAD = 30;
    //AOL
    protected AOLObject aolObject;
    //data
    @InjectPresenter
    public ProgressParentManagePresenter presenter;
    /**
     * Child whose progress is shown. It comes from the intent or the push child data, or else from
     * the parsed model in showChildProgressResult; getData dereferences it, so it must be set
     * before any fetch.
     */
    protected BaseChildObject progressChild;
    //broadcast
    private LocalBroadcastManager broadcastManager;
    /**
     * Rebuilds the list from the current aolObject and then fetches again, so a progress change
     * elsewhere is reflected here. It is registered in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateAdapter(createFlexibleList(TotalApp.getAolModel()));
            getData();
        }
    };
    //Bottom Dialog
    private Dialog dialog;
    /**
     * Views inside the one bottom dialog. Both the photo and video choosers reuse them, and each
     * call replaces their texts and click listeners.
     */
    private TextView textViewView, textViewCamera, textViewGallery, textViewCancel;
    private RecyclerView myList;
    /**
     * Device images or videos loaded by the most recent chooser call; the chooser's done listener
     * reads their isSeleted flags.
     */
    private ArrayList<CustomGallery> listImages;
    private ImageUtils imageUtils;
    /**
     * Camera target file, kept so onActivityResult can pass it on when capture succeeds or delete
     * it when it does not.
     */
    private File photo;
    /**
     * Last parsed progress data. It stays null until the first successful result, yet the upload
     * intents and the view listeners read it.
     */
    protected ProgressManageModel model;
    /**
     * Video camera target file, used the same way as photo.
     */
    private File video;

    /**
     * Called through the presenter binder; the new presenter gets this activity as its view.
     */
    @ProvidePresenter
    public ProgressParentManagePresenter providePresenter() {
        return new ProgressParentManagePresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base onCreate may already have finished the activity; returning here skips
        // registering the receiver and reading intent data.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //broadcast
        broadcastManager = LocalBroadcastManager.getInstance(this);
        // Receiver stays registered until onDestroy, so a broadcast can arrive before any data has
        // loaded.
        broadcastManager.registerReceiver(broadcastReceiver, new IntentFilter(ProgressConstants.PROGRESS_CHANGED));

        imageUtils = new ImageUtils(this);

        // Push data set by the base class wins over the feed flag; only when neither is present
        // are the child and AOL object read from the intent extras.
        if (pushModel != null) {
            initByPush();
        } else if (getIntent().getBooleanExtra("isFeed", false)) {
            // initByFeed is empty in this class, so the feed path builds no list here.
            initByFeed();
        } else {
            aolObject = getIntent().getParcelableExtra(ProgressConstants.PROGRESS_AOL_OBJECT);
            progressChild = (BaseChildObject) getIntent().getSerializableExtra(ProgressConstants.PROGRESS_CHILD);
            // The list is built first so that, when the asynchronous result arrives, checkElements
            // has element items to fill.
            initUI();
            getData();
        }
    }

    /**
     * Hook for the feed entry path; it does nothing in this class.
     */
    protected void initByFeed() {
    }

    /**
     * Clears the push notification, derives an AOL object from the push option and loads the
     * child; the UI itself is built later, in onGotPushChildData.
     */
    protected void initByPush() {
        //cancel notification
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            // The notification id is the push message id parsed as an int; a non-numeric id throws
            // NumberFormatException here.
            mNotificationManager.cancel(Integer.parseInt(pushModel.getMessageId()));
        }
        //prepare aol object
        PushModel.PushModelItem mdItem = pushModel.getOption();
        AOLModel aolModel = TotalApp.getAolModel();
        if (aolModel != null) {
            aolObject = new AOLObject();
            // Current type is 1 when more than one structure type is visible, otherwise 2.
            if (aolModel.getVisibleStructureTypes().size() > 1) {
                aolObject.setCurrType(1);
            } else {
                aolObject.setCurrType(2);
            }
            // The stage is fixed to "s0". When the push carries a non-empty eyo list, its first
            // entry overrides the tab and type keys and also supplies the item key.
            aolObject.setStageKey("s0");
            aolObject.setTabKey(mdItem.getTab());
            aolObject.setTypeKey(mdItem.getType());
            if (mdItem.getEyo() != null && !mdItem.getEyo().isEmpty()) {
                PushModel.PushModelItem.Eyo eyo = mdItem.getEyo().get(0);
                aolObject.setTabKey(eyo.getTab());
                aolObject.setTypeKey(eyo.getType());
                aolObject.setItemKey(eyo.getItem());
            }
            // Only the child is requested here; initUI and getData run once onGotPushChildData
            // receives the reply.
            getDataForPush();
        } else {
            // Without the cached AOL model no list can be built, so the activity closes.
            finish();
        }
    }


    /**
     * Sets the title, installs the header and adapter, builds the list from the cached AOL model
     * and prepares the bottom dialog. Rows are filled in later by checkElements.
     */
    protected void initUI() {
        setTextToActionBar(getString(R.string.progress_view_gallery_title_1));
        ProgressParentManageHead head = new ProgressParentManageHead(this, this, aolObject, TotalApp.getAolModel());
        setListHeader(head);
        // A null child is allowed here; showChildProgressResult sets the header's child later from
        // the loaded model.
        if (progressChild != null) {
            head.setBaseChildObject(progressChild);
        }
        initAdapterNoMargins();
        updateAdapter(createFlexibleList(TotalApp.getAolModel()));
        //dialog
        initBottomDialog();
    }

    /**
     * Sends the current AOL keys. Because createFlexibleList writes into aolObject while it walks
     * the structure, the group key sent is the one of the last group visited. This call needs
     * progressChild and aolObject to be non-null.
     */
    protected void getData() {
        presenter.getDataByChildId(progressChild.getId(), aolObject.getStageKey(), aolObject.getTypeKey(), aolObject.getTabKey(), aolObject.getGroupKey());
    }

    protected void getDataForPush() {
        PushModel.PushModelItem mdItem = pushModel.getOption();
        // The child id in the push option is a decimal string; Long.valueOf throws on anything
        // else. The reply arrives in onGotPushChildData.
        presenter.getPushChildData(Long.valueOf(mdItem.getChildId()));
    }

    @Override
    public void onGotPushChildData(String response, long childId) {
        // Parses the "data" object into an overview model, picks the child with the requested id,
        // and then runs the normal UI build and fetch. Any failure is only printed, which leaves
        // the screen without a list.
        try {
            JSONObject mainObj = new JSONObject(response);
            JSONObject obj = mainObj.getJSONObject("data");
            ProgressOverviewModel items = gson.fromJson(obj.toString(), ProgressOverviewModel.class);
            if (items != null) {
                // Rooms are mapped onto children before the child lookup.
                items.mapRoomsToChildren();
                progressChild = items.getChild(childId);
                initUI();
                getData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the shared bottom dialog once, with a horizontal thumbnail strip. getChooserPhoto and
     * getChooserVideo fill its texts and listeners on each call, so this must run before either
     * chooser.
     */
    public void initBottomDialog() {
        final View view = getLayoutInflater().inflate(R.layout.bottom_sheet, null);
        LinearLayoutManager mLayoutManager
                = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        myList = (RecyclerView) view.findViewById(R.id.listItems);
        myList.setLayoutManager(mLayoutManager);
        //
        dialog = new Dialog(this, R.style.MaterialDialogSheet);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        // Full width, wrapped height and bottom gravity give the dialog its bottom-sheet shape.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // The selector view of the bottom_sheet layout is hidden in this screen.
        view.findViewById(R.id.selector).setVisibility(View.GONE);
        textViewView = view.findViewById(R.id.four);
        textViewCamera = view.findViewById(R.id.camera);
        textViewGallery = view.findViewById(R.id.gallery);
        textViewCancel = view.findViewById(R.id.cancel);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // broadcastManager stays null when onCreate returned early because the activity was
        // finishing; then there is nothing to unregister.
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    public void showChildProgressError(String message) {
        // An empty error message shows no alert.
        if (!(TextUtils.isEmpty(message))) {
            showAlertDialog(JsonUtils.getErrorMessage(message));
        }
    }

    @Override
    public void showChildProgressResult(String object) {
        // Parses the "data" object into model. When no child was known yet, it takes the child
        // from the model, copies its room title from the relationships, and pushes that child into
        // the header. It then hides the progress indicator and binds the data. A parse failure is
        // only logged, which skips both steps.
        OtherUtils.showLog("PendingObs", "showResult " + object);
        try {
            JSONObject mainObj = new JSONObject(object);
            JSONObject data = mainObj.getJSONObject("data");
            this.model = gson.fromJson(data.toString(), ProgressManageModel.class);
            if (progressChild == null) {
                //child
                if (this.model.getChild() != null && this.model.getChild().getRelationships() != null
                        && this.model.getChild().getRelationships().getRoom() != null) {
                    this.model.getChild().setRoomTitle(this.model.getChild().getRelationships().getRoom().getTitle());
                }
                progressChild = this.model.getChild();
                // The header set in initUI is read back and cast to ProgressManageHead.
                ProgressManageHead head = (ProgressManageHead) getListHeader();
                head.setBaseChildObject(progressChild);
                flexibleAdapter.updateItem(head);
            }
            //
            hideProgress();
            // This must follow the assignment to model, because checkElements reads it.
            checkElements();
        } catch (Exception e) {
            LogApp.debug("PendingObs", "e " + e.getMessage());
        }
    }

    @Override
    public void showNoteRemovedError(String message) {
        if (!(TextUtils.isEmpty(message))) {
            showAlertDialog(JsonUtils.getErrorMessage(message));
        }
    }

    @Override
    public void showNoteRemovedResult(String object, String noteId) {
        // Scans the adapter's current items for the first ProgressRecordItem whose id equals
        // noteId, removes it and stops; when nothing matches, the list stays as it was.
        for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
            if (flexibleAdapter.getCurrentItems().get(i) instanceof ProgressParentManageElementItem) {
                ProgressParentManageElementItem item1 = (ProgressParentManageElementItem) flexibleAdapter.getCurrentItems().get(i);
            }
            if (flexibleAdapter.getCurrentItems().get(i) instanceof ProgressRecordItem) {
                if (noteId.equals(((ProgressRecordItem) flexibleAdapter.getCurrentItems().get(i)).getId())) {
                    flexibleAdapter.removeItem(i);
                    break;
                }
            }
        }
    }

    @Override
    public void showAchievedError(String message) {
        if (!(TextUtils.isEmpty(message))) {
            showAlertDialog(JsonUtils.getErrorMessage(message));
        }
    }


    @Override
    public void showAchievedResult(String object, String elementId, String date) {
        // Finds the first element item whose id equals elementId and records the achieved date on
        // it. An existing achieved entry is updated in place; otherwise a manage item and an
        // achieved entry are created as needed. The row is then refreshed.
        for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
            if (flexibleAdapter.getCurrentItems().get(i) instanceof ProgressParentManageElementItem) {
                ProgressParentManageElementItem item1 = (ProgressParentManageElementItem) flexibleAdapter.getCurrentItems().get(i);
                if (elementId.equals(item1.getId())) {
                    LogApp.debug("ProgressManagePresenter", "item.getManageItem() " + item1.getManageItem());
                    if (item1.getManageItem() != null && item1.getManageItem().getAchievedAt() != null) {
                        item1.getManageItem().getAchievedAt().setDate(date);
                    } else {
                        ProgressManageModel.ProgressManageAchieved achieved = new ProgressManageModel.ProgressManageAchieved();
                        achieved.setDate(date);
                        if (item1.getManageItem() == null) {
                            item1.setManageItem(new ProgressManageModel.ProgressManageItem());
                        }
                        item1.getManageItem().setAchievedAt(achieved);
                    }
                    flexibleAdapter.updateItem(item1);
                    break;
                }
            }
        }
    }

    /**
     * Binds the loaded progress items and their notes to the element items in the list.
     */
    protected void checkElements() {
        // Each element item in the list is collapsed and then compared with every progress item.
        // Every match whose path item equals the element's type sets the manage item and users,
        // and appends one record sub-item per note; existing sub-items are not cleared.
        for (int indexMother = 0; indexMother < flexibleAdapter.getCurrentItems().size(); indexMother++) {
            if (flexibleAdapter.getCurrentItems().get(indexMother) instanceof ProgressParentManageElementItem) {
                ProgressParentManageElementItem elementItem = (ProgressParentManageElementItem) flexibleAdapter.getCurrentItems().get(indexMother);
                elementItem.setExpanded(false);
                // This reads model, so it must only run after a result has been parsed.
                for (int index = 0; index < model.getProgressItems().size(); index++) {
                    LogApp.debug("ProgressManagePresenter", "elementItem " + model.getProgressItems().get(index).getPath().getItem() + " / " + elementItem.getType());
                    // The child is set inside this loop, so an element gets it only when the model
                    // has at least one progress item.
                    elementItem.setBaseChildObject(progressChild);
                    if (elementItem.getType().equals(model.getProgressItems().get(index).getPath().getItem())) {
                        elementItem.setManageItem(model.getProgressItems().get(index));
                        elementItem.setUserModelList(model.getUsers());
                        if (model.getProgressItems().get(index).getRelationships() != null && model.getProgressItems().get(index).getRelationships().getNotes() != null) {
                            LogApp.debug("ProgressManagePresenter", "getNotes" + model.getProgressItems().get(index).getRelationships().getNotes());
                            for (int i = 0; i < model.getProgressItems().get(index).getRelationships().getNotes().size(); i++) {
                                ProgressManageModel.ProgressManageNote noteData = model.getProgressItems().get(index).getRelationships().getNotes().get(i);
                                // The id encodes the list position, the progress item and the
                                // note, e.g. element at index 3, progress item 0, note 2 gives
                                // "ProgressManageRecordItem 3index0indexNotes2".
                                ProgressRecordItem recorditem = getProgressRecordItem("ProgressManageRecordItem " + indexMother + "index" + index + "indexNotes" + i, noteData);
                                recorditem.setTitle(elementItem.getTitle());
                                elementItem.addSubItem(recorditem);
                            }
                            LogApp.debug("ProgressManagePresenter", "elementItem" + elementItem.getSubItems());
                        }
                    }
                }
                // Refreshes the row by its position after its manage item and sub-items have
                // changed.
                flexibleAdapter.notifyItemChanged(indexMother);
            }
        }
    }

    /**
     * Factory for note rows; it is protected, so a subclass can supply its own record item.
     */
    protected ProgressRecordItem getProgressRecordItem(String s, ProgressManageModel.ProgressManageNote noteData) {
        return new ProgressRecordItem(this, s, noteData, null, null);
    }

    /**
     * Walks the structure stage → type → tab → group → divider → element, keeping only the
     * branches that match aolObject. Each kept group becomes a title item whose sub-items are
     * divider rows, helper rows and element rows. The local aolObject is the same object as the
     * field, so the nums and keys set here overwrite the field's values, and the last visited
     * group, divider and item stay in it afterwards.
     */
    protected List<AbstractFlexibleItem<?>> createFlexibleList(AOLModel model) {
        List<AbstractFlexibleItem<?>> items = new ArrayList<>();
        AOLObject aolObject = this.aolObject;
        //loop of stages
        for (int iStage = 0; iStage < model.getStructures().size(); iStage++) {
            AOLModel.AOLStageModel upperTabModel = model.getStructures().get(iStage);
            LogApp.debug("ManageHeadCheck", "upperTabModel " + upperTabModel.getKey() + " / " + this.aolObject.getStageKey());
            // A stage matches when its key equals the stage key ignoring case (stage key "s0"
            // matches "S0"), or when the stage key is empty and the stage has no title.
            if ((this.aolObject.getStageKey().isEmpty() && upperTabModel.getTitle() == null) || this.aolObject.getStageKey().equalsIgnoreCase(upperTabModel.getKey())) {
                aolObject.setStageNum(iStage);
                //loop of types
                for (int iType = 0; iType < upperTabModel.getElements().size(); iType++) {
                    AOLModel.AOLTypeModel typeModel = upperTabModel.getElements().get(iType);
                    LogApp.debug("ManageHeadCheck", "typeModel " + typeModel.getKey() + " / " + this.aolObject.getTypeKey());
                    // A type matches by key, or every type matches when the second entry of that
                    // stage's selector structure is a "group" whose nested type is "divider".
                    // Reading get(1) requires that structure to have at least two entries.
                    if (typeModel.getKey().equalsIgnoreCase(this.aolObject.getTypeKey())
                            || (TotalApp.getAolModel().getSelectorStructures().get(iStage).getStructure().get(1).getType().equals("group")
                            && TotalApp.getAolModel().getSelectorStructures().get(iStage).getStructure().get(1).getNestedType() != null
                            && TotalApp.getAolModel().getSelectorStructures().get(iStage).getStructure().get(1).getNestedType().equals("divider"))) {
                        aolObject.setTypeNum(iType);
                        //loop of tabs
                        for (int iTab = 0; iTab < typeModel.getElements().size(); iTab++) {
                            AOLModel.AOLTabModel tabModel = typeModel.getElements().get(iTab);
                            LogApp.debug("ManageHeadCheck", "tabModel " + tabModel.getKey() + " / " + this.aolObject.getTabKey());
                            // A tab matches by key, or every tab matches when that second selector
                            // entry is of type "group", whatever its nested type.
                            if (tabModel.getKey().equalsIgnoreCase(this.aolObject.getTabKey())
                                    || TotalApp.getAolModel().getSelectorStructures().get(iStage).getStructure().get(1).getType().equals("group")) {
                                aolObject.setTabNum(iTab);
                                //loop of groups
                                for (int iGroup = 0; iGroup < tabModel.getElements().size(); iGroup++) {
                                    AOLModel.AOLGroupModel groupModel = tabModel.getElements().get(iGroup);

                                    // Written for every group, so after the loop these hold the
                                    // last group's values.
                                    aolObject.setGroupNum(iGroup);
                                    aolObject.setGroupKey(groupModel.getKey());
                                    //adding group to main list
                                    ProgressTitleItem titleItem = new ProgressTitleItem(this, "ProgressManageTitleItem"
                                            + iStage + "iStage" + iType + "iType" + iTab + "iTab" + iGroup,
                                            groupModel, this);
                                    LogApp.debug("ManageHeadCheck", "groupModel " + groupModel.getKey() + " / " + this.aolObject.getGroupKey());
                                    // Looping all dividers
                                    for (int iDivider = 0; iDivider < groupModel.getElements().size(); iDivider++) {
                                        // Collects this divider's elements so that a helper row
                                        // can refer to them.
                                        List<ProgressParentManageElementItem> elementItemHelperItems = new ArrayList<>();
                                        AOLModel.AOLDividerModel dividerModel = groupModel.getElements().get(iDivider);

                                        aolObject.setDividerNum(iDivider);
                                        aolObject.setDividerKey(dividerModel.getKey());

                                        ProgressHelperItem helperItem = null;
                                        // Divider rows appear only when the stage's visible types
                                        // include "divider". An expandable divider with a title
                                        // becomes a helper row, added after its elements; a
                                        // non-expandable divider with a title becomes a divider
                                        // row, added before its elements; an untitled divider adds
                                        // no row.
                                        if (TotalApp.getAolModel().getVisibleStructureTypes().get(iStage).getTypes().contains("divider")) {
                                            if (dividerModel.isExpandable()) {
                                                if (!TextUtils.isEmpty(dividerModel.getTitle())) {
                                                    helperItem = new ProgressHelperItem("ProgressHelperItem " + iStage + "iStage" + iType + "iType" + iTab
                                                            + "iTab" + iGroup + "iGroup" + iDivider + "divider",
                                                            dividerModel.getTitle());
                                                }
                                            } else {
                                                if (!TextUtils.isEmpty(dividerModel.getTitle())) {
                                                    titleItem.addSubItem(new ProgressDividerItem("ProgressManageDividerItem " + iStage + "iStage" + iType + "iType" + iTab
                                                            + "iTab" + iGroup + "iGroup" + iDivider + "divider", dividerModel));
                                                }
                                            }
                                        }

                                        LogApp.debug("ManageHeadCheck", "dividerModel " + dividerModel.getKey());
                                        // Looping all elements
                                        for (int iElement = 0; iElement < dividerModel.getElements().size(); iElement++) {
                                            AOLModel.AOLItemModel itemModel = dividerModel.getElements().get(iElement);

                                            aolObject.setItemNum(iElement);
                                            aolObject.setItemKey(itemModel.getKey());
                                            // The flag is true only for the divider's last
                                            // element, e.g. with 3 elements only index 2 passes
                                            // true.
                                            ProgressParentManageElementItem elementItem = getElementItem("ProgressParentManageElementItem" + iStage + "iStage" + iType
                                                            + "iType" + iTab + "iTab" + iGroup + "iGroup" + iDivider + "dividerelement" + iElement, itemModel,
                                                    aolObject, iElement == dividerModel.getElements().size() - 1, groupModel.getColor());
                                            // Elements join the helper's list even when
                                            // isItemSuitableToShow rejects them, so a helper can
                                            // refer to rows that were not added.
                                            if (helperItem != null) {
                                                elementItem.setHelperItem(helperItem);
                                                elementItemHelperItems.add(elementItem);
                                            }
                                            elementItem.setTitle(itemModel.getTitle());
                                            LogApp.debug("ManageHeadCheck", "getTitle " + itemModel.getTitle());
                                            if (isItemSuitableToShow(itemModel)) {
                                                titleItem.addSubItem(elementItem);
                                                elementItem.setExpanded(false);
                                            }
                                        }
                                        if (helperItem != null) {
                                            // The helper gets a copy, so the per-divider list can
                                            // be discarded afterwards.
                                            helperItem.setHelperRelatedItems(new ArrayList(elementItemHelperItems));
                                            titleItem.addSubItem(helperItem);
                                        }
                                    }
                                    // A group is added only if at least one element row ended up
                                    // under it.
                                    if (isItemSuitableToShow(titleItem)) {
                                        items.add(titleItem);
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }
        LogApp.debug("ManageHeadCheck", "flexibleItems " + items.size());
        return items;
    }

    /**
     * Factory for element rows; it is protected, so a subclass can return its own element type.
     */
    protected ProgressParentManageElementItem getElementItem(String s, AOLModel.AOLItemModel itemModel, AOLObject object, boolean hasDivider, String color) {
        return new ProgressParentManageElementItem(s, itemModel, object, this, hasDivider, color);
    }

    /**
     * Returns false when the group contains nothing or only dividers
     */
    private boolean isItemSuitableToShow(ProgressTitleItem titleItem) {
        // Helper rows do not count either; only element rows make a group visible.
        List<IFlexible> subItems = titleItem.getSubItems();
        if (subItems != null && !subItems.isEmpty()) {
            for (IFlexible item : subItems) {
                if (item instanceof ProgressParentManageElementItem) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns bool value about showing of current item. Default is true
     */
    protected boolean isItemSuitableToShow(AOLModel.AOLItemModel itemModel){
        // Protected hook; in this class every item is shown.
        return true;
    }

    @Override
    public void onAOLElementClicked(AOLObject object, int rType) {
        LogApp.debug("ProgressManageHead", "aolObject " + object.getStageKey() + " / " + object.getTypeKey() + " / " + object.getTabKey() + " / " + object.getGroupKey() + " / " + object.getItemKey());
        aolObject = object;
        updateAdapter(createFlexibleList(TotalApp.getAolModel()));

        switch (rType) {
            case 0:
            case 1:
                getData();
                break;
            case 2:
                checkElements();
                break;
        }
    }

    /**
     * Opens the parent photo viewer at position 0 with the child, the role, and the type key in
     * lower case under "eyo". The image URL is not passed on.
     */
    public void onPhotoClicked(AOLObject object, String role, String imageUrl) {
        Intent intent = new Intent(this, ProgressParentViewPhoto.class);
        intent.putExtra("prCh", progressChild)
                .putExtra("typeOf", role)
                .putExtra("pos", 0)
                .putExtra("eyo", object.getTypeKey().toLowerCase());
        startActivity(intent);
    }

    /**
     * Same as the photo case, but opens the parent video viewer; the video URL is not passed on.
     */
    public void onVideoClicked(AOLObject object, String role, String videoUrl) {
        Intent intent = new Intent(this, ProgressParentViewVideo.class);
        intent.putExtra("prCh", progressChild)
                .putExtra("typeOf", role)
                .putExtra("pos", 0)
                .putExtra("eyo", object.getTypeKey().toLowerCase());
        startActivity(intent);
    }

    /**
     * Empty implementations of the MediaSelector callbacks.
     */
    @Override
    public void onPhotoClicked(AOLObject object, String role) {
    }

    @Override
    public void onVideoClicked(AOLObject object, String role) {
    }

    /**
     * When the result is OK, photo codes 100 (gallery) and 101 (camera) open the photo upload
     * screen, and video codes 150 (gallery) and 151 (camera) open the video upload screen; camera
     * results also pass the captured file. Any other result deletes the file created for a camera
     * request.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            //Photos
            if (requestCode == 100 || requestCode == 101) {
                Intent intent = new Intent(this, ProgressUploadPhoto.class);
                intent.putExtra(ProgressConstants.PROGRESS_CHILD, model)
                        .putExtra("requestCode", requestCode)
                        .putExtra(ProgressConstants.PROGRESS_AOL_OBJECT, aolObject);
                //file from camera
                if (requestCode == 101) {
                    intent.putExtra("file", photo);
                }
                startActivity(intent);
            }
            //Videos
            if (requestCode == 150 || requestCode == 151) {
                Intent intent = new Intent(this, ProgressUploadVideo.class);
                intent.putExtra(ProgressConstants.PROGRESS_CHILD, model.getChild())
                        .putExtra("requestCode", requestCode)
                        .putExtra(ProgressConstants.PROGRESS_AOL_OBJECT, aolObject);
                //file from camera
                if (requestCode == 151) {
                    intent.putExtra("file", video);
                    // Passes the result intent's data string along with the file. data is only
                    // read on this OK path.
                    intent.putExtra("dataString", data.getDataString());
                }
                startActivity(intent);
            }
        } else {
            if (requestCode == 101) {
                // photo is set when the camera was launched from getChooserPhoto, and the file
                // made for that request is removed here.
                photo.delete();
            }
            if (requestCode == 151) {
                video.delete();
            }
        }
    }

    /**
     * Fills the shared dialog for photos, wires its actions, loads device images into the strip
     * and shows it; the dialog must already exist from initBottomDialog. requestCode 1 also shows
     * the view action, and object is the AOL selection passed on to the upload and view screens.
     */
    public void getChooserPhoto(int requestCode, AOLObject object) {
        textViewView.setText(getString(R.string.progress_create_view));
        textViewCamera.setText(getString(R.string.progress_create_take));
        textViewGallery.setText(getString(R.string.progress_create_from_gallery));
        // Each action except Cancel sets ProgressUploadPhoto.otherChecked before leaving; the done
        // listener then skips its upload while that flag is set.
        View.OnClickListener selectGalleryClickListener = view -> {
            ProgressUploadPhoto.otherChecked = true;
            dialog.dismiss();

            Intent intent = new Intent(this, CustomGalleryActivity.class);
            startActivityForResult(intent, 100);
        };
        // Collects the checked thumbnails. With none checked, or with otherChecked set, it only
        // dismisses the progress dialog. Otherwise it fills the static path, resized and thumbnail
        // arrays on CustomGalleryActivity, one slot per pick (2 picks give arrays of length 2),
        // and opens the upload screen with code 100.
        View.OnClickListener selectDoneClickListener = view -> {
            dialog.dismiss();
            List<CustomGallery> dataT = new ArrayList<>();

            for (int i = 0; i < listImages.size(); i++) {
                if (listImages.get(i).isSeleted) {
                    dataT.add(listImages.get(i));
                }
            }
            if (dataT.size() == 0 || ProgressUploadPhoto.otherChecked) {
                disProgressDialog();
            } else {
                CustomGalleryActivity.allPath = new String[dataT.size()];
                CustomGalleryActivity.resized = new String[dataT.size()];
                CustomGalleryActivity.thumbnail = new String[dataT.size()];
                for (int i = 0; i < dataT.size(); i++) {
                    CustomGalleryActivity.allPath[i] = dataT.get(i).sdcardPath;
                    // Stays 0 when the EXIF data cannot be read, and that value is passed to both
                    // encodings.
                    int orientation = 0;
                    try {
                        ExifInterface exif = new ExifInterface(dataT.get(i).sdcardPath);
                        orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Both encodings use the same path and orientation; only the second argument
                    // differs, and its results go into resized and thumbnail respectively.
                    CustomGalleryActivity.resized[i] = imageUtils.putImageToServerBase64(dataT.get(i).sdcardPath, 0, orientation);
                    CustomGalleryActivity.thumbnail[i] = imageUtils.putImageToServerBase64(dataT.get(i).sdcardPath, 1, orientation);

                }
                Intent intent = new Intent(this, ProgressUploadPhoto.class);
                intent.putExtra(ProgressConstants.PROGRESS_CHILD, model.getChild())
                        .putExtra("requestCode", 100)
                        .putExtra(ProgressConstants.PROGRESS_AOL_OBJECT, object);
                disProgressDialog();
                startActivity(intent);
            }
        };
        textViewView.setOnClickListener(view -> {
            ProgressUploadPhoto.otherChecked = true;
            dialog.dismiss();
            Intent intent = new Intent(this, ProgressViewPhoto.class);
            intent.putExtra(ProgressConstants.PROGRESS_CHILD, model)
                    .putExtra(ProgressConstants.PROGRESS_AOL_OBJECT, object);
            startActivity(intent);
        });
        textViewCamera.setOnClickListener(view -> {
            ProgressUploadPhoto.otherChecked = true;
            dialog.dismiss();
            // The timestamp pattern yields 14 digits, so names are unique to the second.
            String photoFileName = "picture_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.UK).format(new Date()) + ".jpg";
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, photoFileName);
            values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");

            // Kept in the field so onActivityResult can forward the file or delete it.
            photo = new File(TotalApp.folderCache, photoFileName);
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(intent, 101);
        });
        textViewGallery.setOnClickListener(selectGalleryClickListener);
        textViewCancel.setOnClickListener(view -> dialog.dismiss());

        listImages = ImageUtils.getAllShownImagesPath(this);
        // Initialize Adapter
        ImageAdapter adapter = new ImageAdapter(this, listImages, textViewGallery, true, selectGalleryClickListener, selectDoneClickListener);
        // Caps photo selection at PHOTO_UPLOAD, which is 30.
        adapter.setLimit(PHOTO_UPLOAD);
        myList.setAdapter(adapter);
        // Hide some elements
        if (requestCode == 1) {
            textViewView.setVisibility(View.VISIBLE);
        } else {
            textViewView.setVisibility(View.GONE);
        }
        // The thumbnail strip is hidden when the device has no images.
        if (listImages.size() == 0) {
            myList.setVisibility(View.GONE);
        }
        dialog.show();
    }

    /**
     * Video counterpart of getChooserPhoto. Its done listener fills only the path array of the
     * video gallery activity before opening the video upload screen with code 150; no selection
     * limit is set, and gallery picks return with code 150 and camera captures with code 151.
     */
    public void getChooserVideo(int requestCode, AOLObject object) {
        View.OnClickListener selectGalleryClickListener = view -> {
            ProgressUploadVideo.otherChecked = true;
            dialog.dismiss();
            Intent intent = new Intent(this, link.admin_side.galleries.videogallery.view.multichoice.CustomGalleryActivity.class);
            startActivityForResult(intent, 150);
        };
        // Uses ProgressUploadVideo.otherChecked as its skip flag in the same way as the photo
        // chooser.
        View.OnClickListener selectDoneClickListener = view -> {
            dialog.dismiss();
            List<CustomGallery> dataT = new ArrayList<>();
            for (int i = 0; i < listImages.size(); i++) {
                if (listImages.get(i).isSeleted) {
                    dataT.add(listImages.get(i));
                }
            }
            if (dataT.size() == 0 || ProgressUploadVideo.otherChecked) {
                disProgressDialog();
            } else {
                link.admin_side.galleries.videogallery.view.multichoice.CustomGalleryActivity.allPath = new String[dataT.size()];

                for (int i = 0; i < dataT.size(); i++) {
                    link.admin_side.galleries.videogallery.view.multichoice.CustomGalleryActivity.allPath[i] = dataT.get(i).sdcardPath;
                }
                Intent intent = new Intent(this, ProgressUploadVideo.class);
                intent.putExtra(ProgressConstants.PROGRESS_CHILD, model)
                        .putExtra("requestCode", 150)
                        .putExtra(ProgressConstants.PROGRESS_AOL_OBJECT, object);
                disProgressDialog();
                startActivity(intent);
            }
        };
        textViewView.setText(getString(R.string.progress_create_view_video));
        textViewView.setOnClickListener(view -> {
            ProgressUploadVideo.otherChecked = true;
            dialog.dismiss();
            Intent intent = new Intent(this, ProgressViewVideo.class);
            intent.putExtra(ProgressConstants.PROGRESS_CHILD, model)
                    .putExtra(ProgressConstants.PROGRESS_AOL_OBJECT, object);
            startActivity(intent);
        });
        textViewCamera.setText(getString(R.string.progress_create_take_video));
        textViewCamera.setOnClickListener(view -> {
            ProgressUploadVideo.otherChecked = true;
            dialog.dismiss();
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            String videoFileName = "video_" + new SimpleDateFormat("yyyyMMdd'/'HHmmss", Locale.UK).format(new Date()) + "_babysDays.mp4";
            // Kept in the field for onActivityResult, as with photo.
            video = new File(TotalApp.folderCache, videoFileName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(video).getPath());
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(intent, 151);
        });
        textViewGallery.setText(getString(R.string.progress_create_from_gallery_video));
        textViewGallery.setOnClickListener(selectGalleryClickListener);
        textViewCancel.setOnClickListener(view -> dialog.dismiss());
        // The list now holds videos, and the done listener reads its selection flags.
        listImages = ImageUtils.getAllShownVideosPath(this);
        ImageAdapter adapter = new ImageAdapter(this, listImages, textViewGallery, false, selectGalleryClickListener, selectDoneClickListener);
        myList.setAdapter(adapter);
        if (requestCode == 1) {
            textViewView.setVisibility(View.VISIBLE);
        } else {
            textViewView.setVisibility(View.GONE);
        }
        if (listImages.size() == 0) {
            myList.setVisibility(View.GONE);
        }
        dialog.show();
    }

    @Override
    public void interactWith(boolean isExpanded, String idSub) {
        LogApp.debug("ProgressManagePresenter", "interactWith isExpand " + isExpanded);
        for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
            if (flexibleAdapter.getCurrentItems().get(i) instanceof ProgressTitleItem) {
                ProgressTitleItem item = (ProgressTitleItem) flexibleAdapter.getCurrentItems().get(i);
                if (idSub.equals(item.getId())) {
                    if (!isExpanded) {
                        for (int y = 0; y < item.getSubItems().size(); y++) {
                            IFlexible subItem = item.getSubItems().get(y);
                            if (subItem instanceof ProgressParentManageElementItem) {
                                ((ProgressParentManageElementItem) subItem).setVisible(false);
                            }
                        }
                    }
                    flexibleAdapter.updateItem(item);
                }
            }
        }
    }
}
