/*
 * Shows an expandable list of rooms, each holding its children and the permissions or policies
 * assigned to each child; wording and item type follow the static
 * PermissionMenuActivity.isPolicies flag. onCreate installs a header of assignment groups and a
 * footer button, registers a local receiver, then asks the presenter for assignments. The
 * presenter answers through showAssignResult, which parses the JSON into assignPermissionsItems,
 * sorts it, rebroadcasts it and rebuilds the rows through showData and createFlexibleList. A
 * PERMISSION_ADDED broadcast, a successful delete or group assignment, and a retry from the
 * network alert all call getAssigns again. Assignment changes therefore appear by rebuilding the
 * list from a fresh response.
 */
package link.admin_side.legal.permissions.assign.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import link.admin_side.children.data.Child;
import link.admin_side.legal.permissions.PermissionMenuActivity;
import link.admin_side.legal.permissions.assign.data.AssignPermissionsItems;
import link.admin_side.legal.permissions.assign.overview.models.PermissionOverviewHead;
import link.admin_side.legal.permissions.assign.overview.models.PermissionOverviewItem;
import link.admin_side.legal.permissions.assign.overview.models.PermissionOverviewMainItem;
import link.admin_side.legal.permissions.assign.overview.models.SpoilerCheckAll;
import link.babysdays.R;
import link.general.LogApp;
import link.general.selectors.children.ItemClickable;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.adapter.BaseOverviewFooter;
import link.general.ui.adapter.ExpandableRoomItem;
import link.general.utils.CroutonUtils;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

public class PermissionOverviewActivity extends BaseOverviewActivity implements PermissionOverviewView, ItemClickable {

    /**
     * Set by Moxy through PermissionOverviewActivity$$PresentersBinder, which gets the instance
     * from providePresenter.
     */
    @InjectPresenter
    PermissionOverviewPresenter presenter;
    /**
     * Action of the local broadcast that makes this screen reload its assignments; the fragment
     * declares the same value.
     */
    public static final String PERMISSION_ADDED = "babys_permission_added_assign";
    public static final String PERMISSION_ITEM = "permission";
    public static final String PERMISSION_CHILD = "permission_child";
    public static final String PERMISSION_SIGN = "permission_sign";
    /**
     * Either "policies" or "permissions", fixed in onCreate and handed to every
     * PermissionOverviewItem, so it must be set before createFlexibleList runs.
     */
    private String type;

    private LocalBroadcastManager broadcastManager;
    /**
     * Ignores the intent's contents and refetches everything from the server.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            presenter.getAssigns();
        }
    };

    /**
     * Last parsed server response. It stays null until the first showAssignResult, which is what
     * makes onCreate fetch instead of rendering.
     */
    private AssignPermissionsItems assignPermissionsItems;

