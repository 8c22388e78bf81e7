/*
 * Shows one week's bookings, either the current or the next week, as an expandable tree grouped by
 * room. Each room holds its children; each child holds one element per day, each wrapping a single
 * editable day item, plus a bottom item with the child's weekly total. Rooms are always requested
 * through the presenter, but the week is requested only when none was restored from saved state.
 * initWeekData builds the tree only once both roomList and weekData are set, which is why
 * getRoomsSuccess calls it again. Later presenter callbacks find a day or bottom item by id in the
 * built tree and update its fields, the day's sum and the child's weekly total in place.
 */
package link.admin_side.register.currentweek;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Pair;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Pattern;

import link.admin_side.accounts.childsetup.BookkeepingChildrenActivity;
import link.admin_side.manage.rooms.data.RoomItem;
import link.admin_side.manage.rooms.data.RoomList;
import link.admin_side.register.RegisterUtils;
import link.admin_side.register.currentweek.data.WeekData;
import link.admin_side.register.currentweek.models.RegisterChildWeekItem;
import link.admin_side.register.currentweek.models.RegisterHeadItem;
import link.admin_side.register.currentweek.models.RegisterWeekBottomItem;
import link.admin_side.register.currentweek.models.RegisterWeekDayItem;
import link.admin_side.register.currentweek.models.RegisterWeekElementItem;
import link.admin_side.register.overview.data.RegisterWeekNeedSetupModel;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.adapter.ExpandableRoomItem;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.DateFormat;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Register current week screen
 */

public class RegisterCurrentWeekFragment extends BaseOverviewFragment implements RegisterCurrentWeekContract {

    /**
     * Assigned by the generated binder's bind method, so this field must stay non-private; it
     * holds null until the framework has bound it.
     */
    @InjectPresenter
    RegisterCurrentWeekPresenter presenter;

    /**
     * Request mode passed to getThisWeek. It stays "current" unless restored state in onCreate
     * switches it to "next".
     */
    String task = "current";

    /**
     * Read by getHeader, so the header reflects whichever week onCreate restored.
     */
    private boolean isNextWeek;

    boolean isUp = false;
    private WeekData weekData;
    private RoomList roomList;

    /**
     * Has a count of one. It is handed to getRooms and counted down as soon as week data exists. A
     * CountDownLatch cannot be reset, so a second countDown, for example from the retry path, has
     * no further effect.
     */
    private CountDownLatch countDownLatch = new CountDownLatch(1);

    /**
     * Overwritten on each addDayToList call, so only the most recent text and day item are kept.
     */
    private Pair<String, RegisterWeekDayItem> textPair;
    private WeekData.Children childInfo;

