/*
 * Loads one next step from the server, lets the user edit its text and date, and posts the result
 * back. onCreate reads the step id, an optional preset date and the child from one of three
 * extras. It then wires the date picker and Save, and calls getStep last. The reply fills the
 * description, fills the child id when none was passed, and fills the date when none was preset.
 * In the Scottish region, indicator rows sit in layoutEYO. Picking an outcome stores a [type,
 * item] String array as a row's tag, and save turns those tags into eyo0, eyo1 and so on. The
 * field currentEyoRow links the spoiler click that starts the picker to onActivityResult, which
 * fills that row.
 */
package link.admin_side.progress.nextsteps.ilp.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import link.admin_side.progress.nextsteps.area_outcome.OutcomeActivity;
import link.admin_side.progress.nextsteps.ilp.data.EditStepItem;
import link.admin_side.progress.nextsteps.ilp.data.EditStepItemScottish;
import link.admin_side.progress.nextsteps.ilp.data.NextStepsOverviewModel;
import link.admin_side.progress.nextsteps.ilp.data.StepChildItem;
import link.admin_side.progress.nextsteps.ilp.data.YearsOutcome;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.JsonUtils;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits one next step of the old ILP screens: the step is loaded by id (new_individual/view_note),
 * its description and date can be changed and, in the Scottish region, wellbeing indicators can
 * be added; Save posts the step with its id to new_individual/create and returns RESULT_OK.
 * Callers pass "id" and "date" and the child as "NextChild" (overview item), "itemNextChild"
 * (view item) or "child" (child id).
 */
public class EditStepActivity extends ActivityNavigateMoxy {

    /**
     * Request code of the outcome picker; onActivityResult handles only results that carry it.
     */
    private static final int REQUEST_OUTCOME = 2000;

    /**
     * Parses the view_note result into EditStepItem or EditStepItemScottish, chosen by region.
     */
    private final Gson gsonEdit = new GsonBuilder().create();

