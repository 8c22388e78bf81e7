/*
 * Fragment form of today's register, listing rooms with their child rows and, for children with
 * both sessions, a session row underneath. initData formats today's date and sends the day-list
 * and room-list requests, while getHeader supplies the list header. showRoomsSuccess parses and
 * sorts rooms, then releases the latch given to the day-list request. showTodayListSuccess needs
 * those rooms: it groups day entries by room id and passes the resulting tree to the adapter. Save
 * callbacks put the returned time into the matching child's session field and refresh that row.
 */
package link.admin_side.register.today;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import link.admin_side.manage.rooms.data.RoomItem;
import link.admin_side.manage.rooms.data.RoomList;
import link.admin_side.register.today.data.RegDayItem;
import link.admin_side.register.today.models.RegisterTodayHeader;
import link.admin_side.register.today.models.RegisterTodayMainItem;
import link.admin_side.register.today.models.RegisterTodaySubItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.adapter.ExpandableRoomItem;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterTodayFragment extends BaseOverviewFragment implements RegisterTodayView {

    @InjectPresenter
    RegisterTodayPresenter presenter;

    /**
     * A new latch is made in each makeRequests call and released only by showRoomsSuccess.
     */
    private CountDownLatch downLatch;
    /**
     * Stays null until the rooms response is parsed, and showTodayListSuccess relies on it.
     */
    private RoomList roomList;

    /**
     * Zero-padded dd.MM.yyyy form of today, handed to every child and session row.
     */
    private String date;
    private String dom;
    private String week;


    @Override
    public int getToolbarTitleRes() {
        return R.string.todaysRegister_toolbar;
    }

    @Override
    public void initData() {
        // Uses the device's default time zone; the UK locale affects only calendar rules and
        // formatting.
        final Calendar c = Calendar.getInstance(Locale.UK);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.UK);
        date = dateFormat.format(c.getTime());

        // The date is set before requesting, so rows built from any response receive it.
        makeRequests();
    }

    @Override
    public BaseFlexibleHeader getHeader() {
        return new RegisterTodayHeader(this);
    }

    private void makeRequests() {
        // A fresh latch each round, since a CountDownLatch that has reached zero stays there.
        downLatch = new CountDownLatch(1);
        presenter.getTodayList(NetworkUtils.getAsyncHttp(getActivity()), downLatch);
        presenter.getRoomsList(NetworkUtils.getAsyncHttp(getActivity()));
    }

    @Override
    public void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);
        // Only the network-connection alert resends both requests; other alerts get just the base
        // handling.
        if(alertType == AlertType.NETWORK_CONNECTION){
            makeRequests();
        }
    }

    @Override
    public void showRoomsError(String msg) {
        showError(msg);
    }

    @Override
    public void showRoomsSuccess(String response) {
        roomList = gson.fromJson(response, RoomList.class);
        // The room order fixed here becomes the order of room groups in createFlexibleList.
        Collections.sort(roomList.getRoomList(), (a, b) -> a.getTitle().compareToIgnoreCase(b.getTitle()));
        // Releases the latch that travelled with the day-list request.
        downLatch.countDown();
    }

    @Override
    public void saveCustomOrRemoveError(String msg) {
        showError(msg);
    }

    /**
     * Walks the rows in getCurrentItems, takes the first session row with this child id and sets
     * one slot: session 1 -> s11, 2 -> s12, 3 -> s21, 4 -> s22. Other numbers leave the fields
     * untouched but still refresh the row. With no match, the method changes nothing.
     */
    @Override
    public void saveCustomOrRemoveSuccess(String msg, int session, String childId, String time) {
        LogApp.debug("registerScreen", "saveCustomOrRemoveSuccess " + session + " / " + time);
        for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
            if (flexibleAdapter.getCurrentItems().get(i) instanceof RegisterTodaySubItem) {
                LogApp.debug("registerScreen",  "RegisterTodaySubItem "+ ((RegisterTodaySubItem) flexibleAdapter.getCurrentItems().get(i)).getChildId() + " / " + childId);
                if (((RegisterTodaySubItem) flexibleAdapter.getCurrentItems().get(i)).getChildId().equals(childId)) {
                    RegisterTodaySubItem item = (RegisterTodaySubItem) flexibleAdapter.getCurrentItems().get(i);
                    if (session == 1) {
                        item.s11 = time;
                    } else if (session == 2) {
                        item.s12 = time;
                    } else if (session == 3) {
                        item.s21 = time;
                    } else if (session == 4) {
                        item.s22 = time;
                    }
                    flexibleAdapter.notifyItemChanged(i);
                    LogApp.debug("registerScreen",  "Added " + time);
                    return;
                }
            }
        }
    }

    @Override
    public void saveEmptyError(String msg) {
        // Unlike the activity, this shows the failure through the shared showError path.
        showError(msg);
    }

    /**
     * Reads the time from data.time in the response, then updates the row as
     * saveCustomOrRemoveSuccess does. A JSON failure is printed, and an empty string is stored in
     * the slot.
     */
    @Override
    public void saveEmptySuccess(String msg, int session, String childId) {
        String time = "";

        try {
            JSONObject response = new JSONObject(msg);
            JSONObject data = response.getJSONObject("data");
            time = data.getString("time");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
            if (flexibleAdapter.getCurrentItems().get(i) instanceof RegisterTodaySubItem) {
                LogApp.debug("registerScreen",  "RegisterTodaySubItem "+ ((RegisterTodaySubItem) flexibleAdapter.getCurrentItems().get(i)).getChildId() + " / " + childId);
                if (((RegisterTodaySubItem) flexibleAdapter.getCurrentItems().get(i)).getChildId().equals(childId)) {
                    RegisterTodaySubItem item = (RegisterTodaySubItem) flexibleAdapter.getCurrentItems().get(i);
                    if (session == 1) {
                        item.s11 = time;
                    } else if (session == 2) {
                        item.s12 = time;
                    } else if (session == 3) {
                        item.s21 = time;
                    } else if (session == 4) {
                        item.s22 = time;
                    }
                    flexibleAdapter.notifyItemChanged(i);
                    LogApp.debug("registerScreen",  "Added " + time);
                    return;
                }
            }
        }
    }

    @Override
    public void showTodayListError(String msg) {
        showError(msg);
    }

    /**
     * Treats each key of data.register except month and week as one child's day entry, and keeps
     * week. An exception ends the loop, but the entries gathered before it are still sorted and
     * shown.
     */
    @Override
    public void showTodayListSuccess(String response) {
        List<RegDayItem.RegThisDay> dayList = new ArrayList<>();

        try {
            Gson gson = new GsonBuilder().create();
            JSONObject jObj = new JSONObject(response);
            JSONObject data = jObj.getJSONObject("data");
            JSONObject register = data.getJSONObject("register");

            for (int i = 0; i < register.length(); i++) {
                // Keys other than month and week must hold objects; otherwise getJSONObject throws
                // and stops the loop.
                if (!register.names().get(i).equals("month") && !register.names().get(i).equals("week")) {
                    dayList.add(gson.fromJson(register.getJSONObject(register.names().get(i).toString()).toString(), RegDayItem.RegThisDay.class));
                }
                if (register.names().get(i).equals("week")) {
                    week = register.getString("week");
                }
            }
        } catch (Exception e) {
            LogApp.debug("reggiDay", "e " + e.getMessage());
            e.printStackTrace();
        }

        // Entries with a null room title sort after the rest. Each
        // room's children are re-sorted by name later.
        Collections.sort(dayList, (a, b) -> {
            if (a.roomTitle != null && b.roomTitle != null) {
                int cmp = a.roomTitle.compareToIgnoreCase(b.roomTitle);
                if (cmp != 0) return cmp;
                return a.getChildFNLN().compareToIgnoreCase(b.getChildFNLN());
            } else if (a.roomTitle != null) return -1;
            else return b.roomTitle != null ? 1 : 0;
        });

        // Precondition: showRoomsSuccess must already have run, as roomList is dereferenced here
        // and in the next call.
        LogApp.debug("registerScreen",  "dayList " + dayList.size() + " / " + roomList.getRoomList().size());

        showData(createFlexibleList(dayList, roomList.getRoomList()));
    }

    @Override
    public void onUpdateEmptyView(int size) {
        super.onUpdateEmptyView(size);
        // Child rows carry expansionLevel 1, the level passed to collapseAll after each empty-view
        // update.
        flexibleAdapter.collapseAll(1);
    }


    private void showData(List<ExpandableRoomItem> items) {
        updateAdapter(items);

        // The size is read again on each pass because collapsing a child row drops its session row
        // from the current items.
        for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
            if (flexibleAdapter.getCurrentItems().get(i) instanceof RegisterTodayMainItem) {
                flexibleAdapter.collapse(i);
            }
        }
    }

    /**
     * Places each day entry under the room whose id, as a string, equals its roomId. Entries with
     * no such room are lost, and rooms that end up empty are left out. Example: with rooms A (id
     * 7) and B (id 2), an entry with roomId "7" goes to A, and "9" goes nowhere.
     */
    private List<ExpandableRoomItem> createFlexibleList(List<RegDayItem.RegThisDay> dayList, List<RoomItem> roomList) {

        List<ExpandableRoomItem> items = new ArrayList<>();

        LinkedHashMap<RoomItem, List<RegDayItem.RegThisDay>> hashMap = new LinkedHashMap<>();

        for (int i = 0; i < roomList.size(); i++) {
            List<RegDayItem.RegThisDay> sublst = new ArrayList<>();
            hashMap.put(roomList.get(i), sublst);
            if(dayList != null) {
                for (int j = 0; j < dayList.size(); j++) {
                    if (String.valueOf(roomList.get(i).getId()).equals(dayList.get(j).roomId)) {
                        sublst.add(dayList.get(j));
                    }
                }
            }
        }



        // Incremented for every room, including skipped ones, so row ids built with it do not
        // repeat between rooms.
        int spoil = 0;
        for (Map.Entry<RoomItem, List<RegDayItem.RegThisDay>> entry : hashMap.entrySet()) {
            ExpandableRoomItem item = new ExpandableRoomItem("ExpandableRoomItem" + spoil, entry.getKey().getImage());
            item.setTitle(entry.getKey().getTitle());

            Collections.sort(entry.getValue(), (a, b) -> a.getChildFNLN().compareToIgnoreCase(b.getChildFNLN()));

            for (int i = 0; i < entry.getValue().size(); i++) {
                RegisterTodayMainItem module = new RegisterTodayMainItem("RegisterTodayMainItem" + i + "Spoil" + spoil, entry.getValue().get(i), presenter, date);
                module.expansionLevel = 1;
                module.setTitle(entry.getValue().get(i).getChildFNLN());

                // Only children with both session1 and session2 set get an expandable session row.
                if(entry.getValue().get(i).session1 != null && entry.getValue().get(i).session2 != null) {
                    RegisterTodaySubItem element = new RegisterTodaySubItem("RegisterTodaySubItem" + i + "Element" + spoil, entry.getValue().get(i), presenter, date);
                    element.setTitle(entry.getValue().get(i).getChildFNLN());
                    element.setChildId(entry.getValue().get(i).childId);
                    module.addSubItem(element);
                }

                item.addSubItem(module);
            }

            // Rooms without any child row are not added to the list.
            if (item.getSubItems() != null && item.getSubItems().size() > 0) {
                items.add(item);
            }
            spoil++;
        }

        LogApp.debug("registerScreen",  "flexibleItems " + items.size());

        return items;
    }
}
