/*
 * Shows the permission or policy groups as a list and lets the user add, edit or delete them.
 * onCreate picks the toolbar and empty-state texts from PermissionMenuActivity.isPolicies, starts
 * the first fetch and registers for the PERMISSION_ADDED local broadcast so it can fetch again.
 * The presenter's callbacks drive everything else. onStartRequest shows a progress dialog.
 * onComplete parses the body with Gson and rebuilds the adapter with one row per group plus a
 * header. onError shows the server's result.msg, and onRemove refetches. Both onComplete and
 * onError finish by showing or hiding the empty-state cell from the adapter's main item count.
 */
package link.admin_side.legal.permissions.group.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.GsonBuilder;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.legal.permissions.PermissionMenuActivity;
import link.admin_side.legal.permissions.group.AddEditItemActivity;
import link.admin_side.legal.permissions.group.models.PermissionGroupItems;
import link.admin_side.legal.permissions.group.models.PermissionGroupViewItem;
import link.admin_side.legal.permissions.group.models.PermissionsGroupViewHead;
import link.babysdays.R;
import link.general.LogApp;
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

public class ViewPermissionGroupActivity extends ActivityNavigateMoxy implements PermissionGroupView, FooterButtonActionable {

    /**
     * Any local broadcast with this action makes the open screen refetch the group list.
     */
    public static final String PERMISSION_ADDED = "babys_permission_added";

    @InjectPresenter PermissionGroupPresenter presenter;

    private InfocellView infoCellStateEmpty;
    private RecyclerView rvList;
    private BaseFlexibleAdapter flexibleAdapter;
    private LinearLayout linearLayout;
    private PermissionGroupItems groupItems;
    private LocalBroadcastManager broadcastManager;
    PermissionsGroupViewHead permissionsGroupViewHead;

