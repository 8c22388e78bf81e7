/*
 * Shows the permissions or policies overview as expandable category groups, with the static
 * PermissionMenuActivity.isPolicies flag choosing the texts and request type. Data flows from
 * presenter.getPermissions to onComplete, which parses the JSON into CategoryItems, groups it in
 * createFlexibleList and hands the rows to the base adapter. The list is fetched again in full
 * after a matching local broadcast, a retried network alert or a successful removal. The footer
 * button opens the add/edit screen.
 */
package link.admin_side.legal.permissions.permission.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.legal.permissions.PermissionMenuActivity;
import link.admin_side.legal.permissions.permission.PermissionAddEditActivity;
import link.admin_side.legal.permissions.permission.model.CategoryItems;
import link.admin_side.legal.permissions.permission.model.PermissionViewHead;
import link.admin_side.legal.permissions.permission.model.PermissionViewItem;
import link.babysdays.R;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.adapter.BaseOverviewFooter;
import link.general.ui.adapter.ExpandableRoomItem;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

public class PermissionViewFragment extends BaseOverviewFragment implements PermissionView {

    /**
     * Action string for the local broadcast; any broadcast with this action makes the open
     * overview reload its list.
     */
    public static final String PERMISSION_ADDED = "babys_permission_added_item";

    @InjectPresenter
    PermissionViewPresenter presenter;

    public String type;

    /**
     * Moxy calls this through the generated binder to create the presenter, giving it the async
     * HTTP client obtained for the host activity.
     */
    @ProvidePresenter
    public PermissionViewPresenter providePresenter() {
        return new PermissionViewPresenter(NetworkUtils.getAsyncHttp(getActivity()));
    }

    @Override
    public int getToolbarTitleRes() {
        return PermissionMenuActivity.isPolicies ? R.string.policies_overview_toolbar : R.string.permissions_overview_toolbar;
    }

    @Override
    public void initBroadcastReceiver() {
        // The intent's extras are ignored; any matching broadcast triggers a full refetch.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                presenter.getPermissions();
            }
        };
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter(PERMISSION_ADDED));
    }


    @Override
    public void initData() {

        // The presenter derives its own type from the same flag in its constructor; this copy is
        // handed to every row item.
        if (PermissionMenuActivity.isPolicies){
            type = "policies";
        }else{
            type = "permissions";
        }

        makeRequest();
    }

    @Override
    public BaseFlexibleHeader getHeader() {
        return new PermissionViewHead(this, PermissionMenuActivity.isPolicies);
    }

    @Override
    public AbstractItem<?> getFooter() {
        if (PermissionMenuActivity.isPolicies) {
            return new BaseOverviewFooter(getString(R.string.policies_overview_button), this);
        } else {
            return new BaseOverviewFooter(getString(R.string.permissions_overview_button), this);
        }
    }

    private void makeRequest() {
        presenter.getPermissions();
    }

    private void showData(List<AbstractFlexibleItem<?>> totalItems) {
        updateAdapter(totalItems);
    }

    /**
     * Sorts the items by numeric category, groups them by category title in first-seen order, and
     * builds one expandable header per group. For categories "2" (title B), "1" (A) and "1" (A),
     * the sort gives 1, 1, 2, so the result is A with two children as ExpandableRoomItem0, then B
     * with one child as ExpandableRoomItem1.
     */
    private List<AbstractFlexibleItem<?>> createFlexibleList(CategoryItems groups) {
        List<AbstractFlexibleItem<?>> totalItems = new ArrayList<>();

        LinkedHashMap<String, List<CategoryItems.CategoryItem>> listHashMap = new LinkedHashMap<>();
        // The sort reorders groups.items in place, and parseInt throws NumberFormatException for a
        // non-numeric category. Grouping uses the title, so two category numbers that share a
        // title merge into one group at the first one's position.
        Collections.sort(groups.items, (o1, o2) -> Integer.parseInt(o1.getCategory()) - Integer.parseInt(o2.getCategory()));
        for (int i = 0; i < groups.items.size(); i++) {
            CategoryItems.CategoryItem item = groups.items.get(i);
            String key = item.getCategory_title();
            if (!listHashMap.containsKey(key)) {
                List<CategoryItems.CategoryItem> childList = new ArrayList<>();
                listHashMap.put(key, childList);
            }
            // Fetched again after the optional put, so both new and existing keys reach the same
            // list.
            List<CategoryItems.CategoryItem> childList = listHashMap.get(key);
            childList.add(item);
        }

        int count = 0;
        for (String key : listHashMap.keySet()) {

            // get(0) cannot fail, because every list in the map received an item when its key was
            // added. The header image comes from that first child.
            ExpandableRoomItem item = new ExpandableRoomItem("ExpandableRoomItem" + count, listHashMap.get(key).get(0).getCategory_image());
            item.setTitle(key);

            setData(item, listHashMap.get(key), count);

            totalItems.add(item);
            count++;
        }


        return totalItems;
    }

    private void setData(ExpandableRoomItem item, List<CategoryItems.CategoryItem> childList, int count) {
        int sizeC = childList.size();
        for (int c = 0; c < sizeC; c++) {

            // The group and child indexes make each id unique, for example
            // "PermissionViewItem1/Element0" for the first child of the second group.
            PermissionViewItem contentItem = new PermissionViewItem("PermissionViewItem" + count + "/" + "Element" + c, getActivity(), childList.get(c), PermissionMenuActivity.isPolicies, type,  presenter);
            contentItem.setTitle(childList.get(c).getTitle());
            contentItem.setHeader(item);
            item.addSubItem(contentItem);
        }
    }

    @Override
    public void onAlertDialogBtnPositiveClick(AlertType type) {
        super.onAlertDialogBtnPositiveClick(type);
        // Only the network-connection alert retries the request; other alert types stop after the
        // base handling.
        if (type == AlertType.NETWORK_CONNECTION) {
            makeRequest();
        }
    }

    @Override
    public void onComplete(String response) {
        hideProgress();
        // A null body leaves the current list unchanged, though the progress is already hidden.
        if (response != null) {

            CategoryItems groups = gson.fromJson(response, CategoryItems.class);
            showData(createFlexibleList(groups));

        }
    }

    @Override
    public void onError(String message) {
        showError(message);
    }

    /**
     * The id is not used; the whole list is reloaded instead of dropping one row.
     */
    @Override
    public void onRemove(String id) {
        makeRequest();
    }

    @Override
    public void onRemoveError(String message) {
        showError(message);
    }

    @Override
    public void onFooterButtonClick() {
        // No extras are passed, so the add/edit screen opens without an existing item.
        startActivity(new Intent(getActivity(), PermissionAddEditActivity.class));
    }
}
