/*
 * Shows one week of the attendance register, current or next, as an expandable list: rooms hold
 * their children, and each child holds one element per day plus a bottom item with the week total.
 * Rooms are always requested, while the week comes from the launching intent or from the
 * presenter. getRoomsSuccess calls initData, which turns weekData and roomList into the dated
 * header and the list. A CountDownLatch sent with the rooms request is released once week data is
 * known. Later presenter callbacks find a day item by id and recompute its day and week totals in
 * place.
 */
package link.admin_side.register.currentweek;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;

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
import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.manage.rooms.data.RoomList;
import link.admin_side.register.RegisterUtils;
import link.admin_side.register.currentweek.data.WeekData;
import link.admin_side.register.currentweek.models.RegisterChildWeekItem;
import link.admin_side.register.currentweek.models.RegisterHeadItem;
import link.admin_side.register.currentweek.models.RegisterWeekBottomItem;
import link.admin_side.register.currentweek.models.RegisterWeekDayItem;
import link.admin_side.register.currentweek.models.RegisterWeekElementItem;
import link.admin_side.register.overview.RegisterOverviewActivity;
import link.admin_side.register.overview.data.RegisterWeekNeedSetupModel;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.adapter.BaseOverviewFooter;
import link.general.ui.adapter.ExpandableRoomItem;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the presenter callbacks of RegisterCurrentWeekContract; flexibleAdapter, gson, the
 * list header and the footer are inherited from BaseOverviewActivity.
 */
public class RegisterCurrentWeekActivity extends BaseOverviewActivity implements RegisterCurrentWeekContract {
    /**
     * Intent key for a WeekData supplied by the caller; when present, the week is shown without
     * requesting it.
     */
    public static final String WEEK_D_EXTRAS = "weekD";
    @InjectPresenter
    RegisterCurrentWeekPresenter presenter;
    private Pair<String, RegisterWeekDayItem> textPair;
    private RoomList roomList;
    private WeekData.Children childInfo;
    /**
     * Week selector sent with getThisWeek: "current", or "next" when the intent extra "num" is 2.
     */
    String task = "current";
    private boolean isNextWeek;
    private WeekData weekData;
    public RecyclerView rvList;
    AlertDialog dialog;
    boolean isUp = false;
    int tempHeight;
    int height;
    boolean firstHeight;
    int heightDiff;
    /**
     * Count of one, handed to the presenter with every rooms request and counted down when week
     * data is known, from the intent or in getThisWeekSuccess; further countDown calls on a
     * released latch have no effect.
     */
    private CountDownLatch countDownLatch= new CountDownLatch(1);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base class already finished the activity during its own setup, nothing else is
        // prepared.
        if (isFinishing()) return;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setTextToActionBar(getString(R.string.thisWeek_toolbar));

        final Intent intent = getIntent();
        // An extra "num" of 2 switches both the request and the toolbar title to next week.
        if (intent.getIntExtra("num", 0) == 2) {
            task = "next";
            isNextWeek = true;
            setTextToActionBar(getString(R.string.nextWeek_toolbar));
        }
        // initUI must run first, because initData sets the date on the header and fills the
        // adapter that initUI creates. weekData is still null here, so this first pass shows the
        // empty state with the n/a date.
        initUI();
        initData();

        // Rooms are requested in every case, since the list groups children by room title.
        presenter.getRooms(NetworkUtils.getAsyncHttp(this), countDownLatch);

