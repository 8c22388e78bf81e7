/*
 * Lists one month of food menus as week rows that expand into menus. onCreate starts at the
 * current month and asks the presenter for the list. Each local "dailyChanged" broadcast then
 * replaces year and month and asks again, so the receiver and the requests share these two fields.
 * The presenter answers through the progress, error and showMainRequestResult callbacks.
 * showMainRequestResult turns the reply into rows and replaces the adapter's data.
 */
package link.parent_side.settings.food.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import link.admin_side.daily.foodmenus.data.DailyFoodOverviewModel;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.general.utils.CroutonUtils;
import link.general.utils.FlexibleAdapterUtils;
import link.general.utils.NetworkUtils;
import link.parent_side.settings.food.overview.models.DailyFoodOverviewParentHead;
import link.parent_side.settings.food.overview.models.DailyFoodOverviewParentMainItem;
import link.parent_side.settings.food.overview.models.DailyFoodOverviewParentSubItem;
import link.parent_side.settings.food.view.DailyFoodViewParentPresenter;
import link.parent_side.settings.food.view.DailyFoodViewParentView;

import moxy.presenter.InjectPresenter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The parent's food menus of one month (meal_planning/main): a row per week, which expands into
 * the week's menus; a menu opens DailyFoodViewParentActivity. The header's month picker sends
 * "dailyChanged" with the new year and month, which reloads the list.
 */
public class DailyFoodOverviewParentActivity extends ActivityNavigateMoxy implements DailyFoodViewParentView {

    @InjectPresenter
    DailyFoodViewParentPresenter presenter;

    RecyclerView rvList;
    BaseFlexibleAdapter flexibleAdapter;
    DailyFoodOverviewParentHead listHeader;
    LocalBroadcastManager localBroadcastManager;
    String year;
    String month;
    /**
     * This counter only grows for the life of the activity, so sub-items built by a reload get ids
     * that no earlier list used.
     */
    private int indexSubItems = 0;

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both extras must be present. Otherwise the broadcast is ignored and the current
            // month stays.
            if (intent.getStringExtra("year") == null || intent.getStringExtra("month") == null) return;
            year = intent.getStringExtra("year");
            // Parsing to int and back drops leading zeros, so "03" becomes "3", matching the
            // unpadded month that onCreate sends. A month that is not a number throws
            // NumberFormatException here.
            month = String.valueOf(Integer.parseInt(intent.getStringExtra("month")));
            presenter.getList(NetworkUtils.getAsyncHttp(DailyFoodOverviewParentActivity.this), year, month);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is already finishing, setup is skipped and localBroadcastManager stays
        // null, which is why onDestroy checks it.
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.layout_base_list);
        setTextToActionBar(getString(R.string.foodMenus_overview_toolbar));

        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12. For example, March gives the
        // unpadded month "3".
        Calendar calendar = Calendar.getInstance(Locale.UK);
        year = String.valueOf(calendar.get(Calendar.YEAR));
        month = String.valueOf(calendar.get(Calendar.MONTH) + 1);

        rvList = findViewById(R.id.rvList);
        flexibleAdapter = new BaseFlexibleAdapter(new ArrayList<>());
        flexibleAdapter.addListener(this);
        listHeader = new DailyFoodOverviewParentHead(month, year);
        flexibleAdapter.addScrollableHeader(listHeader);
        FlexibleAdapterUtils.setDefaultAppearance(this, flexibleAdapter, rvList);
        rvList.setAdapter(flexibleAdapter);

        presenter.getList(NetworkUtils.getAsyncHttp(this), year, month);

        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("dailyChanged"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (localBroadcastManager != null)
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void showProgress() {
        showProgressDialog();
        listHeader.setRequestInProgress(true);
    }

    @Override
    public void hideProgress() {
        disProgressDialog();
        listHeader.setRequestInProgress(false);
    }

    @Override
    public void showError(String error) {
        CroutonUtils.showMsgFailure(this, error == null ? getString(R.string.error_smth) : error);
    }

    @Override
    public void showResult(String result) {
    }

    @Override
    public void showMainRequestError(String error) {
        // The list is emptied before the message shows, so a failed reload leaves no rows from the
        // month shown before.
        flexibleAdapter.updateDataSet(new ArrayList<>());
        CroutonUtils.showMsgFailure(this, error == null ? getString(R.string.error_smth) : error);
    }

    /**
     * Reads data.data.meal_planing: weeks "week1" to "week5"; a missing week adds no row and a
     * week with no plan is a row that does not expand. A reply it cannot read gives an empty list.
     */
    @Override
    public void showMainRequestResult(String result, String year) {
        List<AbstractFlexibleItem> items = new ArrayList<>();
        try {
            // getJSONObject throws JSONException when any of the three levels is missing, and the
            // catch below handles it.
            JSONObject weeks = new JSONObject(result).getJSONObject("data").getJSONObject("data").getJSONObject("meal_planing");
            Gson gson = new Gson();
            // Gson reads the typed weeks, while the raw JSONObject is kept so each week's plan
            // entries can be read a second time as child data.
            DailyFoodOverviewModel model = gson.fromJson(weeks.toString(), DailyFoodOverviewModel.class);
            DailyFoodOverviewModel.DailyFoodOverviewItem[] weekItems = {
                    model.getWeek1(), model.getWeek2(), model.getWeek3(), model.getWeek4(), model.getWeek5()};
            // w runs from 1 to 5, indexing weekItems at w - 1 and building the key "week" + w. For
            // example, w = 3 reads weekItems[2] and "week3".
            for (int w = 1; w <= 5; w++) {
                DailyFoodOverviewModel.DailyFoodOverviewItem weekItem = weekItems[w - 1];
                if (weekItem == null) continue;
                JSONObject week = weeks.optJSONObject("week" + w);
                String weekNum = String.valueOf(w);
                // The row id ends with the week number, so a week row keeps the same id across
                // reloads, unlike the sub-item ids.
                DailyFoodOverviewParentMainItem mainItem = new DailyFoodOverviewParentMainItem(
                        "DailyFoodOverviewParentMainItem" + w, weekItem, weekItem.getPlan() != null, weekNum);
                // The raw array is read with the same index i as the Gson plan list, so entry i of
                // both describes one menu. A missing array makes each child read from "{}". A raw
                // array shorter than the plan list throws, and the whole list ends up empty.
                JSONArray plans = week != null ? week.optJSONArray("plan") : null;
                if (weekItem.getPlan() != null) {
                    for (int i = 0; i < weekItem.getPlan().size(); i++) {
                        DailyFoodOverviewParentSubItem subItem = new DailyFoodOverviewParentSubItem(
                                "DailyFoodOverviewParentSubItem" + indexSubItems++, weekItem, weekItem.getPlan().get(i), weekNum);
                        // The plan entry names the child it is for ("full_name").
                        subItem.setDailyFoodWeekChild(gson.fromJson(plans != null ? plans.getJSONObject(i).toString() : "{}",
                                DailyFoodOverviewModel.DailyFoodWeekChild.class));
                        subItem.setHeader(mainItem);
                        mainItem.addSubItem(subItem);
                    }
                }
                items.add(mainItem);
            }
        } catch (Exception e) {
            LogApp.debug("DailyFood", "e " + e.getMessage());
            // Rows built before the failure are dropped, so a partly read reply shows no weeks at
            // all.
            items.clear();
        }
        // This runs after both success and failure, so the previous rows are replaced either way.
        flexibleAdapter.updateDataSet(items);
    }
}
