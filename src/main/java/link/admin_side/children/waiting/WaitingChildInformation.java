/*
 * Builds and runs the child-details part of a waiting-list form. It inflates a layout into a
 * parent and asks the server for admins and rooms. The fields are bound only when the room list
 * arrives: setRooms calls initViewField, then initView, which adds the dynamic profile rows and
 * fills the form from an existing item. An admin list that arrives earlier is kept in
 * pendingAdmins and applied afterwards. Callers read the form through getDataToAlert, which lists
 * missing required fields, and getValuesTo, which builds the request parameters. The click
 * handlers, the pre-fill and the serialisation all share gender, idRooms and the date-of-birth
 * tags.
 */
package link.admin_side.children.waiting;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import link.admin_side.children.waiting.data.WaitingChildItem;
import link.admin_side.manage.profilesection.data.Profile;
import link.admin_side.manage.profilesection.data.ProfileList;
import link.admin_side.manage.rooms.data.RoomItem;
import link.admin_side.manage.rooms.data.RoomList;
import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.DatePickerMinMax;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.RightCheckboxSpoiler;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.rest.GeneralRequest;
import link.general.utils.rest.IGeneraRooms;
import link.general.utils.rest.IGeneralAdmins;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Handles clicks on the gender, date-of-birth and room fields, and receives the replies of the
 * admin and room requests through the two callback interfaces.
 */
public class WaitingChildInformation implements View.OnClickListener, IGeneralAdmins, IGeneraRooms {

    /**
     * Root of the inflated section; every findViewById for the fixed fields goes through it.
     */
    private View view;
    /**
     * Radio-button popup for the visit question, inflated once in initViewField; its checked state
     * persists between showings, which lets setIfEdit pre-check it.
     */
    private View popupView;
    private View popupView2;
    /**
     * Both dialogs are created on first use; popFirst and popSec record that this has happened.
     */
    private Dialog dialog, dialogSec;
    private boolean popFirst, popSec;
    /**
     * Null when a new child is being added; otherwise it is the edited item whose values setIfEdit
     * copies into the fields.
     */
    private WaitingChildItem child;
    public boolean isShow;
    private String firstName, secName, postCode, house, area, town, country, bAndG, room;
    private EditText editFirstName, editSecName, editPostCode, editHouse, editArea, editTown, editCountry, editBAndG, editDofB, editRoom, editRequirements, editReffered, editHoursFees;
    private EditText childVisit, childStart, childSelectVisit, childSelectStart;
    private LinearLayout linearVisit, linearStart;
    private RightCheckboxSpoiler cbSEN, cbAlerts, cbFunded, cbEAL, cbPupilPremium, cbManageInNap;
    /**
     * Holds -1 until a gender is picked or loaded, then 0 for boy and 1 for girl; getValuesTo
     * sends the number as text.
     */
    private int gender = -1;
    private Activity context;
    private String[] genders;
    private List<RoomItem> roomList;
    /**
     * Rooms from the server. initViewField reads it, so it must be set before that call, as
     * setRooms does.
     */
    private RoomList roomListTemp;
    /**
     * -1 means no room is known; getValuesTo then falls back to the room stored on the edited
     * item.
     */
    private long idRooms = -1;
    private LinearLayout layoutForDynamicChildSection;
    /**
     * Source of the dynamic profile rows, taken from the item in the constructor or from the
     * Child_Profile request.
     */
    ProfileList profileList;
    /**
     * Date of birth, with a 1-based month: onDateSet adds 1 to the picker's month.
     */
    private int day, month, year;
    private int progressId = 1000;
    private Admins pendingAdmins;