    @ProvidePresenter
    public PermissionOverviewPresenter providePresenter() {
        // The presenter gets the async HTTP client that NetworkUtils provides for this activity.
        return new PermissionOverviewPresenter(NetworkUtils.getAsyncHttp(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base onCreate may already have finished the activity. Returning here skips UI setup
        // and receiver registration, which is why onDestroy checks broadcastManager for null.
        if (isFinishing()) return;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // isPolicies is read once here for type; the header, footer, title and list items read it
        // again whenever they are built.
        type = PermissionMenuActivity.isPolicies ? "policies" : "permissions";
        // Must run before showData, because showData finds the header through getListHeader to
        // fill in its groups.
        initUI();
        if (PermissionMenuActivity.isPolicies)
            setTextToActionBar(R.string.policies_assign_overview_toolbar);
        else
            setTextToActionBar(R.string.permissions_assign_overview_toolbar);

        broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(receiver, new IntentFilter(PERMISSION_ADDED));

        // Renders a cached response if there is one; otherwise it starts the request whose answer
        // arrives in showAssignResult.
        if (assignPermissionsItems != null)
            showData(assignPermissionsItems);
        else
            presenter.getAssigns();
    }

    private void initUI() {
        // Starts with the cached groups, or an empty list when no response exists yet; showData
        // replaces them later via setAssignGroups. The header shares the presenter and
        // flexibleAdapter with this activity.
        PermissionOverviewHead permissionOverviewHead = new PermissionOverviewHead(this, this, presenter,
                assignPermissionsItems != null && assignPermissionsItems.assignGroups != null ?
                        assignPermissionsItems.assignGroups : new ArrayList<>(), PermissionMenuActivity.isPolicies, flexibleAdapter);

        setListHeader(permissionOverviewHead);
        if (PermissionMenuActivity.isPolicies)
            setListFooter(new BaseOverviewFooter(getString(R.string.policies_assign_overview_button), this));
        else
            setListFooter(new BaseOverviewFooter(getString(R.string.permissions_assign_overview_button), this));

        initAdapter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is not registered when onCreate returned early
        if (broadcastManager != null)
            broadcastManager.unregisterReceiver(receiver);
    }

    /**
     * Required by ItemClickable; this screen does nothing on a child click.
     */
    @Override
    public void onItemClick(Child child, boolean add) {
    }

    @Override
    public void onItemClick(Child item) {

    }

    @Override
    public void onFooterButtonClick() {
        // The footer button opens group assignment only when the header holds at least one group;
        // with none loaded, a click does nothing.
        PermissionOverviewHead permissionOverviewHead = (PermissionOverviewHead) getListHeader();
        if (permissionOverviewHead != null && permissionOverviewHead.getAssignGroups() != null && !permissionOverviewHead.getAssignGroups().isEmpty())
            permissionOverviewHead.makeAssignGroup(permissionOverviewHead.tvCategories);
    }

    @Override
    public void showAssignError(String message) {
        showError(message);
    }

    @Override
    public void onUpdateEmptyView(int size) {
        // Ignores size and calls collapseAll(1) on the adapter whenever the base class reports an
        // empty-view update.
        flexibleAdapter.collapseAll(1);
    }

    @Override
    public void showAssignResult(String response) {
        // The parsed body becomes the cached state that showData and later onCreate checks use.
        assignPermissionsItems = gson.fromJson(response, AssignPermissionsItems.class);
        // Case-insensitive, so "anna" sorts before "Ben". createFlexibleList keeps list order, so
        // children appear by first name inside each room and rooms appear by title.
        Collections.sort(assignPermissionsItems.assignChildren, (child1, child2) -> child1.getFirstName().compareToIgnoreCase(child2.getFirstName()));
        Collections.sort(assignPermissionsItems.assignRooms, (room1, room2) -> room1.getTitle().compareToIgnoreCase(room2.getTitle()));
        // Listeners on the local "time_sign" action get the whole parsed object under the "time"
        // extra before this screen redraws.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("time_sign").putExtra("time", assignPermissionsItems));
        showData(assignPermissionsItems);
    }

    @Override
    public void deleteAssignError(String message) {
        CroutonUtils.showMsgFailure(this, message);
    }

    @Override
    public void deleteAssignSuccess(String message) {
        // Refetches instead of removing the row locally, so the list matches the server after a
        // delete.
        presenter.getAssigns();
    }

    @Override
    public void assignGroupError(String message) {
        CroutonUtils.showMsgFailure(this, message);
    }

    @Override
    public void assignGroupSuccess(String message) {
        // Same refresh as after a delete, which picks up the new group assignments.
        presenter.getAssigns();
    }

    private void showData(AssignPermissionsItems assignPermissionsItems) {
        // Groups go into the header first, then the rows are rebuilt; a missing header or null
        // groups only skips the header update.
        PermissionOverviewHead permissionOverviewHead = (PermissionOverviewHead) getListHeader();
        if (permissionOverviewHead != null) {
            if (assignPermissionsItems != null && assignPermissionsItems.assignGroups != null)
                permissionOverviewHead.setAssignGroups(this, assignPermissionsItems.assignGroups);
        }
        List<AbstractFlexibleItem<?>> list = createFlexibleList(assignPermissionsItems);
        updateAdapter(list);
    }

    @Override
    protected void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);
        // The positive button of the network-connection alert works as a retry of the fetch.
        if (alertType == AlertType.NETWORK_CONNECTION)
            presenter.getAssigns();
    }

