/*
 * Shows a parent the weekly food menu: one collapsible card per meal, each listing seven days of
 * dishes, under a header with the menu title and its week range. onCreate takes year, month and id
 * from a push payload, the "week_info" extra or today's date, and asks
 * DailyFoodViewParentPresenter for the menu. The presenter answers through showResult or
 * showError. showResult stores the parsed model, fills the header in one of three ways and fills
 * the five meal cards. In one case it requests the month overview, whose answer in
 * showMainRequestResult completes the header. init must run first because these callbacks write
 * into the views it looks up.
 */
package link.parent_side.settings.food.view;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.GsonBuilder;

import java.util.Calendar;
import java.util.Locale;

import link.admin_side.daily.foodmenus.data.DailyFoodOverviewModel;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.InfocellView;
import link.general.ui.view.LeftIconSpoiler;
import link.general.ui.view.ViewCard;
import link.general.utils.CroutonUtils;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.NetworkUtils;
import link.parent_side.settings.food.data.DailyFoodViewParentModel;

import moxy.presenter.InjectPresenter;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Registered")
public class DailyFoodViewParentActivity extends ActivityNavigateMoxy implements DailyFoodViewParentView {


    /**
     * Moxy creates this presenter, and DailyFoodViewParentActivity$$PresentersBinder assigns the
     * field directly from the same package, so the field cannot be private.
     */
    @InjectPresenter
    DailyFoodViewParentPresenter presenter;

    /**
     * init looks these up and hides llRoomContent; each of the five meal layouts holds the
     * ViewCard that initParentViews fills.
     */
    LinearLayout llRoom1, llRoomContent, llBreakfastContent, llMSnackContent, llLunchContent, llASnackContent, llDinnerContent;

    /**
     * Each meal spoiler toggles its matching content layout on click; spoilChildren is only
     * hidden.
     */
    LeftIconSpoiler spoilBreakfast, spoilMSnack, spoilLunch, spoilASnack, spoilDinner, spoilChildren;

    FilterUtils filterUtils;
    /**
     * Set only by showMainRequestResult, in the form "<start_short> <year> - <end_short> <year>".
     */
    String weekRange;
    /**
     * Parsed menu from the last showResult; initParentViews and showMainRequestResult read it, so
     * neither may run before showResult has set it.
     */
    DailyFoodViewParentModel dailyFoodViewModel;
    InfocellView tvBody;
    /**
     * Week passed in the "week_info" extra. It is null when the screen opens without that extra,
     * and that choice decides both the request date and the header branch.
     */
    DailyFoodOverviewModel.DailyFoodOverviewItem foodWeekInfo;

