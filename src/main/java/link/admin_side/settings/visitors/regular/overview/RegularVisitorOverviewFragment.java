/*
 * Shows the regular-visitors overview as a fragment, supplying its title, header and footer to
 * BaseOverviewFragment. initData works out the current month and year and asks
 * RegularVisitorsOverviewPresenter to fetch visitors. Results arrive through the contract
 * callbacks and are parsed, sorted by name and turned into list items. The fetch runs again after
 * a successful delete, on a "visitor_changed" local broadcast, and when a network-connection alert
 * is confirmed.
 */
package link.admin_side.settings.visitors.regular.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.settings.visitors.regular.data.RegularVisitors;
import link.admin_side.settings.visitors.regular.manage.RegularVisitorsAddActivity;
import link.admin_side.settings.visitors.regular.overview.models.RegularVisitorsOverviewHead;
import link.admin_side.settings.visitors.regular.overview.models.RegularVisitorsOverviewItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.adapter.BaseOverviewFooter;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;

public class RegularVisitorOverviewFragment extends BaseOverviewFragment implements RegularVisitorsOverviewContract {

    private RegularVisitors visitors;
    private String currMonth, currYear;
    @InjectPresenter RegularVisitorsOverviewPresenter presenter;
    Calendar calendar;

    @Override
    public int getToolbarTitleRes() {
        return R.string.settings_regVisitors_overview_toolbar;
    }

    @Override
    public void initBroadcastReceiver() {
        // Assigns the inherited receiver field and registers it on the inherited
        // localBroadcastManager. Each broadcast reloads the list for the month and year stored by
        // initData.
        broadcastReceiver = new BroadcastReceiver () {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogApp.debug("visitors", " broadcastReceiver ");
                presenter.getVisitors(NetworkUtils.getAsyncHttp(applicationContext), currMonth, currYear);
            }
        };
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("visitor_changed"));
    }

    @Override
    public BaseFlexibleHeader getHeader() {
        return new RegularVisitorsOverviewHead(this);
    }

    @Override
    public AbstractItem<?> getFooter() {
        return new BaseOverviewFooter(getString(R.string.settings_regVisitors_overview_button), this);
    }

    @Override
    public void initData() {
        calendar = Calendar.getInstance(Locale.UK);
        // Calendar.MONTH counts from zero: in September it returns 8, giving 9 and then "09",
        // while December gives "12".
        if ((calendar.get(Calendar.MONTH) + 1) < 10)
            currMonth = "0"+ (calendar.get(Calendar.MONTH) + 1);
        else
            currMonth = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        currYear = String.valueOf(calendar.get(Calendar.YEAR));
        presenter.getVisitors(NetworkUtils.getAsyncHttp(applicationContext), currMonth, currYear);

    }


    @Override
    public void showVisitorsResult(String result) {
        visitors = gson.fromJson(result, RegularVisitors.class);
        // If the response has no visitors array, the adapter keeps its previous items.
        if (visitors.visitors != null) {
            // Sorts in place, ignoring case, on first and last name joined with no space. So
            // "Ann"+"Zed" ("AnnZed") sorts after "anna"+"Smith" ("annaSmith").
            Collections.sort(visitors.visitors, (lhs, rhs) -> {
                String p1 = lhs.getFirst_name()+""+lhs.getLast_name();
                String p2 = rhs.getFirst_name()+""+rhs.getLast_name();
                return p1.compareToIgnoreCase(p2);
            });
            updateAdapter(createFlexibleList(visitors.visitors));
        }
    }

    @Override
    public void showDeleteError(String error) {
        // Delete failures go to the base showError, the same as fetch errors.
        super.showError(error);
    }

    @Override
    public void showDeleteResult(String result) {
        presenter.getVisitors(NetworkUtils.getAsyncHttp(applicationContext), currMonth, currYear);
    }

    @Override
    public void showVisitorsError(String error) {
        super.showError(error);
    }

    @Override
    public void onFooterButtonClick() {
        final Intent intent = new Intent(getActivity(), RegularVisitorsAddActivity.class);
        startActivityForResult(intent, 102);
    }

    @Override
    public void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);
        // Only the network-connection alert triggers a retry of the fetch.
        if (alertType == AlertType.NETWORK_CONNECTION) {
            presenter.getVisitors(NetworkUtils.getAsyncHttp(applicationContext), currMonth, currYear);
        }
    }

    /**
     * Builds one item per sorted visitor, keyed by position, so "VisitorsOverviewItem0" is
     * whichever visitor sorts first. Each item also holds the presenter and the full parsed
     * response in this.visitors, which the parameter shadows.
     */
    private List<AbstractFlexibleItem<?>> createFlexibleList(List<RegularVisitors.Visitor> visitors) {
        List<AbstractFlexibleItem<?>> list = new ArrayList<>();
        for (int x=0; x<visitors.size(); x++) {
            RegularVisitorsOverviewItem regVisitorsOverviewItem = new RegularVisitorsOverviewItem(presenter, "VisitorsOverviewItem"+x, visitors.get(x), this.visitors);
            // The title separates the names with a space, unlike the sort key.
            regVisitorsOverviewItem.setTitle(visitors.get(x).getFirst_name()+" "+visitors.get(x).getLast_name());
            list.add(regVisitorsOverviewItem);
        }
        return list;
    }
}
