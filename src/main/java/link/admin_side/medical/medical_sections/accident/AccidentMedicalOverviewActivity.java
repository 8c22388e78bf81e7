/*
 * Shows the children's accident records grouped by room, either for every location or for the one
 * location passed in the intent. The presenter is asked for the list, and it answers through
 * showAccidentResult or showLocationResult with JSON. That JSON is parsed into an Accident and
 * merged with the children and roomList kept by the base class into a tree of rooms, then
 * children, then accident rows, which is handed to the adapter. The list is requested again on an
 * ACCIDENT_CHANGE local broadcast, after a delete or complete succeeds, on RESULT_OK from any
 * screen started here, and when the network alert is confirmed. Opening an accident starts the
 * edit screen or the view screen with the details the presenter returned.
 */
package link.admin_side.medical.medical_sections.accident;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import link.admin_side.children.data.Child;
import link.admin_side.children.data.Children;
import link.admin_side.manage.rooms.data.RoomItem;
import link.admin_side.medical.medical_sections.BaseMedicalSectionActivity;
import link.admin_side.medical.medical_sections.accident.accidents.MedicalAccidentActivity;
import link.admin_side.medical.medical_sections.accident.accidents.model.EditAccidentItem;
import link.admin_side.medical.medical_sections.accident.accidents.view.Locations;
import link.admin_side.medical.medical_sections.accident.accidents.view.MedicalAccidentViewActivity;
import link.admin_side.medical.medical_sections.accident.models.AccidentMedicalOverviewHead;
import link.admin_side.medical.medical_sections.accident.models.AccidentMedicalOverviewMainItem;
import link.admin_side.medical.medical_sections.accident.models.AccidentMedicalOverviewSubItem;
import link.admin_side.medical.medical_sections.data.Accident;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.AlertType;
import link.general.ui.adapter.BaseOverviewFooter;
import link.general.ui.adapter.ExpandableRoomItem;
import link.general.utils.CroutonUtils;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;