    /**
     * Ignores the intent's contents; receiving the action is enough to trigger a full reload.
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
        // If the superclass already finished the activity, no view, request or receiver is set up,
        // and broadcastManager stays null.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_general_overview);

        // Any exception during setup is shown as an alert crouton instead of crashing; the steps
        // after the failing one, including receiver registration, do not run.
        try {
            init();

            if (PermissionMenuActivity.isPolicies){
                textViewTitleBabys.setText(getString(R.string.policyGroup_overview_toolbar));
                infoCellStateEmpty.setText(R.string.policyGroup_overview_no_groups);
            }  else {
                textViewTitleBabys.setText(getString(R.string.permissionGroup_view_toolbar));
                infoCellStateEmpty.setText(R.string.permissionGroup_view_no_records);
            }

            // The first fetch starts before the receiver is registered, so only later
            // PERMISSION_ADDED broadcasts cause reloads.
            makeRequest();

            broadcastManager = LocalBroadcastManager.getInstance(this);
            broadcastManager.registerReceiver(receiver, new IntentFilter(PERMISSION_ADDED));

        } catch (Exception e) {
            Crouton.makeText(this, e.getMessage() + "", Style.ALERT).show();
        }
    }


    @ProvidePresenter
    public PermissionGroupPresenter providePresenter(){
        // Gives the presenter the shared async HTTP client for this activity.
        return new PermissionGroupPresenter(NetworkUtils.getAsyncHttp(this));
    }

    private void makeRequest() {

        presenter.getGroups();

    }

    public void init() {
        infoCellStateEmpty = (InfocellView) findViewById(R.id.info_cell_state_empty);
        rvList = (RecyclerView) findViewById(com.sysiq.brambleschildcare.R.id.rvList);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is not registered when onCreate returned early or failed
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(receiver);
        }
    }

    private void validateEmptyState() {
        int count = 0;
        // Before the first successful load the adapter is null and the count is treated as 0, so
        // the empty-state cell shows.
        if (flexibleAdapter != null) {
            // FlexibleAdapter's main count leaves out scrollable headers and footers, so the
            // header added in showData does not hide the empty state.
            count = flexibleAdapter.getMainItemCount();
        }
        infoCellStateEmpty.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);

        // Retries the fetch when the user confirms the network-connection alert.
        if (alertType == AlertType.NETWORK_CONNECTION) {
            makeRequest();
        }
    }

    private void showData(List<AbstractFlexibleItem<?>> sections) {

        // A new adapter replaces the previous one on every load, so the header and footer are
        // rebuilt rather than added twice.
        flexibleAdapter = new BaseFlexibleAdapter<>(sections);
        flexibleAdapter.addListener(this);

        // At this point the main count equals the number of groups, so 3 or more groups get the
        // footer button and 2 groups do not.
        if (flexibleAdapter.getMainItemCount() >= 3) {

            BaseOverviewFooter footer = PermissionMenuActivity.isPolicies ? new BaseOverviewFooter(getString(R.string.policyGroup_overview_button), this)
                    : new BaseOverviewFooter(getString(R.string.permissionGroup_view_button), this);

            flexibleAdapter.addScrollableFooter(footer);
        }

        permissionsGroupViewHead = new PermissionsGroupViewHead(this, PermissionMenuActivity.isPolicies);
        // The header is created idle because the data has already arrived.
        permissionsGroupViewHead.setRequestInProgress(false);
        flexibleAdapter.addScrollableHeader(permissionsGroupViewHead);

        FlexibleAdapterUtils.setDefaultAppearance(this, flexibleAdapter, rvList);
        rvList.setAdapter(flexibleAdapter);

        // Run after setAdapter so the empty-state check uses the adapter just installed.
        validateEmptyState();

    }


    private List<AbstractFlexibleItem<?>> createFlexibleList(PermissionGroupItems list) {
        List<AbstractFlexibleItem<?>> childFlexItems = new ArrayList<>();

        try {
            // If list or its groupItemList is null, the exception is caught and an empty list
            // comes back; if a later item throws, the rows already built are kept.
            for (int i = 0; i < list.groupItemList.size(); i++) {

                LogApp.debug("groupItem", list.groupItemList.get(i).getId() + " " + list.groupItemList.get(i).getTitle());
                // Each row gets this activity as its context and the shared presenter, so a
                // deletion started from a row reports back to this screen.
                childFlexItems.add(new PermissionGroupViewItem(this, list.groupItemList.get(i), PermissionMenuActivity.isPolicies, presenter));
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        LogApp.debug("map", childFlexItems.size() + "");

        return childFlexItems;
    }

    @Override
    public void onComplete(String rawJsonResponse){

        // Runs first so the progress dialog closes on both the parsed and the null-body paths.
        disProgressDialog();

        if (rawJsonResponse != null) {
            // Gson maps the body onto PermissionGroupItems fields by name, and JSON keys with no
            // matching field are ignored.
            groupItems = new GsonBuilder()
                    .create()
                    .fromJson(rawJsonResponse, PermissionGroupItems.class);
            List<AbstractFlexibleItem<?>> groupList = createFlexibleList(groupItems);
            showData(groupList);

        } else {
            // A null body leaves the current adapter alone and only refreshes the empty-state
            // visibility.
            validateEmptyState();
        }

    }

    @Override
    public void onStartRequest(){
        showProgressDialog();
    }

    @Override
    public void onError(String rawJsonData){
        disProgressDialog();

        String message = "";

        // If the body is null, not JSON, or lacks result.msg, the exception is swallowed and
        // message stays "", so no failure crouton appears.
        try{
            JSONObject myObjectJson = new JSONObject(rawJsonData);
            JSONObject result = myObjectJson.getJSONObject("result");
            message = result.getString("msg");
        } catch(Exception e){
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(message)) {
            CroutonUtils.showMsgFailure(this, message);
        }

        validateEmptyState();
    }

    @Override
    public void onRemove(String id) {
        // The list is refetched instead of removing the row locally, so the screen shows the
        // server's state after the delete.
        makeRequest();
    }

    @Override
    public void onFooterButtonClick() {
        // Starts AddEditItemActivity without a "group" extra, unlike the edit button on each row.
        startActivity(new Intent(this, AddEditItemActivity.class));
    }
}
