/*
 * Loads a child's bookkeeping setup, shows it in three collapsible sections and posts the edited
 * values back to the server. onCreate resolves a child id from the intent and calls getBookChild,
 * which parses "currentSettings" into bookChildObject, fills the header card and builds
 * FirstInvoice, SecondRates and ThirdFoodDrink into linLay1, linLay2 and linLay3. When a
 * setupModel is supplied, getChildBirth also fetches header details in parallel. The save button
 * runs saveBookChild, which takes each section's getData map or, when that is null, the loaded
 * values. A local broadcast receiver edits firstInvoice.rates, and a layout listener reformats
 * amount fields once the keyboard closes.
 */
package link.admin_side.accounts.childsetup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.internal.LinkedTreeMap;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import link.admin_side.accounts.childsetup.sections.FirstInvoice;
import link.admin_side.accounts.childsetup.sections.SecondRates;
import link.admin_side.accounts.childsetup.sections.ThirdFoodDrink;
import link.admin_side.register.overview.data.RegisterWeekNeedSetupModel;
import link.admin_side.register.today.data.RegDayItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * init registers the activity itself on the scroll view's tree observer, so onGlobalLayout runs
 * whenever that view tree's global layout changes, not only when the keyboard opens or closes.
 */
public class BookkeepingChildrenActivity extends ActivityNavigateMoxy implements ViewTreeObserver.OnGlobalLayoutListener {
    private ScrollView scrollView;
    private ChildCardRightAvatar infoCellRightAvatar;
    private LinearLayout linLay1, linLay2, linLay3;
    /**
     * One shared helper handles the header clicks for all three sections.
     */
    private final FilterUtils filterUtils = new FilterUtils();
    /**
     * The three section objects stay null until getBookChild succeeds. saveBookChild,
     * onGlobalLayout and the broadcast receiver all read them, so any new use made before the load
     * completes must allow for null.
     */
    private FirstInvoice firstInvoice;
    private SecondRates secondRates;
    private ThirdFoodDrink thirdFoodDrink;
    private Button buttonSave;
    LeftIconSpoiler lisInvoices, lisRate, lisMeal;
    /**
     * Holds the server settings parsed from "currentSettings". Besides feeding the sections, it is
     * the fallback source of the values saveBookChild sends when a section returns no data.
     */
    private BookChildObject bookChildObject;
    /**
     * Comes from the "chInfo" extra when present. Otherwise getBookChild builds one from
     * bookChildObject, so after a successful load setEditInfo and the sections receive a non-null
     * value.
     */
    private RegDayItem.RegThisDay childInfo;
    /**
     * Set from the "setupModel" extra. When it is non-null it comes first as the id source and
     * triggers the extra getChildBirth request; it is passed to each section unchanged, null
     * included.
     */
    RegisterWeekNeedSetupModel.RegisterWeekNeedSetupItem setupModel;
    /**
     * The child id, sent as "chid" by both the load and the save. It is an empty string until
     * onCreate resolves it.
     */
    String id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing after super.onCreate, returning here skips
        // inflating the layout and starting network calls.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.book_child_setup);
        setTextToActionBar(getString(R.string.accountSettings_toolbar));
        // init must run before the requests start, because their callbacks write into the card and
        // the layouts it looks up.
        init();
        childInfo = (RegDayItem.RegThisDay) getIntent().getSerializableExtra("chInfo");
        setupModel = (RegisterWeekNeedSetupModel.RegisterWeekNeedSetupItem) getIntent().getSerializableExtra("setupModel");
        // The id is chosen in priority order: setupModel.getId(), then childInfo.childId, then the
        // "bookId" string extra. Only the setupModel path also calls getChildBirth to fill the
        // header.
        if (setupModel != null) {
            getChildBirth();
            id = setupModel.getId();
        } else {
            if (childInfo != null) {
                id = childInfo.childId;
            } else {
                id = getIntent().getStringExtra("bookId");
            }
        }
        // In the "bookId" path the id may be null when no such extra was supplied, and that value
        // is what is passed on here.
        getBookChild(id);
    }

    /**
     * Looks up views and wires listeners. The receiver registered here is paired with the
     * unregister in onDestroy, so the two calls must stay together.
     */
    private void init() {
        infoCellRightAvatar = findViewById(com.sysiq.brambleschildcare.R.id.info_cell_right_avatar);

        scrollView = findViewById(R.id.layoutScroll);
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // Only "book_change_rate" intents reach broadcastReceiver, and only between this call and
        // onDestroy.
        LocalBroadcastManager.getInstance(BookkeepingChildrenActivity.this).registerReceiver(broadcastReceiver, new IntentFilter("book_change_rate"));
        linLay1 = findViewById(R.id.layoutForFragmentView);
        linLay2 = findViewById(R.id.layoutForFragmentView2);
        linLay3 = findViewById(R.id.layoutForFragmentView3);
        lisInvoices = findViewById(R.id.book_child_setup_invoices_lis);
        // Each header is paired with its own container: lisInvoices with linLay1, lisRate with
        // linLay2 and lisMeal with linLay3. These are the same containers the sections are later
        // built into.
        lisInvoices.setOnClickListener(v -> {
            filterUtils.showHideItems(lisInvoices, linLay1);
        });
        lisRate = findViewById(R.id.book_child_setup_rate_lis);
        lisRate.setOnClickListener(v -> {
            filterUtils.showHideItems(lisRate, linLay2);
        });
        lisMeal = findViewById(R.id.book_child_setup_meal_lis);
        lisMeal.setOnClickListener(v -> {
            filterUtils.showHideItems(lisMeal, linLay3);
        });
        // The save button sits inside the included view with id btn2, so it is looked up through
        // that view rather than the activity root.
        buttonSave = findViewById(R.id.btn2).findViewById(R.id.book_child_setup_btn_save);
        buttonSave.setOnClickListener(v -> saveBookChild());
    }

    /**
     * Copies age, formatted date of birth, room and photo from childInfo into the header card. It
     * does not set the name, and it does nothing when childInfo is null.
     */
    private void setEditInfo() {
        if (childInfo != null) {
            infoCellRightAvatar.setChildAge(childInfo.age);
            infoCellRightAvatar.setChildDOB(new DateFormat(childInfo.dateOfBirth).getCurrentDateFormat());
            infoCellRightAvatar.setChildRoom(childInfo.roomTitle);
            infoCellRightAvatar.setAvatar(childInfo.photoPath);
        }
    }

    /**
     * Requests the child's register entry for setupModel's id and the device's current year, then
     * fills the header card from the "data" object. It runs alongside getBookChild, and both write
     * age, date of birth and room, so whichever response arrives later decides what is shown.
     */
    private void getChildBirth() {
        AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(BookkeepingChildrenActivity.this);
        RequestParams requestParams = new RequestParams();
        requestParams.add("id", setupModel.getId());
        requestParams.add("year", String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
        LogApp.debug("book", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=child_register&task=register" + TotalApp.getAuthToken() + "&" + requestParams);
        asyncHttpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=child_register&task=register" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // response is the parsed "result.complete" flag; a false flag leaves the header
                // unchanged.
                if (response) {
                    try {
                        JSONObject jObjData = new JSONObject(rawJsonResponse).getJSONObject("data");
                        String photo_filename = "";
                        // A JSON null leaves each value as an empty string instead of the text
                        // "null" that org.json's getString returns for it.
                        if (!jObjData.isNull("child_image")) photo_filename = jObjData.getString("child_image");
                        String roomName = "";
                        if (!jObjData.isNull("room_name")) roomName = jObjData.getString("room_name");
                        String birth = "";
                        if (!jObjData.isNull("date_of_birth")) birth = jObjData.getString("date_of_birth");
                        // The name comes from setupModel, not from the response. Age and date of
                        // birth both come from the same birth string, which DateUtils.getRightDate
                        // converts before DateFormat formats it.
                        infoCellRightAvatar.setChildName(setupModel.getFirst_name(), setupModel.getLast_name());
                        infoCellRightAvatar.setChildAge(DateUtils.getAge(birth));
                        infoCellRightAvatar.setChildDOB(new DateFormat(DateUtils.getRightDate(birth)).getCurrentDateFormat());
                        infoCellRightAvatar.setChildRoom(roomName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("book", "!!!!!!!!! rawJsonData " + rawJsonData);
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }
        });
    }

    /**
     * Loads the saved bookkeeping settings for the given child id and builds the three sections
     * from them. A progress dialog covers the request: it is shown in onStart and dismissed on the
     * parse-error return, at the end of onSuccess, and in onFailure.
     */
    private void getBookChild(String id) {
        AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(BookkeepingChildrenActivity.this);
        RequestParams requestParams = new RequestParams();
        requestParams.add("chid", id);
        asyncHttpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=bookkeeping&task=child_setup&device=m" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // parseResponse has already reduced the body to the complete flag, so the full
                // text is parsed a second time below to read "currentSettings".
                if (response) {
                    JSONObject jsonOData = null;
                    try {
                        // If "currentSettings" is missing, the dialog is dismissed and no sections
                        // are built, so the three section fields stay null.
                        jsonOData = new JSONObject(rawJsonResponse).getJSONObject("currentSettings");
                    } catch (Exception e) {
                        LogApp.debug("book", "Exception " + e);
                        e.printStackTrace();
                        disProgressDialog();
                        return;
                    }
                    // The casts below rely on gson producing LinkedTreeMap instances for the
                    // nested objects in sessionObject3 and sessionObject4.
                    bookChildObject = gson.fromJson(jsonOData.toString(), BookChildObject.class);
                    LogApp.debug("book", "childInfo " + childInfo);
                    // When the launch had no childInfo, one is assembled from the settings so the
                    // header and the section constructors still get child details. The age is
                    // computed from the birth string with DateUtils.getStringAge.
                    if (childInfo == null) {
                        childInfo = new RegDayItem.RegThisDay();
                        childInfo.roomTitle = bookChildObject.room;
                        childInfo.setChildFNLN(bookChildObject.child_name);
                        childInfo.photoPath = bookChildObject.child_image;
                        childInfo.dateOfBirth = bookChildObject.birth;
                        childInfo.age = DateUtils.getStringAge(bookChildObject.birth);
                    }
                    // This must follow the block above so the header is also filled for launches
                    // by setupModel or "bookId".
                    setEditInfo();

                    // An empty-string value is skipped by the toString check, so the cast runs
                    // only on a map. Each entry is copied into a new HashMap in session3, and
                    // sessionObject3 itself is left as it was.
                    if (!(bookChildObject.sessionObject3 == null) && !bookChildObject.sessionObject3.toString().equals("")) {
                        LinkedTreeMap<?, ?> map = (LinkedTreeMap<?, ?>) bookChildObject.sessionObject3;
                        bookChildObject.session3 = new HashMap<>();
                        for (Map.Entry val : map.entrySet()) {
                            ((HashMap) bookChildObject.session3).put(val.getKey(), val.getValue());
                        }
                    }
                    // Applies the same conversion to sessionObject4, producing session4. When
                    // either source is null or empty, its session map keeps whatever gson set, and
                    // saveBookChild skips it if that is null.
                    if (!(bookChildObject.sessionObject4 == null) && !bookChildObject.sessionObject4.toString().equals("")) {
                        LinkedTreeMap<?, ?> map = (LinkedTreeMap<?, ?>) bookChildObject.sessionObject4;
                        bookChildObject.session4 = new HashMap<>();
                        for (Map.Entry val : map.entrySet()) {
                            ((HashMap) bookChildObject.session4).put(val.getKey(), val.getValue());
                        }
                    }
                    LogApp.debug("book", "AFTER bookChildObject " + bookChildObject);
                    if (!(bookChildObject == null)) {
                        // All three sections receive the same bookChildObject, childInfo and
                        // setupModel instances, and each draws into its own container.
                        firstInvoice = new FirstInvoice(BookkeepingChildrenActivity.this, linLay1, bookChildObject, childInfo, setupModel);
                        LogApp.debug("book", "AFTER firstInvoice ");
                        secondRates = new SecondRates(BookkeepingChildrenActivity.this, linLay2, bookChildObject, childInfo, setupModel);
                        LogApp.debug("book", "AFTER secondRates ");
                        thirdFoodDrink = new ThirdFoodDrink(BookkeepingChildrenActivity.this, linLay3, bookChildObject, childInfo, setupModel);
                        LogApp.debug("book", "AFTER thirdFoodDrink ");
                    }
                }
                // This is reached for both true and false flags, so the dialog closes whenever
                // parsing succeeded.
                disProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                // A failure only closes the dialog. The sections are not built and bookChildObject
                // stays null, so a later save sends nothing but "chid".
                disProgressDialog();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("book", "rawJsonData " + rawJsonData);
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }
        });
    }

    /**
     * Builds one parameter set and posts it to the child_setup_save task. Each of the three groups
     * comes from its section's getData map when that is non-null, otherwise from the values loaded
     * into bookChildObject. A group is left out when both sources are null.
     */
    private void saveBookChild() {
        AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(BookkeepingChildrenActivity.this);
        RequestParams requestParams = new RequestParams();
        // The id resolved in onCreate is the one parameter that is always added, whatever state
        // the sections are in.
        requestParams.add("chid", id);
        HashMap<String, String> invoiceData = null;
        // getData may return null, and firstInvoice itself is null before the load completes; both
        // cases fall through to the stored values.
        if (firstInvoice != null) invoiceData = firstInvoice.getData();
        if (invoiceData != null) {
            LogApp.debug("book", "requestParams1 ");
            for (Map.Entry<String, String> map : invoiceData.entrySet()) {
                requestParams.put(map.getKey(), map.getValue());
            }
        } else if (bookChildObject != null) {
            requestParams.put("contact", bookChildObject.contact);
            requestParams.put("address", bookChildObject.address);
            requestParams.put("reference", bookChildObject.reference);
            requestParams.put("type", bookChildObject.type);
            requestParams.put("education_funding", bookChildObject.education_funding);

            if (bookChildObject.vouchers != null) {
                // Lists are flattened into numbered keys starting at 1, plus a count. For two
                // vouchers this sends vouchers_count=2, then sum_1, vouchers_1 and frequency_1
                // from items 2, 0 and 1 of the first row, and sum_2, vouchers_2 and frequency_2
                // from the second row.
                requestParams.put("vouchers_count", bookChildObject.vouchers.size());
                for (int i = 0; i < bookChildObject.vouchers.size(); i++) {
                    requestParams.put("sum_" + (i + 1), bookChildObject.vouchers.get(i).get(2));
                    requestParams.put("vouchers_" + (i + 1), bookChildObject.vouchers.get(i).get(0));
                    requestParams.put("frequency_" + (i + 1), bookChildObject.vouchers.get(i).get(1));
                }
            }
            if (bookChildObject.additional != null) {
                requestParams.put("additional_count", bookChildObject.additional.size());
                for (int i = 0; i < bookChildObject.additional.size(); i++) {
                    // Each additional item sends description_N from index 0 and price_N from index
                    // 2 of its row; index 1 is not sent.
                    requestParams.put("description_" + (i + 1), bookChildObject.additional.get(i).get(0));
                    requestParams.put("price_" + (i + 1), bookChildObject.additional.get(i).get(2));
                }
            }
            LogApp.debug("book", "s12_monday " + bookChildObject.session1.s12_monday);
            LogApp.debug("book", "s13_monday " + bookChildObject.session1.s13_monday);
            // A stored "0" is sent as an empty string and any other value as it is. For example,
            // s11_monday "0" goes out as "" while "1" stays "1". The 21 keys are the s11, s12 and
            // s13 prefixes for each of the seven days.
            requestParams.put("s11_monday", (bookChildObject.session1.s11_monday).equals("0") ? "" : bookChildObject.session1.s11_monday);
            requestParams.put("s12_monday", (bookChildObject.session1.s12_monday).equals("0") ? "" : bookChildObject.session1.s12_monday);
            requestParams.put("s13_monday", (bookChildObject.session1.s13_monday).equals("0") ? "" : bookChildObject.session1.s13_monday);
            requestParams.put("s11_tuesday", (bookChildObject.session1.s11_tuesday).equals("0") ? "" : bookChildObject.session1.s11_tuesday);
            requestParams.put("s12_tuesday", (bookChildObject.session1.s12_tuesday).equals("0") ? "" : bookChildObject.session1.s12_tuesday);
            requestParams.put("s13_tuesday", (bookChildObject.session1.s13_tuesday).equals("0") ? "" : bookChildObject.session1.s13_tuesday);
            requestParams.put("s11_wednesday", (bookChildObject.session1.s11_wednesday).equals("0") ? "" : bookChildObject.session1.s11_wednesday);
            requestParams.put("s12_wednesday", (bookChildObject.session1.s12_wednesday).equals("0") ? "" : bookChildObject.session1.s12_wednesday);
            requestParams.put("s13_wednesday", (bookChildObject.session1.s13_wednesday).equals("0") ? "" : bookChildObject.session1.s13_wednesday);
            requestParams.put("s11_thursday", (bookChildObject.session1.s11_thursday).equals("0") ? "" : bookChildObject.session1.s11_thursday);
            requestParams.put("s12_thursday", (bookChildObject.session1.s12_thursday).equals("0") ? "" : bookChildObject.session1.s12_thursday);
            requestParams.put("s13_thursday", (bookChildObject.session1.s13_thursday).equals("0") ? "" : bookChildObject.session1.s13_thursday);
            requestParams.put("s11_friday", (bookChildObject.session1.s11_friday).equals("0") ? "" : bookChildObject.session1.s11_friday);
            requestParams.put("s12_friday", (bookChildObject.session1.s12_friday).equals("0") ? "" : bookChildObject.session1.s12_friday);
            requestParams.put("s13_friday", (bookChildObject.session1.s13_friday).equals("0") ? "" : bookChildObject.session1.s13_friday);
            requestParams.put("s11_saturday", (bookChildObject.session1.s11_saturday).equals("0") ? "" : bookChildObject.session1.s11_saturday);
            requestParams.put("s12_saturday", (bookChildObject.session1.s12_saturday).equals("0") ? "" : bookChildObject.session1.s12_saturday);
            requestParams.put("s13_saturday", (bookChildObject.session1.s13_saturday).equals("0") ? "" : bookChildObject.session1.s13_saturday);
            requestParams.put("s11_sunday", (bookChildObject.session1.s11_sunday).equals("0") ? "" : bookChildObject.session1.s11_sunday);
            requestParams.put("s12_sunday", (bookChildObject.session1.s12_sunday).equals("0") ? "" : bookChildObject.session1.s12_sunday);
            requestParams.put("s13_sunday", (bookChildObject.session1.s13_sunday).equals("0") ? "" : bookChildObject.session1.s13_sunday);

            // session2 entries are sent under their own keys as they came from the server.
            // session3 and session4 hold the HashMap copies made in getBookChild, and session5 is
            // sent the same way when present.
            for (Map.Entry<String, Object> map : bookChildObject.session2.entrySet()) {
                requestParams.put(map.getKey(), map.getValue());
            }
            if (bookChildObject.session3 != null)
                for (Map.Entry<String, Object> map : bookChildObject.session3.entrySet()) {
                    requestParams.put(map.getKey(), map.getValue());
                }
            if (bookChildObject.session4 != null)
                for (Map.Entry<String, Object> map : bookChildObject.session4.entrySet()) {
                    requestParams.put(map.getKey(), map.getValue());
                }
            if (bookChildObject.session5 != null)
                for (Map.Entry<String, Object> map : bookChildObject.session5.entrySet()) {
                    requestParams.put(map.getKey(), map.getValue());
                }
            // Each additional session map holds String values and nested maps. A String value
            // becomes title_sessionsN, with N the 1-based position, and each nested LinkedTreeMap
            // is copied entry by entry under its own keys. With two sessions, additional_session=2
            // and the titles go out as title_sessions1 and title_sessions2.
            ArrayList<HashMap<String, Object>> addSession = bookChildObject.session1.additional_session;
            if (addSession != null) {
                requestParams.put("additional_session", addSession.size());
                for (int i = 0; i < addSession.size(); i++) {
                    for (Map.Entry<String, Object> map : addSession.get(i).entrySet()) {
                        LogApp.debug("book", "rawJsonData " + map.getKey() + " - " + map.getValue());
                        if (map.getValue() instanceof String) requestParams.put("title_sessions" + (i + 1), map.getValue());
                        else {
                            LinkedTreeMap<String, String> amap = (LinkedTreeMap) map.getValue();
                            for (Map.Entry<String, String> mapIn : amap.entrySet()) {
                                requestParams.put(mapIn.getKey(), mapIn.getValue());
                                LogApp.debug("book", "rawJsonDataIN " + mapIn.getKey() + " - " + mapIn.getValue());
                            }
                        }
                    }
                }
            }
        }
        HashMap<String, String> rateData = null;
        // The rate group makes the same choice: secondRates.getData() when it gives a map,
        // otherwise the loaded rate fields.
        if (secondRates != null) rateData = secondRates.getData();
        if (rateData != null) {
            for (Map.Entry<String, String> map : rateData.entrySet()) {
                requestParams.put(map.getKey(), map.getValue());
            }
        } else if (bookChildObject != null) {
            if (!(bookChildObject.rate == null)) requestParams.put("fixed_rate", bookChildObject.rate.fixed_rate);
            if (!(bookChildObject == null)) requestParams.put("rate_ammount", bookChildObject.rate_ammount);
            // The hourly fields are sent only when hourly_rate is neither null nor a Boolean, in
            // which case it is cast to BookChildHRate. Within that object, day_rate_type and
            // school_rate are added only when non-null.
            if (!(bookChildObject == null) && !(bookChildObject.hourly_rate == null) && !(bookChildObject.hourly_rate instanceof Boolean)) {
                BookChildObject.BookChildHRate hourlyRate = (BookChildObject.BookChildHRate) bookChildObject.hourly_rate;
                if (hourlyRate.day_rate_type != null) requestParams.put("day_rate_type", hourlyRate.day_rate_type);
                if (hourlyRate.school_rate != null) requestParams.put("school_rate", hourlyRate.school_rate);
                requestParams.put("max_time", hourlyRate.max_time);
                requestParams.put("day_rate", hourlyRate.day_rate);
                requestParams.put("day_rate2", hourlyRate.day_rate2);
                requestParams.put("before_school", hourlyRate.before_school);
                requestParams.put("after_school", hourlyRate.after_school);
                requestParams.put("hourly_rate", hourlyRate.hourly_rate);
                requestParams.put("hourly_rate2", hourlyRate.hourly_rate2);
                requestParams.put("hourly_rate3", hourlyRate.hourly_rate3);
                requestParams.put("hourly_rate4", hourlyRate.hourly_rate4);
                requestParams.put("hourly_rate5", hourlyRate.hourly_rate5);
            }
            if (!(bookChildObject == null)) {
                // This fallback requires payment_options to be non-null in the loaded settings.
                requestParams.put("payment_option_1", bookChildObject.payment_options.payment_option_1);
                requestParams.put("payment_option_2", bookChildObject.payment_options.payment_option_2);
                requestParams.put("payment_option_3", bookChildObject.payment_options.payment_option_3);
            }

        }
        HashMap<String, String> meals = null;
        // The meal group comes from thirdFoodDrink.getData() when available, otherwise from the
        // invoice row and each weekday's entries in bookChildObject.meals.
        if (thirdFoodDrink != null) meals = thirdFoodDrink.getData();
        if (meals != null) {
            for (Map.Entry<String, String> map : meals.entrySet()) {
                requestParams.put(map.getKey(), map.getValue());
            }
        } else if (bookChildObject != null) {
            // Each block covers the invoice row or one day and sends five meal keys with that
            // suffix, for example breakfast_mon and lunch_mon from meals.mon. A null row or day is
            // left out entirely.
            if (!(bookChildObject == null) && !(bookChildObject.meals.invoice == null)) {
                requestParams.put("breakfast_invoice", bookChildObject.meals.invoice.breakfast);
                requestParams.put("afternoon_snack_invoice", bookChildObject.meals.invoice.afternoon_snack);
                requestParams.put("dinner_invoice", bookChildObject.meals.invoice.dinner);
                requestParams.put("lunch_invoice", bookChildObject.meals.invoice.lunch);
                requestParams.put("morning_snack_invoice", bookChildObject.meals.invoice.morning_snack);
            }
            if (!(bookChildObject == null) && !(bookChildObject.meals.mon == null)) {
                requestParams.put("breakfast_mon", bookChildObject.meals.mon.breakfast);
                requestParams.put("afternoon_snack_mon", bookChildObject.meals.mon.afternoon_snack);
                requestParams.put("dinner_mon", bookChildObject.meals.mon.dinner);
                requestParams.put("lunch_mon", bookChildObject.meals.mon.lunch);
                requestParams.put("morning_snack_mon", bookChildObject.meals.mon.morning_snack);
            }
            if (!(bookChildObject == null) && !(bookChildObject.meals.tue == null)) {
                requestParams.put("breakfast_tue", bookChildObject.meals.tue.breakfast);
                requestParams.put("afternoon_snack_tue", bookChildObject.meals.tue.afternoon_snack);
                requestParams.put("dinner_tue", bookChildObject.meals.tue.dinner);
                requestParams.put("lunch_tue", bookChildObject.meals.tue.lunch);
                requestParams.put("morning_snack_tue", bookChildObject.meals.tue.morning_snack);
            }
            if (!(bookChildObject == null) && !(bookChildObject.meals.wed == null)) {
                requestParams.put("breakfast_wed", bookChildObject.meals.wed.breakfast);
                requestParams.put("afternoon_snack_wed", bookChildObject.meals.wed.afternoon_snack);
                requestParams.put("dinner_wed", bookChildObject.meals.wed.dinner);
                requestParams.put("lunch_wed", bookChildObject.meals.wed.lunch);
                requestParams.put("morning_snack_wed", bookChildObject.meals.wed.morning_snack);
            }
            if (!(bookChildObject == null) && !(bookChildObject.meals.thu == null)) {
                requestParams.put("breakfast_thu", bookChildObject.meals.thu.breakfast);
                requestParams.put("afternoon_snack_thu", bookChildObject.meals.thu.afternoon_snack);
                requestParams.put("dinner_thu", bookChildObject.meals.thu.dinner);
                requestParams.put("lunch_thu", bookChildObject.meals.thu.lunch);
                requestParams.put("morning_snack_thu", bookChildObject.meals.thu.morning_snack);
            }
            if (!(bookChildObject == null) && !(bookChildObject.meals.fri == null)) {
                requestParams.put("breakfast_fri", bookChildObject.meals.fri.breakfast);
                requestParams.put("afternoon_snack_fri", bookChildObject.meals.fri.afternoon_snack);
                requestParams.put("dinner_fri", bookChildObject.meals.fri.dinner);
                requestParams.put("lunch_fri", bookChildObject.meals.fri.lunch);
                requestParams.put("morning_snack_fri", bookChildObject.meals.fri.morning_snack);
            }
            if (!(bookChildObject == null) && !(bookChildObject.meals.sat == null)) {
                requestParams.put("breakfast_sat", bookChildObject.meals.sat.breakfast);
                requestParams.put("afternoon_snack_sat", bookChildObject.meals.sat.afternoon_snack);
                requestParams.put("dinner_sat", bookChildObject.meals.sat.dinner);
                requestParams.put("lunch_sat", bookChildObject.meals.sat.lunch);
                requestParams.put("morning_snack_sat", bookChildObject.meals.sat.morning_snack);
            }
            if (!(bookChildObject == null) && !(bookChildObject.meals.sun == null)) {
                requestParams.put("breakfast_sun", bookChildObject.meals.sun.breakfast);
                requestParams.put("afternoon_snack_sun", bookChildObject.meals.sun.afternoon_snack);
                requestParams.put("dinner_sun", bookChildObject.meals.sun.dinner);
                requestParams.put("lunch_sun", bookChildObject.meals.sun.lunch);
                requestParams.put("morning_snack_sun", bookChildObject.meals.sun.morning_snack);
            }
        }
        LogApp.debug("book", "REQUEST " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=bookkeeping&task=child_setup_save&device=m" + TotalApp.getAuthToken() + "&" + requestParams);
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=bookkeeping&task=child_setup_save&device=m" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // Only a true complete flag closes the screen: it broadcasts "feedChanged"
                // locally, returns RESULT_OK to the caller and finishes. A false flag leaves the
                // form open with the edits in place.
                if (response) {
                    LocalBroadcastManager.getInstance(BookkeepingChildrenActivity.this).sendBroadcast(new Intent("feedChanged"));
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                // Nothing beyond the base handler's behaviour happens here, so the user stays on
                // the form after a failed save.
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("book", "rawJsonData " + rawJsonData);
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }
        });
    }

    /**
     * Applies rate-type changes sent on "book_change_rate" to firstInvoice.rates. Each of three
     * groups is keyed by a string flag that must equal "1" and a boolean that chooses add or
     * remove. One intent may carry several groups, which are handled in turn. firstInvoice must
     * already be built, because it is dereferenced whenever a group flag is "1".
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An absent "fixed" extra, or any value other than "1", skips this group.
            if (intent.getStringExtra("fixed") != null && intent.getStringExtra("fixed").equals("1")) {
                if (intent.getBooleanExtra("fix", false)) {
                    // Adding checks contains first, so a repeated broadcast does not insert a
                    // second "Fixed".
                    if (firstInvoice.rates != null && !firstInvoice.rates.contains("Fixed"))
                        firstInvoice.rates.add("Fixed");
                } else {
                    if (firstInvoice.rates != null) {

                        // When a "Fixed" entry is found, it is removed and tempRateMethod is
                        // called with "Fixed" and "0".
                        for (int i = 0; i < firstInvoice.rates.size(); i++) {
                            if (firstInvoice.rates.get(i).equals("Fixed")) {
                                firstInvoice.rates.remove(i);
                                firstInvoice.tempRateMethod("Fixed", "0");
                            }
                        }
                    }
                }
            }
            if (intent.getStringExtra("dayed") != null && intent.getStringExtra("dayed").equals("1")) {
                // A true "day" adds "Half Day" and "Full Day", each only if it is missing. A false
                // value removes them and calls tempRateMethod with "4" for Half Day and "5" for
                // Full Day.
                if (intent.getBooleanExtra("day", false)) {
                    if (firstInvoice.rates != null && !firstInvoice.rates.contains("Half Day"))
                        firstInvoice.rates.add("Half Day");
                    if (firstInvoice.rates != null && !firstInvoice.rates.contains("Full Day"))
                        firstInvoice.rates.add("Full Day");
                } else {
                    if (firstInvoice.rates != null) {

                        for (int i = 0; i < firstInvoice.rates.size(); i++) {
                            if (firstInvoice.rates.get(i).equals("Half Day")) {
                                firstInvoice.rates.remove(i);
                                firstInvoice.tempRateMethod("Half Day", "4");
                                // The index is set back after each removal so the scan restarts
                                // from zero on the shortened list. This lets both "Half Day" and
                                // "Full Day" be found whatever their order.
                                i = -1;
                                continue;
                            }
                            // For example, rates [Half Day, Other, Full Day] first loses Half Day
                            // and becomes [Other, Full Day]. The scan restarts, reaches Full Day
                            // at index 1 and removes it, leaving [Other]. The next pass ends with
                            // nothing removed.
                            if (firstInvoice.rates.get(i).equals("Full Day")) {
                                firstInvoice.rates.remove(i);
                                firstInvoice.tempRateMethod("Full Day", "5");
                                i = -1;
                            }
                        }
                    }
                }
            }
            // School rates follow the same pattern: a true "school" adds "Before School" and
            // "After School" if missing. A false value removes them and calls tempRateMethod with
            // "before" and "after".
            if (intent.getStringExtra("schooled") != null && intent.getStringExtra("schooled").equals("1")) {
                if (intent.getBooleanExtra("school", false)) {
                    if (firstInvoice.rates != null && !firstInvoice.rates.contains("Before School"))
                        firstInvoice.rates.add("Before School");
                    if (firstInvoice.rates != null && !firstInvoice.rates.contains("After School"))
                        firstInvoice.rates.add("After School");
                } else {
                    if (firstInvoice.rates != null) {
                        for (int i = 0; i < firstInvoice.rates.size(); i++) {

                            if (firstInvoice.rates.get(i).equals("Before School")) {
                                firstInvoice.rates.remove(i);
                                firstInvoice.tempRateMethod("Before School", "before");
                                i = -1;
                                continue;
                            }
                            if (firstInvoice.rates.get(i).equals("After School")) {
                                firstInvoice.rates.remove(i);
                                firstInvoice.tempRateMethod("After School", "after");
                                i = -1;
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Infers whether the soft keyboard is shown from how much of the root view's height lies
     * outside the visible window frame, and reformats the amount fields only when that gap is at
     * most 200 pixels.
     */
    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        scrollView.getWindowVisibleDisplayFrame(r);
        int screenHeight = scrollView.getRootView().getHeight();
        // For example, with a root height of 1920 and a visible frame from 0 to 1920, the gap is 0
        // and the fields are reformatted. With the frame ending at 1100, the gap is 820 and
        // nothing changes.
        int keypadHeight = screenHeight - (r.bottom - r.top);
        // Keyboard hidden: normalize the amount fields to two decimals
        if (keypadHeight <= 200) {
            if (firstInvoice != null && firstInvoice.editText5 != null) {
                // Stripping ".00" and then appending it keeps this step stable across repeated
                // layout passes. "12" becomes "12.00", "12.00" becomes "12" and then "12.00"
                // again, and "12.5" keeps its dot and stays "12.5". An empty field stays empty.
                firstInvoice.editText5.setText(firstInvoice.editText5.getText().toString().replace(".00", "").trim());
                if (!TextUtils.isEmpty(firstInvoice.editText5.getText().toString())) {
                    if (!firstInvoice.editText5.getText().toString().contains("."))
                        firstInvoice.editText5.setText(firstInvoice.editText5.getText().toString() + ".00");
                }
            }
            // The same normalisation runs on secondRates' editText7 through editText11, each only
            // when secondRates and that field are non-null.
            if (secondRates != null && secondRates.editText7 != null) {
                secondRates.editText7.setText(secondRates.editText7.getText().toString().replace(".00", "").trim());
                if (!TextUtils.isEmpty(secondRates.editText7.getText().toString())) {
                    if (!secondRates.editText7.getText().toString().contains("."))
                        secondRates.editText7.setText(secondRates.editText7.getText().toString() + ".00");
                }
            }
            if (secondRates != null && secondRates.editText8 != null) {
                secondRates.editText8.setText(secondRates.editText8.getText().toString().replace(".00", "").trim());
                if (!TextUtils.isEmpty(secondRates.editText8.getText().toString())) {
                    if (!secondRates.editText8.getText().toString().contains("."))
                        secondRates.editText8.setText(secondRates.editText8.getText().toString() + ".00");
                }
            }
            if (secondRates != null && secondRates.editText9 != null) {
                secondRates.editText9.setText(secondRates.editText9.getText().toString().replace(".00", "").trim());
                if (!TextUtils.isEmpty(secondRates.editText9.getText().toString())) {
                    if (!secondRates.editText9.getText().toString().contains("."))
                        secondRates.editText9.setText(secondRates.editText9.getText().toString() + ".00");
                }
            }
            if (secondRates != null && secondRates.editText10 != null) {
                secondRates.editText10.setText(secondRates.editText10.getText().toString().replace(".00", "").trim());
                if (!TextUtils.isEmpty(secondRates.editText10.getText().toString())) {
                    if (!secondRates.editText10.getText().toString().contains("."))
                        secondRates.editText10.setText(secondRates.editText10.getText().toString() + ".00");
                }
            }
            if (secondRates != null && secondRates.editText11 != null) {
                secondRates.editText11.setText(secondRates.editText11.getText().toString().replace(".00", "").trim());
                if (!TextUtils.isEmpty(secondRates.editText11.getText().toString())) {
                    if (!secondRates.editText11.getText().toString().contains("."))
                        secondRates.editText11.setText(secondRates.editText11.getText().toString() + ".00");
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in init; without it, LocalBroadcastManager would keep
        // holding this receiver after the activity is destroyed.
        LocalBroadcastManager.getInstance(BookkeepingChildrenActivity.this).unregisterReceiver(broadcastReceiver);
    }
}
