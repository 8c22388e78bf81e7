/*
 * Fragment form of the children's next-steps overview, grouped under expandable room headers and
 * wired through BaseOverviewFragment hooks. getHeader and getToolbarTitleRes supply the header and
 * title, initBroadcastReceiver hooks a reload on "next_steps_changed", and initData starts the
 * first makeRequest. The rooms and list requests share a CountDownLatch so that showResult
 * normally runs after showRooms has stored the rooms. showData opens one child's step screen, and
 * a successful return reloads.
 */
package link.admin_side.progress.nextsteps.ilp.overview;

import android.app.Activity;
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
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.adapter.ExpandableRoomItem;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;

public class NextStepsOverviewFragment extends BaseOverviewFragment implements NextStepsOverviewContract {
    @InjectPresenter
    NextStepsOverviewPresenter presenter;
    /**
     * Last parsed children list read by createFlexibleList.
     */
    NextStepsOverviewModel model;
    /**
     * Null until the first showRooms.
     */
    private RoomList roomList;
    /**
     * Latch of the latest makeRequest, counted down by showRooms, the next makeRequest or
     * onDestroy.
     */
    CountDownLatch downLatch;

    @Override
    public BaseFlexibleHeader getHeader() {
        return new NextStepsOverviewHead(this);
    }

    @Override
    public void initBroadcastReceiver() {
        // Stored in the base class's broadcastReceiver field and registered on its
        // localBroadcastManager.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                makeRequest();
            }
        };
        localBroadcastManager.registerReceiver(broadcastReceiver,
                new IntentFilter("next_steps_changed"));
    }

    @Override
    public void initData() {
        // First load; later loads come from the broadcast, the alert retry and successful child
        // results.
        makeRequest();
    }

    // The list request waits on the latch until the rooms have been received.
    private void makeRequest() {
        // A fresh latch per request, since a latch cannot be reused after it is counted down.
        // getList must not be started without a matching getRooms. The previous latch is released
        // first so a parse left waiting by a failed rooms request does not stay blocked.
        if (downLatch != null) {
            downLatch.countDown();
        }
        downLatch = new CountDownLatch(1);
        presenter.getRooms(NetworkUtils.getAsyncHttp(applicationContext));
        presenter.getList(NetworkUtils.getAsyncHttp(applicationContext), downLatch);
    }

    @Override
    public void showResult(String response) {
        LogApp.debug("NextSteps", "showResult " + response);
        try {
            model = gson.fromJson(response, NextStepsOverviewModel.class);
            // Case-insensitive "first last" order, so "zoe Ali" follows "Adam Zed" because "adam
            // zed" sorts first. Each room keeps this order, and a null list throws into the catch.
            Collections.sort(model.childrenList, (left, right) ->
                    (left.getFirst_name() + " " + left.getLast_name()).toLowerCase()
                            .compareTo((right.getFirst_name() + " " + right.getLast_name()).toLowerCase()));
            // If the latch was released without a rooms response, roomList is null and the
            // exception is only logged.
            updateAdapter(createFlexibleList(roomList.getRoomList()));
            flexibleAdapter.expandAll();
        } catch (Exception e) {
            LogApp.debug("NextSteps", "e " + e.getMessage());
        }
    }

    @Override
    public void onAlertDialogBtnPositiveClick(AlertType alertId) {
        super.onAlertDialogBtnPositiveClick(alertId);
        // Only the network-connection alert retries the load.
        if (alertId == AlertType.NETWORK_CONNECTION) {
            makeRequest();
        }
    }

    @Override
    public void showRooms(String json) {
        roomList = gson.fromJson(json, RoomList.class);
        // Unblocks the waiting list parse. It is never reached if the rooms call fails or returns
        // complete=false, and that parse then waits until the next request or until destroy.
        downLatch.countDown();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets a list parse still waiting on the latch continue, so its thread is not left blocked
        // after destroy.
        if (downLatch != null) {
            downLatch.countDown();
        }
    }

    @Override
    public void showData(String json, String childId, int kindOfPerson, int kindOfNextSteps, NextStepsOverviewModel.NextStepsItem item) {
        StepChildItem stepChildItem = gson.fromJson(json, StepChildItem.class);
        // A value of 1 opens StepViewActivity with the item as "baby"; any other value opens
        // AddNextStepActivity with kindOfPerson as "type".
        if (kindOfNextSteps == 1) {
            Intent intent = new Intent(getActivity(), StepViewActivity.class);
            intent.putExtra("child", stepChildItem.viewList)
                    .putExtra("baby", item);
            startActivityForResult(intent, 800);
        } else {
            Intent intent = new Intent(getActivity(), AddNextStepActivity.class);
            intent.putExtra("child", stepChildItem.viewList)
                    .putExtra("type", kindOfPerson);
            startActivityForResult(intent, 790);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code reloads on RESULT_OK.
        if (Activity.RESULT_OK == resultCode) {
            makeRequest();
        }
    }

    /**
     * Children are placed under the room whose String.valueOf(id) equals their roomId. Children
     * with no matching room are not shown, and each room's list keeps the sorted order.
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
            // Advanced before the rows are built, so the rows of header "ExpandableRoomItemNs0"
            // get ids starting "NextStepsOverviewItem1/".
            i++;
            for (int k = 0, s = entry.getValue().size(); k < s; k++) {
                NextStepsOverviewItem overviewItem = new NextStepsOverviewItem(presenter,
                        "NextStepsOverviewItem" + i + "/Element" + k, entry.getValue().get(k));
                overviewItem.setTitle(entry.getValue().get(k).getFirst_name() + " "
                        + entry.getValue().get(k).getLast_name());
                overviewItem.setHeader(item);
                item.addSubItem(overviewItem);
            }
            // Only rooms that have at least one child reach the adapter.
            if (item.getSubItems() != null && item.getSubItems().size() > 0) {
                tmp.add(item);
            }
        }

        return tmp;
    }

    @Override
    public int getToolbarTitleRes() {
        // The title is fixed here, with no region check.
        return R.string.ns_step_preview_title;
    }
}
