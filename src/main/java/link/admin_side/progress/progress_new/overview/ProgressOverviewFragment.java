/*
 * Shows children grouped into expandable room sections, each child with its progress controls.
 * initData asks the presenter to fetch the list, and the fetch is also repeated on a
 * "progress_create" local broadcast and when the network alert is confirmed. The presenter answers
 * through showResult with the raw response. showResult parses its data object into a
 * ProgressOverviewModel held in model, and createFlexibleList turns that model into room headers
 * with child items before the adapter is refreshed.
 */
package link.admin_side.progress.progress_new.overview;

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

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.progress.progress_new.data.ProgressChild;
import link.admin_side.progress.progress_new.data.ProgressOverviewModel;
import link.admin_side.progress.progress_new.overview.models.ProgressOverviewHead;
import link.admin_side.progress.progress_new.overview.models.ProgressOverviewItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.models.BaseRoomObject;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.adapter.BaseOverviewFooter;
import link.general.ui.adapter.ExpandableRoomItem;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.NetworkUtils;
import link.general.utils.OtherUtils;

import moxy.presenter.InjectPresenter;

import org.json.JSONObject;

public class ProgressOverviewFragment extends BaseOverviewFragment implements ProgressOverviewContract {

    @InjectPresenter
    ProgressOverviewPresenter presenter;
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
        // Each broadcast reloads the whole list from the server rather than patching the current
        // rows.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                initData();
            }
        };

        // Only the "progress_create" action reaches this receiver, through the local broadcast
        // manager of the base fragment.
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("progress_create"));
    }

    @Override
    public void initData() {
        presenter.getList(NetworkUtils.getAsyncHttp(applicationContext));
    }

    @Override
    public void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);

        // Only the network connection alert triggers a retry; other alert types get just the base
        // behaviour.
        if (alertType == AlertType.NETWORK_CONNECTION) {
            presenter.getList(NetworkUtils.getAsyncHttp(applicationContext));
        }
    }

    @Override
    public void showResult(String rawJSonResult) {
        OtherUtils.showLog("ProgressOverview", "showResult " + rawJSonResult);
        // Any failure here leaves the screen with an empty list instead of stale rows. Causes
        // include unparsable JSON, a missing data object, and a null list or room id hit inside
        // createFlexibleList.
        try {
            JSONObject data = new JSONObject(rawJSonResult)
                    .getJSONObject("data");
            model = gson.fromJson(data.toString(), ProgressOverviewModel.class);
            updateAdapter(createFlexibleList());
        } catch (Exception e) {
            LogApp.debug("ProgressOverview", "e " + e.getMessage());
            updateAdapter(Collections.emptyList());
        }
    }

    private List<AbstractFlexibleItem<?>> createFlexibleList() {
        List<AbstractFlexibleItem<?>> resultList = new ArrayList<>();

        // The LinkedHashMap keeps rooms in the order the server sent them. Each room is paired
        // with the children whose room id equals its id, checking every child for every room, so a
        // child whose room id matches no room is never shown.
        Map<BaseRoomObject, List<ProgressChild>> roomMap = new LinkedHashMap<>();
        for (int i = 0; i < model.rooms.size(); ) {
            List<ProgressChild> childrenList = new ArrayList<>();
            roomMap.put(model.rooms.get(i), childrenList);
            for (int j = 0; j < model.children.size(); ) {
                if (model.rooms.get(i).getId().equals(model.children.get(j).getRoomId())) {
                    childrenList.add(model.children.get(j));
                }
                j = j + 1;
            }
            i = i + 1;
        }

        // roomCount advances for every room, including rooms that are later dropped, so ids
        // reflect the room's position. For example, the first child of the third room gets
        // "ProgressOverviewItem2/Element0" under header "ExpandableRoomItemProgress2".
        int roomCount = 0;
        for (Map.Entry<BaseRoomObject, List<ProgressChild>> roomEntry : roomMap.entrySet()) {
            ExpandableRoomItem roomHeader = new ExpandableRoomItem("ExpandableRoomItemProgress" + roomCount, roomEntry.getKey().getImage());
            roomHeader.setTitle(roomEntry.getKey().getTitle());
            for (int i = 0; i < roomEntry.getValue().size(); ) {
                // The room title is written onto the child object itself, so the ProgressChild
                // later put into intents by the item carries it.
                roomEntry.getValue().get(i).setRoomTitle(roomEntry.getKey().getTitle());
                ProgressOverviewItem childItem =
                        new ProgressOverviewItem("ProgressOverviewItem" + roomCount + "/Element" + i, roomEntry.getValue().get(i));
                childItem.setTitle(roomEntry.getValue().get(i).getFullName());
                childItem.setHeader(roomHeader);
                roomHeader.addSubItem(childItem);
                i = i + 1;
            }
            roomCount = roomCount + 1;
            // Rooms with no matching children produce no header at all.
            if (roomHeader.getSubItems() != null && roomHeader.getSubItems().size() > 0) {
                resultList.add(roomHeader);
            }
        }

        return resultList;
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.progress_view_gallery_title_1;
    }

}
