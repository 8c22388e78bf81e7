/*
 * Tablet counterpart of ViewCategoryActivity, built on the hooks of BaseOverviewFragment. The
 * overrides supply the title, the CATEGORY_ADDED receiver, the first load, the header and the
 * footer. The presenter's answers come back through the PermissionCategoryView callbacks. Parsed
 * categories go to the inherited updateAdapter, and server messages go to showError.
 * PermissionMenuActivity.isPolicies chooses the policy or permission strings for the title,
 * header, footer and rows.
 */
package link.admin_side.legal.permissions.category;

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
import link.admin_side.legal.permissions.category.model.CategoriesModelItems;
import link.admin_side.legal.permissions.category.model.PermissionCategoryViewItem;
import link.admin_side.legal.permissions.category.model.PermissionsCategoryViewHead;
import link.admin_side.legal.permissions.category.view.PermissionCategoryPresenter;
import link.admin_side.legal.permissions.category.view.PermissionCategoryView;
import link.babysdays.R;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.adapter.BaseOverviewFooter;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.json.JSONObject;

/**
 * Overview of the permission or policy categories (tablet menu); refetched on first load, when
 * AddEditCategoryActivity broadcasts CATEGORY_ADDED, after a removal and on a network retry.
 */
public class ViewCategoryFragment extends BaseOverviewFragment implements PermissionCategoryView {

    /**
     * Also the action ViewCategoryActivity listens for, so both screens react to the same
     * broadcast.
     */
    public static final String CATEGORY_ADDED = "babys_permission_added_category";

    @InjectPresenter
    PermissionCategoryPresenter presenter;

    @ProvidePresenter
    public PermissionCategoryPresenter providePresenter() {
        // Depends on getActivity() returning the host activity at the moment Moxy asks for the
        // presenter.
        return new PermissionCategoryPresenter(NetworkUtils.getAsyncHttp(getActivity()));
    }

    @Override
    public int getToolbarTitleRes() {
        return PermissionMenuActivity.isPolicies ? R.string.policyCategory_overview_toolbar : R.string.permissionCategory_overview_toolbar;
    }

    @Override
    public void initBroadcastReceiver() {
        // Stored in the inherited broadcastReceiver field. Any intent delivered to it triggers a
        // full refetch.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                makeRequest();
            }
        };
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter(CATEGORY_ADDED));
    }

    @Override
    public void initData() {
        makeRequest();
    }

    @Override
    public BaseFlexibleHeader getHeader() {
        // The header is given the fragment itself along with the policies flag.
        return new PermissionsCategoryViewHead(this, PermissionMenuActivity.isPolicies);
    }

    @Override
    public AbstractItem<?> getFooter() {
        // Unlike the activity, no minimum row count is applied before offering the footer button.
        return PermissionMenuActivity.isPolicies ? new BaseOverviewFooter(getString(R.string.policyCategory_overview_button), this)
                : new BaseOverviewFooter(getString(R.string.permissionCategory_overview_button), this);
    }

    private void makeRequest() {
        presenter.getCategories();
    }

    @Override
    public void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);
        if (alertType == AlertType.NETWORK_CONNECTION) {
            makeRequest();
        }
    }

    /**
     * Rows take getActivity() as their context. A null answer or a null categories list produces
     * no rows.
     */
    private List<AbstractFlexibleItem<?>> createFlexibleList(CategoriesModelItems items) {
        List<AbstractFlexibleItem<?>> list = new ArrayList<>();
        if (items != null && items.categories != null) {
            for (CategoriesModelItems.CategoriesModelItem item : items.categories) {
                list.add(new PermissionCategoryViewItem(getActivity(), item, PermissionMenuActivity.isPolicies, presenter.type, presenter));
            }
        }
        return list;
    }

    @Override
    public void onComplete(String rawJsonData) {
        hideProgress();
        // A null body leaves the adapter untouched, with no empty-state refresh as the activity
        // does.
        if (rawJsonData != null) {
            updateAdapter(createFlexibleList(gson.fromJson(rawJsonData, CategoriesModelItems.class)));
        }
    }

    @Override
    public void onError(String rawJsonData) {
        hideProgress();
        String msg = readMessage(rawJsonData);
        // A body without a readable result.msg fails silently apart from hiding the progress.
        if (!TextUtils.isEmpty(msg)) {
            showError(msg);
        }
    }

    @Override
    public void onRemove(String id) {
        // The id is ignored and the full list is requested again.
        makeRequest();
    }

    @Override
    public void onRemoveError(String rawJsonData) {
        onError(rawJsonData);
    }

    /** The server's message at result.msg, or "" when the body has none. */
    private String readMessage(String rawJsonData) {
        try {
            // Any failure falls through to "", including a null body, bad JSON or missing keys, so
            // callers never see an exception.
            return new JSONObject(rawJsonData).getJSONObject("result").getString("msg");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void onFooterButtonClick() {
        // The footer button opens the add screen. The list refreshes later through the
        // CATEGORY_ADDED broadcast.
        startActivity(new Intent(getActivity(), AddEditCategoryActivity.class));
    }
}
