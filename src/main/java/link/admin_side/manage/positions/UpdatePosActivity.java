/*
 * Screen that renames one existing position. It reads the record id, the current title and the
 * current Positions list from the launching intent, then fills the text field with the current
 * title. When the button is tapped, the new name is checked against every existing title. If it is
 * new, the name is posted with title_old and id to the updatePosition task, and the screen closes
 * with RESULT_OK when the server reports complete. A global layout listener scrolls the form while
 * the on-screen keyboard covers part of the window.
 */
package link.admin_side.manage.positions;

import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import link.admin_side.manage.positions.data.Position;
import link.admin_side.manage.positions.data.Positions;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;
import org.apache.http.util.TextUtils;
import org.json.JSONObject;

/**
 * Used to edit specialist position
 */
public class UpdatePosActivity extends ActivityNavigateMoxy implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Record id from the "id" extra; string concatenation in makeRequestAdd sends the text "null"
     * when the extra is absent.
     */
    private String id;
    /**
     * Title before editing: shown in the body text, prefilled in the field and sent as title_old.
     */
    private String oldName;
    private EditText editTextAdd;

    /**
     * Text captured by the last tap; makeRequestAdd reads this field, not the edit text, so
     * onClick must set it first.
     */
    private String stringAddPos;
    private ScrollView scrollView;

    /**
     * Existing positions from the "pos" extra, used only for the duplicate-name check.
     */
    Positions positions;

    /**
     * On Creation of activity make prepare activity
     *
     * @param savedInstanceState ...
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If super.onCreate already ended the activity, the rest of setup is skipped.
        if (isFinishing()) {
            return;
        }
        //Set activity orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //Set activity view (screen)
        setContentView(R.layout.managed_activity_update);
        setTextToActionBar(getString(R.string.position_edit_title));
        // Any exception while reading extras or in init is shown as an alert; appending "" turns a
        // null message into the text "null".
        try {
            id = getIntent().getStringExtra("id");
            oldName = getIntent().getStringExtra("oldName");
            positions = (Positions)getIntent().getSerializableExtra("pos");
            init(); //initialization view components
        } catch (Exception e) {
            Crouton.makeText(this, e.getMessage() + "", Style.ALERT).show();
        }
    }

    private void init() {

        scrollView = findViewById(R.id.scrollPosition);
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        TextView textViewBody = findViewById(R.id.textViewBody);
        // The format string receives oldName as its argument.
        textViewBody.setText(getString(R.string.textPosUpdate, oldName));

        Button buttonAddPos = findViewById(R.id.buttonAddPos);
        buttonAddPos.setTypeface(TotalApp.typefaceMedium);
        buttonAddPos.setOnClickListener(this);

        editTextAdd = findViewById(R.id.editTextPos);
        editTextAdd.setText(oldName);
    }

    //event controller on click view
    @Override
    public void onClick(View v) {

        stringAddPos = editTextAdd.getText().toString(); //get string in edit text view

        if (!TextUtils.isEmpty(stringAddPos)) { //not empty string

            // The request is sent only when the loop reaches the last index without a match. With
            // titles [A, B, C], typing B stops at index 1 with an alert, while typing D reaches
            // index 2 and sends. Matching uses exact, case-sensitive equals. An empty list runs no
            // iterations, so nothing is sent and no message appears.
            for (int i = 0; i < positions.getPositions().size(); i++) {
                if (positions.getPositions().get(i).getTitle().equals(stringAddPos)) {
                    Crouton.makeText(this, getString(R.string.position_edit_rename_pos), Style.ALERT).show();
                    break;
                }else if(i == positions.getPositions().size() - 1){
                    makeRequestAdd(); //request on server
                }
            }

        } else {
            Crouton.makeText(this, getString(R.string.position_edit_name_pos), Style.ALERT).show();
        }
    }

    @Override
    public void onGlobalLayout() {
        // Example: with a root height of 1920 and a visible frame from 0 to 1100, keypadHeight is
        // 820, so the form scrolls.
        Rect r = new Rect();
        scrollView.getWindowVisibleDisplayFrame(r);
        int screenHeight = scrollView.getRootView().getHeight();
        int keypadHeight = screenHeight - (r.bottom - r.top);
        if (keypadHeight>100) {
            // post runs the scroll after the current layout pass; each later pass that still sees
            // a gap above 100 scrolls again by the same amount.
            scrollView.post(
                    () -> scrollView.scrollBy(0, (int) getResources().getDimension(R.dimen.spaceBetween)));
        }
    }

    //make request on server
    private void makeRequestAdd() {
        AsyncHttpClient request = NetworkUtils.getAsyncHttp(this);
        RequestParams rParam = new RequestParams();
        rParam.add("title", stringAddPos);
        rParam.add("title_old",oldName);
        rParam.add("id", "" + id);

        request.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=admin&task=updatePosition" + TotalApp.getAuthToken(),
                rParam, new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawResponse, Boolean response) {
                        super.onSuccess(statusCode, headers, rawResponse, response);
                        // A false result leaves the screen open with no message from this handler.
                        if (response) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawData, Boolean errorResponse) {
                        // Only the base handling runs; the screen stays open, so the user can tap
                        // again.
                        super.onFailure(statusCode, headers, throwable, rawData, errorResponse);
                    }

                    @Override
                    protected Boolean parseResponse(String jsonString, boolean isFromCache) throws Throwable {
                        // getJSONObject and getBoolean throw when result or complete is missing or
                        // has another type.
                        return new JSONObject(jsonString).getJSONObject("result").getBoolean("complete");
                    }
                });
    }
}
