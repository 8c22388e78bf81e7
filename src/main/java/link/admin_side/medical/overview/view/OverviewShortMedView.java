/*
 * Builds the short-term medication tab for one child: one card per medication in a vertical list,
 * with each card's taps starting network calls to the medical controller. Tapping the last dose,
 * the first button or a blue second button loads the dose history through getShortMedView and
 * opens the dose-record screen. The third button runs getShortMedView and getMedications together
 * to open a copy, and a latch makes the medication parse wait for the doses. Status taps confirm,
 * then call completeCourse, which clears the cards and notifies the host. The code casts the
 * context to Activity, DataChanger and ActivityNavigateMoxy.
 */
package link.admin_side.medical.overview.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Html;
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
import java.util.concurrent.CountDownLatch;

import link.admin_side.children.data.Children;
import link.admin_side.medical.medicine.data.MedicalMedication;
import link.admin_side.medical.overview.view.add_med.MedicalShortMedActivity;
import link.admin_side.medical.overview.view.record_dose.Doses;
import link.admin_side.medical.overview.view.record_dose.MedicalRecordActivity;
import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.TextFontAlert;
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

/*
 * The class is responsible for creating the medical tab "Short Term".
 * Further functionality: work with medication - editing, workflow insertion
 */

public class OverviewShortMedView implements IGeneralAdmins {
    /**
     * Host activity seen through DataChanger; removals and status changes are reported through it.
     */
    private DataChanger dataChanger;
    /**
     * Container inside the passed view that receives every card; completeCourse empties it.
     */
    private LinearLayout linearLayout;

    /**
     * Localized not-available text, used when a medication has no date or no reason.
     */
    private String NA;
    private int colorRed, colorGreen, colorOrange;
    /**
     * Medications rendered by initView; a null list gives a tab with only the info text.
     */
    private List<AMICs.Medication> shortMed;
    private AMICs.MedChild child;
    /**
     * Filled asynchronously by setAdmins after the constructor's admin-list request; it stays null
     * until that reply and is sent as is to the dose-record screen.
     */
    private Admins admins;
    /**
     * Both URLs are built once per instance, at field initialization, from the base URL and auth
     * token as they are at that moment.
     */
    private final String SHORT_MED_REQUEST = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=shortview" + TotalApp.getAuthToken();
    private final String SHORT_GET_MEDICATION = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=medicament" + TotalApp.getAuthToken();
    /**
     * Request code for the add/copy medication screen; the dose-record screen is started with 612
     * instead.
     */
    private final int SHORT_TERM_NUM = 652;
    private Context context;
    private CountDownLatch countDownLatchShort;
    //filled by getShortMedView, passed on when copying a therapy
    private Doses doses;
    /**
     * Child list attached to every intent this class starts; setChildren replaces it for later
     * taps.
     */
    private Children children;

    public OverviewShortMedView(Context context, View view, List<AMICs.Medication> shortMed, AMICs.MedChild child, Children children) {
        this.shortMed = shortMed;
        this.child = child;
        this.children = children;
        // Throws ClassCastException if the context does not implement DataChanger.
        this.dataChanger = (DataChanger) context;
        this.context = context;
        Resources resources = context.getResources();
        colorRed = resources.getColor(R.color.removeColor);
        colorGreen = resources.getColor(R.color.buttonGreen);
        colorOrange = resources.getColor(R.color.orange);
        NA = resources.getString(R.string.n_a);
        // Released only by a getShortMedView call made with isAllSigned false; getMedications
        // blocks its parse step on this latch, so a copy waits until the doses it passes on have
        // arrived. Each copy tap replaces the latch, so every copy waits for its own doses
        // response.
        countDownLatchShort = new CountDownLatch(1);
        initView(view);

        // Loads the admin list; the reply comes back to this object through setAdmins, as the
        // IGeneralAdmins callback.
        new GeneralRequest().getListAdmins(context, this, false);
    }

    public void setChildren(Children children) {
        this.children = children;
    }

