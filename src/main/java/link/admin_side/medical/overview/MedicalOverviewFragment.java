/*
 * Shows medications grouped by room, with a footer button that opens the medication overview
 * screen. getData creates a CountDownLatch of 2 and starts three presenter requests. The rooms and
 * children callbacks store roomList and children. The list request waits on the latch, so
 * showResult can group the parsed medications under roomList. createFlexibleList matches
 * medications to rooms by id, sorts each room by name and keeps only rooms that have medications.
 * A "medical_changed" local broadcast and a retry from the network alert both reload everything,
 * and showData opens the detail screen for one child's medication.
 */
package link.admin_side.medical.overview;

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
import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.manage.rooms.data.RoomItem;
import link.admin_side.manage.rooms.data.RoomList;
import link.admin_side.medical.medicine.overview.MedicationOverviewActivity;
import link.admin_side.medical.overview.data.MedicalViewItem;
import link.admin_side.medical.overview.models.MedicalOverviewHead;
import link.admin_side.medical.overview.models.MedicalOverviewItem;
import link.admin_side.medical.overview.view.AMICs;
import link.admin_side.medical.overview.view.MedicalAMCActivity;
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

import org.json.JSONException;
import org.json.JSONObject;

public class MedicalOverviewFragment extends BaseOverviewFragment implements MedicalOverviewContract {

    /**
     * Replaced on every getData call, so each reload waits on its own two count-downs from the
     * rooms and children requests.
     */
    CountDownLatch downLatch;

    @InjectPresenter
    MedicalOverviewPresenter presenter;

    /**
     * Last parsed medication response; createFlexibleList reads its medicationList.
     */
    MedicalViewItem model;

    /**
     * Active children parsed in showChildren; it keeps its previous value, null at first, when a
     * response carries no result_active.
     */
    Children children;
    /**
     * Set only by showRooms and read by showResult when grouping the medication list.
     */
    private RoomList roomList;

