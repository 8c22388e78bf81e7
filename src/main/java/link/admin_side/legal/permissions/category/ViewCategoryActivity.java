/*
 * Phone screen listing permission or policy categories. onCreate picks the texts from
 * PermissionMenuActivity.isPolicies, asks the presenter for the categories and registers for
 * CATEGORY_ADDED. The presenter answers through the PermissionCategoryView callbacks. onComplete
 * parses the JSON with Gson into CategoriesModelItems, turns each category into a row and installs
 * a fresh adapter. onError shows the server's result.msg. A new fetch follows a broadcast, a row
 * removal or a retry from the network alert. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package link.admin_side.legal.permissions.category;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.GsonBuilder;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.legal.permissions.PermissionMenuActivity;
import link.admin_side.legal.permissions.category.model.CategoriesModelItems;
import link.admin_side.legal.permissions.category.model.PermissionCategoryViewItem;
import link.admin_side.legal.permissions.category.model.PermissionsCategoryViewHead;
import link.admin_side.legal.permissions.category.view.PermissionCategoryPresenter;
import link.admin_side.legal.permissions.category.view.PermissionCategoryView;
import link.babysdays.R;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.activity.AlertType;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.general.ui.adapter.BaseOverviewFooter;
import link.general.ui.interfaces.FooterButtonActionable;
import link.general.ui.view.InfocellView;
import link.general.utils.CroutonUtils;
import link.general.utils.FlexibleAdapterUtils;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.json.JSONObject;

/**
 * Lists the permission or policy categories (phone menu). It reloads after a delete and when
 * AddEditCategoryActivity broadcasts CATEGORY_ADDED.
 */
public class ViewCategoryActivity extends ActivityNavigateMoxy implements PermissionCategoryView, FooterButtonActionable {

    /**
     * Reuses the fragment's action string, so one broadcast from the add screen reaches whichever
     * of the two screens is alive.
     */
    public static final String CATEGORY_ADDED = ViewCategoryFragment.CATEGORY_ADDED;

    /**
     * Assigned by ViewCategoryActivity$$PresentersBinder.bind. Every makeRequest call dereferences
     * it.
     */
    @InjectPresenter PermissionCategoryPresenter presenter;

    private InfocellView infoCellStateEmpty;
    private RecyclerView rvList;
    private BaseFlexibleAdapter flexibleAdapter;
    private LocalBroadcastManager broadcastManager;

