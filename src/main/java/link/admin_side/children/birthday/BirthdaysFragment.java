/*
 * Shows children's birthdays in two expandable sections: the next six birthdays from today, laid
 * out two per row, and all birthdays ordered from today around the year. initData sends the
 * requests and records today's month and day of month. Results return through the view callbacks.
 * For ACL "3" the admin data is needed first, because its room decides which children are kept,
 * and a CountDownLatch handed to the birthdays request links the two calls. On success the JSON is
 * parsed with Gson, initView rebuilds both lists, and createFlexibleList turns them into adapter
 * items.
 */
package link.admin_side.children.birthday;

import com.google.gson.GsonBuilder;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import link.admin_side.children.birthday.models.BirthdaysChildrenItem;
import link.admin_side.children.birthday.models.BirthdaysChildrenNextBirthdaysItem;
import link.admin_side.children.birthday.models.BirthdaysHeader;
import link.admin_side.children.birthday.models.BirthdaysModel;
import link.admin_side.children.birthday.overview.BirthdaysChildrenPresenter;
import link.admin_side.children.birthday.overview.BirthdaysChildrenView;
import link.admin_side.staff.administartors.AdminModelData;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.adapter.ExpandableBirthdaysItem;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class BirthdaysFragment extends BaseOverviewFragment implements BirthdaysChildrenView {

    @InjectPresenter
    BirthdaysChildrenPresenter presenter;
    /**
     * Next birthdays from today onwards, capped at six by initView and shown as the first section.
     */
    private List<BirthdaysModel.BirthItem> birthItems = new ArrayList<>();
    private List<BirthdaysModel.BirthItem> birthItemsNew = new ArrayList<>();
    /**
     * Every birthday that passes the room filter, sorted by day and month and then rotated so
     * dates from today onward come first; shown as the second section.
     */
    private List<BirthdaysModel.BirthItem> birthItemsUpcoming = new ArrayList<>();
    /**
     * Current month, 1-based to match the MM part of day_of_birth; dayMonth is the current day of
     * month, and both are compared against every birthday in initView.
     */
    private int month;
    private int dayMonth;
    private int day;
    private Calendar calendar;
    /**
     * Released at once unless ACL is "3"; otherwise showAdminListSuccess releases it after
     * modelData is set.
     */
    private CountDownLatch countDownLatch;
    /**
     * Room filter source, read by initView only when ACL is "3".
     */
    AdminModelData modelData ;

    @Override
    public void initData() {
        makeRequestToChildrenBirthdays();
        calendar = Calendar.getInstance(Locale.UK);
        // Calendar.MONTH is zero-based, so adding 1 gives 1 for January, matching the two-digit
        // month in day_of_birth.
        month = calendar.get(Calendar.MONTH)+1;
        day = calendar.get(Calendar.DAY_OF_YEAR);
        dayMonth =calendar.get(Calendar.DAY_OF_MONTH);
        // move the calendar to the Monday of the week (Sunday moves forward)
        calendar.set(Calendar.DAY_OF_WEEK, calendar.get(Calendar.DAY_OF_WEEK) + getDays());
    }

    @Override
    public BaseFlexibleHeader getHeader() {
        return new BirthdaysHeader();
    }

    private void makeRequestToChildrenBirthdays() {
        // A new latch on every call, so a retry from the network alert never reuses one that was
        // already counted down.
        countDownLatch = new CountDownLatch(1);
        presenter.getAdmin(NetworkUtils.getAsyncHttp(getActivity()));
        // only ACL "3" has to wait for the admin data (room filter) before birthdays are handled
        if (!TotalApp.ACL.equals("3")) countDownLatch.countDown();
        presenter.getBirthdays(NetworkUtils.getAsyncHttp(getActivity()), countDownLatch);

    }

    // offset in days from the current day of week to Monday
    int getDays() {
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // Example: on Wednesday (4) this returns -2, and 4 + -2 = 2 is Monday; Sunday (1) gets +1,
        // so it moves forward one day instead of back six.
        if (dayOfWeek == Calendar.SUNDAY) {
            return 1;
        } else if (dayOfWeek == Calendar.MONDAY) {
            return 0;
        } else if (dayOfWeek == Calendar.TUESDAY) {
            return -1;
        } else if (dayOfWeek == Calendar.WEDNESDAY) {
            return -2;
        } else if (dayOfWeek == Calendar.THURSDAY) {
            return -3;
        } else if (dayOfWeek == Calendar.FRIDAY) {
            return -4;
        } else if (dayOfWeek == Calendar.SATURDAY) {
            return -5;
        }
        // Calendar only yields DAY_OF_WEEK values from SUNDAY to SATURDAY, so this line is not
        // reached.
        return 0;
    }

    @Override
    public void showBirthdaysListSuccess(String birthdays) {
        // Gson maps the raw JSON onto BirthdaysModel; its result map holds the per-entry birth
        // lists that initView walks.
        BirthdaysModel birthdaysModel = new GsonBuilder().create().fromJson(birthdays, BirthdaysModel.class);
        initView(birthdaysModel);
        LogApp.debug("newBirthdays", birthItemsNew.size() + "");
        // initView must run first, because it fills the two lists shown here.
        showData(createFlexibleList(birthItems, birthItemsUpcoming));
    }

    @Override
    public void showBirthdaysListError(String error) {
        showError(error);
    }

    private void showData(List<AbstractFlexibleItem<?>> items) {
        flexibleAdapter.updateDataSet(items);
    }

    /**
     * Builds up to two expandable sections; a null or empty list drops its section, so an empty
     * response yields an empty adapter.
     */
    private List<AbstractFlexibleItem<?>> createFlexibleList(List<BirthdaysModel.BirthItem> data, List<BirthdaysModel.BirthItem> data1) {
        List<AbstractFlexibleItem<?>> items = new ArrayList<>();

        if (data != null && data.size() > 0) {
            ExpandableBirthdaysItem childrenItem = new ExpandableBirthdaysItem("ExpandableBirthdaysItem0", 0);
            childrenItem.setBubbleText("ExpandableBirthdaysItem");
            LogApp.debug("BirthItemsSize", data.size() + "");

            // two children per row
            for (int j = 0; j < data.size(); j = j + 2) {
                BirthdaysModel.BirthItem itemRight = null;
                if (data.size() > j + 1) itemRight = data.get(j + 1);

                BirthdaysChildrenNextBirthdaysItem child = new BirthdaysChildrenNextBirthdaysItem(
                        "BirthdaysChildrenItem0" + "/" + "Element" + j,
                        data.get(j),
                        itemRight,
                        j
                );
                childrenItem.addSubItem(child);
            }
            items.add(childrenItem);
        }

        if (data1 != null && data1.size() > 0) {
            ExpandableBirthdaysItem childrenItem = new ExpandableBirthdaysItem("ExpandableBirthdaysItem1", 1);

            // Stops one short of the end because each item is paired with the day_of_birth of the
            // item after it.
            for (int i = 0; i < data1.size() - 1; i++) {
                BirthdaysChildrenItem child = new BirthdaysChildrenItem(
                        "BirthdaysChildrenItem1" + "/" + "Element" + i,
                        data1.get(i), data1.get(i + 1).getDay_of_birth(), i
                );
                LogApp.debug("Month", "index " + i + "Month " + data1.get(i + 1).getDay_of_birth().substring(3, 5));
                childrenItem.addSubItem(child);
            }
            // The last item has no successor, so it gets "0" in place of the next date; its id
            // uses the size while its position is size - 1, so three items give ids ending
            // Element0, Element1, Element3.
            childrenItem.addSubItem(new BirthdaysChildrenItem(
                    "BirthdaysChildrenItem1" + "/" + "Element" + data1.size(),
                    data1.get(data1.size() - 1), "0", data1.size() - 1
            ));
            items.add(childrenItem);
        }
        return items;
    }

    public void initView(BirthdaysModel birthdaysModel) {
        // Both fields are reused on every response, including after a retry, so they start empty
        // each time.
        birthItems.clear();
        birthItemsUpcoming.clear();
        for (Map.Entry<String, BirthdaysModel.BirthItemModel> threadEntry : birthdaysModel.result.entrySet()) {
            if (threadEntry.getValue().birth!=null) {
                for (int i = 0; i < threadEntry.getValue().birth.size(); i++) {

                    // For ACL "3" only children whose room_id equals the admin's room are kept, so
                    // modelData must already be set here.
                    if (TotalApp.ACL.equals("3")) {
                        if (threadEntry.getValue().birth.get(i).getRoom_id().equals(modelData.getRoom())){
                            birthItemsUpcoming.add(threadEntry.getValue().birth.get(i));
                        }
                    }else {
                        birthItemsUpcoming.add(threadEntry.getValue().birth.get(i));
                    }


                    // day_of_birth is read as "dd.MM…", with characters 3-4 as the month and 0-1
                    // as the day; these locals shadow the fields, hence this.month below.
                    String month = threadEntry.getValue().birth.get(i).getDay_of_birth().substring(3, 5);
                    String day = threadEntry.getValue().birth.get(i).getDay_of_birth().substring(0, 2);

                    // Still to come this year, today included: on 15 March, 15.03 and 02.07 pass
                    // while 10.03 and 20.01 do not.
                    if ((Integer.parseInt(month)==this.month && Integer.parseInt(day)>=dayMonth)|| Integer.parseInt(month) > this.month) {
                        if (TotalApp.ACL.equals("3")) {
                            if (threadEntry.getValue().birth.get(i).getRoom_id().equals(modelData.getRoom())) {
                                birthItems.add(threadEntry.getValue().birth.get(i));
                            }
                        } else {
                            birthItems.add(threadEntry.getValue().birth.get(i));
                        }
                    }
                }
                LogApp.debug("BirthItemsSize", birthItems.size() + "");
            }
        }

        // Sorted by day and month only; "dd.MM" is parsed without a year, so every date lands in
        // the same year and the birth year never affects the order.
        Collections.sort(birthItemsUpcoming, (item, item1) -> {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM", Locale.UK);
                    Date date1 = null;
                    Date date2 = null;
                    try {
                        date1 = sdf.parse(item.getDay_of_birth().substring(0, 5));
                        date2 = sdf.parse(item1.getDay_of_birth().substring(0, 5));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    return date1.compareTo(date2);
                }
        );

        Collections.sort(birthItems, (item, item1) -> {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM", Locale.UK);
                    Date date1 = null;
                    Date date2 = null;
                    try {
                        date1 = sdf.parse(item.getDay_of_birth().substring(0, 5));
                        date2 = sdf.parse(item1.getDay_of_birth().substring(0, 5));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    return date1.compareTo(date2);
                }
        );

        // keep exactly six next birthdays, filling up from the start of the year if needed
        if (birthItems.size() < 6) {
            // birthItems already holds this year's remaining dates in order, so the fill takes
            // entries from the start of the year-sorted full list and appends them after those
            // dates.
            for (int i = 0; i < birthItemsUpcoming.size(); i++) {
                // An empty list takes the first entry directly; the inner loop then sees it as a
                // duplicate and breaks.
                if (birthItems.size() == 0) birthItems.add(birthItemsUpcoming.get(i));
                for (int y = 0; y < birthItems.size(); y++) {
                    // A duplicate has the same day_of_birth and the same child_id; a new entry is
                    // appended only when the scan reaches the last element without a match.
                    if (birthItems.get(y).getDay_of_birth().equals(birthItemsUpcoming.get(i).getDay_of_birth()) && birthItems.get(y).getChild_id().equals(birthItemsUpcoming.get(i).getChild_id())) {
                        break;
                    } else if (y == birthItems.size() - 1) {
                        birthItems.add(birthItemsUpcoming.get(i));
                    }
                }
                if (birthItems.size() == 6) {
                    break;
                }
            }
        } else if (birthItems.size() > 5) {
            // Six or more: removing at index 6 until the size is 6 drops everything after the
            // sixth entry.
            for (int i = 6; i < birthItems.size(); ) {
                birthItems.remove(i);
            }
        }
        LogApp.debug("BirthItemsSize", birthItems.size() + "");
        // birthdays still to come this year first, then the rest
        List<BirthdaysModel.BirthItem> birthItemsUpcomingCurrent = new ArrayList<>();
        // birthItemsUpcoming is sorted, so moving matches out one at a time keeps their order; i
        // is reset to -1 after each removal so the scan restarts at index 0 of the shifted list.
        // Example on 15 March: [02.01, 20.03, 05.07] becomes [20.03, 05.07, 02.01].
        for (int i = 0; i < birthItemsUpcoming.size(); i++) {
            String month = birthItemsUpcoming.get(i).getDay_of_birth().substring(3, 5);
            String day = birthItemsUpcoming.get(i).getDay_of_birth().substring(0, 2);
            if ((Integer.parseInt(month)==this.month && Integer.parseInt(day)>=dayMonth)|| Integer.parseInt(month) > this.month) {
                birthItemsUpcomingCurrent.add(birthItemsUpcoming.get(i));
                birthItemsUpcoming.remove(i);
                i = -1;
            }
        }
        birthItemsUpcomingCurrent.addAll(birthItemsUpcoming);
        // The field now points at the rebuilt list, which the next initView clears.
        birthItemsUpcoming = birthItemsUpcomingCurrent;
    }

    @Override
    public void showAdminListSuccess(String admins) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(admins);
            // Only the admin_info object is mapped to AdminModelData.
            JSONObject infoObject = jsonObject.getJSONObject("admin_info");
            modelData  = new GsonBuilder().create().fromJson(infoObject.toString(), AdminModelData.class);
            // Counted down only after modelData is set, so the room filter has its value; a
            // JSONException skips the count down.
            countDownLatch.countDown();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showAdminListError(String error) {
        showError(error);
    }

    @Override
    public void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);
        // Retries only after a network connection alert, creating a new latch and sending both
        // requests again.
        if (alertType == AlertType.NETWORK_CONNECTION) makeRequestToChildrenBirthdays();
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.children_birthdays_overview_toolbar;
    }
}
