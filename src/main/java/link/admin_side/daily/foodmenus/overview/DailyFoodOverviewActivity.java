/*
 * Shows one month's meal plan as week rows, each with its plan entries beneath it. On create it
 * sets the calendar to the current month, builds the header and footer, asks the presenter for
 * that month and starts listening for local "dailyChanged" broadcasts that switch the month. The
 * presenter's result arrives in showResult, which parses the JSON into a DailyFoodOverviewModel
 * and turns it into main and sub items for the adapter. A successful delete reports back through
 * deleteItem, which reloads the current month using the shared year and month fields.
 */
package link.admin_side.daily.foodmenus.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import link.admin_side.daily.foodmenus.data.DailyFoodOverviewModel;
import link.admin_side.daily.foodmenus.overview.models.DailyFoodOverviewHead;
import link.admin_side.daily.foodmenus.overview.models.DailyFoodOverviewMainItem;
import link.admin_side.daily.foodmenus.overview.models.DailyFoodOverviewSubItem;
import link.admin_side.manage.diaryhelpers.overview.HelpersOverviewActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.adapter.BaseOverviewFooter;
import link.general.utils.NetworkUtils;
import link.general.utils.OtherUtils;

import moxy.presenter.InjectPresenter;

import org.json.JSONObject;

public class DailyFoodOverviewActivity extends BaseOverviewActivity implements DailyFoodOverviewView {

    @InjectPresenter
    DailyFoodOverviewPresenter presenter;
    /**
     * The same instance is given to the list header. It starts at today, and the receiver moves it
     * to day 1 of another month.
     */
    Calendar             calendar;
    String month;
    String year;

    LocalBroadcastManager localBroadcastManager;
    // Reloads the list when another screen switches the displayed month
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogApp.debug("DailyFood", "onReceive " + intent);
            // Expects both extras as decimal strings, with the month counted from 1. parseInt
            // throws if either extra is absent or not numeric.
            year  = intent.getStringExtra("year");
            month = intent.getStringExtra("month");

            LogApp.debug("DailyFoodIn", "month " + month);

            // The day is set to 1 first so that a day such as 31 cannot roll the date into the
            // next month when the new month is shorter, for example when switching to month "2"
            // from the 31st.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.YEAR, Integer.parseInt(year));
            // Calendar months are zero-based, so "3" becomes 2.
            calendar.set(Calendar.MONTH, Integer.parseInt(month) - 1);

