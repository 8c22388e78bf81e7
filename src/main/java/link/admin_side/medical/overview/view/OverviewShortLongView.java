/*
 * Builds the list of active medication cards for one child and runs the dose actions behind them.
 * The constructor stores the medication lists, starts an admin-list request and calls initView,
 * which inflates one card per active long-term item and then per active short-term item. A card's
 * dose button opens a confirmation dialog whose OK posts the dose through changeDose and then
 * notifies the host through DataChanger. Tapping a "signature required" last-dose value calls
 * getShortMedView, which fetches the dose record and opens MedicalRecordActivity. The same Context
 * is cast to DataChanger, ActivityNavigateMoxy and Activity, so the host must be all three.
 */
package link.admin_side.medical.overview.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import link.admin_side.children.data.Children;
import link.admin_side.medical.overview.view.record_dose.Doses;
import link.admin_side.medical.overview.view.record_dose.MedicalRecordActivity;
import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.InfocellView;
import link.general.ui.view.TitleValueActionButton;
import link.general.ui.view.ViewCard;
import link.general.utils.AppUtils;
import link.general.utils.DateFormat;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;
import link.general.utils.rest.GeneralRequest;
import link.general.utils.rest.IGeneralAdmins;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Implements IGeneralAdmins so that the admin-list request started in the constructor can hand its
 * result back through setAdmins.
 */
public class OverviewShortLongView implements IGeneralAdmins {

    /**
     * Items whose status is not "active" are skipped; a null list adds no cards for that term.
     */
    private List<AMICs.Medication> longMed, shortMed;
    private AMICs.MedChild child;
    private LinearLayout linearLayout;
    private Context context;
    private DataChanger dataChanger;
    public static boolean isVis;
    private Admins admins;
    /**
     * Cached "not available" text, shown in place of any missing or empty medication field.
     */
    private String NA;
    private Children children;

    /**
     * Everything initView reads (lists, child, context, NA) is assigned before it runs, because
     * cards are built right away.
     */
    public OverviewShortLongView(Context context, View v, List<AMICs.Medication> shortMed,
                                 List<AMICs.Medication> longMed, AMICs.MedChild child, Children children) {
        super();
        this.longMed = longMed;
        this.shortMed = shortMed;
        this.child = child;
        this.children = children;
        // The cast throws ClassCastException if the host does not implement DataChanger.
        dataChanger = (DataChanger) context;
        this.context = context;
        NA = context.getString(R.string.n_a);
        // The admins field stays null until setAdmins is called, so a record screen opened earlier
        // gets a null "admin" extra.
        new GeneralRequest().getListAdmins(context, this, false);
        initView(v);
    }

    /**
     * Replaces the value sent as the "children" extra by later getShortMedView calls; cards
     * already built are not rebuilt.
     */
    public void setChildren(Children children) {
        this.children = children;
    }

    /**
     * Cards are appended to the forFragment container, so running this again without clearing it
     * would add duplicates.
     */
    private void initView(View view) {

        AppUtils.setLocalization(context);
        InfocellView infocellView = view.findViewById(R.id.textViewBody);
        infocellView.setText(context.getString(R.string.medicalOverview_view_spoiler_active_infocell_android,
                child.getFirst_name() + " " + child.getLast_name()));

        linearLayout = view.findViewById(R.id.forFragment);
        // The info cell gets the child's name but is hidden at once; the margin set below only
        // matters if it is shown again.
        view.findViewById(R.id.textViewBody).setVisibility(View.GONE);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, (int) context.getResources().getDimension(R.dimen.s20p));
        infocellView.setLayoutParams(layoutParams);


        // Long-term items are added first with duration 2, so they sit above short-term ones;
        // status must be non-null or the check throws.
        if (longMed != null) {
            for (int i = 0; i < longMed.size(); i++) {
                if (longMed.get(i).status.equalsIgnoreCase("active")) {
                    initViewItem(longMed.get(i), 2);
                }
            }
        }

