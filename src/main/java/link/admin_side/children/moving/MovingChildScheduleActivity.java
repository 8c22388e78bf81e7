/*
 * Schedules a move of one child to another room. Rooms and children arrive in a
 * MovingChildrenNewItems extra. The user picks a child through ChildrenSelectActivity (handled in
 * onActivityResult), then a room from a popup that leaves out the child's current room, then a
 * date from tomorrow up to fifteen years ahead. The button checks the three choices in that order,
 * disables itself and calls addItem. addItem posts the child id and the room and date tags as
 * JSON; a reply message of "A" closes the screen with RESULT_OK, and anything else re-enables the
 * button.
 */
package link.admin_side.children.moving;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import link.admin_side.children.data.Child;
import link.admin_side.children.moving.data.MovingChildrenNewItems;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.selectors.children.ChildrenSelectActivity;
import link.general.ui.DatePickerMinMax;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.SelectorView;
import link.general.utils.DateFormat;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MovingChildScheduleActivity extends ActivityNavigateMoxy {

    Button button;
    SelectorView childSelector;
    EditText editSelectRoom;
    EditText editSelectDate;
    /**
     * Source data from the intent; null when the extra is missing.
     */
    MovingChildrenNewItems movingChildrenNewItems;
    /**
     * Room values copied in the map's insertion order; stays null without the extra, so the room
     * field then does nothing once a child is picked.
     */
    List<MovingChildrenNewItems.MovingRoomNewItem> movingRoomNewItems;
    /**
     * Built in onActivityResult from the picked child and null until then; both the button and the
     * room field test it to know whether a child was chosen.
     */
    MovingChildrenNewItems.MovingChildrenNewItem movingChildrenNewItem;
    /**
     * Id of the picked child as text, sent as the child parameter.
     */
    String child;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops here if the base class's onCreate has already begun finishing the activity, so no
        // layout or listeners are set up.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_moving_child_schedule);
        setTextToActionBar(getString(R.string.children_moving_add_toolbar));

        movingChildrenNewItems = (MovingChildrenNewItems)getIntent().getSerializableExtra("movingChildrenNewItems");

        if (movingChildrenNewItems != null) {
            movingRoomNewItems = new ArrayList<>();
            movingRoomNewItems.addAll(movingChildrenNewItems.getRooms().values());
        }

        init();
    }

    public void init() {

        editSelectRoom = (EditText) findViewById(R.id.editSelectRoom);
        editSelectDate = (EditText) findViewById(R.id.editSelectDate);
        button = (Button)findViewById(R.id.button);
        childSelector = (SelectorView)findViewById(R.id.spoilChild);

        button.setOnClickListener(view -> {
            if (movingChildrenNewItem == null){
                showAlertDialog(getString(R.string.children_moving_add_alert_child));
                return;
            }
            // The room counts as chosen only through the tag, which holds the room id that addItem
            // sends; text alone does not count.
            if (editSelectRoom.getTag() == null ) {
                showAlertDialog(getString(R.string.children_moving_add_alert_room));
                return;
            }
            // Only the text is checked; onDateSet sets text and tag together, so a filled field
            // also has the tag that addItem sends.
            if (TextUtils.isEmpty(editSelectDate.getText().toString())) {
                showAlertDialog(getString(R.string.children_moving_add_alert_date));
                return;
            }
            // Disabled so a second tap cannot post the move twice; addItem turns it back on for
            // every outcome except "A", where the screen closes instead.
            button.setEnabled(false);
            addItem();
        });

        childSelector.setOnClickListener(view -> {
            Intent intent = new Intent(MovingChildScheduleActivity.this, ChildrenSelectActivity.class);
            intent.putExtra("movingChild", (Serializable) movingChildrenNewItems.getChildren());
            intent.putExtra("isOnlyActive", true);
            // The result is handled in onActivityResult, which does not look at this request code.
            startActivityForResult(intent, 8000);
        });

        editSelectDate.setOnClickListener(view -> {
            showDateDialogFuture();
        });

        editSelectRoom.setOnClickListener(view -> {

            if (movingRoomNewItems != null && !movingRoomNewItems.isEmpty () && movingChildrenNewItem != null ) {

                List<MovingChildrenNewItems.MovingRoomNewItem> newRooms = new ArrayList<>();
                for (int i=0; i< movingRoomNewItems.size();i++) {
                    // Drops each room whose title exactly equals the child's current room name, so
                    // the child cannot be moved into its own room. newRooms keeps the popup's
                    // order, so the clicked position indexes it directly.
                    if (!movingRoomNewItems.get(i).getTitle().equals(movingChildrenNewItem.getRoom_name())) {
                        newRooms.add(movingRoomNewItems.get(i));
                    }

                }

                showPopup(new ArrayList(newRooms) ,getString(R.string.children_moving_add_helper_room));
                listView.setOnItemClickListener(( parent,  view1,  position,  id) -> {
                    editSelectRoom.setText(newRooms.get(position).toString());
                    editSelectRoom.setTag(newRooms.get(position).getId());
                    builder.dismiss();
                });
            } else {
                // With a child chosen but no rooms, the tap does nothing.
                if (movingChildrenNewItem == null){
                    showAlertDialog(getString(R.string.children_moving_add_alert_child));
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Anything but RESULT_OK leaves the earlier choice unchanged.
        if (resultCode == RESULT_OK) {
            Child child = (Child) data.getSerializableExtra("child");
            LogApp.debug("departChild", "child " + child);
            // Only the id, names and room title are copied; that room title later filters the room
            // popup.
            this.child =String.valueOf(child.getId());
            childSelector.setText(child.getFirst_name() + " " + child.getLast_name()+  " ("+child.room_title+")");
            childSelector.loadAvatar(child.getImage());
            movingChildrenNewItem = new MovingChildrenNewItems.MovingChildrenNewItem();
            movingChildrenNewItem.setFirst_name(child.getFirst_name());
            movingChildrenNewItem.setLast_name(child.getLast_name());
            movingChildrenNewItem.setRoom_name(child.room_title);
            movingChildrenNewItem.setId(String.valueOf(child.getId()));
        }

    }

    private void
    showDateDialogFuture() {

        Calendar currentDate = Calendar.getInstance(Locale.UK);
        Calendar minDate = Calendar.getInstance(Locale.UK);
        Calendar maxDate = Calendar.getInstance(Locale.UK);

        // Calendar.set is lenient, so adding one to the day rolls over month ends, and the last
        // day of a month becomes the first of the next; maxDate is the same day fifteen years on.
        minDate.set(minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH), minDate.get(Calendar.DAY_OF_MONTH) + 1);
        maxDate.set(maxDate.get(Calendar.YEAR) + 15, maxDate.get(Calendar.MONTH), maxDate.get(Calendar.DAY_OF_MONTH));
        DatePickerDialog datePickerDialog = new DatePickerMinMax(this,
                futureDateSetListener, minDate, maxDate, currentDate);
        datePickerDialog.show();

    }

    private DatePickerDialog.OnDateSetListener futureDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {

            // c keeps the current time of day on the chosen date and is read before currentdate,
            // so picking today is never later than now and is ignored; any later day is accepted.
            Calendar c = Calendar.getInstance();
            c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            c.set(Calendar.MONTH, monthOfYear);
            c.set(Calendar.YEAR, year);

            Calendar currentdate = Calendar.getInstance();

            if (c.getTimeInMillis() > currentdate.getTimeInMillis()) {
                // The picker's month is zero-based, so it is raised by one for both the text and
                // the tag. For day 5 and month index 2, the text source is "5.3.Y" and the tag is
                // "Y-3-5", with no zero padding.
                monthOfYear += 1;
                editSelectDate.setText(new DateFormat(dayOfMonth + "." + monthOfYear + "." + year).getCurrentDateFormat());
                editSelectDate.setTag(year + "-" + monthOfYear + "-" + dayOfMonth);
            }
        }
    };

    public void addItem() {
        AsyncHttpClient httpClient = NetworkUtils.getAsyncHttp(this);

        RequestParams params = new RequestParams();
        params.put("child", child);
        params.put("new_room", editSelectRoom.getTag().toString());
        params.put("date", editSelectDate.getTag().toString());

        // With the JSON streamer on, the parameters go out as a JSON body rather than as a form.
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);

        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=waiting&task=save_movement" + TotalApp.getAuthToken();

        // the auth token is kept out of the log
        LogApp.debug("departChild", "getDepartedOverview Request " + params);

        httpClient.post(url, params, new BaseResponseHandler<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, String response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);

                // response is the result.msg string returned by parseResponse below. On "A" the
                // button stays disabled while the activity finishes.
                if (response.equals("A")) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    JSONObject jsonObj  = null;
                    // If result.msg cannot be read, an empty alert is shown. The button is
                    // enabled again after this path.
                    String msg= "";
                    try {
                        jsonObj= new JSONObject(rawJsonData);
                        msg = jsonObj.getJSONObject("result").getString("msg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Clears any croutons still showing, so only this message is visible.
                    Crouton.cancelAllCroutons();
                    Crouton.makeText(MovingChildScheduleActivity.this, msg, Style.ALERT).show();
                    button.setEnabled(true);

                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, String errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);

                LogApp.debug("departChild", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData);
                // A failed request only logs and re-enables the button; the user sees no message.
                button.setEnabled(true);
            }

            @Override
            protected String parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("departChild", "getGroups Response " + rawJsonData);

                // Reads result.msg from the body; a body that is not JSON or lacks either key
                // throws JSONException here.
                JSONObject jsonObj= new JSONObject(rawJsonData);

                return jsonObj.getJSONObject("result").getString("msg");

            }

        });
    }


}
