/*
 * Fragment form of the parental access overview, listing parents under expandable room headers.
 * Its hooks supply the toolbar title and list header, register a reload receiver, and start
 * loading. initData sends rooms, active children and parents requests. The first two each count
 * down a shared two-count latch on a good reply or an error, while the parents reply waits for
 * that latch. showParentalResult then builds the list, and a "parentalChanged" broadcast or a
 * confirmed network alert reloads everything.
 */
package link.admin_side.parent.parentalAccess.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import link.admin_side.children.data.Child;
import link.admin_side.children.data.Children;
import link.admin_side.manage.rooms.data.RoomItem;
import link.admin_side.manage.rooms.data.RoomList;
import link.admin_side.parent.parentalAccess.data.Parents;
import link.admin_side.parent.parentalAccess.overview.models.ParentalAccessOverviewHead;
import link.admin_side.parent.parentalAccess.overview.models.ParentalAccessOverviewItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.adapter.ExpandableRoomItem;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class ParentalAccessOverviewFragment extends BaseOverviewFragment implements ParentalAccessOverviewView {

    @InjectPresenter
    ParentalAccessOverviewPresenter presenter;

    private Children children;
    private RoomList roomList;
    private Parents parents;
    /**
     * Replaced on every initData. The rooms and children handlers count down whichever latch is
     * current when they run.
     */
    private CountDownLatch downLatch;

    @Override
    public int getToolbarTitleRes() {
        return R.string.parentalAccess_overview_toolbar;
    }

    @Override
    public BaseFlexibleHeader getHeader() {
        return new ParentalAccessOverviewHead(this);
    }

    @Override
    public void initBroadcastReceiver() {
        // Every "parentalChanged" broadcast reruns initData, reloading all three lists.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                initData();
            }
        };
        // Uses the inherited localBroadcastManager, which must already be set when this method
        // runs.
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("parentalChanged"));
    }

    @Override
    public void initData() {
        // The count covers only the rooms and children replies. The parents request alone receives
        // the latch, and it waits on it.
        downLatch = new CountDownLatch(2);
        presenter.getRooms(NetworkUtils.getAsyncHttp(getActivity()));
        presenter.getChildrenList(NetworkUtils.getAsyncHttp(getActivity()));
        presenter.getParentsList(NetworkUtils.getAsyncHttp(getActivity()), downLatch);
    }

    @Override
    public void showParentalError(String result) {

    }

    @Override
    public void showParentalResult(String jsonData) {
        // Reached only after rooms and children were handled; roomList stays null if the rooms
        // request failed and children if no active children were returned, and then the list is
        // not rebuilt.
        parents = gson.fromJson(jsonData, Parents.class);
        if (children != null && children.getChildList() != null && roomList != null) {
            LogApp.debug("childrenScreen", "showChildListSuccess " + roomList.getRoomList().size());
            updateAdapter(createFlexibleList(children.getChildList(), parents.getListStedParent(), roomList.getRoomList()));
        }
    }

    @Override
    public void showRoomsError(String result) {
        showError(result);
        downLatch.countDown();
    }

    @Override
    public void showRoomsResult(String jsonData) {
        roomList = gson.fromJson(jsonData, RoomList.class);
        // Counted down on success; showRoomsError counts down on a rooms error.
        downLatch.countDown();
    }


    @Override
    public void showChildrenError(String result) {
        showError(result);
        downLatch.countDown();
    }

    @Override
    public void showChildrenResult(String jsonData) {

        try {
            JSONObject request_params = new JSONObject(jsonData);

            JSONObject result_active = null;

            // isNull is true for a missing key and for JSON null alike. Both leave children at its
            // value from an earlier load, or null the first time.
            if (!request_params.isNull("result_active")) {
                result_active = request_params.getJSONObject("result_active");
            }


            if (result_active != null) {
                children = gson.fromJson(result_active.toString(), Children.class);

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Outside the try, so a JSONException from a malformed reply or a non-object result_active
        // still releases the latch.
        downLatch.countDown();
    }


    /**
     * Returns one header per room that has parents, with each parent listed under the room whose
     * id, written as text, equals its rid; id 12 matches rid "12". Rooms are sorted by title and
     * parents by "first last" name, ignoring case, in place in the given lists. Parents matching
     * no room are dropped.
     */
    private List<ExpandableRoomItem> createFlexibleList(
            List<Child> children,
            List<Parents.Parent> parents,
            List<RoomItem> roomItems) {


        List<ExpandableRoomItem> roomList = new ArrayList<>();
        // Insertion order is kept, so headers come out in sorted room order.
        Map<Object, List<Parents.Parent>> entryMap = new LinkedHashMap<>();

        Collections.sort(roomItems, (p1, p2) -> p1.getTitle().compareToIgnoreCase(p2.getTitle()));

        Collections.sort(parents, (p1, p2) -> (p1.getFirst_name() + " " + p1.getLast_name())
                .compareToIgnoreCase((p2.getFirst_name() + " " + p2.getLast_name())));


        for (int i = 0; i < roomItems.size(); i++) {

            List<Parents.Parent> parentsListToRoom = new ArrayList<>();
            entryMap.put(roomItems.get(i), parentsListToRoom);
            for (int j = 0; j < parents.size(); j++) {
                if (String.valueOf(roomItems.get(i).getId()).equals(parents.get(j).getRid())) {
                    parentsListToRoom.add(parents.get(j));
                }
            }
        }

        // Increments for every room, even dropped ones. With rooms A, B, C and only B empty, the
        // headers get ids ExpandableRoomItem0 and ExpandableRoomItem2.
        int headerCount = 0;
        for (Map.Entry<Object, List<Parents.Parent>> entry : entryMap.entrySet()) {

            ExpandableRoomItem roomItem =
                    new ExpandableRoomItem(
                            "ExpandableRoomItem" + headerCount,
                            ((RoomItem) entry.getKey()).getImage());
            roomItem.setTitle(((RoomItem) entry.getKey()).getTitle());

            for (int i = 0; i < entry.getValue().size(); i++) {
                LogApp.debug("NextSteps", "entry.getValue().get(i) " + entry.getValue().get(i));
                // The id is i and headerCount joined as text; the second parent of room 3 gives
                // ParentalAccessOverviewItem13.
                ParentalAccessOverviewItem profileItem
                        = new ParentalAccessOverviewItem(presenter, "ParentalAccessOverviewItem" + i + headerCount, entry.getValue().get(i), children, this.parents);
                profileItem.setTitle(entry.getValue().get(i).getFirst_name() + " " + entry.getValue().get(i).getLast_name());
                profileItem.setHeader(roomItem);
                roomItem.addSubItem(profileItem);

            }
            // Rooms without parents are not added to the result.
            if (roomItem.getSubItems() != null && roomItem.getSubItems().size() > 0) {
                roomList.add(roomItem);

            }
            headerCount++;
        }

        return roomList;
    }

    @Override
    public void onAlertDialogBtnPositiveClick(AlertType type) {
        super.onAlertDialogBtnPositiveClick(type);
        // Only a network connection alert triggers a reload; other types get just the base
        // behaviour.
        if (type == AlertType.NETWORK_CONNECTION) {
            initData();
        }
    }
}
