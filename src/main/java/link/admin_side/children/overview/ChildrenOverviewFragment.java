/*
 * Shows an admin's children in deleted, active and archived sections, with active and archived
 * children further grouped by room. Each load sends three requests through the presenter, for
 * children, profiles and rooms, and their results come back through the show*Success and
 * show*Error callbacks. Rooms and profiles are stored in fields, and the children result builds
 * the list, but only when the static roomList is already set. showData turns the children sets and
 * rooms into nested expandable items through createFlexibleList, setChildrenData and
 * setChildrenItems. Successful move, remove, restore and add/edit results reload everything, while
 * opening or adding a child goes through an access check and a child-view request that start the
 * view or add/edit activity.
 */
package link.admin_side.children.overview;

import android.app.Activity;
import android.content.Intent;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import link.admin_side.children.ChildrenAddEditActivity;
import link.admin_side.children.ChildrenViewActivity;
import link.admin_side.children.data.Child;
import link.admin_side.children.data.Children;
import link.admin_side.children.data.ComparatorChild;
import link.admin_side.children.data.ComparatorRoomThenChild;
import link.admin_side.children.data.ListParentFields;
import link.admin_side.children.overview.models.ChildrenOverviewHead;
import link.admin_side.children.overview.models.ChildrenOverviewItem;
import link.admin_side.manage.profilesection.data.ProfileList;
import link.admin_side.manage.rooms.data.RoomItem;
import link.admin_side.manage.rooms.data.RoomList;
import link.babysdays.R;
import link.general.LogApp;
import link.general.selectors.children.models.ChildrenExpandableChildItem;
import link.general.selectors.children.models.ChildrenInfocellItem;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.adapter.BaseOverviewFooter;
import link.general.ui.adapter.ExpandableRoomItem;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.CroutonUtils;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class ChildrenOverviewFragment extends BaseOverviewFragment implements ChildrenOverviewView {
    @InjectPresenter
    ChildrenOverviewPresenter presenter;
    private Children childrenActive, childrenArchive, childrenDeleted;
    /**
     * Static, so the room list is shared by all instances and outlives this fragment;
     * showChildListSuccess draws nothing while it is null.
     */
    public static RoomList roomList;

    private ProfileList profileList;
    /**
     * Recreated on every load; the profile and room callbacks each count it down once.
     */
    private CountDownLatch downLatch;

    @Override
    public void initData() {
        makeRequestToChildren();
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.children_allChildren_overview_toolbar;
    }


    @Override
    public BaseFlexibleHeader getHeader() {
        return new ChildrenOverviewHead(this, presenter);
    }

    @Override
    public BaseOverviewFooter getFooter() {
        return new BaseOverviewFooter(getString(R.string.children_allChildren_overview_button), this);
    }

    private void makeRequestToChildren() {
        // Only the children request receives the latch, and the profile and room callbacks count
        // it down once each, on success or error, so a count of two covers exactly those two
        // responses.
        downLatch = new CountDownLatch(2);
        presenter.getChildrenList(NetworkUtils.getAsyncHttp(getActivity()), downLatch);
        presenter.getProfiles(NetworkUtils.getAsyncHttp(getActivity()));
        presenter.getRoomsList(NetworkUtils.getAsyncHttp(getActivity()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result reloads all lists; the codes are the ones chosen in showViewChildSuccess
        // and showAccessChildSuccess.
        if (resultCode == Activity.RESULT_OK) {
            // 120: child added, 121: child edited
            if (requestCode == 120)
                CroutonUtils.showAdded(getActivity());
            else if (requestCode == 121)
                CroutonUtils.showSaved(getActivity());

            makeRequestToChildren();
        }
    }

    @Override
    public void showChildListError(String s) {
        showError(s);
    }

    @Override
    public void showChildListSuccess(String s) {
        JSONObject mObj;
        try {
            mObj = new JSONObject(s);
            // A section is replaced only when its key is present, so a missing key keeps the
            // previous load's value. A parse error leaves all three unchanged, and they are still
            // redrawn below.
            JSONObject resultActive = mObj.optJSONObject("result_active");
            if (resultActive != null)
                childrenActive = gson.fromJson(resultActive.toString(), Children.class);

            JSONObject resultArchive = mObj.optJSONObject("result_archive");
            if (resultArchive != null)
                childrenArchive = gson.fromJson(resultArchive.toString(), Children.class);

            JSONObject resultDeleted = mObj.optJSONObject("result_deleted");
            if (resultDeleted != null)
                childrenDeleted = gson.fromJson(resultDeleted.toString(), Children.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Active and archived lists are sorted by room, then child, so children stay in order
        // within each room group; deleted children are not grouped by room, so they are sorted by
        // child only.
        if (childrenActive != null) {
            Collections.sort(childrenActive.getChildList(), new ComparatorRoomThenChild());
        }
        if (childrenArchive != null) {
            Collections.sort(childrenArchive.getChildList(), new ComparatorRoomThenChild());
        }
        if (childrenDeleted != null) {
            Collections.sort(childrenDeleted.getChildList(), new ComparatorChild());
        }

        // Nothing is shown if roomList is still null, meaning the rooms request failed.
        if (roomList == null || roomList.getRoomList() == null)
            return;
        LogApp.debug("childrenScreen", "showChildListSuccess " + roomList.getRoomList().size());
        showData(childrenActive, childrenArchive, childrenDeleted, roomList.getRoomList());
    }

    @Override
    public void moveChildError(String s) {
        CroutonUtils.showMsgFailure(getActivity(), s);
    }

    /**
     * A successful move reloads everything instead of patching the list; remove and restore below
     * do the same.
     */
    @Override
    public void moveChildSuccess(String s) {
        makeRequestToChildren();
    }

    private void showData(Children childrenActive, Children childrenArchive, Children childrenDeleted, List<RoomItem> roomList) {
        List<AbstractFlexibleItem<?>> flexList = createFlexibleList(childrenActive, childrenArchive, childrenDeleted, roomList);
        updateAdapter(flexList);
        flexibleAdapter.expandAll(2);
    }

    @Override
    public void manageFooter() {
        BaseOverviewFooter footer = (BaseOverviewFooter) getListFooter();
        if (footer == null)
            return;
        // The footer is shown only with more than three active children: three keeps it removed,
        // four adds it.
        if (childrenActive == null || childrenActive.getChildList() == null || childrenActive.getChildList().size() <= 3)
            flexibleAdapter.removeScrollableFooter(footer);
        else
            flexibleAdapter.addScrollableFooter(footer);
    }

    @Override
    public void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);
        // A positive click on the network alert retries the whole load.
        if (alertType == AlertType.NETWORK_CONNECTION) {
            makeRequestToChildren();
        }
    }

    /**
     * Puts the deleted section first when there are deleted children, then the active and archived
     * sections, each holding one room item per room that has children.
     */
    private List<AbstractFlexibleItem<?>> createFlexibleList(Children childrenActive, Children childrenArchive, Children childrenDeleted, List<RoomItem> roomList) {
        List<AbstractFlexibleItem<?>> result = new ArrayList<>();

        // LinkedHashMap keeps rooms in roomList order, which showRoomsSuccess sorted by title;
        // spoil1 collects active children and spoil2 archived ones.
        HashMap<RoomItem, List<Child>> spoil1 = new LinkedHashMap<>();
        HashMap<RoomItem, List<Child>> spoil2 = new LinkedHashMap<>();

        List<Child> list;
        // Every room gets an entry, even an empty one, and setChildrenData later drops empty
        // rooms. A child matches when the room id as text equals its room string, so id 7 matches
        // "7"; children whose room matches no listed room end up in neither map.
        for (int room = 0; room < roomList.size(); room++) {

            list = new ArrayList<>();
            spoil1.put(roomList.get(room), list);

            list = new ArrayList<>();
            spoil2.put(roomList.get(room), list);

            if (childrenActive != null && childrenActive.getChildList() != null) {
                for (int child = 0; child < childrenActive.getChildList().size(); child++) {
                    if (String.valueOf(roomList.get(room).getId()).equals(childrenActive.getChildList().get(child).room)) {
                        spoil1.get(roomList.get(room)).add(childrenActive.getChildList().get(child));
                    }
                }
            }

            if (childrenArchive != null && childrenArchive.getChildList() != null) {
                for (int child = 0; child < childrenArchive.getChildList().size(); child++) {
                    if (String.valueOf(roomList.get(room).getId()).equals(childrenArchive.getChildList().get(child).room)) {
                        spoil2.get(roomList.get(room)).add(childrenArchive.getChildList().get(child));
                    }
                }
            }
        }

        // Deleted children are listed flat behind an info cell, with no room items, and the
        // section is left out when the list is empty.
        if (childrenDeleted != null && childrenDeleted.getChildList() != null && !childrenDeleted.getChildList().isEmpty()) {
            ChildrenExpandableChildItem expandableItem = new ChildrenExpandableChildItem("ChildrenExpandableChildItem3");
            expandableItem.setTitle("ChildrenExpandableChildItem3");
            expandableItem.setType(3);

            String infocellString = getString(R.string.children_allChildren_overview_spoiler_deletedChildren_infocell);
            ChildrenInfocellItem infocellItem = new ChildrenInfocellItem("ChildrenInfocellListItem_3", infocellString);
            expandableItem.addSubItem(infocellItem);

            for (Child child : childrenDeleted.getChildList()) {
                ChildrenOverviewItem item = new ChildrenOverviewItem(getActivity(), "ChildrenOverviewItem/deleted/" +
                        "Element" + 0, presenter, child, false, false, true);
                item.setTitle(child.getFirst_name() + " " + child.getLast_name());
                expandableItem.addSubItem(item);
            }

            result.add(expandableItem);
        }

        // i = 0 builds the active section (type 1) and i = 1 the archived one (type 2); the
        // deleted section above uses type 3.
        for (int i = 0; i < 2; i++) {
            ChildrenExpandableChildItem expandableChildrenItem = new ChildrenExpandableChildItem("ChildrenExpandableChildItem" + i);
            expandableChildrenItem.setTitle("ChildrenExpandableChildItem" + i);
            expandableChildrenItem.setType(i + 1);
            String infocellString = i == 0 ? getString(R.string.children_allChildren_overview_spoiler_activeChildren_infocell) :
                    getString(R.string.children_allChildren_overview_spoiler_archivedChildren_infocell);
            ChildrenInfocellItem infocellItem = new ChildrenInfocellItem("ChildrenInfocellListItem_" + i, infocellString);

            // A section is skipped when its source list is missing or empty. Otherwise it gets its
            // info cell first, then its room items, so a section whose children match no room
            // holds only the info cell.
            if (i == 0 && (childrenActive == null || childrenActive.getChildList() == null || childrenActive.getChildList().isEmpty())) {
                continue;
            } else if (i == 1 && (childrenArchive == null || childrenArchive.getChildList() == null || childrenArchive.getChildList().isEmpty())) {
                continue;
            } else {
                expandableChildrenItem.addSubItem(infocellItem);
                // the archived section starts collapsed
                if (i == 1)
                    expandableChildrenItem.setExpanded(false);
                setChildrenData(i == 0 ? spoil1 : spoil2, expandableChildrenItem, i);
                result.add(expandableChildrenItem);
            }
        }

        return result;
    }

    /**
     * Adds one collapsed room item per map entry, in map order, keeping only rooms that received
     * at least one child.
     */
    private void setChildrenData(HashMap<RoomItem, List<Child>> spoil, ChildrenExpandableChildItem expandableChildrenItem, int position) {
        int i = 0;
        boolean elements = false;
        for (Map.Entry<RoomItem, List<Child>> pair : spoil.entrySet()) {
            ExpandableRoomItem expandableRoomItem = new ExpandableRoomItem("ExpandableRoomItem" + position + "/" + "Spoil" + i,
                    pair.getKey().getImage());
            expandableRoomItem.setExpansionLevel(2);
            expandableRoomItem.setExpanded(false);
            expandableRoomItem.setTitle(pair.getKey().getTitle());
            // The counter goes up before it is passed on, so room item IDs count from 0 but their
            // children's IDs count from 1. The first active room is "ExpandableRoomItem0/Spoil0"
            // and its first child "ChildrenOverviewItem/true/1/Element0".
            i++;
            setChildrenItems(pair, i, expandableRoomItem, position == 0);

            if (expandableRoomItem.getSubItems() != null && expandableRoomItem.getSubItems().size() > 0) {
                expandableChildrenItem.addSubItem(expandableRoomItem);
                if (!elements) {
                    elements = true;
                }
            }
        }
    }

    /**
     * Makes one item per child, titled first name then last name, and links each back to its room
     * item as header. Active items get flags true/false/false and archived ones false/true/false,
     * while deleted items built above get false/false/true.
     */
    private void setChildrenItems(Map.Entry<RoomItem, List<Child>> pair, int i, ExpandableRoomItem expandableRoomItem, boolean activeSection) {
        for (int item = 0; item < pair.getValue().size(); item++) {
            ChildrenOverviewItem childrenOverviewItem = new ChildrenOverviewItem(getActivity(), "ChildrenOverviewItem/" + activeSection +
                    "/" + i + "/" + "Element" + item, presenter, pair.getValue().get(item), activeSection, !activeSection, false);
            childrenOverviewItem.setTitle(pair.getValue().get(item).getFirst_name() + " " + pair.getValue().get(item).getLast_name());
            expandableRoomItem.addSubItem(childrenOverviewItem);
            childrenOverviewItem.setHeader(expandableRoomItem);
        }
    }

    @Override
    public void removeChildError(String s) {
        CroutonUtils.showMsgFailure(getActivity(), s);
    }

    @Override
    public void removeChildSuccess(String s) {
        makeRequestToChildren();
    }

    @Override
    public void restoreChildError(String s) {
        CroutonUtils.showMsgFailure(getActivity(), s);
    }

    @Override
    public void restoreChildSuccess(String s) {
        makeRequestToChildren();
    }

    @Override
    public void showProfileError(String s) {
        CroutonUtils.showMsgFailure(getActivity(), s);
        // Counted down on error too, so a failed profile request still counts toward the latch.
        // profileList then keeps its earlier value, or null if it was never set, and is passed to
        // the activities that way.
        downLatch.countDown();
    }

    @Override
    public void showProfileSuccess(String s) {
        profileList = gson.fromJson(s, ProfileList.class);
        downLatch.countDown();
        LogApp.debug("childrenScreen", "showProfileSuccess ");
    }

    @Override
    public void showViewChildError(String s) {
        CroutonUtils.showMsgFailure(getActivity(), s);
    }

    @Override
    public void showViewChildSuccess(String s, int viewType, Child item) {
        ListParentFields parents = gson.fromJson(s, ListParentFields.class);
        // viewType 1 opens ChildrenViewActivity with the parsed parents. Any other type opens the
        // add/edit screen for this child, with code 121 for type 2 and 120 otherwise, so the type
        // 3 request from showAccessChildSuccess returns under the "added" code.
        if (viewType == 1) {
            Intent intent = new Intent(getActivity(), ChildrenViewActivity.class);
            intent.putExtra("edit", item)
                    .putExtra("parents", parents)
                    .putExtra("profileList", profileList);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), ChildrenAddEditActivity.class);
            intent.putExtra("childId", String.valueOf(item.getId()))
                    .putExtra("type", viewType)
                    .putExtra("profileList", profileList);

            int requestCode = viewType == 2 ? 121 : 120;
            startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void showAccessChildError(String s) {
        CroutonUtils.showMsgFailure(getActivity(), s);
    }

    @Override
    public void showAccessChildSuccess(String s, boolean viewChild, Child item) {
        JSONObject mObj;
        try {
            mObj = new JSONObject(s);
            JSONObject obj = mObj.getJSONObject("data");
            // A missing data, available or limit key throws JSONException, which is only printed,
            // so nothing opens and no alert shows.
            int available = obj.getInt("available");
            LogApp.debug("available", available + "");
            int limit = obj.getInt("limit");
            int uploaded = obj.getInt("uploaded");

            // With slots available, viewChild false starts a blank add screen under code 120, and
            // viewChild true fetches the child's view data with type 3. With none left, the alert
            // shows the limit.
            if (available > 0) {
                if (!viewChild) {
                    Intent intent = new Intent(getActivity(), ChildrenAddEditActivity.class);
                    intent.putExtra("profileList", profileList);

                    startActivityForResult(intent, 120);
                } else {
                    presenter.getChildView(NetworkUtils.getAsyncHttp(getActivity()), String.valueOf(item.getId()), 3, item);
                }
            }
            else {
                showAlertDialog(getString(R.string.children_allChildren_overview_alert_childrenLimit_android, limit));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void showRoomsError(String s) {
        CroutonUtils.showMsgFailure(getActivity(), s);
        downLatch.countDown();
    }

    @Override
    public void showRoomsSuccess(String s) {
        JSONObject mObj = null;
        try {
            mObj = new JSONObject(s);
        } catch (JSONException e) {
            LogApp.debug("childrenScreen", "Error showRoomsSuccess " + e.getMessage());
            e.printStackTrace();
            // Sending the parse failure through showRoomsError shows the message and counts the
            // latch down once, and the return leaves roomList unchanged.
            showRoomsError(e.getMessage());
            return;
        }

        // Parsing succeeded above, so mObj is not null here.
        roomList = gson.fromJson(mObj.toString(), RoomList.class);
        // Sorting by title, ignoring case, sets the order of room items in both sections.
        Collections.sort(roomList.getRoomList(), (a, b) -> a.getTitle().compareToIgnoreCase(b.getTitle()));
        downLatch.countDown();
        LogApp.debug("childrenScreen", "showRoomsSuccess " + roomList.getRoomList());
    }

    @Override
    public void onFooterButtonClick() {
        // The footer button asks for an add: viewChild is false, so the null child is never read.
        presenter.getChildrenAccess(NetworkUtils.getAsyncHttp(getActivity()), false, null);
    }
}
