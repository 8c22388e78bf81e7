/*
 * Shows a screen that lists parents grouped under expandable room headers. Each load fires three
 * presenter requests: rooms, active children and parents. The rooms and children handlers each
 * count down a shared two-count latch once, on a good reply or an error. The parents reply is held
 * until that latch opens, so showParentalResult runs with rooms and children already stored and
 * can build the list from all three. A load starts on create, on a local "parentalChanged"
 * broadcast, and when the user confirms a network connection alert.
 */
package link.admin_side.parent.parentalAccess.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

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
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.adapter.ExpandableRoomItem;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class ParentalAccessOverviewActivity extends BaseOverviewActivity implements ParentalAccessOverviewView {

    /**
     * Kept so that onDestroy can unregister the receiver. It is still null when onCreate returned
     * early, which is why onDestroy checks it.
     */
    private LocalBroadcastManager broadcastManager;

    @InjectPresenter
    ParentalAccessOverviewPresenter presenter;

    private Children children;
    private RoomList roomList;
    private Parents parents;
    /**
     * Replaced by a fresh two-count latch on every load. The rooms and children handlers count
     * down whichever latch is current when they run, while the parents request waits on the one it
     * was handed.
     */
    CountDownLatch downLatch;

    /**
     * Every "parentalChanged" broadcast starts a full reload of rooms, children and parents.
     */
    final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            makeRequest();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the base onCreate already finished the activity, no request is sent and no receiver
        // is registered.
        if (isFinishing()) return;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setTextToActionBar(getString(R.string.parentalAccess_overview_toolbar));
        initUI();
        makeRequest();
        broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("parentalChanged"));
    }

    private void makeRequest() {
        downLatch = new CountDownLatch(2);
        presenter.getRooms(NetworkUtils.getAsyncHttp(this));
        presenter.getChildrenList(NetworkUtils.getAsyncHttp(this));
        presenter.getParentsList(NetworkUtils.getAsyncHttp(this), downLatch);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(broadcastReceiver);
        }
    }

    private void initUI() {
        setListHeader(new ParentalAccessOverviewHead(this));
        initAdapter();
    }

    @Override
    public void showParentalError(String result) {
    }

    @Override
    public void showParentalResult(String jsonData) {
        // Runs only after the latch opened; roomList is null if the rooms request failed, and
        // children may be null if its payload had no "result_active" object.
        parents = gson.fromJson(jsonData, Parents.class);
        // With no active children or no rooms the list is not rebuilt and the previous content
        // stays shown.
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
        // Counts down on a successful rooms reply; showRoomsError counts down on an error reply.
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

            // isNull is true both when the key is absent and when it holds JSON null. Either case
            // leaves children at its value from an earlier load, or null on the first load.
            if (!request_params.isNull("result_active")) {
                result_active = request_params.getJSONObject("result_active");
            }


            if (result_active != null) {
                children = gson.fromJson(result_active.toString(), Children.class);

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sits outside the try so the latch still counts down after a JSONException, such as a
        // malformed reply or a result_active that is not an object.
        downLatch.countDown();
    }


    /**
     * Groups parents by room and returns one header per room that has at least one parent. Both
     * input lists are first sorted in place: rooms by title and parents by "first last" name, each
     * ignoring case, so titles "b", "A" become "A", "b". A parent joins a room when its rid equals
     * the room id as text, so id 7 matches rid "7" but not "07". A parent whose rid matches no
     * room is shown nowhere.
     */
    private List<ExpandableRoomItem> createFlexibleList(
            List<Child> children,
            List<Parents.Parent> parents,
            List<RoomItem> roomItems) {


        List<ExpandableRoomItem> roomList = new ArrayList<>();
        // The LinkedHashMap keeps the rooms in their sorted order when the map is iterated below.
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

        // Counts every room, including those later dropped, so header ids follow the sorted room
        // position. Rooms A, B, C with B empty give ExpandableRoomItem0 and ExpandableRoomItem2.
        int headerCount = 0;
        for (Map.Entry<Object, List<Parents.Parent>> entry : entryMap.entrySet()) {

            ExpandableRoomItem roomItem =
                    new ExpandableRoomItem(
                            "ExpandableRoomItem" + headerCount,
                            ((RoomItem) entry.getKey()).getImage());
            roomItem.setTitle(((RoomItem) entry.getKey()).getTitle());

            for (int i = 0; i < entry.getValue().size(); i++) {
                LogApp.debug("NextSteps", "entry.getValue().get(i) " + entry.getValue().get(i));
                // The id joins i and headerCount as text, so parent 0 of room 2 gives
                // ParentalAccessOverviewItem02. Each item also receives the presenter, the child
                // list and the whole Parents object.
                ParentalAccessOverviewItem profileItem
                        = new ParentalAccessOverviewItem(presenter, "ParentalAccessOverviewItem" + i + headerCount, entry.getValue().get(i), children, this.parents);
                profileItem.setTitle(entry.getValue().get(i).getFirst_name() + " " + entry.getValue().get(i).getLast_name());
                profileItem.setHeader(roomItem);
                roomItem.addSubItem(profileItem);

            }
            // Rooms with no matching parents are left out of the returned list.
            if (roomItem.getSubItems() != null && roomItem.getSubItems().size() > 0) {
                roomList.add(roomItem);

            }
            headerCount++;
        }

        return roomList;
    }

    @Override
    protected void onAlertDialogBtnPositiveClick(AlertType type) {
        super.onAlertDialogBtnPositiveClick(type);
        // Only a network connection alert retries the load; other alert types get just the base
        // handling.
        if (type == AlertType.NETWORK_CONNECTION) {
            makeRequest();
        }
    }
}