    private void initView(View view) {
        // Applies the app locale before any string below is resolved.
        AppUtils.setLocalization(context);
        linearLayout = view.findViewById(R.id.forFragment);
        InfocellView textBody = view.findViewById(R.id.textViewBody);
        ((LinearLayout.LayoutParams) textBody.getLayoutParams()).topMargin = (int) context.getResources().getDimension(R.dimen.s27p);
        // Puts the child's first name into the info text, then renders it as HTML.
        textBody.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString((R.string.medicalOverview_view_spoiler_shortTerm_infocell_android), child.getFirst_name()))));
        if (shortMed != null) {
            // Cards are appended in list order.
            for (int i = 0; i < shortMed.size(); i++) {
                initViewItem(shortMed.get(i));
            }
        }

    }

    /**
     * Builds one card from the medication's fields (name, date, last dose, status, signed flag and
     * reason), wires the four action buttons and appends the card to linearLayout.
     */
    private void initViewItem(final AMICs.Medication medication) {
        View medicalItemShort = View.inflate(context, R.layout.medical_item_short, null);
        ViewCard card = medicalItemShort.findViewById(R.id.medical_item_short_card);


        card.addSpannedColoredTitle(medication.name);
        card.addTitleAndValue(R.string.accidents_overview_item_date, !TextUtils.isEmpty(medication.date) ? new DateFormat(medication.date).getCurrentDateFormat() : NA);

        TextView lastDose = card.addTitleForStringValue(R.string.medicalOverview_view_item_lastDose);

        // A last dose of "!" marks a dose awaiting signature: doses other than "0" show the count
        // in a red header, "0" shows red signature-required text, and a tap opens the dose-record
        // screen in view mode.
        if (medication.Last_Dose != null && medication.Last_Dose.equals("!")) {
            if (!medication.doses.equals("0")) {
                lastDose.setText(TextUtils.getRedHeader(context.getResources().getString(R.string.medicalOverview_view_item_doseSignature_android, medication.doses)));
            } else {
                lastDose.setText(context.getString(R.string.medical_shortTerm_view_item_signatureRequired));
                lastDose.setTextColor(ContextCompat.getColor(context, R.color.removeColor));
            }
            lastDose.setOnClickListener(v -> {
                getShortMedView(medication.id, true, medication.status, true, medication.name, medication.cangive_dose, medication.Last_Dose);
            });
        } else if (medication.Last_Dose != null) {
            lastDose.setTextColor(ContextCompat.getColor(context, R.color.medication_dose_blue));
            // Last_Dose is read in UK locale as two-digit day and month, four-digit year, an "@"
            // and 24-hour time, then shown again through DateFormat in 12-hour form with the dose
            // count.
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy '@' HH:mm", Locale.UK);
            Calendar calendar = Calendar.getInstance(Locale.UK);
            try {
                // If the text does not match the pattern, the exception is printed and the
                // calendar keeps the current time, which is what gets shown.
                calendar.setTimeInMillis(sdf.parse(medication.Last_Dose).getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String date = new DateFormat(calendar).getDateTime12hFormatted();
            lastDose.setText(context.getString(R.string.medicalOverview_view_item_dose_android, date, medication.doses));
        } else {
            lastDose.setTextColor(ContextCompat.getColor(context, R.color.medication_dose_blue));
            lastDose.setText(context.getString(R.string.application_item_na));
        }

        TextView status = card.addTitleForStringValue(R.string.medicalOverview_view_item_status);
        // Status is compared ignoring case: Active offers switching to complete, Pending offers
        // switching to active, Complete has no tap, and any other value leaves the row blank.
        if (medication.status.equalsIgnoreCase("Active")) {
            status.setTextColor(colorGreen);
            status.setText(context.getString(R.string.application_item_active));
            // The last argument is the server task name; showDialogActive picks its texts by
            // whether it contains "Active".
            status.setOnClickListener(v -> showDialogActive(child.getFirst_name(), medication.name, medication.id, "medicationFormComplete"));
        } else if (medication.status.equalsIgnoreCase("Complete")) {
            status.setTextColor(colorRed);
            status.setText(context.getString(R.string.application_item_complete));
        } else if (medication.status.equalsIgnoreCase("Pending")) {
            status.setTextColor(colorOrange);
            status.setText(context.getString(R.string.application_item_pending));
            status.setOnClickListener(v -> {
                showDialogActive(child.getFirst_name(), medication.name, medication.id, "makeActive");
            });
        }
        TextView signed = card.addTitleForStringValue(R.string.medicalOverview_view_item_signed);
        // Only "0" counts as unsigned; any other value shows yes.
        if (medication.signed.equals("0")) {
            signed.setTextColor(colorRed);
            signed.setText(context.getString(R.string.application_item_no));
        } else {
            signed.setTextColor(colorGreen);
            signed.setText(context.getString(R.string.application_item_yes));
        }

        card.addSpannedTitle(R.string.medicalOverview_view_item_reasonForUse);
        card.addSpannedText(!TextUtils.isEmpty(medication.reason) ? medication.reason : NA);

        TitleValueActionButton buttonOne = card.getActionButtons().getButton1View();
        TitleValueActionButton buttonTwo = card.getActionButtons().getButton2View();
        TitleValueActionButton buttonThree = card.getActionButtons().getButton3View();
        TitleValueActionButton buttonFour = card.getActionButtons().getButton4View();

        // With "1" the second button opens the dose-record screen outside view mode, passing
        // cangive_dose in the status slot; "0" turns it red and only explains why no dose can be
        // given; other values leave it without a handler.
        if (medication.cangive_dose.equals("1")) {
            buttonTwo.setColorFilter(R.color.medication_dose_blue);
            buttonTwo.setOnClickListener(v -> {
                getShortMedView(medication.id, false, medication.cangive_dose, true, null, medication.cangive_dose, medication.Last_Dose);
            });
        } else if (medication.cangive_dose.equals("0")) {
            buttonTwo.setColorFilter(R.color.medication_dose_red);
            buttonTwo.setOnClickListener(v -> {
                // A complete medication gets the complete message; anything else gets the
                // parental-permission message.
                int titleResId = medication.status.equalsIgnoreCase("complete") ? R.string.medicalOverviewShortTermLongTerm_alert_medicationComplete : R.string.medicalOverviewShortTermLongTerm_alert_parentalPermission;
                showAlertDialog(context.getString(titleResId));
            });
        }
        // Both requests start at once. Clearing doses first means an incomplete or failed doses
        // reply leaves it null, so a copy is never opened with doses fetched for an earlier tap.
        buttonThree.setOnClickListener(v -> {
            countDownLatchShort = new CountDownLatch(1);
            doses = null;
            getShortMedView(medication.id, false, null, false, null, null, medication.Last_Dose);
            getMedications(medication.id, true);
        });
        buttonOne.setOnClickListener(v -> {
            // Opens the dose-record screen in view mode, the same call as tapping the last-dose
            // row.
            getShortMedView(medication.id, true, medication.status, true, medication.name, medication.cangive_dose, medication.Last_Dose);
        });
        // Removal is left to the host, with 2 as the first argument and the medication id.
        buttonFour.setOnClickListener(v -> dataChanger.removeChange(2, medication.id));

        linearLayout.addView(medicalItemShort);
    }

    /**
     * Error dialog with only an OK button; back and outside touches don't close it.
     */
    public void showAlertDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false).setPositiveButton(
                context.getString(R.string.application_alert_action_ok), (dialog, which) -> {
                    dialog.dismiss();
                });
        AlertDialog alert = builder.create();
        alert.setTitle(context.getString(R.string.application_alert_error));
        alert.setMessage(message);
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    //get a short-term therapy
    public void getShortMedView(String idWorkflow, boolean signStatus, String status, boolean isAllSigned, String nameDrug, String activeSigning, String deviceDate) {

        // Sends the workflow id as the id query parameter. With isAllSigned true, a complete reply
        // opens the dose-record screen with the parsed doses and the arguments as extras; with it
        // false, the method only fills doses and releases countDownLatchShort for a waiting copy.
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(context);
        RequestParams params = new RequestParams("id", idWorkflow);
        LogApp.debug("shoMed", "getShortMedView " + SHORT_MED_REQUEST + "&" + params);
        client.get(SHORT_MED_REQUEST, params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                ((ActivityNavigateMoxy) context).showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean parsedResponse) {
                super.onSuccess(statusCode, headers, rawJsonData, parsedResponse);
                // doses is replaced only when the server reports complete; otherwise it keeps its
                // earlier value.
                if (parsedResponse) {
                    doses = new Gson().fromJson(rawJsonData, Doses.class);
                    if (isAllSigned) {
                        // signStatus travels as "view", status as "status", activeSigning as
                        // "sign" and deviceDate as "last_dose"; the result returns to the host
                        // under request code 612.
                        Intent intent = new Intent(context, MedicalRecordActivity.class);
                        intent.putExtra("dose", doses).putExtra("id", idWorkflow).putExtra("name", nameDrug).putExtra("long", false).putExtra("admin", admins)
                                .putExtra("view", signStatus).putExtra("status", status).putExtra("last_dose", deviceDate).putExtra("sign", activeSigning).putExtra("children", children);
                        ((Activity) context).startActivityForResult(intent, 612);
                    } else {
                        // doses is already set at this point, so the copy waiting on the latch
                        // sees it.
                        countDownLatchShort.countDown();
                    }
                } else if (!isAllSigned) {
                    // An incomplete reply still releases the latch, so the copy's parse does not
                    // wait forever; doses stays null as the copy tap left it.
                    countDownLatchShort.countDown();
                }
                ((ActivityNavigateMoxy) context).disProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                LogApp.debug("shoMed", " rawJsonData " + rawJsonData + " throwable " + throwable);
                // Released on failure too, for the same reason; the progress dialog is closed on
                // every outcome.
                if (!isAllSigned) {
                    countDownLatchShort.countDown();
                }
                ((ActivityNavigateMoxy) context).disProgressDialog();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("shoMed", "RESP rawJsonData " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                // Throws if the reply is not JSON or has no boolean "complete".
                return jsonObject.getBoolean("complete");
            }
        });
    }

    //get data for copying Short Term therapy
    public void getMedications(String idWorkflow, boolean copyMed) {
        // Sends no parameters, so the reply does not depend on idWorkflow; the id is only attached
        // to the copy intent.
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(context);
        client.get(SHORT_GET_MEDICATION, new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean parsedResponse) {
                super.onSuccess(statusCode, headers, rawJsonData, parsedResponse);
                // A copy whose doses did not arrive is not opened.
                if (parsedResponse && (!copyMed || doses != null)) {
                    // The parsed MedicalMedication goes to the add/copy screen; a copy also
                    // carries the doses, a copy flag, the id and the child, and the result returns
                    // under SHORT_TERM_NUM.
                    MedicalMedication medicalMedication = new Gson().fromJson(rawJsonData, MedicalMedication.class);
                    Intent intent = new Intent(context, MedicalShortMedActivity.class);
                    intent.putExtra("medic", medicalMedication);
                    if (copyMed) {
                        intent.putExtra("doses", doses).putExtra("copy", true).putExtra("id", idWorkflow).putExtra("ch", child);
                    }
                    intent.putExtra("children", children);

                    ((Activity) context).startActivityForResult(intent, SHORT_TERM_NUM);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                // Failure is only logged: no screen opens and no progress dialog is involved.
                LogApp.debug("medic", "throwable " + throwable);

            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("medical", "parseResponse rawJsonData " + rawJsonData);
                // This runs on the handler's worker thread, not the UI thread, so waiting here
                // does not block the UI. If the matching short-view request fails, the latch is
                // still released.
                countDownLatchShort.await();
                // The reply is parsed only after the latch opens, so onSuccess runs after doses
                // has been set or left null.
                JSONObject jsonObject = new JSONObject(rawJsonData);
                return jsonObject.getBoolean("complete");
            }
        });

    }

    @Override
    public void setAdmins(Admins admins) {
        this.admins = admins;
    }


    /**
     * Confirm dialog for a status change; OK passes status as the server task to completeCourse.
     * For example, "makeActive" contains "Active", so a pending medication gets the
     * switch-to-active texts, while "medicationFormComplete" gets the switch-to-complete texts
     * with the child's name.
     */
    public void showDialogActive(String childName, String drugName, String idWf, String status) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        TextFontAlert titleView = new TextFontAlert(context);
        if (status.contains("Active")) {
            titleView.setText(context.getString(R.string.shortTermLongTerm_alert_switchToActiveTitle_android, drugName));
        } else
            titleView.setText(context.getString(R.string.medicalOverviewShortTerm_overview_alert_switchToCompleteTitle_android, childName, drugName));


        builder.setCancelable(false).setPositiveButton(
                context.getString(R.string.application_alert_action_ok), (dialog, which) -> {
                    completeCourse(idWf, status);
                    dialog.dismiss();
                }).setNegativeButton(context.getString(R.string.application_alert_action_cancel), (dialog, which) -> {
            dialog.dismiss();

        }).setCustomTitle(titleView);
        AlertDialog alert = builder.create();
        alert.setTitle(context.getString(R.string.application_alert_warning));
        if (status.contains("Active")) {
            alert.setMessage(context.getString(R.string.shortTermLongTerm_alert_switchToActiveMessage_android, drugName));
        } else alert.setMessage(context.getString(R.string.medicalOverviewShortTerm_overview_alert_switchToCompleteMessage_android, childName, drugName));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }


    //changes the therapy status through the given task (activate or complete)
    public void completeCourse(String idWorkflow, String task) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(context);
        RequestParams params = new RequestParams();
        params.add("id", idWorkflow);
        // The task is placed directly into the URL, as one of the task names passed from
        // showDialogActive; the id is sent as a form field.
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=" + task + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean parsedResponse) {
                super.onSuccess(statusCode, headers, rawJsonData, parsedResponse);
                // On a complete reply the current cards are removed and the host is told with
                // dataChange(3, "short"); an incomplete reply or a failure leaves the tab
                // unchanged.
                if (parsedResponse) {
                    linearLayout.removeAllViewsInLayout();
                    dataChanger.dataChange(3, "short");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                LogApp.debug("shoMed", " rawJsonData " + rawJsonData + " throwable " + throwable);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("shoMed", " rawGet " + rawJsonData);
                JSONObject reader = new JSONObject(rawJsonData);
                return reader.getBoolean("complete");
            }
        });
    }
}
