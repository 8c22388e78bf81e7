/*
 * Lists permission or policy records grouped by category, fetching them through the presenter and
 * rebuilding the whole list on each successful response. onComplete parses the JSON with Gson.
 * createFlexibleList sorts and groups the records into expandable category items that hold
 * PermissionViewItem children. showData then installs a new adapter with a header, an optional
 * footer and an empty-state check. The static PermissionMenuActivity.isPolicies flag picks the
 * texts and the type string shared with each item. A new fetch runs on creation, on a
 * PERMISSION_ADDED local broadcast, after a successful removal and when the network alert's
 * positive button is pressed.
 */
package link.admin_side.legal.permissions.permission.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import link.admin_side.legal.permissions.PermissionMenuActivity;
import link.admin_side.legal.permissions.permission.PermissionAddEditActivity;
import link.admin_side.legal.permissions.permission.model.CategoryItems;
import link.admin_side.legal.permissions.permission.model.PermissionViewHead;
import link.admin_side.legal.permissions.permission.model.PermissionViewItem;
import link.babysdays.R;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.activity.AlertType;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.general.ui.adapter.BaseOverviewFooter;
import link.general.ui.adapter.ExpandableRoomItem;
import link.general.ui.interfaces.FooterButtonActionable;
import link.general.ui.view.InfocellView;
import link.general.utils.CroutonUtils;
import link.general.utils.FlexibleAdapterUtils;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

public class PermissionViewActivity extends ActivityNavigateMoxy implements PermissionView, FooterButtonActionable {
    @InjectPresenter
    PermissionViewPresenter presenter;

    private LocalBroadcastManager broadcastManager;
    /**
     * Action that other screens broadcast locally to make this list reload.
     */
    public static final String PERMISSION_ADDED = "babys_permission_added_item";
    /**
     * Either "policies" or "permissions", set in onCreate and passed to every item for its default
     * image path.
     */
    public String type;

    private CategoryItems modelItems;
    private InfocellView infoCellStateEmpty;
    private RecyclerView rvList;
    private BaseFlexibleAdapter flexibleAdapter;
    private PermissionViewHead viewHead;

