/*
 * Shows one year of a child's next steps as a list with one collapsible section per month in the
 * fetched year data, each holding that month's weeks, under a child header and above an add
 * button. makeRequest asks the presenter for the current year, and the presenter answers through
 * showIlpDataResult, which parses the JSON, builds a new adapter and replaces the list. The year
 * changes when the header's picker broadcasts next_steps_changed with a newYear extra. A
 * successful delete, or result code 800 from the add screen, triggers a fresh request. The
 * receiver is registered at the end of onCreate and removed in onDestroy.
 */
package link.admin_side.progress.next_steps_new.ilp.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import link.admin_side.progress.ProgressConstants;
import link.admin_side.progress.next_steps_new.add.NextStepAddActivity;
import link.admin_side.progress.next_steps_new.data.ILPDateWeeks;
import link.admin_side.progress.next_steps_new.data.ILPWeekItem;
import link.admin_side.progress.next_steps_new.data.ILPYearModel;
import link.admin_side.progress.next_steps_new.ilp.overview.models.NextStepIlpMonthYearHead;
import link.admin_side.progress.next_steps_new.ilp.overview.models.NextStepMonthIlpItem;
import link.babysdays.R;
import link.general.models.BaseChildObject;
import link.general.models.BaseRelationshipsRoom;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.adapter.BaseExpandableSpoilerItem;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.general.ui.adapter.BaseOverviewFooter;
import link.general.ui.interfaces.FooterButtonActionable;
import link.general.utils.DateFormat;
import link.general.utils.JsonUtils;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class StepYearActivity extends ActivityNavigateMoxy implements
        NextStepIlpView, FooterButtonActionable {
    @InjectPresenter
    NextStepIlpPresenter presenter;

    RecyclerView rvList;
    LinearLayout layoutEmpty;
    BaseFlexibleAdapter flexibleAdapter;
    Long childId;
    String month;
    int year;
    BaseChildObject baseChildObject;
    ILPYearModel ilpYearModel;

    public static String ILP_YEAR_CHANGED = "ilp_year_changed";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the superclass has already decided to finish, setup stops here: no views are looked
        // up, no request is made and no receiver is registered.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_general_overview);

        setTextToActionBar(getString(R.string.ns_step_year_title));

        // A missing extra leaves childId at 0, and that 0 is still sent with the request.
        childId = getIntent().getLongExtra(ProgressConstants.NEXT_STEP_ID, 0L);
        Calendar calendar = Calendar.getInstance(Locale.UK);
        year = calendar.get(Calendar.YEAR);
        // The current UK-calendar year is only the default; an int extra named year overrides it.
        year = getIntent().getIntExtra("year", year);
        month = new DateFormat("").getCurrentCalendarFormat(calendar, DateFormat.JUST_YEAR);
        // Views are looked up before the request goes out, so rvList exists by the time a result
        // reaches showData.
        init();
        makeRequest();
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcast,
                new IntentFilter("next_steps_changed"));
    }

    public void makeRequest() {
        presenter.getYearData(NetworkUtils.getAsyncHttp(this), childId, String.valueOf(year));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcast);
    }

    /**
     * Only an intent that carries extras changes the year. The month-mode picker in the header
     * sends the same action with no extras, so that broadcast is ignored here. If extras exist but
     * lack newYear, getInt returns 0 and year 0 is requested.
     */
    BroadcastReceiver broadcast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                year = extras.getInt("newYear");
                makeRequest();
            }
        }
    };

    /**
     * Each call builds a new header and adapter, so a reload drops any open or closed state from
     * before. The adapter is set to expand items at startup, but the final collapseAll leaves
     * every month closed once the adapter is attached.
     */
    private void showData(List<AbstractFlexibleItem> mItems) {
        // Month 0 with isYear true makes the header show, and let the user pick, a year rather
        // than a month.
        NextStepIlpMonthYearHead head = new NextStepIlpMonthYearHead(this, presenter,
                baseChildObject, 0, year, true);
        flexibleAdapter = new BaseFlexibleAdapter<>(mItems);
        flexibleAdapter
                .setAnimateToLimit(Integer.MAX_VALUE)
                .expandItemsAtStartUp()
                .setAutoScrollOnExpand(true)
                .setAnimationOnScrolling(true)
                .setAnimationOnReverseScrolling(true);
        flexibleAdapter.addScrollableHeader(head);
        flexibleAdapter.addScrollableFooter(new BaseOverviewFooter(
                getString(R.string.nextsteps_monthBtn), this));

        // A span count of 1 gives a single column; the header's getSpanSize returns the full span
        // count, so it takes the whole row.
        SmoothScrollGridLayoutManager layoutManager = new SmoothScrollGridLayoutManager(this, 1);
        rvList.setLayoutManager(layoutManager);
        rvList.setAdapter(flexibleAdapter);
        rvList.setItemAnimator(new DefaultItemAnimator());
        flexibleAdapter.collapseAll();
    }

    /**
     * Builds one spoiler per month in ilpYearModel, titled by position from R.array.months, so the
     * model must hold no more months than that array. For example, i = 3 gives the id
     * nextStepIlpYearSpoilertem3 and its first week the id nextStepMonthIlpItem/3/Element0. The
     * weeks list grows inside the inner loop, and every item of a month is passed that same list
     * object, which holds all of that month's week dates once the loop ends.
     */
    private List<AbstractFlexibleItem> createFlexibleList() {
        List<AbstractFlexibleItem> mItems = new ArrayList<>();
        String[] months = getResources().getStringArray(R.array.months);
        for (int i = 0; i < ilpYearModel.getMonths().size(); i++) {
            BaseExpandableSpoilerItem spoiler = new BaseExpandableSpoilerItem("nextStepIlpYearSpoilertem" + i,
                    months[i], R.drawable.ic_nextsteps, false);
            ArrayList weeks = new ArrayList<>();
            ILPDateWeeks monthWeeks = (ILPDateWeeks) ilpYearModel.getMonths().get(i);
            for (int j = 0; j < monthWeeks.getWeeks().size(); j++) {
                ILPWeekItem week = (ILPWeekItem) monthWeeks.getWeeks().get(j);
                weeks.add(week.getDate());
                spoiler.addSubItem(new NextStepMonthIlpItem("nextStepMonthIlpItem/" + i + "/Element" + j,
                        week,
                        j, childId, weeks, presenter, true));
            }
            mItems.add(spoiler);
        }
        return mItems;
    }

    private void init() {
        layoutEmpty = findViewById(R.id.layoutEmpty);
        rvList = findViewById(R.id.rvList);
    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void hideProgress() {
        disProgressDialog();
    }

    /**
     * A null or empty result shows nothing; otherwise the message extracted by JsonUtils appears
     * in an alert.
     */
    @Override
    public void showIlpDataError(String result) {
        if (!TextUtils.isEmpty(result)) {
            showAlertDialog(JsonUtils.getErrorMessage(result));
        }
    }

    /**
     * Expects a JSON object whose data field holds the year model. The room title is copied from
     * the child's relationships, which must be a BaseRelationshipsRoom, onto the child before the
     * list is built, because the header shows getRoomTitle. A JSONException is only printed, and
     * the list on screen stays as it was.
     */
    @Override
    public void showIlpDataResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            ilpYearModel = gson.fromJson(jsonObject.getJSONObject("data")
                    .toString(), ILPYearModel.class);
            baseChildObject = ilpYearModel.getChild();
            baseChildObject.setRoomTitle((((BaseRelationshipsRoom)
                    ilpYearModel.getChild().getRelationships()).getRoom()).getTitle());
            showData(createFlexibleList());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showDeleteIlpError(String result) {
        if (!TextUtils.isEmpty(result)) {
            showAlertDialog(JsonUtils.getErrorMessage(result));
        }
    }

    /**
     * After a delete the whole year is fetched again instead of the item being removed locally.
     */
    @Override
    public void showDeleteIlpResult(String result) {
        makeRequest();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is compared, so any screen that returns 800 triggers a reload,
        // whatever request code it was started with.
        if (resultCode == 800) {
            makeRequest();
        }
    }

    @Override
    public void onFooterButtonClick() {
        // The footer exists only after showData, which runs after baseChildObject is set, so the
        // child passed here comes from the loaded year data. The request code 800 matches the
        // result code checked in onActivityResult.
        startActivityForResult(new Intent(this, NextStepAddActivity.class)
                        .putExtra("progress_ns_child", baseChildObject)
                        .putExtra("progress_ns_type", NextStepAddActivity.TypeNS.average),
                800);
    }
}