    /**
     * Sent as the query id in getStep and as "id" in save, so the post carries this step's id.
     */
    private String id;
    /**
     * Taken from whichever child extra is present; when none is, getStep uses the child_id from
     * the server's step.
     */
    private String childId;
    /**
     * Preset date from the intent; when it is non-empty it takes precedence over the server's
     * date_added.
     */
    private String date;
    private EditText editDesc;
    /**
     * Shows the formatted date, while its tag keeps the raw value that save sends.
     */
    private EditText editDate;
    private LinearLayout layoutEYO;
    /**
     * Row whose spoiler last opened the outcome picker; it must be set before
     * startActivityForResult so the result lands in that row.
     */
    private View currentEyoRow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops set-up when the activity is already finishing after the base class's onCreate.
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.nextsteps_step_edit);
        setTextToActionBar(getString(R.string.ns_step_edit_title));

        id = getIntent().getStringExtra("id");
        date = getIntent().getStringExtra("date");
        ChildCardRightAvatar avatar = findViewById(R.id.info_cell_right_avatar);
        // Extras are checked in the order NextChild, itemNextChild, child; only the first two fill
        // the avatar card, and a bare child id leaves the card unset.
        if (getIntent().getSerializableExtra("NextChild") != null) {
            NextStepsOverviewModel.NextStepsItem child = (NextStepsOverviewModel.NextStepsItem) getIntent().getSerializableExtra("NextChild");
            childId = child.getId();
            avatar.setAvatar(child.getPhotograph());
            avatar.setChildName(child.getFirst_name(), child.getLast_name());
            avatar.setChildRoom(child.getRoomTitle());
        } else if (getIntent().getSerializableExtra("itemNextChild") != null) {
            StepChildItem.StepItem child = (StepChildItem.StepItem) getIntent().getSerializableExtra("itemNextChild");
            childId = String.valueOf(child.getId());
            avatar.setAvatar(child.getImage());
            avatar.setChildName(child.getFullName());
            avatar.setChildRoom(child.getRoomTitle());
        } else {
            childId = getIntent().getStringExtra("child");
        }

        editDesc = findViewById(R.id.childEditName);
        editDate = findViewById(R.id.childEditName2);
        layoutEYO = findViewById(R.id.layoutEYO);
        editDate.setOnClickListener(v -> DateUtils.showDateDialogFormat(this, editDate));
        // A preset date is normalised by getRightDate and shown now; getStep then skips the
        // server's date.
        if (!TextUtils.isEmpty(date)) {
            setDate(DateUtils.getRightDate(date));
        }
        // Scottish region starts with one empty indicator row; with null itemView and button it
        // goes at the end and no add button is hidden.
        if (TotalApp.isRegionScottish()) {
            addEYOScottish(layoutEYO, null, null, null, null);
        }
        Button button = findViewById(R.id.button);
        button.setOnClickListener(v -> save());

        // Requested last, once every view the reply fills has been found.
        getStep(id);
    }

    private void setDate(String rawDate) {
        editDate.setTag(rawDate);
        editDate.setText(new DateFormat(rawDate).getCurrentDateFormat());
    }

    /**
     * Adds an empty wellbeing-indicator row after itemView (at the end when it is null); the row's
     * spoiler opens the outcome picker and its add button adds the next row. The add button of
     * the row that was clicked is hidden.
     */
    public void addEYOScottish(LinearLayout layout, View itemView, Button button, RelativeLayout relativeLayout, View view) {
        // Without a container there is nowhere to put the row.
        if (layout == null) {
            return;
        }
        View row = View.inflate(this, R.layout.nextsteps_step_item, null);
        ((TextView) row.findViewById(R.id.text)).setText(getString(R.string.wellbeing_aol));
        Button add = row.findViewById(R.id.buttonAdd);
        Button remove = row.findViewById(R.id.buttonRemove);
        RelativeLayout spoil = row.findViewById(R.id.spoil);
        if (button != null) {
            button.setVisibility(View.GONE);
        }
        add.setOnClickListener(new EditStepScottishClickListener(this, layout, row, add, spoil));
        // Removing the row shows the previous row's add button again, so the chain can still grow
        // from there.
        remove.setOnClickListener(v -> {
            layout.removeView(row);
            if (button != null) {
                button.setVisibility(View.VISIBLE);
            }
        });
        // The child count is read before this row is added, so the first row in an empty layout
        // cannot be removed and later rows can.
        remove.setEnabled(layout.getChildCount() > 0);
        spoil.setOnClickListener(v -> {
            // Remembers the row before starting the picker so onActivityResult knows which row to
            // fill.
            currentEyoRow = row;
            startActivityForResult(new Intent(this, OutcomeActivity.class)
                    .putExtra("status", 0)
                    .putExtra("chid", childId)
                    .putExtra("scot", true), REQUEST_OUTCOME);
        });
        // Inserts right after the row whose add button was pressed; e.g. with three rows, add on
        // row 0 puts the new row at index 1 and shifts the others down.
        int index = itemView == null ? layout.getChildCount() : layout.indexOfChild(itemView) + 1;
        layout.addView(row, index);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the outcome picker with a waiting row is applied; a cancelled
        // pick leaves the row's text and tag unchanged.
        if (requestCode == REQUEST_OUTCOME && resultCode == Activity.RESULT_OK && data != null && currentEyoRow != null) {
            YearsOutcome.OutComeItem outcome = (YearsOutcome.OutComeItem) data.getSerializableExtra("outcome");
            // A result without an "outcome" extra changes nothing.
            if (outcome != null) {
                TextView text = currentEyoRow.findViewById(R.id.text);
                text.setText(outcome.text);
                // Sent as {"type": area, "item": outcome}, as the add screen sends a picked outcome.
                currentEyoRow.setTag(new String[]{JsonUtils.getWellbeingType(data.getIntExtra("type", 0)).toLowerCase(), outcome.type});
            }
        }
    }

    /**
     * Fetches the step by id, with the auth token appended to the URL; the reply's "result" object
     * holds note, date_added and child_id.
     */
    private void getStep(String stepId) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.add("id", stepId);
        client.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual&task=view_note" + TotalApp.getAuthToken(), params, new BaseResponseHandler<JSONObject>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                try {
                    String result = response.getJSONObject("result").toString();
                    String note;
                    String dateAdded;
                    // British and other regions parse into different classes, but the same three
                    // fields are read from either.
                    if (TotalApp.isRegionBritish()) {
                        EditStepItem item = gsonEdit.fromJson(result, EditStepItem.class);
                        note = item.note;
                        dateAdded = item.date_added;
                        // childId is filled only when no intent extra supplied it.
                        if (TextUtils.isEmpty(childId)) childId = item.child_id;
                    } else {
                        EditStepItemScottish item = gsonEdit.fromJson(result, EditStepItemScottish.class);
                        note = item.note;
                        dateAdded = item.date_added;
                        if (TextUtils.isEmpty(childId)) childId = item.child_id;
                    }
                    editDesc.setText(note);
                    // The server's date is used only when the intent gave none.
                    if (TextUtils.isEmpty(date) && !TextUtils.isEmpty(dateAdded)) {
                        setDate(DateUtils.getRightDate(dateAdded));
                    }
                } catch (Exception e) {
                    LogApp.debug("editStep", "e " + e.getMessage());
                }
            }

            @Override
            protected JSONObject parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return new JSONObject(rawJsonData);
            }
        });
    }

    private void save() {
        // Text made only of spaces counts as empty. An alert crouton replaces any one showing, and
        // nothing is sent.
        if (TextUtils.isEmpty(editDesc.getText().toString().trim())) {
            Crouton.cancelAllCroutons();
            Crouton.makeText(this, getString(R.string.ns_item_empty_desc), Style.ALERT).show();
            return;
        }
        JSONObject jsonObject = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            JSONObject step = new JSONObject();
            // Only the emptiness check trims; the untrimmed text is sent.
            step.put("text", editDesc.getText().toString());
            int n = 0;
            // Only rows with a String[] tag, that is rows with a picked outcome, are sent.
            // Numbering uses n, not i, so the keys have no gaps: with rows 0 and 2 picked and row
            // 1 empty, they go out as eyo0 and eyo1.
            for (int i = 0; layoutEYO != null && i < layoutEYO.getChildCount(); i++) {
                Object tag = layoutEYO.getChildAt(i).getTag();
                if (tag instanceof String[]) {
                    JSONObject outcome = new JSONObject();
                    outcome.put("type", ((String[]) tag)[0]);
                    outcome.put("item", ((String[]) tag)[1]);
                    step.put("eyo" + n++, outcome);
                }
            }
            // The step sits under data1 in the British region and under data0 elsewhere.
            data.put(TotalApp.isRegionBritish() ? "data1" : "data0", step);
            jsonObject.put("id", id);
            jsonObject.put("child_id", childId);
            // The raw date from the tag is sent, not the shown text; it is empty when no date was
            // ever set.
            jsonObject.put("date", editDate.getTag() != null ? editDate.getTag().toString() : "");
            jsonObject.put("data", data);
        } catch (JSONException e) {
            LogApp.debug("editStep", "e " + e.getMessage());
        }
        RequestParams params = new RequestParams();
        // The whole object goes as a single "data" form field.
        params.put("data", jsonObject);
        NetworkUtils.getAsyncHttp(this).post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual&task=create" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // When complete is true, the screen closes with RESULT_OK. Otherwise it shows the
                // server's result.msg, or an empty message if that cannot be read.
                if (response) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    String error = "";
                    try {
                        error = new JSONObject(rawJsonResponse).getJSONObject("result").getString("msg");
                    } catch (JSONException e) {
                        LogApp.debug("editStep", "e " + e.getMessage());
                    }
                    showAlertDialog(error);
                }
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // The outcome is result.complete; a reply without it makes parsing throw.
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }
        });
    }
}
