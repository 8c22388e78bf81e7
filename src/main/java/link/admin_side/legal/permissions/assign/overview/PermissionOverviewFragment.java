/*
 * Lists, per room, the children and the permissions or policies assigned to each child, with
 * wording and item type chosen by the static PermissionMenuActivity.isPolicies flag. It fills the
 * hooks of BaseOverviewFragment: getHeader and getFooter supply the group header and the assign
 * button, initBroadcastReceiver registers a reload on PERMISSION_ADDED, and initData renders
 * cached data or asks the presenter for assignments. The presenter answers through
 * showAssignResult, which parses, sorts and rebroadcasts the response before showData rebuilds the
 * rows. Successful deletes and group assignments fetch again, and every error goes to showError.
 */
package link.admin_side.legal.permissions.assign.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import link.admin_side.children.data.Child;
import link.admin_side.galleries.models.AbstractItem;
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
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.adapter.BaseOverviewFooter;
import link.general.ui.adapter.ExpandableRoomItem;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

public class PermissionOverviewFragment extends BaseOverviewFragment implements PermissionOverviewView, ItemClickable {

    /**
     * Set by Moxy through PermissionOverviewFragment$$PresentersBinder, which creates it with
     * providePresenter.
     */
    @InjectPresenter
    PermissionOverviewPresenter presenter;
    public static final String PERMISSION_ADDED = "babys_permission_added_assign";
    public static final String PERMISSION_ITEM = "permission";
    public static final String PERMISSION_CHILD = "permission_child";
    public static final String PERMISSION_SIGN = "permission_sign";
    /**
     * Set in initData to "policies" or "permissions" and passed to every PermissionOverviewItem,
     * so createFlexibleList depends on initData having run first.
     */
    private String type;

    /**
     * Cached parse of the last server response; it stays null until showAssignResult runs, so
     * initData fetches.
     */
    private AssignPermissionsItems assignPermissionsItems;

    @ProvidePresenter
    public PermissionOverviewPresenter providePresenter() {
        // Uses the host activity as the context for the async HTTP client.
        return new PermissionOverviewPresenter(NetworkUtils.getAsyncHttp(getActivity()));
    }

    @Override
    public int getToolbarTitleRes() {
        // Chosen from isPolicies each time the base fragment asks for the title.
        if (PermissionMenuActivity.isPolicies)
            return R.string.policies_assign_overview_toolbar;
        else
            return R.string.permissions_assign_overview_toolbar;
    }

