/*
 * Shows the list of diary helpers and reloads it whenever something changes. initData fills the
 * order choices and asks the presenter for the list. The presenter's callbacks land in the show
 * methods, where a successful list response is parsed, sorted and turned into one
 * HelpersOverviewItem per helper. A successful delete or order change, a HELPER_CHANGED local
 * broadcast and the positive button of a network alert all trigger the same reload. The last
 * parsed DiaryHelpers object is kept so the footer button can pass it to the add screen.
 */
package link.admin_side.manage.diaryhelpers.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import link.admin_side.manage.diaryhelpers.data.DiaryHelpers;
import link.admin_side.manage.diaryhelpers.data.HelperComparator;
import link.admin_side.manage.diaryhelpers.manage.ActivityAddHelpers;
import link.admin_side.manage.diaryhelpers.overview.models.HelpersOverviewHead;
import link.admin_side.manage.diaryhelpers.overview.models.HelpersOverviewItem;
import link.babysdays.R;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.adapter.BaseOverviewFooter;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.CroutonUtils;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;

public class HelpersOverviewFragment extends BaseOverviewFragment implements HelpersOverviewView {

    /**
     * Local broadcast action; any broadcast carrying it makes the receiver below re-query the
     * list.
     */
    public static String HELPER_CHANGED = "helperChanged";

    @InjectPresenter
    HelpersOverviewPresenter presenter;

    /**
     * Null until the first list response is parsed, and replaced on every reload.
     */
    private DiaryHelpers diaryHelpers;

    private List<String> orders;    // order values: 0..20
    /**
     * Upper bound for populateOrders; with 20 the loop runs for i = 0..20 inclusive and yields 21
     * strings.
     */
    private int orderCount = 20;

    @Override
    public void initBroadcastReceiver() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                presenter.getHelpers(NetworkUtils.getAsyncHttp(getActivity()));
            }
        };
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter(HELPER_CHANGED));
    }

    @Override
    public void initData() {
        populateOrders();
        // populateOrders must run first, because createFlexibleList hands the orders list to every
        // item built from the response.
        presenter.getHelpers(NetworkUtils.getAsyncHttp(getActivity()));
    }

    private void populateOrders() {
        // fill order list
        orders = new ArrayList<>();
        for (int i = 0; i <= orderCount; i++) {
            orders.add(String.valueOf(i));
        }
    }

    @Override
    public BaseFlexibleHeader getHeader() {
        return new HelpersOverviewHead(this, this);
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.menuHelpers_overview_toolbar;
    }

    @Override
    public BaseOverviewFooter getFooter() {
        return new BaseOverviewFooter(getString(R.string.menuHelpers_overview_button), this);
    }

    @Override
    public void showRemoveHelperError(String msg) {
        hideProgress();
        if (!TextUtils.isEmpty(msg))
            ((ActivityNavigateMoxy) getActivity()).showAlertDialog(msg);

        // Re-binds the header item so it redraws after the failed delete.
        BaseFlexibleHeader headItem = getListHeader();
        if (headItem != null)
            flexibleAdapter.updateItem(headItem);
    }

    @Override
    public void showRemoveHelperResult(String msg) {
        // The message is ignored; a successful delete just reloads the whole list.
        presenter.getHelpers(NetworkUtils.getAsyncHttp(getActivity()));
    }

    @Override
    public void showHelperListError(String msg) {
        CroutonUtils.showMsgFailure(getActivity(), msg);

        hideProgress();
        BaseFlexibleHeader headItem = getListHeader();
        if (headItem != null)
            flexibleAdapter.updateItem(headItem);
    }

    @Override
    public void showHelperListResult(String result) {
        diaryHelpers = gson.fromJson(result, DiaryHelpers.class);
        // The list is sorted in place before the items are built, so adapter positions follow
        // HelperComparator's order.
        Collections.sort(diaryHelpers.getList_diary_helpers(), new HelperComparator());
        showData(createFlexibleList(diaryHelpers.getList_diary_helpers()));
    }

    @Override
    public void showHelperChangedError(String msg) {
        if (!TextUtils.isEmpty(msg))
            ((ActivityNavigateMoxy) getActivity()).showAlertDialog(msg);
    }

    @Override
    public void onAlertDialogBtnPositiveClick(AlertType alertType) {
        // The base handling runs first; only the network-connection alert adds a reload.
        super.onAlertDialogBtnPositiveClick(alertType);
        if (alertType == AlertType.NETWORK_CONNECTION) {
            // retry helpers-query, if no connection
            presenter.getHelpers(NetworkUtils.getAsyncHttp(getActivity()));
        }
    }

    @Override
    public void showHelperChangedResult(String msg) {
        presenter.getHelpers(NetworkUtils.getAsyncHttp(getActivity()));
    }

    @Override
    public void onFooterButtonClick() {
        Intent intent = new Intent(getActivity(), ActivityAddHelpers.class);
        // Passes the last loaded DiaryHelpers, which is null if no list response has arrived yet.
        intent.putExtra("helpers", diaryHelpers);
        startActivityForResult(intent, 103);
    }

    private void showData(List<AbstractFlexibleItem<?>> flexList) {
        flexibleAdapter.updateDataSet(flexList);
        // manageFooter runs after the new data set is in place, so it sees the updated list.
        manageFooter();
    }

    private List<AbstractFlexibleItem<?>> createFlexibleList(List<DiaryHelpers.DiaryHelp> list) {
        final List<AbstractFlexibleItem<?>> listItems = new ArrayList<>();

        // Each item gets a tag built from its index (the first is "HelpersOverviewItem0"), plus
        // the presenter, the whole DiaryHelpers object and the shared orders list.
        for (int count = 0; count < list.size(); count++) {
            // Item erzeugen
            HelpersOverviewItem item = new HelpersOverviewItem(
                    getActivity(), presenter, "HelpersOverviewItem" + count,
                    list.get(count), diaryHelpers, orders);
            item.setTitle(list.get(count).getTitle());

            listItems.add(item);
        }

        return listItems;
    }
}
