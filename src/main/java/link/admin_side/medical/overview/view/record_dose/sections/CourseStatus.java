/*
 * Builds the course status section of a medication record. It inflates a card into the given
 * layout, shows the medication name with its status word coloured, and adds one button whose role
 * follows the status. Pending courses get a make-active button and active ones a complete button;
 * each opens a confirmation dialog whose OK sends a GET request with the record id. On a confirmed
 * reply the section updates itself and broadcasts locally so overview screens reload. The caller
 * may assign parentLayout, parentSign and completionDate after construction, so a completed course
 * can reveal or update them.
 */
package link.admin_side.medical.overview.view.record_dose.sections;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewActivity;
import link.admin_side.medical.medical_sections.short_long_med.ShortLongMedicalOverviewActivity;
import link.admin_side.medical.overview.view.record_dose.CompleteCourse;
import link.admin_side.medical.overview.view.record_dose.Doses;
import link.admin_side.medical.overview.view.record_dose.MedicalRecordActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.TextFontAlert;
import link.general.ui.view.InfocellView;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.json.JSONObject;

public class CourseStatus {

    private Activity context;
    /**
     * The id is the record id sent with both requests; status is the text as passed in and is
     * normalised in initView.
     */
    private String id, status;
    String childName;
    private String lastDose;
    private CompleteCourse completeCourse;
    /**
     * Kept as a field so the request callbacks can hide or restyle this same button after a reply.
     */
    private Button button;

    public Doses doses;
    /**
     * Optional views the caller sets after construction. completeCourse null-checks each one and
     * changes them only after a confirmed completion.
     */
    public LinearLayout parentLayout;
    public LeftIconSpoiler parentSign;
    public TextView completionDate;

    /**
     * The card is attached to the caller's layout before initView fills it. Every field is
     * assigned first because initView and the button listeners read context, doses and status.
     */
    public CourseStatus(Activity context, LinearLayout layout, Doses doses,
                        String id, String status, String lastDose,
                        String childName, CompleteCourse completeCourse) {

        View view = View.inflate(context, R.layout.medical_fragment_item, null);
        layout.addView(view);

        this.context = context;
        this.doses = doses;
        this.id = id;
        this.status = status;
        this.lastDose = lastDose;
        this.completeCourse = completeCourse;
        this.childName = childName;

        initView(view);
    }

