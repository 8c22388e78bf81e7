/*
 * Screen where a parent writes next-step notes for one child, either creating new ones or editing
 * pending ones. onCreate reads the child and any pending notes from the intent, builds the child
 * card in init, then adds one editable row per pending note, or a single blank row. All rows live
 * in layoutForFragmentView, and each row's add and remove buttons keep the numbering and button
 * states in step. Save checks that every row has text, then posts all texts as either a create
 * request or an edit request carrying ids from the row tags. A true data.complete closes the
 * screen with RESULT_OK.
 */
package link.parent_side.next_step_old;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import link.admin_side.progress.nextsteps.ilp.data.NextStepsOverviewModel;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.NetworkUtils;
import link.parent_side.next_step_old.model.NSeditedItems;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ParentNextStepAddActivity extends ActivityNavigateMoxy {
    /**
     * Child taken from the "ns" extra. Its id is sent with every save, and its fields fill the
     * card.
     */
    private NextStepsOverviewModel.NextStepsItem nextStepsItem;
    private LinearLayout layoutForFragmentView;
    /**
     * When true, the dob is shown exactly as received. Otherwise it is reformatted through
     * DateUtils and DateFormat.
     */
    private boolean isFeed;
    private List<String> arrayList = new ArrayList<>();
    /**
     * Pending notes from the "ns_edit" extra. A non-null value puts the screen into edit mode,
     * which changes the titles, the removal rules and which request Save sends.
     */
    private NSeditedItems nSeditedItems;
    /**
     * Replaced with a new object for each row inside editAllNextSteps.
     */
    JSONObject jsonO;
    private final FilterUtils filterUtils = new FilterUtils();
    /**
     * parent_id of the first pending note seen in onCreate. editAllNextSteps sends it for rows
     * that carry no tags of their own.
     */
    String parentId;
    Button button;


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.ns_parent_add);
        setTextToActionBar(getString(R.string.ns_step_add_ns_title));
        isFeed = getIntent().getBooleanExtra("isFeed", false);
        LogApp.debug("obs", " ADD NS ");
        // init reads nextStepsItem without a check, so the "ns" extra must be present. "ns_edit"
        // may be absent.
        nextStepsItem = (NextStepsOverviewModel.NextStepsItem) getIntent().getSerializableExtra("ns");
        nSeditedItems = (NSeditedItems) getIntent().getSerializableExtra("ns_edit");
        // init must run before addNS, because addNS appends rows to the layout that init looks up.
        init();
        // Create mode starts with one blank row. Edit mode adds one prefilled row per pending
        // note, in the order entrySet yields them.
        if (nSeditedItems == null)
            addNS("", null);
            else {
            setTextToActionBar(getString(R.string.ns_step_observe_title));
            for (Map.Entry<String, NSeditedItems.NSItemPend> entry : nSeditedItems.sample.entrySet()) {
                addNS(entry.getValue().note, entry.getValue());
                // Only the first entry's parent_id is kept, and later entries do not overwrite it.
                if(parentId == null) {
                    parentId = entry.getValue().parent_id;
                }
            }
        }
    }



    private void init() {
        layoutForFragmentView = (LinearLayout) findViewById(R.id.layoutForFragmentView);
        ChildCardRightAvatar rightAvatar = (ChildCardRightAvatar) findViewById(com.sysiq.brambleschildcare.R.id.info_cell_right_avatar);
        rightAvatar.setAvatar(nextStepsItem.getPhotograph());

        // Edit mode shows the edit prompt. Create mode names "Wellbeing" when the region is not
        // British and "Progress" when it is.
        if(nSeditedItems != null)
            rightAvatar.setDescription(getString(R.string.parent_ns_edit_body,nextStepsItem.getFirst_name()));
        else
            rightAvatar.setDescription(
                    !TotalApp.isRegionBritish() ?
                    getString(R.string.parent_NextS_B, nextStepsItem.getFirst_name(), "Wellbeing") :
                    getString(R.string.parent_NextS_B, nextStepsItem.getFirst_name(), "Progress")
            );

        rightAvatar.setChildName(nextStepsItem.getFirst_name(), nextStepsItem.getLast_name());
        rightAvatar.setChildAge(nextStepsItem.getAge());
        rightAvatar.setChildRoom(nextStepsItem.getRoomTitle());
        if (isFeed)
            rightAvatar.setChildDOB(nextStepsItem.getDob());
        else {
            DateFormat dateFormat = new DateFormat(DateUtils.getRightDate(nextStepsItem.getDob()));
            rightAvatar.setChildDOB(dateFormat.getCurrentDateFormat());
        }
        button = (Button) findViewById(R.id.button);
        // Save is disabled while validating and sending. The empty-row path and the response
        // handlers enable it again.
        button.setOnClickListener(v -> {
            button.setEnabled(false);
            // Rows are checked in order, and the first empty one shows an alert and stops.
            // Example: with three rows and the second one empty, i=0 passes and i=1 alerts and
            // returns. The request fires once, only when the loop reaches the last row. The else
            // branch runs only with zero rows, which happens only in edit mode once every note is
            // removed, and sends the edit request directly.
            if (layoutForFragmentView.getChildCount() > 0)
                for (int i = 0; i < layoutForFragmentView.getChildCount(); i++) {
                    View itemView = layoutForFragmentView.getChildAt(i);
                    EditText textView = (EditText) itemView.findViewById(R.id.childEditName4);
                    if (TextUtils.isEmpty(textView.getText().toString())) {
                        // Clears any alert still showing so the new one does not queue behind it.
                        Crouton.cancelAllCroutons();
                        Crouton.makeText(ParentNextStepAddActivity.this, getString(R.string.ns_step_fill_all), Style.ALERT).show();
                        button.setEnabled(true);
                        return;
                    } else if (layoutForFragmentView.getChildCount() - 1 == i) {

                        if (nSeditedItems == null)
                            addAllNextSteps(null);
                        else editAllNextSteps();
                    }

                }
            else editAllNextSteps();
        });
    }

    /**
     * Inflates one note row and fills in its text. For a pending note it stores parent_id under
     * the R.id.note tag key and id as the plain tag; editAllNextSteps reads both back. The row is
     * titled with its 1-based position, given add and remove handlers, and appended. The add and
     * remove buttons of all rows are then reset.
     */
    private void addNS(String text, NSeditedItems.NSItemPend pend) {
        final View semView = View.inflate(this, R.layout.ns_parent_add_item, null);
        final LeftIconSpoiler leftIconSpoiler = (LeftIconSpoiler) semView.findViewById(R.id.ns_parent_add_item_lis);
        // The number is the row count before adding plus one, so the third row shows the
        // ns_step_ns string followed by 3.
        leftIconSpoiler.setText(getString(R.string.ns_step_ns) + (layoutForFragmentView.getChildCount() + 1));
        EditText nsText = (EditText) semView.findViewById(R.id.childEditName4);
        nsText.setText(text);
        if (pend != null) {
            nsText.setTag(R.id.note, pend.parent_id);
            nsText.setTag(pend.id);
        }
        View addButton = semView.findViewById(R.id.buttonAdd);

        // Tapping add appends a blank row and hides this row's add button, so only the newest row
        // offers to add.
        addButton.setOnClickListener   (v ->{
            addNS("", null);
            addButton.setVisibility(View.GONE);
        });

        View removeButton = semView.findViewById(R.id.buttonRemove);
        // In create mode the last remaining row cannot be removed, while edit mode may remove
        // every row. After a removal the new last row gets its add button back, and all rows are
        // renumbered from 1.
        removeButton.setOnClickListener(v -> {
            if (layoutForFragmentView.getChildCount() > 1) {
                layoutForFragmentView.removeView(semView);
                layoutForFragmentView.getChildAt(layoutForFragmentView.getChildCount() - 1).findViewById(R.id.buttonAdd).setVisibility(View.VISIBLE);
            } else {
                if (nSeditedItems != null)
                    layoutForFragmentView.removeView(semView);
            }
            // A lone row in create mode has its remove button disabled, so a single row always
            // stays.
            if (layoutForFragmentView.getChildCount() == 1 && nSeditedItems == null) {
                layoutForFragmentView.getChildAt(0).findViewById(R.id.buttonRemove).setEnabled(false);
            }
            for (int i = 0; i < layoutForFragmentView.getChildCount(); i++) {
                LeftIconSpoiler textSpoiler = (LeftIconSpoiler) layoutForFragmentView.getChildAt(i).findViewById(R.id.ns_parent_add_item_lis);
                textSpoiler.setText(getString(R.string.ns_step_ns) + (i + 1));
            }
        });
        layoutForFragmentView.addView(semView);
        // The same rule applies after adding: a single create-mode row cannot be removed.
        // Otherwise the first row's remove button is enabled again.
        if (layoutForFragmentView.getChildCount() == 1 && nSeditedItems == null) {
            layoutForFragmentView.getChildAt(0).findViewById(R.id.buttonRemove).setEnabled(false);
        } else for (int i = 0; i < layoutForFragmentView.getChildCount(); i++) {
            layoutForFragmentView.getChildAt(0).findViewById(R.id.buttonRemove).setEnabled(true);
        }
        // Every row except the newest has its add button hidden.
        for (int i = 0; i < layoutForFragmentView.getChildCount() - 1; i++) {
            layoutForFragmentView.getChildAt(i).findViewById(R.id.buttonAdd).setVisibility(View.GONE);
        }
        final LinearLayout layout = (LinearLayout) semView.findViewById(R.id.layoutForFragment);
        leftIconSpoiler.setOnClickListener(v -> {
            filterUtils.showHideItems(leftIconSpoiler, layout);
        });
        // Runs the toggle once as soon as the row is created.
        leftIconSpoiler.callOnClick();
    }

    /**
     * Posts the child id and every text to create_save. Texts come from the rows when list is null
     * and from list otherwise; the only call here passes null. Each text goes under text_<index>,
     * so rows "Read" and "Count" give observation {"text_0":"Read","text_1":"Count"}.
     */
    private void addAllNextSteps(final List<String> list) {
        final AsyncHttpClient httpClient = NetworkUtils.getAsyncHttp(this);
        RequestParams requestParams = new RequestParams();
        requestParams.put("child_id", nextStepsItem.getId());
        JSONObject jsonObj = new JSONObject();
        if (list == null) {
            for (int i = 0; i < layoutForFragmentView.getChildCount(); i++) {
                View itemView = layoutForFragmentView.getChildAt(i);
                EditText textView = (EditText) itemView.findViewById(R.id.childEditName4);
                try {
                    jsonObj.put("text_" + i, textView.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            for (int i = 0; i < list.size(); i++) {
                try {
                    jsonObj.put("text_" + i, list.get(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        requestParams.put("observation", jsonObj);
        requestParams.setContentEncoding("application/json");
        // The params are streamed as a JSON body, so the nested observation object keeps its
        // structure.
        requestParams.setUseJsonStreamer(true);
        // The logged URL leaves out the auth token that the posted URL appends.
        LogApp.debug("obs", "Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=new_individual&task=create_save"
                + "&" + requestParams);
        httpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=new_individual&task=create_save"
                        + TotalApp.getAuthToken()
                , requestParams, new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean errorResponse) {
                        super.onSuccess(statusCode, headers, rawJsonData, errorResponse);
                        disProgressDialog();
                        // The parsed "complete" flag, despite the parameter name; only true closes
                        // the screen with RESULT_OK, otherwise Save is enabled again.
                        if (errorResponse) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            button.setEnabled(true);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                        // On failure the error is logged, Save is enabled for a retry and the
                        // dialog is closed.
                        LogApp.debug(ParentNextStepAddActivity.class.getSimpleName(), "saveNS "+"throwable " + throwable + " rawJsonData " + rawJsonData);
                        button.setEnabled(true);
                        disProgressDialog();
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean errorResponse) throws Throwable {
                        LogApp.debug(ParentNextStepAddActivity.class.getSimpleName(), "saveNS: " + rawJsonData);
                        // Expects {"data":{"complete":...}}. This value reaches onSuccess as its
                        // Boolean argument.
                        return new JSONObject(rawJsonData).getJSONObject("data").getBoolean("complete");
                    }
                }
        );
    }

    /**
     * Posts every row to edit_pending as note_<index>. A row built from a pending note sends its
     * stored parent_id and id, both parsed to int. For example, parent 12, id 40 and text "Read"
     * give "note_0":{"parent_id":12,"id":40,"text":"Read"}. A row added during editing sends
     * parentId and its text, with no id.
     */
    private void editAllNextSteps() {
        final AsyncHttpClient editClient = NetworkUtils.getAsyncHttp(this);
        RequestParams editParams = new RequestParams();
        editParams.put("child_id", nextStepsItem.getId());
        JSONObject jsonObj = new JSONObject();
        for (int i = 0; i < layoutForFragmentView.getChildCount(); i++) {
            jsonO = new JSONObject();
            View itemView = layoutForFragmentView.getChildAt(i);
            EditText textView = (EditText) itemView.findViewById(R.id.childEditName4);
            String text = textView.getText().toString();
            try {
                if (textView.getTag(R.id.note) != null) {
                    jsonO.put("parent_id", Integer.parseInt(String.valueOf(textView.getTag(R.id.note))));
                    jsonO.put("id", Integer.parseInt(String.valueOf(textView.getTag())));
                    jsonO.put("text", text);
                    jsonObj.put("note_" + i, jsonO);
                } else {
                    jsonO.put("parent_id", Integer.parseInt(parentId));
                    jsonO.put("text",text);
                    jsonObj.put("note_" + i, jsonO);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // With no rows left, note is sent as an empty string rather than an empty object.
        if (layoutForFragmentView.getChildCount() > 0)
            editParams.put("note", jsonObj);
        else editParams.put("note", "");
        LogApp.debug("jsonObj",jsonObj.toString());
        editParams.setContentEncoding("application/json");
        // As in addAllNextSteps, the body goes out as JSON so each note_<index> object stays
        // nested.
        editParams.setUseJsonStreamer(true);
        LogApp.debug("actdel", "Request "+ editParams);
        editClient.post(TotalApp.getBaseUrl() +
                        "/index.php?option=com_sted_parent_mobile&controller=new_individual&task=edit_pending" + TotalApp.getAuthToken(),
                editParams,
                new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean errorResponse) {
                        super.onSuccess(statusCode, headers, rawJsonData, errorResponse);
                        disProgressDialog();
                        // Only a true "complete" flag closes the screen; otherwise the button
                        // is enabled again.
                        if (errorResponse) {
                            LogApp.debug(ParentNextStepAddActivity.class.getSimpleName(), "editNS: " + rawJsonData);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            button.setEnabled(true);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                        LogApp.debug(ParentNextStepAddActivity.class.getSimpleName(), "editNS "+"throwable " + throwable + " rawJsonData " + rawJsonData);
                        // On failure the error is logged and Save is enabled again, so the user
                        // can retry without losing the typed notes.
                        button.setEnabled(true);
                        disProgressDialog();
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean errorResponse) throws Throwable {
                        LogApp.debug(ParentNextStepAddActivity.class.getSimpleName(), "" + rawJsonData);
                        return new JSONObject(rawJsonData).getJSONObject("data").getBoolean("complete");
                    }
                }
        );
    }
}
