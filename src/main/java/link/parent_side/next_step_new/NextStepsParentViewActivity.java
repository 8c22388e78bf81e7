/*
 * Loads one child's next steps from the server through the presenter and shows them read only in a
 * single-column expandable list, with the child's card as a scrollable header. The presenter calls
 * back showDataResult or showDataError. Both of them rebuild the adapter through showData, which
 * keeps the full item list in flexibleItemsTemp. Area picks arrive in elementPicked, which filters
 * that full list by stage/type keys, while typed search text goes to the adapter's own filter. The
 * child id comes from a push message when one opened the screen, and otherwise from the intent.
 */
package link.parent_side.next_step_new;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import link.admin_side.progress.ProgressConstants;
import link.admin_side.progress.next_steps_new.data.NextStepsViewModel;
import link.admin_side.progress.next_steps_new.view.models.NextStepViewDataItem;
import link.admin_side.progress.next_steps_new.view.models.NextStepViewHead;
import link.admin_side.progress.next_steps_new.view.models.NextStepViewTitleItem;
import link.babysdays.R;
import link.general.SearchBinder;
import link.general.LogApp;
import link.general.progress_aol.AOLEstablishOperations;
import link.general.progress_aol.models.AOLObject;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.general.utils.CroutonUtils;
import link.general.utils.NetworkUtils;
import link.parent_side.short_term.view.data.NSNote;
import link.parent_side.short_term.view.data.NextStepItem;

import moxy.presenter.InjectPresenter;

import org.json.JSONObject;

/**
 * Shows the next steps of one of the parent's children (read only): a title row per step with
 * its details below, filterable by learning area.
 */
public class NextStepsParentViewActivity extends ActivityNavigateMoxy implements NextStepsParentViewContract, AOLEstablishOperations.AOLPicker, SearchBinder {

    @InjectPresenter
    NextStepsParentViewPresenter presenter;

    /**
     * Set only by a successful parse in showDataResult; while it is null, showData adds no header.
     */
    NextStepsViewModel stepsViewModel;

    LinearLayout layoutEmpty;
    RecyclerView rvList;

    private String childId;

