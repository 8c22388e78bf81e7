/*
 * Screen for adding, editing or copying a weekly food menu. The user enters a title, picks a month
 * and one of its weeks, and selects children. The user then fills in one description per day,
 * Sunday to Saturday, for each of five meal sections. onCreate reads the intent extras and asks
 * the presenter for the helper lists, for the weeks (unless copying) and, when an id is given, for
 * the stored menu. The answers come back through showHelpers, showWeeks and showResult, which fill
 * the form. Saving checks the required fields, packs everything into RequestParams and sends it
 * with saveMenu, editMenu or copyMenu. changeMenu handles the reply.
 */
package link.admin_side.daily.foodmenus.manage;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import link.admin_side.daily.daily_notes.data.DailyNotesHelpersMainModel;
import link.admin_side.daily.foodmenus.data.DailyFoodOverviewModel;
import link.admin_side.daily.foodmenus.data.DailyFoodViewModel;
import link.admin_side.daily.foodmenus.data.DailyFoodViewModelData;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ChildSelectorView;
import link.general.ui.view.DialogElementsChecker;
import link.general.ui.view.InfocellView;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.CroutonUtils;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.OtherUtils;

import moxy.presenter.InjectPresenter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Add/Edit/Copy menu (description)
 ***********************************
 */
public class DailyFoodManageActivity extends ActivityNavigateMoxy implements DailyFoodManageView, DialogElementsChecker.DialogDoneAction {

    ImageView checkSpoil, checkSpoil2, checkSpoil3, checkSpoil4, checkSpoil5, checkSpoil6, checkSpoil7;
    EditText edtWeek, currEdtDesc, edtMenu, currEdtHelper, edtYear;
    public ScrollView scrollContent;
    /**
     * currType is the type of the popup last opened by showPopup (1, 2 or 3). height is the
     * display height in pixels, read in init. heightDiff holds the open popup's height in
     * onWindowFocusChanged.
     */
    int currType, heightDiff, height;
    DailyNotesHelpersMainModel helpers;

    LinearLayout llRoomContent, llBreakfastContent, llMSnackContent, llLunchContent, llASnackContent, llDinnerContent, llOtherContent;
    Button btnSave;
    /**
     * year, month and week come from the intent, with week in the form "weekN". The year and month
     * the user actually picks live in edtYear's tags. changeMenu always broadcasts the intent
     * values.
     */
    String year, month, id, week;
    InfocellView tvBody;
    private List<String> monthItems, yearItems;
    /**
     * The year picker starts this many years before the passed year.
     */
    private final int yearsBefore = 4;
    LeftIconSpoiler spoilChildren, spoilBreakfast, spoilMSnack, spoilLunch, spoilASnack, spoilDinner, spoilOther;

    /**
     * Index of the helper group whose options are listed. It is set by a day's helper field or by
     * a type 1 popup pick, and getChildName reads it.
     */
    int mainPos = 0;
    /**
     * Titles of the helper groups, in the map's iteration order, filled by showHelpers.
     */
    private List<String> positions;
    FilterUtils filterUtils;
    DailyFoodViewModel dailyFoodViewModel;

    ChildSelectorView selectorView;
    private List<String> childrenIds, excludeIds;
    /**
     * isCopy turns off the first week request and the prefill. isFirstTime lets showWeeks prefill
     * the week from the intent only on its first response.
     */
    boolean isCopy, isFirstTime;
    @InjectPresenter
    DailyFoodManagePresenter presenter;
    /**
     * Week periods of the selected month; the entry at index N-1 is week N.
     */
    List<String> listWeeks;

    Calendar calendar = Calendar.getInstance(Locale.UK);
    /**
     * Set by onDoneAction so that the following showWeeks hides the progress dialog, even when an
     * existing menu is being edited.
     */
    boolean isDoneClicked = false;