    int height;
    int tempHeight;
    int heightDiff;
    boolean firstHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only saved state is read here. A stored "num" of exactly 2 selects the next week, and
        // any other value keeps the current week.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("num")) {
                if (savedInstanceState.getInt("num", 0) == 2) {
                    task = "next";
                    isNextWeek = true;
                }
            }

            // A restored WeekData lets initData skip the week request and count the latch down
            // directly.
            if (savedInstanceState.containsKey("weekD")) {
                weekData = (WeekData) savedInstanceState.getSerializable("weekD");
            }
        }
    }

    @Override
    public void initData() {
        // On first entry roomList is usually still null, so this call paints the empty n/a state.
        // getRoomsSuccess repaints it once the rooms arrive.
        initWeekData();

        presenter.getRooms(NetworkUtils.getAsyncHttp(getActivity()), countDownLatch);
        // The same branch appears in the network-retry handler. Both must stay in step so the
        // latch is released exactly when week data is already present.
        if (weekData != null) {
            countDownLatch.countDown();
        } else {
            presenter.getThisWeek(NetworkUtils.getAsyncHttp(getActivity()), task);
        }

    }

    /**
     * Builds the list and the header date from weekData. The list is built only once roomList
     * has arrived, because createFlexibleList walks it. When roomList has not arrived, or weekData
     * or its childActive list is null or empty, it shows an empty list with the n/a date instead.
     */
    public void initWeekData() {
        if (roomList != null && weekData != null && weekData.childActive != null && !weekData.childActive.isEmpty()) {
            LogApp.debug("reggi", " weekData.childActive " + weekData.childActive.size());
            // Sorts by room name, then first name, both case-insensitive. createFlexibleList walks
            // children in this order inside each room, so children appear alphabetically within
            // their room; for example, "amy" is listed before "Ben" in the same room.
            Collections.sort(weekData.childActive, (children1, children2) -> {
                int firstNameCompare = children1.getRoom_name().compareToIgnoreCase(children2.getRoom_name());
                if (firstNameCompare != 0) {
                    return firstNameCompare;
                }
                return children1.getFirst_name().compareToIgnoreCase(children2.getFirst_name());
            });
            LogApp.debug("reggi", " weekData.childActiveAFTER " + weekData.childActive.size());

            // Reads the header dates from the first child only. Each date string must hold a
            // two-digit day at positions 0–1, a two-digit month at 3–4 and a four-digit year at
            // 6–9; a shorter string throws here.
            String s1 = weekData.childActive.get(0).monday.date.substring(0, 2);
            String s2 = weekData.childActive.get(0).monday.date.substring(3, 5);
            String s3 = weekData.childActive.get(0).monday.date.substring(6, 10);
            String s4 = weekData.childActive.get(0).sunday.date.substring(0, 2);
            String s5 = weekData.childActive.get(0).sunday.date.substring(3, 5);
            String s6 = weekData.childActive.get(0).sunday.date.substring(6, 10);
            // The Calendar starts from the current time, and only year, month and day are
            // overwritten. Month is zero-based, so a month string of "03" becomes index 2 and
            // formats as "Mar" in UK short form.
            SimpleDateFormat sdfF = new SimpleDateFormat("MMM", Locale.UK);
            Calendar cal = Calendar.getInstance(Locale.UK);
            cal.set(Calendar.YEAR, Integer.parseInt(s3));
            cal.set(Calendar.MONTH, Integer.parseInt(s2) - 1);
            cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(s1));
            String month1 = sdfF.format(new Date(cal.getTimeInMillis()));
            cal.set(Calendar.YEAR, Integer.parseInt(s6));
            cal.set(Calendar.MONTH, Integer.parseInt(s5) - 1);
            cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(s4));
            String month2 = sdfF.format(new Date(cal.getTimeInMillis()));

            // Parsing and reprinting drops the leading zero, so "05" becomes "5" before a suffix
            // is added.
            String s11 = String.valueOf(Integer.parseInt(s1));
            String s12 = String.valueOf(Integer.parseInt(s4));

            // Ordinal suffix: 1, 21 and 31 get "st"; 2 and 22 get "nd"; 3 and 23 get "rd"; every
            // other day, including 11, 12 and 13, gets "th". With Monday 28 Feb and Sunday 6 Mar,
            // the header reads "28th Feb to 6th Mar" followed only by Monday's year, s3.
            String str = (Integer.parseInt(s11) == 1 || (Integer.parseInt(s11) == 21) || (Integer.parseInt(s11) == 31)) ?
                    s11 + "st" : (Integer.parseInt(s11) == 2 || (Integer.parseInt(s11) == 22)) ?
                    s11 + "nd" : (Integer.parseInt(s11) == 3 || (Integer.parseInt(s11) == 23)) ?
                    s11 + "rd" : s11 + "th";

            String str1 = (Integer.parseInt(s12) == 1 || (Integer.parseInt(s12) == 21) || (Integer.parseInt(s12) == 31)) ?
                    s12 + "st" : (Integer.parseInt(s12) == 2 || (Integer.parseInt(s12) == 22)) ?
                    s12 + "nd" : (Integer.parseInt(s12) == 3 || (Integer.parseInt(s12) == 23)) ?
                    s12 + "rd" : s12 + "th";
            showData(createFlexibleList(weekData.childActive),
                    str + " " + month1 + " to " + str1 + " " + month2 + " " + s3);

        } else {
            // The empty list clears the adapter, while the header shows the n/a string instead of
            // a range.
            List<ExpandableRoomItem> childBookingItemList = Collections.emptyList();
            showData(childBookingItemList, getString(R.string.n_a));
        }
    }

    @Override
    public void getRoomsError(String response) {
        showError(response);
    }

    /**
     * Retries the requests after a network error dialog.
     * @param alertType {@link AlertType} the dialog type
     */
    @Override
    public void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);

        // Only the network-connection dialog retries. Other alert types are handled by the base
        // class alone.
        if (alertType == AlertType.NETWORK_CONNECTION) {
            presenter.getRooms(NetworkUtils.getAsyncHttp(getActivity()), countDownLatch);

            if (weekData != null) {
                countDownLatch.countDown();
            } else {
                presenter.getThisWeek(NetworkUtils.getAsyncHttp(getActivity()), task);
            }
        }
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.thisWeek_toolbar;
    }

    @Override
    public BaseFlexibleHeader getHeader() {
        return new RegisterHeadItem(this, isNextWeek);
    }

    private void showData(List<ExpandableRoomItem> childBookingItemList, String date) {
        ((RegisterHeadItem) getListHeader()).setDate(date);
        updateAdapter(childBookingItemList);
        // The item count is re-read on every pass because each collapse removes that child's
        // visible sub-items from the current items. As a result, the next index already points
        // past the collapsed block.
        for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
            if (flexibleAdapter.getCurrentItems().get(i) instanceof RegisterChildWeekItem) {
                flexibleAdapter.collapse(i);
            }
        }
    }

    /**
     * Rooms form the outer loop and children the inner loop. A child joins a room only when its
     * room name equals the room title exactly, case included. Children whose room matches no title
     * are left out, and rooms with no matching child are dropped. Item ids combine the room index,
     * child index and day, so each id is unique within one build.
     */
    private List<ExpandableRoomItem> createFlexibleList(List<WeekData.Children> childBookingItemList) {
        List<ExpandableRoomItem> roomItemList = new ArrayList<>();

        for (int room = 0; room < roomList.getRoomList().size(); room++) {

            ExpandableRoomItem item = new ExpandableRoomItem("RegisterExpandItem " + room, roomList.getRoomList().get(room).getImage());
            item.setTitle(roomList.getRoomList().get(room).getTitle());

            for (int i = 0; i < childBookingItemList.size(); i++) {

                if (roomList.getRoomList().get(room).getTitle().equals(childBookingItemList.get(i).getRoom_name())) {
                    RegisterChildWeekItem registerChildWeekItem = new RegisterChildWeekItem("RegisterChildWeekItem " + room + "child" + i, childBookingItemList.get(i));
                    registerChildWeekItem.setTitle(childBookingItemList.get(i).getFirst_name() + " " + childBookingItemList.get(i).getLast_name());
                    // When RegisterUtils says the weekend button is needed, only days 1–5 are
                    // built, and the bottom item gets weekend=false. addWeekendToWeek can later
                    // append days 6 and 7. Otherwise all seven days are built at once, with
                    // weekend=true.
                    int countDay = 5;
                    boolean weekend = false;
                    boolean needShowWeekend = RegisterUtils.needShowWeekendButton(childBookingItemList.get(i));
                    if (!needShowWeekend) {
                        countDay = 7;
                        weekend = true;
                    }
                    for (int day = 0; day < countDay; day++) {
                        // Every element item wraps exactly one day item. The save, import and
                        // remove callbacks rely on this when they read getSubItems().get(0) as the
                        // day item.
                        RegisterWeekElementItem elementItem = new RegisterWeekElementItem("RegisterWeekElementItem " + room + "child" + i + "day" + day, childBookingItemList.get(i), day + 1);
                        elementItem.setTitle(childBookingItemList.get(i).getFirst_name() + " " + childBookingItemList.get(i).getLast_name());

                        RegisterWeekDayItem dayItem = new RegisterWeekDayItem("RegisterWeekDayItem " + room + "child" + i + "day" + day, childBookingItemList.get(i), day + 1, RegisterUtils.getDateByDay(childBookingItemList.get(i), day + 1), presenter);
                        dayItem.setTitle(childBookingItemList.get(i).getFirst_name() + " " + childBookingItemList.get(i).getLast_name());
                        elementItem.addSubItem(dayItem);
                        registerChildWeekItem.addSubItem(elementItem);
                    }

                    // The bottom item is added after all day elements, so it is always the child's
                    // last sub-item. addWeekendToWeek inserts new days just before it.
                    RegisterWeekBottomItem bottomItem = new RegisterWeekBottomItem("RegisterWeekBottomItem " + room + "child" + i, childBookingItemList.get(i), weekend, presenter);
                    bottomItem.setTitle(childBookingItemList.get(i).getFirst_name() + " " + childBookingItemList.get(i).getLast_name());
                    // Splits the child's total minutes into hours and minutes. For example, 455
                    // becomes 7 and 35, which fills the placeholder string's two arguments.
                    int totalMin = RegisterUtils.getTotalSum(childBookingItemList.get(i));
                    int totalHourCount = totalMin / 60;
                    int totalMinCount = totalMin % 60;

                    bottomItem.totalHours = getString(R.string.thisWeek_edittext_timePlaceholder_android,
                            String.valueOf(totalHourCount), String.valueOf(totalMinCount));
                    registerChildWeekItem.addSubItem(bottomItem);
                    item.addSubItem(registerChildWeekItem);

                }

            }
            if (item.getSubItems() != null && item.getSubItems().size() > 0)
                roomItemList.add(item);
        }
        return roomItemList;
    }

    /**
     * Neither the back key nor a touch outside closes this dialog. Positive opens
     * BookkeepingChildrenActivity with the first child needing setup under the "setupModel" extra;
     * when item is null, no activity is started.
     */
    private void showSetupDataDialog(RegisterWeekNeedSetupModel.RegisterWeekNeedSetupItem item, String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setCancelable(false)
                .setPositiveButton(getString(R.string.reg_day_setup), (dialog, id) -> {
                    LogApp.debug("ShowRegister", "showSetupDataDialog " + item);
                    if (item != null) {
                        dialog.dismiss();
                        Intent intent = new Intent(getActivity(), BookkeepingChildrenActivity.class);
                        intent.putExtra("setupModel", item);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(getString(R.string.application_alert_action_cancel), ((dialog, which) -> dialog.dismiss()));

        AlertDialog alertDialogn = alertDialog.create();
        alertDialogn.setTitle(getString(R.string.application_alert_warning));
        alertDialogn.setMessage(message);
        alertDialogn.setCanceledOnTouchOutside(false);
        alertDialogn.show();
    }

    @Override
    public void postAdapterFilterItems() {
        // Runs 600 ms later on the calling thread's looper and collapses expanded items at level 2
        // of the adapter.
        new Handler().postDelayed(() -> flexibleAdapter.collapseAll(2), 600);

    }


    /**
     * Walks rooms, then children, then day elements, matching each day item's id against the saved
     * id. Only the first match is updated before returning; an unknown id changes nothing.
     */
    @Override
    public void saveDaySuccess(String message, String id, String time) {
        LogApp.debug("RegisterCurrent", "time " + time);
        for (int i = 0; i < flexibleAdapter.getPrimaryList().size(); i++) {
            if (flexibleAdapter.getPrimaryItem(i) != null &&
                    flexibleAdapter.getPrimaryItem(i) instanceof ExpandableRoomItem) {

                ExpandableRoomItem parentRoomItem = (ExpandableRoomItem) flexibleAdapter.getPrimaryItem(i);

                if (parentRoomItem != null) {
                    for (int j = 0; j < parentRoomItem.getSubItems().size(); j++) {
                        if (parentRoomItem.getSubItems().get(j) instanceof RegisterChildWeekItem) {

                            RegisterChildWeekItem childWeekItem = ((RegisterChildWeekItem) parentRoomItem.getSubItems().get(j));
                            if (childWeekItem != null) {
                                for (int k = 0; k < childWeekItem.getSubItems().size(); k++) {
                                    if (childWeekItem.getSubItems().get(k) instanceof RegisterWeekElementItem) {

                                        // Casting sub-item 0 to a day item relies on
                                        // createFlexibleList and addWeekendToWeek always placing
                                        // exactly one day item in each element.
                                        RegisterWeekDayItem dayItem = (RegisterWeekDayItem) ((RegisterWeekElementItem) childWeekItem.getSubItems().get(k)).getSubItems().get(0);
                                        LogApp.debug("RegisterCurrent", "dayItem " + dayItem + " / " + id);
                                        if (dayItem.getId().equals(id)) {

                                            dayItem.changeChildInfo(time);
                                            RegisterWeekBottomItem registerWeekBottomItem = null;
                                            // The bottom item is taken as the last
                                            // RegisterWeekBottomItem among the child's sub-items.
                                            // Each child is built with exactly one, placed last.
                                            for (int x = 0; x < childWeekItem.getSubItems().size(); x++) {
                                                if (childWeekItem.getSubItems().get(x) instanceof RegisterWeekBottomItem) {
                                                    registerWeekBottomItem = (RegisterWeekBottomItem) childWeekItem.getSubItems().get(x);
                                                }
                                            }
                                            // The day's own sum is recalculated first, so the
                                            // weekly total computed below includes the new time.
                                            dayItem.calculateAndSetHoursSum();
                                            LogApp.debug("RegisterCurrent", "time " + time + " / " + dayItem.currEdit);

                                            // currEdit is null when no time field of this day is
                                            // being edited. In that case only the sums and the
                                            // bottom total change.
                                            if (dayItem.currEdit != null) {
                                                dayItem.currEdit.setText(time);
                                            }

                                            // After a successful save, the bottom item's button is
                                            // switched off until its own logic enables it again.
                                            registerWeekBottomItem.setBtnEnabled(getActivity(), registerWeekBottomItem.button, false);
                                            String totalHours = RegisterUtils.calculateTotalHours(childWeekItem);
                                            LogApp.debug("RegisterCurrent", "totalHours " + totalHours);
                                            registerWeekBottomItem.totalHours = totalHours;
                                            flexibleAdapter.notifyDataSetChanged();
                                            return;
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            }
        }
    }

    @Override
    public void saveDayError(String message) {
    }

    @Override
    public void saveNoteSuccess(String message) {

    }

    @Override
    public void saveNoteError(String message) {

    }

    /**
     * The server's "hours" value is split on the literal "|" character. The limit of
     * Integer.MAX_VALUE keeps trailing empty parts, so the slot positions are preserved. If
     * parsing fails, nothing is changed.
     */
    @Override
    public void importDefaultHoursSuccess(String message, String id) {
        JSONObject jsonObjectMain = null;
        String hoursResponse = null;
        String[] hours = new String[0];
        try {
            jsonObjectMain = new JSONObject(message);
            hoursResponse = jsonObjectMain.getJSONObject("data").getString("hours");

            // Quoting is required: as a bare regex, "|" matches the empty string and would split
            // between every character. With the limit, "08:00|12:00||" gives four parts: "08:00",
            // "12:00", "" and "".
            hours = hoursResponse.split(Pattern.quote("|"), Integer.MAX_VALUE);
            String time = null;
            for (String t : hours) {
                if (t != null) {
                    time = t;
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Runs only when parsing succeeded. It uses the same room, child and day walk as
        // saveDaySuccess, matching the day item by id.
        for (int i = 0; i < flexibleAdapter.getPrimaryList().size(); i++) {
            if (flexibleAdapter.getPrimaryItem(i) != null &&
                    flexibleAdapter.getPrimaryItem(i) instanceof ExpandableRoomItem) {

                ExpandableRoomItem parentRoomItem = (ExpandableRoomItem) flexibleAdapter.getPrimaryItem(i);

                if (parentRoomItem != null) {
                    for (int j = 0; j < parentRoomItem.getSubItems().size(); j++) {
                        if (parentRoomItem.getSubItems().get(j) instanceof RegisterChildWeekItem) {

                            RegisterChildWeekItem childWeekItem = ((RegisterChildWeekItem) parentRoomItem.getSubItems().get(j));
                            if (childWeekItem != null) {
                                for (int k = 0; k < childWeekItem.getSubItems().size(); k++) {
                                    if (childWeekItem.getSubItems().get(k) instanceof RegisterWeekElementItem) {

                                        RegisterWeekDayItem dayItem = (RegisterWeekDayItem) ((RegisterWeekElementItem) childWeekItem.getSubItems().get(k)).getSubItems().get(0);
                                        if (dayItem.getId().equals(id)) {
                                            RegisterWeekBottomItem registerWeekBottomItem = null;
                                            for (int x = 0; x < childWeekItem.getSubItems().size(); x++) {
                                                if (childWeekItem.getSubItems().get(x) instanceof RegisterWeekBottomItem) {
                                                    registerWeekBottomItem = (RegisterWeekBottomItem) childWeekItem.getSubItems().get(x);
                                                }
                                            }
                                            // The four fields are filled before the sums and
                                            // saveHours run, so both read the imported values
                                            // rather than the old ones.
                                            setDefaultValues(dayItem.edtArrivalS1, dayItem.edtDepartureS1, dayItem.edtArrivalS2, dayItem.edtDepartureS2, hours);
                                            dayItem.calculateAndSetHoursSum();
                                            registerWeekBottomItem.totalHours = RegisterUtils.calculateTotalHours(childWeekItem);
                                            // The imported times are sent back through the day
                                            // item's own save, using the four edit fields just
                                            // filled.
                                            dayItem.saveHours(getActivity(), "", dayItem.edtArrivalS1, dayItem.edtDepartureS1, dayItem.edtArrivalS2, dayItem.edtDepartureS2, 0);
                                            flexibleAdapter.notifyDataSetChanged();
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills up to four time fields in order from hours. split always returns at least one part, so
     * hours[0] exists. Each non-empty part other than "0" must look like hours:minutes. For
     * example, "8:30" yields hour 8 and minute 30; the tag keeps the raw "8:30", while the text
     * shows DateFormat's formatted time. A part without ":" throws, and nothing here catches it.
     */
    private void setDefaultValues(EditText edt1, EditText edt2, EditText edt3, EditText edt4, String[] hours) {
        LogApp.debug("RegisterCurrent", "Default Hours " + hours.length);
        if (hours[0] != null && !hours[0].isEmpty() && !hours[0].equals("0")) {
            int hour = Integer.parseInt(hours[0].substring(0, hours[0].indexOf(":")));
            int min = Integer.parseInt(hours[0].substring(hours[0].indexOf(":") + 1));
            edt1.setTag(hours[0]);
            edt1.setText(DateFormat.getTimeFormat(hour, min));
        } else {
            // An empty or "0" slot clears both the text and the tag, so later reads treat the slot
            // as unset.
            edt1.setText("");
            edt1.setTag(null);
        }

        if (hours.length > 1) {
            if (hours[1] != null && !hours[1].isEmpty() && !hours[1].equals("0")) {
                int hour1 = Integer.parseInt(hours[1].substring(0, hours[1].indexOf(":")));
                int min1 = Integer.parseInt(hours[1].substring(hours[1].indexOf(":") + 1));
                edt2.setTag(hours[1]);
                edt2.setText(DateFormat.getTimeFormat(hour1, min1));
            } else {
                edt2.setText("");
                edt2.setTag(null);
            }
        } else {
            edt2.setText("");
            edt2.setTag(null);
        }

        // The third and fourth fields are only touched when there are at least three parts. With
        // two or fewer, both keep whatever they held before.
        if (hours.length > 2) {
            if (hours[2] != null && !hours[2].isEmpty() && !hours[2].equals("0")) {
                int hour2 = Integer.parseInt(hours[2].substring(0, hours[2].indexOf(":")));
                int min2 = Integer.parseInt(hours[2].substring(hours[2].indexOf(":") + 1));
                edt3.setTag(hours[2]);
                edt3.setText(DateFormat.getTimeFormat(hour2, min2));
            } else {
                edt3.setText("");
                edt3.setTag(null);
            }

            // The fourth field is cleared when exactly three parts arrive. It is filled only when
            // a fourth part holds a time.
            if (hours.length > 3) {
                if (hours[3] != null && !hours[3].isEmpty() && !hours[3].equals("0")) {
                    int hour3 = Integer.parseInt(hours[3].substring(0, hours[3].indexOf(":")));
                    int min3 = Integer.parseInt(hours[3].substring(hours[3].indexOf(":") + 1));
                    edt4.setTag(hours[3]);
                    edt4.setText(DateFormat.getTimeFormat(hour3, min3));
                } else {
                    edt4.setText("");
                    edt4.setTag(null);
                }
            } else {
                edt4.setText("");
                edt4.setTag(null);
            }
        }
    }

    @Override
    public void importDefaultHoursError(String message) {

    }

    /**
     * Matches the day item by id like the other callbacks. It then clears its fields, recalculates
     * the day sum and weekly total, and switches the bottom button off. Only the first match is
     * handled.
     */
    @Override
    public void removeDataSuccess(String message, String id) {
        LogApp.debug("reggi", "removeDataSuccess " + id);
        for (int i = 0; i < flexibleAdapter.getPrimaryList().size(); i++) {
            if (flexibleAdapter.getPrimaryItem(i) != null &&
                    flexibleAdapter.getPrimaryItem(i) instanceof ExpandableRoomItem) {

                ExpandableRoomItem parentRoomItem = (ExpandableRoomItem) flexibleAdapter.getPrimaryItem(i);

                if (parentRoomItem != null) {
                    for (int j = 0; j < parentRoomItem.getSubItems().size(); j++) {
                        if (parentRoomItem.getSubItems().get(j) instanceof RegisterChildWeekItem) {

                            RegisterChildWeekItem childWeekItem = ((RegisterChildWeekItem) parentRoomItem.getSubItems().get(j));
                            if (childWeekItem != null) {
                                for (int k = 0; k < childWeekItem.getSubItems().size(); k++) {
                                    if (childWeekItem.getSubItems().get(k) instanceof RegisterWeekElementItem) {

                                        RegisterWeekDayItem dayItem = (RegisterWeekDayItem) ((RegisterWeekElementItem) childWeekItem.getSubItems().get(k)).getSubItems().get(0);
                                        if (dayItem.getId().equals(id)) {
                                            LogApp.debug("reggi", "removeData " + dayItem.getId());
                                            RegisterWeekBottomItem registerWeekBottomItem = null;
                                            for (int x = 0; x < childWeekItem.getSubItems().size(); x++) {
                                                if (childWeekItem.getSubItems().get(x) instanceof RegisterWeekBottomItem) {
                                                    registerWeekBottomItem = (RegisterWeekBottomItem) childWeekItem.getSubItems().get(x);
                                                }
                                            }
                                            LogApp.debug("reggi", "bottomItem " + registerWeekBottomItem);
                                            dayItem.clearFields();
                                            dayItem.calculateAndSetHoursSum();
                                            registerWeekBottomItem.totalHours = RegisterUtils.calculateTotalHours(childWeekItem);
                                            registerWeekBottomItem.setBtnEnabled(getActivity(), registerWeekBottomItem.button, false);
                                            flexibleAdapter.notifyDataSetChanged();
                                            return;
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            }
        }
    }

    @Override
    public void removeDataError(String message) {

    }


    /**
     * The week is read from result.data. On a JSON error, jsonObjectData stays null and weekData
     * keeps its previous value.
     */
    @Override
    public void getThisWeekSuccess(String message) {
        JSONObject jsonObjectData = null;

        try {
            jsonObjectData = new JSONObject(message).getJSONObject("result").getJSONObject("data");
            LogApp.debug("weekdata", message);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonObjectData != null) {
            weekData = gson.fromJson(jsonObjectData.toString(), WeekData.class);
        }
        // When no week is available, initWeekData shows the empty n/a state. Otherwise the latch
        // is released, and this method does not rebuild the list itself.
        if (weekData == null) {
            initWeekData();
        } else {
            countDownLatch.countDown();
        }
    }

    /**
     * The message is result.msg followed by one line "-First Last" for each child needing setup.
     * The dialog appears only when childSetup is present; its first entry, or null for an empty
     * list, is what the setup button opens. A JSON error shows nothing.
     */
    @Override
    public void getThisWeekError(String message) {

        try {
            JSONObject result = null;
            result = new JSONObject(message).getJSONObject("result");
            StringBuilder errorMessage = new StringBuilder(result.getString("msg"));
            RegisterWeekNeedSetupModel setupModel = gson.fromJson(result.toString(), RegisterWeekNeedSetupModel.class);
            if (setupModel.getChildSetup() != null) {
                for (int i = 0; i < setupModel.getChildSetup().size(); i++) {
                    errorMessage.append("\n-").append(setupModel.getChildSetup().get(i).getFirst_name()).append(" ").append(setupModel.getChildSetup().get(i).getLast_name());
                }
                showSetupDataDialog(setupModel.getChildSetup().isEmpty() ? null : setupModel.getChildSetup().get(0), errorMessage.toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void makeButtonEnabled(String id) {
    }

    /**
     * The confirmed button stays disabled and relabelled until the list is rebuilt with new items.
     */
    @Override
    public void confirmHoursSuccess(String message, Button button) {
        button.setEnabled(false);
        button.setText(getString(R.string.thisWeek_button_hoursConfirmed));
    }

    @Override
    public void confirmHoursError(String message) {
    }

    @Override
    public void getRoomsSuccess(String response) {
        roomList = gson.fromJson(response, RoomList.class);

        Collections.sort(roomList.getRoomList(), (room1, room2)
                -> room1.getTitle().compareToIgnoreCase(room2.getTitle()));

        initWeekData();
    }

    /**
     * Walks only the currently visible items, so the target child must be expanded for its bottom
     * item to be found. The last RegisterChildWeekItem seen before a bottom item is that item's
     * owner, because a child's sub-items follow it directly. If no bottom item matches the id,
     * nothing changes.
     */
    @Override
    public void addWeekendToWeek(String id) {

        LogApp.debug("RegisterCurrent", "getPrimaryList " + flexibleAdapter.getPrimaryList().size());
        LogApp.debug("RegisterCurrent", "getCurrentItems " + flexibleAdapter.getCurrentItems().size());
        RegisterChildWeekItem childWeekItem = null;
        int childW = 0;
        for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
            if (flexibleAdapter.getCurrentItems().get(i) instanceof RegisterChildWeekItem) {
                childWeekItem = ((RegisterChildWeekItem) flexibleAdapter.getCurrentItems().get(i));
                LogApp.debug("RegisterCurrent", "posChild " + i);
                childW = i;
            }
            if (flexibleAdapter.getCurrentItems().get(i) instanceof RegisterWeekBottomItem) {
                RegisterWeekBottomItem weekBottomItem = (RegisterWeekBottomItem) flexibleAdapter.getCurrentItems().get(i);
                LogApp.debug("RegisterCurrent", "weekBottomItem.getId() " + weekBottomItem.getId() + " / " + id);
                if (weekBottomItem.getId().equals(id)) {

                    // x = 0 gives day 6 and x = 1 gives day 7. Each is inserted at size − 1, just
                    // before the bottom item, so the final order is day 5, day 6, day 7, bottom.
                    // Their ids use the visible position i rather than room and child indices.
                    for (int x = 0; x < 2; x++) {
                        RegisterWeekElementItem elementItem = new RegisterWeekElementItem("RegisterWeekElementItem " + i + "child" + "day" + (x + 6), weekBottomItem.childInfo, x + 6);
                        elementItem.setTitle(weekBottomItem.getTitle());
                        RegisterWeekDayItem dayItem = new RegisterWeekDayItem("RegisterWeekDayItem " + i + "child" + "day" + (x + 6),
                                weekBottomItem.childInfo, x + 6, RegisterUtils.getDateByDay(weekBottomItem.childInfo, x + 6), presenter);
                        dayItem.setTitle(weekBottomItem.getTitle());
                        elementItem.addSubItem(dayItem);
                        if (childWeekItem != null) {
                            childWeekItem.getSubItems().add(childWeekItem.getSubItems().size() - 1, elementItem);
                        }
                    }
                    if (childWeekItem != null) {
                        // Updating, collapsing and re-expanding the child makes the adapter show
                        // the two inserted elements. The loop below then collapses the day 6 and
                        // day 7 elements, stopping at day 7.
                        flexibleAdapter.updateItem(childWeekItem);
                        flexibleAdapter.collapse(childW);
                        flexibleAdapter.expand(childWeekItem);

                        int posChild = childW;
                        for (int pos = (posChild + 1); pos < flexibleAdapter.getCurrentItems().size(); pos++) {
                            LogApp.debug("RegisterCurrent", "index " + String.valueOf(flexibleAdapter.getCurrentItems().get(pos)));
                            if (flexibleAdapter.getCurrentItems().get(pos) instanceof RegisterWeekElementItem) {
                                RegisterWeekElementItem elementWeek = ((RegisterWeekElementItem) flexibleAdapter.getCurrentItems().get(pos));
                                LogApp.debug("RegisterCurrent", "posChild " + pos);
                                if (elementWeek.day == 6) {
                                    flexibleAdapter.collapse(pos);
                                }
                                if (elementWeek.day == 7) {
                                    flexibleAdapter.collapse(pos);
                                    break;
                                }
                            }
                        }
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void addDayToList(RegisterWeekDayItem item, String text, WeekData.Children childInfo) {
        // Each call replaces the stored text, day item and child info together.
        textPair = new Pair<>(text, item);
        this.childInfo = childInfo;
    }
}
