/*
 * Builds the first page of an accident record form, either for staff or, when a parent medication
 * item is given, as a parent-side record whose type is fixed. The constructor inflates the layout
 * into a container it hides, and initView sets up the fields, pickers and location listeners,
 * ending with isEdited to prefill them in edit mode. Locations come from a server list. Tapping
 * the location field opens a sorted picker, typing a new name checks it against the list, and the
 * add button saves it through addLocation, which then selects it. The chosen location's id is kept
 * in edtLocation's tag and the raw date in dateEdit's tag. getData checks every field and builds
 * the POST parameters, or shows an error dialog and returns an empty map.
 */
package link.admin_side.medical.medical_sections.accident.accidents;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import link.admin_side.medical.medical_sections.accident.accidents.model.EditAccidentItem;
import link.admin_side.medical.medical_sections.accident.accidents.view.Locations;
import link.admin_side.medical.overview.data.MedicalViewItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.InfocellView;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;
import link.parent_side.medical.model.LocationParent;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AccidentInfo {

    public DatePickerDialog.OnDateSetListener onDateSetListenerFull;
    private View view;
    private EditText titleEdit;
    private EditText typeEdit;
    private EditText dateEdit;
    private EditText timeEdit;
    private EditText edtLocation;
    private EditText edtNewLocation;
    private EditText descriptionEdit;
    private EditText injuryEdit;
    private EditText actionEdit;
    private EditText conditionEdit;
    /**
     * Null when a new record is created; otherwise its accidentList supplies the values isEdited
     * fills in and the location_id used to look up the location name.
     */
    private EditAccidentItem editAccidentItem;
    private Activity context;
    /**
     * Record type labels in a fixed order. A label's index plus one is the record code getData
     * sends, so the order must match codes 1 to 3.
     */
    private String[] strings;
    private TextView textActive;
    /**
     * Result of the latest duplicate check on the new-location name. It is true when the name
     * exactly matches an existing location, and then the add button refuses to save.
     */
    private boolean isCurrActive;
    private InfocellView name;
    /**
     * When non-null, the form is parent-side: a different layout and endpoints, no type field, and
     * the record code fixed at 3.
     */
    private MedicalViewItem.Medication parentItem;

    /**
     * Attaches the inflated view to layoutEdit and hides that container, so the caller decides
     * when to show it.
     */
    public AccidentInfo(Activity context, LinearLayout layoutEdit, EditAccidentItem editAccidentItem, MedicalViewItem.Medication parentItem) {
        if (parentItem != null) {
            view = View.inflate(context, R.layout.medical_accident_parent_fragment1, null);
        } else {
            view = View.inflate(context, R.layout.medical_accident_fragment1, null);
        }
        layoutEdit.addView(view);
        layoutEdit.setVisibility(View.GONE);
        strings = new String[]{
                context.getString(R.string.accidents_add_helper_accident),
                context.getString(R.string.accidents_add_helper_incident),
                context.getString(R.string.accidents_add_helper_existingInjury)};
        this.parentItem = parentItem;
        this.editAccidentItem = editAccidentItem;
        this.context = context;

        if (editAccidentItem != null) {
            // With a null name and no button, the success handler skips both the duplicate check
            // and the popup. It finds the location whose id equals the stored location_id and
            // writes its name into the location field.
            getLocation(null, false, null);
        }

        initView();

    }

    /**
     * Finds every field, sets the current date and time as defaults, and attaches pickers and
     * listeners. isEdited runs last so that edit data replaces those defaults.
     */
    private void initView() {

        textActive = (TextView) view.findViewById(R.id.textActive);
        Button buttonAdd = (Button) view.findViewById(R.id.buttonAdd);
        name = ((InfocellView) view.findViewById(R.id.textViewBody));
        // Header for create mode. It is replaced below for parent-side forms and by isEdited in
        // edit mode.
        name.setText(view.getContext().getResources().getString(R.string.accidents_add_spoiler_create_infocell_android, ""));
        if (parentItem != null) {
            view.findViewById(R.id.type).setVisibility(View.GONE);
            view.findViewById(R.id.childEditName02).setVisibility(View.GONE);
            name.setText(context.getString(R.string.ps_medical_accidents_add_spoiler_record_infocell_android, parentItem.getFirst_name()));
        }
        titleEdit = (EditText) view.findViewById(R.id.childEditName01);
        typeEdit = (EditText) view.findViewById(R.id.childEditName02);
        // The type picker reuses the host activity's shared popup and list, so context must be an
        // ActivityNavigateMoxy. The item listener is set after showPopup, and the tapped position
        // indexes strings.
        typeEdit.setOnClickListener(view -> {
            ((ActivityNavigateMoxy) context).showPopup(new ArrayList(Arrays.asList(strings)), context.getString(R.string.accidents_add_helper_recordTypes));
            ((ActivityNavigateMoxy) context).listView.setOnItemClickListener((parent, view3, position, id) -> {
                typeEdit.setText(strings[position]);
                ((ActivityNavigateMoxy) context).builder.dismiss();
            });
        });
        dateEdit = (EditText) view.findViewById(R.id.childEditName03);
        dateEdit.setText(new DateFormat(DateUtils.getCurrDate()).getCurrentDateFormat());
        // The text shows the formatted date while the tag keeps the raw value. getData posts the
        // tag, not the text.
        dateEdit.setTag(DateUtils.getCurrDate());

        dateEdit.setOnClickListener((View view) -> {
            DateUtils.showDateDialogFormat(context, dateEdit);
        });
        timeEdit = (EditText) view.findViewById(R.id.childEditName04);
        timeEdit.setTag(DateUtils.getCurrTime());
        // The current time is split at fixed positions, so it is read as HH:mm. For 14:05,
        // substring(0, 2) gives 14 and substring(3) gives 05.
        String hour = DateUtils.getCurrTime().substring(0, 2);
        String minute = DateUtils.getCurrTime().substring(3);
        timeEdit.setText(DateFormat.getTimeFormat(hour, minute));
        timeEdit.setOnClickListener((View view) -> {
            DateUtils.showNewTimeDialog(context, timeEdit);
        });
        edtLocation = (EditText) view.findViewById(R.id.childEditName1);
        if (editAccidentItem != null) {
            // In edit mode the stored location_id stays the selected id until the user picks or
            // adds another location.
            edtLocation.setTag(editAccidentItem.accidentList.location_id);
        }
        edtLocation.setOnClickListener(view -> {
            // Disabled until the locations request finishes, so that repeated taps do not stack
            // popups. Both onSuccess and onFailure enable it again.
            edtLocation.setEnabled(false);
            if (parentItem == null) {
                // An empty but non-null name with isCurr false takes the popup branch of the
                // response handler, which lists every location sorted by name.
                getLocation("", false, buttonAdd);
            } else {
                getLocationParent("", false, buttonAdd);
            }

        });

        edtNewLocation = (EditText) view.findViewById(R.id.childEditName1_);
        edtNewLocation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each non-empty change sends one duplicate check. Clearing the field sends
                // nothing, so the status text and the add button keep their last state.
                if (!s.toString().equals("")) {
                    if (parentItem == null) {
                        getLocation(s.toString(), true, buttonAdd);
                    } else {
                        getLocationParent(s.toString(), true, buttonAdd);
                    }

                }
            }
        });

        buttonAdd.setOnClickListener(v -> {
            // isCurrActive comes from the latest duplicate-check response, so a name that exactly
            // matches an existing location is refused, as is an empty name.
            if (isCurrActive || TextUtils.isEmpty(edtNewLocation.getText().toString())) {
                Crouton.cancelAllCroutons();
                Crouton.makeText(context, context.getString(R.string.accidents_add_alert_emptyFields_newLocation), Style.ALERT).show();
            } else {
                addLocation(edtNewLocation.getText().toString());
                // Clearing the field fires afterTextChanged with an empty string, which sends no
                // request.
                edtNewLocation.setText("");
            }
        });
        descriptionEdit = (EditText) view.findViewById(R.id.childEditName2);
        injuryEdit = (EditText) view.findViewById(R.id.childEditName3);
        actionEdit = (EditText) view.findViewById(R.id.childEditName4);
        conditionEdit = (EditText) view.findViewById(R.id.childEditName5);
        // Runs only after every field above has been assigned, because it writes into all of them.
        isEdited();

    }

    /**
     * Does nothing in create mode.
     */
    protected void isEdited() {
        if (editAccidentItem != null) {

            titleEdit.setText(editAccidentItem.accidentList.title);
            String value;

            // Maps stored record code 1, 2 or 3 to label index 0, 1 or 2, then to a display label;
            // any other code gives an empty type. For record 2, value becomes 1 and then the
            // incident label.
            switch (editAccidentItem.accidentList.record) {
                case "1":
                    value = "0";
                    break;
                case "2":
                    value = "1";
                    break;
                case "3":
                    value = "2";
                    break;
                default:
                    value = "-1";
            }
            switch (value) {
                case "0":
                    value = context.getString(R.string.medicalOverview_view_item_accident);
                    break;
                case "1":
                    value = context.getString(R.string.medicalOverview_view_item_incident);
                    break;
                case "2":
                    value = context.getString(R.string.medicalOverview_view_item_existingInjury);
                    break;
                default:
                    value = "";
                    break;
            }
            typeEdit.setText(value);
            dateEdit.setText(new DateFormat(DateUtils.getRightDate(editAccidentItem.accidentList.date)).getCurrentDateFormat());
            dateEdit.setTag(DateUtils.getRightDate(editAccidentItem.accidentList.date));

            // The stored time is split at fixed positions, so it must be HH:mm or longer. For
            // 09:30 this gives 09 and 30, and the raw string stays in the tag.
            String hour = editAccidentItem.accidentList.time.substring(0, 2);
            String minute = editAccidentItem.accidentList.time.substring(3);
            timeEdit.setText(DateFormat.getTimeFormat(hour, minute));
            timeEdit.setTag(editAccidentItem.accidentList.time);
            // Only the location name is null-checked. The four text fields below are trimmed
            // directly, while the title is set exactly as stored.
            if (editAccidentItem.accidentList.getLocation_name() != null) {
                edtLocation.setText(editAccidentItem.accidentList.getLocation_name().trim());
            }
            descriptionEdit.setText(editAccidentItem.accidentList.description.trim());
            injuryEdit.setText(editAccidentItem.accidentList.injury.trim());
            actionEdit.setText(editAccidentItem.accidentList.action.trim());
            conditionEdit.setText(editAccidentItem.accidentList.condition.trim());

            // The edit header shows the type label worked out above, or an empty string for an
            // unknown code.
            name.setText(context.getString(R.string.accidents_edit_spoiler_android, value));
        }

    }

    /**
     * Collects one message for each empty required field: nine fields, or eight for parent-side
     * forms where the type is skipped. With no errors it returns the filled map; otherwise it
     * shows one dialog listing them all and returns an empty map.
     */
    public HashMap<String, String> getData() {
        ArrayList<String> errorList = new ArrayList<>();
        HashMap<String, String> postParams = new HashMap<>();
        if (TextUtils.isEmpty(titleEdit.getText().toString())) {
            errorList.add(context.getString(R.string.accidents_add_alert_emptyFields_title));
        }
        if (parentItem == null && TextUtils.isEmpty(typeEdit.getText().toString())) {
            errorList.add(context.getString(R.string.accidents_add_alert_emptyFields_recordType));
        }
        if (TextUtils.isEmpty(dateEdit.getText().toString())) {
            errorList.add(context.getString(R.string.accidents_add_alert_emptyFields_date));
        }
        if (TextUtils.isEmpty(timeEdit.getText().toString())) {
            errorList.add(context.getString(R.string.accidents_add_alert_emptyFields_time));
        }
        if (TextUtils.isEmpty(edtLocation.getText().toString())) {
            errorList.add(context.getString(R.string.accidents_add_alert_emptyFields_location));
        }
        if (TextUtils.isEmpty(descriptionEdit.getText().toString())) {
            errorList.add(context.getString(R.string.accidents_add_alert_emptyFields_description));
        }
        if (TextUtils.isEmpty(injuryEdit.getText().toString())) {
            errorList.add(context.getString(R.string.accidents_add_alert_emptyFields_injury));
        }
        if (TextUtils.isEmpty(actionEdit.getText().toString())) {
            errorList.add(context.getString(R.string.accidents_add_alert_emptyFields_action));
        }
        if (TextUtils.isEmpty(conditionEdit.getText().toString())) {
            errorList.add(context.getString(R.string.accidents_add_alert_emptyFields_condition));
        }
        if (errorList.size() == 0) {
            postParams.put("title", titleEdit.getText().toString());
            postParams.put("action", actionEdit.getText().toString());
            postParams.put("condition", conditionEdit.getText().toString());
            postParams.put("description", descriptionEdit.getText().toString());
            // The date is the raw value from the tag, set by the defaults, the picker or edit
            // data.
            postParams.put("date", dateEdit.getTag().toString());
            postParams.put("injury", injuryEdit.getText().toString());
            // The id comes from the tag, set by the location popup, by addLocation or in edit
            // mode. The non-empty text check above does not look at the tag.
            postParams.put("location_id", (String) edtLocation.getTag());
            if (parentItem != null) {
                postParams.put("record", "3");
            } else {
                // The record code is the matching label's index plus one: the incident label at
                // index 1 gives 2. If the text matches no label, no record entry is put.
                for (int i = 0; i < strings.length; i++) {
                    if (typeEdit.getText().toString().equals(strings[i])) {
                        postParams.put("record", String.valueOf(i + 1));
                    }
                }
            }
            // The time is sent as the field's displayed text, while the date above is sent from
            // its tag.
            postParams.put("time", timeEdit.getText().toString());
        } else {
            // Joins all messages into one text so that a single dialog reports every missing
            // field.
            String dataToAlert = link.general.utils.TextUtils.getDataToAlert(errorList);
            showDialogNotAll(dataToAlert);
        }

        return postParams;
    }

    /**
     * Shows a non-cancelable error dialog whose message wraps the list of missing fields. An empty
     * list shows nothing.
     */
    public void showDialogNotAll(String stringBuilder) {
        if (!TextUtils.isEmpty(stringBuilder)) {
            // setup the alert builder
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false)
                    .setPositiveButton(context.getString(R.string.application_alert_action_ok), (dialog, id) -> dialog.dismiss());

            AlertDialog alertDialog = builder.create();
            alertDialog.setTitle(context.getString(R.string.application_alert_error));
            alertDialog.setMessage(context.getString(R.string.application_alert_notAllFieldsCompleted, stringBuilder));
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        }
    }

    /**
     * Fetches the staff location list and serves three callers by its arguments. isCurr true
     * checks name for duplicates; a non-null name or create mode opens the sorted picker; a null
     * name in edit mode resolves the stored location_id.
     */
    private void getLocation(String name, boolean isCurr, Button button) {
        NetworkUtils.getAsyncHttp(context)
                .get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical" +
                        "&task=" + "locations" + TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response);
                        // Re-enables the location field that its click listener disabled, whatever
                        // the response flag.
                        edtLocation.setEnabled(true);
                        // response is the complete flag read by parseResponse. When it is false,
                        // nothing beyond re-enabling happens.
                        if (response) {
                            Gson gson = new GsonBuilder().create();
                            Locations locations;
                            // With a parent item this is reached only from the constructor. The
                            // body is read as LocationParent, and its result list is wrapped in
                            // Locations so the branches below see one shape.
                            if (parentItem != null) {
                                LocationParent locationParent = gson.fromJson(rawJsonResponse, LocationParent.class);
                                locations = new Locations();
                                locations.locations = locationParent.result;
                            } else {
                                locations = gson.fromJson(rawJsonResponse, Locations.class);
                            }

                            // Uses an exact, case-sensitive match and stops at the first hit; only
                            // the last index reports the name as available. With Garden and Hall,
                            // typing Hall matches at i=1 and disables the button. Typing hall
                            // reaches i=1 unmatched and, as that is the last index, enables it. An
                            // empty list changes nothing.
                            if (isCurr) {
                                for (int i = 0; i < locations.locations.size(); i++) {
                                    if (locations.locations.get(i).name.equals(name)) {
                                        isCurrActive = true;
                                        if (parentItem != null) {
                                            textActive.setText(context.getString(R.string.ps_medical_accidents_add_edittext_setLocation));
                                        } else {
                                            textActive.setText(context.getString(R.string.accidents_add_edittext_setLocation));
                                        }
                                        textActive.setTextColor(ContextCompat.getColor(context, R.color.removeColor));
                                        if (button != null)
                                            button.setEnabled(false);
                                        break;
                                    } else if (i == locations.locations.size() - 1) {
                                        textActive.setTextColor(ContextCompat.getColor(context, R.color.greenCheck));
                                        if (parentItem != null) {
                                            textActive.setText(context.getString(R.string.ps_medical_accidents_add_edittext_availableLocation));
                                        } else {
                                            textActive.setText(context.getString(R.string.accidents_add_edittext_availableLocation));
                                        }
                                        if (button != null)
                                            button.setEnabled(true);
                                        isCurrActive = false;
                                    }

                                }
                            } else if (name != null || editAccidentItem == null) {
                                // sort by name
                                Collections.sort(locations.locations, (acc1, acc2) -> acc1.name.compareToIgnoreCase(acc2.name));

                                ((ActivityNavigateMoxy) context).showPopup(new ArrayList(locations.locations), context.getString(R.string.accidents_add_helper_locations));
                                ((ActivityNavigateMoxy) context).listView.setOnItemClickListener((parent, view, position, id) -> {
                                    ((ActivityNavigateMoxy) context).builder.dismiss();
                                    // The position indexes the sorted list, because the copy
                                    // passed to showPopup was made after sorting. The id goes into
                                    // the tag for getData.
                                    edtLocation.setText(locations.locations.get(position).name);
                                    edtLocation.setTag(locations.locations.get(position).id);
                                });

                            } else if (name == null && editAccidentItem != null) {
                                // Writes the name of the location whose id equals the stored
                                // location_id. If none matches, the field keeps its current text.
                                for (int i = 0; i < locations.locations.size(); i++) {
                                    if (locations.locations.get(i).id.equals(editAccidentItem.accidentList.location_id)) {
                                        edtLocation.setText(locations.locations.get(i).name);
                                        edtLocation.setTag(locations.locations.get(i).id);
                                    }
                                }
                            }

                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable e, String responseString, Boolean errorResponse) {
                        // A failure passes up to the base handler, and edtLocation is enabled
                        // again.
                        super.onFailure(statusCode, headers, e, responseString, errorResponse);
                        edtLocation.setEnabled(true);
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                        LogApp.debug("LocatBaby", "rawJsonData " + rawJsonData);
                        // The flag passed to onSuccess as response is the body's top-level
                        // complete field.
                        return new JSONObject(rawJsonData).getBoolean("complete");
                    }
                });
    }

    /**
     * Parent-side counterpart of getLocation with the same three branches. Its endpoint uses the
     * parent option, and both the complete flag and the location list sit inside the data object.
     */
    private void getLocationParent(String name, boolean isCurr, Button button) {
        NetworkUtils.getAsyncHttp(context)
                .get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=medical" +
                        "&task=" + "locations" + TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response);
                        edtLocation.setEnabled(true);
                        if (response) {
                            Gson gson = new GsonBuilder().create();
                            JSONObject jsonObject = null;
                            try {
                                // The location list is read from the data object, not from the top
                                // level as in getLocation.
                                jsonObject = new JSONObject(rawJsonResponse).getJSONObject("data");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            LocationParent locationParent = gson.fromJson(jsonObject.toString(), LocationParent.class);
                            Locations locations = new Locations();
                            locations.locations = locationParent.result;

                            if (isCurr) {
                                for (int i = 0; i < locations.locations.size(); i++) {
                                    if (locations.locations.get(i).name.equals(name)) {
                                        isCurrActive = true;
                                        textActive.setText(context.getString(R.string.accidents_add_edittext_setLocation));
                                        textActive.setTextColor(ContextCompat.getColor(context, R.color.removeColor));
                                        if (button != null)
                                            button.setEnabled(false);
                                        break;
                                    } else if (i == locations.locations.size() - 1) {
                                        textActive.setText(context.getString(R.string.accidents_add_edittext_availableLocation));
                                        textActive.setTextColor(ContextCompat.getColor(context, R.color.greenCheck));
                                        if (button != null)
                                            button.setEnabled(true);
                                        isCurrActive = false;
                                    }

                                }
                            } else if (name != null || editAccidentItem == null) {
                                // sort by name
                                Collections.sort(locations.locations, (acc1, acc2) -> acc1.name.compareToIgnoreCase(acc2.name));

                                ((ActivityNavigateMoxy) context).showPopup(new ArrayList(locations.locations), context.getString(R.string.accidents_add_helper_locations));
                                ((ActivityNavigateMoxy) context).listView.setOnItemClickListener((parent, view, position, id) -> {
                                    ((ActivityNavigateMoxy) context).builder.dismiss();
                                    // As in getLocation, positions match the sorted list because
                                    // it was copied after sorting.
                                    edtLocation.setText(locations.locations.get(position).name);
                                    edtLocation.setTag(locations.locations.get(position).id);
                                });

                            } else if (name == null && editAccidentItem != null) {
                                for (int i = 0; i < locations.locations.size(); i++) {
                                    if (locations.locations.get(i).id.equals(editAccidentItem.accidentList.location_id)) {
                                        edtLocation.setText(locations.locations.get(i).name);
                                        edtLocation.setTag(locations.locations.get(i).id);
                                    }
                                }
                            }

                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable e, String responseString, Boolean errorResponse) {
                        super.onFailure(statusCode, headers, e, responseString, errorResponse);
                        edtLocation.setEnabled(true);
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                        LogApp.debug("LocatBaby", "rawJsonData " + rawJsonData);
                        // Reads complete from inside data, matching the parent response layout.
                        return new JSONObject(rawJsonData).getJSONObject("data").getBoolean("complete");
                    }
                });
    }

    /**
     * Posts the new name to the locationsave task of the staff or parent option. On success the
     * new location becomes the selection, and its returned id is stored in edtLocation's tag.
     */
    private void addLocation(String location) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(context);
        RequestParams requestParams = new RequestParams();
        requestParams.add("name", location);
        String option = "com_sted_mobile";
        if (parentItem != null) {
            option = "com_sted_parent_mobile";
        }
        // The logged URL shows the request parameters instead of the auth token that the real
        // request appends.
        LogApp.debug("medic", TotalApp.getBaseUrl() + "/index.php?option=" + option + "&controller=medical"
                + "&task=" + "locationsave" + "&" + requestParams);
        client.post(TotalApp.getBaseUrl() + "/index.php?option=" + option + "&controller=medical"
                        + "&task=" + "locationsave" + TotalApp.getAuthToken(), requestParams,
                new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response);
                        LogApp.debug("medic", "rawJsonResponse " + rawJsonResponse);
                        if (response) {
                            String id = null;
                            // Parent responses nest the id under data, while staff responses have
                            // it at the top level. If reading it fails, id stays null and the tag
                            // below is set to null.
                            if (parentItem != null) {
                                try {
                                    JSONObject jsonObject = new JSONObject(rawJsonResponse);
                                    id = jsonObject.getJSONObject("data").getString("id");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    id = new JSONObject(rawJsonResponse).getString("id");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Selects the just-saved location, so getData can send it without
                            // another pick.
                            edtLocation.setText(location);
                            edtLocation.setTag(id);
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable e, String responseString, Boolean errorResponse) {
                        super.onFailure(statusCode, headers, e, responseString, errorResponse);
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                        // Reads the complete flag from data for parent-side requests and from the
                        // top level otherwise, matching the option chosen above.
                        if (parentItem != null) {
                            return new JSONObject(rawJsonData).getJSONObject("data").getBoolean("complete");
                        } else {
                            return new JSONObject(rawJsonData).getBoolean("complete");
                        }
                    }
                });
    }


    /**
     * Shows a non-cancelable error dialog with the message exactly as given. Unlike
     * showDialogNotAll, it shows even when the message is empty.
     */
    public void showAlertDialog(String message) {
        // setup the alert builder
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false)
                .setPositiveButton(context.getString(R.string.application_alert_action_ok), (dialog, id) -> dialog.dismiss());

        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(context.getString(R.string.application_alert_error));
        alertDialog.setMessage(message);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

    }


    public TextView getName() {
        // Returns the text view inside the header cell rather than the cell itself.
        return name.getTextView();
    }

    public void setName(TextView tagTitle) {
        // Copies the text of another view into the header cell.
        name.setText(tagTitle.getText().toString());
    }

}
