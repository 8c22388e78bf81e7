/*
 * Screen logic for one week's plan, fed by answers that may arrive in any order: the plan answer
 * fills ilpData, the next-steps answer fills nextSteps, and either can supply baseChildObject.
 * Each answer, each area pick and each ILP_PLAN_CHANGED rebuilds the whole adapter through
 * showData, which draws nothing until both the plan and the child are known. The day lists inside
 * ilpData are the only record of the plan, and getPlanToSave reads them back when the header asks
 * for a save. Week and month picks in the header change dateStart and weeksPlan, then reload the
 * plan.
 */
package link.admin_side.progress.next_steps_new.ilp.manage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import link.admin_side.progress.next_steps_new.data.ILPData;
import link.admin_side.progress.next_steps_new.data.ILPDateNextSteps;
import link.admin_side.progress.next_steps_new.data.ILPResponse;
import link.admin_side.progress.next_steps_new.data.ILPWeekItem;
import link.admin_side.progress.next_steps_new.data.NextStepsViewModel;
import link.admin_side.progress.next_steps_new.ilp.manage.models.NextStepIlpCompleteItem;
import link.admin_side.progress.next_steps_new.ilp.manage.models.NextStepIlpDataItem;
import link.admin_side.progress.next_steps_new.ilp.manage.models.NextStepIlpDaysItem;
import link.admin_side.progress.next_steps_new.ilp.manage.models.NextStepIlpDaytem;
import link.admin_side.progress.next_steps_new.ilp.manage.models.NextStepIlpHead;
import link.admin_side.progress.next_steps_new.ilp.manage.models.NextStepIlpTitleItem;
import link.admin_side.progress.next_steps_new.ilp.manage.models.NextStepsIlpAolPickerItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.SearchBinder;
import link.general.models.BaseChildObject;
import link.general.models.BaseRelationshipsRoom;
import link.general.progress_aol.AOLEstablishOperations;
import link.general.progress_aol.models.AOLObject;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.JsonUtils;
import link.general.utils.NetworkUtils;
import link.parent_side.short_term.view.data.NSNote;
import link.parent_side.short_term.view.data.NextStepItem;

import moxy.presenter.InjectPresenter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds, edits or views the individual learning plan of one week (type "add", "edit" or "view").
 * The week's plan (ilp/get_ilp) gives the seven days and the steps planned on each; in add and
 * edit the child's next steps (next_steps/child_next_steps) are listed with day buttons that put
 * a step on a day. Items talk back through ILP_PLAN_CHANGED, the header's save button through
 * ILP_PLAN_SAVED; save sends the plan to ilp/save_ilp.
 */