    public void initView(View view) {

        // Lowercasing then capitalising turns "ACTIVE" or "active" into "Active", so the displayed
        // text and the indexOf lookup below use one form. "1" and "0" pass through unchanged.
        status = StringUtils.capitalize(status.toLowerCase());

        /** Infocell */
        InfocellView inCell = view.findViewById(R.id.textViewBody);

        String inCellText;
        // The static MedicalRecordActivity.isLong flag picks the long-term or short-term view;
        // every method here that needs the medication name makes the same choice.
        if (MedicalRecordActivity.isLong)
            inCellText = context.getString(R.string.shortTerm_view_spoiler_status_infocell_android,
                    doses.longview.medicShort.name, status);
        else
            inCellText = context.getString(R.string.shortTerm_view_spoiler_status_infocell_android,
                    doses.shortview.medicShort.name, status);

        // Colour for the status word: Active is green, Complete uses the remove colour, and
        // Pending is orange. Anything else, including "1" or "0", uses the theme text colour.
        int colorStatus;
        if (status.equalsIgnoreCase("Active"))
            colorStatus = ContextCompat.getColor(context, R.color.greenCheck);
        else if (status.equalsIgnoreCase("Complete"))
            colorStatus = ContextCompat.getColor(context, R.color.removeColor);
        else if (status.equalsIgnoreCase("Pending"))
            colorStatus = ContextCompat.getColor(context, R.color.orange);
        else
            colorStatus = ImageUtils.getThemeColor(context, R.attr._Text_pole_text);

        ForegroundColorSpan colorForegroundSpan = new ForegroundColorSpan(colorStatus);

        // Colours the first place the status text appears in the formatted string. The format
        // resource must contain the status verbatim, because no match gives -1 and setSpan rejects
        // a negative start.
        int statusStart = inCellText.indexOf(status);
        int statusEnd = statusStart + status.length();
        SpannableString spannableString = new SpannableString(inCellText);
        spannableString.setSpan(colorForegroundSpan, statusStart, statusEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        inCell.setText(spannableString);

        /** Button */
        View viewButton = View.inflate(context, R.layout.check_one_button, null);
        // Inflated separately and attached to forFragment at the end, whatever branch runs.
        button = viewButton.findViewById(R.id.button);

        // if status active show complete button
        // if status pending show make active button
        // if status complete show nothing

        LinearLayout forFragment = view.findViewById(R.id.forFragment);

        LogApp.debug("shoMed", " status " + status);

        // Active (or "1") gets a complete button. A status outside the three branches leaves the
        // button with its layout defaults and no listener, yet it is still added.
        if (status.equalsIgnoreCase("Active") || status.equals("1")) {

            button.setBackground(AppCompatResources.getDrawable(context, R.drawable.btn_remove_full));
            button.setText(context.getString(R.string.shortTerm_view_button_complete));
            button.setOnClickListener(v -> showDialog());

        } else if (status.equalsIgnoreCase("Complete") || status.equals("0")) {

            // Complete (or "0") hides the button, so there is nothing to click.
            button.setVisibility(View.GONE);

        } else if (status.equalsIgnoreCase("Pending")) {

            button.setBackground(AppCompatResources.getDrawable(context, R.drawable.btn_add_full));
            button.setText(context.getString(R.string.shortTerm_view_button_makeActive));
            // The name is read at click time, from whichever view isLong selects then.
            button.setOnClickListener(v -> {
                if (MedicalRecordActivity.isLong)
                    showDialogActive(doses.longview.medicShort.name);
                else
                    showDialogActive(doses.shortview.medicShort.name);
            });
        }

        forFragment.addView(viewButton);
    }

    /** Complete course */
    public void showDialog() {

        // Confirmation for completing. Back and outside touches are disabled, so only OK or Cancel
        // closes it, and only OK runs completeCourse.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        TextFontAlert textFontAlert = new TextFontAlert(context);

        builder
                .setCancelable(false)

                .setPositiveButton(context.getString(R.string.application_alert_action_ok), (dialog, arg1) -> {
                    completeCourse();
                    dialog.dismiss();
                })

                .setNegativeButton(context.getString(R.string.application_alert_action_cancel), (dialog, arg1) -> dialog.dismiss())

                .setCustomTitle(textFontAlert);

        AlertDialog alertDialog = builder.create();

        // Title and message are set after create and use the long-term or short-term strings. Both
        // are formatted with the child name and the medication name.
        if (MedicalRecordActivity.isLong) {
            textFontAlert.setText(context.getString(R.string.medicalOverviewLongTerm_alert_switchToCompleteTitle_android, childName, doses.longview.medicShort.name));
            alertDialog.setMessage(context.getString(R.string.medicalOverviewLongTerm_alert_switchToCompleteMessage_android, childName, doses.longview.medicShort.name));
        } else {
            textFontAlert.setText(context.getString(R.string.medicalOverviewShortTerm_overview_alert_switchToCompleteTitle_android, childName, doses.shortview.medicShort.name));
            alertDialog.setMessage(context.getString(R.string.medicalOverviewShortTerm_overview_alert_switchToCompleteMessage_android, childName, doses.shortview.medicShort.name));
        }

        alertDialog.setCanceledOnTouchOutside(false);

        alertDialog.show();
    }

    void showDialogActive(String nameMedic) {

        // Same dialog pattern as showDialog, but OK calls makeActive and the strings take only the
        // medication name.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        TextFontAlert textFontAlert = new TextFontAlert(context);

        textFontAlert.setText(context.getString(R.string.shortTermLongTerm_alert_switchToActiveTitle_android, nameMedic));

        builder
                .setCancelable(false)

                .setPositiveButton(context.getString(R.string.application_alert_action_ok), (dialog, arg1) -> {
                    makeActive();
                    dialog.dismiss();
                })

                .setNegativeButton(context.getString(R.string.application_alert_action_cancel), (dialog, arg1) -> dialog.dismiss())

                .setCustomTitle(textFontAlert);

        AlertDialog alertDialog = builder.create();

        alertDialog.setMessage(context.getString(R.string.shortTermLongTerm_alert_switchToActiveMessage_android, nameMedic));

        alertDialog.setCanceledOnTouchOutside(false);

        alertDialog.show();
    }

    public void completeCourse() {

        // Sends a GET with the record id as a query parameter; the auth token is appended directly
        // to the URL string.
        AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(context);

        RequestParams params = new RequestParams();
        params.add("id", id);

        asyncHttpClient
                .get(TotalApp.getBaseUrl()
                                + "/index.php?option=com_sted_mobile&controller=medical&task=medicationFormComplete"
                                + TotalApp.getAuthToken(),

                        params, new BaseResponseHandler<Boolean>() {

                            @Override
                            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {

                                LogApp.debug("shoMed", " rawGet " + rawJsonData);

                                // The reply must be a JSON object with a "complete" boolean.
                                // getBoolean throws if the key is missing or not boolean-like, so
                                // parsing fails rather than defaulting to false.
                                JSONObject jsonObject = new JSONObject(rawJsonData);

                                return jsonObject.getBoolean("complete");
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean complete) {
                                super.onSuccess(statusCode, headers, rawJsonResponse, complete);

                                // Only a true flag changes anything. On false the dialog is
                                // already gone and the button is as it was, so the user can try
                                // again.
                                if (complete) {

                                    // Any receiver registered in this app for
                                    // SHORT_LONG_MEDICAL_CHANGE is told that the course changed.
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ShortLongMedicalOverviewActivity.SHORT_LONG_MEDICAL_CHANGE));

                                    button.setVisibility(View.GONE);

                                    // Shows today's date from DateUtils.getCurrDate without
                                    // waiting for a reload; this is skipped when the caller never
                                    // assigned completionDate.
                                    if (completionDate != null)
                                        completionDate.setText(DateUtils.getCurrDate());

                                    button.setVisibility(View.GONE);

                                    // Makes the caller-supplied signature and parent views visible
                                    // once the course is complete; each is skipped if left null.
                                    if (parentSign != null)
                                        parentSign.setVisibility(View.VISIBLE);

                                    if (parentLayout != null)
                                        parentLayout.setVisibility(View.VISIBLE);

                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean complete) {
                                // Failures are only logged, and the button and views stay
                                // unchanged, so the action can be retried.
                                super.onFailure(statusCode, headers, throwable, rawJsonData, complete);

                                LogApp.debug("shoMed", " rawJsonData " + rawJsonData + " throwable " + throwable);
                            }
                        });

    }