        // Short-term items use duration 1, which later selects "shortview" and "shortdose_quick".
        if (shortMed != null) {
            for (int i = 0; i < shortMed.size(); i++) {
                if (shortMed.get(i).status.equalsIgnoreCase("active")) {
                    initViewItem(shortMed.get(i), 1);
                }
            }
        }
    }


    /**
     * Builds one card; duration 2 means long-term and any other value means short-term.
     */
    private void initViewItem(final AMICs.Medication medication, final int duration) {
        View view = View.inflate(context, R.layout.medical_item_treatments, null);
        // Tags the card root with the medication id so callers can find a card by id.
        view.setTag(medication.id);

        ViewCard viewCard = view.findViewById(R.id.medical_item_treatments_card);
        viewCard.addSpannedColoredTitle(!TextUtils.isEmpty(medication.name) ? medication.name : NA);

        viewCard.addTitleAndValue(R.string.accidents_overview_item_date,
                !TextUtils.isEmpty(medication.date) ? new DateFormat(medication.date).getCurrentDateFormat() : NA);

        final TextView tvLastDose = viewCard.addTitleForStringValue(R.string.medicalOverview_view_item_lastDose);

        TextView tvDoses = null;
        //  если последняя доза равняется '!' то требуется подпись
        if (medication.Last_Dose != null && medication.Last_Dose.equals("!")) {
            // With Last_Dose "!" no "doses given" row is added, so tvDoses stays null and the
            // doses block below does nothing.
            tvLastDose.setTextColor(ContextCompat.getColor(this.context, R.color.removeColor));
            tvLastDose.setText(context.getString(R.string.medical_shortTerm_view_item_signatureRequired));
            tvLastDose.setOnClickListener(view1 -> getShortMedView(
                    medication.id,
                    true,
                    medication.status,
                    medication.name,
                    medication.cangive_dose,
                    medication.Last_Dose, duration == 2
                    //  медикамент длительный ?
            ));
        }
        //  если последняя доза есть, показываем её время
        else if (medication.Last_Dose != null) {
            tvDoses = viewCard.addTitleForStringValue(R.string.medicalOverview_view_item_dosesGiven);
            tvLastDose.setTextColor(ContextCompat.getColor(this.context, R.color.medication_dose_blue));
            // Last_Dose is expected as day.month.year, a literal '@', then 24-hour time, and is
            // shown again in 12-hour form.
            final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy '@' HH:mm", Locale.UK);
            Calendar calendar = Calendar.getInstance(Locale.UK);
            // If parsing fails the exception is only printed and the calendar keeps the current
            // time, so the card shows "now" as the last dose.
            try {
                calendar.setTimeInMillis(dateFormat.parse(medication.Last_Dose).getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            tvLastDose.setText(new DateFormat(calendar).getDateTime12hFormatted());
        }
        //  если нал то пишем что доз нет
        else {
            tvDoses = viewCard.addTitleForStringValue(R.string.medicalOverview_view_item_dosesGiven);
            tvLastDose.setTextColor(ContextCompat.getColor(this.context, R.color.medication_dose_blue));
            tvLastDose.setText(NA);
        }
        //  если дозы не равны нулю
        if (tvDoses != null && !"0".equals(medication.doses)) {
            // Mapping: "0" gives NA, null or empty gives NA, and any other text such as "3" is
            // shown as it is.
            tvDoses.setText(!TextUtils.isEmpty(medication.doses) ? medication.doses : NA);
        }
        else if(tvDoses != null){
            tvDoses.setText(NA);
        }

        viewCard.addSpannedTitle(R.string.medicalOverview_view_item_reasonForUse);
        viewCard.addSpannedText(!TextUtils.isEmpty(medication.reason) ? medication.reason : NA);

        final TitleValueActionButton titleForFlagButton = viewCard.getActionButtons().getButton1View();
        // cangive_dose must be non-null; only the exact string "1" allows a quick dose, and
        // anything else shows the permission alert.
        if (medication.cangive_dose.equals("1")) {
            titleForFlagButton.setColorFilter(R.color.medication_dose_blue);
            if (duration == 2) {
                // This tag holds the same task string that the click handler passes on,
                // "longdose_quick" for duration 2.
                titleForFlagButton.setTag("longdose_quick");
            }
            //  иначе это короткий курс
            else {
                titleForFlagButton.setTag("shortdose_quick");
            }

            // The task is worked out again from duration rather than read from the tag.
            titleForFlagButton.setOnClickListener(view3 -> {
                showDialogDose(medication.name,
                        medication.id,
                        duration == 2 ? "longdose_quick" : "shortdose_quick"
                );
            });
        }
        else {
            titleForFlagButton.setColorFilter(R.color.medication_dose_red);
            titleForFlagButton.setOnClickListener(view3 -> showAlertDialog(context.getString(
                    R.string.medicalOverviewShortTermLongTerm_alert_parentalPermission)));
        }

        linearLayout.addView(view);
    }

    /**
     * Error dialog with a single OK button; the user can leave only through OK, since back and
     * outside taps are turned off.
     */
    public void showAlertDialog(final String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.application_alert_action_ok),
                        (dialog, which) -> dialog.dismiss());

        AlertDialog alert = builder.create();
        alert.setTitle(context.getString(R.string.application_alert_error));
        alert.setMessage(text);
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Posts the medication id with the given task; only a response whose "complete" is true makes
     * the host reload, through dataChange(1, task).
     */
    private void changeDose(String id, final String task) {
        AsyncHttpClient httpClient = NetworkUtils.getAsyncHttp(context);
        RequestParams params = new RequestParams();
        params.add("id", id);
        // The auth token is appended straight after the task value, so the token string must carry
        // its own query separator.
        httpClient.post(TotalApp.getBaseUrl() +
                        "/index.php?option=com_sted_mobile&controller=medical&task=" + task + TotalApp.getAuthToken(),
                params, new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean complete) {
                        super.onSuccess(statusCode, headers, rawJsonData, complete);
                        // A response whose "complete" is false ends here with no refresh and no
                        // message to the user.
                        if (complete) {
                            dataChanger.dataChange(1, task);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean complete) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, complete);
                        LogApp.debug("term", "throwable " + throwable + " rawJsonData " + rawJsonData);
                    }

                    // Throws if the body is not JSON or has no boolean "complete" field.
                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("term", "rawJsonData " + rawJsonData);
                        JSONObject response = new JSONObject(rawJsonData);
                        return response.getBoolean("complete");

                    }
                });
    }

    /**
     * The dot argument is the task passed to changeDose, so it must be one of the quick-dose task
     * strings.
     */
    public void showDialogDose(String name, final String id, final String dot) {
        Calendar currDate = Calendar.getInstance(Locale.UK);
        // The time in the message is taken when the dialog is built, not when OK is pressed.
        final DateFormat dateFormatter = new DateFormat(currDate);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.application_alert_action_ok),
                        (dialog, which) -> {
                            changeDose(id, dot);
                            dialog.dismiss();
                        })
                .setNegativeButton(context.getString(R.string.application_alert_action_cancel),
                        (dialog, which) -> {
                            dialog.dismiss();
                        });

        AlertDialog alert = builder.create();
        alert.setTitle(context.getString(R.string.application_alert_warning));
        alert.setMessage(
                context.getString(R.string.medicalOverview_view_alert_confirmDose_android, child.getFirst_name(),
                        name, dateFormatter.getDateTime12hFormatted()));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }


    /**
     * The sign argument carries cangive_dose and view is true from the signature-required tap;
     * both are passed through as extras.
     */
    public void getShortMedView(final String id, final boolean view, final String status,
                                final String name, final String sign, final String last_dose,
                                final boolean longMedication) {
        AsyncHttpClient httpClient = NetworkUtils.getAsyncHttp(context);
        RequestParams params = new RequestParams("id", id);

        // Selects the record endpoint: longview for long-term items and shortview otherwise.
        String task = "";
        if (longMedication) {
            task = "longview";
        } else {
            task = "shortview";
        }
        LogApp.debug("shoMed", "getShortMedView " + TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_mobile&controller=medical&task=" + task + "&" + params);
        // The auth token is appended to the URL, while the id goes in the POST body.
        httpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=" + task + TotalApp.getAuthToken(),
                params, new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        ((ActivityNavigateMoxy) context).showProgressDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean complete) {
                        super.onSuccess(statusCode, headers, rawJsonData, complete);
                        // The progress dialog is dismissed after this block whether or not
                        // "complete" was true, so a false result closes it and opens nothing.
                        if (complete) {
                            Gson gson = new Gson();
                            Doses doses = gson.fromJson(rawJsonData, Doses.class);
                            // The same body read for "complete" is also parsed by Gson into the
                            // whole Doses record.
                            Intent intent = new Intent(context, MedicalRecordActivity.class);
                            intent.putExtra("dose", doses)
                                    .putExtra("id", id)
                                    .putExtra("name", name)
                                    .putExtra("long", longMedication)
                                    .putExtra("admin", admins)
                                    .putExtra("view", view).putExtra("status", status)
                                    .putExtra("last_dose", last_dose)
                                    .putExtra("sign", sign)
                                    .putExtra("children", children);
                            ((Activity) context).startActivityForResult(intent, 612);
                        }
                        ((ActivityNavigateMoxy) context).disProgressDialog();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean complete) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, complete);
                        LogApp.debug("shoMed", " rawJsonData " + rawJsonData + " throwable " + throwable);
                        ((ActivityNavigateMoxy) context).disProgressDialog();
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("shoMed", "RESP rawJsonData " + rawJsonData);
                        JSONObject response = new JSONObject(rawJsonData);
                        return response.getBoolean("complete");
                    }
                });
    }

    /**
     * Called back with the admin list; the value is only used when a record screen is opened
     * later.
     */
    @Override
    public void setAdmins(Admins admins) {
        this.admins = admins;
    }
}
