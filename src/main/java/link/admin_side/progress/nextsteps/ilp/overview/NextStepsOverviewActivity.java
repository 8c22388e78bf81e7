/*
 * Shows children's next steps grouped under expandable room headers. makeRequest starts two
 * presenter requests, one for rooms and one for the children list, tied by a CountDownLatch so the
 * list is parsed only after the rooms arrive. showRooms stores the rooms and releases the latch,
 * and showResult then sorts the children and rebuilds the adapter through createFlexibleList. A
 * "next_steps_changed" local broadcast, a network-alert retry and any successful child screen
 * result all trigger a reload. showData opens either the step view or the add-step screen for one
 * child.
 */
package link.admin_side.progress.nextsteps.ilp.overview;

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

import link.admin_side.manage.rooms.data.RoomItem;
import link.admin_side.manage.rooms.data.RoomList;
import link.admin_side.progress.nextsteps.ilp.data.NextStepsOverviewModel;
import link.admin_side.progress.nextsteps.ilp.data.StepChildItem;
import link.admin_side.progress.nextsteps.ilp.models.NextStepsOverviewHead;
import link.admin_side.progress.nextsteps.ilp.models.NextStepsOverviewItem;
import link.admin_side.progress.nextsteps.ilp.step.AddNextStepActivity;
import link.admin_side.progress.nextsteps.ilp.view.StepViewActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.adapter.ExpandableRoomItem;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;

