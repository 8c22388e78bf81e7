/*
 * The presenter drives this screen through showProgress, showResult, showError and hideProgress.
 * showResult parses the raw JSON with Gson and replaces every row with a new
 * ParentDailyOverviewItem per child. The scrollable header shows whether a request is running. The
 * list is requested on each resume and each time a "dailyChanged" local broadcast arrives.
 */
package link.parent_side.children.daily;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

import link.babysdays.R;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.general.utils.FlexibleAdapterUtils;
import link.general.utils.NetworkUtils;
import link.parent_side.children.daily.data.ParentDailyOverviewModel;
import link.parent_side.children.daily.model.ParentDailyOverviewHead;
import link.parent_side.children.daily.model.ParentDailyOverviewItem;

import moxy.presenter.InjectPresenter;

/**
 * Daily notes overview for a parent: one row per child with its notes this month, comments and
 * whether they were read; a row opens that child's notes. Reloads on resume and on "dailyChanged".
 */
public class ParentDailyOverviewActivity extends ActivityNavigateMoxy implements ParentDailyView {

    /**
     * Filled by ParentDailyOverviewActivity$$PresentersBinder, so it must stay package-visible.
     */
    @InjectPresenter
    ParentDailyPresenter parentDailyPresenter;

    LocalBroadcastManager localBroadcastManager;
    RecyclerView rvList;
    BaseFlexibleAdapter flexibleAdapter;
    private ParentDailyOverviewHead listHeader;

    /**
     * Any "dailyChanged" broadcast reloads the whole list, whatever the intent carries.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            parentDailyPresenter.getList(NetworkUtils.getAsyncHttp(ParentDailyOverviewActivity.this));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.layout_base_list);
        setTextToActionBar(getString(R.string.dailyNotes_overview_toolbar));

        rvList = findViewById(R.id.rvList);
        flexibleAdapter = new BaseFlexibleAdapter(new ArrayList<>());
        flexibleAdapter.addListener(this);
        listHeader = new ParentDailyOverviewHead();
        // Added once here; showError refreshes this same header instance through updateItem.
        flexibleAdapter.addScrollableHeader(listHeader);
        FlexibleAdapterUtils.setDefaultAppearance(this, flexibleAdapter, rvList);
        rvList.setAdapter(flexibleAdapter);

        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Registered in onCreate and released in onDestroy. The null check there covers an early
        // return from onCreate, which happens before registration.
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("dailyChanged"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, so the first load happens here rather than in onCreate.
        parentDailyPresenter.getList(NetworkUtils.getAsyncHttp(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (localBroadcastManager != null)
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void showProgress() {
        showProgressDialog();
        listHeader.setRequestInProgress(true);
    }

    @Override
    public void hideProgress() {
        disProgressDialog();
        listHeader.setRequestInProgress(false);
    }

    /**
     * The message itself is not shown; only the header's progress state is reset. The presenter
     * then calls hideProgress, which dismisses the dialog.
     */
    @Override
    public void showError(String errorMessage) {
        listHeader.setRequestInProgress(false);
        flexibleAdapter.updateItem(listHeader);
    }

    @Override
    public void showResult(String result) {
        // When the JSON does not parse, or the model or its list is missing, the rows already
        // shown stay as they are.
        try {
            ParentDailyOverviewModel data = gson.fromJson(result, ParentDailyOverviewModel.class);
            flexibleAdapter.updateDataSet(createFlexibleList(data.getList()));
        } catch (Exception ignored) {
        }
    }

    private List<AbstractFlexibleItem> createFlexibleList(List<ParentDailyOverviewModel.ParentDailyOverviewItem> list) {
        List<AbstractFlexibleItem> flexibleItems = new ArrayList<>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ParentDailyOverviewItem item = new ParentDailyOverviewItem(this, list.get(i), parentDailyPresenter);
                // Ids come from the position, so the first child gets "0ParentDailyOverviewItem";
                // they change if the order of children changes.
                item.setId(i + "ParentDailyOverviewItem");
                // The full name becomes the title, which the adapter's filter matches against.
                item.setTitle(list.get(i).getFirst_name() + " " + list.get(i).getLast_name());
                flexibleItems.add(item);
            }
        }
        return flexibleItems;
    }
}