    /**
     * The layout is attached at once, but its fields stay unbound until setRooms runs. Calling the
     * form getters before the room reply has arrived would reach null fields.
     */
    public WaitingChildInformation(Activity context, LinearLayout layout, WaitingChildItem item) {
        view = View.inflate(context, R.layout.manage_child_wait_info_section, null);
        layout.addView(view);
        this.child = item;
        // When editing, the profiles come from the item, so initView skips the network request.
        if (item != null) {
            profileList = new ProfileList();
            profileList.setList_child_profile(item.getProfiles());
        }
        this.context = context;
        genders = new String[]{context.getString(R.string.children_waiting_viewAddEdit_item_boy), context.getString(R.string.children_waiting_viewAddEdit_item_girl)};
        // The admin reply can arrive before the room reply; setAdmins then parks it until the
        // fields exist.
        new GeneralRequest().getListAdmins(context, this, false);
        new GeneralRequest().getRoomsNamesTask(context, this, false, null);
    }

    /**
     * Runs after initViewField, so the fields and popups that setIfEdit writes into already exist.
     * It hides the manage-in-nap checkbox, but the box's checked state is still sent as
     * displ_alert.
     */
    @SuppressWarnings("all")
    private void initView(View view) {
        view.findViewById(R.id.manage_child_wait_info_section_checkbox_child_manage_in_nap).setVisibility(View.GONE);
        layoutForDynamicChildSection = (LinearLayout) view.findViewById(R.id.layoutForDynamicChildSection);
        // Uses profiles that are already known; otherwise it fetches them, and the rows are then
        // added only when the reply comes back.
        if (profileList != null) {
            makeProfileOperation();
        } else {
            requestTaskProfile();
        }
        setIfEdit();
    }

    /**
     * Adds one row per profile to the dynamic container. Type "0" uses the area layout, type "2" a
     * pick-from-list row marked required, and any other type a single-line row. The plain tag
     * holds the idname, which getValuesTo uses as the parameter key. The textViewField1 tag holds
     * the type, which both getters test. The textViewField2 tag holds the name getDataToAlert
     * reports for an empty required row.
     */
    private void makeProfileOperation() {
        if (profileList != null) {
            for (int i = 0; i < profileList.getProfileList().size(); i++) {
                View v;
                // getType() is compared with equals, so a profile with a null type would throw
                // here.
                if (profileList.getProfileList().get(i).getType().equals("0")) {
                    v = View.inflate(context, R.layout.child_field_area, null);
                } else if (profileList.getProfileList().get(i).getType().equals("2")) {
                    v = View.inflate(context, R.layout.child_field_multi, null);
                } else {
                    v = View.inflate(context, R.layout.child_field_single, null);
                }
                TextView textInfo = (TextView) v.findViewById(R.id.childTextName);
                if (profileList.getProfileList().get(i).getType().equals("2")) {
                    // The ":*" suffix marks type "2" rows; only these are checked by
                    // getDataToAlert.
                    textInfo.setText(profileList.getProfileList().get(i).getHelperTitle() + ":*");
                } else {
                    textInfo.setText(profileList.getProfileList().get(i).getHelperTitle() + ":");
                }
                EditText editText = (EditText) v.findViewById(R.id.childEditName);
                if (profileList.getProfileList().get(i).getTitle() != null) {
                    editText.setText(profileList.getProfileList().get(i).getTitle());
                }
                v.setTag(profileList.getProfileList().get(i).getIdname());
                v.setTag(R.id.textViewField1, profileList.getProfileList().get(i).getType());
                v.setTag(R.id.textViewField2, profileList.getProfileList().get(i).getTitle());
                if (profileList.getProfileList().get(i).getType().equals("2")) {
                    // A copy of i is needed because the loop variable can't be captured by the
                    // lambda; the handler reads the profile when clicked.
                    final int index = i;
                    editText.setOnClickListener(v1 -> {
                        // The options come from content split on ";". For example "Yes;No;Maybe"
                        // gives three entries, and picking the second writes "No" into the row. A
                        // null content makes the click do nothing.
                        String content = profileList.getProfileList().get(index).getContent();
                        if (content != null) {
                            final String[] s = content.split(";");
                            ((ActivityNavigateMoxy) context).showPopup(new ArrayList<>(Arrays.asList(s)), context.getString(R.string.children_allChildren_addEdit_helper_gender));
                            ((ActivityNavigateMoxy) context).listView.setOnItemClickListener((parent, view1, position, id) -> {
                                editText.setText(s[position]);
                                ((ActivityNavigateMoxy) context).builder.dismiss();
                            });
                        }
                    });
                    v.setTag(R.id.textViewField2, profileList.getProfileList().get(i).getHelperTitle());
                }
                layoutForDynamicChildSection.addView(v);
            }
        }
    }

