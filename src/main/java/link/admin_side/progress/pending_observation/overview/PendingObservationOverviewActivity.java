/*
 * Shows an admin list of children who have pending observations, with a header, a footer button
 * that opens the manage screen, and one row per child. The activity starts a fetch through the
 * injected presenter, which calls showResult with the raw JSON. showResult parses it and rebuilds
 * the adapter. A local "pending_changed" broadcast and a retry on the network alert both run the
 * same fetch again, so the list stays current after edits made elsewhere.
 */
package link.admin_side.progress.pending_observation.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import link.admin_side.progress.pending_observation.data.PendingObservationOverviewModel;
import link.admin_side.progress.pending_observation.manage.PendingObservationManageActivity;
import link.admin_side.progress.pending_observation.overview.models.PendingObservationOverviewHead;
import link.admin_side.progress.pending_observation.overview.models.PendingObservationOverviewItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.adapter.BaseOverviewFooter;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;

public class PendingObservationOverviewActivity extends BaseOverviewActivity
        implements PendingObservationOverviewContract {
    @InjectPresenter
    PendingObservationOverviewPresenter presenter;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Any "pending_changed" local broadcast triggers a full refetch; the intent's contents are
     * only logged.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogApp.debug("PendingObs", "onReceive " + intent);
            presenter.getList(NetworkUtils.getAsyncHttp(PendingObservationOverviewActivity.this));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base onCreate has already finished the activity, setup stops here: no request is
        // sent and no receiver is registered, which is why onDestroy checks for null.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Only the title text depends on the region; the request the presenter sends is the same
        // either way.
        if (TotalApp.isRegionScottish()) {
            setTextToActionBar(getString(R.string.progress_pending_overview_title));
        } else {
            setTextToActionBar(getString(R.string.progress_pending_overview_old_title));
        }
        initUI();
        // The first load starts before the receiver is registered, so a broadcast can only trigger
        // later refreshes.
        presenter.getList(NetworkUtils.getAsyncHttp(this));
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("pending_changed"));
    }

    /**
     * Header and footer are set before initAdapter, presumably so the adapter is created with them
     * already in place.
     */
    public void initUI() {
        PendingObservationOverviewHead pendingObservationOverviewHead =
                new PendingObservationOverviewHead(this);
        setListHeader(pendingObservationOverviewHead);
        setListFooter(new BaseOverviewFooter(getString(R.string.progress_pending_overview_btn), this));
        initAdapter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null only when onCreate returned early, so there is no registration to undo.
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
        }
    }


    /**
     * Any parse or build error, including malformed JSON or a null model from an empty body, falls
     * back to an empty list, so the screen never keeps stale rows.
     */
    @Override
    public void showResult(String rawJsonData) {
        LogApp.debug("PendingObs", "showResult " + rawJsonData);
        try {
            PendingObservationOverviewModel overviewModel = gson.fromJson(rawJsonData, PendingObservationOverviewModel.class);
            updateAdapter(createFlexibleList(overviewModel));
        } catch (Exception e) {
            LogApp.debug("DailyFood", "e " + e.getMessage());
            updateAdapter(Collections.emptyList());
        }
    }

    @Override
    public void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);
        // Only the network-connection alert's positive button retries the fetch; other alert types
        // just get the base handling.
        if (alertType == AlertType.NETWORK_CONNECTION) {
            presenter.getList(NetworkUtils.getAsyncHttp(this));
        }
    }

    /**
     * Builds one row per child with a non-"0" observation count. Ids use the index in the source
     * list, so for amounts "2", "0", "5" the rows get ids ending in 0 and 2. The comparison is on
     * the exact string, so a null amount throws inside showResult and the whole list comes out
     * empty.
     */
    private List<PendingObservationOverviewItem> createFlexibleList(PendingObservationOverviewModel model) {
        List<PendingObservationOverviewItem> flexibleList = new ArrayList<>();
        if (model.getListObservations() != null) {
            for (int i = 0; i < model.getListObservations().size(); i++) {
                LogApp.debug("PendingObs", "createFlexibleList " + model.getListObservations().get(i).getUid());
                PendingObservationOverviewItem item =
                        new PendingObservationOverviewItem("PendingObservationOverviewItem" + i,
                                model.getListObservations().get(i));
                item.setTitle(model.getListObservations().get(i).getFirst_name()
                + " " + model.getListObservations().get(i).getLast_name());
                if (!model.getListObservations().get(i).getObservations_amount().equals("0")) {
                    flexibleList.add(item);
                }
            }
        }
        return flexibleList;
    }

    /**
     * The footer button opens the manage screen; any changes made there come back through the
     * "pending_changed" broadcast.
     */
    @Override
    public void onFooterButtonClick() {
        startActivity(new Intent(this, PendingObservationManageActivity.class));
    }
}
