/*
 * Shows one sleep-overview row per child under a scrollable header that tracks whether a request
 * is running. The list is requested from ParentDailyPresenter in onResume and again on every local
 * "dailyChanged" broadcast. The presenter answers through the ParentDailyView callbacks:
 * showResult parses the JSON and replaces the adapter's data set, and the progress and error
 * callbacks toggle the header's in-progress flag. initUI must run before any callback arrives,
 * because those callbacks use listHeader and flexibleAdapter.
 */
package link.parent_side.children.sleeping;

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
import link.general.LogApp;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.general.utils.FlexibleAdapterUtils;
import link.general.utils.NetworkUtils;
import link.parent_side.children.daily.ParentDailyPresenter;
import link.parent_side.children.daily.ParentDailyView;
import link.parent_side.children.sleeping.data.ParentSleepsOverviewModel;
import link.parent_side.children.sleeping.model.ParentSleepsOverviewHead;
import link.parent_side.children.sleeping.model.ParentSleepsOverviewItem;

import moxy.presenter.InjectPresenter;

public class ParentSleepsOverviewActivity extends ActivityNavigateMoxy implements ParentDailyView{

	LocalBroadcastManager localBroadcastManager;

	@InjectPresenter	ParentDailyPresenter parentDailyPresenter;

	RecyclerView rvList;

	BaseFlexibleAdapter flexibleAdapter;

	private ParentSleepsOverviewHead listHeader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the activity is already finishing, no layout or receiver is set up, so onDestroy
		// later finds localBroadcastManager null and skips unregistering.
		if (isFinishing())	return;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.layout_base_list);

		setTextToActionBar(getString(R.string.ps_children_sleeping_overview_toolbar));
		initUI();

		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		// While registered, every "dailyChanged" broadcast reloads the list, including while the
		// activity is paused, until onDestroy unregisters it.
		localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("dailyChanged"));
	}

	public void initUI() {
		rvList = findViewById(com.sysiq.brambleschildcare.R.id.rvList);

		flexibleAdapter = new BaseFlexibleAdapter(new ArrayList<>());
		flexibleAdapter.addListener(this);
		listHeader = new ParentSleepsOverviewHead();
		// The same header instance is later updated by showProgress, hideProgress and showError.
		flexibleAdapter.addScrollableHeader(listHeader);
		FlexibleAdapterUtils.setDefaultAppearance(this, flexibleAdapter, rvList);
		rvList.setAdapter(flexibleAdapter);
	}

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			parentDailyPresenter.getListSleep(NetworkUtils.getAsyncHttp(ParentSleepsOverviewActivity.this));

		}
	};

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on the first show and again each time the activity returns to the foreground, so
		// the list is reloaded every time.
		parentDailyPresenter.getListSleep(NetworkUtils.getAsyncHttp(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (localBroadcastManager != null)
			localBroadcastManager.unregisterReceiver(broadcastReceiver);
	}

	@Override
	public void showError(String resultData) {
		listHeader.setRequestInProgress(false);
		// Only the header is redrawn here, and the current rows stay as they were.
		flexibleAdapter.updateItem(listHeader);
	}

	@Override
	public void showResult(String result) {
		LogApp.debug("ParentNew", "showResult " + result);
		try {
			// If parsing fails, or data is null, the exception is swallowed and the rows shown
			// before stay unchanged.
			ParentSleepsOverviewModel data = gson.fromJson(result, ParentSleepsOverviewModel.class);
			flexibleAdapter.updateDataSet(createFlexibleList(data.getList()));

		}
		catch (Exception e) {
		}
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

	private List<AbstractFlexibleItem> createFlexibleList(List<ParentSleepsOverviewModel.ParentOverviewItem> list) {
		List<AbstractFlexibleItem> flexibleItems = new ArrayList<>();

		// A null list yields an empty result, so updateDataSet clears all rows.
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				ParentSleepsOverviewItem baseChildItem = new ParentSleepsOverviewItem(this, list.get(i));
				// The id is built from the position, so index 2 gives "2ParentSleepsOverviewItem".
				// Ids are unique within one list, but the same positions get the same ids on every
				// reload.
				baseChildItem.setId(i+"ParentSleepsOverviewItem");
				baseChildItem.setTitle(list.get(i).getFirst_name()+" "+list.get(i).getLast_name());
				flexibleItems.add(baseChildItem);
			}
		}

		LogApp.debug("ParentNew", "flexibleItems " + flexibleItems.size());

		return flexibleItems;
	}

}
