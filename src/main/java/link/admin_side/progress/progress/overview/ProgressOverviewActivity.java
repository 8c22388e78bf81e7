/*
 * Shows children grouped into expandable room sections, in portrait only. Loading runs in two
 * steps through ProgressOverviewPresenter: getRooms fetches rooms, then showRooms stores them in
 * roomList and calls getList. showResult then parses the child list into model and builds the
 * adapter list from both. roomList and model are the state shared between these callbacks, so
 * rooms must load before children can be shown. A local broadcast with action PROGRESS_CHANGED
 * restarts the whole chain from getRooms.
 */
package link.admin_side.progress.progress.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import link.admin_side.manage.rooms.data.RoomItem;
import link.admin_side.manage.rooms.data.RoomList;
import link.admin_side.progress.progress.data.ProgressOverviewModel;
import link.admin_side.progress.progress.overview.models.ProgressOverviewHead;
import link.admin_side.progress.progress.overview.models.ProgressOverviewItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.adapter.BaseOverviewFooter;
import link.general.ui.adapter.ExpandableRoomItem;
import link.general.utils.NetworkUtils;
import link.general.utils.OtherUtils;

import moxy.presenter.InjectPresenter;

public class ProgressOverviewActivity extends BaseOverviewActivity implements ProgressOverviewContract {
    /**
     * Action of the local broadcast that triggers a reload; the fragment registers for the same
     * literal string.
     */
    public static String PROGRESS_CHANGED = "progress_create";
    private RoomList roomList;
    @InjectPresenter
    ProgressOverviewPresenter presenter;

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            presenter.getRooms(NetworkUtils.getAsyncHttp(ProgressOverviewActivity.this));
        }
    };
    private ProgressOverviewModel model;
    private LocalBroadcastManager broadcastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skips setup when the activity is already finishing after the base onCreate, so no
        // request is sent and no receiver is registered; the null check in onDestroy covers that
        // path.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setTextToActionBar(getString(R.string.progress_overview_old));

        initUI();

        presenter.getRooms(NetworkUtils.getAsyncHttp(this));


        broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(broadcastReceiver, new IntentFilter(PROGRESS_CHANGED));
    }

    private void initUI() {

        setListHeader(new ProgressOverviewHead(this));

        setListFooter(new BaseOverviewFooter(getString(R.string.toileting_overview_button), this));
        initAdapter();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    protected void onAlertDialogBtnPositiveClick(AlertType which) {
        super.onAlertDialogBtnPositiveClick(which);
        if (which == AlertType.NETWORK_CONNECTION) {
            // Retry fetches rooms first if they have not loaded yet, otherwise only children.
            if (roomList == null) presenter.getRooms(NetworkUtils.getAsyncHttp(this));
            else presenter.getList(NetworkUtils.getAsyncHttp(this));
        }
    }

    @Override
    public void showResult(String response) {
        OtherUtils.showLog("PendingObs", "showResult " + response);
        try {
            // Any failure from here on is caught below and leaves the list empty, including
            // roomList still being null or a child with no name during sorting.
            this.model = gson.fromJson(response, ProgressOverviewModel.class);
            // sort children by name
            Collections.sort(model.childList, (o1, o2) -> o1.getFullName().toLowerCase().compareTo(o2.getFullName().toLowerCase()));

            updateAdapter(createFlexibleList(roomList.getRoomList()));

        } catch (Exception e) {
            LogApp.debug("PendingObs", "e " + e.getMessage());
            updateAdapter(Collections.emptyList());
        }
    }

    @Override
    public void showRooms(String rawJsonData) {
        roomList = new GsonBuilder()
                .create()
                .fromJson(rawJsonData, RoomList.class);
        presenter.getList(NetworkUtils.getAsyncHttp(this));

    }

    /**
     * Groups children under rooms by matching each child's room id to the room's id. Each group
     * then becomes an ExpandableRoomItem with one ProgressOverviewItem per child. The
     * LinkedHashMap keeps the server's room order, and children keep the name order set in
     * showResult.
     */
    private List<ExpandableRoomItem> createFlexibleList(List<RoomItem> rooms) {
        List<ExpandableRoomItem> templateList = new ArrayList<>();
        Map<RoomItem, List<ProgressOverviewModel.ProgressChild>> map = new LinkedHashMap<>();
        for (int i = 0; i < rooms.size(); i++) {
            ArrayList<ProgressOverviewModel.ProgressChild> itemArrayList = new ArrayList<>();
            map.put(rooms.get(i), itemArrayList);
            for (int j = 0; j < model.childList.size(); j++) {
                // Unboxes the child's room id, so a child with no room id throws and showResult
                // falls back to an empty list.
                if (rooms.get(i).getId() == model.childList.get(j).getRoomId().longValue()) {

                    itemArrayList.add(model.childList.get(j));
                }
            }
        }
        int count = 0;
        for (Map.Entry<RoomItem, List<ProgressOverviewModel.ProgressChild>> entry : map.entrySet()) {
            // count advances for every room, including rooms later dropped, so ids follow room
            // position. With rooms 1, 2 and 3 and children only in 1 and 3, the sections get
            // ExpandableRoomItemProgress0 and ExpandableRoomItemProgress2.
            ExpandableRoomItem roomItem = new ExpandableRoomItem("ExpandableRoomItemProgress" + count, entry.getKey().getImage());
            roomItem.setTitle(entry.getKey().getTitle());

            for (int i = 0; i < entry.getValue().size(); i++) {
                ProgressOverviewItem item = new ProgressOverviewItem("ProgressOverviewItem" + count + "/Element" + i, entry.getValue().get(i));
                item.setTitle(entry.getValue().get(i).getFullName());

                item.setHeader(roomItem);
                roomItem.addSubItem(item);
            }
            count++;
            // Rooms with no children are left out of the list.
            if (roomItem.getSubItems() != null && roomItem.getSubItems().size() > 0) templateList.add(roomItem);
        }
        return templateList;
    }

}