            presenter.getList(NetworkUtils.getAsyncHttp(DailyFoodOverviewActivity.this), year, month);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the activity is already finishing after base setup, nothing else is set up. The null
        // check in onDestroy covers this early return.
        if (this.isFinishing()) {
            return;
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setTextToActionBar(getString(R.string.foodMenus_overview_toolbar));
        calendar = Calendar.getInstance(Locale.UK);
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        year  = calendar.get(Calendar.YEAR) + "";
        // Calendar.MONTH counts from 0, so adding 1 gives a 1-based month: in March, 2 becomes
        // "3".
        month = (calendar.get(Calendar.MONTH) +1) +"";

        initUI();

        presenter.getList(NetworkUtils.getAsyncHttp(DailyFoodOverviewActivity.this), year, month);

        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter(
                "dailyChanged"));
    }

    public void initUI() {
        setListHeader(new DailyFoodOverviewHead(this, calendar));
        setListFooter(new BaseOverviewFooter(getString(R.string.foodMenus_overview_button), this));
        initAdapter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    public void showResult(String result)
    {
        OtherUtils.showLog ("DailyFood", "showResult " + result);

        Gson gson = new GsonBuilder().create();

        try {
            // Expects the shape {"data":{"meal_planing":{...}}}, and only the inner object is
            // handed to Gson. A missing key, bad JSON or a failure while building items falls into
            // a catch below, and the list is then updated with no items.
            JSONObject jsonObject = new JSONObject(result);
            JSONObject jsonData = jsonObject.getJSONObject("data");
            JSONObject mealPlanning = jsonData.getJSONObject("meal_planing");

            DailyFoodOverviewModel groupEntity = gson.fromJson(mealPlanning.toString(), DailyFoodOverviewModel.class);

            showData(createFlexibleList(groupEntity), calendar);

        } catch (IllegalStateException e) {
            LogApp.debug("DailyFood", "e " + e.getMessage());

            showData(Collections.emptyList(), calendar);

        } catch (Exception e) {
            LogApp.debug("DailyFood", "e " + e.getMessage());
            showData(Collections.emptyList(), calendar);
        }
    }

    private void showData(List<DailyFoodOverviewMainItem> mySectionItemList, Calendar calendar) {
        updateAdapter(mySectionItemList);
    }

    @Override
    public void deleteItem(String result)
    {
        // The delete response is ignored. The current year and month are fetched again, so the
        // list shows the server's state after the deletion.
        presenter.getList(NetworkUtils.getAsyncHttp(DailyFoodOverviewActivity.this), year, month);
    }

    /**
     * Visits weeks 1 to 5 in order and skips any null week, so with only weeks 1 and 3 present the
     * result has two items, with ids ending "1" and "3". Each main item's flag is true only when
     * its week has a plan, and only then are the plan entries added as sub items.
     */
    private List<DailyFoodOverviewMainItem> createFlexibleList(DailyFoodOverviewModel groupEntity){
        List<DailyFoodOverviewMainItem> flexibleItems     = new ArrayList<>();

        if (groupEntity.getWeek1() != null) {
            DailyFoodOverviewMainItem mainItem = new DailyFoodOverviewMainItem("DailyFoodOverviewMainItem" + "1", groupEntity.getWeek1(), groupEntity.getWeek1().getPlan() != null, "1");

            if (groupEntity.getWeek1().getPlan() != null)
                setDataItems(mainItem, groupEntity.getWeek1(), "1");

            flexibleItems.add(mainItem);
        }

        if (groupEntity.getWeek2() != null) {
            DailyFoodOverviewMainItem mainItem = new DailyFoodOverviewMainItem("DailyFoodOverviewMainItem" + "2", groupEntity.getWeek2(), groupEntity.getWeek2().getPlan() != null,"2");

            if (groupEntity.getWeek2().getPlan() != null)
                setDataItems(mainItem, groupEntity.getWeek2(), "2");

            flexibleItems.add(mainItem);
        }

        if (groupEntity.getWeek3() != null) {
            DailyFoodOverviewMainItem mainItem = new DailyFoodOverviewMainItem("DailyFoodOverviewMainItem" + "3", groupEntity.getWeek3(), groupEntity.getWeek3().getPlan() != null, "3");

            if (groupEntity.getWeek3().getPlan() != null)
                setDataItems(mainItem, groupEntity.getWeek3(), "3");

            flexibleItems.add(mainItem);
        }

        if (groupEntity.getWeek4() != null) {
            DailyFoodOverviewMainItem mainItem = new DailyFoodOverviewMainItem("DailyFoodOverviewMainItem" + "4", groupEntity.getWeek4(), groupEntity.getWeek4().getPlan() != null, "4");

            if (groupEntity.getWeek4().getPlan() != null)
                setDataItems(mainItem, groupEntity.getWeek4(), "4");

            flexibleItems.add(mainItem);
        }

        if (groupEntity.getWeek5() != null) {
            DailyFoodOverviewMainItem mainItem = new DailyFoodOverviewMainItem("DailyFoodOverviewMainItem" + "5", groupEntity.getWeek5(), groupEntity.getWeek5().getPlan() != null, "5");

            if (groupEntity.getWeek5().getPlan() != null)
                setDataItems(mainItem, groupEntity.getWeek5(), "5");

            flexibleItems.add(mainItem);
        }


        LogApp.debug("DailyFood", "flexibleItems " + flexibleItems.size());

        return flexibleItems;
    }

    /**
     * Never reset between loads, so sub-item ids stay distinct across reloads. If week 1 has two
     * entries they get ids ending 0 and 1, and week 2 then starts at 2.
     */
    int indexSubItems = 0;
    private void setDataItems(DailyFoodOverviewMainItem item, DailyFoodOverviewModel.DailyFoodOverviewItem overviewItem, String week){
        if (overviewItem.getPlan() != null)
        {
            for (int i = 0; i < overviewItem.getPlan().size(); i++) {
                // Each plan entry becomes a sub item that holds the presenter, its week item and
                // the week label. It is linked both ways: it is added to the main item and given
                // that item as its header.
                DailyFoodOverviewSubItem subItem = new DailyFoodOverviewSubItem("DailyFoodOverviewSubItem" + indexSubItems, presenter, overviewItem, overviewItem.getPlan().get(i), week);
                item.addSubItem(subItem);
                subItem.setHeader(item);
                indexSubItems++;

            }
        }
    }


    @Override
    public void onFooterButtonClick() {
        // The footer button opens HelpersOverviewActivity on top of this screen.
        startActivity(new Intent(this, HelpersOverviewActivity.class));
    }
}
