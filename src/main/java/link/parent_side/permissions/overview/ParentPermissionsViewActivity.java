/*
 * A screen listing the parent's children, each with their assigned permissions or policies,
 * depending on the "policies" intent extra. That extra is stored in the static `isPolicies` flag,
 * which the presenter and model also read. `onCreate` builds the list and registers a local
 * receiver that re-requests the data on each `PERMISSION_SIGN` broadcast, then makes the first
 * request. The presenter then calls `showProgress`/`hideProgress` and `onComplete` or `onError`.
 * `onComplete` first checks an optional "register" block and may prompt the parent to sign. It
 * then parses the whole result with Gson, sorts children by first name, and replaces the adapter's
 * items with one expandable row per child.
 */
package link.parent_side.permissions.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import link.admin_side.legal.permissions.assign.data.AssignPermissionsItems;
import link.admin_side.legal.permissions.group.view.PermissionGroupView;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.general.utils.CroutonUtils;
import link.general.utils.FlexibleAdapterUtils;
import link.general.utils.NetworkUtils;
import link.parent_side.permissions.overview.model.ParentPermissionsOverviewExpandableItem;
import link.parent_side.permissions.overview.model.ParentPermissionsOverviewHeader;
import link.parent_side.permissions.overview.model.ParentPermissionsOverviewItem;
import link.parent_side.register.RegParentItems;
import link.parent_side.register.RegisterClockParentActivity;

import moxy.presenter.InjectPresenter;

import org.json.JSONObject;

public class ParentPermissionsViewActivity extends ActivityNavigateMoxy implements PermissionGroupView, ParentPermissionView {

    final Gson gson = new GsonBuilder().create();

    ParentPermissionsOverviewHeader listHeader;
    private LocalBroadcastManager broadcastManager;

    public static final String PERMISSION_CHILD = "permission_child";
    public static final String PERMISSION_SIGN = "permission_sign";
    public static final String PERMISSION_ITEM = "permission";

    private BaseFlexibleAdapter flexibleAdapter;
    private LinearLayout linearLayout;
    private RecyclerView rvList;

    private AssignPermissionsItems assignPermissionsItems;

    @InjectPresenter
    ParentPermissionPresenter presenter;