public class AccidentMedicalOverviewActivity
        extends BaseMedicalSectionActivity implements  AccidentMedicalOverviewView {
    @InjectPresenter(tag = "AccidentMedicalOverviewPresenter")
    AccidentMedicalOverviewPresenter presenter;
    /**
     * This is the action of the local broadcast. Every broadcast with this action makes the screen
     * reload its list, whatever extras the intent carries.
     */
    public static String ACCIDENT_CHANGE = "baby_accid_sign";
    private Accident accident;
    /**
     * This is set only from the "location" intent extra. When it is null, the screen lists all
     * accidents and the header shows an empty name.
     */
    Locations.LocationItem location;
    /**
     * Holds the details parsed most recently; each call to showAccidentViewResult overwrites it.
     */
    EditAccidentItem editAccidentItem;
    private LocalBroadcastManager localBroadcastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the base onCreate is already finishing the activity, nothing is requested and no
        // receiver is registered. localBroadcastManager then stays null, which is why onDestroy
        // checks it.
        if (isFinishing()) {
            return;
        }

        location = (Locations.LocationItem) getIntent().getSerializableExtra("location");

        // locationId belongs to the base class; it is changed here only when a location was
        // passed.
        if (null != location)
            locationId = location.id;

        // The first load asks for the location's list when a location was passed in, else the full list.
        if (null == locationId)
            presenter.getAccidentList(NetworkUtils.getAsyncHttp(this), downLatch);
        else
            presenter.getLocation(NetworkUtils.getAsyncHttp(this), locationId, downLatch);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // This registration lasts until onDestroy.
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter(ACCIDENT_CHANGE));
    }

    @Override
    public void initUI() {
        super.initUI();

        setListHeader(new AccidentMedicalOverviewHead(this, this, null != location ? location.name : ""));
        setListFooter(new BaseOverviewFooter(getString(R.string.accidents_overview_button), this));

        initAdapter();
    }

    final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context,
                              Intent intent) {
            // The intent's contents are ignored; any matching broadcast triggers a full reload.
            makeAccidentRequest();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
        }
    }

    /**
     * Each branch first calls makeGeneralRequest and then asks for the same list that onCreate
     * chose, so a reload follows the location mode the screen was opened with.
     */
    private void makeAccidentRequest() {
        if (null == locationId) {
            makeGeneralRequest();
            presenter.getAccidentList(NetworkUtils.getAsyncHttp(this), downLatch);
        } else {
            makeGeneralRequest();
            presenter.getLocation(NetworkUtils.getAsyncHttp(this), locationId, downLatch);
        }
    }

    @Override
    public String getToolbarText() {
        return getString(R.string.accidents_overview_toolbar);
    }

    @Override
    public void showAccidentError(String error) {
        hideProgress();
        super.showError(error);
    }

    /**
     * Building the tree needs roomList from the base class. When it is null, an error is shown and
     * the displayed list is left as it was. children may be null; createFlexibleList allows for
     * that.
     */
    @Override
    public void showAccidentResult(String json) {
        LogApp.debug("AccidentMedical", "showAccidentResult ");
        accident = gson.fromJson(json, Accident.class);

        if (roomList != null) {
            List<RoomItem> roomItems = roomList.getRoomList();
            showData(createFlexibleList(accident, children, roomItems));
        } else {
            super.showError(getString(R.string.application_refreshCell_item));
        }
    }

    @Override
    public void showDeleteError(String error) {
        hideProgress();
        super.showError(error);
    }

    @Override
    public void showDeleteResult(String result) {
        // A successful delete reloads the whole list from the server.
        makeAccidentRequest();
    }

    @Override
    public void showLocationError(String error) {
        CroutonUtils.showMsgFailure(this, error);
    }

    @Override
    public void showLocationResult(String result) {
        accident = gson.fromJson(result, Accident.class);
        // In a location response the records sit in locationview. Copying them into accidentItems
        // lets createFlexibleList read a single field for both kinds of response.
        accident.accidentItems = accident.locationview;
        // As in showAccidentResult, an error is shown when the rooms did not load.
        if (roomList != null) {
            List<RoomItem> roomItems = roomList.getRoomList();
            showData(createFlexibleList(accident, children, roomItems));
        } else {
            super.showError(getString(R.string.application_refreshCell_item));
        }
    }

    @Override
    public void showAccidentViewError(String error) {
        CroutonUtils.showMsgFailure(this, error);
    }

    @Override
    public void showAccidentViewResult(String result, boolean view, Child selectedChild, Accident.AccidentItem accidentItem) {
        editAccidentItem = gson.fromJson(result, EditAccidentItem.class);
        LogApp.debug("accident", editAccidentItem.accidentList.record);
        // The child's age is worked out from the birth date and passed on as a string extra.
        String age = DateUtils.getStringAge(selectedChild.getBirth());
        Intent intent;
        // view is false for editing, which opens MedicalAccidentActivity, and true for viewing,
        // which opens MedicalAccidentViewActivity.
        if (!view) {
            intent = new Intent(this, MedicalAccidentActivity.class);
        } else {
            intent = new Intent(this, MedicalAccidentViewActivity.class);
        }
        //add intent data
        intent.putExtra("edit", editAccidentItem)
                .putExtra("id", accidentItem.id)
                .putExtra("sign", accidentItem.signed)
                .putExtra("child", selectedChild)
                .putExtra("view", view)
                .putExtra("age", age)
                .putExtra("children", children);
        // Any RESULT_OK from a started screen reloads the list, whatever the request code.
        startActivityForResult(intent, 1);
    }

    @Override
    public void showCompleteCourseError(String error) {
        CroutonUtils.showMsgFailure(this, error);
    }

    @Override
    public void showCompleteCourseResult(String result) {
        LogApp.debug("AccidentMedical", "showCompleteCourseResult ");
        makeAccidentRequest();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            makeAccidentRequest();
        }
    }

    /**
     * Builds three levels: rooms, the children in each room, and each child's accidents. A child
     * with no matching accident is left out, and so is a room with no remaining child, so an empty
     * server list gives an empty result.
     */
    private List<ExpandableRoomItem> createFlexibleList(Accident accident, Children children, List<RoomItem> roomItems) {
        List<ExpandableRoomItem> expandableRoomItems = new ArrayList<ExpandableRoomItem>();

        // LinkedHashMap keeps the rooms in the order the base roomList gives them.
        Map<RoomItem, List<Child>> map = new LinkedHashMap<RoomItem, List<Child>>();

        for (int k = 0; k < roomItems.size(); k++) {
            List<Child> childList = new ArrayList<Child>();
            map.put(roomItems.get(k), childList);
            if (children != null && children.getChildList() != null) {
                for (int j = 0; j < children.getChildList().size(); j++) {
                    // Child.room is a string, so the room id is turned into text for the
                    // comparison; room id 12 matches a child whose room is "12".
                    if (String.valueOf(roomItems.get(k).getId()).equals(children.getChildList().get(j).room)) {
                        childList.add(children.getChildList().get(j));
                    }
                }
            }
        }

        // k counts every room, including those dropped later, so the item ids keep each room's
        // position in roomItems.
        int k = 0;
        for (Map.Entry<RoomItem, List<Child>> stringListEntry : map.entrySet()) {
            ExpandableRoomItem roomItem = new ExpandableRoomItem("ExpandableRoomItem" + k, stringListEntry.getKey().getImage());
            roomItem.setTitle(stringListEntry.getKey().getTitle());
            // Sorts by the lowercased "first last" name, so "anna Smith" comes before "Ben Adams"
            // because 'a' sorts before 'b'.
            Collections.sort(stringListEntry.getValue(), (child1, child2) ->
                    (child1.getFirst_name().toLowerCase() + " " + child1.getLast_name().toLowerCase()).compareTo(child2.getFirst_name().toLowerCase() + " " + child2.getLast_name().toLowerCase()));
            for (int j = 0; j < stringListEntry.getValue().size(); j++) {
                // The id joins j and k with a separator, so child 1 in room 12 and child 11 in
                // room 2 give different ids.
                AccidentMedicalOverviewMainItem item = new AccidentMedicalOverviewMainItem("AccidentMedicalOverviewMainItem" + j + "_" + k, stringListEntry.getValue().get(j), presenter);
                item.setTitle(stringListEntry.getValue().get(j).getFirst_name() + " " + stringListEntry.getValue().get(j).getLast_name());

                Accident.AccidentItem activeAccidentItem = null;
                Accident.AccidentItem pendingAccidentItem = null;
                Accident.AccidentItem completeAccidentItem = null;
                boolean isMedicationSigned = false;
                int signed = 0;
                for (int i = 0; i < accident.accidentItems.size(); i++) {
                    // An accident record belongs to the child when its chid equals the child's id
                    // written as a string.
                    if (accident.accidentItems.get(i).chid.equals(String.valueOf(stringListEntry.getValue().get(j).getId()))) {
                        AccidentMedicalOverviewSubItem subItem = new AccidentMedicalOverviewSubItem("AccidentMedicalOverviewSubItem" + j + "_" + k + "_" + i, presenter, accident.accidentItems.get(i), stringListEntry.getValue().get(j), children);
                        subItem.setTitle(stringListEntry.getValue().get(j).getFirst_name() + " " + stringListEntry.getValue().get(j).getLast_name());

                        // Every match overwrites the row's status here. The code after the loop
                        // then replaces it by priority, so this value stays only when no record is
                        // Pending, Active or Complete.
                        item.setAccidentItemStatus(accident.accidentItems.get(i));
                        if (accident.accidentItems.get(i).status.equalsIgnoreCase("Active")) {
                            activeAccidentItem = accident.accidentItems.get(i);
                        } else if (accident.accidentItems.get(i).status.equalsIgnoreCase("Pending")) {
                            // signed counts the matching records whose status is Pending, and that
                            // count goes to setSizePending.
                            signed++;
                            pendingAccidentItem = accident.accidentItems.get(i);
                        } else if (accident.accidentItems.get(i).status.equalsIgnoreCase("Complete")) {
                            completeAccidentItem = accident.accidentItems.get(i);
                        }
                        // setAccidentItemSigned gets each matching record until one has signed
                        // "0", and then it stops. For signed values "1", "0", "1" the row keeps
                        // the second record; with no "0" it keeps the last one.
                        if (!isMedicationSigned) {
                            item.setAccidentItemSigned(accident.accidentItems.get(i));

                            if (accident.accidentItems.get(i).signed.equals("0")) isMedicationSigned = true;
                        }
                        item.addSubItem(subItem);
                    }
                }

                item.setSizePending(signed);
                // Priority is Pending first, then Active, then Complete. Among records with the
                // same status, the last matching one wins.
                if(pendingAccidentItem != null) {
                    item.setAccidentItemStatus(pendingAccidentItem);
                } else if(activeAccidentItem != null) {
                    item.setAccidentItemStatus(activeAccidentItem);
                } else if(completeAccidentItem != null) {
                    item.setAccidentItemStatus(completeAccidentItem);
                }

                if (item.getSubItems() != null && item.getSubItems().size() > 0) {
                    roomItem.addSubItem(item);
                }
            }

            if (roomItem.getSubItems() != null && roomItem.getSubItems().size() > 0) {
                expandableRoomItems.add(roomItem);
            }
            k++;
        }
        // When no room remains, the adapter is cleared here already; the caller then shows the
        // same empty list.
        if (expandableRoomItems.size() == 0) {
            showData(Collections.<ExpandableRoomItem>emptyList());
        }
        return expandableRoomItems;
    }

    /**
     * Refreshes the header's location name, puts the new tree into the adapter, and then collapses
     * every child row so its accident rows start hidden.
     */
    private void showData(List<ExpandableRoomItem> data) {
        AccidentMedicalOverviewHead head = (AccidentMedicalOverviewHead) getListHeader();
        head.setLocationName(null != location ? location.name : "");
        updateAdapter(data);

        // The size is read again on each pass, because collapsing a row removes the rows under it
        // from the current items.
        for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
            if (flexibleAdapter.getCurrentItems().get(i) instanceof AccidentMedicalOverviewMainItem) {
                flexibleAdapter.collapse(i);
            }
        }
    }

    @Override
    protected void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);
        // After the network alert is confirmed, the shared data and the list are requested again.
        if (alertType == AlertType.NETWORK_CONNECTION) {
            makeAccidentRequest();
        }
    }

    @Override
    public void onFooterButtonClick() {
        // The new-accident screen gets only the children list. Request code 611 reloads the list
        // on RESULT_OK, like any other request code.
        Intent intent = new Intent(this, MedicalAccidentActivity.class);
        intent.putExtra("children", children);
        startActivityForResult(intent, 611);
    }
}
