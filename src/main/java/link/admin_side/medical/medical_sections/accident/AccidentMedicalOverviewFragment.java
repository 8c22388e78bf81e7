/*
 * Shows accidents grouped by room and child, optionally limited to one location passed in the
 * fragment arguments. Each refresh makes a three-count latch and asks the presenter for admins,
 * rooms and children, then for either all accidents or the location's accidents. Results come back
 * through the show* callbacks into shared fields (roomList, children, admins, accident), and
 * createFlexibleList merges them into room, child and accident rows for the adapter. A local
 * broadcast, a returning activity with RESULT_OK, a deletion, a completed course and a network
 * retry all reload through makeAccidentRequest.
 */
package link.admin_side.medical.medical_sections.accident;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import link.admin_side.medical.medical_sections.accident.accidents.MedicalAccidentActivity;
import link.admin_side.medical.medical_sections.accident.accidents.model.EditAccidentItem;
import link.admin_side.medical.medical_sections.accident.accidents.view.Locations;
import link.admin_side.medical.medical_sections.accident.accidents.view.MedicalAccidentViewActivity;
import link.admin_side.medical.medical_sections.accident.models.AccidentMedicalOverviewHead;
import link.admin_side.medical.medical_sections.accident.models.AccidentMedicalOverviewMainItem;
import link.admin_side.medical.medical_sections.accident.models.AccidentMedicalOverviewSubItem;
import link.admin_side.medical.medical_sections.data.Accident;
import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.adapter.BaseOverviewFooter;
import link.general.ui.adapter.ExpandableRoomItem;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class AccidentMedicalOverviewFragment extends BaseOverviewFragment
        implements AccidentMedicalOverviewView {

    /**
     * Action of the local broadcast that reloads the list; any intent with this action reaches the
     * receiver registered in initBroadcastReceiver.
     */
    public static String ACCIDENT_CHANGE = "baby_accid_sign";
    /**
     * Argument key under which a serialized Locations.LocationItem may be passed to limit the list
     * to one location.
     */
    public static String LOCATION_EXTRAS = "location";

    /**
     * The tag must match the one the presenter binder uses, so the presenter is injected into this
     * field.
     */
    @InjectPresenter(tag = "AccidentMedicalOverviewPresenter")
    AccidentMedicalOverviewPresenter presenter;

    /**
     * Last parsed accident response; for a location its accidentItems are replaced by
     * locationview.
     */
    private Accident accident;
    /**
     * Only replaced by a successful rooms load, so a failed load keeps the previous value; while
     * it is null no list is built.
     */
    protected RoomList roomList;
    /**
     * May stay null when the children response has no result_active object; createFlexibleList
     * then places no children in rooms.
     */
    protected Children children;
    EditAccidentItem editAccidentItem;

    protected Admins admins;
    /**
     * Counted down once by each admins, rooms and children handler, on success or error, and
     * replaced on every refresh.
     */
    protected CountDownLatch downLatch;
    /**
     * Null means reloads fetch all accidents; otherwise they fetch this location's accidents.
     */
    protected String locationId;
    Locations.LocationItem location;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // locationId stays null when no location, or a null one, is passed, which selects the full
        // accident list on reload.
        if (getArguments() != null && getArguments().containsKey(LOCATION_EXTRAS)) {
            location = (Locations.LocationItem) getArguments().getSerializable(LOCATION_EXTRAS);
            if (location != null)
                locationId = location.id;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initBroadcastReceiver() {
        // The intent's content is not read; any matching broadcast just reloads.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                makeAccidentRequest();
            }
        };
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter(ACCIDENT_CHANGE));
    }

    @Override
    public void initData() {
        // The first load asks for the full accident list; later reloads go through
        // makeAccidentRequest, which uses locationId.
        makeGeneralRequest();
        presenter.getAccidentList(NetworkUtils.getAsyncHttp(getActivity()), downLatch);
    }

    protected void makeGeneralRequest(){
        // Three countdowns are expected: admins, rooms and children, one from each result or error
        // handler. A new latch is made on every refresh, so the accident or location
        // request must be issued after this call to get the current one.
        downLatch = new CountDownLatch(3);
        presenter.getAdminList(NetworkUtils.getAsyncHttp(getActivity()));
        presenter.getRoomsList(NetworkUtils.getAsyncHttp(getActivity()));
        presenter.getChildrenList(NetworkUtils.getAsyncHttp(getActivity()));
    }

    @Override
    public BaseFlexibleHeader getHeader() {
        // The header shows the location name, or an empty string when there is no location.
        return new AccidentMedicalOverviewHead(this,
                this, location != null ? location.name : "");
    }

    @Override
    public AbstractItem<?> getFooter() {
        return new BaseOverviewFooter(getString(R.string.accidents_overview_button), this);
    }


    @Override
    public int getToolbarTitleRes() {
        return R.string.accidents_overview_toolbar;
    }

    /**
     * Both branches refresh the general data first, so the accident or location request gets the
     * latch just made.
     */
    private void makeAccidentRequest() {
        if (locationId == null) {
            makeGeneralRequest();
            presenter.getAccidentList(NetworkUtils.getAsyncHttp(getActivity()), downLatch);
        } else {
            makeGeneralRequest();
            presenter.getLocation(NetworkUtils.getAsyncHttp(getActivity()), locationId, downLatch);
        }
    }

    @Override
    public void showAccidentError(final String error) {
        showError(error);
    }

    @Override
    public void showAccidentResult(final String result) {
        LogApp.debug("AccidentMedical", "showAccidentResult ");
        accident = gson.fromJson(result, Accident.class);
        // Children may still be null here; only missing rooms block the list, showing a refresh
        // message instead.
        if (roomList!=null) {
            showData(createFlexibleList(accident, children, roomList.getRoomList()));
        } else showError(getString(R.string.application_refreshCell_item));
    }

    @Override
    public void showDeleteError(final String error) {
        hideProgress();
        showError(error);
    }

    @Override
    public void showDeleteResult(final String result) {
        // After a deletion the whole list is fetched again instead of removing the row locally.
        makeAccidentRequest();
    }

    @Override
    public void showLocationError(final String error) {
        showError(error);
    }

    @Override
    public void showLocationResult(final String result) {
        accident = gson.fromJson(result, Accident.class);
        accident.accidentItems = accident.locationview;//replace all items
        // As in showAccidentResult, an error is shown when the rooms did not load.
        if (roomList!=null) {
            showData(createFlexibleList(accident, children, roomList.getRoomList()));
        } else showError(getString(R.string.application_refreshCell_item));
    }

    @Override
    public void showAccidentViewError(final String error) {
        showError(error);
    }

    @Override
    public void showAccidentViewResult(final String result, boolean view, final Child child,
                                       final Accident.AccidentItem item) {
        // The parsed record is kept in editAccidentItem and passed whole to the opened screen.
        editAccidentItem = gson.fromJson(result, EditAccidentItem.class);
        LogApp.debug("accident", editAccidentItem.accidentList.record);
        // The child's age as text is derived from its birth value and sent as the age extra.
        String stringAge = DateUtils.getStringAge(child.getBirth());
        Intent intent;
        // view false opens the editable accident form; true opens the read-only view screen.
        if (!view) {
            intent = new Intent(getActivity(), MedicalAccidentActivity.class);
        } else {
            intent = new Intent(getActivity(), MedicalAccidentViewActivity.class);
        }
        intent.putExtra("edit", editAccidentItem)
                .putExtra("id", item.id)
                .putExtra("sign", item.signed)
                .putExtra("child", child)
                .putExtra("view", view)
                .putExtra("age", stringAge)
                .putExtra("children", children);
        // Any RESULT_OK coming back triggers a reload in onActivityResult, whatever the
        // request code.
        startActivityForResult(intent, 1);

    }

    @Override
    public void showCompleteCourseError(final String error) {
        showError(error);
    }

    @Override
    public void showCompleteCourseResult(final String result) {
        LogApp.debug("AccidentMedical", "showCompleteCourseResult ");
        makeAccidentRequest();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the full list, or the location's accidents when a location is set.
        if (Activity.RESULT_OK == resultCode) {
            makeAccidentRequest();
        }
    }

    /**
     * Builds three levels of rows: a room item per room, a main item per child in that room, and a
     * sub item per accident of that child. Children match rooms when the room id as text equals
     * Child.room, and accidents match children when chid equals the child id as text; children
     * whose room is not in the list are never shown. Example: rooms A (id 3) and B (id 4), child X
     * with room "3" and two accidents, child Y with room "4" and none, gives room A holding X with
     * two accident rows, and B is dropped.
     */
    private List<ExpandableRoomItem> createFlexibleList(final Accident accident, final Children children, final List<RoomItem> list) {
        List<ExpandableRoomItem> flexibleList = new ArrayList<>();
        // LinkedHashMap keeps the rooms in the order of the given list for the output.
        LinkedHashMap<RoomItem, List<Child>> roomMap = new LinkedHashMap<>();  //  1 room : n children
        for (int roomList = 0; roomList < list.size(); roomList++) { // rooms first
            List<Child> map = new ArrayList<>();
            roomMap.put(list.get(roomList), map);
            if (children != null && children.getChildList() != null) {
                for (int childList = 0; childList < children.getChildList().size(); childList++)
                    if (String.valueOf(list.get(roomList).getId()).equals(children.getChildList().get(childList).room))
                        map.add(children.getChildList().get(childList));      // add children
            }
        }
        // of is the room's position in roomMap and makes item ids unique across rooms.
        int of = 0;
        for (Map.Entry<RoomItem, List<Child>> entry : roomMap.entrySet()) {  // room
            final ExpandableRoomItem expandableRoomItem =
                    new ExpandableRoomItem("ExpandableRoomItem" + of, entry.getKey().getImage());
            expandableRoomItem.setTitle(entry.getKey().getTitle());

            // sort children by name
            Collections.sort(entry.getValue(), (c1, c2) -> (c1.getFirst_name().toLowerCase()
                    + " " + c1.getLast_name().toLowerCase())
                    .compareTo(c2.getFirst_name().toLowerCase() + " " + c2.getLast_name().toLowerCase()));

            for (int i = 0; i < entry.getValue().size(); i++) { //children
                final AccidentMedicalOverviewMainItem accidentDetailMainItem = new AccidentMedicalOverviewMainItem(
                        "AccidentMedicalOverviewMainItem" + i + "_" + of, entry.getValue().get(i), presenter);
                accidentDetailMainItem.setTitle(entry.getValue().get(i).getFirst_name() + " " + entry.getValue().get(i).getLast_name());

                // Within each status the last matching accident wins, since every match overwrites
                // the variable.
                Accident.AccidentItem cItem = null, aItem = null, pItem = null;
                int sizeP = 0; // count of pending accidents

                int sign = 0;

                for (int j = 0; j < accident.accidentItems.size(); j++) { // accidents
                    if (accident.accidentItems.get(j).chid.equals(String.valueOf(entry.getValue().get(i).getId()))) {

                        AccidentMedicalOverviewSubItem accidentDetailSubItem = new AccidentMedicalOverviewSubItem(
                                "AccidentMedicalOverviewSubItem" + i + "_" + of + "_" + j, presenter,
                                accident.accidentItems.get(j), entry.getValue().get(i), children);
                        accidentDetailSubItem.setTitle(entry.getValue().get(i).getFirst_name() + " " + entry.getValue().get(i).getLast_name());

                        // set status
                        accidentDetailMainItem.setAccidentItemStatus(accident.accidentItems.get(j));

                        // Statuses are compared ignoring case; an accident with any other status
                        // still becomes a sub item but is not counted.
                        if (accident.accidentItems.get(j).status.equalsIgnoreCase("Active")) {
                            aItem = accident.accidentItems.get(j);
                        } else if (accident.accidentItems.get(j).status.equalsIgnoreCase("Pending")) {
                            pItem = accident.accidentItems.get(j);
                            sizeP++;
                        } else if (accident.accidentItems.get(j).status.equalsIgnoreCase("Complete")) {
                            cItem = accident.accidentItems.get(j);
                        }

                        // set sign
                        if (sign == 0) {
                            // setAccidentItemSigned is called for each accident up to and
                            // including the first unsigned one, so that one is left set, or the
                            // last accident when all are signed.
                            accidentDetailMainItem.setAccidentItemSigned(accident.accidentItems.get(j));
                            if (accident.accidentItems.get(j).signed.equals("0"))  {
                                sign = 1; // keep the first unsigned accident
                            }
                        }
                        accidentDetailMainItem.addSubItem(accidentDetailSubItem);
                    }
                } // size accidents

                  accidentDetailMainItem.setSizePending(sizeP); // get pending items sizes

                // status priority: pending, then active, then complete
                if (pItem != null) {
                    accidentDetailMainItem.setAccidentItemStatus(pItem);
                } else if (aItem != null) {
                    accidentDetailMainItem.setAccidentItemStatus(aItem);
                } else if (cItem != null) {
                    accidentDetailMainItem.setAccidentItemStatus(cItem);
                }

                // A child with no accidents gets no row.
                if (accidentDetailMainItem.getSubItems() != null && accidentDetailMainItem.getSubItems().size() > 0)
                    expandableRoomItem.addSubItem(accidentDetailMainItem);
            }
            // A room row is kept only when at least one of its children has accidents.
            if (expandableRoomItem.getSubItems() != null && expandableRoomItem.getSubItems().size() > 0)
                flexibleList.add(expandableRoomItem);
            of++;
        }

        // An empty result is pushed to the adapter here, so rows from an earlier load are cleared.
        if (flexibleList.size() == 0) {
            showData(Collections.emptyList());
        }
        return flexibleList;
    }

    private void showData(final List<ExpandableRoomItem> flexibleList) {
        AccidentMedicalOverviewHead accidentFlexibleHeader = (AccidentMedicalOverviewHead) getListHeader();
        // The header name is set again on each display because the location may differ from when
        // the header was made.
        if (accidentFlexibleHeader != null)
            accidentFlexibleHeader.setLocationName(location != null ? location.name : "");
        updateAdapter(flexibleList);
        // Collapses each child row so only room and child rows show; the size is read again on
        // each pass because collapsing changes the current items.
        for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
            if (flexibleAdapter.getCurrentItems().get(i) instanceof AccidentMedicalOverviewMainItem) {
                flexibleAdapter.collapse(i);
            }
        }
    }

    @Override
    public void onAlertDialogBtnPositiveClick(final AlertType alertType) {
        // The base class handles the dialog first; only a network alert leads to a reload here.
        super.onAlertDialogBtnPositiveClick(alertType);
        if (alertType == AlertType.NETWORK_CONNECTION) {
            // The retry reloads rooms, children and admins with a new latch, then the accidents.
            makeAccidentRequest();
        }
    }

    @Override
    public void onFooterButtonClick() {
        // Opens an empty accident form with only the children list; the request code is 611, and
        // any RESULT_OK reloads.
        Intent intent = new Intent(getActivity(), MedicalAccidentActivity.class);
        intent.putExtra("children", children);
        startActivityForResult(intent, 611);
    }

    @Override
    public void showAdminsError(final String error) {
        // Error handlers still count down, so the latch reaches zero even when a load fails.
        hideProgress();
        downLatch.countDown();
    }

    @Override
    public void showAdminsResult(final String result) {
        // Admins are parsed and stored; nothing in this class reads them.
        admins = gson.fromJson(result, Admins.class);
        downLatch.countDown();
    }

    @Override
    public void showChildrenError(final String error) {
        hideProgress();
        downLatch.countDown();
    }

    @Override
    public void showChildrenResult(final String result) {
        // Only the result_active object is read; when it is absent or null, children keeps its
        // previous value. A malformed response is only printed, and the latch is counted down in
        // every case.
        try {
            JSONObject jo = new JSONObject(result);

            JSONObject result_active = null;
            if (!jo.isNull("result_active"))
                result_active = jo.getJSONObject("result_active");

            if (result_active != null)
                children = gson.fromJson(result_active.toString(), Children.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        downLatch.countDown();

    }

    @Override
    public void showRoomsError(final String error) {
        hideProgress();
        downLatch.countDown();
    }

    @Override
    public void showRoomsResult(final String result) {
        // Replaces roomList, which showAccidentResult and showLocationResult check before building
        // the list.
        roomList = gson.fromJson(result, RoomList.class);
        downLatch.countDown();

    }
}
