/*
 * Builds the "previous doses" section of a medicine record screen: one card per given dose, each
 * able to open that dose for editing or to delete it. The constructor attaches a container to the
 * supplied parent and fills it from either the long-term or the short-term branch of the `Doses`
 * model, chosen by `MedicalRecordActivity.isLong`. Deletion goes through a confirmation dialog and
 * a server call, then removes the matching card and list entry together. Once the last card is
 * gone, `doseObserver` is told the section is empty.
 */
package link.admin_side.medical.overview.view.record_dose.sections;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.admin_side.medical.overview.view.DoseObserver;
import link.admin_side.medical.overview.view.MedicalAMCActivity;
import link.admin_side.medical.overview.view.record_dose.Doses;
import link.admin_side.medical.overview.view.record_dose.MedicalRecordActivity;
import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.view.InfocellView;
import link.general.ui.view.TitleValueActionButton;
import link.general.ui.view.ViewCard;
import link.general.utils.DateFormat;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;

import org.apache.http.Header;
import org.json.JSONObject;

public class PreviousDose {

    private Activity context;
    /**
     * Holds one child view per dose, in list order; `delete` depends on child index i matching
     * dose index i.
     */
    public LinearLayout linearLayout;
    public Doses doses;
    public String id;
    public String status;
    public Admins admins;
    DoseObserver doseObserver;

    /**
     * The section is inflated without a parent and added to `viewById` before the fields are set,
     * so `initView` runs only after every field it reads is assigned.
     */
    public PreviousDose(Activity context, LinearLayout viewById, Doses doses, String id, String status, Admins admins, DoseObserver doseObserver) {
        View inflate = View.inflate(context, R.layout.medical_fragment_item, null);
        viewById.addView(inflate);
        this.context = context;
        this.doses = doses;
        this.id = id;
        this.status = status;
        this.admins = admins;
        this.doseObserver = doseObserver;
        initView(inflate);
    }

    public void initView(View inflate) {
        LinearLayout.LayoutParams parameter = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Gap of `s27p` above the info cell and `figma_margin_16` below, with full width and
        // content height.
        parameter.setMargins(0, (int) context.getResources().getDimension(R.dimen.s27p), 0, (int) context.getResources().getDimension(R.dimen.figma_margin_16));
        InfocellView textViewBody = inflate.findViewById(R.id.textViewBody);
        // The static `isLong` flag picks the long-term or short-term medicine whose name and first
        // name fill the heading; the same flag later picks which dose list is shown and searched
        // on delete.
        if (MedicalRecordActivity.isLong){

            textViewBody.setText(context.getString(R.string.shortTerm_view_spoiler_previousDose_infocell_android, doses.longview.medicShort.name, doses.longview.medicShort.getFirst_name()));
        } else {
            textViewBody.setText(context.getString(R.string.shortTerm_view_spoiler_previousDose_infocell_android, doses.shortview.medicShort.name, doses.shortview.medicShort.getFirst_name()));
        }
        textViewBody.setLayoutParams(parameter);

        // Dose cards go into this inner container, not into the parent passed to the constructor.
        linearLayout= inflate.findViewById(R.id.forFragment);

        // Each dose gets one card, added in list order; an empty list adds nothing.
        if (!MedicalRecordActivity.isLong) {
            if (doses != null && doses.shortview.doses.size() > 0) {
                for (int i = 0; i < doses.shortview.doses.size(); i++) {
                    initItemView(linearLayout, doses.shortview.doses.get(i));
                }
            }
        } else {
            if (doses != null && doses.longview.doses.size() > 0) {
                for (int i = 0; i < doses.longview.doses.size(); i++) {
                    initItemView(linearLayout, doses.longview.doses.get(i));
                }
            }
        }
    }