public class NextStepsOverviewActivity extends BaseOverviewActivity implements NextStepsOverviewContract {
    @InjectPresenter
    NextStepsOverviewPresenter presenter;
    /**
     * Last parsed children list, which createFlexibleList reads; showResult sets it just before
     * building.
     */
    NextStepsOverviewModel model;
    /**
     * Last rooms response; it stays null until the first showRooms.
     */
    private RoomList roomList;
    LocalBroadcastManager broadcastManager;
    /**
     * Latch of the latest makeRequest, counted down by showRooms, the next makeRequest or
     * onDestroy.
     */
    CountDownLatch downLatch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops when the activity is already finishing after base setup, so no UI, requests or
        // receiver are started for it.
        if (isFinishing()) {
            return;
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (TotalApp.isRegionScottish()) {
            setTextToActionBar(getString(R.string.ns_step_preview_title));
        } else {
            setTextToActionBar(getString(R.string.ns_step_preview_old_title));
        }

        initUI();
        makeRequest();
        broadcastManager = LocalBroadcastManager.getInstance(this);
        // Any sender of this action causes a full reload; onDestroy unregisters the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver,
                new IntentFilter("next_steps_changed"));
    }

    // The list request waits on the latch until the rooms have been received.
    private void makeRequest() {
        // A new latch on every request, because a latch cannot be reset once counted down. The
        // rooms callback always counts down the latest latch. The previous latch is released
        // first so a parse left waiting by a failed rooms request does not stay blocked.
        if (downLatch != null) {
            downLatch.countDown();
        }
        downLatch = new CountDownLatch(1);
        presenter.getRooms(NetworkUtils.getAsyncHttp(this));
        presenter.getList(NetworkUtils.getAsyncHttp(this), downLatch);
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            makeRequest();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        // Releases a list parse still waiting for rooms, so its background thread is not left
        // blocked after the screen is gone.
        if (downLatch != null) {
            downLatch.countDown();
        }
    }

    private void initUI() {
        setListHeader(new NextStepsOverviewHead(this));
        initAdapter();
    }

    @Override
    public void showResult(String response) {
        LogApp.debug("NextSteps", "showResult " + response);
        try {
            model = gson.fromJson(response, NextStepsOverviewModel.class);
            // Sorts case-insensitively by "first last". For example, "anna Smith" comes before
            // "Ben Jones" because "anna smith" sorts before "ben jones". Each room keeps this
            // order. A null childrenList throws here and ends in the catch.
            Collections.sort(model.childrenList, (left, right) ->
                    (left.getFirst_name() + " " + left.getLast_name()).toLowerCase()
                            .compareTo((right.getFirst_name() + " " + right.getLast_name()).toLowerCase()));
            // roomList is normally set, since the latch wait in the list parse lets showRooms run
            // first; a parse released without rooms lands in the catch below.
            updateAdapter(createFlexibleList(roomList.getRoomList()));
            flexibleAdapter.expandAll();
        } catch (Exception e) {
            LogApp.debug("NextSteps", "e " + e.getMessage());
        }
    }

    @Override
    protected void onAlertDialogBtnPositiveClick(AlertType alertId) {
        super.onAlertDialogBtnPositiveClick(alertId);
        if (alertId == AlertType.NETWORK_CONNECTION) {
            makeRequest();
        }
    }

    @Override
    public void showRooms(String json) {
        roomList = gson.fromJson(json, RoomList.class);
        // Releases the list parse waiting in the presenter. If the rooms request fails this is
        // never reached and that parse waits until the next request or until destroy.
        downLatch.countDown();
    }

    @Override
    public void showData(String json, String childId, int kindOfPerson, int kindOfNextSteps, NextStepsOverviewModel.NextStepsItem item) {
        StepChildItem stepChildItem = gson.fromJson(json, StepChildItem.class);
        // If kindOfNextSteps is 1, StepViewActivity opens with the child's view list and the
        // clicked item. Any other value opens AddNextStepActivity with kindOfPerson as "type".
        // Both are started for a result so that onActivityResult can reload.
        if (kindOfNextSteps == 1) {
            Intent intent = new Intent(this, StepViewActivity.class);
            intent.putExtra("child", stepChildItem.viewList)
                    .putExtra("baby", item);
            startActivityForResult(intent, 800);
        } else {
            Intent intent = new Intent(this, AddNextStepActivity.class);
            intent.putExtra("child", stepChildItem.viewList)
                    .putExtra("type", kindOfPerson);
            startActivityForResult(intent, 790);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code reloads on RESULT_OK, 800 and 790 alike; cancelled returns leave the
        // list unchanged.
        if (RESULT_OK == resultCode) {
            makeRequest();
        }
    }

    /**
     * Groups children under rooms in room order, matching a child's roomId string against
     * String.valueOf of the room id. For example, rooms 5 and 7 with children in rooms "7", "5"
     * and "7" give room 5 one child and room 7 two. Children that match no room are left out.
     */
    private List<ExpandableRoomItem> createFlexibleList(List<RoomItem> list) {
        List<ExpandableRoomItem> tmp = new ArrayList<>();
        LinkedHashMap<RoomItem, List<NextStepsOverviewModel.NextStepsItem>> map = new LinkedHashMap<>();
        for (int i = 0; i < list.size(); i++) {
            List<NextStepsOverviewModel.NextStepsItem> roomChildren = new ArrayList<>();
            map.put(list.get(i), roomChildren);
            if (model != null && model.childrenList != null) {
                int k = model.childrenList.size();
                for (int j = 0; j < k; j++) {
                    if (String.valueOf(list.get(i).getId())
                            .equals(model.childrenList.get(j).getRoomId())) {
                        roomChildren.add(model.childrenList.get(j));
                    }
                }
            }
        }

        int i = 0;
        for (Map.Entry<RoomItem, List<NextStepsOverviewModel.NextStepsItem>> entry : map.entrySet()) {
            ExpandableRoomItem item = new ExpandableRoomItem("ExpandableRoomItemNs" + i,
                    entry.getKey().getImage());
            item.setTitle(entry.getKey().getTitle());
            // Incremented before the children are built. The first room's header is
            // "ExpandableRoomItemNs0" while its rows are "NextStepsOverviewItem1/Element0" and
            // onward, and rooms that are dropped still advance it.
            i++;
            for (int k = 0, s = entry.getValue().size(); k < s; k++) {
                NextStepsOverviewItem overviewItem = new NextStepsOverviewItem(presenter,
                        "NextStepsOverviewItem" + i + "/Element" + k, entry.getValue().get(k));
                overviewItem.setTitle(entry.getValue().get(k).getFirst_name() + " "
                        + entry.getValue().get(k).getLast_name());
                overviewItem.setHeader(item);
                item.addSubItem(overviewItem);
            }
            // Rooms without children are dropped, so no children at all yields an empty list.
            if (item.getSubItems() != null && item.getSubItems().size() > 0) {
                tmp.add(item);
            }
        }

        return tmp;
    }
}
