/*
 * Loads one next step by its id, lists its outcomes as checkable rows and posts the ticked state
 * back to mark the step complete. onCreate runs init to bind the views and wire the buttons, then
 * getEditNextSteps sends the GET whose reply fills linearLayout, layoutAchieve and layHide.
 * Pending outcomes become unticked rows in linearLayout. Already achieved outcomes become
 * pre-ticked rows in layoutAchieve that carry their own date and note as view tags. The submit
 * button checks the ticks before calling completeNextStep, and the region flag picks the texts and
 * which outcome-code parser runs.
 */
package link.admin_side.progress.nextsteps.ilp.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.Map;

import link.admin_side.progress.nextsteps.ilp.data.EditStepItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.COELSelectorView;
import link.general.ui.view.InfocellView;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompleteActivityStep extends ActivityNavigateMoxy {

    /**
     * Step id read from the "id" extra and sent as "id" in both the fetch and the completion
     * request.
     */
    private String id;
    private Button button;
    private CheckBox checkBox;
    private LinearLayout linearLayout;
    private LinearLayout layoutAchieve;
    private LinearLayout layHide;
    /**
     * Its ids in use are copied into the "coels" array of every pending and achieved item in the
     * completion payload.
     */
    COELSelectorView selectorView;
    private EditText editTextDate;
    private EditText editTextObserv;
    /**
     * Child id from the "child" extra, sent only with the completion request, as "child_id".
     */
    private String childId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.nextsteps_complete);
        setTextToActionBar(R.string.ns_step_complete_step_title);
        // init assigns the layout fields that the fetch reply later fills with rows.
        init();

        id = getIntent().getStringExtra("id");
        childId = getIntent().getStringExtra("child");

        getEditNextSteps(id);
    }

    private void init() {
        InfocellView viewSwimmerInfoCell = (InfocellView) findViewById(R.id.info_cell);
        TextView textView = (TextView) findViewById(R.id.nsCompleteCheck);
        if (TotalApp.isRegionScottish()){
            viewSwimmerInfoCell.setText(R.string.wellbeing_nextCompleteDescr);
            textView.setText(R.string.wellbeing_nextCompleteCheck);
        }

        selectorView = (COELSelectorView) findViewById(R.id.coelSelector);
        ImageView imageView = (ImageView) findViewById(R.id.ivAchieved);
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.j3_spoiler_nextsteps_));
        editTextDate = (EditText) findViewById(R.id.childEditDate);
        editTextObserv = (EditText) findViewById(R.id.childEditText);
        TextView textViewSpoil = (TextView) findViewById(R.id.spoiler);
        TextView textViewEYOhead = (TextView) findViewById(R.id.achievedEyoHead);
        TextView textViewEYOBody = (TextView) findViewById(R.id.achievedEyoBody);
        if (TotalApp.isRegionScottish()){
            editTextObserv.setHint(R.string.wellbeing_nextCompleteObs);
            textViewSpoil.setText(R.string.wellbeing_ns_achievedOs);
            textViewEYOhead.setText(R.string.wellbeing_ns_achievedYearHead);
            textViewEYOBody.setText(R.string.wellbeing_ns_achievedYearBody);
        }

        editTextDate.setOnClickListener(v -> {
            DateUtils.showDateDialogFormat(this, editTextDate);
        });
        // The tag holds the unformatted current date and the text holds its display form. The
        // completion request sends the tag, not the text, whenever the text is non-empty.
        editTextDate.setTag(DateUtils.getCurrDate());
        editTextDate.setText(new DateFormat(DateUtils.getCurrDate()).getCurrentDateFormat());
        linearLayout = (LinearLayout) findViewById(R.id.layoutEYO);
        layoutAchieve = (LinearLayout) findViewById(R.id.layoutAchieve);
        layHide = (LinearLayout) findViewById(R.id.laHide);
        checkBox = (CheckBox) findViewById(R.id.checkBoxHelper);
        button = findViewById(R.id.button);
        button.setOnClickListener(v -> {
            // all stays true only while no pending row is ticked. b stays true only while every
            // achieved row is still ticked, and it is also true when there are no achieved rows.
            boolean all = true;
            boolean b = true;
            try {
                for (int i = 0; i < linearLayout.getChildCount(); i++){
                    CheckBox checkBox1 = linearLayout.getChildAt(i).findViewById(R.id.checkChild);
                    // The helper checkbox and the observation text are the same on every pass, so
                    // this fires on the first ticked pending row. A ticked pending outcome with
                    // the helper checkbox on needs an observation before anything is sent.
                    if (checkBox.isChecked() && checkBox1.isChecked() && TextUtils.isEmpty(editTextObserv.getText().toString())) {
                        showAlert(getString(R.string.ns_obs_bar));
                        return;
                    }
                    if (checkBox1.isChecked()){
                        all = false;
                    }
                }

                for (int i = 0; i < layoutAchieve.getChildCount(); i++){
                    CheckBox checkBox1 = layoutAchieve.getChildAt(i).findViewById(R.id.checkChild);
                    if (!checkBox1.isChecked()){
                        b = false;
                    }
                }

                // Submits when at least one pending outcome is ticked or at least one achieved
                // outcome has been unticked. Example: one unticked pending row and two ticked
                // achieved rows give all = true and b = true, so the ns_eyo_bar warning shows.
                // Unticking either achieved row sets b = false and sends the request.
                if (!all || !b){
                    completeNextStep(id, childId);
                } else {
                    showAlert(getString(R.string.ns_eyo_bar));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        });

        Button buttonCancel = findViewById(R.id.buttonCancel);
        // Cancel behaves the same as the back button.
        buttonCancel.setOnClickListener(v -> onBackPressed());
    }

    private void addStepItem(EditStepItem stepItem){
        String prefix = "";
        // prefix is not reset for each entry. A key that matches none of the codes reuses the
        // previous entry's prefix, or "" if it is the first entry.
        for (Map.Entry<String, EditStepItem.EditStepItemCompleteIn> item : stepItem.early_years_outcome.entrySet()){
            // The first matching code wins, in the order tested here. A key containing both "CL"
            // and "PSED" is labelled CL, and any key containing "UT" is shown as UTW.
            if (item.getKey().contains("CL")) {
                prefix = "CL";
            } else if (item.getKey().contains("EAD")) {
                prefix = "EAD";
            } else if (item.getKey().contains("LT")) {
                prefix = "LT";
            } else if (item.getKey().contains("MT")) {
                prefix = "MT";
            } else if (item.getKey().contains("PD")) {
                prefix = "PD";
            } else if (item.getKey().contains("PSED")) {
                prefix = "PSED";
            } else if (item.getKey().contains("UT")) {
                prefix = "UTW";
            }
            String s;
            // Keeps the note from its first colon onward, colon included. "Area: counts to ten"
            // becomes ": counts to ten", and addNext trims only the surrounding whitespace.
            if (item.getValue().note.contains(":")){
                s = item.getValue().note.substring(item.getValue().note.indexOf(":"));
            } else {
                s = item.getValue().note;
            }
            addNext(prefix,
                    item.getValue().aspect,
                    s,
                    item.getKey());
        }
        // The achieved section is shown only when that map is present and has entries.
        if (stepItem.achieved_early_years_outcome != null && !stepItem.achieved_early_years_outcome.isEmpty()){
            layHide.setVisibility(View.VISIBLE);
            for (Map.Entry<String, EditStepItem.EditStepItemMini> item : stepItem.achieved_early_years_outcome.entrySet()){
                if (item.getKey().contains("CL")) {
                    prefix = "CL";
                } else if (item.getKey().contains("EAD")) {
                    prefix = "EAD";
                } else if (item.getKey().contains("LT")) {
                    prefix = "LT";
                } else if (item.getKey().contains("MT")) {
                    prefix = "MT";
                } else if (item.getKey().contains("PD")) {
                    prefix = "PD";
                } else if (item.getKey().contains("PSED")) {
                    prefix = "PSED";
                } else if (item.getKey().contains("UT")) {
                    prefix = "UTW";
                }
                String s;
                if (item.getValue().note.contains(":")){
                    s = item.getValue().note.substring(item.getValue().note.indexOf(":"));
                } else {
                    s = item.getValue().note;
                }
                addAchieveNext(prefix,
                        item.getValue().aspect,
                        s,
                        item.getKey(),
                        item.getValue().date,
                        item.getValue().observation);
            }
        }
    }

    /**
     * Same flow as addStepItem, but with the eight Scottish codes tested in the order SA, HE, AC,
     * NU, AT, RD, RB, IN. The first match is used, and the previous prefix carries over when none
     * match.
     */
    private void addStepItemScottish(EditStepItem stepItem){
        String prefix = "";
        for (Map.Entry<String, EditStepItem.EditStepItemCompleteIn> item : stepItem.early_years_outcome.entrySet()){
            if (item.getKey().contains("SA")){
                prefix = "SA";
            } else if (item.getKey().contains("HE")){
                prefix = "HE";
            } else if (item.getKey().contains("AC")){
                prefix = "AC";
            } else if (item.getKey().contains("NU")) {
                prefix = "NU";
            } else if (item.getKey().contains("AT")) {
                prefix = "AT";
            } else if (item.getKey().contains("RD")) {
                prefix = "RD";
            } else if (item.getKey().contains("RB")) {
                prefix = "RB";
            } else if (item.getKey().contains("IN")) {
                prefix = "IN";
            }
            String s;
            if (item.getValue().note.contains(":")){
                s = item.getValue().note.substring(item.getValue().note.indexOf(":"));
            } else {
                s = item.getValue().note;
            }
            addNext(prefix,
                    item.getValue().aspect,
                    s,
                    item.getKey());
        }
        // Only null is checked here, unlike the British path, so an empty achieved map still makes
        // layHide visible while adding no rows.
        if (stepItem.achieved_early_years_outcome != null){
            layHide.setVisibility(View.VISIBLE);
            for (Map.Entry<String, EditStepItem.EditStepItemMini> item : stepItem.achieved_early_years_outcome.entrySet()){
                if (item.getKey().contains("SA")){
                    prefix = "SA";
                } else if (item.getKey().contains("HE")){
                    prefix = "HE";
                } else if (item.getKey().contains("AC")){
                    prefix = "AC";
                } else if (item.getKey().contains("NU")) {
                    prefix = "NU";
                } else if (item.getKey().contains("AT")) {
                    prefix = "AT";
                } else if (item.getKey().contains("RD")) {
                    prefix = "RD";
                } else if (item.getKey().contains("RB")) {
                    prefix = "RB";
                } else if (item.getKey().contains("IN")) {
                    prefix = "IN";
                }
                String s;
                if (item.getValue().note.contains(":")){
                    s = item.getValue().note.substring(item.getValue().note.indexOf(":"));
                } else {
                    s = item.getValue().note;
                }
                addAchieveNext(prefix,
                        item.getValue().aspect,
                        s,
                        item.getKey(),
                        item.getValue().date,
                        item.getValue().observation);
            }
        }
    }

    /**
     * Adds one unticked pending row whose tag is the outcome id, later sent as "aol". The label
     * joins prefix, aspect and note with " - ", and the text before the first hyphen is bold: for
     * "CL - Speaking - : x" that is "CL " (indexes 0 to 3).
     */
    private void addNext(String numberDescr, String areaDescr, String outcome, String id){
        View view = View.inflate(this, R.layout.nextsteps_complete_item, null);
        view.setTag(id);
        linearLayout.addView(view);
        String complete = numberDescr+" - "+areaDescr+" - "+outcome.trim();
        SpannableString place = new SpannableString(complete);
        place.setSpan(new StyleSpan(Typeface.BOLD), 0, complete.indexOf("-"), 0);
        ((TextView) view.findViewById(R.id.childText)).setText(place);
    }

    /**
     * Adds a pre-ticked achieved row. The outcome id goes in the plain tag, and the original date
     * and observation go in keyed tags so that completeNextStep can resend them unchanged. The
     * visible date is the server date passed through DateUtils.getRightDate and then formatted.
     */
    private void addAchieveNext(String numberDescr,
                                String areaDescr,
                                String outcome,
                                String idAOl,
                                String date,
                                String description){
        View view = View.inflate(this, R.layout.nextsteps_complete_ach, null);
        view.setTag(idAOl);
        view.setTag(R.id.date, date);
        view.setTag(R.id.desc, description);
        layoutAchieve.addView(view);
        TextView text = (TextView) view.findViewById(R.id.textView1);
        text.setText(new DateFormat(DateUtils.getRightDate(date)).getCurrentDateFormat());
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkChild);
        // Starts ticked. Unticking it is what marks the outcome for change, because its payload
        // status is the inverse of this box.
        checkBox.setChecked(true);
        String complete = numberDescr+" - "+areaDescr+" - "+outcome.trim();
        SpannableString place = new SpannableString(complete);
        place.setSpan(new StyleSpan(Typeface.BOLD), 0, complete.indexOf("-"), 0);
        ((TextView) view.findViewById(R.id.childText)).setText(place);
    }

    private void getEditNextSteps(final String id){
        AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(this);
        final RequestParams requestParams = new RequestParams();
        requestParams.add("id", id);
        LogApp.debug("nextFriday", TotalApp.getBaseUrl()+"/index.php?option=com_sted_mobile&" +
                "controller=new_individual&task=view_note" + "&"+requestParams);
        // The auth token is appended to the URL itself, while id travels as a request parameter.
        asyncHttpClient.get(TotalApp.getBaseUrl()+"/index.php?option=com_sted_mobile&controller=" +
                "new_individual&task=view_note" + TotalApp.getAuthToken(), requestParams,
                new BaseResponseHandler<JSONObject>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                          JSONObject response) {
                        if (response != null){
                            try {
                                // The parsed response is used only for its null check. The raw
                                // text is parsed again, its "result" object is taken and mapped to
                                // EditStepItem with gson.
                                JSONObject stepResult = new JSONObject(rawJsonResponse).getJSONObject("result");
                                // Any region other than British, not only Scottish, uses the
                                // Scottish code parser.
                                if (TotalApp.isRegionBritish()){
                                    final EditStepItem stepItems = gson.fromJson(stepResult.toString(), EditStepItem.class);
                                    addStepItem(stepItems);
                                } else {
                                    final EditStepItem stepItems = gson.fromJson(stepResult.toString(), EditStepItem.class);
                                    addStepItemScottish(stepItems);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }


                    @Override
                    protected JSONObject parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                        LogApp.debug("nextFriday", "rawJsonResponse "+rawJsonData);
                        return new JSONObject(rawJsonData);
                    }

                    // A failed fetch does nothing, so the screen stays open with no outcome rows.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                          String rawJsonData, JSONObject errorResponse) {
                    }
                });
    }

    private void completeNextStep(final String id, final String childId) throws JSONException {
        final AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(this);
        final RequestParams requestParams = new RequestParams();
        requestParams.add("id", id);
        requestParams.add("child_id", childId);
        JSONObject jsonParams = new JSONObject();
        // Pending rows become item_0 onward, with complete = false and status set to whether the
        // row is ticked. Every one of them shares the same date, observation and COEL list from
        // the form.
        for ( int i = 0; i < linearLayout.getChildCount(); i++ ) {
            JSONObject params = new JSONObject();
            CheckBox checkBox1 = linearLayout.getChildAt(i).findViewById(R.id.checkChild);
            params.put("aol", linearLayout.getChildAt(i).getTag());
            params.put("complete", false);
            params.put("status", checkBox1.isChecked());
            // An empty date field falls back to the current date. Otherwise the raw date kept in
            // the tag is sent.
            if (TextUtils.isEmpty(editTextDate.getText().toString())) {
                params.put("date", DateUtils.getCurrDate());
            } else {
                params.put("date", editTextDate.getTag().toString());
            }
            params.put("note", editTextObserv.getText().toString());
            JSONArray jsonArray = new JSONArray();
            for ( String coelId: selectorView.getIdsInUse() ){
                jsonArray.put( coelId );
            }
            params.put("coels", jsonArray);
            jsonParams.put("item_"+i , params);
        }
        // Achieved rows continue the numbering after the pending ones: with 3 pending and 2
        // achieved, they are item_3 and item_4. complete is true and status is the inverse of the
        // tick, so an unticked row sends true.
        if (layoutAchieve.getChildCount() > 0){
            for ( int i = 0; i < layoutAchieve.getChildCount(); i++ ) {
                JSONObject params = new JSONObject();
                CheckBox checkBox1 = layoutAchieve.getChildAt(i).findViewById(R.id.checkChild);
                params.put("aol", layoutAchieve.getChildAt(i).getTag());
                params.put("complete", true);
                params.put("status", !checkBox1.isChecked());
                params.put("date", layoutAchieve.getChildAt(i).getTag(R.id.date));
                params.put("note", layoutAchieve.getChildAt(i).getTag(R.id.desc));
                JSONArray jsonArray = new JSONArray();
                for ( String coelId: selectorView.getIdsInUse() ){
                    jsonArray.put( coelId );
                }
                params.put("coels", jsonArray);
                jsonParams.put("item_"+(i + linearLayout.getChildCount()) , params);
            }
        }
        // notComplete carries the helper checkbox, and the whole object is sent as the single
        // "data" parameter.
        jsonParams.put("notComplete", checkBox.isChecked());
        requestParams.put("data", jsonParams);

        LogApp.debug("nextFriday", TotalApp.getBaseUrl()+"/index.php?option=com_sted_mobile&" +
                "controller=new_individual&task=complete_next_step" + "&"+requestParams);
        asyncHttpClient.post(TotalApp.getBaseUrl()+"/index.php?option=com_sted_mobile&controller=" +
                        "new_individual&task=complete_next_step" + TotalApp.getAuthToken(), requestParams,
                new BaseResponseHandler<JSONObject>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                          JSONObject response) {
                        button.setEnabled(true);
                        if (response != null){
                            // A reply that parses to a non-null object broadcasts
                            // "next_steps_changed" locally so listeners can reload, then closes
                            // the screen. Otherwise the screen stays open.
                            LocalBroadcastManager.getInstance(CompleteActivityStep.this).sendBroadcast(new Intent("next_steps_changed"));
                            finish();
                        }
                    }

                    @Override
                    protected JSONObject parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                        LogApp.debug("nextFriday", "rawJsonResponse "+rawJsonData);
                        return new JSONObject(rawJsonData);
                    }

                    // Failures show a warning and the screen stays open.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                          String rawJsonData, JSONObject errorResponse) {
                        // No dialog is shown once the activity is finishing.
                        if (isFinishing()) {
                            return;
                        }
                        showAlert(getString(R.string.error_smth));
                    }
                });
    }

    /**
     * Shows a dialog titled with the warning string, holding the given message and one OK button
     * that only dismisses it.
     */
    private void showAlert(String text) {
        new AlertDialog.Builder(this)
                .setMessage(text)
                .setTitle(getString(R.string.warning))
                .setPositiveButton(getString(R.string.ns_step_ok),
                        (dialog, which) -> dialog.dismiss()).create().show();
    }
}
