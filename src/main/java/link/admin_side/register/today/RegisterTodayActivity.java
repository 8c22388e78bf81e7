/*
 * Shows today's register as an expandable list of rooms, each holding child rows, with a session
 * row under children who have both sessions. onCreate formats today's date, installs the header
 * and adapter, then asks the presenter for the day list and the room list. The day-list request
 * carries a one-count latch that showRoomsSuccess releases once rooms are parsed and sorted.
 * showTodayListSuccess reads roomList, merges both lists by room id and hands the tree to the
 * adapter. Save callbacks write the returned time into the matching child's session slot and
 * refresh that row.
 */
package link.admin_side.register.today;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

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
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.adapter.ExpandableRoomItem;
import link.general.utils.CroutonUtils;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterTodayActivity extends BaseOverviewActivity implements RegisterTodayView {

    @InjectPresenter
    RegisterTodayPresenter presenter;

    /**
     * Recreated in every makeRequests call and counted down only in showRoomsSuccess.
     */
    private CountDownLatch downLatch;
    /**
     * Null until showRoomsSuccess runs, and showTodayListSuccess dereferences it.
     */
    private RoomList roomList;

    /**
     * Today's date as zero-padded dd.MM.yyyy, passed to every child and session row.
     */
    private String date;
    private String dom;
    private String week;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base class has already started finishing the activity, skip all setup and
        // requests.
        if (isFinishing())
            return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setTextToActionBar(getString(R.string.todaysRegister_toolbar));

        // init must run first because the date and adapter have to exist before any response
        // callback builds or updates rows.
        init();
        makeRequests();
    }

    private void init() {
        // The calendar uses the device's default time zone, and the UK locale sets only the
        // calendar rules and formatting.
        final Calendar c = Calendar.getInstance(Locale.UK);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.UK);
        date = dateFormat.format(c.getTime());
        setListHeader(new RegisterTodayHeader(this));
        initAdapter();
    }

    private void makeRequests() {
        // Each round gets a new latch because a CountDownLatch cannot be reset once it reaches
        // zero.
        downLatch = new CountDownLatch(1);
        presenter.getTodayList(NetworkUtils.getAsyncHttp(RegisterTodayActivity.this), downLatch);
        presenter.getRoomsList(NetworkUtils.getAsyncHttp(RegisterTodayActivity.this));
    }

    @Override
    protected void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);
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
        // Sorting titles case-insensitively here sets the order of the room groups built in
        // createFlexibleList.
        Collections.sort(roomList.getRoomList(), (a, b) -> a.getTitle().compareToIgnoreCase(b.getTitle()));
        // Releases the latch that was handed over with the day-list request.
        downLatch.countDown();
    }

    @Override
    public void saveCustomOrRemoveError(String msg) {
        showError(msg);
    }

    /**
     * Searches only the rows in getCurrentItems for the first session row with this child id, then
     * stores time by session: 1 -> s11, 2 -> s12, 3 -> s21, 4 -> s22. Any other session number
     * changes no field but still refreshes the row. If no row matches, nothing happens.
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
        CroutonUtils.showMsgFailure(this, msg);
    }

    /**
     * Does the same update as saveCustomOrRemoveSuccess, but reads the time from the response's
     * data.time. If that JSON is missing or malformed, the exception is printed and an empty
     * string is written into the slot.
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
     * Parses each key of data.register other than month and week as one child's day entry, and
     * stores week. Any exception stops the loop but keeps the entries already read, and whatever
     * was collected is still shown.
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
                // Any key other than month or week must hold an object, or getJSONObject throws
                // and ends the loop.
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

        // Room titles are compared first, then child names. Entries with a null room title sort
        // last. The grouping below re-sorts each room anyway.
        Collections.sort(dayList, (a, b) -> {
            if (a.roomTitle != null && b.roomTitle != null) {
                int cmp = a.roomTitle.compareToIgnoreCase(b.roomTitle);
                if (cmp != 0) return cmp;
                return a.getChildFNLN().compareToIgnoreCase(b.getChildFNLN());
            } else if (a.roomTitle == null && b.roomTitle == null) return 0;
            else return a.roomTitle == null ? 1 : -1;
        });

        // roomList is dereferenced here and below, so showRoomsSuccess must have run before this
        // callback.
        LogApp.debug("registerScreen",  "dayList " + dayList.size() + " / " + roomList.getRoomList().size());

        showData(createFlexibleList(dayList, roomList.getRoomList()));
    }

    @Override
    public void onUpdateEmptyView(int size) {
        super.onUpdateEmptyView(size);
        // Child rows get expansionLevel 1 in createFlexibleList, and collapseAll is passed that
        // level after every empty-view update.
        flexibleAdapter.collapseAll(1);
    }


    private void showData(List<ExpandableRoomItem> items) {
        updateAdapter(items);

        // Size is re-read on each pass because collapsing a child row removes its session row from
        // the current items.
        for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
            if (flexibleAdapter.getCurrentItems().get(i) instanceof RegisterTodayMainItem) {
                flexibleAdapter.collapse(i);
            }
        }
    }

    /**
     * Groups day entries under rooms by comparing each room id's string form with the entry's
     * roomId. Entries whose room is missing are dropped, and rooms with no children are skipped.
     * Example: with rooms A (id 7) and B (id 2), roomId "7" lands under A, roomId "9" appears
     * nowhere, and B is omitted if nothing matched "2".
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



        // Counts every room, empty ones included, so ids such as "RegisterTodayMainItem3Spoil0"
        // and "RegisterTodayMainItem3Spoil1" stay distinct across rooms.
        int spoil = 0;
        for (Map.Entry<RoomItem, List<RegDayItem.RegThisDay>> entry : hashMap.entrySet()) {
            ExpandableRoomItem item = new ExpandableRoomItem("ExpandableRoomItem" + spoil, entry.getKey().getImage());
            item.setTitle(entry.getKey().getTitle());

            Collections.sort(entry.getValue(), (a, b) -> a.getChildFNLN().compareToIgnoreCase(b.getChildFNLN()));

            for (int i = 0; i < entry.getValue().size(); i++) {
                RegisterTodayMainItem module = new RegisterTodayMainItem("RegisterTodayMainItem" + i + "Spoil" + spoil, entry.getValue().get(i), presenter, date);
                module.expansionLevel = 1;
                module.setTitle(entry.getValue().get(i).getChildFNLN());

                // A session row is attached only when both session1 and session2 are non-null;
                // otherwise the child row has nothing to expand.
                if(entry.getValue().get(i).session1 != null && entry.getValue().get(i).session2 != null) {
                    RegisterTodaySubItem element = new RegisterTodaySubItem("RegisterTodaySubItem" + i + "Element" + spoil, entry.getValue().get(i), presenter, date);
                    element.setTitle(entry.getValue().get(i).getChildFNLN());
                    element.setChildId(entry.getValue().get(i).childId);
                    module.addSubItem(element);
                }

                item.addSubItem(module);
            }

            // Keeps only rooms that received at least one child row.
            if (item.getSubItems() != null && item.getSubItems().size() > 0) {
                items.add(item);
            }
            spoil++;
        }

        LogApp.debug("registerScreen",  "flexibleItems " + items.size());

        return items;
    }
}