    @SuppressLint({"Registered", "InlinedApi"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stops setup when the activity is already finishing, so no views are looked up and no
        // request is sent.
        if (isFinishing()) return;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_daily_food_parent_view);

        setTextToActionBar(getString(R.string.ps_foodMenus_view_toolbar));

        foodWeekInfo = (DailyFoodOverviewModel.DailyFoodOverviewItem) getIntent().getSerializableExtra("week_info");
        init();

        // A push payload takes precedence over the intent extras. Its message id is parsed as an
        // int to cancel the matching notification, so a non-numeric id throws
        // NumberFormatException here.
        if (pushModel != null) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(Integer.parseInt(pushModel.getMessageId()));

            pushModel.getOption().getDay();
            String month = pushModel.getOption().getMonth();
            String year = pushModel.getOption().getYear();
            LogApp.debug("year", year);
            // In this path the id comes from the push option, not from the "id" extra.
            presenter.getFoodView(NetworkUtils.getAsyncHttp(this), year, month, pushModel.getOption().getId());
        } else {
            if (foodWeekInfo != null) {
                // Week info supplies year and month as strings straight from the model, paired
                // with the "id" extra.
                presenter.getFoodView(NetworkUtils.getAsyncHttp(this), foodWeekInfo.getYear(), foodWeekInfo.getMonth(), getIntent().getStringExtra("id"));
            } else {

                // With no push and no week info, the request falls back to the current year and
                // month.
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                // Calendar months are zero-based, the server expects 1-12
                int mMonth = c.get(Calendar.MONTH) + 1;

                presenter.getFoodView(NetworkUtils.getAsyncHttp(this), String.valueOf(mYear), String.valueOf(mMonth), getIntent().getStringExtra("id"));
            }
        }
    }

    @SuppressLint("SetTextI18n")
    public void init() {

        // Created before the listeners below, which call it on every click.
        filterUtils = new FilterUtils();

        tvBody = (InfocellView) findViewById(R.id.textViewBody);

        llRoom1 = (LinearLayout) findViewById(R.id.llRoom1);

        llRoomContent = (LinearLayout) findViewById(R.id.llRoomContent);
        // The room section and the children spoiler stay hidden on this screen.
        llRoomContent.setVisibility(View.GONE);

        llBreakfastContent = (LinearLayout) findViewById(R.id.llBreakfastContent);
        llMSnackContent = (LinearLayout) findViewById(R.id.llMSnackContent);
        llLunchContent = (LinearLayout) findViewById(R.id.llLunchContent);
        llASnackContent = (LinearLayout) findViewById(R.id.llASnackContent);
        llDinnerContent = (LinearLayout) findViewById(R.id.llDinnerContent);

        spoilChildren = (LeftIconSpoiler) findViewById(R.id.spoilChildren);
        spoilChildren.setVisibility(View.GONE);
        spoilBreakfast = (LeftIconSpoiler) findViewById(R.id.spoilBreakfast);
        spoilMSnack = (LeftIconSpoiler) findViewById(R.id.spoilMSnack);
        spoilLunch = (LeftIconSpoiler) findViewById(R.id.spoilLunch);
        spoilASnack = (LeftIconSpoiler) findViewById(R.id.spoilASnack);
        spoilDinner = (LeftIconSpoiler) findViewById(R.id.spoilDinner);

        // Each call resolves to the LeftIconSpoiler overload, since the argument's static type is
        // LeftIconSpoiler; showHideItems then gets the spoiler and its content layout.
        spoilBreakfast.setOnClickListener(setListener(spoilBreakfast, llBreakfastContent));
        spoilMSnack.setOnClickListener(setListener(spoilMSnack, llMSnackContent));
        spoilLunch.setOnClickListener(setListener(spoilLunch, llLunchContent));
        spoilASnack.setOnClickListener(setListener(spoilASnack, llASnackContent));
        spoilDinner.setOnClickListener(setListener(spoilDinner, llDinnerContent));
    }

    private View.OnClickListener setListener(LeftIconSpoiler imageView, LinearLayout linearLayout) {
        return v -> filterUtils.showHideItems(imageView, linearLayout);
    }

    /**
     * Variant for a plain ImageView; it also passes the activity to showHideItems.
     */
    private View.OnClickListener setListener(ImageView imageView, LinearLayout linearLayout) {
        return v -> filterUtils.showHideItems(DailyFoodViewParentActivity.this, imageView, linearLayout);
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
    public void showError(String rawJsonData) {
        // A null body falls back to the generic error string.
        CroutonUtils.showMsgFailure(this, rawJsonData == null ? getString(R.string.error_smth) : rawJsonData);
    }

    @Override
    public void showResult(String rawJsonData) {
        LogApp.debug("DailyFood", "showResult " + rawJsonData);
        try {
            // The menu sits at data.result. A missing key throws JSONException, which the catch at
            // the end only logs.
            JSONObject jsonObject = new JSONObject(rawJsonData).getJSONObject("data").getJSONObject("result");
            dailyFoodViewModel = new GsonBuilder().create().fromJson(jsonObject.toString(), DailyFoodViewParentModel.class);
            LogApp.debug("dailyFoodViewModel", dailyFoodViewModel.getDate());

            // Header branch 1: the week info carries a month, so the range is built locally as
            // "<start_short> <year> - <end_short> <year>" and then passed through
            // DateUtils.getMonthFullReplace.
            if (this.foodWeekInfo != null && this.foodWeekInfo.getMonth() != null) {
                tvBody.setText(getString(R.string.ps_foodMenus_view_infocell_android, dailyFoodViewModel.getTitle(),
                        DateUtils.getMonthFullReplace(foodWeekInfo.getStart_short() + " " +
                                foodWeekInfo.getYear() + " - " + foodWeekInfo.getEnd_short() + " " + foodWeekInfo.getYear())));
            } else if (this.foodWeekInfo != null) {
                // Header branch 2: week info without a month. The model date has the form
                // YYYY-MM-DD: the year is the text before the first dash and the month the text
                // between the first and last dash. A leading zero is dropped, so "07" becomes "7".
                // The header waits for showMainRequestResult after getList answers.
                String year = dailyFoodViewModel.getDate().substring(0, dailyFoodViewModel.getDate().indexOf("-"));
                String month = dailyFoodViewModel.getDate().substring(dailyFoodViewModel.getDate().indexOf("-") + 1, dailyFoodViewModel.getDate().lastIndexOf("-"));
                month = month.startsWith("0") ? month.substring(1) : month;
                LogApp.debug("dailyFoodViewModel", year);
                LogApp.debug("dailyFoodViewModel", month);
                presenter.getList(NetworkUtils.getAsyncHttp(this), year, month);
            } else if (pushModel != null) {
                String year = pushModel.getOption().getYear();
                String month = pushModel.getOption().getMonth();
                String week = dailyFoodViewModel.getWeek().replace("week", "");

                // The UK locale with Monday as first day makes WEEK_OF_YEAR weeks run Monday to
                // Sunday.
                Calendar cal = Calendar.getInstance(Locale.UK);
                cal.setFirstDayOfWeek(Calendar.MONDAY);
                cal.set(Calendar.WEEK_OF_YEAR, Integer.parseInt(week));

                LogApp.debug("DailyFood", "week " + week);

                cal.set(Calendar.YEAR, Integer.parseInt(year));
                cal.set(Calendar.MONTH, Integer.parseInt(month) - 1);

                // Jumps to the Monday that starts the resolved week.
                cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

                DateFormat startDate = new DateFormat(cal);
                String weekBegin = startDate.getCurrentDateFormat();
                LogApp.debug("DailyFood", "weekBegin " + weekBegin);

                // Sunday is six days after Monday. The default lenient Calendar carries an
                // overflowing day-of-year into the next year: in a 365-day year, day 363 plus 6
                // becomes day 4 of the next year.
                cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR) + 6);

                DateFormat endDate = new DateFormat(cal);
                String weekEnd = endDate.getCurrentDateFormat();
                LogApp.debug("DailyFood", "weekEnd " + weekEnd);

                tvBody.setText(getString(R.string.ps_foodMenus_view_infocell_android, dailyFoodViewModel.getTitle(),
                        DateUtils.getMonthFullReplace(weekBegin + " - " + weekEnd)));

            }

            // The meal cards are filled in every branch, including branch 2, where the header is
            // still pending. Missing menu data throws into the catch below, which only logs:
            // filling stops at the failing card and no error is shown.
            initParentViews(llBreakfastContent, 1);
            initParentViews(llMSnackContent, 2);
            initParentViews(llLunchContent, 3);
            initParentViews(llASnackContent, 4);
            initParentViews(llDinnerContent, 5);
        } catch (Exception e) {
            LogApp.debug("DailyFood", "e " + e.getMessage());
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void showMainRequestError(String rawJsonData) {
        // Shows the body as it is; unlike showError, there is no fallback text for null.
        CroutonUtils.showMsgFailure(this, rawJsonData);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void showMainRequestResult(String rawJsonData, String year) {
        try {
            // The overview sits at data.data.meal_planing, keyed by the model's week string. This
            // relies on showResult having set dailyFoodViewModel, which it does before it calls
            // getList.
            JSONObject jsonObject = new JSONObject(rawJsonData).getJSONObject("data").getJSONObject("data");

            jsonObject = jsonObject.getJSONObject("meal_planing").getJSONObject(dailyFoodViewModel.getWeek());

            // The year is the one the presenter passes back from the getList call, not one read
            // from this response.
            weekRange = jsonObject.getString("start_short") + " " + year + " - " +
                    jsonObject.getString("end_short") + " " + year;

            LogApp.debug("dailyFoodViewModel", weekRange);
            if (weekRange != null)
                tvBody.setText(getString(R.string.ps_foodMenus_view_infocell_android, dailyFoodViewModel.getTitle(),
                        DateUtils.getMonthFullReplace(weekRange)));

        } catch (JSONException e) {
            // Only JSONException is caught; the header is then left unchanged.
            e.printStackTrace();
        }
    }

    /**
     * Fill the meal card with the menu of each week day
     *
     * @param parent   meal content view
     * @param position meal: 1 breakfast, 2 morning snack, 3 lunch, 4 afternoon snack, otherwise dinner
     */
    private void initParentViews(LinearLayout parent, int position) {
        // Each meal layout holds its own card under the same id, so the lookup is scoped to
        // parent.
        ViewCard cardView = (ViewCard) parent.findViewById(R.id.daily_food_meal_item_card);


        String mondayRes;
        String tuesdayRes;
        String wednesdayRes;
        String thursdayRes;
        String fridayRes;
        String saturdayRes;
        String sundayRes;

        // Every day and every meal object must be present. A null anywhere in these chains throws
        // NullPointerException, which the catch in showResult absorbs.
        DailyFoodViewParentModel.DailyFoodWeekMenu dailyFoodWeekMenu = dailyFoodViewModel.getPlan();

        switch (position) {
            case 1:
                mondayRes = dailyFoodWeekMenu.getMonday().getFood().getBreakfast().getMenu();
                tuesdayRes = dailyFoodWeekMenu.getTuesday().getFood().getBreakfast().getMenu();
                wednesdayRes = dailyFoodWeekMenu.getWednesday().getFood().getBreakfast().getMenu();
                thursdayRes = dailyFoodWeekMenu.getThursday().getFood().getBreakfast().getMenu();
                fridayRes = dailyFoodWeekMenu.getFriday().getFood().getBreakfast().getMenu();
                saturdayRes = dailyFoodWeekMenu.getSaturday().getFood().getBreakfast().getMenu();
                sundayRes = dailyFoodWeekMenu.getSunday().getFood().getBreakfast().getMenu();
                break;
            case 2:
                mondayRes = dailyFoodWeekMenu.getMonday().getFood().getmSnack().getMenu();
                tuesdayRes = dailyFoodWeekMenu.getTuesday().getFood().getmSnack().getMenu();
                wednesdayRes = dailyFoodWeekMenu.getWednesday().getFood().getmSnack().getMenu();
                thursdayRes = dailyFoodWeekMenu.getThursday().getFood().getmSnack().getMenu();
                fridayRes = dailyFoodWeekMenu.getFriday().getFood().getmSnack().getMenu();
                saturdayRes = dailyFoodWeekMenu.getSaturday().getFood().getmSnack().getMenu();
                sundayRes = dailyFoodWeekMenu.getSunday().getFood().getmSnack().getMenu();
                break;
            case 3:
                mondayRes = dailyFoodWeekMenu.getMonday().getFood().getLunch().getMenu();
                tuesdayRes = dailyFoodWeekMenu.getTuesday().getFood().getLunch().getMenu();
                wednesdayRes = dailyFoodWeekMenu.getWednesday().getFood().getLunch().getMenu();
                thursdayRes = dailyFoodWeekMenu.getThursday().getFood().getLunch().getMenu();
                fridayRes = dailyFoodWeekMenu.getFriday().getFood().getLunch().getMenu();
                saturdayRes = dailyFoodWeekMenu.getSaturday().getFood().getLunch().getMenu();
                sundayRes = dailyFoodWeekMenu.getSunday().getFood().getLunch().getMenu();
                break;
            case 4:
                mondayRes = dailyFoodWeekMenu.getMonday().getFood().getaSnack().getMenu();
                tuesdayRes = dailyFoodWeekMenu.getTuesday().getFood().getaSnack().getMenu();
                wednesdayRes = dailyFoodWeekMenu.getWednesday().getFood().getaSnack().getMenu();
                thursdayRes = dailyFoodWeekMenu.getThursday().getFood().getaSnack().getMenu();
                fridayRes = dailyFoodWeekMenu.getFriday().getFood().getaSnack().getMenu();
                saturdayRes = dailyFoodWeekMenu.getSaturday().getFood().getaSnack().getMenu();
                sundayRes = dailyFoodWeekMenu.getSunday().getFood().getaSnack().getMenu();
                break;
            case 5:
                mondayRes = dailyFoodWeekMenu.getMonday().getFood().getDinner().getMenu();
                tuesdayRes = dailyFoodWeekMenu.getTuesday().getFood().getDinner().getMenu();
                wednesdayRes = dailyFoodWeekMenu.getWednesday().getFood().getDinner().getMenu();
                thursdayRes = dailyFoodWeekMenu.getThursday().getFood().getDinner().getMenu();
                fridayRes = dailyFoodWeekMenu.getFriday().getFood().getDinner().getMenu();
                saturdayRes = dailyFoodWeekMenu.getSaturday().getFood().getDinner().getMenu();
                sundayRes = dailyFoodWeekMenu.getSunday().getFood().getDinner().getMenu();
                break;
            default:
                mondayRes = dailyFoodWeekMenu.getMonday().getFood().getDinner().getMenu();
                tuesdayRes = dailyFoodWeekMenu.getTuesday().getFood().getDinner().getMenu();
                wednesdayRes = dailyFoodWeekMenu.getWednesday().getFood().getDinner().getMenu();
                thursdayRes = dailyFoodWeekMenu.getThursday().getFood().getDinner().getMenu();
                fridayRes = dailyFoodWeekMenu.getFriday().getFood().getDinner().getMenu();
                saturdayRes = dailyFoodWeekMenu.getSaturday().getFood().getDinner().getMenu();
                sundayRes = dailyFoodWeekMenu.getSunday().getFood().getDinner().getMenu();
                break;
        }

        // Rows are added Monday through Sunday, each titled by its day's string resource.
        cardView.addTitleAndValue(R.string.foodMenus_view_item_monday_android, mondayRes);
        cardView.addTitleAndValue(R.string.foodMenus_view_item_tuesday_android, tuesdayRes);
        cardView.addTitleAndValue(R.string.foodMenus_view_item_wednesday_android, wednesdayRes);
        cardView.addTitleAndValue(R.string.foodMenus_view_item_thursday_android, thursdayRes);
        cardView.addTitleAndValue(R.string.foodMenus_view_item_friday_android, fridayRes);
        cardView.addTitleAndValue(R.string.foodMenus_view_item_saturday_android, saturdayRes);
        cardView.addTitleAndValue(R.string.foodMenus_view_item_sunday_android, sundayRes);
    }

    /**
     * Get string with bold type
     *
     * @param title info title
     * @param tail  info to style
     */
    private SpannableString getSizeString(String title, String tail) {
        String fullString = title + " " + tail;
        SpannableString str = new SpannableString(fullString);

        // Bold starts right after the first colon, so "Lunch: soup" bolds " soup". With no colon,
        // indexOf gives -1, the span starts at 0 and the whole string is bold.
        str.setSpan(new StyleSpan(Typeface.BOLD), fullString.indexOf(":") + 1, fullString.length(), 0);

        return str;
    }
}
