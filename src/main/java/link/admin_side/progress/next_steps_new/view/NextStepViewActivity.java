/*
 * Shows one child's next steps as a collapsible list that can be narrowed by AOL key and by search
 * text. onCreate works out the child id, from the notification when one opened the screen, and
 * asks the presenter to load. The presenter answers through the NextStepViewView callbacks, and
 * showDataResult turns the JSON into pairs of title and complete items. showData rebuilds the
 * adapter, keeps the unfiltered pairs in flexibleItemsTemp and refills searchQueryList, which
 * elementPicked then edits to decide which pairs stay. A successful delete sends a local broadcast
 * that this screen's own receiver turns into a reload.
 */
package link.admin_side.progress.next_steps_new.view;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import link.admin_side.progress.ProgressConstants;
import link.admin_side.progress.next_steps_new.data.NextStepsViewModel;
import link.admin_side.progress.next_steps_new.view.models.NextStepViewCompleteItem;
import link.admin_side.progress.next_steps_new.view.models.NextStepViewDataItem;
import link.admin_side.progress.next_steps_new.view.models.NextStepViewHead;
import link.admin_side.progress.next_steps_new.view.models.NextStepViewTitleItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.SearchBinder;
import link.general.TotalApp;
import link.general.models.BaseRelationshipsRoom;
import link.general.progress_aol.AOLEstablishOperations;
import link.general.progress_aol.models.AOLModel;
import link.general.progress_aol.models.AOLObject;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.general.utils.CroutonUtils;
import link.general.utils.JsonUtils;
import link.general.utils.NetworkUtils;
import link.parent_side.short_term.view.data.NSNote;
import link.parent_side.short_term.view.data.NextStepItem;

import moxy.presenter.InjectPresenter;

import org.json.JSONObject;

public class NextStepViewActivity extends ActivityNavigateMoxy implements NextStepViewView, AOLEstablishOperations.AOLPicker, SearchBinder {

    /**
     * Assigned only through NextStepViewActivity$$PresentersBinder; the activity reads it in
     * onCreate, in the receiver and when building complete items.
     */
    @InjectPresenter
    NextStepViewPresenter presenter;
    /**
     * Last response that parsed successfully. It is kept across later errors, so showData still
     * builds the header from it after a failed reload.
     */
    NextStepsViewModel stepsViewModel;

    LinearLayout layoutEmpty;
    RecyclerView rvList;

    private String childId;

    /**
     * Replaced by a new adapter on every showData call.
     */
    BaseFlexibleAdapter flexibleAdapter;
    /**
     * Keys of the form stage/type or stage/tab. elementPicked keeps a title item when any of its
     * filters equals one of these keys.
     */
    List<String> searchQueryList = new ArrayList<>();
    /**
     * Unfiltered list from the last showData, alternating a title item and its complete item.
     * elementPicked always filters from this list, not from the adapter, so hidden steps can come
     * back.
     */
    List<AbstractFlexibleItem> flexibleItemsTemp = new ArrayList<>();

    /**
     * Stays null when onCreate returns early, which is why onDestroy checks it before
     * unregistering.
     */
    LocalBroadcastManager broadcastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The base onCreate may already have finished the activity. In that case nothing is set
        // up, not even the receiver.
        if (isFinishing()) {
            return;
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setTextToActionBar(getString(R.string.ns_step_view_ns_title));

        setContentView(R.layout.activity_general_overview);

        childId = getIntent().getStringExtra(ProgressConstants.PROGRESS_CHILD_ID);

        // pushModel comes from the base class and is set when a notification opened the screen.
        // Its message id must be a decimal integer string, or parseInt throws
        // NumberFormatException. The child id then comes from the notification option instead of
        // the intent extra.
        if (pushModel != null) {
            NotificationManager  nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nMgr.cancel(Integer.parseInt(pushModel.getMessageId()));
            childId = pushModel.getOption().getChildId();
        } else {
            childId = getIntent().getStringExtra(ProgressConstants.PROGRESS_CHILD_ID);
        }


        // init binds rvList and layoutEmpty, which the result callbacks use, so it runs before the
        // request is sent.
        init();

        presenter.getDataByChildId(NetworkUtils.getAsyncHttp(this), childId);
    }

    private void init(){
        layoutEmpty = findViewById(R.id.layoutEmpty);
        rvList = (RecyclerView) findViewById(com.sysiq.brambleschildcare.R.id.rvList);

        broadcastManager = LocalBroadcastManager.getInstance(this);
        // Any local broadcast with this action reloads the list, including the one
        // showDeleteResult sends.
        broadcastManager.registerReceiver(broadcast, new IntentFilter("next_steps_changed"));
    }