    BaseFlexibleAdapter flexibleAdapter;
    /**
     * Stage/type keys the user has deselected. The contains check in elementPicked keeps each key
     * here at most once, so one remove call is enough to clear it.
     */
    List<String> hiddenKeys = new ArrayList<>();
    /**
     * The full, unfiltered list last given to showData. elementPicked always filters from this
     * list, so steps hidden by an earlier pick can come back.
     */
    List<AbstractFlexibleItem> flexibleItemsTemp = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the activity is already finishing after the base class's onCreate, no views are set
        // up and no data is requested.
        if (isFinishing()) {
            return;
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setTextToActionBar(getString(R.string.ns_step_view_ns_title));
        setContentView(R.layout.activity_general_overview);

        // When a push message opened the screen, its notification is cancelled by the message id
        // parsed as an int, and the child id is taken from the message rather than from the intent
        // extra.
        if (pushModel != null) {
            NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nMgr.cancel(Integer.parseInt(pushModel.getMessageId()));
            childId = pushModel.getOption().getChildId();
        } else {
            childId = getIntent().getStringExtra(ProgressConstants.PROGRESS_CHILD_ID);
        }

        layoutEmpty = findViewById(R.id.layoutEmpty);
        rvList = findViewById(R.id.rvList);

        // Requested only after both views are found, since the result callbacks write to rvList
        // and layoutEmpty.
        presenter.getDataByChildId(NetworkUtils.getAsyncHttp(this), childId);
    }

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
        CroutonUtils.showMsgFailure(this, errorMessage);
        // An empty list still goes through showData, so the old adapter is replaced; the header
        // stays if a model was loaded earlier.
        showData(Collections.<AbstractFlexibleItem>emptyList());
    }

    @Override
    public void showDataResult(String rawJsonData) {
        try {
            JSONObject jsonObject = new JSONObject(rawJsonData);
            // Only the "data" object is mapped into the view model, by the inherited gson
            // instance. A missing key or bad JSON throws into the catch below, which shows an
            // empty list and leaves view visibility as it was.
            stepsViewModel = gson.fromJson(jsonObject.getJSONObject("data").toString(), NextStepsViewModel.class);
            showData(createFlexibleList(stepsViewModel.getNextSteps()));
            rvList.setVisibility(View.VISIBLE);
            layoutEmpty.setVisibility(View.GONE);
        } catch (Exception e) {
            LogApp.debug("NSPresenter", "e " + e.getMessage());
            showData(Collections.<AbstractFlexibleItem>emptyList());
        }
    }

    /**
     * Builds a new adapter on every call instead of updating the old one, and remembers the given
     * list as the base for area filtering.
     */
    private void showData(List<AbstractFlexibleItem> flexibleItems) {
        NextStepViewHead nextStepViewHead = null;
        if (stepsViewModel != null) {
            // The room title is copied onto the child from its room relationship before the header
            // is built from that child.
            stepsViewModel.getChild().setRoomTitle(stepsViewModel.getChild().getRelationships().getRoom().getTitle());
            nextStepViewHead = new NextStepViewHead(this, this, stepsViewModel.getChild());
        }

        flexibleAdapter = new BaseFlexibleAdapter(flexibleItems);
        // Items are expanded at start-up, but collapseAll runs once the adapter is attached, so
        // each step opens on its title row only.
        flexibleAdapter.setAnimateToLimit(Integer.MAX_VALUE).expandItemsAtStartUp().setAutoScrollOnExpand(true);
        this.flexibleItemsTemp = flexibleItems;
        if (nextStepViewHead != null) {
            flexibleAdapter.addScrollableHeader(nextStepViewHead);
        }

        // A span count of 1 gives a single column.
        rvList.setLayoutManager(new SmoothScrollGridLayoutManager(this, 1));
        rvList.setAdapter(flexibleAdapter);
        rvList.setItemAnimator(new DefaultItemAnimator());
        flexibleAdapter.collapseAll();
    }

    /**
     * One title row per step, with the step's details as its sub item.
     */
    private List<AbstractFlexibleItem> createFlexibleList(List<NextStepItem> nextStepItems) {
        List<AbstractFlexibleItem> flexibleItems = new ArrayList<>();
        if (nextStepItems == null) {
            return flexibleItems;
        }
        for (int i = 0; i < nextStepItems.size(); i++) {
            // Ids carry the position, e.g. "NextStepViewTitleItem0" and "NextStepViewDataItem0"
            // for the first step, so they stay distinct within one list.
            NextStepViewTitleItem titleItem = new NextStepViewTitleItem("NextStepViewTitleItem" + i, nextStepItems.get(i));
            NextStepViewDataItem dataItem = new NextStepViewDataItem("NextStepViewDataItem" + i, nextStepItems.get(i));
            titleItem.setTitle(nextStepItems.get(i).getText());
            if (nextStepItems.get(i).getRelationships() != null && nextStepItems.get(i).getRelationships().getNotes() != null) {
                for (NSNote nsNote : nextStepItems.get(i).getRelationships().getNotes()) {
                    // Each note adds a key in the same "stage/type" form that elementPicked
                    // builds; e.g. stage "2" and type "5" give "2/5". Steps without notes get no
                    // keys.
                    titleItem.filters.add(nsNote.getProgressItemPath().getStage() + "/" + nsNote.getProgressItemPath().getType());
                }
            }
            titleItem.addSubItem(dataItem);
            flexibleItems.add(titleItem);
        }
        return flexibleItems;
    }

    /**
     * Deselecting an area hides the steps noted only under it; selecting it shows them again.
     */
    @Override
    public void elementPicked(Context context, AOLObject aolObject, boolean isSelected) {
        String key = aolObject.getStageKey() + "/" + aolObject.getTypeKey();
        if (isSelected) {
            hiddenKeys.remove(key);
        } else if (!hiddenKeys.contains(key)) {
            hiddenKeys.add(key);
        }
        List<AbstractFlexibleItem> flexibleItems = new ArrayList<>();
        // The cast holds because createFlexibleList puts only title items at the top level.
        for (AbstractFlexibleItem item : flexibleItemsTemp) {
            NextStepViewTitleItem titleItem = (NextStepViewTitleItem) item;
            // A step with no keys is always shown, and one with keys stays shown while at least
            // one of its keys is not hidden. With keys "1/A" and "2/B", hiding "1/A" keeps the
            // step, while hiding both removes it.
            boolean isVisible = titleItem.filters.isEmpty();
            for (String filter : titleItem.filters) {
                if (!hiddenKeys.contains(filter)) {
                    isVisible = true;
                    break;
                }
            }
            if (isVisible) {
                flexibleItems.add(titleItem);
            }
        }
        // The adapter gets the filtered list, while flexibleItemsTemp keeps the full one for the
        // next pick.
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
                // The field is read when the text changes, so this listener follows whichever
                // adapter showData built last. Unchanged text does not refilter, and 300L is
                // passed as the filter delay.
                if (flexibleAdapter.hasNewSearchText(s.toString())) {
                    flexibleAdapter.setSearchText(s.toString());
                    flexibleAdapter.filterItems(300L);
                }
            }
        });
    }
}
