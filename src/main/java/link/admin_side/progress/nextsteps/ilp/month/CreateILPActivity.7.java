package link.admin_side.progress.nextsteps.ilp.month;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.DatePickerBaby;
import link.general.ui.TextFontAverage;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;
import link.parent_side.next_step_old.model.NsItemData;
import org.apache.http.Header;
import org.json.JSONObject;

public class CreateILPActivity extends ActivityNavigateMoxy implements View.OnClickListener {

    private DatePickerDialog.OnDateSetListener onDateSetListenerFull;
    private Map<String, List<String>> map = new LinkedHashMap<>();
    private String currMonth;
    private int currYear;

    private String date;

    private String type;
    private EditText editMonth;

    private FrameLayout frameLayout1;
    private FrameLayout frameLayout2;
    private FrameLayout frameLayout3;
    private FrameLayout frameLayout4;
    private FrameLayout frameLayout5;
    private FrameLayout frameLayout6;
    private FrameLayout frameLayout7;
    private float SCREEN_DENSITY = 0;
    private CountDownLatch countDownLatch;

    /**
     * This builds one coloured item view for each note of the given type and appends it to
     * linearLayout. For day rows, a long press on an item removes all items that share its row
     * tag, lowers the row's per-area counters, and redraws the area badges.
     */
    private void setColorsItems(String TAG, Map<String, NsItemData> mapNotes, int color, int color3, LinearLayout linearLayout, boolean day, View v) {

        String currPage = type;

        Set set = mapNotes.entrySet();

        Iterator iterator = set.iterator();

        while (iterator.hasNext()) {

            Map.Entry mentry = (Map.Entry) iterator.next();

            String dateS = "";

            // Only entries whose type equals TAG get a view, so each call fills one area's items
            // into the shared linearLayout.
            if (((NsItemData) mentry.getValue()).getType().equals(TAG)) {

                View view = View.inflate(this, R.layout.ns_item_data_color, null);
                view.findViewById(R.id.viewFrame).setBackgroundColor((color));
                TextView textItem1 = view.findViewById(R.id.textItem1);
                textItem1.setBackgroundColor(color3);

                SpannableStringBuilder spannable1 = new SpannableStringBuilder(((NsItemData) mentry.getValue()).getType() + " - " + ((NsItemData) mentry.getValue()).getTypeText() + " - " + ((NsItemData) mentry.getValue()).getAge() + " - " + ((NsItemData) mentry.getValue()).getText());
                // Bold covers only the leading type code, which is the first getType().length()
                // characters.
                spannable1.setSpan(new StyleSpan(Typeface.BOLD), 0, ((NsItemData) mentry.getValue()).getType().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textItem1.setText(spannable1);

                dateS = ((NsItemData) mentry.getValue()).getDate();
                // The achieved-date line is added only for a date that DateUtils accepts. The red
                // span covers exactly the appended text: it runs from st.length() - w.length() to
                // the end, so the "\n" before it stays uncoloured.
                if (DateUtils.isValidDate(dateS)) {
                    String w = getString(R.string.ns_ilp_create_achieved_date, dateS);
                    String st = "" + textItem1.getText().toString() + "\n" + w;


                    SpannableString ss1 = new SpannableString(st);
                    LogApp.debug("stepshowAdd", " s " + st + " / " + st.length() + " / " + w.length());
                    ss1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.removeColor)), st.length() - w.length(), st.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textItem1.setText(ss1);

                }
                LogApp.debug("stepshowAdd", " setColorsItems date " + dateS);

                // Only day rows get the tags and the long-press removal. Items in other rows are
                // added without a tag, and the removal loop would fail on their toString().
                if (day) {

                    TextView t1 = v.findViewById(R.id.t1);
                    TextView t2 = v.findViewById(R.id.t2);
                    TextView t3 = v.findViewById(R.id.t3);
                    TextView t4 = v.findViewById(R.id.t4);
                    TextView t5 = v.findViewById(R.id.t5);
                    TextView t6 = v.findViewById(R.id.t6);
                    TextView t7 = v.findViewById(R.id.t7);

                    FrameLayout f1 = v.findViewById(R.id.frame1);
                    FrameLayout f2 = v.findViewById(R.id.frame2);
                    FrameLayout f3 = v.findViewById(R.id.frame3);
                    FrameLayout f4 = v.findViewById(R.id.frame4);
                    FrameLayout f5 = v.findViewById(R.id.frame5);
                    FrameLayout f6 = v.findViewById(R.id.frame6);
                    FrameLayout f7 = v.findViewById(R.id.frame7);


                    TextView steps = v.findViewById(R.id.text);

                    // The row's uuid tag is copied onto each item view. The long-press handler
                    // later uses that tag to find all items that belong to this row.
                    String tag = (String) v.getTag(R.id.uuid);
                    view.setTag(tag);
                    view.setTag(R.id.helpData, ((NsItemData) mentry.getValue()).getType());
                    // In "view" mode no long-press listener is attached, so items there cannot be
                    // removed. The currPage value is read from type when the method starts. If
                    // type is null, this equals call throws.
                    if (!currPage.equals("view")) {
                        view.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {


                                // A missing counter tag is read as 0, so a row that never got a
                                // count starts from zero. A removal can then push the counter
                                // below zero. It is only tested with "> 0", so a negative value
                                // shows the same as zero.
                                int cl = linearLayout.getTag(R.id.cl) != null ? (int) linearLayout.getTag(R.id.cl) : 0;
                                int ead = linearLayout.getTag(R.id.ead) != null ? (int) linearLayout.getTag(R.id.ead) : 0;
                                int lt = linearLayout.getTag(R.id.lt) != null ? (int) linearLayout.getTag(R.id.lt) : 0;
                                int mt = linearLayout.getTag(R.id.mt) != null ? (int) linearLayout.getTag(R.id.mt) : 0;
                                int pd = linearLayout.getTag(R.id.pd) != null ? (int) linearLayout.getTag(R.id.pd) : 0;
                                int psed = linearLayout.getTag(R.id.psed) != null ? (int) linearLayout.getTag(R.id.psed) : 0;
                                int utw = linearLayout.getTag(R.id.utw) != null ? (int) linearLayout.getTag(R.id.utw) : 0;

                                // Unlike the per-area counters, these two tags have no null
                                // fallback. Unboxing throws if the row was never given stepCompl
                                // or stepAll.
                                int stepCompl = (int) linearLayout.getTag(R.id.stepCompl);
                                int stepAll = (int) linearLayout.getTag(R.id.stepAll);


                                for (int i = 0; i < linearLayout.getChildCount(); i++) {

                                    // Only children whose view tag equals this row's uuid tag are
                                    // removed, so every item added for the same day row goes at
                                    // once, not just the long-pressed one. The tag is read with
                                    // toString(), so a child with no tag throws here.
                                    if (linearLayout.getChildAt(i).getTag().toString().equals(tag)) {
                                        String t = ((TextView) linearLayout.getChildAt(i).findViewById(R.id.textItem1)).getText().toString();
                                        // The type code is the text before the first "-", trimmed.
                                        // For "PSED - Personal - 30-50 - text" this gives "PSED".
                                        // If a type code itself held a dash, only its first part
                                        // would be matched.
                                        String asdf = t.substring(0, t.indexOf("-")).trim();
                                        if (asdf.equals("CL")) {
                                            cl--;
                                        }
                                        if (asdf.equals("EAD")) {
                                            ead--;
                                        }
                                        if (asdf.equals("LT")) {
                                            lt--;
                                        }
                                        if (asdf.equals("MT")) {
                                            mt--;
                                        }
                                        if (asdf.equals("PD")) {
                                            pd--;
                                        }
                                        if (asdf.equals("PSED")) {
                                            psed--;
                                        }
                                        if (asdf.equals("UTW")) {
                                            utw--;
                                        }
                                        // Only stepAll is lowered. stepCompl is written back
                                        // unchanged, so removing an item already counted as
                                        // completed leaves that count as it was.
                                        stepAll -= 1;
                                        linearLayout.removeViewAt(i);
                                        // restart the scan after removing a child
                                        i = -1;
                                    }
                                }

                                LogApp.debug("stepshowAdd", "linearLayout COUNT " + linearLayout.getChildCount());

                                // When the last item leaves the row, the day frame that matches
                                // the row's days tag gets its placeholder help text back. The
                                // counter tags are not written in this branch, so a later fill
                                // starts from whatever values were last stored.
                                if (linearLayout.getChildCount() == 0) {

                                    int days = linearLayout.getTag(R.id.days) != null ? (int) linearLayout.getTag(R.id.days) : 0;
                                    String helpText = linearLayout.getTag(R.id.helpData) != null ? (String) linearLayout.getTag(R.id.helpData) : "";
                                    DisplayMetrics metrics = new DisplayMetrics();
                                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                                    // This local density shadows the SCREEN_DENSITY field. The
                                    // field starts at 0 and is never set here, while this branch
                                    // reads the real value from the display.
                                    float SCREEN_DENSITY = metrics.density;
                                    FrameLayout.LayoutParams paramsText = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    int p1 = (int) getResources().getDimension(R.dimen.s34p);
                                    int p2 = (int) getResources().getDimension(R.dimen.s27p);
                                    int p3 = (int) getResources().getDimension(R.dimen.s34p);
                                    int p4 = (int) getResources().getDimension(R.dimen.s27p);
                                    paramsText.setMargins(p1, p2, p3, p4);
                                    // days is taken as 1..7 and chooses frameLayout1..7. Any other
                                    // value, including the 0 default for a missing tag, changes no
                                    // frame and still runs checkEmptyDays().
                                    switch (days) {
                                        case 1:
                                            frameLayout1.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.white));
                                            TextView text1 = new TextView(CreateILPActivity.this);
                                            text1.setTypeface(TotalApp.typefaceItalic);
                                            // getDimension returns pixels, and setTextSize(float)
                                            // reads its value as sp. Dividing by density turns the
                                            // size back into dp-like units. For example, 34px at
                                            // density 2.0 gives 17.
                                            text1.setTextSize(getResources().getDimension(R.dimen.figma_text_17) / SCREEN_DENSITY);
                                            text1.setText(helpText);


                                            text1.setLayoutParams(paramsText);

                                            frameLayout1.removeAllViewsInLayout();
                                            frameLayout1.addView(text1);
                                            break;

                                        case 2:
                                            frameLayout2.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.white));
                                            TextView text2 = new TextView(CreateILPActivity.this);
                                            text2.setTypeface(TotalApp.typefaceItalic);
                                            text2.setTextSize(getResources().getDimension(R.dimen.figma_text_17) / SCREEN_DENSITY);
                                            text2.setText(helpText);
                                            text2.setLayoutParams(paramsText);
                                            frameLayout2.removeAllViewsInLayout();
                                            frameLayout2.addView(text2);
                                            break;
                                        case 3:
                                            frameLayout3.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.white));
                                            TextView text3 = new TextView(CreateILPActivity.this);
                                            text3.setTypeface(TotalApp.typefaceItalic);
                                            text3.setTextSize(getResources().getDimension(R.dimen.figma_text_17) / SCREEN_DENSITY);
                                            text3.setText(helpText);
                                            text3.setLayoutParams(paramsText);
                                            frameLayout3.removeAllViewsInLayout();
                                            frameLayout3.addView(text3);
                                            break;

                                        case 4:
                                            frameLayout4.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.white));
                                            TextView text4 = new TextView(CreateILPActivity.this);
                                            text4.setTypeface(TotalApp.typefaceItalic);
                                            text4.setTextSize(getResources().getDimension(R.dimen.figma_text_17) / SCREEN_DENSITY);
                                            text4.setText(helpText);
                                            text4.setLayoutParams(paramsText);

                                            frameLayout4.removeAllViewsInLayout();
                                            frameLayout4.addView(text4);
                                            break;

                                        case 5:
                                            frameLayout5.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.white));
                                            TextView text5 = new TextView(CreateILPActivity.this);
                                            text5.setTypeface(TotalApp.typefaceItalic);
                                            text5.setTextSize(getResources().getDimension(R.dimen.figma_text_17) / SCREEN_DENSITY);
                                            text5.setText(helpText);

                                            text5.setLayoutParams(paramsText);
                                            frameLayout5.removeAllViewsInLayout();
                                            frameLayout5.addView(text5);
                                            break;

                                        case 6:
                                            frameLayout6.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.white));
                                            TextView text6 = new TextView(CreateILPActivity.this);
                                            text6.setTypeface(TotalApp.typefaceItalic);
                                            text6.setTextSize(getResources().getDimension(R.dimen.figma_text_17) / SCREEN_DENSITY);
                                            text6.setText(helpText);

                                            text6.setLayoutParams(paramsText);
                                            frameLayout6.removeAllViewsInLayout();
                                            frameLayout6.addView(text6);
                                            break;

                                        case 7:

                                            frameLayout7.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.white));
                                            TextView text7 = new TextView(CreateILPActivity.this);
                                            text7.setTypeface(TotalApp.typefaceItalic);
                                            text7.setTextSize(getResources().getDimension(R.dimen.figma_text_17) / SCREEN_DENSITY);
                                            text7.setText(helpText);

                                            text7.setLayoutParams(paramsText);
                                            frameLayout7.removeAllViewsInLayout();
                                            frameLayout7.addView(text7);
                                            break;
                                        default:
                                            break;
                                    }

                                    checkEmptyDays();
                                } else {


                                    linearLayout.setTag(R.id.cl, cl);
                                    linearLayout.setTag(R.id.ead, ead);
                                    linearLayout.setTag(R.id.lt, lt);
                                    linearLayout.setTag(R.id.mt, mt);
                                    linearLayout.setTag(R.id.pd, pd);
                                    linearLayout.setTag(R.id.psed, psed);
                                    linearLayout.setTag(R.id.utw, utw);
                                    linearLayout.setTag(R.id.stepCompl, stepCompl);
                                    linearLayout.setTag(R.id.stepAll, stepAll);


                                    steps.setText(getString(R.string.ns_step_completed, String.valueOf(stepCompl), String.valueOf(stepAll)));

                                    if (cl > 0) {
                                        f1.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame1));
                                        t1.setText("CL " + "(" + cl + ")");
                                        t1.setTextColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
                                    } else {
                                        f1.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
                                        t1.setTextColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame1));
                                        t1.setText("CL");
                                    }


                                    if (ead > 0) {
                                        f2.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame2));
                                        t2.setText("EAD" + " (" + ead + ")");
                                        t2.setTextColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));

                                    } else {
                                        f2.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
                                        t2.setTextColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame2));
                                        t2.setText("EAD");
                                    }


                                    if (lt > 0) {
                                        f3.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame3));
                                        t3.setText("LT" + " (" + lt + ")");
                                        t3.setTextColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));

                                    } else {
                                        f3.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
                                        t3.setTextColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame3));
                                        t3.setText("LT");
                                    }

                                    if (mt > 0) {
                                        f4.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame4));
                                        t4.setText("MT" + " (" + mt + ")");
                                        t4.setTextColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
                                    } else {
                                        f4.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
                                        t4.setTextColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame4));
                                        t4.setText("MT");
                                    }

                                    if (pd > 0) {
                                        f5.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame5));
                                        t5.setText("PD" + " (" + pd + ")");
                                        t5.setTextColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
                                    } else {
                                        f5.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
                                        t5.setTextColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame5));
                                        t5.setText("PD");
                                    }

                                    if (psed > 0) {
                                        f6.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame6));
                                        t6.setText("PSED" + " (" + psed + ")");
                                        t6.setTextColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
                                    } else {
                                        f6.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
                                        t6.setTextColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame6));
                                        t6.setText("PSED");
                                    }
                                    if (utw > 0) {
                                        f7.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame7));
                                        t7.setTextColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
                                        t7.setText("UW" + " (" + utw + ")");
                                    } else {
                                        f7.setBackgroundColor(ContextCompat.getColor(CreateILPActivity.this, R.color.framePressed));
                                        t7.setTextColor(ContextCompat.getColor(CreateILPActivity.this, R.color.frame7));
                                        t7.setText("UW");
                                    }
                                }


                                return true;
                            }
                        });

                    }


                }

                // The view is added whether or not day is set, and after its listener and tags are
                // in place.
                linearLayout.addView(view);


            }

        }
    }

    public void deleteStep(String id, String noteId) {


        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);

        RequestParams params = new RequestParams();

        params.add("child_id", id);
        params.add("id", noteId);

        // The auth token is joined straight onto the URL after the query. The response is expected
        // as {"result":{"complete":bool}}, and a missing key throws inside parseResponse.
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual&task=delete_note" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {

                LogApp.debug("stepshow", "rawJsonData " + rawJsonData);
                JSONObject json = new JSONObject(rawJsonData);

                JSONObject jsonObj = json.getJSONObject("result");
                return jsonObj.getBoolean("complete");
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);

                // The broadcast is sent on any success, even when "complete" is false, so
                // listeners reload next steps either way.
                LocalBroadcastManager.getInstance(CreateILPActivity.this).sendBroadcast(new Intent("next_steps_changed"));

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);


            }
        });

    }

    /**
     * This is a non-cancelable confirmation dialog. A back press or a touch outside does not close
     * it, so one of the two buttons must be chosen.
     */
    public void showDialogAnother(String childId, String noteId) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false)

                .setPositiveButton(getString(R.string.ns_step_delete), (dialog, id) -> {

                    // The request is sent without waiting, and the dialog closes straight away.
                    // The result arrives only through the broadcast.
                    deleteStep(childId, noteId);
                    dialog.dismiss();

                })
                .setNegativeButton(getString(R.string.ns_step_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();
                    }
                });
        final AlertDialog alert = builder.create();


        alert.setTitle(getString(R.string.warning));
        alert.setMessage(getString(R.string.nsdelete));
        alert.setCanceledOnTouchOutside(false);

        alert.show();

    }


    private void showDateDialogFull(EditText daysP) {

        // With Locale.UK, the week starts on Monday, and the month name from getDisplayName is in
        // English.
        Calendar cal = Calendar.getInstance(Locale.UK);

        int year1 = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day1 = cal.get(Calendar.DAY_OF_MONTH);

        // The guard makes the body run only once for each dialog instance. It is there because the
        // date-set callback can fire more than once for a single pick.
        final boolean[] flag = {false};

        onDateSetListenerFull = (datePicker, year, month12, dayOfMonth) -> {


            if (!flag[0]) {
                flag[0] = true;

                // Only month and year are taken from the picker. The day stays at today's day of
                // month, and the requests below always use day 01.
                cal.set(Calendar.MONTH, month12);
                cal.set(Calendar.YEAR, year);

                currMonth = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.UK);

                daysP.setText(new DateFormat("").getCurrentCalendarFormat(cal, DateFormat.DAILY_SELECT));

                currYear = year;

                // A fresh latch with count 1 is created for each pick, before the requests start.
                // Code that waits on it therefore uses this pick's latch.
                countDownLatch = new CountDownLatch(1);
                // The month is zero-based, so 1 is added, and months below 10 are padded to two
                // digits. For example, March 2024 gives "2024-03-01" here and "01.03.2024" for
                // getMonthSteps.
                if (cal.get(Calendar.MONTH) + 1 < 10) {
                    getInfo(currYear + "-0" + (cal.get(Calendar.MONTH) + 1) + "-01", true);
                } else {
                    getInfo(currYear + "-" + (cal.get(Calendar.MONTH) + 1) + "-01", true);
                }


                if (cal.get(Calendar.MONTH) + 1 < 10) {
                    getMonthSteps("01.0" + (cal.get(Calendar.MONTH) + 1) + "." + year);
                } else {
                    getMonthSteps("01." + (cal.get(Calendar.MONTH) + 1) + "." + year);
                }

                editMonth.setText("");

                // All seven day frames are reset to their note placeholders before the new month's
                // data is shown, and then the empty-day state is checked again.
                removeItemsFromFrame(frameLayout1);
                removeItemsFromFrame(frameLayout2);
                removeItemsFromFrame(frameLayout3);
                removeItemsFromFrame(frameLayout4);
                removeItemsFromFrame(frameLayout5);
                removeItemsFromFrame(frameLayout6);
                removeItemsFromFrame(frameLayout7);

                checkEmptyDays();

            }

        };

        DatePickerBaby datePickerDialog = new DatePickerBaby(this, onDateSetListenerFull, year1, month, day1, true, true, false);

        datePickerDialog.show();
    }


    /**
     * This clears the container and shows the text stored in its R.id.note tag as a placeholder.
     * If that tag is missing, the text is null.
     */
    public void removeItemsFromFrame(FrameLayout container) {


        checkFrameView(container, true);

        FrameLayout.LayoutParams paramsText = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int p1 = (int) getResources().getDimension(R.dimen.s34p);
        int p2 = (int) getResources().getDimension(R.dimen.s27p);
        int p3 = (int) getResources().getDimension(R.dimen.s34p);
        int p4 = (int) getResources().getDimension(R.dimen.s27p);
        paramsText.setMargins(p1, p2, p3, p4);
        // checkFrameView runs first, while the old children are still in place, and only then are
        // they removed.
        container.removeAllViews();
        TextFontAverage text6 = new TextFontAverage(CreateILPActivity.this);
        // Here the SCREEN_DENSITY field is used, not a local value. While it keeps its initial 0,
        // the division gives Infinity, or NaN when the dimension is 0, for the text size.
        text6.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getDimensionPixelSize(R.dimen.figma_text_17) / SCREEN_DENSITY);
        text6.setText((String) container.getTag(R.id.note));
        text6.setLayoutParams(paramsText);
        container.addView(text6);


    }


    private void addPlanItemEdit(FrameLayout container, View itemEdit, int i, boolean day) {


        LogApp.debug("DateTag", "(container.getChildAt(0) " + container.getChildAt(0));

        // If the first child is a TextView, the frame still shows its placeholder, and the item is
        // added with mode 0. Otherwise, including when the frame is empty and getChildAt(0)
        // returns null, mode 1 is used.
        if (!(container.getChildAt(0) instanceof TextView)) {
            addToDay(container, itemEdit, 1, i, day);
        } else {

            addToDay(container, itemEdit, 0, i, day);
        }
    }
}
