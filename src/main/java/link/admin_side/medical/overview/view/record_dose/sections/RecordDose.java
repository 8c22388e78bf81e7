/*
 * Builds the form that records a new dose or edits an existing one for a medicine record, then
 * submits it. The constructor starts fetching the list of users who can give a dose before the
 * form is built. That list later backs the "given by" picker, whose chosen user id is stored as
 * the field's tag. In edit mode the fields are pre-filled, and the giver's id is fetched
 * separately, since only the name is on hand. On confirm, required fields are checked, the form
 * posts to `dosesAdd` or `dosesUpdate`, and on success the hosting activity is closed with
 * `RESULT_OK` after other screens are notified.
 */
package link.admin_side.medical.overview.view.record_dose.sections;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewActivity;
import link.admin_side.medical.medical_sections.short_long_med.ShortLongMedicalOverviewActivity;
import link.admin_side.medical.overview.view.MedicalAMCActivity;
import link.admin_side.medical.overview.view.add_med.MedicsClicker;
import link.admin_side.medical.overview.view.add_med.model.MedUsersList;
import link.admin_side.medical.overview.view.record_dose.ChangerMedic;
import link.admin_side.medical.overview.view.record_dose.Doses;
import link.admin_side.medical.overview.view.record_dose.MedicalRecordActivity;
import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.InfocellView;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordDose {

    public MedicsClicker medicsClicker;
    public ChangerMedic changerMedic;

    private Activity context;
    Button buttonConfirm;
    public EditText editDosageGiven,
            editGivenByWho,
            editDate,
            editTime,
            editNotes;

    public Doses medicShort;
    public Admins admins;
    public String id;
    /**
     * True when editing `givenDose`; false when adding a dose to the record `id`.
     */
    public boolean edit;
    /**
     * Server task name, set in `initView`: "dosesAdd" when adding, "dosesUpdate" when editing.
     */
    public String task;
    public Doses.GivenDose givenDose;

    /**
     * Stays null until `getUsersList` finishes successfully; until then the "given by" picker does
     * nothing.
     */
    private MedUsersList usersList = null;


    public DatePickerDialog.OnDateSetListener onDateSetListenerFull;

    /**
     * `getUsersList` is fired before the views exist. Its callback only writes `usersList`, which
     * is first read when the user taps the "given by" field.
     */
    public RecordDose(Activity context, LinearLayout viewById, Doses medicShort, Admins admins, String id, final boolean edit, Doses.GivenDose givenDose, MedicsClicker medicsClicker, ChangerMedic changerMedic) {
        View inflate = View.inflate(context, R.layout.medical_record_3, null);
        viewById.addView(inflate);
        this.context = context;
        this.medicShort = medicShort;
        this.admins = admins;
        this.id = id;
        this.edit = edit;
        this.givenDose = givenDose;
        this.medicsClicker = medicsClicker;
        this.changerMedic = changerMedic;
        getUsersList();
        initView(inflate);


    }

    public void initView(View inflate) {

        buttonConfirm = inflate.findViewById(R.id.button);

        TextView textViewText = inflate.findViewById(R.id.textViewText);
        InfocellView textViewBody = inflate.findViewById(R.id.textViewBody);
        String var;
        String varDose;
        // Add and edit differ only in the task name and two label strings, which are merged into
        // the heading texts below.
        if (!edit) {
            task = "dosesAdd";
            var = context.getString(R.string.medical_rec_dose);
            varDose = context.getString(R.string.medical_rec_that_dose);
        } else {
            var = context.getString(R.string.medical_edit_dose);
            varDose = context.getString(R.string.medical_edit_this_dose);
            task = "dosesUpdate";
        }
        // The long-term branch reads `medicShort.longview` without null checks. The short-term
        // branch sets the texts only when `shortview` and its medicine exist, and otherwise leaves
        // the layout's defaults.
        if (MedicalRecordActivity.isLong) {
            textViewText.setText(context.getString(R.string.recordDose_edittext_recordDose_android, medicShort.longview.medicShort.name, medicShort.longview.medicShort.getFirst_name() + " " + medicShort.longview.medicShort.getLast_name(),
                    varDose));
            textViewBody.setText(context.getString(R.string.recordDose_spoiler_recordDose_infocell_android, medicShort.longview.medicShort.getFirst_name() + " " + medicShort.longview.medicShort.getLast_name(), var, medicShort.longview.medicShort.name));
        } else {
            if (medicShort != null && medicShort.shortview != null && medicShort.shortview.medicShort != null) {
                textViewText.setText(context.getString(R.string.recordDose_edittext_recordDose_android, medicShort.shortview.medicShort.name, medicShort.shortview.medicShort.getFirst_name() + " " + medicShort.shortview.medicShort.getLast_name(),
                        varDose));
                textViewBody.setText(context.getString(R.string.recordDose_spoiler_recordDose_infocell_android, medicShort.shortview.medicShort.getFirst_name() + " " + medicShort.shortview.medicShort.getLast_name(), var, medicShort.shortview.medicShort.name));
            }
        }

        editDosageGiven = inflate.findViewById(R.id.editRecordDoseDosageGiven);
        editGivenByWho = inflate.findViewById(R.id.editRecordDoseGivenByWho);
        // Tapping "given by" shows the host activity's popup list of users, so `context` must be
        // an `ActivityNavigateMoxy`.
        editGivenByWho.setOnClickListener(view -> {
            MedUsersList medUsersList = this.usersList;
            // Uses a local copy so the check and the popup see the same list object.
            if (medUsersList != null){
                ((ActivityNavigateMoxy) context).showPopup(new ArrayList<>(medUsersList.userlist), view.getResources().getString(R.string.recordDose_helper_givenBy));

                ((ActivityNavigateMoxy) context).listView.setOnItemClickListener((parent, view1, position, id) -> {
                    ((ActivityNavigateMoxy) context).builder.dismiss();
                    // The field shows the user's `toString()`, while the tag holds the user's
                    // `uid`; the tag, not the text, is submitted as `given_by_who`.
                    editGivenByWho.setText(this.usersList.userlist.get(position).toString());
                    editGivenByWho.setTag(this.usersList.userlist.get(position).uid);
                });
            }
        });
        editDate = inflate.findViewById(R.id.editRecordDoseDate);
        // The date field shows a formatted date but carries the raw current date as its tag;
        // `confirmDose` sends the tag.
        editDate.setText(new DateFormat(DateUtils.getCurrDate()).getCurrentDateFormat());
        editDate.setTag(DateUtils.getCurrDate());
        editDate.setOnClickListener(view -> DateUtils.showDateDialog(context, editDate));

        editTime = inflate.findViewById(R.id.editRecordDoseTime);
        editTime.setText(DateUtils.getCurrTime());
        editTime.setOnClickListener(view -> DateUtils.showTimeDialog(context, editTime));
        editNotes = inflate.findViewById(R.id.editRecordDoseNotes);

        // Dosage, given-by, date and time are required; notes may be empty. Every missing field
        // adds one message, so all gaps are reported in one alert.
        buttonConfirm.setOnClickListener(v -> {
            ArrayList<String> list = new ArrayList<>();
            if (TextUtils.isEmpty(editDosageGiven.getText().toString())) {
                list.add(context.getString(R.string.recordDose_alert_emptyFields_givenDose));
            }
            if (TextUtils.isEmpty(editGivenByWho.getText().toString())) {
                list.add(context.getString(R.string.recordDose_alert_emptyFields_givenWhoDose));
            }
            if (TextUtils.isEmpty(editDate.getText().toString())) {
                list.add(context.getString(R.string.recordDose_alert_emptyFields_dateDose));
            }
            if (TextUtils.isEmpty(editTime.getText().toString())) {
                list.add(context.getString(R.string.recordDose_alert_emptyFields_timeDose));
            }

            // With two blanks, such as dosage and time, both messages are joined into one alert
            // and nothing is sent.
            if (list.size() != 0) {
                showDialogNotAll(link.general.utils.TextUtils.getDataToAlert(list));
            } else {
                // Text alone is not enough: without a user id in the tag, the click does nothing.
                // In edit mode the tag stays null until `getAdminId` answers, so an early tap is
                // ignored.
                if (editGivenByWho.getTag() != null) {
                    // The button is disabled so a second tap cannot send a duplicate request;
                    // every response path in `confirmDose` enables it again.
                    buttonConfirm.setEnabled(false);
                    confirmDose();
                }
            }
        });

        LinearLayout.LayoutParams parameter = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parameter.topMargin = (int) context.getResources().getDimension(R.dimen.s27p);
        LinearLayout.LayoutParams parameter2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parameter2.setMargins((int) context.getResources().getDimension(R.dimen.s34p), (int) context.getResources().getDimension(R.dimen.s27p), (int) context.getResources().getDimension(R.dimen.s34p), 0);
        // Only in edit mode does the button get side margins of `s34p` and a top margin of `s27p`.
        if (edit) {
            buttonConfirm.setLayoutParams(parameter2);
        }

        // Runs after every field is bound and after the defaults for date and time, so edit values
        // overwrite those defaults.
        setEditableText();


    }

    /**
     * An empty `title` shows nothing; otherwise a modal error alert lists the missing fields
     * inside the "not all fields completed" text.
     */
    private void showDialogNotAll(String title) {
        if (!TextUtils.isEmpty(title)) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);

            builder.setCancelable(false)
                    .setPositiveButton(context.getString(R.string.application_alert_action_ok), (dialog, which) -> {
                        dialog.dismiss();
                    });

            final AlertDialog alert = builder.create();
            alert.setTitle(context.getString(R.string.application_alert_error));
            alert.setMessage(context.getString(R.string.application_alert_notAllFieldsCompleted, title));
            alert.setCanceledOnTouchOutside(false);
            alert.show();
        }
    }

    /**
     * Only in edit mode: copies `givenDose` into the form and starts the lookup of the giver's
     * user id.
     */
    void setEditableText() {
        if (edit) {
            getAdminId(givenDose.id);
            editDosageGiven.setText(givenDose.dosage_given);
            // Only the giver's display name is set here; the tag that `confirmDose` needs is
            // filled asynchronously by `getAdminId`.
            editGivenByWho.setText(givenDose.given_by_name);
            editDate.setText(new DateFormat(givenDose.date).getCurrentDateFormat());
            // The tag keeps the raw stored date so an unchanged date is sent back in the server's
            // own form.
            editDate.setTag(givenDose.date);
            editTime.setText(givenDose.time);
            editNotes.setText(givenDose.additional_notes);
        }
    }


    /**
     * Posts the form to the task chosen in `initView`. The date is read from `editDate`'s tag and
     * the giver from `editGivenByWho`'s tag; the other values come from the visible texts.
     */
    public void confirmDose() {
        AsyncHttpClient asyncHttp = NetworkUtils.getAsyncHttp(context);

        RequestParams params = new RequestParams();
        // A new dose is attached to the record `id`; an edit targets the existing dose by
        // `givenDose.id`.
        if (!edit) {
            params.put("id", id);
        } else {
            params.put("id", givenDose.id);
        }

        // `String.valueOf` turns the tag into text; the caller has already checked that the tag is
        // not null.
        params.put("given_by_who", String.valueOf(editGivenByWho.getTag()));
        params.put("dosage_given", editDosageGiven.getText().toString());
        params.put("date", editDate.getTag().toString());
        params.put("time", editTime.getText().toString());
        params.put("additional_notes", editNotes.getText().toString());

        LogApp.debug("medicTag", " REQUST " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=" + task + TotalApp.getAuthToken() + "&" + params);

        asyncHttp.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=" + task + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);

                // On a confirmed save the short/long overview is told to refresh first, in both
                // modes.
                if (response) {
                    Intent intent = new Intent(ShortLongMedicalOverviewActivity.SHORT_LONG_MEDICAL_CHANGE);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                    // Edit mode sets the static `changeGiven` flag and returns `RESULT_OK` to the
                    // previous-dose screen that launched it.
                    if (edit) {
                        MedicalRecordActivity.changeGiven = true;
                        context.setResult(Activity.RESULT_OK);
                        context.finish();
                    } else {
                        // Add mode notifies `changerMedic`, sets `changeNum` to 4 for long-term or
                        // 3 for short-term, and sends the accident-change broadcast before
                        // closing.
                        changerMedic.changeMed();
                        if (MedicalRecordActivity.isLong) {
                            MedicalAMCActivity.changeNum = 4;
                        } else {
                            MedicalAMCActivity.changeNum = 3;
                        }
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(AccidentMedicalOverviewActivity.ACCIDENT_CHANGE));
                        context.setResult(Activity.RESULT_OK);
                        context.finish();
                    }

                }
                // Re-enabled even when `complete` was false, so the user can retry.
                buttonConfirm.setEnabled(true);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("medicTag", " rawJsonData " + rawJsonData + " throwable " + throwable);
                buttonConfirm.setEnabled(true);
            }

            @Override
            protected Boolean parseResponse(String rawJsonText, boolean isFailureResponse) throws Throwable {
                LogApp.debug("medicTag", " rawJsonData " + rawJsonText);
                JSONObject jsonObject = new JSONObject(rawJsonText);
                boolean success = jsonObject.getBoolean("complete");
                if (success) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Fetches the stored dose by id to learn the giver's user id, which the edit form cannot get
     * from `givenDose` here. The result is written straight into `editGivenByWho`'s tag.
     */
    public void getAdminId(String id) {
        AsyncHttpClient asyncHttpCli = NetworkUtils.getAsyncHttp(context);

        RequestParams params = new RequestParams();
        params.add("id", id);

        LogApp.debug("medicTag", " Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=test&task=getDoses" + TotalApp.getAuthToken() + params.toString());

        // This call uses the `test` controller with a GET request, unlike the other calls in this
        // file.
        asyncHttpCli.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=test&task=getDoses" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                JSONArray array = null;
                JSONObject jsonObject = null;
                String id = null;
                try {
                    // The body is read directly as a JSON array, and the first element's
                    // `given_by_who` is taken. A non-array body, an empty array or a missing key
                    // lands in the catch, so the tag is then set to null.
                    array = new JSONArray(rawJsonData);
                    jsonObject = (JSONObject) array.get(0);
                    id = jsonObject.getString("given_by_who");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                editGivenByWho.setTag(id);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("medicTag", " rawJsonData " + rawJsonData + " throwable " + throwable);
            }

            @Override
            protected Boolean parseResponse(String rawJsonText, boolean isFailureResponse) throws Throwable {
                LogApp.debug("medicTag", " rawJsonData " + rawJsonText);
                // The parsed result is always null; only the raw body is used, in `onSuccess`.
                return null;
            }
        });

    }


    /**
     * Loads the users who can be chosen as the giver, limited to the current child when one is
     * set, and stores them in `usersList` for the picker.
     */
    private void getUsersList() {
        AsyncHttpClient asyncHttp = NetworkUtils.getAsyncHttp(context);
        RequestParams params = new RequestParams();
        // Without `childMan`, the request is sent with no `chid` parameter.
        if (MedicalRecordActivity.childMan != null){
            params.put("chid", MedicalRecordActivity.childMan.getId());
        }

        asyncHttp.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=medicalUserList" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                // `complete` must be true before the same raw body is parsed again with Gson into
                // `MedUsersList`.
                if (response) {
                    Gson gson = new GsonBuilder().create();

                    usersList = gson.fromJson(rawJsonData, MedUsersList.class);

                    LogApp.debug("shoMed", " usersList " + usersList.userlist.size());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("shoMed", " throwable " + throwable + " rawJsonData " + rawJsonData);
            }

            @Override
            protected Boolean parseResponse(String rawJsonText, boolean isFailureResponse) throws Throwable {
                LogApp.debug("shoMed", " response " + rawJsonText);
                JSONObject jsonObject = new JSONObject(rawJsonText);
                boolean success = jsonObject.getBoolean("complete");
                if (success) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }
}