    BroadcastReceiver broadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            presenter.getDataByChildId(NetworkUtils.getAsyncHttp(NextStepViewActivity.this), childId);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(broadcast);
        }
    }

    //region view implementation
    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void hideProgress() {
        disProgressDialog();
    }

    @Override
    public void showDataError(String errorMessage) {
        // The empty list replaces whatever was shown. The visibility of rvList and layoutEmpty is
        // left as it was.
        CroutonUtils.showMsgFailure(this, errorMessage);
        showData(Collections.emptyList());
    }

    @Override
    public void showDataResult(String rawJsonData) {
        try {
            JSONObject jsonObject = new JSONObject(rawJsonData);
            // Only the data object is parsed, into the model that showData reads for the header.
            // Any exception here, such as bad JSON, a missing data key or a null step list, lands
            // in the catch, which shows an empty list without changing visibility.
            stepsViewModel = gson.fromJson(jsonObject.getJSONObject("data").toString(), NextStepsViewModel.class);
            showData(createFlexibleList(stepsViewModel.getNextSteps()));
            // Visibility switches only after showData returns, so an empty step list still shows
            // rvList, holding just the header.
            rvList.setVisibility(View.VISIBLE);
            layoutEmpty.setVisibility(View.GONE);
        } catch (Exception e) {
            LogApp.debug("NSPresenter", "e " + e.getMessage());
            showData(Collections.emptyList());
        }
    }

    @Override
    public void showDeleteError(String errorMessage) {
        // A null or empty message shows nothing. Otherwise the raw response goes through
        // JsonUtils.getErrorMessage before the alert.
        if (!TextUtils.isEmpty(errorMessage)) {
            showAlertDialog(JsonUtils.getErrorMessage(errorMessage));
        }
    }

    @Override
    public void showDeleteResult(String rawJsonData) {
        // Does not reload directly. The broadcast reaches the receiver registered in init, which
        // requests the data again.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("next_steps_changed"));
    }
    //endregion

    private void showData(List<AbstractFlexibleItem> flexibleItems){
        // the header needs the loaded child; without data only the list is shown
        NextStepViewHead nextStepViewHead = null;
        if (stepsViewModel != null) {
            // The cast requires the child's relationships to be a BaseRelationshipsRoom, or it
            // throws ClassCastException. The room title is copied onto the child before the header
            // is built from it.
            stepsViewModel.getChild().setRoomTitle(((BaseRelationshipsRoom) stepsViewModel.getChild().getRelationships()).getRoom().getTitle());
            nextStepViewHead = new NextStepViewHead(this, this, stepsViewModel.getChild());
        }

        // A new adapter is built on every call, so the previous adapter's search text and expanded
        // state are dropped.
        flexibleAdapter = new BaseFlexibleAdapter(flexibleItems);
        // Integer.MAX_VALUE leaves no practical cap on how many items animate.
        flexibleAdapter.setAnimateToLimit(Integer.MAX_VALUE).expandItemsAtStartUp().setAutoScrollOnExpand(true)
                .setAnimationOnScrolling(true)
                .setAnimationOnReverseScrolling(true);
        this.flexibleItemsTemp = flexibleItems;
        if (nextStepViewHead != null) {
            flexibleAdapter.addScrollableHeader(nextStepViewHead);
        }

        // When the model is null, the keys from the previous call are kept; before any call the
        // list is empty.
        AOLModel aolModel = TotalApp.getAolModel();
        // Seeds the filter with every AOL key, so all steps start visible. The list is cleared
        // first, so each call starts from a single copy of every key.
        if(aolModel != null){
            searchQueryList.clear();
            for(int i = 0; i < aolModel.getStructures().size(); i++){
                for(int j = 0; j < ((AOLModel.AOLStageModel) aolModel.getStructures().get(i)).getElements().size(); j++){
                    // A type with a title gives one stage/type key, e.g. stage s1 with type t2
                    // gives s1/t2. An untitled type instead gives one stage/tab key per tab, e.g.
                    // tabs a and b give s1/a and s1/b.
                    if(((AOLModel.AOLTypeModel) ((AOLModel.AOLStageModel) aolModel.getStructures().get(i)).getElements().get(j)).getTitle() != null){
                        searchQueryList.add(((AOLModel.AOLStageModel) aolModel.getStructures().get(i)).getKey() + "/" + ((AOLModel.AOLTypeModel) ((AOLModel.AOLStageModel) aolModel.getStructures().get(i)).getElements().get(j)).getKey());
                    } else {
                        for(AOLModel.AOLTabModel tabModel : ((AOLModel.AOLTypeModel) ((AOLModel.AOLStageModel) aolModel.getStructures().get(i)).getElements().get(j)).getElements()){
                            searchQueryList.add(((AOLModel.AOLStageModel) aolModel.getStructures().get(i)).getKey() + "/" + tabModel.getKey());

                        }
                    }
                }
            }
        }



        // A span count of 1 makes the grid a single column.
        SmoothScrollGridLayoutManager linearLayoutManager = new SmoothScrollGridLayoutManager(this, 1);
        rvList.setLayoutManager(linearLayoutManager);
        rvList.setAdapter(flexibleAdapter);
        rvList.setItemAnimator(new DefaultItemAnimator());

        // Runs after the adapter is attached, so each title item starts folded with its date
        // sub-item hidden.
        flexibleAdapter.collapseAll();
    }

    /**
     * Produces two adjacent items per step, title then complete, which elementPicked relies on
     * when it reads position i + 1. For example, two steps give title0, complete0, title1,
     * complete1, with each title holding its date item as a sub-item. The index suffix keeps item
     * ids distinct across steps.
     */
    private List<AbstractFlexibleItem> createFlexibleList(List<NextStepItem> nextStepItems){
        List<AbstractFlexibleItem> flexibleItems = new ArrayList<>();

        for(int i = 0; i < nextStepItems.size(); i++){
            NextStepViewTitleItem titleItem = new NextStepViewTitleItem("NextStepViewTitleItem" + i, nextStepItems.get(i));
            NextStepViewDataItem dateItem = new NextStepViewDataItem("NextStepViewDataItem" + i, nextStepItems.get(i));
            NextStepViewCompleteItem completeItem = new NextStepViewCompleteItem("NextStepViewCompleteItem" + i, presenter, nextStepItems.get(i));

            titleItem.setTitle(nextStepItems.get(i).getText());
            completeItem.setTitle(nextStepItems.get(i).getText());

            for(NSNote nsNote : nextStepItems.get(i).getRelationships().getNotes()){
                // Each note adds the stage/type of its progress item path to both items' filters.
                // A step with no notes gets empty filters and so is dropped by any elementPicked
                // pass.
                titleItem.filters.add(nsNote.getProgressItemPath().getStage() + "/" + nsNote.getProgressItemPath().getType());
                completeItem.filters.add(nsNote.getProgressItemPath().getStage() + "/" + nsNote.getProgressItemPath().getType());
            }

            titleItem.addSubItem(dateItem);

            flexibleItems.add(titleItem);
            flexibleItems.add(completeItem);
        }

        return flexibleItems;
    }

    @Override
    public void elementPicked(Context context, AOLObject aolObject, boolean isSelected) {
        LogApp.debug("NSPresenter", "elementPicked " + aolObject.getTypeKey() + " / " + isSelected);
        if(!isSelected){
            searchQueryList.add(aolObject.getStageKey() + "/" + aolObject.getTypeKey());
        } else {
            searchQueryList.remove(aolObject.getStageKey() + "/" + aolObject.getTypeKey());
        }
        LogApp.debug("NSPresenter", "searchQueryList " + searchQueryList);
        List<AbstractFlexibleItem> flexibleItems = new ArrayList<>();
        for(int i = 0; i < flexibleItemsTemp.size(); i++){
            if(flexibleItemsTemp.get(i) instanceof NextStepViewTitleItem){
                NextStepViewTitleItem titleItem = (NextStepViewTitleItem) flexibleItemsTemp.get(i);
                // createFlexibleList always puts the complete item directly after its title.
                NextStepViewCompleteItem viewCompleteItem = (NextStepViewCompleteItem) flexibleItemsTemp.get(i + 1);
                LogApp.debug("NSPresenter", "titleItem.filters " + titleItem.filters);

                boolean isVisible = false;

                for(String filter : searchQueryList){
                    if(titleItem.filters.contains(filter)){
                        isVisible = true;
                        break;
                    }
                }
                if(isVisible){
                    flexibleItems.add(titleItem);
                    flexibleItems.add(viewCompleteItem);
                }
                LogApp.debug("NSPresenter", "isVisible " + isVisible);
            }
        }
        LogApp.debug("NSPresenter", "flexibleItems " + flexibleItems.size());
        // Replaces the adapter's items with the kept pairs; the date sub-items come along inside
        // their titles.
        flexibleAdapter.updateDataSet(flexibleItems);

    }

    @Override
    public void onSearchBind(EditText etSearch) {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // hasNewSearchText skips text equal to the current search, and filterItems(300L)
                // runs the filter with a 300 ms delay.
                if (flexibleAdapter.hasNewSearchText(s.toString())) {
                    flexibleAdapter.setSearchText(s.toString());
                    flexibleAdapter.filterItems(300L);
                }
            }
        });
    }
}
