/*
 * Fragment version of the progress overview, showing children grouped into expandable room
 * sections. The base fragment gets the header, footer, toolbar title and receiver setup through
 * the overridden hooks. initData starts loading with getRooms; showRooms then stores roomList and
 * calls getList, and showResult parses model and builds the adapter list from both. A local
 * broadcast with action progress_create reruns initData.
 */
package link.admin_side.progress.progress.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.manage.rooms.data.RoomItem;
import link.admin_side.manage.rooms.data.RoomList;
import link.admin_side.progress.progress.data.ProgressOverviewModel;
import link.admin_side.progress.progress.overview.models.ProgressOverviewHead;
import link.admin_side.progress.progress.overview.models.ProgressOverviewItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.adapter.BaseOverviewFooter;
import link.general.ui.adapter.ExpandableRoomItem;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.NetworkUtils;
import link.general.utils.OtherUtils;

import moxy.presenter.InjectPresenter;

public class ProgressOverviewFragment extends BaseOverviewFragment implements ProgressOverviewContract {
    @InjectPresenter
    ProgressOverviewPresenter presenter;


    private RoomList roomList;
    private ProgressOverviewModel model;

    @Override
    public BaseFlexibleHeader getHeader() {
        return new ProgressOverviewHead(this);
    }

    @Override
    public AbstractItem<?> getFooter() {
        return new BaseOverviewFooter(getString(R.string.toileting_overview_button), this);
    }

    @Override
    public void initBroadcastReceiver() {
        // The receiver reloads through initData, so a broadcast restarts from rooms rather than
        // only refetching children.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                initData();
            }
        };
        // Same action string as ProgressOverviewActivity.PROGRESS_CHANGED, so a broadcast with
        // that action reaches both screens while they are registered.
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("progress_create"));
    }

    @Override
    public void initData() {
        presenter.getRooms(NetworkUtils.getAsyncHttp(applicationContext));

    }

    @Override
    public void onAlertDialogBtnPositiveClick(AlertType which) {
        super.onAlertDialogBtnPositiveClick(which);
        if (which == AlertType.NETWORK_CONNECTION) {
            // Retry fetches rooms first if they have not loaded yet, otherwise only children.
            if (roomList == null) presenter.getRooms(NetworkUtils.getAsyncHttp(applicationContext));
            else presenter.getList(NetworkUtils.getAsyncHttp(applicationContext));
        }
    }

    @Override
    public void showResult(String response) {
        OtherUtils.showLog("PendingObs", "showResult " + response);
        try {
            // Any exception after this is caught below and shows an empty list, such as roomList
            // still being null or a child with no full name during the sort.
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
        // Uses the inherited gson. Children are requested only after rooms are stored, because
        // createFlexibleList needs roomList.
        roomList = gson.fromJson(rawJsonData, RoomList.class);
        presenter.getList(NetworkUtils.getAsyncHttp(applicationContext));
    }

    /**
     * Builds one section per room that has children, matching child to room by id compared as
     * strings. Room order comes from the LinkedHashMap, and the name order from showResult is kept
     * inside each section.
     */
    private List<ExpandableRoomItem> createFlexibleList(List<RoomItem> rooms) {
        List<ExpandableRoomItem> templateList = new ArrayList<>();
        Map<RoomItem, List<ProgressOverviewModel.ProgressChild>> map = new LinkedHashMap<>();
        for (int i = 0; i < rooms.size(); i++) {
            ArrayList<ProgressOverviewModel.ProgressChild> itemArrayList = new ArrayList<>();
            map.put(rooms.get(i), itemArrayList);
            for (int j = 0; j < model.childList.size(); j++) {
                // Both ids go through String.valueOf, so a child whose room id is null becomes
                // "null" and matches no room instead of throwing.
                if (String.valueOf(rooms.get(i).getId()).equals(String.valueOf(model.childList.get(j).getRoomId()))) {
                    itemArrayList.add(model.childList.get(j));
                }
            }
        }
        int count = 0;
        for (Map.Entry<RoomItem, List<ProgressOverviewModel.ProgressChild>> entry : map.entrySet()) {
            // count counts every room, even ones dropped below, so ids track room position. Rooms
            // 1, 2 and 3 with children only in 1 and 3 give ExpandableRoomItemProgress0 and
            // ExpandableRoomItemProgress2, with children ProgressOverviewItem0/Element0 and so on.
            ExpandableRoomItem roomItem = new ExpandableRoomItem("ExpandableRoomItemProgress" + count, entry.getKey().getImage());
            roomItem.setTitle(entry.getKey().getTitle());

            for (int i = 0; i < entry.getValue().size(); i++) {
                ProgressOverviewItem item = new ProgressOverviewItem("ProgressOverviewItem" + count + "/Element" + i, entry.getValue().get(i));
                item.setTitle(entry.getValue().get(i).getFullName());
                item.setHeader(roomItem);
                roomItem.addSubItem(item);
            }
            count++;
            // Empty rooms are not added.
            if (roomItem.getSubItems() != null && roomItem.getSubItems().size() > 0) templateList.add(roomItem);
        }
        return templateList;
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.progress_view_gallery_title_1;
    }
}