    @Override
    public void initBroadcastReceiver() {
        // The receiver ignores the intent's contents and always refetches.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                presenter.getAssigns();
            }};
        // broadcastReceiver and localBroadcastManager are inherited fields; the manager must
        // already exist when the base fragment calls this hook.
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter(PERMISSION_ADDED));
    }

    @Override
    public void initView(View view) {
        super.initView(view);
    }

    @Override
    public void initData() {
        // Set before any rendering, so rows built through showData already carry the right type.
        type = PermissionMenuActivity.isPolicies ? "policies" : "permissions";
        // Renders the cached response if present; otherwise the answer to this request arrives in
        // showAssignResult.
        if (assignPermissionsItems != null)
            showData(assignPermissionsItems);
        else
            presenter.getAssigns();
    }

    @Override
    public BaseFlexibleHeader getHeader() {
        // Built with the cached groups, or an empty list before any response; showData later fills
        // in real groups through setAssignGroups. The header shares the presenter and
        // flexibleAdapter.
        return new PermissionOverviewHead(this, this, presenter,
                assignPermissionsItems != null && assignPermissionsItems.assignGroups != null ?
                        assignPermissionsItems.assignGroups : new ArrayList<>(), PermissionMenuActivity.isPolicies, flexibleAdapter);
    }

    @Override
    public AbstractItem<?> getFooter() {
        if (PermissionMenuActivity.isPolicies)
            return new BaseOverviewFooter(getString(R.string.policies_assign_overview_button), this);
        else
            return new BaseOverviewFooter(getString(R.string.permissions_assign_overview_button), this);
    }

    @Override
    public void onItemClick(Child child, boolean add) {
    }

    @Override
    public void onItemClick(Child item) {

    }

    @Override
    public void onFooterButtonClick() {
        // Opens group assignment only when the header holds at least one group; otherwise the
        // click has no effect.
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
        // Ignores size and calls collapseAll(1) on the adapter on each empty-view update.
        flexibleAdapter.collapseAll(1);
    }

    @Override
    public void showAssignResult(String response) {
        // The parsed body becomes the cached state reused by showData.
        assignPermissionsItems = gson.fromJson(response, AssignPermissionsItems.class);
        // Case-insensitive sorting puts "anna" before "Ben". Since createFlexibleList keeps list
        // order, rooms appear by title and children by first name.
        Collections.sort(assignPermissionsItems.assignChildren, (child1, child2) -> child1.getFirstName().compareToIgnoreCase(child2.getFirstName()));
        Collections.sort(assignPermissionsItems.assignRooms, (room1, room2) -> room1.getTitle().compareToIgnoreCase(room2.getTitle()));
        // Listeners on "time_sign" get the whole parsed object under the "time" extra before the
        // rows are rebuilt.
        localBroadcastManager.sendBroadcast(new Intent("time_sign").putExtra("time", assignPermissionsItems));
        showData(assignPermissionsItems);
    }

    @Override
    public void deleteAssignError(String message) {
        // Unlike the activity, which shows a Crouton failure message, delete errors here use the
        // same showError path as fetch errors.
        showError(message);
    }

    @Override
    public void deleteAssignSuccess(String message) {
        // Refetches instead of removing the row locally, so the list follows the server.
        presenter.getAssigns();
    }

    @Override
    public void assignGroupError(String message) {
        // Group-assignment errors also go through showError.
        showError(message);
    }

    @Override
    public void assignGroupSuccess(String message) {
        // Reloads to pick up the new group assignments.
        presenter.getAssigns();
    }

    private void showData(AssignPermissionsItems assignPermissionsItems) {
        // The header is updated first; a missing header or null groups only skips that step before
        // the rows are rebuilt.
        PermissionOverviewHead permissionOverviewHead = (PermissionOverviewHead) getListHeader();
        if (permissionOverviewHead != null) {
            if (assignPermissionsItems != null && assignPermissionsItems.assignGroups != null)
                permissionOverviewHead.setAssignGroups(getActivity(), assignPermissionsItems.assignGroups);
        }
        List<AbstractFlexibleItem<?>> list = createFlexibleList(assignPermissionsItems);
        updateAdapter(list);
    }

    @Override
    public void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);
        // The network-connection alert's positive button retries the fetch.
        if (alertType == AlertType.NETWORK_CONNECTION)
            presenter.getAssigns();
    }

    /**
     * Each room becomes an ExpandableRoomItem whose first sub item is a SpoilerCheckAll. A
     * PermissionOverviewMainItem follows for every child with a matching room id, and each holds a
     * PermissionOverviewItem per permission. Rooms whose children list ends up empty are not
     * added. Ids combine the indexes, e.g. room 0, child 3 gives
     * "PermissionOverviewMainItem0/Main3".
     */
    private List<AbstractFlexibleItem<?>> createFlexibleList(AssignPermissionsItems assignPermissionsItems) {
        ArrayList<AbstractFlexibleItem<?>> list = new ArrayList<>();

        for (int i = 0; i < assignPermissionsItems.assignRooms.size(); i++) {
            final AssignPermissionsItems.AssignRoom roomItem = assignPermissionsItems.assignRooms.get(i);
            final ExpandableRoomItem expandableRoomItem = new ExpandableRoomItem("ExpandableRoomItem" + i, roomItem.getImage(),  roomItem.getId_room().longValue());
            expandableRoomItem.setTitle(roomItem.getTitle());

            if (PermissionMenuActivity.isPolicies)
                expandableRoomItem.addSubItem(new SpoilerCheckAll("ChildrenSpoilerCheckRoomItem" + i, getString(R.string.policies_assign_overview_checkbox_selectAll), roomItem.getId_room().longValue(), this));
            else
                expandableRoomItem.addSubItem(new SpoilerCheckAll("ChildrenSpoilerCheckRoomItem" + i, getString(R.string.permissions_assign_overview_checkbox_selectAll), roomItem.getId_room().longValue(), this));

            for (int j = 0; j < assignPermissionsItems.assignChildren.size(); j++) {
                AssignPermissionsItems.AssignChild child = assignPermissionsItems.assignChildren.get(j);
                // Value comparison of the boxed room ids; reference comparison would miss equal
                // ids held in different objects.
                if (child.getRoomId().equals(roomItem.getId_room())) {
                    // False for both a null and an empty list, while the permission loop below
                    // only guards against null.
                    final boolean hasPermissions = assignPermissionsItems.assignChildren.get(j).getAssignPermissions() != null && !child.getAssignPermissions().isEmpty();
                    PermissionOverviewMainItem permissionOverviewMainItem = new PermissionOverviewMainItem("PermissionOverviewMainItem" + i + "/Main" + j, child, hasPermissions, PermissionMenuActivity.isPolicies);
                    permissionOverviewMainItem.setId(String.valueOf(child.getId()));
                    permissionOverviewMainItem.setTitle(child.getFullName());
                    expandableRoomItem.addSubItem(permissionOverviewMainItem);
                    if (child.getAssignPermissions() != null) {
                        List<AssignPermissionsItems.AssignChild.AssignPermission> permissions = child.getAssignPermissions();
                        for (int k = 0; k < permissions.size(); k++) {
                            // Every permission row gets the presenter, type, child and all
                            // assignment groups.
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
     * Required by the interface; only per-room selection is acted on, in onSectionsItems.
     */
    @Override
    public void onAllItems(boolean isChecked) {
    }

    /**
     * Finds the top-level room row whose id equals sectionId and sets each of its
     * PermissionOverviewMainItem children to isChecked; the SpoilerCheckAll row is skipped by the
     * type check. For sectionId 4 and isChecked false, every child row in room 4 is deselected.
     */
    @Override
    public void onSectionsItems(boolean isChecked, long sectionId) {

        // Only adapter items that are room rows are examined; other item types are skipped.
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
        // One full redraw after all selections are set, covering every changed sub item.
        flexibleAdapter.notifyDataSetChanged();
    }
}
