/*
 * Shows one weekly food plan. onCreate binds the views and reads the intent, then asks the
 * presenter to fetch the plan whose id came in the "id" extra. When the presenter reports success,
 * showResult parses the "result" object of the raw JSON into a DailyFoodViewModel. It groups the
 * plan's children into one row per room and fills the five meal sections with one value per
 * weekday. The view fields, the model and the intent's week info are shared state that showResult
 * reads, so init and the intent reads must come before the request starts.
 */
package link.admin_side.daily.foodmenus.view;

import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import link.admin_side.daily.foodmenus.data.DailyFoodOverviewModel;
import link.admin_side.daily.foodmenus.data.DailyFoodViewModel;
import link.admin_side.daily.foodmenus.data.DailyFoodViewModelData;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.InfocellView;
import link.general.ui.view.LeftIconSpoiler;
import link.general.ui.view.ViewCard;
import link.general.utils.CroutonUtils;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;

import org.json.JSONObject;

public class DailyFoodViewActivity extends ActivityNavigateMoxy implements DailyFoodViewView {
    @InjectPresenter
    DailyFoodViewPresenter presenter;

    /**
     * Toggles the spoiler sections. It is created in init before any listener that uses it is
     * clicked.
     */
    FilterUtils filterUtils;
    InfocellView infocell;
    /**
     * Set by showResult and read afterwards by initParentViews and createModelData, so those
     * helpers only run after parsing succeeds.
     */
    DailyFoodViewModel dailyFoodViewModel;

