/*
 * Shows children's birthdays in a portrait list screen driven by a Moxy presenter. onCreate builds
 * the list with a scrollable header, then asks the presenter for the admin record and for the
 * birthdays, and the presenter answers through the view callbacks. showBirthdaysListSuccess parses
 * the JSON, initView splits the birthdays into up to six nearest ones plus the full list ordered
 * from today, and createFlexibleList turns both into two expandable groups. A CountDownLatch
 * shared with getBirthdays links the two requests, because for ACL "3" the birthdays are filtered
 * by the room in the admin record.
 */
package link.admin_side.children.birthday;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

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
import link.admin_side.children.birthday.models.BirthdaysModel.BirthItem;
import link.admin_side.children.birthday.models.BirthdaysModel.BirthItemModel;
import link.admin_side.children.birthday.overview.BirthdaysChildrenPresenter;
import link.admin_side.children.birthday.overview.BirthdaysChildrenView;
import link.admin_side.staff.administartors.AdminModelData;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.activity.AlertType;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.general.ui.adapter.ExpandableBirthdaysItem;
import link.general.ui.view.InfocellView;
import link.general.utils.CroutonUtils;
import link.general.utils.FlexibleAdapterUtils;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class BirthdaysActivity extends ActivityNavigateMoxy
        implements BirthdaysChildrenView {

    @InjectPresenter
    BirthdaysChildrenPresenter presenter;
    private BaseFlexibleAdapter flexibleAdapter;
    private BirthdaysHeader birhdaysHeader;
    private InfocellView infoCellStateEmpty;
    private RecyclerView rvList;
    /**
     * Up to six nearest birthdays, shown as the first group.
     */
    private List<BirthItem> birthItems = new ArrayList<>();
    private List<BirthItem> birthItemsNew = new ArrayList<>();
    /**
     * Every birthday in scope, reordered by initView so that the ones still to come this year
     * lead.
     */
    private List<BirthItem> birthItemsUpcoming = new ArrayList<>();
    /**
     * One-based like the "MM" part of day_of_birth, for example March is 3; initView compares
     * against it and dayMonth, so both must be set before a birthdays response is handled.
     */
    private int month;
    private int day;
    private int dayMonth;
    private Calendar calendar;
    /**
     * Admin record from showAdminListSuccess; initView reads its room only when ACL is "3".
     */
    AdminModelData modelData;

    /**
     * Replaced on every request, so a retry never reuses a latch that was already released.
     */
    private CountDownLatch countDownLatch;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // super.onCreate may already have decided to close the screen, in which case no views or
        // requests are set up.
        if (isFinishing()) {
            return;
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.layout_base_list);
        setTextToActionBar(getString(R.string.children_birthdays_overview_toolbar));

        try{
            initUI();
            makeRequestToChildrenBirthdays();

            calendar = Calendar.getInstance(Locale.UK);
            month = calendar.get(Calendar.MONTH)+1;
            day = calendar.get(Calendar.DAY_OF_YEAR);
            dayMonth = calendar.get(Calendar.DAY_OF_MONTH);
            // getDays plus the current weekday always sums to 2 (Calendar.MONDAY), for example
            // Wednesday 4 + (-2), so the calendar is moved to a Monday.
            calendar.set(Calendar.DAY_OF_WEEK, calendar.get(Calendar.DAY_OF_WEEK) + getDays());
        }catch(Exception e){
            Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
        }
    }

    private void makeRequestToChildrenBirthdays() {
        countDownLatch = new CountDownLatch(1);
        presenter.getAdmin(NetworkUtils.getAsyncHttp(this));
        // Users whose ACL is not "3" get no room filter and need no admin data, so the latch is
        // released at once; for ACL "3" it is released by showAdminListSuccess after modelData is
        // set.
        if(!TotalApp.ACL.equals("3")){
            countDownLatch.countDown();
        }
        presenter.getBirthdays(NetworkUtils.getAsyncHttp(this), countDownLatch);
    }

    @Override
    public void showProgress() {
        showProgressDialog();
        // The header also reflects the request state, not only the dialog.
        birhdaysHeader.setRequestInProgress(true);
    }

    @Override
    public void hideProgress() {
        disProgressDialog();
        birhdaysHeader.setRequestInProgress(false);
    }

    int getDays() {
        // offset from the current day of week to the Monday of this week
        int days = 0;
        // Worked example: Friday is 6, giving -4, and 6 + (-4) lands on Monday (2).
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case 1 : days = 1;//sunday
                break;
            case 2: days = 0;//monday
                break;
            case 3: days = -1;//tue
                break;
            case 4: days = -2;//wed
                break;
            case 5: days = -3;//thu
                break;
            case 6: days = -4;//fri
                break;
            case 7: days=-5;//sat
                break;
        }
        return days;
    }

    private void initUI() {
        rvList = (RecyclerView) findViewById(com.sysiq.brambleschildcare.R.id.rvList);

        birhdaysHeader = new BirthdaysHeader();
        // The adapter starts empty; rows arrive later through updateDataSet, while the header
        // stays in place above them.
        flexibleAdapter = new BaseFlexibleAdapter(new ArrayList());
        // The activity registers itself as listener for the adapter's item events.
        flexibleAdapter.addListener(this);
        flexibleAdapter.addScrollableHeader(birhdaysHeader);

        FlexibleAdapterUtils.setDefaultAppearance(this, flexibleAdapter, rvList);
        rvList.setAdapter(flexibleAdapter);
    }

    @Override
    public void showBirthdaysListSuccess(String baseModelStr) {
        Gson gson = new GsonBuilder().create();
        BirthdaysModel birthdaysModel = gson.fromJson(baseModelStr, BirthdaysModel.class);

        // Fills birthItems and birthItemsUpcoming before the two groups are built from them.
        initView(birthdaysModel);

        LogApp.debug("newBirthdays", ""+birthItemsNew.size());

        showData(createFlexibleList(birthItems, birthItemsUpcoming));
    }

    @Override
    public void showBirthdaysListError(String errorMsg) {
        CroutonUtils.showMsgFailure(this, errorMsg);


        birhdaysHeader.setRequestInProgress(false);
        // Pushes the header's cleared progress flag back to the screen.
        flexibleAdapter.updateItem(birhdaysHeader);
    }

    private void showData(List<AbstractFlexibleItem> dataSet) {
        flexibleAdapter.updateDataSet(dataSet);
    }

    private List<AbstractFlexibleItem> createFlexibleList(List<BirthItem> newBirthdays, List<BirthItem> upcomingBirthdays) {
        List<AbstractFlexibleItem> flexibleItems = new ArrayList<>();
        // Group 0 is omitted when the list is null or empty, and group 1 below follows the same
        // rule.
        if (newBirthdays != null && newBirthdays.size() > 0) {
            ExpandableBirthdaysItem parent = new ExpandableBirthdaysItem( "ExpandableBirthdaysItem" + 0, 0);
            parent.setBubbleText("ExpandableBirthdaysItem");
            LogApp.debug("BirthItemsSize", ""+ newBirthdays.size());
            // Steps by two because each row holds two birthdays. With five items, rows start at 0,
            // 2 and 4, giving pairs (0,1), (2,3) and (4,null).
            for (int i = 0; i < newBirthdays.size(); i = i + 2) {
                BirthItem item1;
                item1 = null;
                if (newBirthdays.size() > (i + 1)) {
                    item1 = newBirthdays.get((i + 1));
                }

                BirthdaysChildrenNextBirthdaysItem item = new BirthdaysChildrenNextBirthdaysItem("BirthdaysChildrenItem" + 0 + "/Element" + i, newBirthdays.get(i), item1, i);
                parent.addSubItem(item);
            }
            flexibleItems.add(parent);
        }
        if (upcomingBirthdays != null && upcomingBirthdays.size() > 0){
            ExpandableBirthdaysItem parent = new ExpandableBirthdaysItem( "ExpandableBirthdaysItem" + 1, 1);

            // Stops one short so that get(i+1) stays in range; each row also receives the next
            // child's day_of_birth.
            for (int i = 0; i < upcomingBirthdays.size()-1; i++) {
                BirthdaysChildrenItem item = new BirthdaysChildrenItem("BirthdaysChildrenItem" + 1 + "/Element" + i,
                        upcomingBirthdays.get(i),
                        upcomingBirthdays.get(i+1).getDay_of_birth(),
                        i);
                LogApp.debug("Month", "index " + i + "Month " + upcomingBirthdays.get(i + 1).getDay_of_birth().substring(3, 5));
                parent.addSubItem(item);
            }

            // The last row has no successor, so it receives "0" in place of a following date. With
            // three items, rows 0 and 1 get the next dates and row 2 gets "0".
            parent.addSubItem(new BirthdaysChildrenItem("BirthdaysChildrenItem" + 1 + "/Element" + upcomingBirthdays.size(),
                    upcomingBirthdays.get(upcomingBirthdays.size()-1),
                    "0",
                    upcomingBirthdays.size()-1));
            flexibleItems.add(parent);
        }

        return flexibleItems;
    }

    /**
     * Expects day_of_birth to start with "dd.MM": day at 0-2 and month at 3-5. The lists are
     * cleared first, so a second response replaces what the first one left.
     */
    public void initView(BirthdaysModel birthdaysModel){
        birthItems.clear();
        birthItemsUpcoming.clear();
        // Entries whose birth list is null are skipped. For ACL "3", modelData must already be set
        // and every room_id must be non-null, or the room check throws.
        for (Map.Entry<String, BirthItemModel> entry : birthdaysModel.result.entrySet()) {
            if (entry.getValue().birth != null) {

                for (int i = 0; i < entry.getValue().birth.size(); i++) {
                    if (TotalApp.ACL.equals("3")) {

                        if (entry.getValue().birth.get(i).getRoom_id().equals(modelData.getRoom())) {
                            birthItemsUpcoming.add(entry.getValue().birth.get(i));
                        }
                    } else {
                        birthItemsUpcoming.add(entry.getValue().birth.get(i));
                    }
                    String checkMonth = entry.getValue().birth.get(i).getDay_of_birth().substring(3, 5);
                    String checkDay = entry.getValue().birth.get(i).getDay_of_birth().substring(0, 2);
                    // Counts as still to come this year when the date falls later this month or in
                    // a later month. With today 15 March, "20.03" and "01.04" qualify but "10.03"
                    // does not.
                    if ((Integer.parseInt(checkMonth) == month && Integer.parseInt(checkDay) >= dayMonth) || Integer.parseInt(checkMonth) > month) {
                        if (TotalApp.ACL.equals("3")) {

                            if (entry.getValue().birth.get(i).getRoom_id().equals(modelData.getRoom())) {
                                birthItems.add(entry.getValue().birth.get(i));
                            }
                        } else {
                            birthItems.add(entry.getValue().birth.get(i));
                        }
                    }
                }
                LogApp.debug("BirthItemsSize", ""+ birthItems.size());
            }

        }

        // Parsing only "dd.MM" puts every date in the same default year, so the order is month
        // then day regardless of the birth year, for example 05.01 before 20.12.
        Collections.sort(birthItemsUpcoming, (itemA, itemB) -> {
            SimpleDateFormat simpleDate = new SimpleDateFormat( "dd.MM", Locale.UK );
            Date d1 = null, d2 = null;
            try {
                d1 = simpleDate.parse(itemA.getDay_of_birth().substring(0, 5));
                d2 = simpleDate.parse(itemB.getDay_of_birth().substring(0, 5));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return  d1.compareTo(d2);
        });

        Collections.sort(birthItems, (itemA, itemB) -> {
            SimpleDateFormat simpleDate = new SimpleDateFormat( "dd.MM", Locale.UK );
            Date d1 = null, d2 = null;
            try {
                d1 = simpleDate.parse(itemA.getDay_of_birth().substring(0, 5));
                d2 = simpleDate.parse(itemB.getDay_of_birth().substring(0, 5));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return  d1.compareTo(d2);
        });

        // Under the same room filter every upcoming date this year is already in birthItems. The
        // fill therefore adds the earliest dates of the year that are not yet present, which wraps
        // the list into next year, until it holds six.
        if(birthItems.size()<6){
            for (int i = 0; i < birthItemsUpcoming.size(); i++) {
                // With an empty list, the first upcoming item is added, and the inner loop then
                // finds it as a duplicate and moves on.
                if (birthItems.size() == 0){
                    birthItems.add(birthItemsUpcoming.get(i));
                }
                for (int j = 0; j < birthItems.size(); j++) {
                    // A duplicate needs the same date and the same child; an item is added only
                    // after every existing entry has been compared.
                    if (birthItems.get(j).getDay_of_birth().equals(birthItemsUpcoming.get(i).getDay_of_birth())
                            && birthItems.get(j).getChild_id().equals(birthItemsUpcoming.get(i).getChild_id())) {
                        break;
                    } else if (j == birthItems.size()-1) {
                        birthItems.add(birthItemsUpcoming.get(i));
                    }
                }
                if (birthItems.size() == 6){
                    break;
                }
            }
        }else if(birthItems.size() > 5){
            // Removing at index 6 repeatedly shifts later items down until exactly six remain.
            for (int j = 6; j < birthItems.size();) {
                birthItems.remove(j);
            }
        }
        LogApp.debug("BirthItemsSize", ""+ birthItems.size());

        // move birthdays still to come this year to the front, keeping the rest after them
        List<BirthItem> birthItems1 = new ArrayList<>();
        for (int i = 0; i < birthItemsUpcoming.size(); i++) {
            String checkMonth = birthItemsUpcoming.get(i).getDay_of_birth().substring(3, 5);
            String checkDay = birthItemsUpcoming.get(i).getDay_of_birth().substring(0, 2);
            if ((Integer.parseInt(checkMonth) == month && Integer.parseInt(checkDay) >= dayMonth) || Integer.parseInt(checkMonth) > month) {
                birthItems1.add(birthItemsUpcoming.get(i));
                // After each move, i is set to -1 so the next pass starts again from index 0 of
                // the shortened list. Example with today 15.03: [10.01, 20.03, 01.04] becomes
                // [20.03, 01.04, 10.01].
                birthItemsUpcoming.remove(i);
                i = -1;
            }
        }
        birthItems1.addAll(birthItemsUpcoming);
        // The field now refers to the new list, so the next initView clears that one.
        birthItemsUpcoming = birthItems1;

    }


    @Override
    public void showAdminListSuccess(String adminModelStr) {
        try {
            JSONObject jsonObject = new JSONObject(adminModelStr);
            Gson gson = new GsonBuilder().create();
            // Only the "admin_info" object of the response is mapped to AdminModelData.
            AdminModelData baseModel = gson.fromJson(jsonObject.getJSONObject("admin_info").toString(), AdminModelData.class);
            modelData = baseModel;
            // The latch passed to getBirthdays is released only after modelData is assigned, which
            // keeps the room available for the ACL "3" filter.
            countDownLatch.countDown();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showAdminListError(String errorMsg) {
        CroutonUtils.showMsgFailure(this, errorMsg);

        // Same header reset as for a failed birthdays request.
        birhdaysHeader.setRequestInProgress(false);
        flexibleAdapter.updateItem(birhdaysHeader);
    }

    /**
     * OVERRIDE on ALERT DIALOG positive button click, depending on type alert
     *
     * @param type      - type Alert
     */
    @Override
    public void onAlertDialogBtnPositiveClick(AlertType type) {
        super.onAlertDialogBtnPositiveClick(type);
        if (type == AlertType.NETWORK_CONNECTION) {
            // Repeats both requests with a fresh latch, following the same ACL rule as the first
            // attempt.
            makeRequestToChildrenBirthdays();
        }
    }


}
