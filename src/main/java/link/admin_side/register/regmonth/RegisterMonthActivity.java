/*
 * Shows one child's attendance registers for a single year as a grid of twelve month cells, in
 * either a staff mode or a parent mode chosen by the "parent" intent extra. After each resume,
 * getRegistersMonths posts the child id and year, parses the answer into registerMonths, and
 * builds the header card and month grid from it. Tapping a cell stores the month name and register
 * id in shared fields (currMonth, currLay, currId) that the create, edit and remove buttons later
 * read. getRegistersWeek fetches that month's week data and opens the matching detail screen.
 * createRegister and delete post changes to the server and then update the grid in place.
 */
package link.admin_side.register.regmonth;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.ui.view.InfocellView;
import link.general.ui.view.LeftIconSpoiler;
import link.general.ui.view.TitleValueActionButton;
import link.general.ui.view.TitleValueActionButtons;
import link.general.utils.CroutonUtils;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;
import link.parent_side.register.RegParentItems;
import link.parent_side.register.RegisterClockParentActivity;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterMonthActivity extends ActivityNavigateMoxy implements View.OnClickListener {

    /**
     * Formats only the full month name for the column headers, and always in English because the
     * locale is fixed to Locale.UK, whatever the device language is.
     */
    private final SimpleDateFormat month_date = new SimpleDateFormat("MMMM", Locale.UK);
    /**
     * Parsed answer of the months request. It holds the register id of each month or null, and in
     * staff mode also the date of birth and room. init and setMonthData read it, so they may only
     * run after a successful load.
     */
    private RegisterMonths registerMonths;
    private LinearLayout layoutForFragmentView;
    private Button button;
    private TitleValueActionButton btnCreate;
    private TitleValueActionButton btnEdit;
    private TitleValueActionButton btnRemove;
    /**
     * English month name of the last tapped cell, taken from its helpData tag; it is sent as the
     * JSON key for the week lookup and, through DateUtils.getMonthNum, as the month number on
     * create.
     */
    private String currMonth;
    /**
     * Last tapped month cell; delete's success handler repaints its icon and clears its register
     * tag.
     */
    private LinearLayout currLay;
    /**
     * Register id of the selected month, taken from the cell tag or from a create answer, and
     * passed on to the week screen as "currID".
     */
    private String currId;
    private ActiveListItem activeListItem;
    private boolean isParent;
    private RegParentItems.RegParentItem regParentItem;
    private EditText editTextYear;
    /**
     * Year shown and requested. It starts as the current year and changes only through the year
     * picker, so onResume reloads whichever year was last chosen.
     */
    private int year = 0;
    /**
     * Year choices for the picker, from three years before the current year to five after it; with
     * a current year Y that is Y-3 through Y+5, nine entries.
     */
    private ArrayList<String> years;
    /**
     * Month cells in calendar order, lay1 for January through lay12 for December. Each carries its
     * English name under helpData and, when a register exists, that register's id as its plain
     * tag.
     */
    private LinearLayout lay1, lay2, lay3, lay4, lay5,
            lay6, lay7, lay8, lay9, lay10, lay11, lay12;
    private DisplayMetrics metrics;
    /**
     * Age and date of birth passed in by the caller; only parent mode uses them for the header
     * card, and it forwards them to the parent week screen.
     */
    private String age;
    private String dob;
    private ChildCardRightAvatar infoCellRightAvatar;

    /**
     * Reads the mode, the child and the date extras from the intent and sets up the year field;
     * data loading is left to onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returns early when the activity is already finishing, so none of the views or extras
        // below are set up.
        if (isFinishing()) {
            return;
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.reg_week_child);
        setTextToActionBar(getString(R.string.attendanceRegister_toolbar));

        layoutForFragmentView = (LinearLayout) findViewById(R.id.layoutForFragmentView);
        editTextYear = (EditText) findViewById(R.id.editYear);
        try {
            metrics = getResources().getDisplayMetrics();
            // Key names of the extras: "parent" picks the mode, "item" carries the staff-side
            // child, "ragItem" the parent-side child, and "dob"/"age" the header values. A missing
            // serializable extra leaves its field null, which later decides which branch runs.
            isParent = getIntent().getBooleanExtra("parent", false);
            regParentItem = (RegParentItems.RegParentItem) getIntent().getSerializableExtra("ragItem");
            dob = getIntent().getStringExtra("dob");
            age = getIntent().getStringExtra("age");
            activeListItem = (ActiveListItem) getIntent().getSerializableExtra("item");
            year = Calendar.getInstance().get(Calendar.YEAR);
            years = new ArrayList<>();
            // Builds the picker entries as strings, so the picker position maps straight to a year
            // string; for example, position 3 is the current year itself.
            for (int i = year - 3; i <= year + 5; i++) {
                years.add(i + "");
            }

            if (isParent) {
                setTextToActionBar(getString(R.string.ps_attendanceRegister_overviewViewCalendar_toolbar));
            }

            // The field shows the current year to match the initial value of year, which is what
            // the first load requests.
            editTextYear.setText(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));

        } catch (Exception e) {
            // Any failure while reading the extras is shown to the user as an alert with the
            // exception message instead of stopping the screen.
            Crouton.makeText(RegisterMonthActivity.this, e.getMessage() + "", Style.ALERT).show();
        }

    }

    /**
     * Rebuilds the screen on every resume. The container is emptied, staff mode gets its back
     * button again, and the months of the current year field are re-requested for whichever child
     * was passed in.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (layoutForFragmentView != null)
            layoutForFragmentView.removeAllViewsInLayout();
        // In staff mode the button goes in first, so the container is not empty when the answer
        // arrives and setMonthData can insert the grid above it.
        if (!isParent)
            addBtn();
        if (activeListItem != null) {
            getRegistersMonths(String.valueOf(activeListItem.getChildInfo().getId()), String.valueOf(year));
        } else if (regParentItem != null) {
            getRegistersMonths(regParentItem.id, String.valueOf(year));
        }
    }

    /**
     * Fills the child header card and binds the year picker, then builds the month grid. Staff
     * mode uses the child info from the intent plus the birth date and room from registerMonths.
     * Parent mode uses the parent item and the dob and age extras.
     */
    private void init() {
        infoCellRightAvatar = (ChildCardRightAvatar) findViewById(com.sysiq.brambleschildcare.R.id.info_cell_right_avatar);

        TextView textYear = (TextView) findViewById(R.id.childTextName2);

        if (activeListItem != null) {
            infoCellRightAvatar.setAvatar(activeListItem.getChildInfo().getImage());
            infoCellRightAvatar.setChildName(activeListItem.getChildInfo().getFullName());
            // Age and printed birth date are both derived from the server's date_of_birth, not
            // from intent extras, in staff mode.
            infoCellRightAvatar.setChildAge(Integer.valueOf(DateUtils.getAge(registerMonths.date_of_birth)));
            infoCellRightAvatar.setChildDOB(new DateFormat(DateUtils.getRightDate(registerMonths.date_of_birth)).getCurrentDateFormat());
            infoCellRightAvatar.setChildRoom(registerMonths.room_name);
            infoCellRightAvatar.setDescription(Html.fromHtml(TextUtils.replaceParagraphCharacter(getResources().getString(R.string.attendanceRegister_infocell_android, activeListItem.getChildInfo().getFullName()))));

        } else if (regParentItem != null) {
            infoCellRightAvatar.setChildName(regParentItem.getFirst_name(), regParentItem.getLast_name());
            infoCellRightAvatar.setChildRoom(regParentItem.room_name);
            infoCellRightAvatar.setChildDOB(new DateFormat(DateUtils.getRightDate(dob)).getCurrentDateFormat());
            infoCellRightAvatar.setChildAge(age);
            infoCellRightAvatar.setAvatar(regParentItem.image);
        }

        LeftIconSpoiler lis = (LeftIconSpoiler) findViewById(R.id.reg_week_child_lis);
        lis.setText(getString(R.string.attendanceRegister_spoiler));


        // Parent mode then replaces the description, spoiler text and year label with its own
        // wording and the child's first name.
        if (isParent) {
            infoCellRightAvatar.setDescription(getString(R.string.ps_attendanceRegister_view_infocell_android, regParentItem.getFirst_name()));
            lis.setText(getString(R.string.ps_attendanceRegister_view_spoiler));
            textYear.setText(getString(R.string.ps_attendanceRegister_view_edittext_selectYear));
        }

        // Binding again on each init replaces the earlier listener on the same field, so repeated
        // loads leave one picker handler.
        editTextYear.setOnClickListener(view -> {
            showPopup(new ArrayList<>(years), getString(R.string.overview_item_years));

            // The popup list shows a copy of years in the same order, so the tapped position i
            // indexes straight into years. The choice updates the field and the year, closes the
            // popup and reloads that year.
            listView.setOnItemClickListener((adapterView, view1, i, l) -> {
                editTextYear.setText(years.get(i));
                year = Integer.parseInt(years.get(i));
                builder.dismiss();
                // Emptying the container without re-adding the button leaves it empty. The load's
                // success handler then takes the branch that adds the button and grid without
                // calling init again.
                layoutForFragmentView.removeAllViewsInLayout();
                if (!isParent) {
                    getRegistersMonths(String.valueOf(activeListItem.getChildInfo().getId()), years.get(i));
                } else {
                    getRegistersMonths(regParentItem.id, years.get(i));
                }
            });

        });
        setMonthData();
    }

    /**
     * Adds a single button that acts as back; in staff mode it is the last child of the container,
     * and the grid is inserted before it.
     */
    private void addBtn() {
        View child = View.inflate(this, R.layout.check_one_button, null);
        button = (Button) child.findViewById(R.id.button);
        button.setTypeface(TotalApp.typefaceMedium);
        button.setText(getString(R.string.attendanceRegister_button));
        button.setOnClickListener((v) ->
                RegisterMonthActivity.this.onBackPressed());
        layoutForFragmentView.addView(child);
    }

    /**
     * Inflates the month grid card, wires its buttons and cells, and marks every month that
     * already has a register. It needs registerMonths loaded, because the checkMonth calls at the
     * end read it.
     */
    private void setMonthData() {
        View child = View.inflate(this, R.layout.register_months_item, null);

        if (isParent) {
            InfocellView infocellView = (InfocellView) child.findViewById(R.id.textViewBody);
            infocellView.setText(child.getResources().getString(R.string.ps_attendanceRegister_view_spoiler_infocell));
        }

        // The three action buttons are create, edit and remove in that order; all start hidden
        // until a month is tapped.
        TitleValueActionButtons register_month_item_buttons = (TitleValueActionButtons) child.findViewById(R.id.register_month_item_buttons);
        btnCreate = register_month_item_buttons.getButton1View();
        btnEdit = register_month_item_buttons.getButton2View();
        btnRemove = register_month_item_buttons.getButton3View();

        btnCreate.hide();
        btnEdit.hide();
        btnRemove.hide();

        if (!isParent) {
            // Create first notifies local receivers listening for "filter_register_baby", then
            // posts the new register for currMonth and year.
            btnCreate.setOnClickListener(v -> {
                LocalBroadcastManager.getInstance(RegisterMonthActivity.this).sendBroadcast(new Intent("filter_register_baby"));
                createRegister();
            });
            // Edit opens the week screen for the selected month with creation set to false.
            btnEdit.setOnClickListener((v) -> getRegistersWeek(currMonth, String.valueOf(year), false));
            // Remove hands the selected register id to the dialog.
            btnRemove.setOnClickListener((v) -> showDialogRemove(currId));
        } else {
            // Parent mode cannot create, edit or remove, so the whole button row is hidden.
            register_month_item_buttons.setVisibility(View.GONE);
        }

        Calendar calendar = Calendar.getInstance();

        // The day of month is set to the 1st first, so no month rolls over into the next one.
        // Only the MMMM name is used.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, 0);
        ((TextView) child.findViewById(R.id.textHead)).setText(month_date.format(calendar.getTime()));

        calendar.set(Calendar.MONTH, 1);
        ((TextView) child.findViewById(R.id.textHead2)).setText(month_date.format(calendar.getTime()));

        calendar.set(Calendar.MONTH, 2);
        ((TextView) child.findViewById(R.id.textHead3)).setText(month_date.format(calendar.getTime()));

        calendar.set(Calendar.MONTH, 3);
        ((TextView) child.findViewById(R.id.textHead4)).setText(month_date.format(calendar.getTime()));

        calendar.set(Calendar.MONTH, 4);
        ((TextView) child.findViewById(R.id.textHead5)).setText(month_date.format(calendar.getTime()));

        calendar.set(Calendar.MONTH, 5);
        ((TextView) child.findViewById(R.id.textHead6)).setText(month_date.format(calendar.getTime()));

        calendar.set(Calendar.MONTH, 6);
        ((TextView) child.findViewById(R.id.textHead7)).setText(month_date.format(calendar.getTime()));

        calendar.set(Calendar.MONTH, 7);
        ((TextView) child.findViewById(R.id.textHead8)).setText(month_date.format(calendar.getTime()));

        calendar.set(Calendar.MONTH, 8);
        ((TextView) child.findViewById(R.id.textHead9)).setText(month_date.format(calendar.getTime()));

        calendar.set(Calendar.MONTH, 9);
        ((TextView) child.findViewById(R.id.textHead10)).setText(month_date.format(calendar.getTime()));

        calendar.set(Calendar.MONTH, 10);
        ((TextView) child.findViewById(R.id.textHead11)).setText(month_date.format(calendar.getTime()));

        calendar.set(Calendar.MONTH, 11);
        ((TextView) child.findViewById(R.id.textHead12)).setText(month_date.format(calendar.getTime()));


        // Each stub is the status icon of the cell with the same number; checkMonth turns it green
        // when that month has a register.
        ImageView stub1 = (ImageView) child.findViewById(R.id.stub1);
        ImageView stub2 = (ImageView) child.findViewById(R.id.stub2);
        ImageView stub3 = (ImageView) child.findViewById(R.id.stub3);
        ImageView stub4 = (ImageView) child.findViewById(R.id.stub4);
        ImageView stub5 = (ImageView) child.findViewById(R.id.stub5);
        ImageView stub6 = (ImageView) child.findViewById(R.id.stub6);
        ImageView stub7 = (ImageView) child.findViewById(R.id.stub7);
        ImageView stub8 = (ImageView) child.findViewById(R.id.stub8);
        ImageView stub9 = (ImageView) child.findViewById(R.id.stub9);
        ImageView stub10 = (ImageView) child.findViewById(R.id.stub10);
        ImageView stub11 = (ImageView) child.findViewById(R.id.stub11);
        ImageView stub12 = (ImageView) child.findViewById(R.id.stub12);

        lay1 = (LinearLayout) child.findViewById(R.id.lay1);
        lay2 = (LinearLayout) child.findViewById(R.id.lay2);
        lay3 = (LinearLayout) child.findViewById(R.id.lay3);
        lay4 = (LinearLayout) child.findViewById(R.id.lay4);
        lay5 = (LinearLayout) child.findViewById(R.id.lay5);
        lay6 = (LinearLayout) child.findViewById(R.id.lay6);
        lay7 = (LinearLayout) child.findViewById(R.id.lay7);
        lay8 = (LinearLayout) child.findViewById(R.id.lay8);
        lay9 = (LinearLayout) child.findViewById(R.id.lay9);
        lay10 = (LinearLayout) child.findViewById(R.id.lay10);
        lay11 = (LinearLayout) child.findViewById(R.id.lay11);
        lay12 = (LinearLayout) child.findViewById(R.id.lay12);


        // The helpData tag holds the English month name used as the JSON key in the week answer.
        // It is kept apart from the plain tag, which holds the register id.
        lay1.setOnClickListener(this);
        lay1.setTag(R.id.helpData, "January");
        lay2.setOnClickListener(this);
        lay2.setTag(R.id.helpData, "February");
        lay3.setOnClickListener(this);
        lay3.setTag(R.id.helpData, "March");
        lay4.setOnClickListener(this);
        lay4.setTag(R.id.helpData, "April");
        lay5.setOnClickListener(this);
        lay5.setTag(R.id.helpData, "May");
        lay6.setOnClickListener(this);
        lay6.setTag(R.id.helpData, "June");
        lay7.setOnClickListener(this);
        lay7.setTag(R.id.helpData, "July");
        lay8.setOnClickListener(this);
        lay8.setTag(R.id.helpData, "August");
        lay9.setOnClickListener(this);
        lay9.setTag(R.id.helpData, "September");
        lay10.setOnClickListener(this);
        lay10.setTag(R.id.helpData, "October");
        lay11.setOnClickListener(this);
        lay11.setTag(R.id.helpData, "November");
        lay12.setOnClickListener(this);
        lay12.setTag(R.id.helpData, "December");

        // With the back button already present, the index getChildCount() - 1 places the grid just
        // before it. For example, with one child the grid goes at index 0 and the button moves to
        // index 1.
        if (!isParent)
            layoutForFragmentView.addView(child, layoutForFragmentView.getChildCount() - 1);
        else layoutForFragmentView.addView(child);

        // Each RegisterMonths field is the register id for that month or null. For example, if
        // only March is set, only lay3 gets a tag and a green icon.
        checkMonth(registerMonths.January, stub1, lay1);
        checkMonth(registerMonths.February, stub2, lay2);
        checkMonth(registerMonths.March, stub3, lay3);
        checkMonth(registerMonths.April, stub4, lay4);
        checkMonth(registerMonths.May, stub5, lay5);
        checkMonth(registerMonths.June, stub6, lay6);
        checkMonth(registerMonths.July, stub7, lay7);
        checkMonth(registerMonths.August, stub8, lay8);
        checkMonth(registerMonths.September, stub9, lay9);
        checkMonth(registerMonths.October, stub10, lay10);
        checkMonth(registerMonths.November, stub11, lay11);
        checkMonth(registerMonths.December, stub12, lay12);

    }


    /**
     * Marks a month as having a register: it stores the id as the cell's plain tag, which onClick
     * reads, and sets the green clock icon. A null month leaves the cell as it is.
     */
    void checkMonth(String month, ImageView imageView, LinearLayout layout) {
        if (month != null) {
            layout.setTag(month);
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.clock_green));
        }
    }

    /**
     * Posts a register delete for the given id. On confirmed success it resets the selected cell
     * to the no-register state, so the next tap on it offers create.
     */
    @Override
    public void delete(String id) {

        AsyncHttpClient client = NetworkUtils.getAsyncHttp(RegisterMonthActivity.this);
        RequestParams params = new RequestParams();
        params.add("device", "m");
        params.add("id", id);
        LogApp.debug("reggi", "delete Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=child_register&task=register_delete" +
                "&" + params);
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=child_register&task=register_delete" + TotalApp.getAuthToken(),
                params, new BaseResponseHandler<Boolean>() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonData, response);
                        // The parsed "complete" flag must be exactly true; false or null ends here
                        // with no UI change.
                        if (!Boolean.TRUE.equals(response)) return;
                        LocalBroadcastManager.getInstance(RegisterMonthActivity.this).sendBroadcast(new Intent("filter_register_baby"));
                        btnEdit.hide();
                        btnRemove.hide();
                        btnCreate.show();
                        // The cell's icon is found by its "view" tag; red marks the month as
                        // having no register.
                        ImageView imageView = (ImageView) currLay.findViewWithTag("view");
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.clock_red));
                        // Clearing the plain tag makes onClick treat this month as empty from now
                        // on.
                        currLay.setTag(null);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                        LogApp.debug("reggi", "throwable " + throwable + " rawJsonData " + rawJsonData);
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws JSONException {
                        LogApp.debug("reggi", "delete " + rawJsonData);
                        JSONObject json = new JSONObject(rawJsonData);
                        json = json.getJSONObject("result");
                        return json.getBoolean("complete");
                    }
                });
    }

    /**
     * Turns all twelve month cells on or off together. Parent mode turns them off while the week
     * request is pending, so a second tap cannot start another request. The success handler and
     * the failure path turn them back on.
     */
    public void setEnableFrames(boolean enable) {
        lay1.setEnabled(enable);
        lay2.setEnabled(enable);
        lay3.setEnabled(enable);
        lay4.setEnabled(enable);
        lay5.setEnabled(enable);
        lay6.setEnabled(enable);
        lay7.setEnabled(enable);
        lay8.setEnabled(enable);
        lay9.setEnabled(enable);
        lay10.setEnabled(enable);
        lay11.setEnabled(enable);
        lay12.setEnabled(enable);
    }

    /**
     * Loads which months of the given year have registers for the child id. Staff and parent modes
     * use different server controllers and answer shapes.
     */
    public void getRegistersMonths(String id, String year) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(RegisterMonthActivity.this);
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("year", year);
        String string_requests = "";

        // Staff mode posts to the com_sted_mobile controller and parent mode to
        // com_sted_parent_mobile; both use the same child_register task.
        if (!isParent)
            string_requests = "/index.php?option=com_sted_mobile&controller=child_register&task=register";
        else
            string_requests = "/index.php?option=com_sted_parent_mobile&controller=child_register&task=register";

        LogApp.debug("reggi", "getRegistersMonths " + TotalApp.getBaseUrl() + string_requests + "&" + params);
        // parseResponse returns null, so the response argument is always null here, and onSuccess
        // parses rawJsonData itself.
        client.post(TotalApp.getBaseUrl() + string_requests + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                try {
                    JSONObject data;
                    // Staff answers carry the months object directly under "data".
                    if (!isParent) {

                        data = new JSONObject(rawJsonData);
                        data = data.getJSONObject("data");
                        LogApp.debug("json", rawJsonData);
                        registerMonths = gson.fromJson(String.valueOf(data), RegisterMonths.class);
                    } else {
                        data = new JSONObject(rawJsonData);
                        data = data.getJSONObject("data");
                        data = data.getJSONObject("result");
                        data = data.getJSONObject("data");
                        registerMonths = gson.fromJson(String.valueOf(data), RegisterMonths.class);

                        // Reads the same object again only to log its January entry. getString
                        // throws when that key is absent, which the catch below takes, so no grid
                        // is built.
                        final JSONObject jsonObject = new JSONObject(rawJsonData).getJSONObject("data")
                                .getJSONObject("result")
                                .getJSONObject("data");

                        LogApp.debug("januaryy", jsonObject.getString("January"));

                    }

                    // A non-empty container means onResume already added the staff button, or, in
                    // parent mode, that views remain. init then builds the header and the grid.
                    if (layoutForFragmentView.getChildCount() > 0) {
                        init();
                    } else {
                        // An empty container comes from a year change. Staff mode re-adds its
                        // button and grid without touching the header. Parent mode calls init
                        // again.
                        if (!isParent) {
                            addBtn();
                            setMonthData();
                        } else {
                            init();
                        }
                    }

                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("reggi", "throwable " + throwable + " rawJsonData " + rawJsonData);

            }

            // Returns null on purpose, so the typed response carries no data and onSuccess reads
            // the raw body.
            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) {
                LogApp.debug("reggi", "getRegistersMonths ANSWER " + rawJsonData);
                return null;
            }
        });
    }

    /**
     * Fetches the week data of all months for the year, picks out month mon, and opens the week
     * screen for the current mode. creation tells that screen whether the register was just made.
     */
    public void getRegistersWeek(String mon, String year, boolean creation) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(RegisterMonthActivity.this);
        RequestParams params = new RequestParams();
        // Only the year is posted; the chosen month is picked out of the answer by its English
        // name.
        params.add("year", year);
        String uri = "";

        if (!isParent) {
            uri = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=child_register&device=m&task=general" + TotalApp.getAuthToken();
        } else {
            uri = TotalApp.getBaseUrl()
                    + "/index.php?option=com_sted_parent_mobile&controller=child_register&device=m&task=general" +
                    TotalApp.getAuthToken();
        }
        LogApp.debug("reggi", "uri params " + params);
        client.post(uri, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                try {
                    LogApp.debug("reggiW", "name " + mon);
                    JSONObject jsonObject;
                    if (!isParent) {
                        // The staff answer holds each month under "data" by name, for example
                        // data.March for March.
                        jsonObject = new JSONObject(rawJsonData).getJSONObject("data").getJSONObject(mon);
                    } else {
                        // The parent answer holds the months under data.result.data, with the same
                        // month-name keys.
                        jsonObject = new JSONObject(rawJsonData).getJSONObject("data").getJSONObject("result").getJSONObject("data").getJSONObject(mon);
                    }

                    // Reads the chosen month's JSON object into WeekDataReg so it can travel as
                    // the "week" extra.
                    WeekDataReg weekDataReg = gson.fromJson(jsonObject.toString(), WeekDataReg.class);

                    Intent intent = null;

                    // The staff child goes to RegisterAttendanceActivity with its child info. The
                    // parent item goes to RegisterClockParentActivity with the parent item and the
                    // age and birth date extras.
                    if (activeListItem != null) {
                        intent = new Intent(RegisterMonthActivity.this, RegisterAttendanceActivity.class);
                        LogApp.debug("info", activeListItem.getChildInfo().getLastName());
                        intent.putExtra("info", activeListItem.getChildInfo());
                    }

                    else if (regParentItem != null) {
                        intent = new Intent(RegisterMonthActivity.this, RegisterClockParentActivity.class);
                        intent.putExtra("ragItem", regParentItem);
                        intent.putExtra("age", age);
                        intent.putExtra("dob", dob);
                    }

                    if (intent != null) {
                        // Extras shared by both target screens: week data, month name, register
                        // id, the creation flag under "data", year and mode.
                        intent.putExtra("week", weekDataReg)
                                .putExtra("mon", mon)
                                .putExtra("currID", currId)
                                .putExtra("data", creation)
                                .putExtra("year", year)
                                .putExtra("parent", isParent);

                        startActivity(intent);
                    }

                    // Re-enables the month cells that parent mode turned off before this request.
                    setEnableFrames(true);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("reggi", "throwable " + throwable + " rawJsonData " + rawJsonData);
                // Failure also re-enables the cells, so the grid does not stay locked after a
                // failed request.
                setEnableFrames(true);

            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) {
                LogApp.debug("reggi", "getRegistersWeek Response " + rawJsonData);
                return null;
            }
        });

    }

    /**
     * Handles a tap on a month cell. Staff mode highlights it and shows create, or edit and
     * remove, depending on whether the cell has a register. Parent mode opens the week screen only
     * for months that have one.
     */
    @Override
    public void onClick(View v) {
        if (!isParent) {
            resetBackground();

            // A non-null plain tag is a register id set by checkMonth, so the month can be edited
            // or removed.
            if (v.getTag() != null) {
                btnCreate.hide();
                btnEdit.show();
                btnRemove.show();
                currId = String.valueOf(v.getTag());

            } else {
                btnCreate.show();
                btnEdit.hide();
                btnRemove.hide();

            }

            // Before Android N, the text size is set from a dimension converted from pixels by the
            // screen density. For example, 34 px at density 2.0 gives 17, which setTextSize takes
            // as scaled pixels.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                float pixel = getResources().getDimension(R.dimen.figma_text_17);
                float size = pixel / metrics.density;
                TextView textView = (TextView) v.findViewWithTag("month");
                textView.setTextSize(size);
            }

            currLay = (LinearLayout) v;
            LogApp.debug("reggi", "currLay " + v.getTag(R.id.helpData));
            // Stores the month name from helpData for the edit, create and remove actions.
            currMonth = currLay.getTag(R.id.helpData).toString();
            v.setBackgroundColor(ImageUtils.getThemeColor(this, R.attr._pressed_main_theme));
        } else {

            resetBackground();

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                float pixel = getResources().getDimension(R.dimen.figma_text_17);
                float size = pixel / metrics.density;
                TextView textView = (TextView) v.findViewWithTag("month");
                textView.setTextSize(size);
            }

            currLay = (LinearLayout) v;
            currMonth = currLay.getTag(R.id.helpData).toString();

            // Parent mode ignores months without a register apart from resetting the highlight.
            if (v.getTag() != null) {
                currId = String.valueOf(v.getTag());

                // Cells stay disabled until getRegistersWeek finishes, either way, so repeated
                // taps cannot start parallel requests.
                setEnableFrames(false);

                getRegistersWeek(currMonth, String.valueOf(year), false);
            }


        }
    }

    /**
     * Clears the highlight from all twelve cells and, before Android N, resets their month text
     * size with the same density conversion that onClick uses.
     */
    void resetBackground() {
        lay1.setBackground(null);
        lay2.setBackground(null);
        lay3.setBackground(null);
        lay4.setBackground(null);
        lay5.setBackground(null);
        lay6.setBackground(null);
        lay7.setBackground(null);
        lay8.setBackground(null);
        lay9.setBackground(null);
        lay10.setBackground(null);
        lay11.setBackground(null);
        lay12.setBackground(null);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            float pixel = getResources().getDimension(R.dimen.figma_text_17);
            float size = pixel / metrics.density;

            TextView textView = (TextView) lay1.findViewWithTag("month");
            textView.setTextSize(size);
            textView = (TextView) lay2.findViewWithTag("month");
            textView.setTextSize(size);
            textView = (TextView) lay3.findViewWithTag("month");
            textView.setTextSize(size);
            textView = (TextView) lay4.findViewWithTag("month");
            textView.setTextSize(size);
            textView = (TextView) lay5.findViewWithTag("month");
            textView.setTextSize(size);
            textView = (TextView) lay6.findViewWithTag("month");
            textView.setTextSize(size);
            textView = (TextView) lay7.findViewWithTag("month");
            textView.setTextSize(size);
            textView = (TextView) lay8.findViewWithTag("month");
            textView.setTextSize(size);
            textView = (TextView) lay9.findViewWithTag("month");
            textView.setTextSize(size);
            textView = (TextView) lay10.findViewWithTag("month");
            textView.setTextSize(size);
            textView = (TextView) lay11.findViewWithTag("month");
            textView.setTextSize(size);
            textView = (TextView) lay12.findViewWithTag("month");
            textView.setTextSize(size);
        }

    }

    /**
     * Posts a new register for the selected month, year and staff-side child. On success it takes
     * the new id and opens the week screen in creation mode.
     */
    void createRegister() {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(RegisterMonthActivity.this);
        RequestParams params = new RequestParams();
        params.add("year", String.valueOf(year));
        // Uses activeListItem, which exists only in staff mode; the create button that calls this
        // is wired only in staff mode.
        params.add("chid", String.valueOf(activeListItem.getChildInfo().getId()));
        // Converts the stored English month name to the number the server expects through
        // DateUtils.getMonthNum.
        params.add("month", String.valueOf(DateUtils.getMonthNum(currMonth)));
        LogApp.debug("reggiW", "createRegister " + (TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=child_register&task=register_create" + "&" + params));
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=child_register&task=register_create" + TotalApp.getAuthToken(),
                params, new BaseResponseHandler<Boolean>() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonData, response);
                        // response is the result.complete flag from parseResponse below.
                        if (response) {
                            try {
                                JSONObject jsonObject = new JSONObject(rawJsonData);
                                // The new register id under result.id becomes currId, so the week
                                // screen receives it as "currID". If it cannot be read, currId
                                // keeps its earlier value.
                                currId = String.valueOf(jsonObject.getJSONObject("result").getInt("id"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            getRegistersWeek(currMonth, String.valueOf(year), true);
                        } else {
                            // A rejected create shows the server's result.msg, or an empty message
                            // when that field cannot be read.
                            String msg = "";
                            try {
                                final JSONObject jsonObject = new JSONObject(rawJsonData);
                                msg = jsonObject.getJSONObject("result").getString("msg");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            CroutonUtils.showMsgFailure(RegisterMonthActivity.this, msg);
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                        LogApp.debug("reggi", "throwable " + throwable + " rawJsonData " + rawJsonData);
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("reggiW", "createRegister " + rawJsonData);
                        JSONObject json = new JSONObject(rawJsonData);
                        json = json.getJSONObject("result");
                        return json.getBoolean("complete");
                    }
                });


    }
}
