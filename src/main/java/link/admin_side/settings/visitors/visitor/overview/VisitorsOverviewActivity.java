/*
 * Shows the visitors for one month as a list, with a month-picker header and an add-visitor
 * footer. onCreate turns today's date into a zero-padded month string and a year string, builds
 * the list UI and asks the presenter to load that month. The presenter answers through
 * showVisitorsResult, which parses the JSON with gson, sorts it and rebuilds the adapter. A new
 * month picked in the header, a "visitor_changed" local broadcast and a successful delete all
 * reload the month held in currMonth and currYear.
 */
package link.admin_side.settings.visitors.visitor.overview;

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

import link.admin_side.settings.visitors.visitor.data.ComparatorVisitors;
import link.admin_side.settings.visitors.visitor.data.Visitors;
import link.admin_side.settings.visitors.visitor.manage.VisitorsAddEditActivity;
import link.admin_side.settings.visitors.visitor.overview.models.VisitorsOverviewHeader;
import link.admin_side.settings.visitors.visitor.overview.models.VisitorsOverviewItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.adapter.BaseOverviewFooter;
import link.general.utils.CroutonUtils;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;

public class VisitorsOverviewActivity extends BaseOverviewActivity implements VisitorsOverviewContract {

    @InjectPresenter
    VisitorsOverviewPresenter presenter;
    /**
     * These are sent verbatim as the request's month and year, and only onCreate and dateSet
     * change them.
     */
    private String currMonth;
    private String currYear;
    /**
     * The header gets this same instance, so a month picked through dateSet is what the header
     * shows next.
     */
    private final Calendar calendar = Calendar.getInstance(Locale.UK);
    private LocalBroadcastManager broadcastManager;
    private Visitors visitors;
    /**
     * The reload reads the current fields at the moment the broadcast arrives, so it refreshes
     * whichever month is on screen.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            LogApp.debug("visitors", " broadcastReceiver ");
            presenter.getVisitors(NetworkUtils.getAsyncHttp(VisitorsOverviewActivity.this), currMonth, currYear);
        }
    };

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning here skips receiver registration and leaves broadcastManager null, which is
        // why onDestroy checks it.
        if (isFinishing())
            return;

        setTextToActionBar(getString(R.string.settings_visitors_overview_toolbar));

        // Calendar.MONTH counts from zero, so one is added and single digits are padded: MONTH 2
        // gives 3, which becomes "03", while MONTH 10 gives "11".
        if (calendar.get(Calendar.MONTH) + 1 < 10)
            currMonth = "0" + (calendar.get(Calendar.MONTH) + 1);
        else
            currMonth = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        currYear = String.valueOf(calendar.get(Calendar.YEAR));
        initUI();
        presenter.getVisitors(NetworkUtils.getAsyncHttp(this), currMonth, currYear);

        broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("visitor_changed"));
    }

    @Override protected void onDestroy() {
        // The field is null when onCreate returned early.
        if (broadcastManager != null)
            broadcastManager.unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    private void initUI() {
        setListHeader(new VisitorsOverviewHeader(this, this, calendar));
        setListFooter(new BaseOverviewFooter(getString(R.string.settings_visitors_overview_button), this));
        initAdapter();
    }

    @Override public void showVisitorsError(String response) {
        super.showError(response);
    }

    @Override public void showVisitorsResult(String result) {
        visitors = gson.fromJson(result, Visitors.class);
        // With no visitors list in the reply, the adapter is not touched and keeps its earlier
        // rows.
        if (visitors.visitors != null) {
            // The list is sorted in place before items are built, so row order and the index-based
            // item ids follow ComparatorVisitors.
            Collections.sort(visitors.visitors, new ComparatorVisitors());
            updateAdapter(createFlexibleList(visitors.visitors));
        }
    }

    @Override public void showDeleteError(String response) {
        CroutonUtils.showMsgFailure(this, response);
    }

    @Override public void showDeleteResult(String result) {
        // After a delete the whole month is fetched again instead of the row being removed
        // locally.
        presenter.getVisitors(NetworkUtils.getAsyncHttp(this), currMonth, currYear);
    }

    /**
     * The arguments come year first, then month. The month string must parse as an integer from 1
     * to 12, because it is turned back into zero-based form: "03" becomes 2.
     */
    @Override public void dateSet(String aCurrYear, String aCurrMonth) {
        LogApp.debug("visitors", " dateSet ");
        this.currMonth = aCurrMonth;
        this.currYear = aCurrYear;
        // The day is set to 1 first so that a lenient Calendar on, say, the 31st does not roll
        // into the following month when the chosen month is shorter.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, Integer.parseInt(this.currMonth) - 1);
        calendar.set(Calendar.YEAR, Integer.parseInt(this.currYear));
        presenter.getVisitors(NetworkUtils.getAsyncHttp(this), this.currMonth, this.currYear);
    }

    @Override public void onFooterButtonClick() {
        Intent intent = new Intent(this, VisitorsAddEditActivity.class);
        startActivityForResult(intent, 102);
    }

    /**
     * Each item gets the presenter so its row can call deleteVisitor, an id of
     * "ParentalAccessOverviewItem" plus its sorted index, its own visitor and the whole Visitors
     * object. Its title is the first name, a space and the last name.
     */
    private List<AbstractFlexibleItem<?>> createFlexibleList(List<Visitors.Visitor> list) {
        List<AbstractFlexibleItem<?>> items = new ArrayList<>();
        for (int i = 0, listSize = list.size(); i < listSize; i++) {
            VisitorsOverviewItem item = new VisitorsOverviewItem(presenter, "ParentalAccessOverviewItem" + i, list.get(i), visitors);
            item.setTitle(list.get(i).getFirst_name() + " " + list.get(i).getLast_name());
            items.add(item);
        }
        return items;
    }

}