    /**
     * Re-requests the list whenever a `PERMISSION_SIGN` broadcast arrives on the local manager. It
     * is registered in `onCreate` and unregistered in `onDestroy`.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            makeRequest();
        }
    };
    /**
     * Static, so the value outlives this activity instance. `ParentPermissionPresenter` and
     * `ParentPermissionModel` read it in their constructors, and `makeRequest` reads it at call
     * time.
     */
    public static boolean isPolicies = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing, nothing below runs: no layout and no receiver. The
        // null check on `broadcastManager` in `onDestroy` covers that case.
        if (isFinishing()){
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_general_overview);
        // This must be set before `initUI`, because the list header is built from the flag.
        isPolicies = getIntent().getBooleanExtra("policies",false);
        setTextToActionBar(getString((isPolicies ? R.string.ps_policies_assign_overview_toolbar : R.string.ps_permissions_assign_overview_toolbar)));
        textViewTitleBabys.setText(isPolicies ? R.string.ps_policies_assign_overview_toolbar :  R.string.ps_permissions_assign_overview_toolbar);
        broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(receiver, new IntentFilter(PERMISSION_SIGN));
        initUI();
        // This catches only exceptions thrown while starting the request; response errors arrive
        // later through `onError`.
        try {
            makeRequest();
        } catch (Exception e){
            Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
        }
    }

    private void makeRequest(){
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        // The type is computed on each call, so a refresh uses the current flag. For example, an
        // intent with policies=true gives controller=policies.
        String type = ParentPermissionsViewActivity.isPolicies ? "policies" : "permissions";
        presenter.getAssigns(client, type);
    }

    public void initUI(){
        rvList = (RecyclerView) findViewById(com.sysiq.brambleschildcare.R.id.rvList);
        flexibleAdapter = new BaseFlexibleAdapter(new ArrayList(), this);
        flexibleAdapter.addListener(this);
        // The header shows the request state: `showProgress` and `hideProgress` toggle it, and
        // `showData` clears it.
        listHeader = new ParentPermissionsOverviewHeader(ParentPermissionsViewActivity.isPolicies);
        flexibleAdapter.addScrollableHeader(listHeader);
        FlexibleAdapterUtils.setDefaultAppearance(this, flexibleAdapter, rvList);
        rvList.setAdapter(flexibleAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (broadcastManager != null)
            broadcastManager.unregisterReceiver(receiver);
    }

    @Override
    public void showProgress() {
        showProgressDialog();
        // Besides the dialog, marks the header busy; the header is redrawn with the new state in
        // `showData`.
        listHeader.setRequestInProgress(true);
    }

    @Override
    public void hideProgress() {
        disProgressDialog();
        listHeader.setRequestInProgress(false);
    }

    private void showData(List<AbstractFlexibleItem> items){
        flexibleAdapter.updateDataSet(items);
        listHeader.setRequestInProgress(false);
        // Redraws the header so its cleared progress state becomes visible after the data set is
        // replaced.
        flexibleAdapter.updateItem(listHeader);
    }

    @Override
    public void onRemove(String id) {

    }

    /**
     * Builds one expandable item per child, in list order, with one sub-item per assigned
     * permission. A null child list yields an empty list, which clears the screen. For example, if
     * child 0 has two permissions, the sub-item ids are "pmParentOverviewItem0 / 0" and
     * "pmParentOverviewItem0 / 1", each with the child's item as header.
     */
    private List<AbstractFlexibleItem> createFlexibleList(AssignPermissionsItems assignPermissionsItems){

        AssignPermissionsItems.AssignChild assignChild;
        List<AbstractFlexibleItem> permissionsOverviewSubItembList = new ArrayList<>();
        if (assignPermissionsItems.assignChildren != null){
            int size = assignPermissionsItems.assignChildren.size();
            for (int i = 0; i < size; i++){
                assignChild = assignPermissionsItems.assignChildren.get(i);
                boolean onlyShowPdfIcon = false;
                if (assignChild.getAssignPermissions() != null && assignChild.getAssignPermissions().size() > 0){
                    // `onlyShowPdfIcon` is true exactly when the child has at least one
                    // permission, the same condition that adds sub-items below.
                    onlyShowPdfIcon = true;
                    LogApp.debug("assignPerm" , "" + assignChild.getAssignPermissions().size());
                }

                ParentPermissionsOverviewExpandableItem expandableItem = new ParentPermissionsOverviewExpandableItem(assignChild, this, isPolicies, onlyShowPdfIcon);
                expandableItem.setId("ParentPermissionExpandableOverviewItem " + i);
                expandableItem.setTitle(assignChild.getFullName());
                if (assignChild.getAssignPermissions() != null && assignChild.getAssignPermissions().size() > 0){
                    // Children with permissions start collapsed; children without any get an item
                    // with no sub-items.
                    expandableItem.setExpanded(false);

                    for (int s = 0;s <  assignChild.getAssignPermissions().size(); s++){

                        AssignPermissionsItems.AssignChild.AssignPermission subAssign = assignChild.getAssignPermissions().get(s);
                        ParentPermissionsOverviewItem overviewSubItem = new ParentPermissionsOverviewItem(this, subAssign, assignChild, isPolicies);
                        overviewSubItem.setId("pmParentOverviewItem" + i + " / " + s);
                        overviewSubItem.setTitle(subAssign.getId_permissions());
                        overviewSubItem.setHeader(expandableItem);
                        expandableItem.addSubItem(overviewSubItem);
                    }
                }
                permissionsOverviewSubItembList.add(expandableItem);
            }
        }
        return permissionsOverviewSubItembList;
    }


    @Override
    public void onComplete(String result) {
        // Only the dialog is dismissed here; the header's progress flag is cleared later in
        // `showData`.
        disProgressDialog();
        if (result != null){
            try {
                JSONObject jsonObject = new JSONObject(result);
                // When "register" is absent or null, the previous `TotalApp.regParentItems` is
                // kept and checked below.
                if (!jsonObject.isNull("register")){
                    TotalApp.regParentItems = new GsonBuilder().create().fromJson(jsonObject.getJSONObject("register").toString(), RegParentItems.class);
                }

                // Ask to sign when any active child has register entries; otherwise drop the stored register data
                if (TotalApp.regParentItems != null && TotalApp.regParentItems.ActiveChildrenList.size() > 0){
                    // Example: three active children with 0, 0 and 2 register entries reach i = 2
                    // and show the dialog. With 0, 0 and 0, i = 2 is the last index, so the stored
                    // data is cleared.
                    for (int i = 0;i < TotalApp.regParentItems.ActiveChildrenList.size(); i++){
                        if (TotalApp.regParentItems.ActiveChildrenList.get(i).registerList.size() > 0){
                            dialogRegisterAccept();
                            break;
                        } else if (i == TotalApp.regParentItems.ActiveChildrenList.size() - 1){
                            TotalApp.regParentItems = null;
                            break;
                        }
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }
            // Parsed whether or not the register block succeeded; a null assignChildren
            // skips the sort below.
            assignPermissionsItems = gson.fromJson(result, AssignPermissionsItems.class);
            if (assignPermissionsItems.assignChildren != null) {
                // The sort is case-insensitive by first name and runs before the items are built,
                // so the indexed item ids follow the sorted order.
                Collections.sort(assignPermissionsItems.assignChildren, (o1, o2) -> o1.getFirstName().compareToIgnoreCase(o2.getFirstName()));
            }
            showData(createFlexibleList(assignPermissionsItems));
        }
    }

    /**
     * The dialog can't be dismissed by back or by an outside tap. Sign opens
     * `RegisterClockParentActivity`; cancel only closes the dialog and leaves
     * `TotalApp.regParentItems` in place.
     */
    private void dialogRegisterAccept(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ParentPermissionsViewActivity.this);

        alertDialog.setCancelable(false)
                .setPositiveButton(getString(R.string.btn_sign),
                        (dialog1, id) -> {
                            Intent intent  = new Intent(this, RegisterClockParentActivity.class);
                            startActivity(intent);
                        })
                .setNegativeButton(getString(R.string.admin_cancel), (dialog1, id) -> dialog1.dismiss());

        AlertDialog alert = alertDialog.create();
        alert.setTitle(getString(R.string.warning));
        alert.setMessage(getString(R.string.register_accept));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    @Override
    public void onStartRequest() {
        // Called by `ParentPermissionModel` request handlers; it shows the same dialog as
        // `showProgress`, but leaves the header's progress flag unchanged.
        showProgressDialog();
    }

    @Override
    public void onError(String response) {
        disProgressDialog();
        String errMsg = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            // The message is read from result.msg. If the body is not JSON or lacks that path,
            // `errMsg` stays empty and the failure notice is shown with empty text.
            errMsg = jsonObject.getJSONObject("result").getString("msg");
        } catch (Exception e){
            e.printStackTrace();
        }
        CroutonUtils.showMsgFailure(this , errMsg);
    }
}
