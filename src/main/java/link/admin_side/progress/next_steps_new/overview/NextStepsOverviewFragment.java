/*
 * Fragment form of the room-grouped next-steps overview, built on a base fragment that asks it for
 * the header, the broadcast receiver, the data load and the toolbar title. The list loads through
 * presenter.getList and is rebuilt in showResult. It reloads on a NEXT_STEPS_CHANGED local
 * broadcast, on the positive button of a NETWORK_CONNECTION alert, and on a RESULT_OK activity
 * result. Unlike the activity, it keeps rooms in the order they arrive.
 */
package link.admin_side.progress.next_steps_new.overview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import link.admin_side.progress.next_steps_new.data.NextStepsOverviewModel;
import link.admin_side.progress.next_steps_new.overview.models.NextStepsOverviewHead;
import link.admin_side.progress.next_steps_new.overview.models.NextStepsOverviewItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.models.BaseRoomObject;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.adapter.ExpandableRoomItem;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.NetworkUtils;
import link.general.utils.OtherUtils;

import moxy.presenter.InjectPresenter;

import org.json.JSONObject;

public class NextStepsOverviewFragment extends BaseOverviewFragment implements NextStepsOverviewContract {
    /**
     * Same action text as the activity's constant, so one broadcast reloads both.
     */
    public static String NEXT_STEPS_CHANGED = "next_steps_changed";

    @InjectPresenter
    NextStepsOverviewPresenter presenter;

    CountDownLatch downLatch;

    NextStepsOverviewModel model;

    @Override
    public BaseFlexibleHeader getHeader() {
        return new NextStepsOverviewHead(this);
    }


    @Override
    public void initBroadcastReceiver() {
        // Assigns the base fragment's broadcastReceiver field; any broadcast with this action
        // triggers a full reload.
        broadcastReceiver = new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) {
                initData();
            }
        };

        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter(NEXT_STEPS_CHANGED));
    }


    @Override
    public void initData() {
        // Each call uses a fresh async HTTP client tied to the host activity.
        presenter.getList(NetworkUtils.getAsyncHttp(getActivity()));
    }

    /*
     * Contract methods
     * */

    @Override
    public void showResult(String result) {
        OtherUtils.showLog("NextSteps", "showResult " + result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            model = gson.fromJson(jsonObject.getJSONObject("data").toString(), NextStepsOverviewModel.class);
            // Rooms are not sorted here, so groups appear in the order of the response's room
            // list.
            updateAdapter(createFlexibleList(model));
        } catch (Exception e) {
            LogApp.debug("NextSteps", "e " + e.getMessage());
            // Any failure in parsing or building the list leaves the list empty.
            updateAdapter(Collections.emptyList());
        }
    }



    /**
     * Children go under the room whose id equals their roomId; rooms without children are left
     * out. Example: rooms A (id 1) and B (id 2) with one child in room 1 give only A, holding that
     * child.
     */
    private List<AbstractFlexibleItem<?>> createFlexibleList(NextStepsOverviewModel model) {
        Map<BaseRoomObject,  List<NextStepsOverviewModel.NextStepsChild>> roomMap = new LinkedHashMap<>();
        // Group children by room
        for (int i = 0; i < model.getRooms().size(); i++) {
            List<NextStepsOverviewModel.NextStepsChild> childList = new ArrayList<>();
            roomMap.put(model.getRooms().get(i), childList);
            for (int j = 0; j < model.getChildren().size(); j++) {
                if(model.getRooms().get(i).getId().equals(model.getChildren().get(j).getRoomId())){
                    childList.add(model.getChildren().get(j));
                }
            }
        }

        List<AbstractFlexibleItem<?>> flexibleList = new ArrayList<>();
        int counter = 0;
        for (Map.Entry<BaseRoomObject,  List<NextStepsOverviewModel.NextStepsChild>> entry : roomMap.entrySet()) {
            ExpandableRoomItem roomItem = new ExpandableRoomItem("ExpandableRoomItemNs" + counter, entry.getKey().getImage());

            roomItem.setTitle(entry.getKey().getTitle());
            // Raised before the child ids are built, so the first room's children get ids such as
            // "NextStepsOverviewItem1/Element0".
            counter++;
            for (int i = 0; i < entry.getValue().size(); i++) {
                LogApp.debug("NextSteps", "ID " + entry.getValue().get(i).getId());

                NextStepsOverviewItem  nextStepsOverviewItem = new NextStepsOverviewItem(presenter,"NextStepsOverviewItem" + counter + "/Element" + i, entry.getValue().get(i), entry.getKey().getTitle());

                nextStepsOverviewItem.setTitle(entry.getValue().get(i).getFullName());
                nextStepsOverviewItem.setHeader(roomItem);
                roomItem.addSubItem(nextStepsOverviewItem);
            }
            if (roomItem.getSubItems() != null && roomItem.getSubItems().size() > 0) {
                flexibleList.add(roomItem);
            }
        }
        return flexibleList;
    }





    @Override
    public void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);

        // Only the network-connection alert retries the load; other alert types get only the base
        // handling.
        if(alertType == AlertType.NETWORK_CONNECTION){
            initData();
        }
    }

//Add Edit Activity observer

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any request code with RESULT_OK reloads, so results from the add or edit screens refresh
        // the list.
        if (Activity.RESULT_OK == resultCode) {
            initData();
        }
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.ns_step_preview_title;
    }
}
