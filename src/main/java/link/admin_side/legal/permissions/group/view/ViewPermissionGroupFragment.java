/*
 * Shows the list of permission groups, or policy groups when PermissionMenuActivity.isPolicies is
 * set, inside the shared overview screen. Every load goes through makeRequest, which asks the
 * presenter for groups. Results arrive through the PermissionGroupView callbacks: onStartRequest
 * shows progress, and onComplete parses the JSON with gson into PermissionGroupItems, builds one
 * PermissionGroupViewItem per group and hands them to updateAdapter. A load happens at initData,
 * on a PERMISSION_ADDED local broadcast, after the network-connection alert is confirmed, and
 * after a removal. The footer button opens AddEditItemActivity.
 */
package link.admin_side.legal.permissions.group.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.legal.permissions.PermissionMenuActivity;
import link.admin_side.legal.permissions.group.AddEditItemActivity;
import link.admin_side.legal.permissions.group.models.PermissionGroupItems;
import link.admin_side.legal.permissions.group.models.PermissionGroupViewItem;
import link.admin_side.legal.permissions.group.models.PermissionsGroupViewHead;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.adapter.BaseOverviewFooter;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.json.JSONObject;

public class ViewPermissionGroupFragment extends BaseOverviewFragment implements PermissionGroupView {

    /**
     * Action of the local broadcast that makes this screen reload; any Intent sent with this
     * action triggers a fresh getGroups call.
     */
    public static final String PERMISSION_ADDED = "babys_permission_added";

    @InjectPresenter
    PermissionGroupPresenter presenter;

    @ProvidePresenter
    public PermissionGroupPresenter providePresenter() {
        // Moxy calls this through the binder to build the presenter, handing it an async HTTP
        // client built from the hosting activity.
        return new PermissionGroupPresenter(NetworkUtils.getAsyncHttp(getActivity()));
    }

    @Override
    public int getToolbarTitleRes() {
        return PermissionMenuActivity.isPolicies ? R.string.policyGroup_overview_toolbar : R.string.permissionGroup_view_toolbar;
    }

    @Override
    public void initBroadcastReceiver() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                makeRequest();
            }
        };
        // localBroadcastManager and broadcastReceiver come from BaseOverviewFragment; the receiver
        // ignores the intent's contents and simply reloads.
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter(PERMISSION_ADDED));
    }

    @Override
    public void initData() {
        makeRequest();
    }

    @Override
    public BaseFlexibleHeader getHeader() {
        return new PermissionsGroupViewHead(this, PermissionMenuActivity.isPolicies);
    }

    @Override
    public AbstractItem<?> getFooter() {
        return PermissionMenuActivity.isPolicies ? new BaseOverviewFooter(getString(R.string.policyGroup_overview_button), this)
                : new BaseOverviewFooter(getString(R.string.permissionGroup_view_button), this);
    }

    private void makeRequest() {
        presenter.getGroups();
    }

    @Override
    public void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);
        // Only the network-connection alert retries the load; other alert types get the base
        // handling alone.
        if (alertType == AlertType.NETWORK_CONNECTION) {
            makeRequest();
        }
    }

    private void showData(List<AbstractFlexibleItem<?>> list) {
        updateAdapter(list);
    }

    private List<AbstractFlexibleItem<?>> createFlexibleList(PermissionGroupItems items) {
        List<AbstractFlexibleItem<?>> map = new ArrayList<>();
        // A failure part-way, such as a null groupItemList, is caught and printed, so the screen
        // shows whatever rows were built before it, possibly none.
        try {
            for (int i = 0; i < items.groupItemList.size(); i++) {
                LogApp.debug("groupItem", items.groupItemList.get(i).getId() + " " + items.groupItemList.get(i).getTitle());
                // Each row gets the presenter and the isPolicies value read at build time.
                map.add(new PermissionGroupViewItem(getActivity(), items.groupItemList.get(i), PermissionMenuActivity.isPolicies, presenter));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogApp.debug("map", "" + map.size());
        return map;
    }

    @Override
    public void onComplete(String json) {
        hideProgress();
        // A null body only hides progress and leaves the current list in place.
        if (json != null) {
            PermissionGroupItems result = gson.fromJson(json, PermissionGroupItems.class);
            showData(createFlexibleList(result));
        }
    }

    @Override
    public void onStartRequest() {
        showProgress();
    }

    @Override
    public void onError(String error) {
        hideProgress();
        String msg = "";
        try {
            // Expects a body shaped like {"result":{"msg":"..."}}; any other shape, or a null
            // error, leaves msg empty, and then no error is shown at all.
            JSONObject object = new JSONObject(error);
            msg = object.getJSONObject("result").getString("msg");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(msg)) {
            showError(msg);
        }
    }

    @Override
    public void onRemove(String id) {
        // The removed id is not used; the whole list is fetched again instead.
        makeRequest();
    }

    @Override
    public void onFooterButtonClick() {
        startActivity(new Intent(getActivity(), AddEditItemActivity.class));
    }
}