    LinearLayout llRoom1, llRoomContent, llBreakfastContent,
            llMSnackContent, llLunchContent, llASnackContent, llDinnerContent;
    LeftIconSpoiler spoilChildren, spoilBreakfast, spoilMSnack, spoilLunch, spoilASnack, spoilDinner, spoilOther;
    /**
     * Week metadata from the "week_info" extra. Its short start and its year go into the info cell
     * text in showResult.
     */
    DailyFoodOverviewModel.DailyFoodOverviewItem foodWeekInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base activity finished itself during super.onCreate, layout and the network
        // request are skipped.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_daily_food_view);
        setTextToActionBar(getString(R.string.foodMenus_view_toolbar));
        // Views must be bound before the request starts, since the presenter's callbacks write
        // into them.
        init();
        foodWeekInfo = (DailyFoodOverviewModel.DailyFoodOverviewItem) getIntent().getSerializableExtra("week_info");
        // Starts the POST for the plan id in the "id" extra. The outcome arrives through
        // showProgress, then showResult or showError, then hideProgress.
        presenter.getFoodView(NetworkUtils.getAsyncHttp(this),
                getIntent().getStringExtra("id"));
    }

    public void init() {
        filterUtils = new FilterUtils();
        infocell = findViewById(R.id.textViewBody);
        llRoom1 = findViewById(R.id.llRoom1);
        llRoomContent = findViewById(R.id.llRoomContent);
        llBreakfastContent = findViewById(R.id.llBreakfastContent);
        llMSnackContent = findViewById(R.id.llMSnackContent);
        llLunchContent = findViewById(R.id.llLunchContent);
        llASnackContent = findViewById(R.id.llASnackContent);
        llDinnerContent = findViewById(R.id.llDinnerContent);

        spoilChildren = findViewById(R.id.spoilChildren);
        spoilBreakfast = findViewById(R.id.spoilBreakfast);
        spoilMSnack = findViewById(R.id.spoilMSnack);
        spoilLunch = findViewById(R.id.spoilLunch);
        spoilASnack = findViewById(R.id.spoilASnack);
        spoilDinner = findViewById(R.id.spoilDinner);
        // Each spoiler toggles the content layout paired with it through FilterUtils.
        spoilChildren.setOnClickListener(setListener(spoilChildren, llRoomContent));
        spoilBreakfast.setOnClickListener(setListener(spoilBreakfast, llBreakfastContent));
        spoilMSnack.setOnClickListener(setListener(spoilMSnack, llMSnackContent));
        spoilLunch.setOnClickListener(setListener(spoilLunch, llLunchContent));
        spoilASnack.setOnClickListener(setListener(spoilASnack, llASnackContent));
        spoilDinner.setOnClickListener(setListener(spoilDinner, llDinnerContent));
        // Clicking each spoiler once here applies one toggle to every section at startup. Each
        // section therefore opens in whatever state showHideItems produces from the layout's
        // starting visibility.
        spoilChildren.callOnClick();
        spoilBreakfast.callOnClick();
        spoilMSnack.callOnClick();
        spoilLunch.callOnClick();
        spoilASnack.callOnClick();
        spoilDinner.callOnClick();
    }

    private View.OnClickListener setListener(ImageView imageView, LinearLayout linearLayout) {
        return v -> filterUtils.showHideItems(DailyFoodViewActivity.this, imageView, linearLayout);
    }

    private View.OnClickListener setListener(LeftIconSpoiler leftIconSpoiler, LinearLayout linearLayout) {
        return v -> filterUtils.showHideItems(leftIconSpoiler, linearLayout);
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
    public void showError(String message) {
        // A null message falls back to a generic string resource.
        CroutonUtils.showMsgFailure(DailyFoodViewActivity.this, message == null ? getString(R.string.application_refreshCell_item) : message);
    }

    @Override
    public void showResult(String rawJsonData) {
        LogApp.debug("DailyFood", "showResult " + rawJsonData);
        try {
            // Only the "result" object is handed to Gson. A missing key or malformed JSON throws
            // into the catch below, which only logs, so the screen stays unfilled.
            dailyFoodViewModel = new GsonBuilder().create().fromJson(new JSONObject(rawJsonData).getJSONObject("result").toString(), DailyFoodViewModel.class);
            LogApp.debug("DailyFood", "getWeek() " + dailyFoodViewModel.getPlan().getWeekPlan().getWeek());
            // A null anywhere in the plan, week plan or foodWeekInfo chain also lands in the
            // catch, and nothing after this line runs.
            infocell.setText(getString(R.string.foodMenus_view_infocell_android, dailyFoodViewModel.getPlan().getWeekPlan().getTitle(), DateUtils.getMonthFullReplace((foodWeekInfo.getStart_short() + " " + foodWeekInfo.getYear()))));
            // Groups children by room id while keeping response order within a room. Example: Ann
            // (room "1"), Bo (room "2") and Cy (room "1") give {"1": [Ann, Cy], "2": [Bo]}.
            HashMap<String, List<DailyFoodViewModelData>> theMap = new HashMap<>();
            for (int i = 0; i < dailyFoodViewModel.getChildren().size(); i++) {
                if (theMap.containsKey(dailyFoodViewModel.getChildren().get(i).getRoom_id())) {
                    theMap.get(dailyFoodViewModel.getChildren().get(i).getRoom_id()).add(createModelData(i));
                } else {
                    List<DailyFoodViewModelData> list = new ArrayList<>();
                    list.add(createModelData(i));
                    theMap.put(dailyFoodViewModel.getChildren().get(i).getRoom_id(), list);
                }
            }

            // With no children the room section is hidden. The map is then empty, so the loop
            // below adds nothing.
            if (dailyFoodViewModel.getChildren().size() == 0) {
                spoilChildren.setVisibility(View.GONE);
                llRoomContent.setVisibility(View.GONE);
            }
            // Rooms appear in HashMap iteration order, not in the order the response lists them.
            for (Map.Entry<String, List<DailyFoodViewModelData>> entry : theMap.entrySet()) {
                showInScreen(llRoom1, entry);
            }
            // The numbers select the meal field read in initParentViews: 1 breakfast, 2 m_snack, 3
            // lunch, 4 a_snack, 5 dinner.
            initParentViews(llBreakfastContent, 1);
            initParentViews(llMSnackContent, 2);
            initParentViews(llLunchContent, 3);
            initParentViews(llASnackContent, 4);
            initParentViews(llDinnerContent, 5);
        } catch (Exception e) {
            LogApp.debug("DailyFood", "e " + e.getMessage());
        }
    }

    private void initParentViews(LinearLayout linearLayout, int type) {
        // The card is looked up inside the given container, so each meal layout must hold its own
        // card with this id.
        ViewCard viewCard = linearLayout.findViewById(R.id.daily_food_meal_item_card);
        String monday = "", tuesday = "", wednesday = "", thursday = "", friday = "", saturday = "", sunday = "";
        DailyFoodViewModel.DailyFoodWeekMenu days = dailyFoodViewModel.getPlan().getWeekPlan().getDays();
        // Any type outside 1 to 5 reads the getOther values instead.
        switch (type) {
            case 1:
                monday = days.getMonday().getBreakfast();
                tuesday = days.getTuesday().getBreakfast();
                wednesday = days.getWednesday().getBreakfast();
                thursday = days.getThursday().getBreakfast();
                friday = days.getFriday().getBreakfast();
                saturday = days.getSaturday().getBreakfast();
                sunday = days.getSunday().getBreakfast();
                break;
            case 2:
                monday = days.getMonday().getM_snack();
                tuesday = days.getTuesday().getM_snack();
                wednesday = days.getWednesday().getM_snack();
                thursday = days.getThursday().getM_snack();
                friday = days.getFriday().getM_snack();
                saturday = days.getSaturday().getM_snack();
                sunday = days.getSunday().getM_snack();
                break;
            case 3:
                monday = days.getMonday().getLunch();
                tuesday = days.getTuesday().getLunch();
                wednesday = days.getWednesday().getLunch();
                thursday = days.getThursday().getLunch();
                friday = days.getFriday().getLunch();
                saturday = days.getSaturday().getLunch();
                sunday = days.getSunday().getLunch();
                break;
            case 4:
                monday = days.getMonday().getA_snack();
                tuesday = days.getTuesday().getA_snack();
                wednesday = days.getWednesday().getA_snack();
                thursday = days.getThursday().getA_snack();
                friday = days.getFriday().getA_snack();
                saturday = days.getSaturday().getA_snack();
                sunday = days.getSunday().getA_snack();
                break;
            case 5:
                monday = days.getMonday().getDinner();
                tuesday = days.getTuesday().getDinner();
                wednesday = days.getWednesday().getDinner();
                thursday = days.getThursday().getDinner();
                friday = days.getFriday().getDinner();
                saturday = days.getSaturday().getDinner();
                sunday = days.getSunday().getDinner();
                break;
            default:
                monday = days.getMonday().getOther();
                tuesday = days.getTuesday().getOther();
                wednesday = days.getWednesday().getOther();
                thursday = days.getThursday().getOther();
                friday = days.getFriday().getOther();
                saturday = days.getSaturday().getOther();
                sunday = days.getSunday().getOther();
        }
        // Seven rows are added, Monday through Sunday, on every call. Calling this again for the
        // same container appends seven more.
        viewCard.addTitleAndValue(R.string.foodMenus_view_item_monday_android, monday);
        viewCard.addTitleAndValue(R.string.foodMenus_view_item_tuesday_android, tuesday);
        viewCard.addTitleAndValue(R.string.foodMenus_view_item_wednesday_android, wednesday);
        viewCard.addTitleAndValue(R.string.foodMenus_view_item_thursday_android, thursday);
        viewCard.addTitleAndValue(R.string.foodMenus_view_item_friday_android, friday);
        viewCard.addTitleAndValue(R.string.foodMenus_view_item_saturday_android, saturday);
        viewCard.addTitleAndValue(R.string.foodMenus_view_item_sunday_android, sunday);
    }

    private SpannableString getSizeString(String startString, String endString) {
        SpannableString spannableString = null;
        startString += " " + endString;
        spannableString = new SpannableString(startString);
        if (spannableString.toString().contains(")")) {
            StyleSpan style = new StyleSpan(Typeface.BOLD);
            spannableString.setSpan(style, spannableString.toString().indexOf(":") + 1, spannableString.length(), 0);
        }
        return spannableString;
    }

    /**
     * Inflates one row per room and appends it to the container. Every entry in the list shares
     * one room id, and tvRoom ends up with the last entry's room title.
     */
    private void showInScreen(LinearLayout linearLayout, Map.Entry<String, List<DailyFoodViewModelData>> entry) {
        List<DailyFoodViewModelData> list = entry.getValue();
        LogApp.debug("DailyFood", "list " + list.size());
        View viewChild = View.inflate(DailyFoodViewActivity.this, R.layout.layout_daily_food_view_child_item, null);
        TextView tvRoom = viewChild.findViewById(R.id.tvRoom);
        TextView tvChildren = viewChild.findViewById(R.id.tvChildren);
        linearLayout.addView(viewChild);
        for (int i = 0; i < list.size(); i++) {
            tvRoom.setText(list.get(i).getRoomTitle() + ": ");
            // Each name is added with a leading ", ". Example, if the view starts empty: Ann Lee,
            // then Cy Roe, build ", Ann Lee, Cy Roe".
            tvChildren.setText(tvChildren.getText().toString() + ", " + list.get(i).getChildFirstName() + " " + list.get(i).getChildLastName());
        }
        // Dropping the first character removes the leading comma, and trim removes the space after
        // it. The example above becomes "Ann Lee, Cy Roe".
        tvChildren.setText(tvChildren.getText().toString().substring(1).trim());
    }

    /**
     * Copies the first name, last name, room id and room name of the child at index "of" into a
     * new row item.
     */
    private DailyFoodViewModelData createModelData(int of) {
        DailyFoodViewModelData item = new DailyFoodViewModelData();
        item.setChildFirstName(dailyFoodViewModel.getChildren().get(of).getFirst_name());
        item.setChildLastName(dailyFoodViewModel.getChildren().get(of).getLast_name());
        item.setRoomId(dailyFoodViewModel.getChildren().get(of).getRoom_id());
        item.setRoomTitle(dailyFoodViewModel.getChildren().get(of).getRoom_name());
        return item;
    }
}
