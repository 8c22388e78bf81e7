/*
 * Fetches the parent's children from the next_steps children task and builds one row per child
 * into listLayout. loadChildren posts the request with the auth token appended to the URL, and
 * parseResponse reads result.success. On success, showChildren parses "data" into
 * NextStepsOverviewModel, fills in each child's room title from the rooms list and wires the row
 * buttons. The add screen is started for a result, and a RESULT_OK return reloads the whole list.
 */
package link.parent_side.next_step_new;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;

import link.admin_side.progress.ProgressConstants;
import link.admin_side.progress.next_steps_new.data.NextStepsOverviewModel;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.models.BaseRoomObject;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.CroutonUtils;
import link.general.utils.JsonUtils;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The parent's children with their next steps: each row opens the child's next steps or the
 * screen to suggest new ones (editing the pending ones when there are some).
 */
public class NextStepsParentOverviewActivity extends ActivityNavigateMoxy {

    /**
     * onActivityResult does not check this code, so any result that comes back with RESULT_OK
     * triggers a reload.
     */
    private static final int REQUEST_ADD = 1;

    LinearLayout listLayout;
    TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the base onCreate has already finished the activity, no layout is set and nothing is
        // loaded.
        if (isFinishing()) {
            return;
        }

        setContentView(R.layout.ns_parent_overview);
        setTextToActionBar(getString(R.string.ns_step_preview_title));

        listLayout = findViewById(R.id.ns_parent_overview_list);
        emptyText = findViewById(R.id.ns_parent_overview_empty);

        loadChildren();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancel, leaves the current rows as they are.
        if (resultCode == RESULT_OK) {
            loadChildren();
        }
    }

    void loadChildren() {
        // The auth token is appended after the query string, and the post sends empty
        // RequestParams.
        String url = TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=next_steps&task=children";
        LogApp.debug("NextSteps", url);
        NetworkUtils.getAsyncHttp(this).post(url + TotalApp.getAuthToken(), new RequestParams(), new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                // The dialog opened here is dismissed in both onSuccess and onFailure.
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean success) {
                super.onSuccess(statusCode, headers, rawJsonResponse, success);
                disProgressDialog();
                // Only a parsed true shows the rows; false or null shows the error message taken
                // from the same JSON body.
                if (success != null && success) {
                    showChildren(rawJsonResponse);
                } else {
                    showAlertDialog(JsonUtils.getErrorMessage(rawJsonResponse));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                disProgressDialog();
                CroutonUtils.showMsgFailure(NextStepsParentOverviewActivity.this, getString(R.string.coreui_server_error));
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Expects {"result":{"success":...}} and throws a JSONException if either key is
                // missing. isFailure is ignored, so error bodies are read the same way.
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("success");
            }
        });
    }

    void showChildren(String rawJsonResponse) {
        // Old rows are removed first, so a reload does not add a second set.
        listLayout.removeAllViews();
        NextStepsOverviewModel model = null;
        try {
            model = gson.fromJson(new JSONObject(rawJsonResponse).getJSONObject("data").toString(), NextStepsOverviewModel.class);
        } catch (Exception e) {
            // A parse failure is only logged; model stays null, which the check below treats as
            // empty.
            LogApp.debug("NextSteps", "e " + e.getMessage());
        }
        // Empty means a null model, or children that are null or contain no entries; each case
        // shows emptyText and adds no rows.
        boolean isEmpty = model == null || model.getChildren() == null || model.getChildren().isEmpty();
        emptyText.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        if (isEmpty) {
            return;
        }
        for (final NextStepsOverviewModel.NextStepsChild child : model.getChildren()) {
            if (model.getRooms() != null) {
                // Every room whose id equals the child's roomId sets the title, so the last match
                // wins. With no match, or with rooms null, the title stays as parsed.
                for (BaseRoomObject room : model.getRooms()) {
                    if (room.getId() != null && room.getId().equals(child.getRoomId())) {
                        child.setRoomTitle(room.getTitle());
                    }
                }
            }
            // Inflated with no parent, so the row gets its layout parameters when addView adds it.
            View row = View.inflate(this, R.layout.ns_parent_overview_item, null);
            ((TextView) row.findViewById(R.id.ns_parent_overview_item_name)).setText(child.getFullName());
            ((TextView) row.findViewById(R.id.ns_parent_overview_item_room)).setText(child.getRoomTitle());
            NextStepsOverviewModel.NextStepsMeta meta = child.getRelationships() != null ? child.getRelationships().getChildNextStepsMeta() : null;
            // Plain string comparison: a pending count of "2" gives true, "0" or null gives false,
            // and "00" gives true.
            final boolean hasPending = meta != null && meta.getCountOfPending() != null && !"0".equals(meta.getCountOfPending());
            ((TextView) row.findViewById(R.id.ns_parent_overview_item_count)).setText(getString(R.string.ns_parent_overview_count,
                    meta != null && meta.getCountOfActive() != null ? meta.getCountOfActive() : "0",
                    meta != null && meta.getCountOfPending() != null ? meta.getCountOfPending() : "0"));
            Button btnView = row.findViewById(R.id.ns_parent_overview_item_view);
            btnView.setOnClickListener(v -> {
                Intent intent = new Intent(NextStepsParentOverviewActivity.this, NextStepsParentViewActivity.class);
                // The child id is sent as a string under the progress child-id key.
                intent.putExtra(ProgressConstants.PROGRESS_CHILD_ID, String.valueOf(child.getId()));
                startActivity(intent);
            });
            Button btnAdd = row.findViewById(R.id.ns_parent_overview_item_add);
            btnAdd.setOnClickListener(v -> {
                Intent intent = new Intent(NextStepsParentOverviewActivity.this, NextStepsParentAddActivity.class);
                // The whole child object goes to the add screen; hasPending decides whether that
                // screen opens in edit mode.
                intent.putExtra("nextStepsChild", child);
                intent.putExtra("isEdit", hasPending);
                // Started for a result, so a RESULT_OK return reloads the list through
                // onActivityResult.
                startActivityForResult(intent, REQUEST_ADD);
            });
            listLayout.addView(row);
        }
    }
}
