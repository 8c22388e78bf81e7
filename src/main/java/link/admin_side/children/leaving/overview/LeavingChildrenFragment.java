/*
 * Admin screen that lists leaving children in expandable sections, one section per room. It asks
 * the presenter for the departed overview on every resume, after a network-alert retry and after a
 * removal. The JSON reply arrives in onComplete, where Gson parses it into leavingChild. It then
 * becomes one ExpandableRoomItem per room, each holding one LeavingChildrenItem per child. The
 * child items and the footer's add screen both get a flattened list of all departed children built
 * from leavingChild.
 */
package link.admin_side.children.leaving.overview;

import android.content.Intent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import link.admin_side.children.leaving.LeavingChildAddEditActivity;
import link.admin_side.children.leaving.overview.models.LeavingChildrenHeader;
import link.admin_side.children.leaving.overview.models.LeavingChildrenItem;
import link.admin_side.children.leaving.overview.models.LeavingChildrenItems;
import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.adapter.BaseOverviewFooter;
import link.general.ui.adapter.ExpandableRoomItem;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;

public class LeavingChildrenFragment extends BaseOverviewFragment implements LeavingChildContract {

    /**
     * Filled through the presenter binder's bind, which casts and assigns it here.
     */
    @InjectPresenter
    LeavingChildPresenter presenter;
    /**
     * Last parsed reply, null until the first onComplete. It is the only source for
     * getDepartedChildrenList.
     */
    private LeavingChildrenItems leavingChild;

    @Override
    public BaseFlexibleHeader getHeader() {
        return new LeavingChildrenHeader(this, this);
    }

    @Override
    public AbstractItem<?> getFooter() {
        return new BaseOverviewFooter(getString(R.string.children_leaving_overview_button), this);
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.children_leaving_overview_toolbar;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume also refreshes the list when the user comes back from the add,
        // edit or sign screens.
        makeRequestToLeavingChildren();
    }

    private void makeRequestToLeavingChildren() {
        presenter.getDepartedOverview(NetworkUtils.getAsyncHttp(applicationContext));
    }

    @Override
    public void onAlertDialogBtnPositiveClick(AlertType type) {
        super.onAlertDialogBtnPositiveClick(type);
        // Only the network-connection alert retries the request. Other alert types get just the
        // base behaviour.
        if(type == AlertType.NETWORK_CONNECTION)
            makeRequestToLeavingChildren();
    }

    private List<ExpandableRoomItem> createFlexibleList(List<LeavingChildrenItems.DepartedChildItem> departed) {
        List<ExpandableRoomItem> flexibleList = new ArrayList<>();

        if(departed == null || departed.isEmpty()) {
            return flexibleList;
        }

        int listLength = departed.size();
        for (int i = 0; i < listLength; i++) {
            // A room whose children list is null gets no section at all. A room with an empty list
            // still gets an empty section.
            if(departed.get(i).getChildren() == null)
                continue;

            LeavingChildrenItems.DepartedChildItem.DepartedRoom room = departed.get(i).getRoom();
            List<LeavingChildrenItems.DepartedChildItem.DepartedChild> children = departed.get(i).getChildren();
            // The id uses the room's index in the reply, so skipped rooms leave gaps. With only
            // rooms 0 and 2 present, the ids are ExpandableRoomItem0 and ExpandableRoomItem2.
            ExpandableRoomItem expandableRoomItem = new ExpandableRoomItem("ExpandableRoomItem" + i, room.getImage());
            expandableRoomItem.setTitle(room.getTitle());

            if (children != null) {
                // Sorts in place by capitalised first name, ignoring case. The list belongs to
                // leavingChild, so later flattened lists see the same order.
                Collections.sort(children, (child1, child2)
                        -> child1.getFirst_name().compareToIgnoreCase(child2.getFirst_name()));
            }

            setChildrenItems(expandableRoomItem, children, i);
            flexibleList.add(expandableRoomItem);

        }
        return flexibleList;
    }

    /**
     * Each child id combines room and child index, so the third child of room 1 gets
     * LeavingChildrenItem1/Element2, which is unique across the list. Each child item gets its own
     * freshly built flattened list.
     */
    private void setChildrenItems(ExpandableRoomItem expandableRoomItem, List<LeavingChildrenItems.DepartedChildItem.DepartedChild> children,
                                  int i) {
        int childrenList = children.size();
        for (int ii = 0; ii < childrenList; ii++) {

            LeavingChildrenItem childItem = new LeavingChildrenItem("LeavingChildrenItem" + i + "/Element" + ii,
                    presenter, children.get(ii), getDepartedChildrenList());
            childItem.setTitle(children.get(ii).getFirst_name() + " " + children.get(ii).getLast_name());
            childItem.setHeader(expandableRoomItem);
            expandableRoomItem.addSubItem(childItem);
        }
    }

    @Override
    public void onComplete(String response) {
        // On a parse failure leavingChild and the list keep what they held and the user is told.
        try {
            // leavingChild must be assigned before createFlexibleList, because building the child
            // items calls getDepartedChildrenList, which reads it.
            leavingChild = gson.fromJson(response, LeavingChildrenItems.class);
        } catch (Exception e) {
            e.printStackTrace();
            showError(getString(R.string.coreui_crouton_error));
            return;
        }

        List<ExpandableRoomItem> childrenLeavingItems = createFlexibleList(leavingChild.getDeparted());
        updateAdapter(childrenLeavingItems);

    }

    @Override
    public void onRemove(String id) {
        // After a deletion the whole overview is fetched again rather than the row being removed
        // locally.
        makeRequestToLeavingChildren();
    }

    @Override
    public void onSigned(int id, String response) {

    }

    /**
     * Flattens the children of every room into one list, skipping rooms whose list is null. It is
     * empty while leavingChild is not loaded or has no departed list.
     */
    private List<LeavingChildrenItems.DepartedChildItem.DepartedChild> getDepartedChildrenList() {
        List<LeavingChildrenItems.DepartedChildItem.DepartedChild> list = new ArrayList<>();
        int roomNumber = leavingChild != null && leavingChild.getDeparted() != null ? leavingChild.getDeparted().size() : 0;

        for (int i = 0; i < roomNumber; i++) {
            if(leavingChild.getDeparted().get(i).getChildren() != null)
                list.addAll(leavingChild.getDeparted().get(i).getChildren());
        }
        return list;
    }

    @Override
    public void onFooterButtonClick() {
        // The add screen gets all departed children under the key children only when there are
        // any. The Serializable cast holds because getDepartedChildrenList returns an ArrayList.
        Intent intent = new Intent(getActivity(), LeavingChildAddEditActivity.class);
        List<LeavingChildrenItems.DepartedChildItem.DepartedChild> childrenList = getDepartedChildrenList();
        if(!childrenList.isEmpty())
            intent.putExtra("children", (Serializable) childrenList);
        startActivity(intent);
    }
}
