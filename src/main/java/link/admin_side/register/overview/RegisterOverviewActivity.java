/*
 * Screen that lists a register's active children grouped by room. Loading starts on create, when a
 * "filter_register_baby" local broadcast arrives, and when the network alert is confirmed. Each
 * load asks the presenter for the room list and the register list, and both requests share one
 * latch. showRooms keeps the room images, and showResult parses the rooms, children and register
 * records from the list JSON. createFlexibleList then joins them by room id and child id into
 * expandable room rows with one sub-item per child. The footer button opens week selection and
 * passes it the parsed children.
 */
package link.admin_side.register.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.GsonBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import link.admin_side.manage.rooms.data.RoomList;
import link.admin_side.register.overview.data.RegisterOverviewModel;
import link.admin_side.register.overview.data.RoomItems;
import link.admin_side.register.overview.models.RegisterOverviewHead;
import link.admin_side.register.overview.models.RegisterOverviewSubItem;
import link.admin_side.register.regmonth.ActiveListItem;
import link.admin_side.register.select_week.RegisterSelectWeekActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.adapter.BaseOverviewFooter;
import link.general.ui.adapter.ExpandableRoomItem;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterOverviewActivity
        extends BaseOverviewActivity
        implements RegisterOverviewView {

    /**
     * Reused on each load: showResult clears and refills it, and the footer button passes it on to
     * week selection.
     */
    private final List<ActiveListItem> activeListItems = new ArrayList<>();
    /**
     * Replaced by a new list at each showResult that has children; createFlexibleList reads it
     * only after that.
     */
    private List<RegisterOverviewModel> registerOverviewModels;
    private RoomList roomList;
    /**
     * Number of keys in ActiveChildrenList, used as the loop bound when children are parsed.
     */
    private int countChild;
    private LocalBroadcastManager localBroadcastManager;
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            makeRequests();
        }
    };

    private CountDownLatch downLatch;

    @InjectPresenter
    RegisterOverviewPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the base class is already finishing, no requests are made and no receiver is
        // registered; onDestroy relies on the null check for that case.
        if (isFinishing())
            return;

        setTextToActionBar(getString(R.string.overview_toolbar));
        initUI();
        makeRequests();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Any local broadcast with this action starts a full reload of rooms and the register.
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("filter_register_baby"));
    }

    private void makeRequests() {
        // A fresh latch per load: showRooms (or a failed rooms request) counts it down, so the
        // list request handed this latch can wait for the rooms before building the grouping.
        downLatch = new CountDownLatch(1);
        presenter.getRooms(NetworkUtils.getAsyncHttp(this), downLatch);
        presenter.getList(NetworkUtils.getAsyncHttp(this), downLatch);
    }

    public void initUI() {
        setListHeader(new RegisterOverviewHead(this, this));
        setListFooter(new BaseOverviewFooter(getString(R.string.diaryHelperAddDiary), this));
        initAdapter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (localBroadcastManager != null)
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void showRooms(String rooms) {
        // Kept for createFlexibleList, which copies room images from this list by matching ids.
        roomList = new GsonBuilder().create().fromJson(rooms, RoomList.class);
        downLatch.countDown();
    }

    @Override
    public void showResult(String result) {
        JSONObject jsonObject = null;
        JSONObject jsonObject1 = null;
        JSONObject jsonObject2 = null;
        try {
            // The three lookups run in order inside one try. If the first throws, none of the
            // three are set; if "room" is missing, "register" is not read either.
            jsonObject = new JSONObject(result)
                    .getJSONObject("registerList")
                    .getJSONObject("ChildRegisterList")
                    .getJSONObject("ActiveChildrenList");
            jsonObject1 = new JSONObject(result).getJSONObject("registerList").getJSONObject("room");
            jsonObject2 = new JSONObject(result).getJSONObject("registerList").getJSONObject("register");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogApp.debug("RegisterOverview", "jsonObject " + jsonObject);

        // With no ActiveChildrenList the adapter is given an empty list and nothing else is
        // parsed.
        if (jsonObject != null)
            countChild = jsonObject.length();
        else {
            showData(Collections.emptyList());
            return;
        }

        activeListItems.clear();
        registerOverviewModels = new ArrayList<>();

        List<RoomItems.RoomItem> registerList = new ArrayList<>();
        // The keys are copied in order so that index i below finds the i-th child object by its
        // key.
        List<String> strings = new ArrayList<>();
        // names() is null for an empty object
        for (int i = 0; jsonObject.names() != null && i < jsonObject.names().length(); i++) {
            try {
                strings.add(jsonObject.names().getString(i));
            } catch (JSONException e1) {
                LogApp.debug("RegisterOverview", "e1 " + e1.getMessage());
                e1.printStackTrace();
            }
        }
        if (jsonObject1 != null) {
            RoomItems roomItems = gson.fromJson(jsonObject1.toString(), RoomItems.class);
            for (Map.Entry<String, RoomItems.RoomItem> entry : roomItems.entrySet()) {
                registerList.add(entry.getValue());
            }
            // Rooms are sorted case-insensitively by title; this sets the order of the groups,
            // because the grouping map keeps insertion order.
            Collections.sort(registerList, (h1, h2) -> h1.title.compareToIgnoreCase(h2.title));
        }
        for (int i = 0; i < countChild; i++) {
            ActiveListItem activeListItem = null;
            try {
                activeListItem = gson.fromJson(String.valueOf(jsonObject.getJSONObject("" + strings.get(i))), ActiveListItem.class);
            } catch (JSONException e2) {
                LogApp.debug("RegisterOverview", "e2 " + e2.getMessage());
                e2.printStackTrace();
            }
            // A child that fails to parse is skipped, so the count may be below countChild.
            if (activeListItem != null)
                activeListItems.add(activeListItem);
        }
        if (jsonObject2 != null)
            for (int i = 0; i < jsonObject2.length(); i++) {
                RegisterOverviewModel registerOverviewModel = null;
                try {
                    // Each record is parsed from its value; the key itself is not used afterwards,
                    // and records are later matched to children by chid.
                    registerOverviewModel = gson.fromJson(String.valueOf(jsonObject2.getJSONObject(jsonObject2.names().getString(i))), RegisterOverviewModel.class);
                } catch (JSONException e3) {
                    LogApp.debug("RegisterOverview", "e3 " + e3.getMessage());
                    e3.printStackTrace();
                }
                if (registerOverviewModel != null)
                    registerOverviewModels.add(registerOverviewModel);
            }
        // Children are sorted by first name, ignoring case, before grouping, so the children in
        // each room appear in that order.
        Collections.sort(activeListItems, (h1, h2)->
                h1.getChildInfo().getFirstName().compareToIgnoreCase(h2.getChildInfo().getFirstName()));
        // When the "room" object was missing, registerList is empty and the screen shows no
        // groups.
        showData(createFlexibleList(registerList));
    }

    @Override
    protected void onAlertDialogBtnPositiveClick(AlertType type) {
        super.onAlertDialogBtnPositiveClick(type);
        // Only the network-connection alert triggers a reload.
        if (type == AlertType.NETWORK_CONNECTION)
            makeRequests();
    }

    private void showData(List<ExpandableRoomItem> result) {
        updateAdapter(result);
    }

    @Override
    public void changeAccess(String closeAccess) {

    }

    private List<ExpandableRoomItem> createFlexibleList(List<RoomItems.RoomItem> roomItems) {
        List<ExpandableRoomItem> mItems = new ArrayList<>();
        Map<RoomItems.RoomItem, List<ActiveListItem>> hashMap = new LinkedHashMap<>();

        for (int i = 0; i < roomItems.size(); i++) {
            // roomList is null when the rooms request failed; the rooms then keep no image.
            for (int j = 0; roomList != null && j < roomList.getRoomList().size(); j++) {
                // Room ids are strings here and ints in RoomList, so each is parsed before
                // comparing; for example id "12" matches getId() 12.
                if (roomList.getRoomList().get(j).getId() == Integer.parseInt(roomItems.get(i).id)) {
                    roomItems.get(i).image = roomList.getRoomList().get(j).getImage();
                }
            }
        }

        for(int i = 0; i < roomItems.size(); i++){
            // Every room gets an entry, even one with no children; empty rooms are dropped further
            // down.
            hashMap.put(roomItems.get(i), new ArrayList<>());
            for(int j = 0; j < activeListItems.size(); j++){
                // The child's numeric room id is turned into text to compare it with the room's
                // string id.
                if(String.valueOf(activeListItems.get(j).getChildInfo().getRoomId()).equals(roomItems.get(i).id)){
                    for(int k = 0; k < registerOverviewModels.size(); k++){
                        // The first record whose chid equals the child id is attached; a child
                        // with no matching record gets none.
                        if(registerOverviewModels.get(k).chid.equals(String.valueOf(activeListItems.get(j).getChildInfo().getId()))){
                            activeListItems.get(j).registerOverviewModel = registerOverviewModels.get(k);
                            break;
                        }
                    }
                    hashMap.get(roomItems.get(i)).add(activeListItems.get(j));
                }
            }
        }

        LogApp.debug("RegisterOverview", "hashMap " + hashMap.size());

        // rId goes up for every room, including dropped ones, so room ids can skip numbers. For
        // example, the third room's first child gets id "RegisterOverviewSubItem20".
        int rId = 0;
        for (Map.Entry<RoomItems.RoomItem, List<ActiveListItem>> entry : hashMap.entrySet()) {
            ExpandableRoomItem expandableRoomItem = new ExpandableRoomItem("ExpandableRoomItem" + rId, entry.getKey().image);
            expandableRoomItem.setTitle(entry.getKey().title);

            for (int i = 0; i < entry.getValue().size(); i++) {
                RegisterOverviewSubItem subItem = new RegisterOverviewSubItem("RegisterOverviewSubItem" + rId + i, entry.getValue().get(i), presenter);
                subItem.setTitle(entry.getValue().get(i).getChildInfo().getFullName());
                // Each child sub-item points back to its room row as its section header.
                subItem.setHeader(expandableRoomItem);
                expandableRoomItem.addSubItem(subItem);
            }

            // Rooms with no matching children are left out of the list that is shown.
            if (expandableRoomItem.getSubItems() != null && expandableRoomItem.getSubItems().size() > 0) {
                mItems.add(expandableRoomItem);
            }

            rId++;

        }
        return mItems;
    }

    @Override
    public void onFooterButtonClick() {
        Intent intent = new Intent(this, RegisterSelectWeekActivity.class);
        // The list is passed directly as a Serializable extra, so week selection gets the children
        // as they are sorted at that moment.
        intent.putExtra("itemsPhoto", (Serializable) activeListItems);
        startActivity(intent);
    }

}
