/*
 * Shows the admin list of regular visitors. On creation the activity works out the current month
 * and year and asks RegularVisitorsOverviewPresenter to fetch visitors for them. The JSON comes
 * back through the contract callbacks, where it is parsed, sorted by name and turned into list
 * items. The same fetch runs again after a successful delete, when a "visitor_changed" local
 * broadcast arrives, and when the user confirms a network-connection alert.
 */
package link.admin_side.settings.visitors.regular.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import link.admin_side.settings.visitors.regular.data.RegularVisitors;
import link.admin_side.settings.visitors.regular.manage.RegularVisitorsAddActivity;
import link.admin_side.settings.visitors.regular.overview.models.RegularVisitorsOverviewHead;
import link.admin_side.settings.visitors.regular.overview.models.RegularVisitorsOverviewItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.adapter.BaseOverviewFooter;
import link.general.utils.CroutonUtils;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;

public class RegularVisitorOverviewActivity extends BaseOverviewActivity implements RegularVisitorsOverviewContract {

    private LocalBroadcastManager broadcastManager;
    private RegularVisitors visitors;
    private String currMonth, currYear;
    @InjectPresenter RegularVisitorsOverviewPresenter presenter;
    Calendar calendar;
    /**
     * Reloads the list for the stored month and year on each "visitor_changed" broadcast. It is
     * registered in onCreate and removed in onDestroy.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver () {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogApp.debug("visitors", " broadcastReceiver ");
            presenter.getVisitors(NetworkUtils.getAsyncHttp(RegularVisitorOverviewActivity.this), currMonth, currYear);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class may finish the activity during its own onCreate. Returning here then
        // leaves the receiver unregistered and broadcastManager null, which is why onDestroy
        // checks for null.
        if(isFinishing()) {
            return;
        }
        setTextToActionBar(getString(R.string.settings_regVisitors_overview_toolbar));
        broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("visitor_changed"));
        calendar = Calendar.getInstance(Locale.UK);
        // Calendar.MONTH counts from zero, so one is added and single digits get a leading zero:
        // in March it returns 2, giving 3 and then "03", while November gives "11".
        if ((calendar.get(Calendar.MONTH) + 1) < 10)
            currMonth = "0"+ (calendar.get(Calendar.MONTH) + 1);
        else
            currMonth = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        currYear = String.valueOf(calendar.get(Calendar.YEAR));
        initUI();
        presenter.getVisitors(NetworkUtils.getAsyncHttp(this),currMonth,currYear);

    }

    @Override
    protected void onDestroy() {
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(broadcastReceiver);
        }
        super.onDestroy();
    }

    private void initUI() {
        setListHeader(new RegularVisitorsOverviewHead(this));
        setListFooter(new BaseOverviewFooter(getString(R.string.settings_regVisitors_overview_button), this));
        initAdapter();
    }


    @Override
    public void showVisitorsResult(String result) {
        visitors = gson.fromJson(result, RegularVisitors.class);
        // If the response has no visitors array, the adapter is not updated and the previous list
        // stays on screen.
        if (visitors.visitors != null) {
            // Sorts in place, ignoring case, by first name joined directly to last name with no
            // separator. For example "anna"+"Smith" ("annaSmith") comes before "Ann"+"Zed"
            // ("AnnZed"), because at the fourth character 'a' sorts before 'Z' once case is
            // ignored.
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
        CroutonUtils.showMsgFailure(this, error);
    }

    @Override
    public void showDeleteResult(String result) {
        presenter.getVisitors(NetworkUtils.getAsyncHttp(this), currMonth, currYear);
    }

    @Override
    public void showVisitorsError(String error) {
        super.showError(error);
    }

    @Override
    public void onFooterButtonClick() {
        final Intent intent = new Intent(this, RegularVisitorsAddActivity.class);
        startActivityForResult(intent, 102);
    }

    @Override
    protected void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);
        // Only a confirmed network-connection alert retries the fetch; other alert types get just
        // the base handling.
        if (alertType == AlertType.NETWORK_CONNECTION) {
            presenter.getVisitors(NetworkUtils.getAsyncHttp(this), currMonth, currYear);
        }
    }

    /**
     * Builds one item per visitor in sorted order, keyed by position: the third visitor gets
     * "VisitorsOverviewItem2", so keys follow the order rather than the visitor. Each item also
     * gets the presenter and the whole parsed response held in this.visitors, which the parameter
     * shadows.
     */
    private List<AbstractFlexibleItem<?>> createFlexibleList(List<RegularVisitors.Visitor> visitors) {
        List<AbstractFlexibleItem<?>> list = new ArrayList<>();
        for (int x=0; x<visitors.size(); x++) {
            RegularVisitorsOverviewItem regVisitorsOverviewItem = new RegularVisitorsOverviewItem(presenter, "VisitorsOverviewItem"+x, visitors.get(x), this.visitors);
            regVisitorsOverviewItem.setTitle(visitors.get(x).getFirst_name()+" "+visitors.get(x).getLast_name());
            list.add(regVisitorsOverviewItem);
        }
        return list;
    }
}