    /**
     * Fetches the profile definitions for a new child, adding the stored auth token to the URL.
     * parseResponse turns the reply into result.complete, and the rows are built only when that
     * value is true.
     */
    private void requestTaskProfile() {
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=sted_child_manage&task=Child_Profile&$limitstart=0" + TotalApp.getAuthToken();
        NetworkUtils.getAsyncHttp(context).get(url, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                if (response) {
                    Gson gson = new GsonBuilder().create();
                    // The whole raw reply is parsed into ProfileList, not only the result object
                    // that parseResponse checked.
                    profileList = gson.fromJson(rawJsonResponse, ProfileList.class);
                    // Server titles are moved into helperTitle and then cleared, which gives the
                    // same shape as item profiles: the label comes from helperTitle and the edit
                    // box starts empty.
                    for (Profile p : profileList.getProfileList()) {
                        p.setHelperTitle(p.getTitle());
                        p.setTitle("");
                    }
                    // This runs after the asynchronous reply, so these rows appear some time after
                    // setIfEdit has already filled the fixed fields.
                    makeProfileOperation();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, e, rawJsonData, response);
                LogApp.debug("profile", "Failure" + e);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("profile", "rawJsonData " + rawJsonData);
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }
        });
    }

    /**
     * Binds every fixed field and wires the pickers. It needs roomListTemp to be set and must run
     * before setIfEdit, which writes into these fields and popups.
     */
    private void initViewField(View view) {
        cbSEN = view.findViewById(R.id.manage_child_wait_info_section_checkbox_SEN);
        cbManageInNap = view.findViewById(R.id.manage_child_wait_info_section_checkbox_child_manage_in_nap);
        // Defaults to checked, so a new child sends displ_alert=1 unless setIfEdit loads another
        // value.
        cbManageInNap.setChecked(true);
        cbFunded = view.findViewById(R.id.manage_child_wait_info_section_checkbox_funded);
        cbEAL = view.findViewById(R.id.manage_child_wait_info_section_checkbox_EAL);
        cbPupilPremium = view.findViewById(R.id.manage_child_wait_info_section_checkbox_pupil_premium);
        cbAlerts = view.findViewById(R.id.manage_child_wait_info_section_checkbox_alerts);
        cbSEN.enable();
        cbManageInNap.enable();
        cbFunded.enable();
        cbEAL.enable();
        cbPupilPremium.enable();
        cbAlerts.enable();
        editRequirements = (EditText) view.findViewById(R.id.childRequirements);
        editHoursFees = (EditText) view.findViewById(R.id.childHF);
        editReffered = (EditText) view.findViewById(R.id.childReffered);
        editFirstName = (EditText) view.findViewById(R.id.childEditName1);
        editSecName = (EditText) view.findViewById(R.id.childEditName2);
        editPostCode = (EditText) view.findViewById(R.id.childEditName3);
        editHouse = (EditText) view.findViewById(R.id.childEditName4);
        editArea = (EditText) view.findViewById(R.id.childEditName5);
        editTown = (EditText) view.findViewById(R.id.childEditName6);
        editCountry = (EditText) view.findViewById(R.id.childEditName7);
        editBAndG = (EditText) view.findViewById(R.id.childEditName13);
        // The gender, date-of-birth and room fields all go to onClick, which tells them apart by
        // view id.
        editBAndG.setOnClickListener(this);
        editDofB = (EditText) view.findViewById(R.id.childEditName14);
        editDofB.setOnClickListener(this);
        editRoom = (EditText) view.findViewById(R.id.childEditName15);

        editRoom.setOnClickListener(this);
        linearStart = (LinearLayout) view.findViewById(R.id.showStart);
        linearVisit = (LinearLayout) view.findViewById(R.id.showVisit);
        childVisit = (EditText) view.findViewById(R.id.childVisit);
        childStart = (EditText) view.findViewById(R.id.childStart);
        childSelectVisit = (EditText) view.findViewById(R.id.childSelectVisit);
        // Visit and start dates are picked through DateUtils. getValuesTo sends whatever is in
        // each field's tag, not the text shown.
        childSelectVisit.setOnClickListener(v -> {
            DateUtils.showNewDateDialog(context, childSelectVisit);
        });
        childSelectStart = (EditText) view.findViewById(R.id.childSelectStart);
        childSelectStart.setOnClickListener(v -> {
            DateUtils.showNewDateDialog(context, childSelectStart);
        });
        // roomList is a "None" entry followed by the server rooms.
        roomList = new ArrayList<>();
        RoomItem room = new RoomItem();
        room.setTitle(context.getString(R.string.application_item_none));
        roomList.add(room);
        // Throws if the room reply has not been stored; setRooms stores it right before calling
        // this method.
        roomList.addAll(roomListTemp.getRoomList());
        popupView = View.inflate(context, R.layout.popup_radiobuttons, null);
        // Each question gets its own inflation, so each dialog owns a separate radio group and
        // keeps its own state.
        popupView2 = View.inflate(context, R.layout.popup_radiobuttons, null);
        childVisit.setOnClickListener(v -> {
            showPopupFirst(popupView);
        });
        childStart.setOnClickListener(v -> {
            showPopupSec(popupView2);
        });
    }

    /**
     * The first call builds the dialog and attaches the listener; later calls only show it again.
     * Picking R.id.one sets the text to yes and shows the visit-date row. Any other button sets it
     * to no and hides the row. Both choices close the dialog.
     */
    private void showPopupFirst(View view) {
        if (!popFirst) {
            dialog = new Dialog(context, R.style.AppCompatAlertDialogStyle);
            dialog.setCanceledOnTouchOutside(true);
            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
            wmlp.windowAnimations = R.style.AppCompatAlertDialogStyle;
            RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.group);
            radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                // Re-checks the selected button, so the group still shows the choice the next time
                // the dialog opens.
                RadioButton rb = (RadioButton) view.findViewById(group.getCheckedRadioButtonId());
                rb.setChecked(true);
                if (group.getCheckedRadioButtonId() == R.id.one) {
                    childVisit.setText(context.getString(R.string.application_item_yes));
                    linearVisit.setVisibility(View.VISIBLE);
                } else {
                    childVisit.setText(context.getString(R.string.application_item_no));
                    linearVisit.setVisibility(View.GONE);
                }
                dialog.dismiss();
            });
            // The same view is set as content only once, because the dialog is reused instead of
            // rebuilt.
            dialog.setContentView(view);
            dialog.show();
            popFirst = true;
        } else {
            dialog.show();
        }
    }

    /**
     * Same flow as showPopupFirst, but for the start question: it drives childStart and the
     * start-date row with its own dialog and popup view.
     */
    private void showPopupSec(View view) {
        if (!popSec) {
            dialogSec = new Dialog(context, R.style.AppCompatAlertDialogStyle);
            dialogSec.setCanceledOnTouchOutside(true);
            WindowManager.LayoutParams wmlp = dialogSec.getWindow().getAttributes();
            wmlp.windowAnimations = R.style.AppCompatAlertDialogStyle;
            RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.group);
            radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                RadioButton rb = (RadioButton) view.findViewById(group.getCheckedRadioButtonId());
                rb.setChecked(true);
                if (group.getCheckedRadioButtonId() == R.id.one) {
                    childStart.setText(context.getString(R.string.application_item_yes));
                    linearStart.setVisibility(View.VISIBLE);
                } else {
                    childStart.setText(context.getString(R.string.application_item_no));
                    linearStart.setVisibility(View.GONE);
                }
                dialogSec.dismiss();
            });
            dialogSec.setContentView(view);
            dialogSec.show();
            popSec = true;
        } else {
            dialogSec.show();
        }
    }

    /**
     * Copies the edited item into the form; it does nothing for a new child.
     */
    private void setIfEdit() {
        if (child != null) {
            cbManageInNap.setChecked(child.getChild().isParent_show_alert());
            editFirstName.setText(child.getChild().getFirst_name());
            editSecName.setText(child.getChild().getLast_name());
            editPostCode.setText(child.getChild().getCh_postcode());
            editHouse.setText(child.getChild().getCh_street_1());
            editArea.setText(child.getChild().getCh_area());
            editCountry.setText(child.getChild().getCh_county());
            editTown.setText(child.getChild().getCh_town());
            // A room value of null gives 0, so idRooms is no longer -1 and "0" is sent. A value
            // that isn't numeric throws NumberFormatException.
            idRooms = (child.getChild().room != null) ? Integer.parseInt(child.getChild().room) : 0;
            editReffered.setText(child.getChild().getReferred());
            editHoursFees.setText(child.getChild().getHoursfees());
            editRequirements.setText(child.getChild().getRequirements());
            LogApp.debug("ChildDate", "getVisitdate " + child.getChild().getVisitdate());
            LogApp.debug("ChildDate", "getStarting " + child.getChild().getStarting());
            // A valid visit date sets the formatted text, stores the raw date from getRightDate in
            // the tag for getValuesTo, sets yes, pre-checks the radio button and shows the row.
            if (DateUtils.isValidDate(child.getChild().getVisitdate())) {
                childSelectVisit.setText(new DateFormat(DateUtils.getRightDate(child.getChild().getVisitdate())).getCurrentDateFormat());
                childSelectVisit.setTag(DateUtils.getRightDate(child.getChild().getVisitdate()));
                childVisit.setText(context.getString(R.string.application_item_yes));
                ((RadioButton) popupView.findViewById(R.id.group).findViewById(R.id.one)).setChecked(true);
                linearVisit.setVisibility(View.VISIBLE);
            } else {
                childVisit.setText(context.getString(R.string.application_item_no));
            }
            if (DateUtils.isValidDate(child.getChild().getStarting())) {
                childSelectStart.setText(new DateFormat(DateUtils.getRightDate(child.getChild().getStarting())).getCurrentDateFormat());
                childSelectStart.setTag(DateUtils.getRightDate(child.getChild().getStarting()));
                childStart.setText(context.getString(R.string.application_item_yes));
                ((RadioButton) popupView2.findViewById(R.id.group).findViewById(R.id.one)).setChecked(true);
                linearStart.setVisibility(View.VISIBLE);
            } else {
                childStart.setText(context.getString(R.string.application_item_no));
            }


            // "0" means boy and any other value means girl; a null gender would throw here.
            if (child.getChild().getGender().equals("0")) {
                editBAndG.setText(context.getString(R.string.children_waiting_viewAddEdit_item_boy));
                gender = 0;
            } else {
                editBAndG.setText(context.getString(R.string.children_waiting_viewAddEdit_item_girl));
                gender = 1;
            }
            if (child != null) {
                if (child.getChild().getSenco() != null) {
                    if (child.getChild().getSenco().equalsIgnoreCase("on")) {
                        cbSEN.setChecked(true);
                    }
                }
                if (child.getChild().getIn_nappies() != null) {
                    // The in_nappies value drives cbAlerts, and getValuesTo sends cbAlerts back as
                    // in_nappies, so the value round-trips.
                    if (child.getChild().getIn_nappies().equalsIgnoreCase("1")) {
                        cbAlerts.setChecked(true);
                    }
                }
                if (child.getChild().getFunded() != null) {
                    if (child.getChild().getFunded().equalsIgnoreCase("1")) {
                        cbFunded.setChecked(true);
                    }
                }
                if (child.getChild().getEnglish() != null) {
                    if (child.getChild().getEnglish().equalsIgnoreCase("1")) {
                        cbEAL.setChecked(true);
                    }
                }
                if (child.getChild().getPremium() != null) {
                    if (child.getChild().getPremium().equalsIgnoreCase("1")) {
                        cbPupilPremium.setChecked(true);
                    }
                }
            }
            // The date string is cut at fixed positions. For example, "05.03.2015" gives day 5
            // from [0,2), month 3 from [3,5) and year 2015 from index 6 on. A shorter string would
            // throw.
            String bdate = DateUtils.getRightDate(child.getChild().getBirth());
            year = Integer.parseInt(bdate.substring(6));
            month = Integer.parseInt(bdate.substring(3, 5));
            day = Integer.parseInt(bdate.substring(0, 2));
            // These tags, not the fields, are what getValuesTo sends as day, month and year.
            editDofB.setTag(R.id.dateYear, year);
            editDofB.setTag(R.id.dateMonth, month);
            editDofB.setTag(R.id.dateDay, day);
            editDofB.setText(new DateFormat(DateUtils.getRightDate(child.getChild().getBirth())).getCurrentDateFormat());
            editRoom.setText(child.getChild().room_title);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the activity's shared list popup with the two gender labels and replaces its
            // item listener.
            case R.id.childEditName13:
                ((ActivityNavigateMoxy) context).showPopup(new ArrayList<>(Arrays.asList(genders)), context.getString(R.string.children_allChildren_addEdit_helper_gender));
                ((ActivityNavigateMoxy) context).listView.setOnItemClickListener((parent, view, position, id) -> {
                    editBAndG.setText(genders[position]);
                    // gender keeps the list position, 0 for boy and 1 for girl; without a pick it
                    // stays -1 for a new child, and the loaded value when editing.
                    gender = position;
                    ((ActivityNavigateMoxy) context).builder.dismiss();
                });
                break;
            // Opens the date-of-birth picker; onDateSetListener writes the result.
            case R.id.childEditName14:
                showDateDialog();
                break;
            case R.id.childEditName15:
                // When TotalApp.ACL equals "3" the room field opens no picker; setAdmins fills the
                // room from the matching admin instead.
                if (!TotalApp.ACL.equals("3")) {
                    showPopupRooms(editRoom, roomListTemp.getRoomList());
                }
                break;
        }
    }

    /**
     * Takes a trimmed snapshot of the fixed text fields into the string fields that getValuesTo
     * sends.
     */
    private void getDataFrom() {
        firstName = editFirstName.getText().toString().trim();
        secName = editSecName.getText().toString().trim();
        postCode = editPostCode.getText().toString().trim();
        house = editHouse.getText().toString().trim();
        area = editArea.getText().toString().trim();
        town = editTown.getText().toString().trim();
        country = editCountry.getText().toString().trim();
        bAndG = editBAndG.getText().toString().trim();
        room = editRoom.getText().toString().trim();
    }

    @SuppressWarnings("all")
    public RequestParams getValuesTo() {
        RequestParams params = new RequestParams();
        try {
            getDataFrom();
            for (int i = 0; i < layoutForDynamicChildSection.getChildCount(); i++) {
                if (layoutForDynamicChildSection.getChildAt(i).getTag(R.id.textViewField1).equals("2")) {
                    View view = layoutForDynamicChildSection.getChildAt(i);
                    String helper = (String) layoutForDynamicChildSection.getChildAt(i).getTag(R.id.textViewField2);
                }
            }
            params.add("first_name", firstName);
            params.add("last_name", secName);
            params.add("ch_postcode", postCode);
            params.add("ch_street_1", house);
            params.add("ch_area", area);
            params.add("ch_town", town);
            if (country != null) {
                params.add("ch_county", country);
            }
            // Each dynamic row adds a parameter keyed by its idname tag, with the untrimmed text
            // as the value.
            for (int i = 0; i < layoutForDynamicChildSection.getChildCount(); i++) {
                params.add("" + layoutForDynamicChildSection.getChildAt(i).getTag(), ((EditText) layoutForDynamicChildSection.getChildAt(i).findViewById(R.id.childEditName)).getText().toString());
            }
            params.add("gender", gender + "");
            // String.valueOf gives "null" for a tag that was never set; the month is 1-based.
            params.add("day", String.valueOf(editDofB.getTag(R.id.dateDay)));
            params.add("month", String.valueOf(editDofB.getTag(R.id.dateMonth)));
            params.add("year", String.valueOf(editDofB.getTag(R.id.dateYear)));
            // An unchecked box leaves its parameter out completely, except displ_alert, which is
            // always sent as "1" or "0".
            if (cbSEN.isChecked()) {
                params.add("senco", "on");
            }
            if (cbManageInNap.isChecked()) {
                params.add("displ_alert", "1");
            } else {
                params.add("displ_alert", "0");
            }
            if (cbAlerts.isChecked()) {
                params.add("in_nappies", "1");
            }
            if (cbFunded.isChecked()) {
                params.add("funded", "1");
            }
            if (cbEAL.isChecked()) {
                params.add("english_as_addition", "1");
            }
            if (cbPupilPremium.isChecked()) {
                params.add("premium", "1");
            }
            params.add("requirements", editRequirements.getText().toString());
            params.add("hoursfees", editHoursFees.getText().toString());
            params.add("referred", editReffered.getText().toString());

            params.add("has_visit_date", childVisit.getText().toString().equalsIgnoreCase("no") ? "no" : "yes");
            // The date is sent whenever a tag is set, whatever the yes/no answer.
            if (childSelectVisit.getTag() != null) {
                params.add("visitdate", childSelectVisit.getTag().toString());
            }
            params.add("has_start_date", !childStart.getText().toString().equalsIgnoreCase("no") ? "yes" : "no");
            if (childSelectStart.getTag() != null) {
                params.add("starting", childSelectStart.getTag().toString());
            }
            // With no room picked, loaded or set by an admin, the edited item's stored room string
            // is sent instead.
            if (idRooms == -1) {
                params.add("room", child.getChild().room);
            } else {
                params.add("room", String.valueOf(idRooms));
            }
        } catch (Exception e) {
        }
        return params;
    }

    /**
     * Returns a newline-separated list of labels for required fields that are empty; an empty
     * result means nothing is missing. For example, a blank first name and a blank room give two
     * lines.
     */
    public String getDataToAlert() {
        String information = "";
        if (TextUtils.isEmpty(editFirstName.getText().toString().trim())) {
            information += context.getString(R.string.children_allChildren_addEdit_alert_emptyFields_chFirstName) + "\n";
        }
        if (TextUtils.isEmpty(editSecName.getText().toString().trim())) {
            information += context.getString(R.string.children_allChildren_addEdit_alert_emptyFields_chLastName) + "\n";
        }
        if (TextUtils.isEmpty(editBAndG.getText().toString().trim())) {
            information += context.getString(R.string.children_allChildren_addEdit_alert_emptyFields_boyOrGirl) + "\n";
        }
        if (TextUtils.isEmpty(editRoom.getText().toString().trim())) {
            information += context.getString(R.string.children_allChildren_addEdit_alert_emptyFields_chRoom) + "\n";
        }
        if (TextUtils.isEmpty(editDofB.getText().toString().trim())) {
            information += context.getString(R.string.children_allChildren_addEdit_alert_emptyFields_chDOB) + "\n";
        }
        if (TextUtils.isEmpty(childStart.getText().toString().trim())) {
            information += context.getString(R.string.children_waiting_overview_item_start) + "\n";
        }
        if (TextUtils.isEmpty(childVisit.getText().toString().trim())) {
            information += context.getString(R.string.children_waiting_overview_item_visit) + "\n";
        }
        // Only type "2" profile rows are required, and each is reported by the helper title stored
        // in its textViewField2 tag.
        for (int i = 0; i < layoutForDynamicChildSection.getChildCount(); i++) {
            if (layoutForDynamicChildSection.getChildAt(i).getTag(R.id.textViewField1).equals("2")) {
                View view = layoutForDynamicChildSection.getChildAt(i);
                String helper = (String) layoutForDynamicChildSection.getChildAt(i).getTag(R.id.textViewField2);
                if (TextUtils.isEmpty(((EditText) view.findViewById(R.id.childEditName)).getText().toString())) {
                    information += helper + "\n";
                }
            }
        }
        return information;
    }

    /**
     * Opens a date picker that starts at today, with dates limited to 1 January 1998 through
     * today. The month in Calendar.set is 0-based, so 0 means January.
     */
    private void showDateDialog() {
        Calendar datePrev = Calendar.getInstance(Locale.UK);
        Calendar minDate = Calendar.getInstance(Locale.UK);
        Calendar maxDate = Calendar.getInstance(Locale.UK);
        minDate.set(1998, 0, 1);
        // Sets the maximum to its own current date, so the upper bound is today.
        maxDate.set(maxDate.get(Calendar.YEAR), maxDate.get(Calendar.MONTH),
                maxDate.get(Calendar.DAY_OF_MONTH));
        DatePickerDialog datePickerDialog = new DatePickerMinMax(context,
                onDateSetListener, minDate, maxDate, datePrev);
        datePickerDialog.show();
    }

    /**
     * Returns the address fields in a fixed order: postcode, house, area, town, county. The caller
     * depends on these positions.
     */
    public String[] infoToCopy() {
        return new String[]{editPostCode.getText().toString(),
                editHouse.getText().toString(),
                editArea.getText().toString(),
                editTown.getText().toString(),
                editCountry.getText().toString()};
    }

    /**
     * Shows the given rooms in the activity's shared list popup. The popup is also used for gender
     * and profile options, so each call replaces its item listener. A pick sets the field's text
     * and idRooms to the chosen room's id.
     */
    public void showPopupRooms(final EditText button, final List<RoomItem> list) {
        ((ActivityNavigateMoxy) context).showPopup(new ArrayList<>(list), context.getString(R.string.child_rooms));
        ((ActivityNavigateMoxy) context).listView.setOnItemClickListener((parent, view, position, id) -> {
            button.setText(list.get(position).getTitle());
            idRooms = list.get(position).getId();
            ((ActivityNavigateMoxy) context).builder.dismiss();
        });
    }

    /**
     * Before setRooms has bound the fields, editRoom is null, so the list is stored and replayed
     * later. When ACL is "3", the admin whose uid equals TotalApp.AID provides the room title and
     * id; if several admins match, the last one wins.
     */
    @Override
    public void setAdmins(Admins admins) {
        if (editRoom == null) {
            pendingAdmins = admins;
            return;
        }
        int s = admins.getAdminList().size();
        if (TotalApp.ACL.equals("3")) {
            for (int i = 0; i < s; i++) {
                if (admins.getAdminList().get(i).getUid().equals(TotalApp.AID)) {
                    editRoom.setText(admins.getAdminList().get(i).getTitle());
                    idRooms = admins.getAdminList().get(i).getRoom();
                }
            }
        }
    }

    /**
     * The room reply drives the building of the form. It stores the rooms, binds the fields, fills
     * them from the item, then applies any parked admins. Because the admins come last, an admin's
     * room replaces the one loaded from the item.
     */
    @Override
    public void setRooms(RoomList rooms) {
        this.roomListTemp = rooms;
        initViewField(view);
        initView(view);
        if (pendingAdmins != null) {
            Admins admins = pendingAdmins;
            pendingAdmins = null;
            setAdmins(admins);
        }
    }

    /**
     * The DatePicker month is 0-based, so 1 is added. For example, picking 7 March 2016 arrives as
     * month 2, is stored as 3, and is formatted from "7.3.2016".
     */
    final DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int month,
                              int day) {
            WaitingChildInformation.this.day = day;
            WaitingChildInformation.this.month = month + 1;
            WaitingChildInformation.this.year = year;
            editDofB.setTag(R.id.dateYear, WaitingChildInformation.this.year);
            editDofB.setTag(R.id.dateMonth, WaitingChildInformation.this.month);
            editDofB.setTag(R.id.dateDay, WaitingChildInformation.this.day);
            editDofB.setText(new DateFormat(WaitingChildInformation.this.day + "."
                    + WaitingChildInformation.this.month + "." + WaitingChildInformation.this.year).getCurrentDateFormat());
        }
    };

}
