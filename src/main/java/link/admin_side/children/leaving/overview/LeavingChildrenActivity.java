/*
 * Shows departed children grouped by room in an expandable list. On every resume it asks
 * LeavingChildPresenter for the overview. The presenter's onComplete callback parses the reply
 * with gson into leavingChild and rebuilds the adapter: one header per room, with that room's
 * children sorted by first name. Deleting an item triggers onRemove, which reloads the whole
 * overview. The footer button opens LeavingChildAddEditActivity with every listed child.
 */
package link.admin_side.children.leaving.overview;

import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import link.admin_side.children.leaving.LeavingChildAddEditActivity;
import link.admin_side.children.leaving.overview.models.LeavingChildrenHeader;
import link.admin_side.children.leaving.overview.models.LeavingChildrenItem;
import link.admin_side.children.leaving.overview.models.LeavingChildrenItems;
import link.babysdays.R;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.adapter.BaseOverviewFooter;
import link.general.ui.adapter.ExpandableRoomItem;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;

public class LeavingChildrenActivity extends BaseOverviewActivity implements LeavingChildContract {

    @InjectPresenter
    LeavingChildPresenter presenter;
    /**
     * Null until the first successful onComplete; getDepartedChildrenList reads it to build the
     * list handed to items and to the add screen.
     */
    private LeavingChildrenItems leavingChild;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isFinishing is true only if finish() was called during super.onCreate; returning then
        // skips building UI for a screen that is closing.
        if (isFinishing()) {
            return;
        }
        setTextToActionBar(getString(R.string.children_leaving_overview_toolbar));
        initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes the list each time the screen comes back, for example after
        // LeavingChildAddEditActivity closes.
        makeRequestToLeavingChildren();
    }

    public void initUI() {
        setListHeader(new LeavingChildrenHeader(this, this));
        setListFooter(new BaseOverviewFooter(getString(R.string.children_leaving_overview_button), this));
        initAdapter();
    }

    private void makeRequestToLeavingChildren() {
        presenter.getDepartedOverview(NetworkUtils.getAsyncHttp(this));
    }

    @Override
    protected void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);
        if (alertType == AlertType.NETWORK_CONNECTION) {
            // Only the network-connection alert retries the overview; other alert types get just
            // the base handling.
            makeRequestToLeavingChildren();
        }
    }

    /**
     * Rooms whose children list is null are skipped, but i still advances, so ids follow the
     * room's position in the reply. For example, the third room is "ExpandableRoomItem2" even if
     * an earlier room was skipped.
     */
    private List<ExpandableRoomItem> createFlexibleList(List<LeavingChildrenItems.DepartedChildItem> departedChildren) {
        List<ExpandableRoomItem> roomItems = new ArrayList<>();
        if (departedChildren == null || departedChildren.isEmpty()) {
            return roomItems;
        }
        for (int i = 0; i < departedChildren.size(); i++) {
            if (departedChildren.get(i).getChildren() != null) {
                LeavingChildrenItems.DepartedChildItem.DepartedRoom departedRoom = departedChildren.get(i).getRoom();
                List<LeavingChildrenItems.DepartedChildItem.DepartedChild> children = departedChildren.get(i).getChildren();
                ExpandableRoomItem roomHeaderItem = new ExpandableRoomItem("ExpandableRoomItem" + i, departedRoom.getImage());
                roomHeaderItem.setTitle(departedRoom.getTitle());
                if(children != null) {
                    // The sort works in place on the parsed list, so the order inside leavingChild
                    // changes too. Every child here needs a non-null first name, or
                    // compareToIgnoreCase throws.
                    Collections.sort(children, (child1, child2) -> child1.getFirst_name().compareToIgnoreCase(child2.getFirst_name()));
                }
                setChildrenItems(roomHeaderItem, children, i);
                roomItems.add(roomHeaderItem);
            }
        }
        return roomItems;
    }

    private void setChildrenItems(ExpandableRoomItem roomHeaderItem, List<LeavingChildrenItems.DepartedChildItem.DepartedChild> children, int index) {
        for (int j = 0; j < children.size(); j++) {
            // Each item gets the presenter and a freshly built flat list of all rooms' children.
            // Ids are "LeavingChildrenItem" + room index + "/Element" + j, for example
            // LeavingChildrenItem0/Element3.
            LeavingChildrenItem childrenItem = new LeavingChildrenItem("LeavingChildrenItem" + index + "/Element" + j, presenter, children.get(j), getDepartedChildrenList());
            childrenItem.setTitle(children.get(j).getFirst_name() + " " + children.get(j).getLast_name());
            childrenItem.setHeader(roomHeaderItem);
            roomHeaderItem.addSubItem(childrenItem);
        }
    }

    @Override
    public void onComplete(String rawJsonData) {
        try {
            // If parsing fails, leavingChild and the list keep what they held and the user is told.
            leavingChild = gson.fromJson(rawJsonData, LeavingChildrenItems.class);
        } catch (Exception e) {
            e.printStackTrace();
            showError(getString(R.string.coreui_crouton_error));
            return;
        }
        // If the reply has no departed list, createFlexibleList returns an empty list and the
        // adapter is cleared.
        updateAdapter(createFlexibleList(leavingChild.getDeparted()));
    }

    @Override
    public void onRemove(String position) {
        // The argument is ignored; the full overview is fetched again instead of removing one item
        // locally.
        makeRequestToLeavingChildren();
    }

    @Override
    public void onSigned(int selectedPosition, String rawJsonData) {

    }

    /**
     * Flattens the children of every room into one list; empty while leavingChild is not loaded or
     * has no departed list.
     */
    private List<LeavingChildrenItems.DepartedChildItem.DepartedChild> getDepartedChildrenList() {
        List<LeavingChildrenItems.DepartedChildItem.DepartedChild> children = new ArrayList<>();
        for (int i = 0; leavingChild != null && leavingChild.getDeparted() != null && i < leavingChild.getDeparted().size(); i++) {
            if (leavingChild.getDeparted().get(i).getChildren() != null) {
                children.addAll(leavingChild.getDeparted().get(i).getChildren());
            }
        }
        return children;
    }

    @Override
    public void onFooterButtonClick() {
        Intent intent = new Intent(this, LeavingChildAddEditActivity.class);
        List<LeavingChildrenItems.DepartedChildItem.DepartedChild> mChildren = getDepartedChildrenList();
        if (!mChildren.isEmpty()) {
            // The extra is added only when at least one child exists, so the add/edit screen has
            // to cope with no "children" extra. The cast relies on getDepartedChildrenList
            // returning an ArrayList, which is Serializable.
            intent.putExtra("children", (Serializable) mChildren);
        }
        startActivity(intent);
    }
}
