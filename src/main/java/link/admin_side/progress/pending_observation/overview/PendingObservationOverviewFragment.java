/*
 * Shows the same pending-observation list as the activity, but as a fragment: it fills in hooks of
 * BaseOverviewFragment rather than building its own screen in onCreate. The base class asks for
 * the header, footer, receiver, data load and title. The presenter fetches the list and calls
 * showResult with the raw JSON, which is parsed into rows. A "pending_changed" local broadcast or
 * a network-alert retry reloads the data.
 */
package link.admin_side.progress.pending_observation.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.progress.pending_observation.data.PendingObservationOverviewModel;
import link.admin_side.progress.pending_observation.manage.PendingObservationManageActivity;
import link.admin_side.progress.pending_observation.overview.models.PendingObservationOverviewHead;
import link.admin_side.progress.pending_observation.overview.models.PendingObservationOverviewItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.adapter.BaseOverviewFooter;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;

public class PendingObservationOverviewFragment extends BaseOverviewFragment
        implements PendingObservationOverviewContract {
    @InjectPresenter
    PendingObservationOverviewPresenter presenter;

    @Override
    public BaseFlexibleHeader getHeader() {
        // A new header is built on each call; the base class decides when to ask for it.
        return new PendingObservationOverviewHead(this);
    }

    @Override
    public AbstractItem<?> getFooter() {
        return new BaseOverviewFooter(getString(R.string.progress_pending_overview_btn), this);
    }

    @Override
    public void initBroadcastReceiver() {
        // Assigns the base class's receiver field, which the base can then use when it
        // unregisters. localBroadcastManager must already be set by the base before this hook
        // runs.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogApp.debug("PendingObs", "onReceive " + intent);
                // The refresh goes through initData, so broadcasts and the first load use the same
                // request.
                initData();
            }
        };
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("pending_changed"));
    }

    @Override
    public void initData() {
        // Uses the application context rather than the activity, so the client does not depend on
        // the fragment's host.
        presenter.getList(NetworkUtils.getAsyncHttp(applicationContext));
    }

    @Override
    public void showResult(String rawJsonData) {
        LogApp.debug("PendingObs", "showResult " + rawJsonData);
        try {
            PendingObservationOverviewModel overviewModel = gson.fromJson(rawJsonData, PendingObservationOverviewModel.class);
            // Any exception while parsing or building rows, such as a null model or malformed
            // JSON, leaves the adapter with an empty list.
            updateAdapter(createFlexibleList(overviewModel));
        } catch (Exception e) {
            LogApp.debug("DailyFood", "e " + e.getMessage());
            updateAdapter(Collections.emptyList());
        }
    }

    @Override
    public void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);
        // Only the network-connection alert triggers a new fetch.
        if (alertType == AlertType.NETWORK_CONNECTION) {
            presenter.getList(NetworkUtils.getAsyncHttp(applicationContext));
        }
    }

    /**
     * Keeps a row only when the observation amount is not exactly the string "0". Ids use the
     * source index, so skipped entries leave gaps; a null amount throws and showResult then shows
     * an empty list.
     */
    private List<PendingObservationOverviewItem> createFlexibleList(PendingObservationOverviewModel model) {
        List<PendingObservationOverviewItem> flexibleList = new ArrayList<>();
        if (model.getListObservations() != null) {
            for (int i = 0; i < model.getListObservations().size(); i++) {
                LogApp.debug("PendingObs", "createFlexibleList " + model.getListObservations().get(i).getUid());
                PendingObservationOverviewItem item =
                        new PendingObservationOverviewItem("PendingObservationOverviewItem" + i,
                                model.getListObservations().get(i));
                item.setTitle(model.getListObservations().get(i).getFirst_name() + " " +
                        model.getListObservations().get(i).getLast_name());
                if (!model.getListObservations().get(i).getObservations_amount().equals("0")) {
                    flexibleList.add(item);
                }
            }
        }
        return flexibleList;
    }

    @Override
    public void onFooterButtonClick() {
        startActivity(new Intent(getActivity(), PendingObservationManageActivity.class));
    }

    @Override
    public int getToolbarTitleRes() {
        // Unlike the activity, the title here is always the same resource, whatever the region.
        return R.string.progress_pending_overview_title;
    }
}