    /**
     * Any matching broadcast reloads the full list; the intent's contents are ignored.
     */
    final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            presenter.getPermissions();
        }
    };

    @ProvidePresenter
    public PermissionViewPresenter providePresenter() {
        return new PermissionViewPresenter(NetworkUtils.getAsyncHttp(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stops setup when the activity is already finishing, which also leaves broadcastManager
        // null for onDestroy.
        if (isFinishing()) {
            return;
        }

        setContentView(R.layout.activity_general_overview);

        infoCellStateEmpty = findViewById(R.id.info_cell_state_empty);

        if (PermissionMenuActivity.isPolicies) {
            infoCellStateEmpty.setText(R.string.policies_assign_view_no_records);
            textViewTitleBabys.setText(getString(R.string.policies_overview_toolbar));
            type = "policies";
        } else {
            infoCellStateEmpty.setText(R.string.permissions_view_no_records);
            textViewTitleBabys.setText(getString(R.string.permissions_overview_toolbar));
            type = "permissions";
        }

        // rvList must be found before the request is made, because onComplete uses it.
        init();

        makeRequest();

        // Registered after the first request and removed again in onDestroy.
        broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(receiver, new IntentFilter(PERMISSION_ADDED));
    }

    private void makeRequest() {
        presenter.getPermissions();
    }

    public void init() {
        rvList = (RecyclerView) findViewById(com.sysiq.brambleschildcare.R.id.rvList);
    }

    private void showData(List<AbstractFlexibleItem<?>> items) {
        // A new adapter replaces the old one on every load, so the list is rebuilt from scratch
        // each time.
        flexibleAdapter = new BaseFlexibleAdapter(items);
        flexibleAdapter.addListener(this);

        viewHead = new PermissionViewHead(this, PermissionMenuActivity.isPolicies);
        viewHead.setRequestInProgress(false);
        flexibleAdapter.addScrollableHeader(viewHead);

        // The add footer is added only when the adapter reports at least three main items;
        // FlexibleAdapter leaves scrollable headers and footers out of that count.
        if (flexibleAdapter.getMainItemCount() >= 3) {
            BaseOverviewFooter footer = null;

            if (PermissionMenuActivity.isPolicies) {
                footer = new BaseOverviewFooter(getString(R.string.policies_overview_button), this);
            } else {
                footer = new BaseOverviewFooter(getString(R.string.permissions_overview_button), this);
            }

            flexibleAdapter.addScrollableFooter(footer);
        }

        FlexibleAdapterUtils.setDefaultAppearance(this, flexibleAdapter, rvList);

        rvList.setAdapter(flexibleAdapter);
        // Update emptyView
        validateEmptyState();
    }

    /**
     * Sorts the records in place by numeric category, then groups them by category title. The
     * LinkedHashMap keeps groups in the order of their lowest category number. Each category must
     * parse as an int, or the sort throws. For example, categories 3 (title B), 1 (A) and 2 (B)
     * sort to 1, 2, 3 and give group A with one record, then group B with two. Records with
     * different category numbers but equal titles merge into one group.
     */
    private List<AbstractFlexibleItem<?>> createFlexibleList(CategoryItems item) {
        List<AbstractFlexibleItem<?>> list = new ArrayList<>();
        int nComps = 0;
        Map<String, List<CategoryItems.CategoryItem>> sortedItems = new LinkedHashMap<>();

        Collections.sort(item.items, (o1, o2) -> Integer.parseInt(o1.getCategory()) - Integer.parseInt(o2.getCategory()));

        for (int i = 0; i < item.items.size(); i++) {
            CategoryItems.CategoryItem new_item = item.items.get(i);
            String title = new_item.getCategory_title();
            if (!sortedItems.containsKey(title)) {
                sortedItems.put(title, new ArrayList<>());
            }

            sortedItems.get(title).add(new_item);
        }

        for (String key : sortedItems.keySet()) {
            // The group id is ExpandableRoomItem plus the group index, and the group's avatar
            // comes from its first record.
            ExpandableRoomItem subItem = new ExpandableRoomItem("ExpandableRoomItem" + nComps, sortedItems.get(key).get(0).getCategory_image());
            subItem.setTitle(key);


            setData(subItem, sortedItems.get(key), nComps);

            list.add(subItem);
            nComps++;
        }

        return list;
    }

    /**
     * Item ids combine the group and record indexes, e.g. PermissionViewItem1/Element0, which
     * keeps them distinct across groups. Each item records the group as its header and is added to
     * it.
     */
    private void setData(ExpandableRoomItem vi, List<CategoryItems.CategoryItem> subItems, int nMain) {
        int nSub = subItems.size();

        for (int iSub = 0; iSub < nSub; iSub++) {
            PermissionViewItem item = new PermissionViewItem("PermissionViewItem" + nMain + "/Element" + iSub, this, subItems.get(iSub), PermissionMenuActivity.isPolicies, type, presenter);
            item.setTitle(subItems.get(iSub).getTitle());
            item.setHeader(vi);
            vi.addSubItem(item);
        }
    }

    private void validateEmptyState() {
        // Before any successful load the adapter is null, which counts as empty and shows the
        // empty cell.
        int mainItemCount = flexibleAdapter != null ? flexibleAdapter.getMainItemCount() : 0;

        infoCellStateEmpty.setVisibility(mainItemCount != 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);

        // Only the network-connection alert retries the fetch.
        if (alertType == AlertType.NETWORK_CONNECTION) {
            makeRequest();
        }
    }

    @Override
    public void onComplete(String str) {
        disProgressDialog();

        // A null response only hides progress and leaves the current list as it is.
        if (str != null) {
            Gson gson = new GsonBuilder().create();

            modelItems = gson.fromJson(str, CategoryItems.class);

            rvList.setVisibility(View.VISIBLE);

            showData(createFlexibleList(modelItems));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Null when onCreate returned early, in which case there is nothing to unregister.
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(receiver);
        }
    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void hideProgress() {
        disProgressDialog();
    }

    @Override
    public void onError(String error) {
        disProgressDialog();

        // The empty state is refreshed even without a message, so a failed first load shows the
        // empty cell.
        if (error != null) {
            CroutonUtils.showMsgFailure(this, error);
        }

        validateEmptyState();
    }

    /**
     * A successful removal reloads the whole list instead of removing the row locally; the
     * argument is not used.
     */
    @Override
    public void onRemove(String error) {
        makeRequest();
    }

    @Override
    public void onRemoveError(String s) {
        // Concatenating with "" shows a null message as the text "null" rather than failing.
        Crouton.makeText(this, "" + s, Style.ALERT).show();
    }

    @Override
    public void onFooterButtonClick() {
        // Opens the add/edit screen without a "category" extra, unlike an item's edit button.
        startActivity(new Intent(this, PermissionAddEditActivity.class));
    }
}