    /**
     * Mirrors completeCourse but uses task=makeActive. The reply is read through the same
     * "complete" key, which here signals that activation succeeded.
     */
    void makeActive() {

        AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(context);

        RequestParams params = new RequestParams();
        params.add("id", id);

        asyncHttpClient
                .get(TotalApp.getBaseUrl()
                                + "/index.php?option=com_sted_mobile&controller=medical&task=makeActive"
                                + TotalApp.getAuthToken(),

                        params, new BaseResponseHandler<Boolean>() {

                            @Override
                            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {

                                LogApp.debug("shoMed", " rawGet " + rawJsonData);

                                JSONObject jsonObject = new JSONObject(rawJsonData);

                                return jsonObject.getBoolean("complete");
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean complete) {
                                super.onSuccess(statusCode, headers, rawJsonResponse, complete);

                                if (complete) {

                                    // Tells the child's medical overview and the short/long
                                    // overview list to reload, since the course has become active.
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(AccidentMedicalOverviewActivity.ACCIDENT_CHANGE));
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ShortLongMedicalOverviewActivity.SHORT_LONG_MEDICAL_CHANGE));

                                    // Turns the same button into a complete button, so the now
                                    // active course can be completed without rebuilding the
                                    // section.
                                    button.setBackground(AppCompatResources.getDrawable(context, R.drawable.btn_remove_full));
                                    button.setText(context.getString(R.string.shortTerm_view_button_complete));
                                    button.setOnClickListener(v -> showDialog());
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean complete) {
                                super.onFailure(statusCode, headers, throwable, rawJsonData, complete);

                                LogApp.debug("shoMed", " rawJsonData " + rawJsonData + " throwable " + throwable);
                            }
                        });

    }
}