        // With week data in the intent, no week request is made, the latch is released at once and
        // the header's in-progress flag is cleared.
        if (getIntent().getSerializableExtra(WEEK_D_EXTRAS) != null) {
            weekData = (WeekData) getIntent().getSerializableExtra(WEEK_D_EXTRAS);
            countDownLatch.countDown();
            setTextToActionBar(getString(R.string.attendanceRegister_toolbar));

            if (getListHeader() != null) {
                getListHeader().setRequestInProgress(false);
            }

        } else {
            presenter.getThisWeek(NetworkUtils.getAsyncHttp(this), task);
        }
    }

    /**
     * Records the screen height, installs the header and a footer that opens the register
     * overview, then builds the adapter.
     */
    private void initUI() {
        final DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        height = dm.heightPixels;

        setListHeader(new RegisterHeadItem(this, isNextWeek));
        setListFooter(new BaseOverviewFooter(getString(R.string.thisWeek_button_view), () -> {
            final Intent newIntent = new Intent(this, RegisterOverviewActivity.class);
            // With CLEAR_TOP, an overview activity already in the task is brought forward with the
            // activities above it closed, and finish also closes this screen.
            newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(newIntent);
            finish();
        }));

        initAdapter();

    }

    /**
     * Builds the header date and the list when weekData has active children; otherwise shows an
     * empty list with the n/a text. The progress indicator is hidden in both cases. It is called
     * from onCreate, from getRoomsSuccess, and from getThisWeekSuccess only when weekData is null,
     * so roomList has been set whenever createFlexibleList runs from here.
     */
    private void initData() {
        if (weekData != null && weekData.childActive != null && !weekData.childActive.isEmpty()) {

            LogApp.debug("reggi"," weekData.childActive "+weekData.childActive.size());

            // sort by room_name and then first_name
            Collections.sort(weekData.childActive, (c1, c2) -> {
                // Both comparisons ignore case, so "baby room" and "Baby Room" sort as the same
                // room.
                int i = c1.getRoom_name().compareToIgnoreCase(c2.getRoom_name());
                if (i != 0)
                    return i;

                i = c1.getFirst_name().compareToIgnoreCase(c2.getFirst_name());
                return i;
            });

            LogApp.debug("reggi"," weekData.childActiveAFTER "+weekData.childActive.size());

            // Dates are read as fixed-position substrings in dd?mm?yyyy form, for example
            // "05/02/2024" gives day "05", month "02" and year "2024". Only the first child is
            // read, so all children are taken to share the same week. An empty childActive list
            // is shown as the empty state instead.
            final String mondayDay = weekData.childActive.get(0).monday.date.substring(0, 2);
            final String mondayMonth = weekData.childActive.get(0).monday.date.substring(3, 5);
            final String mondayYear = weekData.childActive.get(0).monday.date.substring(6, 10);
            final String sundayDay = weekData.childActive.get(0).sunday.date.substring(0, 2);
            final String sundayMonth = weekData.childActive.get(0).sunday.date.substring(3, 5);
            final String sundayYear = weekData.childActive.get(0).sunday.date.substring(6, 10);

            // Only the month name is taken from the Calendar; Locale.UK gives English short names
            // such as "Feb", and the time of day left in the Calendar does not affect it.
            SimpleDateFormat monthDate = new SimpleDateFormat("MMM", Locale.UK);
            Calendar cal = Calendar.getInstance(Locale.UK);
            cal.set(Calendar.YEAR, Integer.parseInt(mondayYear));
            cal.set(Calendar.MONTH, Integer.parseInt(mondayMonth) - 1);
            cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(mondayDay));
            String monthMondayName = monthDate.format(new Date(cal.getTimeInMillis()));

            cal.set(Calendar.YEAR, Integer.parseInt(sundayYear));
            cal.set(Calendar.MONTH, Integer.parseInt(sundayMonth) - 1);
            cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(sundayDay));
            String monthSundayName = monthDate.format(new Date(cal.getTimeInMillis()));

            // Parsing drops leading zeros, so "05" becomes "5" before the ordinal suffix is added.
            String day_a = String.valueOf(Integer.parseInt(mondayDay));
            String day_b = String.valueOf(Integer.parseInt(sundayDay));

            final StringBuilder date = new StringBuilder();
            // 1, 21 and 31 take "st"; 2 and 22 take "nd"; 3 and 23 take "rd"; every other day,
            // including 11, 12 and 13, takes "th". The int is widened to match the double
            // literals, so 21.00 matches 21.
            if (Integer.parseInt(day_a) == 1 || Integer.parseInt(day_a) == 21.00 || Integer.parseInt(day_a) == 31.00) {
                day_a += "st";
            } else if (Integer.parseInt(day_a) == 2.00 || Integer.parseInt(day_a) == 22.00) {
                day_a += "nd";
            } else if (Integer.parseInt(day_a) == 3.00 || Integer.parseInt(day_a) == 23.00) {
                day_a += "rd";
            } else {
                day_a += "th";
            }

            if (Integer.parseInt(day_b) == 1 || Integer.parseInt(day_b) == 21.00 || Integer.parseInt(day_b) == 31.00) {
                day_b += "st";
            } else if (Integer.parseInt(day_b) == 2.00 || Integer.parseInt(day_b) == 22.00) {
                day_b += "nd";
            } else if (Integer.parseInt(day_b) == 3.00 || Integer.parseInt(day_b) == 23.00) {
                day_b += "rd";
            } else {
                day_b += "th";
            }

            // Example: Monday "05/02/2024" and Sunday "11/02/2024" give "5th Feb to 11th Feb
            // 2024"; the year printed is always Monday's.
            date.append(day_a).append(" ").append(monthMondayName).append(" to ").append(day_b).append(" ").append(monthSundayName).append(" ").append(mondayYear);

            showData(createFlexibleList(weekData.childActive), date.toString());

        } else {
            showData(Collections.emptyList(), getString(R.string.n_a));
        }

        // Runs after both branches, so the progress indicator is hidden even when nothing is
        // shown.
        hideProgress();
    }

    /**
     * When a network error alert is confirmed, repeats the loading steps of onCreate: rooms again,
     * then the week from the intent or from the presenter. Other alert types get only the base
     * behaviour.
     */
    @Override
    protected void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);
        if (alertType == AlertType.NETWORK_CONNECTION) {

            presenter.getRooms(NetworkUtils.getAsyncHttp(this), countDownLatch);

            if (getIntent().getSerializableExtra(WEEK_D_EXTRAS) != null) {
                weekData = (WeekData) getIntent().getSerializableExtra(WEEK_D_EXTRAS);
                countDownLatch.countDown();
                setTextToActionBar(getString(R.string.attendanceRegister_toolbar));

            } else {
                presenter.getThisWeek(NetworkUtils.getAsyncHttp(this), task);
            }
        }
    }

    /**
     * Puts the date in the header, which must be the RegisterHeadItem installed by initUI. It then
     * replaces the adapter's items, installs a fresh overview footer and collapses every group, so
     * each load starts with all rooms closed.
     */
    private void showData(List<ExpandableRoomItem> list, String date) {
        ((RegisterHeadItem)getListHeader()).setDate(date);
        updateAdapter(list);

        setListFooter(new BaseOverviewFooter(getString(R.string.thisWeek_button_view), () -> {
            final Intent newIntent = new Intent(this, RegisterOverviewActivity.class);
            newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(newIntent);
            finish();
        }));

        flexibleAdapter.collapseAll();
    }

    /**
     * Walks roomList in its sorted order. Every child whose room_name equals the room title
     * exactly, case included, becomes a child item with one element per day and a bottom item
     * last. Rooms with no matching child are dropped, and a child whose room name matches no room
     * is not shown. Ids embed the room, child and day indexes, so room 0, child 3, loop day 2
     * gives "RegisterWeekDayItem0.child3.day2".
     */
    private List<ExpandableRoomItem> createFlexibleList(List<WeekData.Children> childActive) {
        List<ExpandableRoomItem> expandableRoomItemList = new ArrayList<>();

        for (int room = 0; room < roomList.getRoomList().size(); room++) {
            final ExpandableRoomItem expandableRoomItem = new ExpandableRoomItem("RegisterExpandItem" + room, roomList.getRoomList().get(room).getImage());
            expandableRoomItem.setTitle(roomList.getRoomList().get(room).getTitle());

            for (int child = 0; child < childActive.size(); child++) {
                if (roomList.getRoomList().get(room).getTitle().equals(childActive.get(child).getRoom_name())) {
                    RegisterChildWeekItem childItem = new RegisterChildWeekItem("RegisterChildWeekItem" + room + ".child" + child, childActive.get(child));
                    childItem.setTitle(childActive.get(child).getFirst_name() + " " + childActive.get(child).getLast_name());

                    final boolean needShowWeekend = RegisterUtils.needShowWeekendButton(childActive.get(child));
                    // When a weekend button is needed, only days 1 to 5 are built, the bottom item
                    // receives false, and Saturday and Sunday are added later by addWeekendToWeek.
                    // Otherwise all 7 days are built at once.
                    int daysNumber = needShowWeekend ? 5 : 7;

                    for (int day = 0; day < daysNumber; day++) {
                        // Days are numbered from 1, so loop index 0 is day 1. Each element wraps
                        // exactly one day item, which the callbacks later read at sub item index
                        // 0.
                        RegisterWeekElementItem elementItem = new RegisterWeekElementItem("RegisterWeekElementItem" + room + ".child" + child + ".day" + day, childActive.get(child), day + 1);
                        elementItem.setTitle(childActive.get(child).getFirst_name() + " " + childActive.get(child).getLast_name());

                        RegisterWeekDayItem dayItem = new RegisterWeekDayItem("RegisterWeekDayItem" + room + ".child" + child + ".day" + day, childActive.get(child), day + 1, RegisterUtils.getDateByDay(childActive.get(child), day + 1), presenter);
                        dayItem.setTitle(childActive.get(child).getFirst_name() + " " + childActive.get(child).getLast_name());
                        elementItem.addSubItem(dayItem);

                        // Elements start collapsed, so the day item inside each one is not shown
                        // until it is expanded.
                        elementItem.setExpanded(false);
                        childItem.addSubItem(elementItem);
                    }

                    // The bottom item is added after all day elements, so it is the child's last
                    // sub item; addWeekendToWeek relies on that when it inserts the weekend days.
                    RegisterWeekBottomItem weekBottomItem = new RegisterWeekBottomItem("RegisterWeekBottomItem" + room + ".child" + child, childActive.get(child), !needShowWeekend, presenter);
                    weekBottomItem.setTitle(childActive.get(child).getFirst_name() + " " + childActive.get(child).getLast_name());
                    int sum = RegisterUtils.getTotalSum(childActive.get(child));
                    // The sum is read as minutes: 450 gives "7" hours and "30" minutes for the
                    // placeholder string.
                    weekBottomItem.totalHours = getString(R.string.thisWeek_edittext_timePlaceholder_android, String.valueOf(sum / 60), String.valueOf(sum % 60));
                    childItem.addSubItem(weekBottomItem);

                    expandableRoomItem.addSubItem(childItem);
                }
            }

            if (expandableRoomItem.getSubItems() != null && expandableRoomItem.getSubItems().size() > 0) {
                expandableRoomItemList.add(expandableRoomItem);
            }
        }

        return expandableRoomItemList;
    }

    /**
     * Shows a non-cancelable warning with the given message. The setup button opens
     * BookkeepingChildrenActivity with the item under "setupModel" and closes this screen, but
     * only when item is not null. Cancel closes this screen.
     */
    private void showSetupDataDialog(RegisterWeekNeedSetupModel.RegisterWeekNeedSetupItem item, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false).setPositiveButton(getString(R.string.reg_day_setup), (dialog, which) -> {
            LogApp.debug("ShowRegister", "showSetupDataDialog " + item);
            if (item != null) {
                dialog.dismiss();
                final Intent intent = new Intent(this, BookkeepingChildrenActivity.class);
                intent.putExtra("setupModel", item);
                startActivity(intent);
                finish();
            }
        }).setNegativeButton(getString(R.string.application_alert_action_cancel), (dialog, which) -> {
            dialog.dismiss();
            finish();
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(getString(R.string.application_alert_warning));
        alertDialog.setMessage(title);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

    }

    //
    //  Presenter Callback
    //
    @Override
    public void postAdapterFilterItems() {
        // The collapse, FlexibleAdapter's collapseAll with level 2, is posted 600 ms later on a
        // Handler bound to the calling thread's looper.
        new Handler().postDelayed(() -> {
            flexibleAdapter.collapseAll(2);
        }, 600);
    }

    @Override
    public void saveNoteSuccess(String json) {

    }

    @Override
    public void saveNoteError(String error) {

    }

    /**
     * Finds the day item with the given id by walking rooms, then children, then day elements,
     * each element holding its day item at index 0. For that day it stores the saved value,
     * recomputes the day sum and writes the value into the field being edited, if any. It then
     * disables the child's bottom button, recomputes the week total and refreshes the room row. It
     * stops at the first match; an unknown id changes nothing.
     */
    @Override
    public void saveDaySuccess(String json, String id, String save) {
        for (AbstractFlexibleItem item : flexibleAdapter.getCurrentItems()) {
            if (item instanceof ExpandableRoomItem) {
                ExpandableRoomItem roomItem = (ExpandableRoomItem) item;

                for (int c = 0; c < roomItem.getSubItems().size(); c++) {
                    IFlexible childItem = roomItem.getSubItems().get(c);
                    if (childItem instanceof RegisterChildWeekItem) {
                        final RegisterChildWeekItem childWeekItem = (RegisterChildWeekItem) childItem;

                        for (int d = 0; d < childWeekItem.getSubItems().size(); d++) {
                            final IFlexible dayItem = childWeekItem.getSubItems().get(d);
                            if (dayItem instanceof RegisterWeekElementItem) {
                                final RegisterWeekDayItem dayData = (RegisterWeekDayItem) ((RegisterWeekElementItem) dayItem).getSubItems().get(0);
                                if (dayData.getId().equals(id)) {
                                    dayData.changeChildInfo(save);

                                    RegisterWeekBottomItem weekBottomItem = null;
                                    // createFlexibleList gives each child exactly one bottom item,
                                    // and addWeekendToWeek inserts only day elements, so this
                                    // finds it and it is set before use below.
                                    for (int i = 0; i < childWeekItem.getSubItems().size(); i++) {
                                        if (childWeekItem.getSubItems().get(i) instanceof RegisterWeekBottomItem) {
                                            weekBottomItem = (RegisterWeekBottomItem) childWeekItem.getSubItems().get(i);
                                        }
                                    }

                                    // The day sum is recomputed before the week total is derived
                                    // from the child's items below.
                                    dayData.calculateAndSetHoursSum();

                                    if (dayData.currEdit != null) {
                                        dayData.currEdit.setText(save);
                                    }

                                    weekBottomItem.setBtnEnabled(RegisterCurrentWeekActivity.this, weekBottomItem.button, false);
                                    weekBottomItem.totalHours = RegisterUtils.calculateTotalHours(childWeekItem);
                                    flexibleAdapter.updateItem(item);
                                    return;
                                }
                            }
                        }
                    }

                }
            }
        }
    }

    @Override
    public void saveDayError(String error) {

    }

    /**
     * Reads the default hours from data.hours and writes them into the four time fields of the day
     * with the given id. It then recomputes the day and week totals, saves the day with saveHours
     * and refreshes the room row.
     */
    @Override
    public void importDefaultHoursSuccess(String json, String id) {
        boolean isNotEmpty = false;
        String[] hours = new String[0];
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject data = jsonObject.getJSONObject("data");
            // The limit Integer.MAX_VALUE keeps trailing empty fields, so "08:00|12:00||" gives
            // four entries. On a parse error nothing is changed and the method returns.
            hours = data.getString("hours").split(Pattern.quote("|"), Integer.MAX_VALUE);

            for (final String val : hours) {
                if (val != null) {
                    isNotEmpty = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        for (AbstractFlexibleItem item : flexibleAdapter.getCurrentItems()) {
            if (item instanceof ExpandableRoomItem) {
                ExpandableRoomItem roomItem = (ExpandableRoomItem) item;

                for (int c = 0, s = roomItem.getSubItems().size(); c < s; c++) {
                    IFlexible childItem = roomItem.getSubItems().get(c);
                    if (childItem instanceof RegisterChildWeekItem) {
                        final RegisterChildWeekItem childWeekItem = (RegisterChildWeekItem) childItem;

                        for (int d = 0, ss = childWeekItem.getSubItems().size(); d < ss; d++) {
                            final IFlexible dayItem = childWeekItem.getSubItems().get(d);
                            if (dayItem instanceof RegisterWeekElementItem) {
                                final RegisterWeekDayItem dayData = (RegisterWeekDayItem) ((RegisterWeekElementItem) dayItem).getSubItems().get(0);
                                if (dayData.getId().equals(id)) {

                                    RegisterWeekBottomItem weekBottomItem = null;
                                    for (int i = 0, count = childWeekItem.getSubItems().size(); i < count; i++) {
                                        IFlexible value = childWeekItem.getSubItems().get(i);
                                        if (value instanceof RegisterWeekBottomItem) {
                                            weekBottomItem = (RegisterWeekBottomItem) value;
                                        }
                                    }

                                    // With "08:00|12:00" only the first session's arrival and
                                    // departure are set; the second session's fields keep their
                                    // values because the array has fewer than three entries.
                                    setDefaultValues(this, isNotEmpty, dayData.edtArrivalS1, dayData.edtDepartureS1, dayData.edtArrivalS2, dayData.edtDepartureS2, hours);

                                    dayData.calculateAndSetHoursSum();

                                    weekBottomItem.totalHours = RegisterUtils.calculateTotalHours(childWeekItem);

                                    // The day is saved straight after the import, using the values
                                    // just written into its fields.
                                    dayData.saveHours(RegisterCurrentWeekActivity.this, "", dayData.edtArrivalS1, dayData.edtDepartureS1, dayData.edtArrivalS2, dayData.edtDepartureS2, 0);

                                    flexibleAdapter.updateItem(item);
                                    return;
                                }
                            }
                        }
                    }

                }
            }
        }


    }

    @Override
    public void importDefaultHoursError(String error) {

    }

    /**
     * Each entry is hour and minutes around the first colon, so "08:30" gives 8 and 30; the
     * formatted time goes into the text and the raw entry into the tag. An empty entry or "0"
     * clears both text and tag. Entries 0 and 1 are the first session's arrival and departure,
     * entries 2 and 3 the second's.
     */
    private void setDefaultValues(Context context, boolean isNotEmpty, EditText edtArrivalS1, EditText edtDepartureS1,
                                  EditText edtArrivalS2, EditText edtDepartureS2, String[] hours) {
        LogApp.debug("RegisterCurrent", "Default Hours " + hours.length);

        // hours[0] always exists here, because split returns at least one element.
        if (hours[0] != null && !hours[0].isEmpty() && !hours[0].equals("0")) {
            int hour = Integer.parseInt(hours[0].substring(0, hours[0].indexOf(":")));
            int minutes = Integer.parseInt(hours[0].substring(hours[0].indexOf(":") + 1));
            edtArrivalS1.setTag(hours[0]);
            edtArrivalS1.setText(link.general.utils.DateFormat.getTimeFormat(hour, minutes));
        } else {
            edtArrivalS1.setText("");
            edtArrivalS1.setTag(null);
        }

        if (hours.length > 1 && hours[1] != null && !hours[1].isEmpty() && !hours[1].equals("0")) {
            int hour = Integer.parseInt(hours[1].substring(0, hours[1].indexOf(":")));
            int minutes = Integer.parseInt(hours[1].substring(hours[1].indexOf(":") + 1));
            edtDepartureS1.setTag(hours[1]);
            edtDepartureS1.setText(link.general.utils.DateFormat.getTimeFormat(hour, minutes));
        } else {
            edtDepartureS1.setText("");
            edtDepartureS1.setTag(null);
        }

        // With fewer than three entries the second session is left untouched, not cleared.
        if (hours.length > 2) {
            if (hours[2] != null && !hours[2].isEmpty() && !hours[2].equals("0")) {
                int hour = Integer.parseInt(hours[2].substring(0, hours[2].indexOf(":")));
                int minutes = Integer.parseInt(hours[2].substring(hours[2].indexOf(":") + 1));
                edtArrivalS2.setTag(hours[2]);
                edtArrivalS2.setText(link.general.utils.DateFormat.getTimeFormat(hour, minutes));
            } else {
                edtArrivalS2.setText("");
                edtArrivalS2.setTag(null);
            }

            if (hours.length > 3 && hours[3] != null && !hours[3].isEmpty() && !hours[3].equals("0")) {
                int hour = Integer.parseInt(hours[3].substring(0, hours[3].indexOf(":")));
                int minutes = Integer.parseInt(hours[3].substring(hours[3].indexOf(":") + 1));
                edtDepartureS2.setTag(hours[3]);
                edtDepartureS2.setText(link.general.utils.DateFormat.getTimeFormat(hour, minutes));
            } else {
                edtDepartureS2.setText("");
                edtDepartureS2.setTag(null);
            }
        }

    }

    /**
     * Uses the same lookup as saveDaySuccess. The matched day's fields are cleared, its sum and
     * the week total are recomputed, the bottom button is disabled and the room row refreshed.
     */
    @Override
    public void removeDataSuccess(String json, String id) {
        for (AbstractFlexibleItem item : flexibleAdapter.getCurrentItems()) {
            if (item instanceof ExpandableRoomItem) {
                ExpandableRoomItem roomItem = (ExpandableRoomItem) item;

                for (int c = 0, s = roomItem.getSubItems().size(); c < s; c++) {
                    IFlexible childItem = roomItem.getSubItems().get(c);
                    if (childItem instanceof RegisterChildWeekItem) {
                        final RegisterChildWeekItem childWeekItem = (RegisterChildWeekItem) childItem;

                        for (int d = 0, ss = childWeekItem.getSubItems().size(); d < ss; d++) {
                            final IFlexible dayItem = childWeekItem.getSubItems().get(d);
                            if (dayItem instanceof RegisterWeekElementItem) {
                                final RegisterWeekDayItem dayData = (RegisterWeekDayItem) ((RegisterWeekElementItem) dayItem).getSubItems().get(0);
                                if (dayData.getId().equals(id)) {

                                    RegisterWeekBottomItem weekBottomItem = null;
                                    for (int i = 0, count = childWeekItem.getSubItems().size(); i < count; i++) {
                                        IFlexible value = childWeekItem.getSubItems().get(i);
                                        if (value instanceof RegisterWeekBottomItem) {
                                            weekBottomItem = (RegisterWeekBottomItem) value;
                                        }
                                    }

                                    dayData.clearFields();
                                    dayData.calculateAndSetHoursSum();

                                    weekBottomItem.totalHours = RegisterUtils.calculateTotalHours(childWeekItem);
                                    weekBottomItem.setBtnEnabled(RegisterCurrentWeekActivity.this, weekBottomItem.button, false);
                                    flexibleAdapter.updateItem(item);
                                    return;
                                }
                            }
                        }
                    }

                }
            }
        }
    }

    @Override
    public void removeDataError(String error) {

    }

    /**
     * Parses result.data into weekData; if parsing fails, weekData keeps its earlier value. With
     * no week data, initData runs to show the empty state. Otherwise only the latch is released,
     * and the list is built when getRoomsSuccess calls initData.
     */
    @Override
    public void getThisWeekSuccess(String json) {
        JSONObject data = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            data = jsonObject.getJSONObject("result").getJSONObject("data");
            LogApp.debug("weekdata", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (data != null) {
            weekData = gson.fromJson(data.toString(), WeekData.class);
        }

        if (weekData == null) {
            initData();
        } else {
            countDownLatch.countDown();
        }

    }

    /**
     * Reads the error body as a setup request. The message is result.msg followed by one line
     * "-first last" for each child needing setup. showSetupDataDialog gets the first such child as
     * its target, or null when the list is empty. When childSetup is missing no dialog appears,
     * and a JSON error is only logged.
     */
    @Override
    public void getThisWeekError(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            jsonObject = jsonObject.getJSONObject("result");

            final StringBuilder stringBuilder = new StringBuilder(jsonObject.getString("msg"));
            final RegisterWeekNeedSetupModel model = gson.fromJson(jsonObject.toString(), RegisterWeekNeedSetupModel.class);

            if (model.getChildSetup() != null) {
                for (int i = 0, s = model.getChildSetup().size(); i < s; i++) {
                    stringBuilder.append("\n-").append(model.getChildSetup().get(i).getFirst_name()).append(" ").append(model.getChildSetup().get(i).getLast_name());
                }

                showSetupDataDialog(model.getChildSetup().isEmpty() ? null : model.getChildSetup().get(0), stringBuilder.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The confirmed state is shown on the button that started the request.
     */
    @Override
    public void confirmHoursSuccess(String json, Button button) {
        button.setEnabled(false);
        button.setText(getString(R.string.thisWeek_button_hoursConfirmed));
    }

    @Override
    public void confirmHoursError(String json) {

    }

    /**
     * Rooms are sorted by title ignoring case, which fixes the order of room groups, and the list
     * is then built from the current weekData.
     */
    @Override
    public void getRoomsSuccess(String json) {
        roomList = gson.fromJson(json, RoomList.class);
        Collections.sort(roomList.getRoomList(), (r1, r2) -> r1.getTitle().compareToIgnoreCase(r2.getTitle()));
        initData();
    }

    /**
     * Only the error is shown; the list stays as it was.
     */
    @Override
    public void getRoomsError(String error) {
        showError(error);
    }

    /**
     * Adds Saturday (day 6) and Sunday (day 7) to the child whose bottom item has the given id. It
     * walks the adapter's current flat list, so the child item seen last before that bottom item
     * is its owner. The new elements go just before the bottom item. The child is then collapsed
     * and expanded again so they appear, and the new day elements are collapsed. Nothing changes
     * if no bottom item has the id.
     */
    @Override
    public void addWeekendToWeek(String id) {
        int groupItemPosition = 0;
        int listSize = flexibleAdapter.getCurrentItems().size();
        RegisterChildWeekItem childWeekItem = null;

        for (int l = 0; l < listSize; l++) {
            AbstractFlexibleItem item = flexibleAdapter.getCurrentItems().get(l);
            if (item instanceof RegisterChildWeekItem) {
                childWeekItem = (RegisterChildWeekItem) item;
                groupItemPosition = l;
            }

            if (item instanceof RegisterWeekBottomItem) {
                RegisterWeekBottomItem weekBottomItem = (RegisterWeekBottomItem) item;
                if (weekBottomItem.getId().equals(id)) {
                    // add Saturday (6) and Sunday (7) before the bottom item
                    for (int c = 0; c < 2; c++) {
                        // These ids use the flat position l instead of room and child indexes: l =
                        // 4 and c = 0 give "RegisterWeekElementItem4.child.day6".
                        RegisterWeekElementItem elementItem = new RegisterWeekElementItem("RegisterWeekElementItem" + l + ".child" + ".day" + (c + 6), weekBottomItem.childInfo, c + 6);
                        elementItem.setTitle(weekBottomItem.getTitle());

                        RegisterWeekDayItem dayItem = new RegisterWeekDayItem("RegisterWeekDayItem" + l + ".child" + ".day" + (c + 6), weekBottomItem.childInfo, c + 6, RegisterUtils.getDateByDay(weekBottomItem.childInfo, c + 6), presenter);
                        dayItem.setTitle(weekBottomItem.getTitle());
                        elementItem.addSubItem(dayItem);

                        if (childWeekItem != null) {
                            // size() - 1 is the bottom item's index, so each new day lands before
                            // it and the bottom item stays last.
                            childWeekItem.getSubItems().add(childWeekItem.getSubItems().size() - 1, elementItem);
                        }
                    }

                    if (childWeekItem != null) {
                        flexibleAdapter.updateItem(childWeekItem);
                        flexibleAdapter.collapse(groupItemPosition);
                        flexibleAdapter.expand(childWeekItem);

                        // Scans the rows after the child for its day elements and stops at the
                        // first day 7, which follows day 6.
                        for (int c = groupItemPosition + 1, s = flexibleAdapter.getCurrentItems().size(); c < s; c++) {
                            AbstractFlexibleItem subItem = flexibleAdapter.getCurrentItems().get(c);
                            if (subItem instanceof RegisterWeekElementItem) {
                                RegisterWeekElementItem subElement = (RegisterWeekElementItem) subItem;
                                if (subElement.day == 6) {
                                    flexibleAdapter.collapse(c);
                                }

                                if (subElement.day == 7) {
                                    flexibleAdapter.collapse(c);
                                    return;
                                }
                            }
                        }
                    }
                    return;
                }
            }
        }
    }

    /**
     * Keeps the latest day item with its date text and the child's data.
     */
    @Override
    public void addDayToList(RegisterWeekDayItem dayItem, String dateText, WeekData.Children data) {
        textPair = new Pair<>(dateText, dayItem);
        this.childInfo = data;
    }

    @Override
    public void makeButtonEnabled(String id) {

    }

    /**
     * The footer scrolls with the list only while the adapter has at least one main item; with
     * none it is removed.
     */
    @Override
    public void manageFooter() {
        AbstractItem footer = getListFooter();
        if (footer != null) {
            if (flexibleAdapter.getMainItemCount() > 0) {
                flexibleAdapter.addScrollableFooter(footer);
            } else {
                flexibleAdapter.removeScrollableFooter(footer);
            }
        }
    }
}