    @Override
    public void initBroadcastReceiver() {
        // Any broadcast with action medical_changed triggers a full reload of rooms, children and
        // medications.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                getData();
            }
        };
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("medical_changed"));
    }

    @Override
    public BaseFlexibleHeader getHeader() {
        return new MedicalOverviewHead(this);
    }

    @Override
    public AbstractItem<?> getFooter() {
        return new BaseOverviewFooter(getString(R.string.medicalOverview_overview_button), this);
    }

    @Override
    public void initData() {
        getData();
    }

    private void getData() {
        // the medication list waits until both rooms and children have been loaded
        downLatch = new CountDownLatch(2);
        // Each request gets its own client from NetworkUtils. The list is requested first, but its
        // result is held back by the latch, not by call order.
        presenter.getList(NetworkUtils.getAsyncHttp(applicationContext), downLatch);
        presenter.getRooms(NetworkUtils.getAsyncHttp(applicationContext), downLatch);
        presenter.getChildren(NetworkUtils.getAsyncHttp(applicationContext), downLatch);
    }

    /**
     * Parses the medication list and rebuilds the adapter grouped by roomList. Any exception while
     * parsing or grouping is only logged, and updateAdapter is then skipped, so the previous list
     * stays on screen.
     */
    @Override
    public void showResult(String rawJsonData) {
        OtherUtils.showLog("NextSteps", "showResult " + rawJsonData);

        try {
            model = gson.fromJson(rawJsonData, MedicalViewItem.class);
            updateAdapter(createFlexibleList(roomList.getRoomList()));
        } catch (Exception e) {
            LogApp.debug("NextSteps", "e " + e.getMessage());
        }


    }

    @Override
    public void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);
        // Only a network-connection alert reloads the data; other alert types get just the base
        // class behaviour.
        if (alertType == AlertType.NETWORK_CONNECTION) {
            getData();
        }
    }

    @Override
    public void showRooms(String rawJsonData) {
        // Only stores the rooms; grouping waits for showResult, which the latch holds back until
        // this has run.
        roomList = gson.fromJson(rawJsonData, RoomList.class);
    }

    @Override
    public void showChildren(String rawJsonData) {

        // Only the result_active object is kept. A missing or null result_active, or malformed
        // JSON (its stack trace is printed), leaves children unchanged.
        JSONObject JsonChild = null;
        try {
            JSONObject obj = new JSONObject(rawJsonData);
            if (!obj.isNull("result_active"))
                JsonChild = obj.getJSONObject("result_active");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (JsonChild != null) {
            children = gson.fromJson(JsonChild.toString(), Children.class);
        }

    }

    @Override
    public void showData(String rawJsonData, String chid, String medicationID, Child child) {
        // chid is not used here. The detail screen receives the medication id, the child and the
        // parsed AMICs, and its result comes back under request code 102.
        AMICs model = gson.fromJson(rawJsonData, AMICs.class);
        Intent intent = new Intent(getActivity(), MedicalAMCActivity.class);
        intent.putExtra("id", medicationID).putExtra("child", child).
                putExtra("amic", model);
        startActivityForResult(intent, 102);
    }


    /**
     * Rooms keep the order of roomItemList because sections is a LinkedHashMap. A room matches a
     * medication when its id, as text, equals the medication's room_id, so room id 5 takes
     * medications with room_id "5". A medication whose room_id matches no room is not shown. Each
     * room scans the whole medication list.
     */
    private List<ExpandableRoomItem> createFlexibleList(List<RoomItem> roomItemList) {
        List<ExpandableRoomItem> rooms = new ArrayList<>();
        LinkedHashMap<RoomItem, List<MedicalViewItem.Medication>> sections = new LinkedHashMap<>();

        for (int i = 0; i < roomItemList.size(); i++) {
            List<MedicalViewItem.Medication> items = new ArrayList<>();
            sections.put(roomItemList.get(i), items);

            for (int j = 0; j < model.medicationList.size(); j++) {
                if (String.valueOf(roomItemList.get(i).getId()).equals(model.medicationList.get(j).room_id))
                    items.add(model.medicationList.get(j));
            }

        }

        for (Map.Entry<RoomItem, List<MedicalViewItem.Medication>> entry : sections.entrySet()) {
            // Sorts by first and last name joined without a space, ignoring case. So "Anna"+"Bell"
            // ("annabell") comes before "Ann"+"Lee" ("annlee"), because 'a' sorts before 'l' at
            // the fourth character.
            Collections.sort((entry).getValue(), (medication1, medication2) ->
                    (medication1.getFirst_name() + medication1.getLast_name())
                    .compareToIgnoreCase(medication2.getFirst_name() + medication2.getLast_name()));
        }

        // i counts every room, including rooms later left out, so each header id carries the
        // room's position in sections.
        int i = 0;
        for (Map.Entry<RoomItem, List<MedicalViewItem.Medication>> entry : sections.entrySet()) {
            ExpandableRoomItem expandableRoomItem = new ExpandableRoomItem("ExpandableRoomItem" + i, entry.getKey().getImage());
            expandableRoomItem.setTitle(entry.getKey().getTitle());
            for (int j = 0; j < entry.getValue().size(); j++) {
                LogApp.debug("MedicalOverview", "entry.getValue().get(i) " + entry.getValue().get(j));
                // Each item is built with the presenter, its medication and the current children
                // object; its id joins the item index j and room index i.
                MedicalOverviewItem room = new MedicalOverviewItem(presenter, "MedicalOverviewItem" + j + i, entry.getValue().get(j), children);
                room.setTitle(entry.getValue().get(j).getFirst_name() + " " + entry.getValue().get(j).getLast_name());
                room.setHeader(expandableRoomItem);
                expandableRoomItem.addSubItem(room);
            }
            // Rooms with no matched medications get no header in the list.
            if (expandableRoomItem.getSubItems() != null && expandableRoomItem.getSubItems().size() > 0)
                rooms.add(expandableRoomItem);

            i++;
        }

        return rooms;
    }

    @Override
    public void onFooterButtonClick() {
        // Opens the medication overview screen with extra "num" set to 2.
        Intent I = new Intent(getActivity(), MedicationOverviewActivity.class);
        I.putExtra("num", 2);
        startActivity(I);

    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.medicalOverview_overviewView_toolbar;
    }

}