public class AddEditViewILPActivity extends ActivityNavigateMoxy implements NextStepIlpManage,
        AOLEstablishOperations.AOLPicker, SearchBinder {

    /**
     * Action broadcast by list items after a step is put on a day or taken off one; the extras
     * "task", "index" and "nextStepsViewItem" say which.
     */
    public static final String ILP_PLAN_CHANGED = "ilp_plan_changed";
    /**
     * Action the header sends to ask for a save; the receiver posts getPlanToSave to the
     * presenter.
     */
    public static final String ILP_PLAN_SAVED = "ilp_plan_saved";

    @InjectPresenter
    NextStepIlpCreatePresenter presenter;

    /**
     * One Gson serves both answers; it is a plain builder, so the JSON field names must match the
     * models.
     */
    private final Gson ilpGson = new GsonBuilder().create();

    /**
     * Never null after onCreate, because a missing extra becomes "view".
     */
    private String type;
    /**
     * 0 until known; when the intent gave none, the plan answer fills it in.
     */
    private long childId;
    /**
     * Nonzero only for a plan opened by id; it is cleared when another week is picked, so later
     * reloads go by child and date.
     */
    private long planId;
    /**
     * ISO start date of the shown week; it is replaced by the plan's own date whenever the plan
     * answer carries one.
     */
    private String dateStart;
    /**
     * Maps each week label to its ISO start date, in insertion order, for the header's week popup;
     * two weeks with the same label keep only the later date.
     */
    private final Map<String, String> weeksPlan = new LinkedHashMap<>();

    private ILPData ilpData;
    private BaseChildObject baseChildObject;
    /**
     * Null until the child's next steps arrive; while it is null, no picker and no day buttons are
     * shown.
     */
    private List<NextStepItem> nextSteps;

    /**
     * "stage/type" keys of the areas picked in the AOL picker; a step is listed when one of its
     * notes is in an area not switched off.
     */
    private final List<String> hiddenAreas = new ArrayList<>();

    LinearLayout layoutEmpty;
    RecyclerView rvList;
    BaseFlexibleAdapter flexibleAdapter;
    /**
     * Kept in a field so onDestroy unregisters the same receivers; it stays null when onCreate
     * returned early.
     */
    LocalBroadcastManager broadcastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A finishing activity skips all setup, which leaves broadcastManager null; onDestroy
        // checks for that.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_general_overview);

        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        if (type == null) {
            type = "view";
        }
        switch (type) {
            case "add":
                setTextToActionBar(getString(R.string.ns_create_ilp_title));
                break;
            case "edit":
                setTextToActionBar(getString(R.string.ns_edit_ilp_title));
                break;
            default:
                setTextToActionBar(getString(R.string.ns_view_ilp_title));
                break;
        }
        childId = intent.getLongExtra("childId", 0L);
        planId = intent.getLongExtra("id", 0L);
        ILPWeekItem weekItem = (ILPWeekItem) intent.getSerializableExtra("ilpWeekPlan");
        // A week item from the month list wins over a plain date extra; with neither, dateStart
        // stays null unless the plan answer supplies a date.
        dateStart = weekItem != null ? weekItem.getDate() : intent.getStringExtra("date");
        // The extra is used only when it really is a child object; otherwise the child comes from
        // the plan or next-steps answer.
        if (intent.getSerializableExtra("child") instanceof BaseChildObject) {
            baseChildObject = (BaseChildObject) intent.getSerializableExtra("child");
        }
        ArrayList<String> ilpWeekDates = intent.getStringArrayListExtra("ilpWeekDates");
        if (ilpWeekDates != null) {
            for (String weekDate : ilpWeekDates) {
                weeksPlan.put(getWeekLabel(weekDate), weekDate);
            }
        }

        layoutEmpty = findViewById(R.id.layoutEmpty);
        rvList = findViewById(R.id.rvList);

        // The receivers are registered before the first load, so broadcasts from items and the
        // header are heard as soon as the list appears.
        broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(planChanged, new IntentFilter(ILP_PLAN_CHANGED));
        broadcastManager.registerReceiver(planSaved, new IntentFilter(ILP_PLAN_SAVED));
        broadcastManager.registerReceiver(weekChanged, new IntentFilter("next_steps_changed"));

        // View mode needs only the plan; add and edit also fetch the steps that can be placed on
        // days.
        loadPlan();
        if (!type.equals("view")) {
            presenter.getNextStepsForChild(NetworkUtils.getAsyncHttp(this), childId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(planChanged);
            broadcastManager.unregisterReceiver(planSaved);
            broadcastManager.unregisterReceiver(weekChanged);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 790: a step was edited; its text or areas may have changed.
        if (requestCode == 790 && resultCode == RESULT_OK) {
            // Both lists are reloaded, because the plan's day lists hold their own step objects
            // whose text is drawn from ilpData.
            presenter.getNextStepsForChild(NetworkUtils.getAsyncHttp(this), childId);
            loadPlan();
        }
    }

    private void loadPlan() {
        // A plan opened from the feed is known by its id; otherwise by child and week start.
        if (planId != 0L && getIntent().getBooleanExtra("isFeed", false)) {
            presenter.getIlpPlan(NetworkUtils.getAsyncHttp(this), planId);
        } else {
            presenter.getIlpPlan(NetworkUtils.getAsyncHttp(this), childId, dateStart, null);
        }
    }

    /**
     * Called by the header when a week is picked from the popup; the header then sends
     * "next_steps_changed", which reloads the plan of that week.
     */
    public void setStartOfWeekDate(String date) {
        dateStart = date;
        // Dropping the id makes loadPlan ask by child and the new date instead of reopening the
        // feed plan.
        planId = 0L;
    }

    private final BroadcastReceiver weekChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This receiver also gets the broadcast sent right after finish in showSaveIlpResult,
            // and the guard stops a reload then.
            if (!isFinishing()) {
                loadPlan();
            }
        }
    };

    private final BroadcastReceiver planChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // "addPlan": the days item already put the step into the day's list; "deletePlan":
            // the step leaves the plan of the day at "index".
            if ("deletePlan".equals(intent.getStringExtra("task")) && ilpData != null) {
                NextStepItem item = (NextStepItem) intent.getSerializableExtra("nextStepsViewItem");
                int index = intent.getIntExtra("index", -1);
                List<ILPDateNextSteps> plans = ilpData.getPlan().getPlans();
                // Bounds and nulls are checked, so a stale index or a missing day list skips the
                // removal and still redraws.
                if (item != null && plans != null && index >= 0 && index < plans.size()
                        && plans.get(index).getNextSteps() != null) {
                    List<NextStepItem> daySteps = plans.get(index).getNextSteps();
                    // Only the first step with the same id is removed; for example, day list [11,
                    // 12, 11] with id 11 becomes [12, 11].
                    for (int i = 0; i < daySteps.size(); i++) {
                        if (daySteps.get(i).getId() == item.getId()) {
                            daySteps.remove(i);
                            break;
                        }
                    }
                }
            }
            // Redraws for every task, which is how an addPlan becomes visible.
            showData();
        }
    };

    private final BroadcastReceiver planSaved = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // There is nothing to save before the plan answer has arrived.
            if (ilpData == null) {
                return;
            }
            try {
                presenter.saveIlp(AddEditViewILPActivity.this, NetworkUtils.getAsyncHttp(AddEditViewILPActivity.this), getPlanToSave());
            } catch (JSONException e) {
                LogApp.debug("NSPresenterIlp", "save " + e.getMessage());
            }
        }
    };

    /**
     * The week's plan with each day's steps as ids, e.g.
     * {"id":5,"childId":7,"date":"2023-05-08","plans":[{"date":"2023-05-08","nextSteps":[11,12]},...]}.
     */
    JSONObject getPlanToSave() throws JSONException {
        JSONObject object = new JSONObject();
        // A zero id is left out, so the server receives the week as a plan without an id.
        if (ilpData.getPlan().getId() != 0L) {
            object.put("id", ilpData.getPlan().getId());
        }
        // The intent's child wins; the plan's child is the fallback when the intent gave 0.
        object.put("childId", childId != 0L ? childId : ilpData.getPlan().getChildId());
        object.put("date", ilpData.getPlan().getDate());
        JSONArray plans = new JSONArray();
        if (ilpData.getPlan().getPlans() != null) {
            for (ILPDateNextSteps day : ilpData.getPlan().getPlans()) {
                JSONObject dayObject = new JSONObject();
                dayObject.put("date", day.getDate());
                JSONArray ids = new JSONArray();
                // A day without steps is still sent, with an empty nextSteps array.
                if (day.getNextSteps() != null) {
                    for (NextStepItem step : day.getNextSteps()) {
                        ids.put(step.getId());
                    }
                }
                dayObject.put("nextSteps", ids);
                plans.put(dayObject);
            }
        }
        object.put("plans", plans);
        return object;
    }

    /**
     * The same label string is the weeksPlan key and the header's date range, so both must come
     * from this one formatter.
     */
    private String getWeekLabel(String weekDate) {
        return new DateFormat("").getNextStepsFormat(DateUtils.getCalendarObjectFromISO(weekDate, false),
                DateUtils.getCalendarObjectFromISO(weekDate, true));
    }

    private void showData() {
        // Both answers end here; whichever arrives first returns early, and the second one draws
        // the screen.
        if (ilpData == null || baseChildObject == null) {
            return;
        }
        List<AbstractFlexibleItem> items = new ArrayList<>();
        List<ILPDateNextSteps> plans = ilpData.getPlan().getPlans();
        // Every days item receives these dates in the same order as the plan's days.
        List<String> daysOfWeek = new ArrayList<>();
        if (plans != null) {
            for (ILPDateNextSteps day : plans) {
                daysOfWeek.add(day.getDate());
            }
        }

        // The picker and the day buttons exist only outside view mode and after the next-steps
        // answer; the picker reports back through elementPicked.
        if (!type.equals("view") && nextSteps != null) {
            items.add(new NextStepsIlpAolPickerItem(this, baseChildObject, this));
            for (int i = 0; i < nextSteps.size(); i++) {
                NextStepItem step = nextSteps.get(i);
                if (!isShown(step)) {
                    continue;
                }
                // The id uses the step's index in the full list, not among the shown steps, so a
                // step keeps its id when filtering hides others.
                NextStepIlpDaysItem daysItem = new NextStepIlpDaysItem("NextStepIlpDaysItem" + i, step, daysOfWeek, baseChildObject, ilpData, presenter);
                daysItem.setTitle(step.getText());
                items.add(daysItem);
            }
        }

        if (plans != null) {
            for (int i = 0; i < plans.size(); i++) {
                NextStepIlpDaytem dayItem = new NextStepIlpDaytem("NextStepIlpDaytem" + i, plans.get(i).getDate(), i, true);
                List<NextStepItem> daySteps = plans.get(i).getNextSteps();
                if (daySteps != null) {
                    for (int j = 0; j < daySteps.size(); j++) {
                        NextStepItem step = daySteps.get(j);
                        // Ids combine day and position; for example, the third step of the second
                        // day is "NextStepIlpTitleItem1/2", so ids stay unique across days.
                        NextStepIlpTitleItem titleItem = new NextStepIlpTitleItem("NextStepIlpTitleItem" + i + "/" + j, step, true, j);
                        titleItem.addSubItem(new NextStepIlpDataItem("NextStepIlpDataItem" + i + "/" + j, step, true));
                        titleItem.setTitle(step.getText());
                        NextStepIlpCompleteItem completeItem = new NextStepIlpCompleteItem("NextStepIlpCompleteItem" + i + "/" + j, presenter, step, baseChildObject, i, type);
                        completeItem.setTitle(step.getText());
                        // Each planned step adds two sub items to its day: the title, holding the
                        // details item, and then the completion row.
                        dayItem.addSubItem(titleItem);
                        dayItem.addSubItem(completeItem);
                    }
                }
                items.add(dayItem);
            }
        }

        // View mode shows no date range; add and edit label the current week.
        String dateRange = type.equals("view") ? "" : getWeekLabel(dateStart);
        NextStepIlpHead head = new NextStepIlpHead(this, presenter, baseChildObject, type, dateRange, dateStart, weeksPlan);

        // A new adapter replaces the old one on every call, with every day expanded at start.
        flexibleAdapter = new BaseFlexibleAdapter(items);
        flexibleAdapter.setAnimateToLimit(Integer.MAX_VALUE).expandItemsAtStartUp().setAutoScrollOnExpand(true);
        // The header scrolls with the list as its first row.
        flexibleAdapter.addScrollableHeader(head);
        rvList.setLayoutManager(new SmoothScrollGridLayoutManager(this, 1));
        rvList.setAdapter(flexibleAdapter);
        rvList.setItemAnimator(new DefaultItemAnimator());
        rvList.setVisibility(View.VISIBLE);
        layoutEmpty.setVisibility(View.GONE);
    }

    private boolean isShown(NextStepItem step) {
        // With no areas hidden every step is listed, including steps without notes.
        if (hiddenAreas.isEmpty()) {
            return true;
        }
        // One note outside the hidden areas is enough: with "1/a" hidden, a step noted in "1/a"
        // and "2/b" stays and one noted only in "1/a" goes; a step with no notes is hidden as soon
        // as any area is.
        for (NSNote note : step.getRelationships().getNotes()) {
            String key = note.getProgressItemPath().getStage() + "/" + note.getProgressItemPath().getType();
            if (!hiddenAreas.contains(key)) {
                return true;
            }
        }
        return false;
    }

    private void showError(String rawJsonData) {
        // An empty error body shows nothing.
        if (!TextUtils.isEmpty(rawJsonData)) {
            showAlertDialog(JsonUtils.getErrorMessage(rawJsonData));
        }
    }

    //region view implementation
    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void hideProgress() {
        disProgressDialog();
    }

    @Override
    public void showNSDataError(String rawJsonData) {
        showError(rawJsonData);
    }

    @Override
    public void showNSDataResult(String rawJsonData) {
        try {
            // Only the data object is parsed; a failure is logged and leaves the previous steps
            // and screen as they were.
            NextStepsViewModel model = ilpGson.fromJson(new JSONObject(rawJsonData).getJSONObject("data").toString(), NextStepsViewModel.class);
            nextSteps = model.getNextSteps();
            // A child from the intent or the plan is kept; this answer only fills a missing one.
            if (baseChildObject == null && model.getChild() != null) {
                baseChildObject = model.getChild();
            }
            showData();
        } catch (Exception e) {
            LogApp.debug("NSPresenterIlp", "next steps " + e.getMessage());
        }
    }

    @Override
    public void showIlpDataError(String rawJsonData) {
        showError(rawJsonData);
    }

    @Override
    public void showIlpDataResult(String rawJsonData) {
        try {
            ilpData = ilpGson.fromJson(rawJsonData, ILPResponse.class).getData();
            // The plan's child always replaces the current one, and the room title is copied from
            // its relationships when it has a room.
            baseChildObject = ilpData.getChild();
            if (baseChildObject.getRelationships() instanceof BaseRelationshipsRoom
                    && ((BaseRelationshipsRoom) baseChildObject.getRelationships()).getRoom() != null) {
                baseChildObject.setRoomTitle(((BaseRelationshipsRoom) baseChildObject.getRelationships()).getRoom().getTitle());
            }
            if (childId == 0L) {
                childId = ilpData.getPlan().getChildId();
            }
            // The plan's date becomes the week start, so week labels and later reloads follow the
            // plan actually shown.
            if (ilpData.getPlan().getDate() != null) {
                dateStart = ilpData.getPlan().getDate();
            }
            showData();
        } catch (Exception e) {
            // Any failure, including a missing plan or child, is only logged.
            LogApp.debug("NSPresenterIlp", "plan " + e.getMessage());
        }
    }

    @Override
    public void showSaveIlpError(String rawJsonData) {
        showError(rawJsonData);
    }

    @Override
    public void showSaveIlpResult(String rawJsonData) {
        // The caller receives RESULT_OK; finishing before the broadcast lets the weekChanged guard
        // ignore it.
        setResult(RESULT_OK);
        finish();
        // The month and year overviews reload on this broadcast.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("next_steps_changed"));
    }

    @Override
    public void showDeleteNSError(String rawJsonData) {
        showError(rawJsonData);
    }

    @Override
    public void showDeleteNSResult(String rawJsonData) {
        // The deleted step may sit on days of the plan, so both the steps and the plan are
        // reloaded.
        presenter.getNextStepsForChild(NetworkUtils.getAsyncHttp(this), childId);
        loadPlan();
    }

    @Override
    public void showIlpMonthError(String rawJsonData) {
        showError(rawJsonData);
    }

    @Override
    public void showIlpMonthResult(String rawJsonData, String month_name) {
        // A month picked in the header: its weeks become the choices of the week popup.
        try {
            JSONArray weeks = new JSONObject(rawJsonData).getJSONObject("data").getJSONObject("month").getJSONArray("weeks");
            // The old weeks are cleared only after data.month.weeks is found; a bad week entry
            // then leaves the map holding the weeks read before it.
            weeksPlan.clear();
            for (int i = 0; i < weeks.length(); i++) {
                String weekDate = weeks.getJSONObject(i).getString("date");
                weeksPlan.put(getWeekLabel(weekDate), weekDate);
            }
        } catch (JSONException e) {
            LogApp.debug("NSPresenterIlp", "month " + e.getMessage());
        }
    }
    //endregion

    @Override
    public void elementPicked(Context context, AOLObject aolObject, boolean isSelected) {
        // Selecting an area hides its steps and deselecting shows them again; the key has the same
        // stage/type form that isShown builds.
        String key = aolObject.getStageKey() + "/" + aolObject.getTypeKey();
        if (!isSelected) {
            hiddenAreas.remove(key);
        } else {
            hiddenAreas.add(key);
        }
        showData();
    }

    @Override
    public void onSearchBind(EditText etSearch) {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a changed text starts a filter, run after a 300 ms delay; before the first
                // showData there is no adapter, so typing does nothing.
                if (flexibleAdapter != null && flexibleAdapter.hasNewSearchText(s.toString())) {
                    flexibleAdapter.setSearchText(s.toString());
                    flexibleAdapter.filterItems(300L);
                }
            }
        });
    }
}