    /**
     * Builds one dose card and appends it to `viewById`, always `linearLayout` here. Every empty
     * field shows the "n/a" string instead of a blank value.
     */
    public void initItemView(LinearLayout viewById, Doses.GivenDose givenDose) {
        View view = View.inflate(context, R.layout.medical_record_4_item, null);

        String nA = context.getString(R.string.n_a);

        ViewCard card = view.findViewById(R.id.medical_record_4_item_card);

        // Date shows as the formatted date, a comma and the raw time; without a date the whole row
        // is "n/a", even if a time exists.
        card.addTitleAndValue(R.string.longTerm_overview_item_date, !TextUtils.isEmpty(givenDose.date) ? new DateFormat(givenDose.date).getCurrentDateFormat() + ", " + givenDose.time : nA);
        card.addTitleAndValue(R.string.shortTerm_view_item_dose, !TextUtils.isEmpty(givenDose.dosage_given) ? givenDose.dosage_given : nA);
        card.addTitleAndValue(R.string.shortTerm_view_item_givenBy, !TextUtils.isEmpty(givenDose.given_by) ? givenDose.given_by : nA);
        card.addTitleAndValue(R.string.shortTerm_view_item_name, !TextUtils.isEmpty(givenDose.given_by_name) ? givenDose.given_by_name : nA);
        card.addSpannedTitle(R.string.shortTerm_view_item_notes);
        card.addSpannedText(!TextUtils.isEmpty(givenDose.additional_notes) ? givenDose.additional_notes : nA);

        TitleValueActionButton button1View = card.getActionButtons().getButton1View();
        TitleValueActionButton button2View = card.getActionButtons().getButton2View();

        // The edit button opens the record screen in previous-dose mode. It passes the full
        // `Doses` model, the record id, the admins, this dose, the long/short flag and the
        // activity's static children value.
        button1View.setOnClickListener(view1 -> {
            Intent intent = new Intent(context, MedicalRecordActivity.class);
            intent.putExtra("prevDose", true)
                    .putExtra("dose", doses)
                    .putExtra("id", id)
                    .putExtra("admin", admins)
                    .putExtra("given", givenDose)
                    .putExtra("long", MedicalRecordActivity.isLong)
                    .putExtra("children", MedicalRecordActivity.children);
            // The result returns to the hosting activity's `onActivityResult` under request code
            // 612.
            context.startActivityForResult(intent, 612);

        });

        // The delete button only opens a confirmation; nothing is removed until the user accepts.
        button2View.setOnClickListener(view12 -> showDialogAnother(givenDose.id));


        // Doses of a record whose status matches the "complete" string, ignoring case, show both
        // buttons hidden and cannot be edited or deleted here.
        if (status.equalsIgnoreCase(context.getString(R.string.word_complete))) {
            button1View.hide();
            button2View.hide();
        }

        // Appending happens last and once per dose, which keeps child positions aligned with list
        // positions.
        viewById.addView(view);
    }

    /**
     * Modal confirmation: cancelable is off and outside touches are ignored, so the user must
     * choose Delete or Cancel. Only Delete calls `delete(id)`.
     */
    public void showDialogAnother(String id) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);


        builder.setCancelable(false)
                .setPositiveButton(context.getString(R.string.application_alert_action_delete),
                        (dialog, which) -> {
                            delete(id);
                            dialog.dismiss();
                        })
                .setNegativeButton(context.getString(R.string.application_alert_action_cancel),
                        (dialog, which) -> {
                            dialog.dismiss();
                        });

        final AlertDialog alert = builder.create();
        alert.setTitle(context.getString(R.string.application_alert_warning));
        alert.setMessage(context.getString(R.string.application_alert_deleting));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Posts the dose id to the `doseRemove` task. On a confirmed removal it drops the card and the
     * model entry at the same index, so the screen and `doses` stay in step.
     */
    public void delete(String id) {
        LogApp.debug("medicTag", " delete " + id);
        AsyncHttpClient asyncHttp = NetworkUtils.getAsyncHttp(context);

        RequestParams params = new RequestParams("id", id);

        asyncHttp.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=doseRemove" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);

                // `response` is the `complete` flag from `parseResponse`; when it is false nothing
                // changes locally.
                if (response) {
                    if (MedicalRecordActivity.isLong) {
                        // Linear search by dose id; `break` stops after the first match. If no id
                        // matches, nothing is removed but the empty check and broadcast still run.
                        for (int i = 0; i < doses.longview.doses.size(); i++) {
                            if (doses.longview.doses.get(i).id.equals(id)) {
                                MedicalAMCActivity.changeNum = 4;
                                // `changeNum` is 4 for long-term and 3 for short-term. The view is
                                // removed at the same index as the list entry, so both removals
                                // must use the index found before either changes.
                                linearLayout.removeViewAt(i);
                                doses.longview.doses.remove(i);
                                break;
                            }
                        }
                    } else {
                        for (int i = 0; i < doses.shortview.doses.size(); i++) {
                            if (doses.shortview.doses.get(i).id.equals(id)) {
                                MedicalAMCActivity.changeNum = 3;
                                linearLayout.removeViewAt(i);
                                doses.shortview.doses.remove(i);
                                break;
                            }
                        }
                    }

                    // Removing the last card makes the container empty. For example, with one dose
                    // left, the child count drops from 1 to 0 and `emptyDose()` fires.
                    if (linearLayout != null) {
                        if (linearLayout.getChildCount() == 0) {
                            doseObserver.emptyDose();
                        }
                    }
                    // Local broadcast with action "baby_accid_sign" lets other registered screens
                    // react to the removal.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("baby_accid_sign"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("medicTag", " rawJsonData " + rawJsonData + " throwable " + throwable);
            }

            @Override
            protected Boolean parseResponse(String rawJsonText, boolean isFailureResponse) throws Throwable {
                LogApp.debug("medicTag", " rawRemove " + rawJsonText);
                JSONObject jsonObject = new JSONObject(rawJsonText);
                boolean response;
                boolean success = jsonObject.getBoolean("complete");
                if (success) {
                    response = true;
                } else response = false;

                return response;
            }
        });


    }


}