    /**
     * Builds a three-level tree: one ExpandableRoomItem per room, starting with a SpoilerCheckAll
     * row, then one PermissionOverviewMainItem per child whose room id matches, each holding one
     * PermissionOverviewItem per assigned permission. Every child is tested against every room, so
     * a child appears only under its own room, and rooms without children are left out. Ids embed
     * the loop indexes: room 2, child 5, permission 0 gives
     * "PermissionOverviewItem2/Item5/Element0".
     */
    private List<AbstractFlexibleItem<?>> createFlexibleList(AssignPermissionsItems assignPermissionsItems) {
        ArrayList<AbstractFlexibleItem<?>> list = new ArrayList<>();

        for (int i = 0; i < assignPermissionsItems.assignRooms.size(); i++) {
            final AssignPermissionsItems.AssignRoom roomItem = assignPermissionsItems.assignRooms.get(i);
            final ExpandableRoomItem expandableRoomItem = new ExpandableRoomItem("ExpandableRoomItem" + i, roomItem.getImage(), roomItem.getId_room().longValue());
            expandableRoomItem.setTitle(roomItem.getTitle());

            if (PermissionMenuActivity.isPolicies)
                expandableRoomItem.addSubItem(new SpoilerCheckAll("ChildrenSpoilerCheckRoomItem" + i, getString(R.string.policies_assign_overview_checkbox_selectAll), roomItem.getId_room().longValue(), this));
            else
                expandableRoomItem.addSubItem(new SpoilerCheckAll("ChildrenSpoilerCheckRoomItem" + i, getString(R.string.permissions_assign_overview_checkbox_selectAll), roomItem.getId_room().longValue(), this));

            for (int j = 0; j < assignPermissionsItems.assignChildren.size(); j++) {
                AssignPermissionsItems.AssignChild child = assignPermissionsItems.assignChildren.get(j);
                // equals compares the boxed ids by value, where == would compare object
                // references.
                if (child.getRoomId().equals(roomItem.getId_room())) {
                    // False for a null list and for an empty one; the loop below skips only the
                    // null case.
                    final boolean hasPermissions = assignPermissionsItems.assignChildren.get(j).getAssignPermissions() != null && !child.getAssignPermissions().isEmpty();
                    PermissionOverviewMainItem permissionOverviewMainItem = new PermissionOverviewMainItem("PermissionOverviewMainItem" + i + "/Main" + j, child, hasPermissions, PermissionMenuActivity.isPolicies);
                    permissionOverviewMainItem.setId(String.valueOf(child.getId()));
                    permissionOverviewMainItem.setTitle(child.getFullName());
                    expandableRoomItem.addSubItem(permissionOverviewMainItem);
                    if (child.getAssignPermissions() != null) {
                        List<AssignPermissionsItems.AssignChild.AssignPermission> permissions = child.getAssignPermissions();
                        for (int k = 0; k < permissions.size(); k++) {
                            // Each permission row gets the presenter, the type string, the child
                            // and the full list of assignment groups.
                            final PermissionOverviewItem permissionOverviewItem = new PermissionOverviewItem(presenter, "PermissionOverviewItem" + i + "/Item" + j + "/Element" + k, type, permissions.get(k), child, assignPermissionsItems.assignGroups);
                            permissionOverviewItem.setTitle(child.getFullName());
                            permissionOverviewMainItem.addSubItem(permissionOverviewItem);
                        }
                    }
                }
            }
            // The first sub item is always the "select all" spoiler
            if (expandableRoomItem.getSubItems() != null && expandableRoomItem.getSubItems().size() > 1)
                list.add(expandableRoomItem);
        }
        return list;
    }

    /**
     * Required by the interface; there is no whole-list select-all here, only the per-room one in
     * onSectionsItems.
     */
    @Override
    public void onAllItems(boolean isChecked) {
    }

    /**
     * Receives a room id, like the one each SpoilerCheckAll was built with. It sets every
     * PermissionOverviewMainItem under the matching room to isChecked and skips the spoiler row.
     * For example, sectionId 7 with isChecked true selects every child row of room 7 and leaves
     * other rooms as they were.
     */
    @Override
    public void onSectionsItems(boolean isChecked, long sectionId) {

        // Walks the adapter's current items by position and inspects only room rows.
        for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
            if (flexibleAdapter.getItem(i) instanceof ExpandableRoomItem) {
                ExpandableRoomItem currentItem = (ExpandableRoomItem) flexibleAdapter.getItem(i);
                if (currentItem.getRoomId() == sectionId) {
                    LogApp.debug("PermissionOverviewAct", "onSectionsItems for roomId " + sectionId + " currentItem room " + currentItem.getRoomId());
                    for (int k = 0; k < currentItem.getSubItems().size(); k++) {
                        if (currentItem.getSubItems().get(k) instanceof PermissionOverviewMainItem) {
                            PermissionOverviewMainItem permissionOverviewMainItem = (PermissionOverviewMainItem) currentItem.getSubItems().get(k);
                            permissionOverviewMainItem.setSelected(isChecked);
                        }
                    }
                }
            }
        }
        // Redraws every row once, after all selections have changed, instead of notifying
        // individual positions.
        flexibleAdapter.notifyDataSetChanged();

    }
}
