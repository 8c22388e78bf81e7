/*
 * Shows the month's visitor list in a fragment, filling the hooks of BaseOverviewFragment rather
 * than driving the lifecycle itself. initView sets the zero-padded month and the year from today's
 * date, and initData loads that month through the presenter, so initData depends on initView
 * having run. Results, the header's dateSet, successful deletes and "visitor_changed" broadcasts
 * follow the same paths as in the activity: parse with gson, sort, rebuild the adapter, or reload
 * the current month.
 */
package link.admin_side.settings.visitors.visitor.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.settings.visitors.visitor.data.ComparatorVisitors;
import link.admin_side.settings.visitors.visitor.data.Visitors;
import link.admin_side.settings.visitors.visitor.manage.VisitorsAddEditActivity;
import link.admin_side.settings.visitors.visitor.overview.models.VisitorsOverviewHeader;
import link.admin_side.settings.visitors.visitor.overview.models.VisitorsOverviewItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.adapter.BaseOverviewFooter;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;

public class VisitorsOverviewFragment extends BaseOverviewFragment implements VisitorsOverviewContract {

    @InjectPresenter
    VisitorsOverviewPresenter presenter;
    private String currMonth;
    private String currYear;
    private final Calendar calendar = Calendar.getInstance(Locale.UK);
    private Visitors visitors;

    @Override public void initBroadcastReceiver() {
        // This fills the base class's broadcastReceiver field. Each broadcast reloads whatever
        // month currMonth and currYear hold when it arrives.
        broadcastReceiver = new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) {
                LogApp.debug("visitors", " broadcastReceiver ");
                presenter.getVisitors(NetworkUtils.getAsyncHttp(applicationContext), currMonth, currYear);
            }
        };
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("visitor_changed"));
    }

    @Override public BaseFlexibleHeader getHeader() {
        // The header gets this fragment and the shared calendar, so the month it shows is the one
        // dateSet last applied.
        return new VisitorsOverviewHeader(this, this, calendar);
    }

    @Override public AbstractItem<?> getFooter() {
        return new BaseOverviewFooter(getString(R.string.settings_visitors_overview_button), this);
    }


    @Override public void initView(View v) {
        // Calendar.MONTH counts from zero: MONTH 2 gives 3, which becomes "03", and MONTH 10 gives
        // "11".
        if (calendar.get(Calendar.MONTH) + 1 < 10)
            currMonth = "0" + (calendar.get(Calendar.MONTH) + 1);
        else
            currMonth = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        currYear = String.valueOf(calendar.get(Calendar.YEAR));
    }

    @Override public void initData() {
        // The HTTP client is built from applicationContext, not from the fragment.
        presenter.getVisitors(NetworkUtils.getAsyncHttp(applicationContext), currMonth, currYear);
    }

    @Override public void showVisitorsError(String response) {
        super.showError(response);
    }

    @Override public void showVisitorsResult(String result) {
        visitors = gson.fromJson(result, Visitors.class);
        // With no visitors list in the reply, the adapter keeps its current rows.
        if (visitors.visitors != null) {
            Collections.sort(visitors.visitors, new ComparatorVisitors());
            updateAdapter(createFlexibleList(visitors.visitors));
        }
    }

    @Override public void showDeleteError(String response) {
        // Unlike the activity, a failed delete goes through the base showError.
        super.showError(response);
    }

    @Override public void showDeleteResult(String result) {
        presenter.getVisitors(NetworkUtils.getAsyncHttp(applicationContext), currMonth, currYear);
    }

    /**
     * The year comes before the month, and the month must parse to 1–12; "03" becomes Calendar
     * month 2.
     */
    @Override public void dateSet(String aCurrYear, String aCurrMonth) {
        LogApp.debug("visitors", " dateSet ");
        currMonth = aCurrMonth;
        currYear = aCurrYear;
        // Setting the day to 1 first stops a lenient Calendar from rolling a late day into the
        // next month.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, Integer.parseInt(currMonth) - 1);
        calendar.set(Calendar.YEAR, Integer.parseInt(currYear));
        presenter.getVisitors(NetworkUtils.getAsyncHttp(applicationContext), currMonth, currYear);
    }

    @Override public void onFooterButtonClick() {
        startActivityForResult(new Intent(getActivity(), VisitorsAddEditActivity.class), 102);
    }

    private List<AbstractFlexibleItem<?>> createFlexibleList(List<Visitors.Visitor> list) {
        List<AbstractFlexibleItem<?>> items = new ArrayList<>();
        for (int i = 0, listSize = list.size(); i < listSize; i++) {
            // Ids are "ParentalAccessOverviewItem" plus the sorted index. Each item holds the
            // presenter for deletes, its own visitor and the whole Visitors object.
            VisitorsOverviewItem item = new VisitorsOverviewItem(presenter, "ParentalAccessOverviewItem" + i, list.get(i), visitors);
            item.setTitle(list.get(i).getFirst_name() + " " + list.get(i).getLast_name());
            items.add(item);
        }
        return items;
    }

    /**
     * The base fragment reads this resource to title the toolbar.
     */
    @Override public int getToolbarTitleRes() {
        return R.string.settings_visitors_overview_toolbar;
    }
}