    /**
     * Refetches on any intent it receives. Only the CATEGORY_ADDED filter given at registration
     * limits which intents arrive.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            makeRequest();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops setup when the base class is already finishing. No request is sent and no receiver
        // is registered, which leaves broadcastManager null for onDestroy.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_general_overview);

        infoCellStateEmpty = (InfocellView) findViewById(R.id.info_cell_state_empty);
        // The list id comes from a different R class than the layout and the other views.
        rvList = (RecyclerView) findViewById(com.sysiq.brambleschildcare.R.id.rvList);

        // A static flag read each time the screen is built. The same flag is passed to the header
        // and to every row in showData and createFlexibleList.
        if (PermissionMenuActivity.isPolicies) {
            setTextToActionBar(R.string.policyCategory_overview_toolbar);
            infoCellStateEmpty.setText(R.string.policyCategory_overview_no_records);
        } else {
            setTextToActionBar(R.string.permissionCategory_overview_toolbar);
            infoCellStateEmpty.setText(R.string.permissionCategory_overview_no_records);
        }

        // First load. Its result arrives later through onComplete or onError.
        makeRequest();

        broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(receiver, new IntentFilter(CATEGORY_ADDED));
    }

    @ProvidePresenter
    public PermissionCategoryPresenter providePresenter() {
        return new PermissionCategoryPresenter(NetworkUtils.getAsyncHttp(this));
    }

    private void makeRequest() {
        presenter.getCategories();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null only when onCreate returned early, because the receiver was never registered then.
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(receiver);
        }
    }

    private void validateEmptyState() {
        // No adapter before the first successful answer, which counts as zero rows and shows the
        // empty-state cell.
        int count = flexibleAdapter != null ? flexibleAdapter.getMainItemCount() : 0;
        infoCellStateEmpty.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);
        // Only the network-connection alert triggers a retry. Other alert types just get the base
        // behaviour.
        if (alertType == AlertType.NETWORK_CONNECTION) {
            makeRequest();
        }
    }

    private void showData(List<AbstractFlexibleItem<?>> items) {
        // Every answer builds a new adapter, so the previous rows, header and footer are dropped
        // with the old one. With 2 categories the list gets only the header; with 3 it gets the
        // footer button as well.
        flexibleAdapter = new BaseFlexibleAdapter<>(items);
        flexibleAdapter.addListener(this);
        // Like the groups overview, the footer add button shows only under a longer list.
        if (flexibleAdapter.getMainItemCount() >= 3) {
            flexibleAdapter.addScrollableFooter(PermissionMenuActivity.isPolicies
                    ? new BaseOverviewFooter(getString(R.string.policyCategory_overview_button), this)
                    : new BaseOverviewFooter(getString(R.string.permissionCategory_overview_button), this));
        }
        PermissionsCategoryViewHead head = new PermissionsCategoryViewHead(this, PermissionMenuActivity.isPolicies);
        // The header is built for an answer that has already arrived, so it is never shown as
        // loading here.
        head.setRequestInProgress(false);
        flexibleAdapter.addScrollableHeader(head);

        FlexibleAdapterUtils.setDefaultAppearance(this, flexibleAdapter, rvList);
        rvList.setAdapter(flexibleAdapter);
        // Runs after the adapter swap so the count reflects the new rows.
        validateEmptyState();
    }

    /**
     * A null answer or a null categories list yields an empty list, so showData then shows the
     * empty-state cell. Each row receives the presenter and its type, so a delete started from a
     * row ends in onRemove or onRemoveError here.
     */
    private List<AbstractFlexibleItem<?>> createFlexibleList(CategoriesModelItems items) {
        List<AbstractFlexibleItem<?>> list = new ArrayList<>();
        if (items != null && items.categories != null) {
            for (CategoriesModelItems.CategoriesModelItem item : items.categories) {
                list.add(new PermissionCategoryViewItem(this, item, PermissionMenuActivity.isPolicies, presenter.type, presenter));
            }
        }
        return list;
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
    public void onComplete(String rawJsonData) {
        disProgressDialog();
        if (rawJsonData != null) {
            // The whole list is rebuilt from the raw body on every successful answer.
            showData(createFlexibleList(new GsonBuilder().create().fromJson(rawJsonData, CategoriesModelItems.class)));
        } else {
            // A null body keeps the current list and only refreshes the empty-state cell.
            validateEmptyState();
        }
    }

    @Override
    public void onError(String rawJsonData) {
        disProgressDialog();
        // Stays "" when the body is null, is not JSON, or lacks result.msg. Any such failure is
        // caught, and then no message is shown.
        String message = "";
        try {
            message = new JSONObject(rawJsonData).getJSONObject("result").getString("msg");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(message)) {
            CroutonUtils.showMsgFailure(this, message);
        }
        validateEmptyState();
    }

    @Override
    public void onRemove(String id) {
        // The removed id is not used. The whole list is fetched again instead of dropping one row.
        makeRequest();
    }

    @Override
    public void onRemoveError(String rawJsonData) {
        // Removal failures are reported exactly like fetch failures.
        onError(rawJsonData);
    }

    @Override
    public void onFooterButtonClick() {
        // Opens the add screen. The new category shows up here only through the CATEGORY_ADDED
        // broadcast.
        startActivity(new Intent(this, AddEditCategoryActivity.class));
    }
}
