/*
 * Add-or-edit form for a nursery room. onCreate reads the extras: a null roomItem means add mode,
 * and an existing room fills in the fields. Saving checks required fields, then rejects a title
 * another room already uses, and only then posts to addRoom or editRoom. parseResponse turns the
 * reply into result.complete. On true the screen broadcasts "roomChanged", sets RESULT_OK and
 * finishes. On false it shows the raw reply, and on a failure it only re-enables the button.
 */
package link.admin_side.manage.rooms.manage;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.manage.rooms.data.RoomItem;
import link.admin_side.manage.rooms.data.RoomList;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Adds a room ("room" extra 0) or edits the "roomItem" one ("room" extra 1): title, age range in
 * months, staff ratio and capacity. "rooms" holds the current list for the duplicate-title check.
 * A saved room is announced with the "roomChanged" broadcast that the rooms overview reloads on.
 */
public class RoomsAddEditActivity extends ActivityNavigateMoxy implements View.OnClickListener {

    /**
     * Decides the mode everywhere: toolbar title, whether an id is sent, and the addRoom or
     * editRoom task.
     */
    private RoomItem roomItem;
    /**
     * Null when no "rooms" extra was passed, and then the duplicate check is skipped.
     */
    private RoomList roomList;
    private EditText editTitle, editFrom, editTo, editRatio, editCapacity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skips all setup when the base class is already finishing.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.rooms_add_edit);

        roomList = (RoomList) getIntent().getSerializableExtra("rooms");
        // Missing "room" defaults to 0. Any value other than 1 means add mode, even when a
        // "roomItem" extra is present.
        if (getIntent().getIntExtra("room", 0) == 1) {
            roomItem = (RoomItem) getIntent().getSerializableExtra("roomItem");
        }
        setTextToActionBar(getString(roomItem == null ? R.string.rooms_add_toolbar : R.string.rooms_edit_toolbar));

        editTitle = findViewById(R.id.rooms_add_edit_title);
        editFrom = findViewById(R.id.rooms_add_edit_from);
        editTo = findViewById(R.id.rooms_add_edit_to);
        editRatio = findViewById(R.id.rooms_add_edit_ratio);
        editCapacity = findViewById(R.id.rooms_add_edit_capacity);
        Button buttonSave = findViewById(R.id.rooms_add_edit_save);
        buttonSave.setOnClickListener(this);

        if (roomItem != null) {
            editTitle.setText(roomItem.getTitle());
            editFrom.setText(roomItem.getFrom());
            editTo.setText(roomItem.getTo());
            editRatio.setText(roomItem.getRatio());
            editCapacity.setText(roomItem.getCapacity());
        }
    }

    @Override
    public void onClick(View v) {
        List<String> emptyFields = new ArrayList<>();
        // The title is trimmed, so spaces alone count as empty, while from and to are not. Ratio
        // and capacity are optional. With title "", from "12" and to "" the alert lists two
        // entries.
        if (TextUtils.isEmpty(editTitle.getText().toString().trim()))
            emptyFields.add(getString(R.string.rooms_addEdit_alert_emptyFields_title));
        if (TextUtils.isEmpty(editFrom.getText()) || TextUtils.isEmpty(editTo.getText()))
            emptyFields.add(getString(R.string.rooms_addEdit_alert_emptyFields_age));
        if (emptyFields.size() > 0) {
            showDialogNotAll(link.general.utils.TextUtils.getDataToAlert(emptyFields));
        } else if (isRoomTitleExist(editTitle.getText().toString().trim())) {
            showAlertDialog(getString(R.string.rooms_addEdit_alert_roomExists));
        } else {
            // Disabled to block double submission. Both the success and failure handlers enable it
            // again.
            v.setEnabled(false);
            saveRoom(v);
        }
    }

    /**
     * True when another room already has this title (case ignored); the edited room's own title
     * does not count.
     */
    private boolean isRoomTitleExist(String title) {
        if (roomList == null)
            return false;
        for (RoomItem item : roomList.getRoomList()) {
            // Editing room 4 "Babies" with input "babies": room 4 itself is skipped by the id
            // test, while room 5 " Babies " counts as a duplicate because both sides are trimmed
            // and case is ignored.
            if (item.getTitle() != null && item.getTitle().trim().equalsIgnoreCase(title)
                    && (roomItem == null || item.getId() != roomItem.getId()))
                return true;
        }
        return false;
    }

    private void saveRoom(View button) {
        RequestParams params = TotalApp.getAuthRequestParams();
        // Only the title is trimmed; the other fields are sent as typed.
        params.put("title", editTitle.getText().toString().trim());
        params.put("from", editFrom.getText().toString());
        params.put("to", editTo.getText().toString());
        params.put("ratio", editRatio.getText().toString());
        params.put("capacity", editCapacity.getText().toString());
        // Only an edit sends the id, so the server can tell which room to change.
        if (roomItem != null)
            params.put("id", String.valueOf(roomItem.getId()));
        String task = roomItem == null ? "addRoom" : "editRoom";
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=predefined_room&task=" + task;
        NetworkUtils.getAsyncHttp(this).post(url, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // Re-enabled on either outcome, so a false reply leaves the form usable for
                // another try.
                button.setEnabled(true);
                if (response) {
                    // Sent before finishing so the rooms overview reloads with the saved room.
                    LocalBroadcastManager.getInstance(RoomsAddEditActivity.this).sendBroadcast(new Intent("roomChanged"));
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // The whole raw reply body is shown as the alert text.
                    showAlertDialog(rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                // A failure only re-enables the button and shows no message from this screen.
                button.setEnabled(true);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // The reply's result.complete becomes the Boolean passed to onSuccess. A missing
                // key or non-JSON body makes this throw.
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }
        });
    }
}