    LinearLayout spoilChildSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate may already have finished the activity, so stop before touching any
        // views.
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_daily_food_manage);
        setTextToActionBar(getString(R.string.foodMenus_add_toolbar));
        isFirstTime = true;
        year = getIntent().getStringExtra("year");
        month = getIntent().getStringExtra("month");
        week = getIntent().getStringExtra("week");
        isCopy = getIntent().getBooleanExtra("copy", false);
        // Ids handed to the child selector as excluded. showResult removes this menu's own
        // children from the list.
        excludeIds = getIntent().getStringArrayListExtra("exclude_ids");

        LogApp.debug("DailyFood", "year " + year);
        LogApp.debug("DailyFood", "month " + month);
        LogApp.debug("DailyFood", "week " + week);
        // init calls parseInt on year, so the "year" extra must be a numeric string. Outside copy
        // mode it also parses month.
        init();
        presenter.getHelpers(NetworkUtils.getAsyncHttp(this));
        // When copying, no weeks are loaded and edtYear stays blank. The user must pick a month,
        // and that pick triggers getWeeks through onDoneAction.
        if (!isCopy) presenter.getWeeks(NetworkUtils.getAsyncHttp(this), year, month);
        id = getIntent().getStringExtra("id");
        LogApp.debug("DailyFood", "id " + id);
        // An id means edit, or copy when the copy flag is set. Without an id the screen adds a new
        // menu.
        if (id != null) {
            if (isCopy) {
                setTextToActionBar(getString(R.string.foodMenus_copy_toolbar));
                tvBody.setText(getString(R.string.foodMenus_copy_infocell));
            } else {
                setTextToActionBar(getString(R.string.foodMenus_edit_toolbar));
                tvBody.setText(getString(R.string.foodMenus_edit_infocell));
            }
            presenter.getFoodView(NetworkUtils.getAsyncHttp(this), getIntent().getStringExtra("id"));
        }
    }

    public void init() {
        scrollContent = findViewById(R.id.scrollContent);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        yearItems = new ArrayList<>();
        monthItems = new ArrayList<>();
        positions = new ArrayList<>();
        int currY = Integer.parseInt(year);
        // The year list runs from the passed year minus 4 to the passed year plus 3. For "2023" it
        // is 2019 to 2026, eight entries.
        for (int i = currY - yearsBefore; i <= currY + 3; i++) yearItems.add(String.valueOf(i));
        monthItems.addAll(Arrays.asList(getResources().getStringArray(R.array.month_names)));
        filterUtils = new FilterUtils();
        tvBody = findViewById(R.id.tvBody);
        tvBody.setText(getString(R.string.foodMenus_add_infocell));

        final DialogElementsChecker dialogChecker = new DialogElementsChecker(this);
        dialogChecker.setDialogDoneAction(this);
        dialogChecker.setFirstItems(yearItems);
        dialogChecker.setSecondItems(monthItems);
        dialogChecker.setValues();
        // The fifth entry (yearsBefore + 1) is the passed year. The preselected month is the
        // device's current month as 1-12, not the passed month.
        dialogChecker.setFirstValue(yearsBefore + 1);
        dialogChecker.setSecondValue(Calendar.getInstance().get(Calendar.MONTH) + 1);

        edtMenu = findViewById(R.id.edtMenu);
        edtYear = findViewById(R.id.edtYear);
        edtWeek = findViewById(R.id.edtWeek);

        // A new year or month makes the chosen week invalid, so the week tag is cleared before the
        // dialog opens.
        edtYear.setOnClickListener(view -> {
            edtWeek.setTag(null);
            dialogChecker.show();
        });


        edtWeek.setOnClickListener(view -> {
            if (listWeeks != null) showPopup(new ArrayList<>(listWeeks), getString(R.string.foodMenus_addEditCopy_edittext_selectWeek));
            listView.setOnItemClickListener((parent, view1, position, id) -> {
                String week = listWeeks.get(position);
                // The tag is "week" plus the 1-based position: tapping the third period stores
                // "week3", which is the form sent as "week".
                edtWeek.setTag("week" + (position + 1));
                edtWeek.setText(week);
                builder.dismiss();
            });
        });

        llRoomContent = findViewById(R.id.llRoomContent);
        llBreakfastContent = findViewById(R.id.llBreakfastContent);
        llMSnackContent = findViewById(R.id.llMSnackContent);
        llLunchContent = findViewById(R.id.llLunchContent);
        llASnackContent = findViewById(R.id.llASnackContent);
        llDinnerContent = findViewById(R.id.llDinnerContent);

        spoilChildSelected = findViewById(R.id.spoilChildSelected);

        spoilChildren = findViewById(R.id.spoilChildren);
        spoilBreakfast = findViewById(R.id.spoilBreakfast);
        spoilMSnack = findViewById(R.id.spoilMSnack);
        spoilLunch = findViewById(R.id.spoilLunch);
        spoilASnack = findViewById(R.id.spoilASnack);
        spoilDinner = findViewById(R.id.spoilDinner);

        spoilChildren.setOnClickListener(setListener(spoilChildren, llRoomContent));
        spoilBreakfast.setOnClickListener(setListener(spoilBreakfast, llBreakfastContent));
        spoilMSnack.setOnClickListener(setListener(spoilMSnack, llMSnackContent));
        spoilLunch.setOnClickListener(setListener(spoilLunch, llLunchContent));
        spoilASnack.setOnClickListener(setListener(spoilASnack, llASnackContent));
        spoilDinner.setOnClickListener(setListener(spoilDinner, llDinnerContent));

        selectorView = findViewById(R.id.childSelector);
        selectorView.setExclude(ChildSelectorView.ChildExcluded.Food);
        selectorView.setExcludeIds(excludeIds);
        btnSave = findViewById(R.id.btnSave);

        // With five or more selected children a warning is shown first. With fewer children, or
        // none selected, the flow goes straight to proceedProcedure, whose checks report a missing
        // selection.
        btnSave.setOnClickListener(v -> {
            if (selectorView.getTag() != null) {
                if (((List<String>) selectorView.getTag()).size() >= 5) {
                    showChildrenCountWarning(getString(R.string.foodMenus_overview_spoiler));
                } else {
                    proceedProcedure();
                }
            } else {
                proceedProcedure();
            }
        });
        // Opens the children section when the screen starts.
        spoilChildren.performClick();

        // For add and edit, the form starts on the passed month. Month "3" and year "2024" show
        // that month in short form and store both values as tags, which performSave sends.
        if (!isCopy) {
            Calendar forDate = Calendar.getInstance(Locale.UK);
            forDate.set(Calendar.DAY_OF_MONTH, 1);
            forDate.set(Calendar.MONTH, Integer.parseInt(month) - 1);
            forDate.set(Calendar.YEAR, Integer.parseInt(year));
            edtYear.setText(new DateFormat(forDate).getMonthShortYearFormat());
            edtYear.setTag(R.id.year, year);
            edtYear.setTag(R.id.month, month);
            // Only the week tag is set here; the text waits for showWeeks to supply the period.
            edtWeek.setTag(week);
        }
    }

    @Override
    public void proceedProcedure() {
        performSave();
    }

    /**
     * Each empty required field adds its label to emptyFields, so a single alert lists them all.
     * The week and the children are checked through their tags, because the tags hold the values
     * that are sent.
     */
    private void performSave() {
        boolean isValid = true;
        ArrayList<String> emptyFields = new ArrayList<>();
        if (TextUtils.isEmpty(edtMenu.getText().toString())) {
            isValid = false;
            emptyFields.add(getString(R.string.foodMenus_addEditCopy_alert_emptyFields_title));
        }
        if (TextUtils.isEmpty(edtYear.getText().toString())) {
            isValid = false;
            emptyFields.add(getString(R.string.foodMenus_addEditCopy_alert_emptyFields_yearMonth));
        }
        if (edtWeek.getTag() == null) {
            isValid = false;
            emptyFields.add(getString(R.string.foodMenus_addEditCopy_alert_emptyFields_week));
        }
        if (selectorView.getTag() == null) {
            isValid = false;
            emptyFields.add(getString(R.string.foodMenus_addEditCopy_alert_emptyFields_child));
        }
        if (isValid) {
            // The selected child ids go out as a JSON array under child_ids.
            JSONArray ar = new JSONArray();
            List<String> ids = new ArrayList<>();
            if (selectorView.getTag() != null) ids = (List<String>) selectorView.getTag();
            for (int i = 0; i < ids.size(); i++)
                ar.put(ids.get(i));
            RequestParams params = new RequestParams();
            params.put("title", edtMenu.getText().toString());
            params.put("week", edtWeek.getTag());
            params.put("year", edtYear.getTag(R.id.year));
            params.put("month", edtYear.getTag(R.id.month));
            params.put("child_ids", ar);

            // Five meal sections times seven days add 35 entries, with keys such as
            // "sunday_breakfast" or "friday_dinner".
            getDataFromDays(params, "breakfast", llBreakfastContent);
            getDataFromDays(params, "m_snack", llMSnackContent);
            getDataFromDays(params, "lunch", llLunchContent);
            getDataFromDays(params, "a_snack", llASnackContent);
            getDataFromDays(params, "dinner", llDinnerContent);
            // With an id, isCopy chooses between copyMenu and editMenu and the id is sent too;
            // without an id, saveMenu is used.
            if (id != null) {
                params.put("id", id);
                if (isCopy)
                    presenter.copyMenu(NetworkUtils.getAsyncHttp(this), params);
                else
                    presenter.editMenu(NetworkUtils.getAsyncHttp(this), params);
            } else
                presenter.saveMenu(NetworkUtils.getAsyncHttp(this), params);

        } else {
            showDialogNotAll(link.general.utils.TextUtils.getDataToAlert(emptyFields));
        }
    }

    /**
     * day1 to day7 map to Sunday through Saturday. initParentViews and setDaysFromResponse use the
     * same order, so changing one breaks the pairing with the others.
     */
    private void getDataFromDays(RequestParams params, String type, LinearLayout layout) {
        EditText edtDesc = layout.findViewById(R.id.day1).findViewById(R.id.edtDesc);
        params.put("sunday_" + type, edtDesc.getText().toString());
        edtDesc = layout.findViewById(R.id.day2).findViewById(R.id.edtDesc);
        params.put("monday_" + type, edtDesc.getText().toString());
        edtDesc = layout.findViewById(R.id.day3).findViewById(R.id.edtDesc);
        params.put("tuesday_" + type, edtDesc.getText().toString());
        edtDesc = layout.findViewById(R.id.day4).findViewById(R.id.edtDesc);
        params.put("wednesday_" + type, edtDesc.getText().toString());
        edtDesc = layout.findViewById(R.id.day5).findViewById(R.id.edtDesc);
        params.put("thursday_" + type, edtDesc.getText().toString());
        edtDesc = layout.findViewById(R.id.day6).findViewById(R.id.edtDesc);
        params.put("friday_" + type, edtDesc.getText().toString());
        edtDesc = layout.findViewById(R.id.day7).findViewById(R.id.edtDesc);
        params.put("saturday_" + type, edtDesc.getText().toString());
    }

    /**
     * pos picks the helper group for this meal section: the index into the helpers map in
     * iteration order. showHelpers passes 0 for breakfast through 4 for dinner.
     */
    private void initParentViews(LinearLayout parentLayout, int pos) {
        initViews(parentLayout.findViewById(R.id.day1), getString(R.string.foodMenus_addEditCopy_dropdown_sunday), pos);
        initViews(parentLayout.findViewById(R.id.day2), getString(R.string.foodMenus_addEditCopy_dropdown_monday), pos);
        initViews(parentLayout.findViewById(R.id.day3), getString(R.string.foodMenus_addEditCopy_dropdown_tuesday), pos);
        initViews(parentLayout.findViewById(R.id.day4), getString(R.string.foodMenus_addEditCopy_dropdown_wednesday), pos);
        initViews(parentLayout.findViewById(R.id.day5), getString(R.string.foodMenus_addEditCopy_dropdown_thursday), pos);
        initViews(parentLayout.findViewById(R.id.day6), getString(R.string.foodMenus_addEditCopy_dropdown_friday), pos);
        initViews(parentLayout.findViewById(R.id.day7), getString(R.string.foodMenus_addEditCopy_dropdown_saturday), pos);
    }

    private void initViews(View view, String title, final int pos) {
        LinearLayout llDay = view.findViewById(R.id.llDay);
        final LeftIconSpoiler spoilDay = view.findViewById(R.id.daily_food_meal_manage_lis);
        spoilDay.setText(title);
        spoilDay.setOnClickListener(setListener(spoilDay, llDay));
        final EditText edtHelper = view.findViewById(R.id.edtHelper);
        final EditText edtDesc = view.findViewById(R.id.edtDesc);
        // When the group has no options the helper field is hidden, since its popup would list
        // nothing.
        if (getMainName(pos).size() == 0) edtHelper.setVisibility(View.GONE);
        // The click records the group and the description field that the popup flow and
        // onWindowFocusChanged work on, then opens the option list as type 2.
        edtHelper.setOnClickListener(v1 -> {
            mainPos = pos;
            currEdtHelper = edtHelper;
            currEdtDesc = edtDesc;
            showPopup(2, getMainName(pos), edtDesc);
        });
    }

    /**
     * Returns a listener that toggles a spoiler and its content through showHideItems. For the
     * dinner section it also sets the save button's top margin, from the content's visibility as
     * read before the toggle: visible gives the 16 margin, hidden gives zero.
     */
    private View.OnClickListener setListener(final LeftIconSpoiler checkSpoil, final LinearLayout llChilds) {
        return view -> {
            if (llDinnerContent.equals(llChilds)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btnSave.getLayoutParams();
                if (llChilds.getVisibility() == View.VISIBLE) {
                    params.topMargin = (int) getResources().getDimension(R.dimen.figma_margin_16);
                } else {
                    params.topMargin = 0;
                }
            }
            filterUtils.showHideItems(checkSpoil, llChilds);
        };
    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void hideProgress() {
        disProgressDialog();
    }

    @Override
    public void showError(String error) {
        // A null message falls back to the generic refresh string.
        String textToShow = error == null ? getString(R.string.application_refreshCell_item) : error;
        CroutonUtils.showMsgFailure(this, textToShow);
    }

    /**
     * Fills the form from a stored menu: the menu's children become the selector's selection, the
     * title and all 35 descriptions are set, and the progress dialog is hidden. A parse failure is
     * only logged and leaves the dialog on screen.
     */
    @Override
    public void showResult(String body) {
        try {
            JSONObject result = new JSONObject(body);
            JSONObject objResult = result.getJSONObject("result");
            dailyFoodViewModel = gson.fromJson(objResult.toString(), DailyFoodViewModel.class);
            childrenIds = new ArrayList<>();
            List<String> childrenNames = new ArrayList<>();
            // Children grouped by room id; a room that is seen again appends to its existing list.
            HashMap<String, List<DailyFoodViewModelData>> modelDataMap = new HashMap<>();
            for (int i = 0; i < dailyFoodViewModel.getChildren().size(); i++) {
                childrenIds.add(dailyFoodViewModel.getChildren().get(i).getChild_id());
                childrenNames.add(dailyFoodViewModel.getChildren().get(i).getFirst_name() + " " + dailyFoodViewModel.getChildren().get(i).getLast_name());
                if (modelDataMap.containsKey(dailyFoodViewModel.getChildren().get(i).getRoom_id())) {
                    List<DailyFoodViewModelData> modelData = modelDataMap.get(dailyFoodViewModel.getChildren().get(i).getRoom_id());
                    modelData.add(createModelData(i));
                } else {
                    List<DailyFoodViewModelData> managerList = new ArrayList<>();
                    managerList.add(createModelData(i));
                    modelDataMap.put(dailyFoodViewModel.getChildren().get(i).getRoom_id(), managerList);
                }
            }
            if (excludeIds != null) {
                // children of this menu are no longer excluded from selection
                for (int i = 0; i < excludeIds.size(); i++)
                    for (int y = 0; y < childrenIds.size(); y++)
                        if (excludeIds.get(i).equals(childrenIds.get(y))) {
                            // Removing at i shifts the later ids down, so i-- makes the next pass
                            // re-check the same index, and break stops scanning childrenIds for
                            // the removed id.
                            excludeIds.remove(i);
                            i--;
                            break;
                        }
                selectorView.setExcludeIds(excludeIds);
            }
            LogApp.debug("DailyFood", "isCopy " + isCopy + " / " + childrenIds.size());
            edtMenu.setText(dailyFoodViewModel.getPlan().getWeekPlan().getTitle());
            // The selection reaches the selector as an Intent holding parallel lists of ids and
            // full names, in index order.
            Intent intent = new Intent();
            intent.putStringArrayListExtra("selectedChildren", (ArrayList<String>) childrenIds);
            intent.putStringArrayListExtra("selectedChildrenNames", (ArrayList<String>) childrenNames);
            selectorView.onReceive(this, intent);
            setDaysFromResponse(llBreakfastContent);
            setDaysFromResponse(llASnackContent);
            setDaysFromResponse(llLunchContent);
            setDaysFromResponse(llMSnackContent);
            setDaysFromResponse(llDinnerContent);
            disProgressDialog();
        } catch (Exception e) {
            LogApp.debug("DailyFood", "showResult error " + e.getMessage());
        }
    }

    /**
     * Reads dailyFoodViewModel, so it is only valid after showResult has parsed it.
     */
    private void setDaysFromResponse(LinearLayout parentLayout) {
        setInfoDayFromResponse(parentLayout, R.id.day1, dailyFoodViewModel.getPlan().getWeekPlan().getDays().getSunday());
        setInfoDayFromResponse(parentLayout, R.id.day2, dailyFoodViewModel.getPlan().getWeekPlan().getDays().getMonday());
        setInfoDayFromResponse(parentLayout, R.id.day3, dailyFoodViewModel.getPlan().getWeekPlan().getDays().getTuesday());
        setInfoDayFromResponse(parentLayout, R.id.day4, dailyFoodViewModel.getPlan().getWeekPlan().getDays().getWednesday());
        setInfoDayFromResponse(parentLayout, R.id.day5, dailyFoodViewModel.getPlan().getWeekPlan().getDays().getThursday());
        setInfoDayFromResponse(parentLayout, R.id.day6, dailyFoodViewModel.getPlan().getWeekPlan().getDays().getFriday());
        setInfoDayFromResponse(parentLayout, R.id.day7, dailyFoodViewModel.getPlan().getWeekPlan().getDays().getSaturday());
    }

    /**
     * The identity of the layout decides which meal of the day is used; a layout that matches none
     * of the five is left untouched.
     */
    private void setInfoDayFromResponse(LinearLayout parentLayout, int day, DailyFoodOverviewModel.DailyFoodWeekDay dayObj) {
        if (parentLayout.equals(llBreakfastContent)) {
            setDataFromDays(parentLayout, day, dayObj.getBreakfast());
        } else if (parentLayout.equals(llASnackContent)) {
            setDataFromDays(parentLayout, day, dayObj.getA_snack());
        } else if (parentLayout.equals(llLunchContent)) {
            setDataFromDays(parentLayout, day, dayObj.getLunch());
        } else if (parentLayout.equals(llMSnackContent)) {
            setDataFromDays(parentLayout, day, dayObj.getM_snack());
        } else if (parentLayout.equals(llDinnerContent)) {
            setDataFromDays(parentLayout, day, dayObj.getDinner());
        }
    }

    private void setDataFromDays(LinearLayout parentLayout, int day, String value) {
        EditText edtDesc = parentLayout.findViewById(day).findViewById(R.id.edtDesc);
        edtDesc.setText(value);
    }

    private DailyFoodViewModelData createModelData(int i) {
        DailyFoodViewModelData foodViewModelData = new DailyFoodViewModelData();
        foodViewModelData.setChildFirstName(dailyFoodViewModel.getChildren().get(i).getFirst_name());
        foodViewModelData.setChildLastName(dailyFoodViewModel.getChildren().get(i).getLast_name());
        foodViewModelData.setRoomId(dailyFoodViewModel.getChildren().get(i).getRoom_id());
        foodViewModelData.setRoomTitle(dailyFoodViewModel.getChildren().get(i).getRoom_name());
        return foodViewModelData;
    }

    /**
     * Weeks 1 to 4 are always read, and week 5 only when the model has it. On the first response
     * of a screen that is not copying, the intent's week, for example "week2", selects index 1 and
     * fills the text. A parse error is logged and the list keeps what was added before the error.
     */
    @Override
    public void showWeeks(String body) {
        LogApp.debug("DailyFood", "showWeeks " + body);
        try {
            listWeeks = new ArrayList<>();
            JSONObject data = new JSONObject(body);
            JSONObject objResult = data.getJSONObject("data");
            JSONObject result = objResult.getJSONObject("meal_planing");
            DailyFoodOverviewModel model = gson.fromJson(result.toString(), DailyFoodOverviewModel.class);
            listWeeks.add(model.getWeek1().getPeriod());
            listWeeks.add(model.getWeek2().getPeriod());
            listWeeks.add(model.getWeek3().getPeriod());
            listWeeks.add(model.getWeek4().getPeriod());
            if (model.getWeek5() != null) listWeeks.add(model.getWeek5().getPeriod());
            if (isFirstTime && !isCopy) {
                isFirstTime = false;
                edtWeek.setText(listWeeks.get(Integer.parseInt(week.replace("week", "")) - 1));
                edtWeek.setTag(week);
            }
        } catch (Exception e) {
            LogApp.debug("DailyFood", "e " + e.getMessage());
        }
        // When editing, showResult hides the progress dialog, so here it is hidden only for a new
        // menu or after a month change.
        if (id == null || isDoneClicked) {
            isDoneClicked = false;
            disProgressDialog();
        }
    }

    /**
     * Success is the string "true" in "complete". On success, "dailyChanged" with the intent's
     * year and month and "changes_happened" are broadcast locally and the screen closes. Otherwise
     * "msg" is shown. A body that does not parse is ignored.
     */
    @Override
    public void changeMenu(String body) {
        try {
            JSONObject resp = new JSONObject(body);
            String complete = resp.getString("complete");
            String msg = resp.getString("msg");
            if (complete.equals("true")) {
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("dailyChanged").putExtra("year", year).putExtra("month", month));
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("changes_happened"));
                onBackPressed();
            } else {
                CroutonUtils.showMsgFailure(this, msg);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Parses the helper groups, records their titles, and then wires the day views of each meal
     * section. Until this runs, the day spoilers and helper fields have no listeners.
     */
    @Override
    public void showHelpers(String body) {
        helpers = new GsonBuilder().create().fromJson(body, DailyNotesHelpersMainModel.class);
        for (Map.Entry<String, DailyNotesHelpersMainModel.DailyNotesHelpersModel> m : helpers.getHelpers().entrySet())
            positions.add(m.getValue().getTitle());
        initParentViews(llBreakfastContent, 0);
        initParentViews(llMSnackContent, 1);
        initParentViews(llLunchContent, 2);
        initParentViews(llASnackContent, 3);
        initParentViews(llDinnerContent, 4);
    }

    /**
     * Opens a bottom sheet half the screen high that lists listData. A type 1 pick chooses a group
     * and goes on to type 2. A type 2 pick loads that option's items through getChildName and
     * reopens as type 3. Each type 3 pick appends to editText with ", ", so picking "Jam" when it
     * holds "Toast" gives "Toast, Jam", and the sheet stays open. Without helpers, only an alert
     * is shown.
     */
    private void showPopup(final int type, final List<String> listData, final EditText editText) {
        if (helpers != null) {
            View bottomSheetView = View.inflate(this, R.layout.layout_popup_list_actions, null);
            TextView tvTitle = bottomSheetView.findViewById(R.id.tvTitle);
            TextView tvDone = bottomSheetView.findViewById(R.id.tvDone);
            currType = type;
            builder = new Dialog(this, R.style.MaterialDialogSheet);
            builder.setCancelable(true);
            builder.getWindow().setLayout(ListView.LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().heightPixels / 2);
            builder.getWindow().setGravity(Gravity.BOTTOM);
            if (type == 1)
                tvTitle.setText(getString(R.string.foodMenus_addEditCopy_helper_helper));
            else if (type == 2)
                tvTitle.setText(getString(R.string.foodMenus_addEditCopy_helper_helper));
            else if (type == 3) {
                tvTitle.setText(getString(R.string.foodMenus_addEditCopy_item));
                tvDone.setVisibility(View.VISIBLE);
            }
            tvTitle.setTextColor(ImageUtils.getThemeColor(this, R.attr._Main_background));
            OtherUtils.hideKeyboard(editText);
            bottomSheetView.findViewById(R.id.viewLine).setVisibility(View.GONE);
            LogApp.debug("DailyFood", " Type " + type);
            ListView listView = bottomSheetView.findViewById(R.id.listView);
            listView.setOnItemClickListener((parent, view, position, id) -> {
                if (type == 1) {
                    builder.dismiss();
                    mainPos = position;
                    showPopup(2, getMainName(position), editText);
                } else if (type == 2) {
                    List<String> childNames = getChildName(position);
                    builder.dismiss();
                    showPopup(3, childNames, editText);
                } else if (type == 3) {
                    if (editText.getText().toString().isEmpty())
                        editText.setText(listData.get(position));
                    else
                        editText.setText(editText.getText() + ", " + listData.get(position));
                    // Done is visible from the moment a type 3 sheet opens, but it only gets its
                    // dismiss listener on the first pick.
                    tvDone.setOnClickListener(view1 -> builder.dismiss());
                }
            });
            listView.setAdapter(new ArrayAdapter<String>(this, R.layout.list_item, android.R.id.text1, listData));
            builder.setContentView(bottomSheetView);
            builder.show();
        } else {
            Crouton.makeText(this, getString(R.string.application_refreshCell_item), Style.ALERT).show();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs only while a type 2 popup is showing, and scrolls the content so the current
        // description field sits just above the sheet.
        if (builder != null && builder.getWindow() != null && builder.isShowing() && currType == 2) {
            heightDiff = builder.getWindow().getDecorView().getHeight();
            Rect r = new Rect();
            scrollContent.getWindowVisibleDisplayFrame(r);
            int[] position = {0, 0};
            currEdtDesc.getLocationOnScreen(position);
            // The target y is the screen height minus the sheet height, the field height and an
            // 11sdp gap. With a height of 2000, a sheet of 1000, a field of 100 and a gap of 30,
            // it is 870.
            final int height1 = this.height - (heightDiff + currEdtDesc.getHeight() + getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._11sdp));
            // A field lower than mid-screen scrolls by +1 steps and a higher one by -1; a field
            // exactly at mid-screen does not move.
            if (height / 2 < position[1]) moveContent(height1, position, 1);
            else if (height / 2 > position[1]) moveContent(height1, position, -1);
        }
    }

    /**
     * Scrolls one pixel per step in the given direction and re-reads the field's screen y after
     * each step, for at most height steps. Steps stop scrolling once y equals targetY exactly.
     */
    private void moveContent(int targetY, int[] position, int value) {
        for (int i = 0; i < height; i++)
            if (position[1] != targetY) {
                scrollContent.smoothScrollBy(0, value);
                currEdtDesc.getLocationOnScreen(position);
            }
    }

    /**
     * Walks the map to the group at mainPos and returns the items of its option at pos. An index
     * out of range gives an empty list.
     */
    private List<String> getChildName(int pos) {
        List<String> result = new ArrayList<>();
        if (helpers.getHelpers() != null) {
            int i = 0;
            for (Map.Entry<String, DailyNotesHelpersMainModel.DailyNotesHelpersModel> myMap : helpers.getHelpers().entrySet()) {
                if (i == mainPos) {
                    for (int j = 0; j < myMap.getValue().getOptions().size(); j++) {
                        if (j == pos) {
                            for (int z = 0; z < myMap.getValue().getOptions().get(j).getOptions().size(); z++)
                                result.add(myMap.getValue().getOptions().get(j).getOptions().get(z));
                        }
                    }
                }
                i++;
            }
        }
        return result;
    }

    /**
     * Returns the option titles of the group at pos, in iteration order. The list is empty if pos
     * is past the last group or the map is null. helpers itself must already be set.
     */
    private List<String> getMainName(int pos) {
        List<String> result = new ArrayList<>();
        if (helpers.getHelpers() != null) {
            int i = 0;
            for (Map.Entry<String, DailyNotesHelpersMainModel.DailyNotesHelpersModel> myMap : helpers.getHelpers().entrySet()) {
                if (i == pos)
                    for (int j = 0; j < myMap.getValue().getOptions().size(); j++)
                        result.add(myMap.getValue().getOptions().get(j).getTitle());
                i++;
            }
        }
        return result;
    }

    /**
     * The month name from the picker is turned by DateUtils into a number string, and year and
     * month are shown and stored as tags. The week is cleared because the periods depend on the
     * month, and the weeks are reloaded. isDoneClicked lets showWeeks hide the progress dialog.
     */
    @Override
    public void onDoneAction(String year, String month) {
        month = DateUtils.getMonthNumNS(month);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, Integer.parseInt(month) - 1);
        calendar.set(Calendar.YEAR, Integer.parseInt(year));
        edtYear.setText(new DateFormat(calendar).getMonthShortYearFormat());
        edtYear.setTag(R.id.year, year);
        edtYear.setTag(R.id.month, month);
        edtWeek.setTag(null);
        edtWeek.setText("");
        isDoneClicked = true;
        presenter.getWeeks(NetworkUtils.getAsyncHttp(this), year, month);
    }
}
