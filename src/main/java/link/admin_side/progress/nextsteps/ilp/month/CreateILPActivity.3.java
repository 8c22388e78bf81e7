package link.admin_side.progress.nextsteps.ilp.month;

import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import link.admin_side.progress.nextsteps.ilp.data.AreaLearning;
import link.admin_side.progress.nextsteps.ilp.data.NextStepsOverviewModel;
import link.admin_side.progress.nextsteps.ilp.data.ResponsePlans;
import link.admin_side.progress.nextsteps.ilp.data.StepMonthItem;
import link.admin_side.progress.nextsteps.ilp.data.YearsOutcome;
import link.admin_side.wellbeing.model.WellbeingIndicator;
import link.general.LogApp;
import link.general.Paths;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.DateFormat;
import link.general.utils.NetworkUtils;
import link.general.utils.ParseUtils;
import link.parent_side.next_step_old.model.NsItemData;
import org.apache.http.Header;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateILPActivity extends ActivityNavigateMoxy implements View.OnClickListener {

	private String type;
	private String week;
	private String date;
	
	private NextStepsOverviewModel.NextStepsItem nextStepsItem;
	private StepMonthItem stepMonthItem;
	
	
	private List<String> strings = new ArrayList<String>();
	private List<String> stringsPlan = new ArrayList<String>();
	private List<String> dates = new ArrayList<String>();
	private Gson gson = new GsonBuilder().create();
    private EditText editMonth;
	
	private Map<String, List<String>> map = new LinkedHashMap<String, List<String>>();
	private List<String> strPlan = new ArrayList<String>();

    private CountDownLatch countDownLatch;

    /**
     * Builds one entry from the asset for the given area and adds it to the caller's map under the
     * next intoEdit counter value. Any exception is swallowed, so that item is simply not added.
     */
    private void showEditDataItems(String area, Map<String, NsItemData> map, String s, ResponsePlans.EditStepItemMini editStepItem) {
        try {
            String jsonSmall = ParseUtils.loadJSONFromAsset(this, Paths.PATH_TO + area.toLowerCase());
            YearsOutcome yearsOutcome = gson.fromJson(jsonSmall, YearsOutcome.class);

            String text = ParseUtils.loadJSONFromAsset(this, Paths.BRITISH_PATH);
            AreaLearning areaLearning = gson.fromJson(text, AreaLearning.class);

            List<AreaLearning.Aspects> aspectsList = null;

            // An area not listed leaves aspectsList null. If s then matches a tab, reading a name
            // throws, and the catch drops the item.
            switch (area) {
                case "EAD":
                    aspectsList = areaLearning.ead;
                    break;
                case "LT":
                    aspectsList = areaLearning.lt;
                    break;
                case "MT":
                    aspectsList = areaLearning.mt;
                    break;
                case "PD":
                    aspectsList = areaLearning.pd;
                    break;
                case "PSED":
                    aspectsList = areaLearning.psed;
                    break;
                case "UTW":
                    aspectsList = areaLearning.utw;
                    break;
                case "CL":
                    aspectsList = areaLearning.cl;
                    break;
            }

            // If no tab matches s, these stay null and the item is still added with null age and
            // texts.
            String text1 = null;
            String text2 = null;
            String age = null;

            // The tabs are searched in order and each match overwrites the last, so a match in
            // tab3 wins over tab2, and tab2 wins over tab1.
            for (int i = 0; i < yearsOutcome.tab1.size(); i++) {
                if (yearsOutcome.tab1.get(i).type.equals(s)) {
                    // Tab number n takes the aspect name at index n-1, so aspectsList needs at
                    // least as many entries as the tab that matched.
                    text1 = aspectsList.get(0).name;
                    text2 = yearsOutcome.tab1.get(i).text;
                    age = yearsOutcome.tab1.get(i).age;
                    break;
                }
            }

            for (int i = 0; i < yearsOutcome.tab2.size(); i++) {
                if (yearsOutcome.tab2.get(i).type.equals(s)) {
                    text1 = aspectsList.get(1).name;
                    text2 = yearsOutcome.tab2.get(i).text;
                    age = yearsOutcome.tab1.get(i).age;
                    break;
                }
            }

            if (yearsOutcome.tab3 != null) {
                for (int i = 0; i < yearsOutcome.tab3.size(); i++) {
                    if (yearsOutcome.tab3.get(i).type.equals(s)) {
                        text1 = aspectsList.get(2).name;
                        text2 = yearsOutcome.tab3.get(i).text;
                        age = yearsOutcome.tab1.get(i).age;
                        break;
                    }
                }
            }

            // The loop body runs once and then breaks.
            while (true) {
                String a = age;
                String tt1 = text1;
                String tt2 = text2;

                LogApp.debug("plan", "age " + age + " typeItem " + s);
                NsItemData nsItem = new NsItemData();
                nsItem.setAge(a);
                nsItem.setText(tt2);
                nsItem.setTypeText(tt1);
                nsItem.setType(area);
                nsItem.setItem(s);

                // The counter is pre-incremented, so keys are "1", "2", ... in insertion order.
                // intoEdit is a field, so numbering carries on across calls until it is reset.
                intoEdit++;

                nsItem.setDate(editStepItem.date);
                map.put(String.valueOf(intoEdit), nsItem);
                break;
            }
        } catch (Exception e) {
        }
    }

    int intoEdit;

    /**
     * Works the same way as showEditDataItems, but reads area names from the Scottish indicator
     * asset. Here tab1 and tab2 may be absent as well as tab3.
     */
    private void showEditDataItemsScottish(String area, Map<String, NsItemData> map, String s, ResponsePlans.EditStepItemMini editStepItem) {
        try {
            String jsonSmall = ParseUtils.loadJSONFromAsset(this, Paths.PATH_TO + area.toLowerCase());
            YearsOutcome yearsOutcome = gson.fromJson(jsonSmall, YearsOutcome.class);

            String text = ParseUtils.loadJSONFromAsset(this, Paths.SCOTTISH_PATH);
            WellbeingIndicator wellbeingIndicator = gson.fromJson(text, WellbeingIndicator.class);

            List<WellbeingIndicator.Aspects> aspectsList = null;

            // An area not listed leaves aspectsList null. A matching s then throws inside the try,
            // and no item is added.
            switch (area) {
                case "SA":
                    aspectsList = wellbeingIndicator.sa;
                    break;
                case "HE":
                    aspectsList = wellbeingIndicator.he;
                    break;
                case "AC":
                    aspectsList = wellbeingIndicator.ac;
                    break;
                case "NU":
                    aspectsList = wellbeingIndicator.nu;
                    break;
                case "AT":
                    aspectsList = wellbeingIndicator.at;
                    break;
                case "RD":
                    aspectsList = wellbeingIndicator.rd;
                    break;
                case "RB":
                    aspectsList = wellbeingIndicator.rb;
                    break;
                case "IN":
                    aspectsList = wellbeingIndicator.in;
                    break;
            }

            String text1 = null;
            String text2 = null;
            String age = null;

            // A missing tab is skipped instead of throwing, so an asset with only some tabs still
            // yields an item.
            if (yearsOutcome.tab1 != null) {
                for (int i = 0; i < yearsOutcome.tab1.size(); i++) {
                    if (yearsOutcome.tab1.get(i).type.equals(s)) {
                        text1 = aspectsList.get(0).name;
                        text2 = yearsOutcome.tab1.get(i).text;
                        age = yearsOutcome.tab1.get(i).age;
                        break;
                    }
                }
            }

            if (yearsOutcome.tab2 != null) {
                for (int i = 0; i < yearsOutcome.tab2.size(); i++) {
                    if (yearsOutcome.tab2.get(i).type.equals(s)) {
                        text1 = aspectsList.get(1).name;
                        text2 = yearsOutcome.tab2.get(i).text;
                        age = yearsOutcome.tab1.get(i).age;
                        break;
                    }
                }
            }

            if (yearsOutcome.tab3 != null) {
                for (int i = 0; i < yearsOutcome.tab3.size(); i++) {
                    if (yearsOutcome.tab3.get(i).type.equals(s)) {
                        text1 = aspectsList.get(2).name;
                        text2 = yearsOutcome.tab3.get(i).text;
                        age = yearsOutcome.tab1.get(i).age;
                        break;
                    }
                }
            }

            while (true) {
                String a = age;
                String tt1 = text1;
                String tt2 = text2;

                LogApp.debug("plan", "age " + age + " typeItem " + s);
                NsItemData nsItem = new NsItemData();
                nsItem.setAge(a);
                nsItem.setText(tt2);
                nsItem.setTypeText(tt1);
                nsItem.setType(area);
                nsItem.setItem(s);

                intoEdit++;

                nsItem.setDate(editStepItem.date);
                map.put(String.valueOf(intoEdit), nsItem);
                break;
            }
        } catch (Exception e) {
        }
    }

	
	/**
	 * Fetches the weeks already stored for this child and date. Then it rebuilds stringsPlan,
	 * dates and strPlan from stepMonthItem, and tags editMonth with the week key whose range
	 * equals this.date.
	 */
	private void getInfo(String date, boolean saveFromNet) {
        AsyncHttpClient asyncHttp = NetworkUtils.getAsyncHttp(this);
        String url = TotalApp.getBaseUrl()+"/index.php?option=com_sted_mobile&controller=test&task=getWeekInDb"+TotalApp.getAuthToken();

        RequestParams requestParams = new RequestParams();
        requestParams.add("child_id", nextStepsItem.getId());
        requestParams.add("date", date);

        // the auth token is left out of the log
        LogApp.debug("plan", "getInfo "+TotalApp.getBaseUrl()+"/index.php?option=com_sted_mobile&controller=test&task=getWeekInDb"+"&"+requestParams);
        asyncHttp.post(url, requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean parsedResponse) {
                super.onSuccess(statusCode, headers, rawJsonData, parsedResponse);
                // Cleared before parsing. If the JSON is malformed, entries read before the error
                // stay and the rest are lost.
                strings.clear();

                try {
                    JSONArray jsonArray = new JSONArray(rawJsonData);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        // Each element must be an object whose "week" value is a string such as
                        // "week2", or the cast throws.
                        String strWeek = (String) jsonObject.get("week");
                        strings.add(strWeek);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // These three lists are kept index-aligned: entry i of each describes the same
                // week. Every add below appends to all three together.
                stringsPlan.clear();
                strPlan.clear();
                dates.clear();

                if (stepMonthItem != null) {
                    LogApp.debug("plan", "response " + stepMonthItem.response.week.entrySet());
                    // i1 counts entries in the map's iteration order. Only the first five map to
                    // keys week1 to week5, and later entries are ignored.
                    Iterator it = stepMonthItem.response.week.entrySet().iterator();
                    int i1 = 0;
                    while (it.hasNext()) {
                        Map.Entry pairs = (Map.Entry) it.next();
                        StepMonthItem.WeekStep value = (StepMonthItem.WeekStep) pairs.getValue();
                        LogApp.debug("plan", "value.plan_week " + value.plan_week);
                        // "add" offers the weeks not yet stored, "edit"/"view" the stored ones
                        if (type.equals("add")) {
                            // Entry 0 is offered only while "week1" is not stored yet. Entry k
                            // likewise stands for week(k+1).
                            if (i1 == 0) {
                                if (!strings.contains("week1")) {
                                    stringsPlan.add(value.plan_week);
                                    dates.add(value.plan_week);
                                    strPlan.add("week1");
                                }
                            }

                            if (i1 == 1) {
                                if (!strings.contains("week2")) {
                                    stringsPlan.add(value.plan_week);
                                    dates.add(value.plan_week);
                                    strPlan.add("week2");
                                }
                            }

                            if (i1 == 2) {
                                if (!strings.contains("week3")) {
                                    stringsPlan.add(value.plan_week);
                                    dates.add(value.plan_week);
                                    strPlan.add("week3");
                                }
                            }

                            if (i1 == 3) {
                                if (!strings.contains("week4")) {
                                    stringsPlan.add(value.plan_week);
                                    dates.add(value.plan_week);
                                    strPlan.add("week4");
                                }
                            }

                            if (i1 == 4) {
                                if (!strings.contains("week5")) {
                                    stringsPlan.add(value.plan_week);
                                    dates.add(value.plan_week);
                                    strPlan.add("week5");
                                }
                            }
                        } else if (type.equals("edit") || type.equals("view")) {
                            // Here the test is reversed: only weeks already stored are listed.
                            if (i1 == 0) {
                                if (strings.contains("week1")) {
                                    stringsPlan.add(value.plan_week);
                                    dates.add(value.plan_week);
                                    strPlan.add("week1");
                                }
                            }

                            if (i1 == 1) {
                                if (strings.contains("week2")) {
                                    stringsPlan.add(value.plan_week);
                                    dates.add(value.plan_week);
                                    strPlan.add("week2");
                                }
                            }

                            if (i1 == 2) {
                                if (strings.contains("week3")) {
                                    stringsPlan.add(value.plan_week);
                                    dates.add(value.plan_week);
                                    strPlan.add("week3");
                                }
                            }

                            if (i1 == 3) {
                                if (strings.contains("week4")) {
                                    stringsPlan.add(value.plan_week);
                                    dates.add(value.plan_week);
                                    strPlan.add("week4");
                                }
                            }

                            if (i1 == 4) {
                                if (strings.contains("week5")) {
                                    stringsPlan.add(value.plan_week);
                                    dates.add(value.plan_week);
                                    strPlan.add("week5");
                                }
                            }
                        }
                        i1++;
                    }
                }

                // stringsPlan holds ranges like "yyyy.MM.dd-yyyy.MM.dd" or
                // "dd.MM.yyyy-dd.MM.yyyy". Each is split at its first hyphen.
                for (int i = 0; i < stringsPlan.size(); i++) {
                    DateTimeFormatter dtf1 = DateTimeFormat.forPattern("yyyy.MM.dd");
                    DateTime dtFrom = null;
                    DateTime dtTo = null;

                    LogApp.debug("plan", "stringsPlan "+stringsPlan.get(i));

                    // The year-first pattern is tried first. On any failure the range is reparsed
                    // day-first. If that also fails, the exception leaves onSuccess and the
                    // remaining weeks are not converted.
                    try {
                        String sFrom = stringsPlan.get(i).substring(0, stringsPlan.get(i).indexOf("-"));
                        String sTo = stringsPlan.get(i).substring(stringsPlan.get(i).indexOf("-") + 1);
                        LogApp.debug("plan", "sFrom " + sFrom);
                        LogApp.debug("plan", "sTo " + sTo);
                        dtFrom = dtf1.parseDateTime(sFrom);
                        dtTo = dtf1.parseDateTime(sTo);
                    } catch (Exception e) {
                        LogApp.debug("plan", "e " + e.getMessage());
                        e.printStackTrace();

                        DateTimeFormatter dtf12 = DateTimeFormat.forPattern("dd.MM.yyyy");
                        String sFrom = stringsPlan.get(i).substring(0, stringsPlan.get(i).indexOf("-"));
                        String sTo = stringsPlan.get(i).substring(stringsPlan.get(i).indexOf("-") + 1);
                        LogApp.debug("plan", "2sFrom " + sFrom);
                        LogApp.debug("plan", "2sTo " + sTo);
                        dtFrom = dtf12.parseDateTime(sFrom);
                        dtTo = dtf12.parseDateTime(sTo);
                    }

                    // The Calendar fields are read in the device's default time zone with UK week
                    // rules. MONTH is zero-based, hence the +1 below.
                    Calendar callFrom = Calendar.getInstance(Locale.UK);
                    callFrom.setTime(dtFrom.toDate());

                    Calendar callTo = Calendar.getInstance(Locale.UK);
                    callTo.setTime(dtTo.toDate());

                    DateFormat dateFormatClassCurrent = new DateFormat(callFrom);
                    DateFormat dateFormatClassNexT = new DateFormat(callTo);

                    String s = dateFormatClassCurrent.getCurrentDateFormat();
                    String s1 = dateFormatClassNexT.getCurrentDateFormat();

                    String from = s + " - " + s1;

                    String year = String.valueOf(callFrom.get(Calendar.YEAR));
                    String month = String.valueOf(callFrom.get(Calendar.MONTH) + 1);
                    String day = String.valueOf(callFrom.get(Calendar.DAY_OF_MONTH));

                    String year2 = String.valueOf(callTo.get(Calendar.YEAR));
                    String month2 = String.valueOf(callTo.get(Calendar.MONTH) + 1);
                    String day2 = String.valueOf(callTo.get(Calendar.DAY_OF_MONTH));

                    LogApp.debug("plan", "dateFormat " + from);

                    // Single digits are zero-padded so the text matches the dd.MM.yyyy form of
                    // this.date. For example, day 5 and month 3 become "05" and "03".
                    if (month.length() == 1) {
                        month = "0" + month;
                    }

                    if (month2.length() == 1) {
                        month2 = "0" + month2;
                    }

                    if (day.length() == 1) {
                        day = "0" + day;
                    }

                    if (day2.length() == 1) {
                        day2 = "0" + day2;
                    }

                    // The display text replaces the raw range, but strPlan keeps the week key at
                    // the same index.
                    stringsPlan.set(i, from);

                    // The range is rewritten as "dd.MM.yyyy-dd.MM.yyyy" with no spaces. An exact
                    // string match with this.date is the only way the tag gets set.
                    dates.set(i, day + "." + month + "." + year + "-" + day2 + "." + month2 + "." + year2);

                    LogApp.debug("plan", "stringsPlan.get(i1) " + stringsPlan.get(i) + " - DATE " + CreateILPActivity.this.date);
                    if (dates.get(i).equals(CreateILPActivity.this.date)) {
                        // The tag holds the week key ("week1" to "week5") of the range that
                        // matches the date passed in.
                        editMonth.setTag(strPlan.get(i));

                        LogApp.debug("plan", "!!!! TAG " + strPlan.get(i));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("plan", "throwable "+throwable+" rawJsonData "+rawJsonData);
            }

                @Override
                protected Boolean parseResponse(String rawJsonData, boolean fromCache) throws Throwable {
                    LogApp.debug("plan", "getInfo "+rawJsonData);
                    // Parsing runs off the main thread and blocks here until countDownLatch
                    // reaches zero, so onSuccess waits for whoever counts it down. The null return
                    // reaches onSuccess as parsedResponse.
                    countDownLatch.await();
                    return null;
                }
        });
	}

}
