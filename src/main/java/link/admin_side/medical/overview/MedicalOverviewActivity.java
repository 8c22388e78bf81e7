/*
 * Shows medications grouped by room in an expandable overview list, fed by three presenter
 * requests whose answers come back through MedicalOverviewContract callbacks. showRooms and
 * showChildren only store parsed data. showResult parses the medication list and rebuilds the
 * adapter from the stored rooms, so the room answer must be in before the list answer can be
 * shown. getData starts all three requests and is rerun on a "medical_changed" local broadcast and
 * when a network alert is confirmed. The footer button opens the medication overview screen, and
 * showData opens the detail screen for one entry.
 */
package link.admin_side.medical.overview;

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
import link.admin_side.medical.medicine.overview.MedicationOverviewActivity;
import link.admin_side.medical.overview.data.MedicalViewItem;
import link.admin_side.medical.overview.models.MedicalOverviewHead;
import link.admin_side.medical.overview.models.MedicalOverviewItem;
import link.admin_side.medical.overview.view.AMICs;
import link.admin_side.medical.overview.view.MedicalAMCActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.adapter.BaseOverviewFooter;
import link.general.ui.adapter.ExpandableRoomItem;
import link.general.utils.NetworkUtils;
import link.general.utils.OtherUtils;

import moxy.presenter.InjectPresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class MedicalOverviewActivity extends BaseOverviewActivity implements MedicalOverviewContract {

    @InjectPresenter
    MedicalOverviewPresenter presenter;

    MedicalViewItem model;
    private RoomList roomList;
    Children children;

    CountDownLatch downLatch;
    private LocalBroadcastManager broadcastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class may already be finishing; setup and the broadcast registration are then
        // skipped, which is why onDestroy checks broadcastManager for null.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setTextToActionBar(getString(R.string.medicalOverview_overviewView_toolbar));
        initUI();
        getData();

        broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(broadcastReceiver,
                new IntentFilter("medical_changed"));
    }

    public void initUI() {
        setListHeader(new MedicalOverviewHead(this));
        setListFooter(new BaseOverviewFooter(getString(R.string.medicalOverview_overview_button), this));
        initAdapter();
    }

    private void getData() {
        // A fresh latch with count 2 is created on each load and passed to all three requests.
        downLatch = new CountDownLatch(2);
        presenter.getList(NetworkUtils.getAsyncHttp(this), downLatch);
        presenter.getRooms(NetworkUtils.getAsyncHttp(this), downLatch);
        presenter.getChildren(NetworkUtils.getAsyncHttp(this), downLatch);
    }

    /**
     * Any "medical_changed" broadcast reloads all three data sets.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getData();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    public void showResult(String rawJsonResponse) {

        OtherUtils.showLog("NextSteps", "showResult " + rawJsonResponse);
        try {

            // If roomList has not been set yet, or parsing fails, the exception is caught and only
            // logged, and the list stays as it was.
            model = gson.fromJson(rawJsonResponse, MedicalViewItem.class);
            updateAdapter(createFlexibleList(roomList.getRoomList()));
        } catch (Exception e) {
            LogApp.debug("NextSteps", "e "+ e.getMessage());
        }
    }

    @Override
    protected void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);
        if (alertType == AlertType.NETWORK_CONNECTION) {
            getData();
        }
    }

    @Override
    public void showRooms(String rawJsonResponse) {

        // Stored only; the rooms appear once showResult next rebuilds the list.
        roomList = gson.fromJson(rawJsonResponse, RoomList.class);
    }

    @Override
    public void showChildren(String rawJsonResponse) {

        JSONObject res_active = null;
        try {

            JSONObject data = new JSONObject(rawJsonResponse);
            // When "result_active" is missing or null, children keeps its previous value; a
            // malformed reply only prints the stack trace.
            if (!data.isNull("result_active")) {
                res_active = data.getJSONObject("result_active");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (res_active != null) {
            children = gson.fromJson(res_active.toString(), Children.class);
        }
    }

    @Override
    public void showData(String rawJsonResponse, String text, String data, Child child) {

        AMICs model = gson.fromJson(rawJsonResponse, AMICs.class);

        Intent intent = new Intent(this, MedicalAMCActivity.class);
        intent.putExtra("id",data)
                .putExtra("child", child)
                .putExtra("amic", model);
        // Request code 102 identifies this launch when a result comes back.
        startActivityForResult(intent, 102);

    }

    /**
     * Groups medications under their rooms: a medication joins a room when its room_id text equals
     * the room's id as text, so room id 7 matches room_id "7". Medications with no matching room
     * are left out.
     */
    private List<ExpandableRoomItem> createFlexibleList(List<RoomItem> rooms) {

        List<ExpandableRoomItem> nextStepsList = new ArrayList<ExpandableRoomItem>();

        // LinkedHashMap keeps the rooms in the order of the rooms list.
        Map<RoomItem, List<MedicalViewItem.Medication>> unsortMap = new LinkedHashMap<>();
        for (int i = 0; i < rooms.size(); i++) {

            List<MedicalViewItem.Medication> medications = new ArrayList<>();
            unsortMap.put(rooms.get(i), medications);

            for (int j = 0; j < model.medicationList.size(); j++) {

                if (String.valueOf(rooms.get(i).getId()).equals(model.medicationList.get(j).room_id)) {

                    medications.add(model.medicationList.get(j));
                }
            }
        }

        for (Map.Entry<RoomItem, List<MedicalViewItem.Medication>> rooMedication : unsortMap.entrySet()) {
            // Sorts each room's medications by first name joined to last name, ignoring case:
            // "Amy" plus "Zed" gives "AmyZed", which comes before "BenAdams".
            Collections.sort(rooMedication.getValue(), (medication, medication1) -> {
                String medication1String = medication.getFirst_name() + medication.getLast_name();
                String medication2String = medication1.getFirst_name() + medication1.getLast_name();
                return medication1String.compareToIgnoreCase(medication2String);
            });
        }

        // i counts every room, including rooms left out, so header ids can skip numbers.
        int i = 0;
        for (Map.Entry<RoomItem, List<MedicalViewItem.Medication>> rooMedication : unsortMap.entrySet()) {

            ExpandableRoomItem item = new ExpandableRoomItem("ExpandableRoomItem" + i, rooMedication.getKey().getImage());
            item.setTitle(rooMedication.getKey().getTitle());

            for (int j = 0; j < rooMedication.getValue().size(); j++) {

                LogApp.debug("MedicalOverview", "entry.getValue().get(i) " + rooMedication.getValue().get(j));

                // children is captured as it is now; items built before showChildren arrives keep
                // whatever value it had then.
                MedicalOverviewItem nextStepsitem = new MedicalOverviewItem(presenter, "MedicalOverviewItem" + j + i, rooMedication.getValue().get(j), children);
                nextStepsitem.setTitle(rooMedication.getValue().get(j).getFirst_name() + " "
                        + rooMedication.getValue().get(j).getLast_name());
                nextStepsitem.setHeader(item);
                item.addSubItem(nextStepsitem);
            }

            // Rooms without medications get no header in the list.
            if (item.getSubItems() != null && item.getSubItems().size() > 0) {
                nextStepsList.add(item);
            }
            i++;
        }

        return nextStepsList;
    }

    @Override
    public void onFooterButtonClick() {
        Intent intent = new Intent(this, MedicationOverviewActivity.class);
        // The medication overview screen receives "num" set to 2.
        intent.putExtra("num" , 2);
        startActivity(intent);
    }
}
