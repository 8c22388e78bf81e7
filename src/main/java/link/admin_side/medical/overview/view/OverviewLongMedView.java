/*
 * Builds the long-term medication section of a child's medical overview, one card per medication,
 * and runs the network calls behind its buttons. Each card colours its last-dose, status and
 * signed rows from string flags, and its buttons fetch dose history, switch course status, copy a
 * medication or ask the host DataChanger to remove it. Dose history from the longview task is
 * stored in the shared doses field and then either opens the record screen or releases a
 * CountDownLatch. In the copy path, the medication request blocks in parseResponse on that latch,
 * so doses are set before the add screen opens. The admin list is requested once at construction
 * and arrives through setAdmins.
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
import java.util.Date;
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
import link.general.utils.DateFormat;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;
import link.general.utils.rest.GeneralRequest;
import link.general.utils.rest.IGeneralAdmins;

import org.apache.http.Header;
import org.json.JSONObject;

public class OverviewLongMedView implements IGeneralAdmins {

    /**
     * Both URLs are built once, when the instance is created, from the base URL and auth token
     * read at that moment. completeCourse builds its URL on each call instead.
     */
    private final String LONG_MED_REQUEST = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=longview" + TotalApp.getAuthToken();
    private final String SHORT_GET_MEDICATION = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=medicament" + TotalApp.getAuthToken();

    /**
     * Dose history parsed by getShortMedView. The dose and medication requests of a copy share it,
     * and it is cleared before each copy starts.
     */
    private Doses doses;
    /**
     * Set asynchronously by setAdmins after the request made in the constructor, and null until
     * then; getShortMedView sends whatever value it holds at that point.
     */
    private Admins admins;
    /**
     * Request code for the add/copy medication screen opened by getMedications.
     */
    private final int LONG_TERM_NUM = 653;
    /**
     * Replaced on every copy, so each copy waits on the dose fetch it started.
     */
    private CountDownLatch countDownLatchShort;

    private LinearLayout linearLayout;
    private List<AMICs.Medication> longMed;
    private AMICs.MedChild child;
    private Children children;
    private DataChanger dataChanger;
    private String NA;
    private String YES;
    private String NO;
    private Context context;
    private int colorRed;
    private int colorOrange;
    private int colorGreen;

    public OverviewLongMedView(Context context, View layout, List<AMICs.Medication> longMed, AMICs.MedChild child, Children children) {
        this.longMed = longMed;
        this.child = child;
        this.children = children;

        // The context must implement DataChanger, be an Activity for startActivityForResult, and
        // be an ActivityNavigateMoxy for the progress dialog; otherwise the later casts throw.
        this.dataChanger = dataChanger = (DataChanger) context;
        this.context = context;

        final Resources resources = context.getResources();
        this.colorRed = resources.getColor(R.color.removeColor);
        this.colorGreen = resources.getColor(R.color.buttonGreen);
        this.colorOrange = resources.getColor(R.color.orange);
        this.NA = resources.getString(R.string.n_a);
        this.NO = resources.getString(R.string.application_item_no);
        this.YES = resources.getString(R.string.application_item_yes);

        // Latch used until the first copy. The dose and status buttons open the record screen and
        // never count it down.
        countDownLatchShort = new CountDownLatch(1);
        initView(layout);
        // Passes this object as the IGeneralAdmins callback, so the result comes back through
        // setAdmins.
        new GeneralRequest().getListAdmins(context, this, false);
    }


    public void setChildren(Children children) {
        this.children = children;
    }

    private void initView(View layout) {
        linearLayout = (LinearLayout) layout.findViewById(R.id.forFragment);

        InfocellView infocell = (InfocellView) layout.findViewById(R.id.textViewBody);
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) infocell.getLayoutParams();
        param.topMargin = (int) context.getResources().getDimension(R.dimen.s27p);
        // Paragraph characters in the resource string are replaced first, and the result is
        // rendered as HTML with the child's first name inserted.
        infocell.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.medicalOverview_view_spoiler_longTerm_infocell_android, child.getFirst_name()))));

        // A null list shows only the info cell.
        if (longMed != null) {
            for (int i = 0; i < longMed.size(); i++) {
                initViewItem(longMed.get(i));
            }
        }

    }

    private void initViewItem(final AMICs.Medication longs) {
        View view = View.inflate(context, R.layout.medical_item_short, null);
        ViewCard card = (ViewCard) view.findViewById(R.id.medical_item_short_card);
        card.addSpannedColoredTitle(longs.name);
        card.addTitleAndValue(R.string.accidents_overview_item_date, TextUtils.isEmpty(longs.date) ? NA : new DateFormat(longs.date).getCurrentDateFormat());

        final TextView dose = card.addTitleForStringValue(R.string.medicalOverview_view_item_lastDose);
        // A Last_Dose of "!" marks a dose that waits for a signature. A doses value of "0" shows
        // the plain red signature-required text; any other value, for example "2", is put into a
        // red header with that count.
        if (longs.Last_Dose != null && longs.Last_Dose.equals("!")) {
            if (longs.doses.equals("0")) {
                dose.setText(context.getString(R.string.medical_shortTerm_view_item_signatureRequired));
                dose.setTextColor(ContextCompat.getColor(context, R.color.removeColor));
            } else {
                dose.setText(TextUtils.getRedHeader(context.getResources().getString(R.string.medicalOverview_view_item_doseSignature_android, longs.doses)));
            }

            // Opens the dose record screen in view mode for this medication.
            dose.setOnClickListener(v -> {
                getShortMedView(longs.id, true, longs.status, true, longs.name, longs.cangive_dose, longs.Last_Dose);
            });
        } else if (longs.Last_Dose != null) {
            // Last_Dose is parsed with the pattern day.month.year, a literal @, then 24-hour time,
            // and shown again in 12-hour form with the dose count in blue.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy '@' HH:mm", Locale.UK);
            Calendar calendar = Calendar.getInstance(Locale.UK);
            try {
                Date date = dateFormat.parse(longs.Last_Dose);
                calendar.setTimeInMillis(date.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String timeCallHistory = new DateFormat(calendar).getDateTime12hFormatted();
            dose.setText(context.getString(R.string.medical_overview_long_last_dose, timeCallHistory, longs.doses));
            dose.setTextColor(ContextCompat.getColor(context, R.color.medication_dose_blue));
        } else {
            // A null Last_Dose shows N/A and has no click action.
            dose.setText(NA);
            dose.setTextColor(ContextCompat.getColor(context, R.color.medication_dose_blue));
        }

        final TextView status = card.addTitleForStringValue(R.string.medicalOverview_view_item_status);
        // Status is matched without regard to case. Active is green, Complete is red and Pending
        // is orange, and only Active and Pending get a click action. Any other value leaves the
        // row empty.
        if (longs.status.equalsIgnoreCase("Active")) {
            status.setTextColor(colorGreen);
            status.setText(context.getString(R.string.application_item_active));
            status.setOnClickListener(v -> {
                // "medicationFormComplete" does not contain "Active", so the dialog offers to
                // complete the course and then posts to that task.
                showDialogActive(child.getFirst_name(), longs.name, longs.id, "medicationFormComplete");
            });
        } else if (longs.status.equalsIgnoreCase("Complete")) {
            status.setTextColor(colorRed);
            status.setText(context.getString(R.string.application_item_complete));
        } else if (longs.status.equalsIgnoreCase("Pending")) {
            status.setTextColor(colorOrange);
            status.setText(context.getString(R.string.application_item_pending));
            status.setOnClickListener(v -> {
                // "makeActive" contains "Active", so the dialog offers the switch to active and
                // then posts to that task.
                showDialogActive(child.getFirst_name(), longs.name, longs.id, "makeActive");
            });
        }

        TextView signed = card.addTitleForStringValue(R.string.medicalOverview_view_item_signed);
        // Only the exact string "0" shows No in red; any other value shows Yes in green.
        if (longs.signed.equals("0")) {
            signed.setTextColor(colorRed);
            signed.setText(NO);
        } else {
            signed.setTextColor(colorGreen);
            signed.setText(YES);
        }

        card.addSpannedTitle(R.string.medicalOverview_view_item_reasonForUse);
        card.addSpannedText(TextUtils.isEmpty(longs.reason) ? NA : longs.reason);

        final TitleValueActionButton editShortTermView = card.getActionButtons().getButton1View();
        final TitleValueActionButton moveToLogView = card.getActionButtons().getButton2View();
        final TitleValueActionButton addDoseShortTermView = card.getActionButtons().getButton3View();
        final TitleValueActionButton removeShortTermView = card.getActionButtons().getButton4View();

        // A cangive_dose of "1" makes the dose button blue and opens the record screen in record
        // mode (view false). A value of "0" makes it red and shows an alert instead. Any other
        // value leaves it without a click action.
        if (longs.cangive_dose.equals("1")) {
            moveToLogView.setColorFilter(R.color.medication_dose_blue);
            moveToLogView.setOnClickListener(v -> {
                getShortMedView(longs.id, false, longs.cangive_dose, true, null, longs.cangive_dose, longs.Last_Dose);
            });
        } else if (longs.cangive_dose.equals("0")) {
            moveToLogView.setColorFilter(R.color.medication_dose_red);
            // The alert asks for parental permission unless the status is complete, ignoring case;
            // in that case it says the medication is complete.
            int alertText = !longs.status.equalsIgnoreCase("complete") ? R.string.medicalOverviewShortTermLongTerm_alert_parentalPermission : R.string.medicalOverviewShortTermLongTerm_alert_medicationComplete;
            moveToLogView.setOnClickListener(v -> showAlertDialog(context.getString(alertText)));
        }

        addDoseShortTermView.setOnClickListener(v -> {
            // The new latch and the cleared doses must be set before both calls, because each
            // request captures countDownLatchShort when it is called. The dose fetch releases this
            // latch, and the medication fetch waits on it.
            countDownLatchShort = new CountDownLatch(1);
            doses = null;
            getShortMedView(longs.id, false, null, false, null, null, longs.Last_Dose);
            getMedications(longs.id, true);

        });

        editShortTermView.setOnClickListener(v -> {
            // Edit opens the same view-mode record screen as clicking a pending last dose.
            getShortMedView(longs.id, true, longs.status, true, longs.name, longs.cangive_dose, longs.Last_Dose);
        });

        removeShortTermView.setOnClickListener(v -> {
            // Removal is handed to the host with the code 3 and the medication id.
            dataChanger.removeChange(3, longs.id);
        });

        linearLayout.addView(view);
    }

    /**
     * Not cancellable by back or outside touch; only OK closes it.
     */
    public void showAlertDialog(String body) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setCancelable(false)
                .setPositiveButton(context.getString(R.string.application_alert_action_ok), (dialog, which) -> {
                    dialog.dismiss();
                });

        AlertDialog alertDialog = alert.create();
        alertDialog.setTitle(context.getString(R.string.application_alert_error));
        alertDialog.setMessage(body);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Callers pass the child's first name as the first argument, and it is inserted into the
     * completion title and message.
     */
    public void showDialogActive(String admins, String name, String id, String operation) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        TextFontAlert title = new TextFontAlert(context);
        if (operation.contains("Active")) {
            title.setText(context.getString(R.string.shortTermLongTerm_alert_switchToActiveTitle_android, name));
        } else {
            title.setText(context.getString(R.string.medicalOverviewLongTerm_alert_switchToCompleteTitle_android, admins, name));
        }

        alert.setCancelable(false)
                .setPositiveButton(context.getString(R.string.application_alert_action_ok), (dialog, which) -> {
                    completeCourse(id, operation);
                    dialog.dismiss();
                })
                .setNegativeButton(context.getString(R.string.application_alert_action_cancel), (dialog, which) -> {
                    dialog.dismiss();
                })
                .setCustomTitle(title);

        AlertDialog alertDialog = alert.create();
        alertDialog.setTitle(context.getString(R.string.application_alert_warning));
        if (operation.contains("Active")) {
            alertDialog.setMessage(context.getString(R.string.shortTermLongTerm_alert_switchToActiveMessage_android, name));
        } else {
            alertDialog.setMessage(context.getString(R.string.medicalOverviewLongTerm_alert_switchToCompleteMessage_android, admins, name));
        }

        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * The operation string becomes the task name in the URL, and the medication id is posted as
     * the only parameter.
     */
    public void completeCourse(String id, String operation) {
        final AsyncHttpClient client = NetworkUtils.getAsyncHttp(context);
        RequestParams params = new RequestParams();
        params.add("id", id);

        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=" + operation + TotalApp.getAuthToken();
        client.post(url, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean complete) {
                super.onSuccess(statusCode, headers, rawJsonData, complete);
                // On true, all cards are removed and the host is asked to reload with 4 and
                // "long". On false nothing changes on screen.
                if (complete) {
                    linearLayout.removeAllViewsInLayout();
                    dataChanger.dataChange(4, "long");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                // A failure is only logged; the cards stay as they were.
                LogApp.debug("shoMed", " rawJsonData " + rawJsonData + " throwable " + throwable);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("shoMed", " rawGet " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                return jsonObject.getBoolean("complete");
            }
        });
    }


    /**
     * With intent true, a successful fetch opens the record screen, where view selects view or
     * record mode. With intent false, the fetch only fills doses and releases the latch for a
     * waiting medication request.
     */
    public void getShortMedView(final String id, final boolean view, final String status, final boolean intent,
                                final String name, final String canSign, final String lastDose) {
        final AsyncHttpClient client = NetworkUtils.getAsyncHttp(context);
        RequestParams params = new RequestParams("id", id);
        // The latch is captured when the call is made, so a copy started later and its new latch
        // do not affect this request.
        final CountDownLatch latch = countDownLatchShort;
        client.get(LONG_MED_REQUEST, params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                ((ActivityNavigateMoxy) context).showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean complete) {
                super.onSuccess(statusCode, headers, rawJsonData, complete);
                ((ActivityNavigateMoxy) context).disProgressDialog();
                // A false "complete" still releases the latch, so a waiting medication request
                // goes on.
                if (complete) {
                    Gson gson = new Gson();
                    // Stored in the shared field so that getMedications can attach it to a copy.
                    doses = gson.fromJson(rawJsonData, Doses.class);

                    if (intent) {
                        // admins is whatever setAdmins has stored by now; children is read when
                        // the response arrives.
                        Intent intent = new Intent(context, MedicalRecordActivity.class);
                        intent.putExtra("dose", doses).putExtra("id", id)
                                .putExtra("name", name).putExtra("long", true)
                                .putExtra("admin", admins).putExtra("view", view)
                                .putExtra("status", status).putExtra("last_dose", lastDose)
                                .putExtra("sign", canSign).putExtra("children", children);
                        ((Activity) context).startActivityForResult(intent, 612);
                    } else {
                        latch.countDown();
                    }
                } else if (!intent) {
                    latch.countDown();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                ((ActivityNavigateMoxy) context).disProgressDialog();
                // A failed fetch with intent true opens nothing. With intent false the latch is
                // still released, and getMedications then finds doses null.
                if (!intent) {
                    latch.countDown();
                }
                LogApp.debug("shoMed", " rawJsonData " + rawJsonData + " throwable " + throwable);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("shoMed", " rawGet " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                return jsonObject.getBoolean("complete");

            }
        });
    }

    /**
     * Only the copy button calls this, with isCopy true. Any call waits on the latch captured at
     * call time before its response is used.
     */
    void getMedications(final String id, final boolean isCopy) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(context);
        final CountDownLatch latch = countDownLatchShort;
        // The request sends no parameters; the medication id is only placed into the intent.
        client.get(SHORT_GET_MEDICATION, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean complete) {
                super.onSuccess(statusCode, headers, rawJsonData, complete);
                // A copy whose doses did not arrive is not opened.
                if (complete && (!isCopy || doses != null)) {
                    Gson gson = new Gson();
                    MedicalMedication medic = gson.fromJson(rawJsonData, MedicalMedication.class);
                    Intent intent = new Intent(context, MedicalShortMedActivity.class);
                    intent.putExtra("long", true);
                    intent.putExtra("medic", medic);
                    if (isCopy) {
                        // A copy carries the fetched doses, the copy flag and the source
                        // medication id. Without isCopy, only the medication list, the long flag
                        // and children are sent.
                        intent.putExtra("doses", doses).putExtra("copy", true).putExtra("id", id);
                    }
                    intent.putExtra("children", children);
                    ((ActivityNavigateMoxy) context).startActivityForResult(intent, LONG_TERM_NUM);

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                // A failure is only logged; no screen opens and no dialog is shown.
                LogApp.debug("medic", "throwable " + throwable + " onFailure " + rawJsonData);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // waits until the dose request has finished before the medication is opened
                latch.await();
                JSONObject jsonObject = new JSONObject(rawJsonData);
                return jsonObject.getBoolean("complete");

            }
        });
    }

    @Override
    public void setAdmins(Admins admins) {
        this.admins = admins;
    }
}
