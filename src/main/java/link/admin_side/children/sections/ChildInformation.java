/*
 * Builds the child-details section of the add/edit screen and turns what the user enters into
 * request parameters. The constructor inflates a layout into the given parent and asks for the
 * admin list, which comes back later through setAdmins. When a child item is given, its values
 * fill the form and its profiles become extra rows; otherwise the profile definitions are fetched
 * from the server. Click handlers open popups for gender and rooms and date pickers that write
 * into the fields, view tags and the fields idRooms, idRoomsMove and gender. getDataToAlert lists
 * the required fields that are empty, and getValuesTo reads the form back through getDataFrom into
 * a RequestParams.
 */
package link.admin_side.children.sections;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import link.admin_side.children.ChildrenAddEditActivity;
import link.admin_side.children.data.ChildItem;
import link.admin_side.children.overview.ChildrenOverviewFragment;
import link.admin_side.manage.profilesection.data.Profile;
import link.admin_side.manage.profilesection.data.ProfileList;
import link.admin_side.manage.rooms.data.RoomItem;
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
import link.general.utils.rest.IGeneralAdmins;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own picker fields and as the IGeneralAdmins callback for the
 * admin request started in the constructor.
 */
public class ChildInformation implements View.OnClickListener, IGeneralAdmins {

    /**
     * getValuesTo maps these checkboxes to request flags: checkBox to senco, checkBox2 to
     * displ_alert, checkBox03 to in_nappies, checkBox3 to funded, checkBox4 to english_as_addition
     * and checkBox5 to premium.
     */
    private RightCheckboxSpoiler checkBox, checkBox03, checkBox2, checkBox3, checkBox4, checkBox5;

    private EditText editFirstName, editSecName, editPostCode, editHouse, editArea, editTown,
            editCountry, editDofB, editBAndG, editRoom, editStaring, editFinished, editRoomMove, editRoomDate;

    private LinearLayout linearLayoutShow;

    /**
     * Snapshot of the field texts taken by getDataFrom just before getValuesTo uses it; the values
     * are not kept in sync with the views in between.
     */
    private String firstName, secName, postCode, house, area, town, country, bAndG, room, roomMove, finishedDate, startDate;
    /**
     * Both date listeners write these shared fields, so they hold whichever date was picked last.
     */
    private int year, month, day;
    int progressId = 1000;
    /**
     * Index into genders, where 0 is boy and 1 is girl; -1 means nothing has been chosen yet and
     * is sent as "-1".
     */
    private int gender = -1;

    public boolean isShow;
    private Activity context;

    private ChildItem childItem;
    /**
     * Holds one row per profile. Each row's tags supply the request key, the type used by
     * validation, and the label shown when a required row is empty.
     */
    private LinearLayout layoutForDynamicChildSection;
    private ProfileList profileList;
    private String[] genders;
    /**
     * -1 means the user made no pick. For idRooms, getValuesTo then sends the existing child's
     * room; for idRoomsMove, no waiting room is sent.
     */
    private long idRooms = -1;
    private long idRoomsMove = -1;
    /**
     * Choices for the move-room popup, with the "none" entry built in initViewField at index 0.
     */
    private List<RoomItem> roomList;

    public ChildInformation(Activity context, LinearLayout linearLayoutMain, ChildItem childItem) {
        // Inflated with no root and then added to the parent by hand, so the section is appended
        // after whatever the parent already holds.
        View viewRoot = View.inflate(context, R.layout.fragment_child_1, null);
        linearLayoutMain.addView(viewRoot);

        // The reply arrives later through setAdmins, which can overwrite the room that setIfEdit
        // filled in.
        new GeneralRequest().getListAdmins(context, this, false);

        this.childItem = childItem;
        this.context = context;

        if (childItem != null) {
            LogApp.debug("ChildTag", "childItem " + childItem);
            LogApp.debug("ChildTag", "getProfiles " + childItem.getProfiles());

            // Building the list from the child's own profiles lets initView create the rows at
            // once, without the network request.
            profileList = new ProfileList();
            profileList.setList_child_profile(childItem.getProfiles());

            // Hides the whole parent container when an existing child is being edited, unless
            // ChildrenAddEditActivity.type is 3.
            if (childItem.getChild() != null && ChildrenAddEditActivity.type != 3) {
                linearLayoutMain.setVisibility(View.GONE);
            }
        }

        // The order matters: a popup position is stored directly as gender, and setIfEdit maps "0"
        // to the first entry.
        genders = new String[]{context.getString(R.string.children_allChildren_viewAddEdit_item_boy),
                context.getString(R.string.children_allChildren_viewAddEdit_item_girl)};

        initView(viewRoot);
    }


    private void initView(View view) {
        linearLayoutShow = (LinearLayout) view.findViewById(R.id.showTime);
        linearLayoutShow.setVisibility(View.GONE);
        layoutForDynamicChildSection = (LinearLayout) view.findViewById(R.id.layoutForDynamicChildSection);

        // Rows are created right away from known profiles; otherwise they are added later, when
        // the server answers.
        if (profileList != null) {
            makeProfileOperation();
        } else {
            requestTaskProfile();
        }

        initViewField(view);
        setIfEdit();
    }

    private void makeProfileOperation() {
        // Adds one inflated row per profile to layoutForDynamicChildSection, in list order, and
        // appends to any rows already there.
        for (int i = 0; i < profileList.getProfileList().size(); i++) {
            View profileView;

            // Type "0" and type "2" each get their own layout; every other type value uses the
            // single layout.
            if (profileList.getProfileList().get(i).getType().equals("0")) {
                profileView = View.inflate(context, R.layout.child_field_area, null);
            } else if (profileList.getProfileList().get(i).getType().equals("2")) {
                profileView = View.inflate(context, R.layout.child_field_multi, null);
            } else {
                profileView = View.inflate(context, R.layout.child_field_single, null);
            }

            TextView textName = (TextView) profileView.findViewById(R.id.childTextName);
            textName.setTypeface(TotalApp.typefaceMedium);

            // Type "2" rows get a trailing "*", and they are the only rows getDataToAlert treats
            // as required.
            if (profileList.getProfileList().get(i).getType().equals("2")) {
                textName.setText(profileList.getProfileList().get(i).getHelperTitle() + ":*");
            } else {
                textName.setText(profileList.getProfileList().get(i).getHelperTitle() + ":");
            }

            EditText editName = (EditText) profileView.findViewById(R.id.childEditName);

            if (profileList.getProfileList().get(i).getTitle() != null) {
                editName.setText(profileList.getProfileList().get(i).getTitle());
            }

            // The default tag is the request key read by getValuesTo. textViewField1 holds the
            // type that validation checks, and textViewField2 holds the title.
            profileView.setTag(profileList.getProfileList().get(i).getIdname());
            profileView.setTag(R.id.textViewField1, profileList.getProfileList().get(i).getType());
            profileView.setTag(R.id.textViewField2, profileList.getProfileList().get(i).getTitle());

            // The listener below runs later, so it needs an effectively final copy of the loop
            // index.
            final int num = i;

            if (profileList.getProfileList().get(i).getType().equals("2")) {

                editName.setOnClickListener(view1 -> {
                    String fullGenderStr = profileList.getProfileList().get(num).getContent();

                    if (fullGenderStr != null) {
                        // The content is a ";"-separated list of choices; for example, "A;B;C"
                        // shows three popup items, and picking item 1 writes "B".
                        String[] genders = fullGenderStr.split(";");
                        ArrayList<String> list = new ArrayList<>(Arrays.asList(genders));
                        ((ActivityNavigateMoxy) context).showPopup(list, context.getString(R.string.children_allChildren_addEdit_helper_gender));

                        ((ActivityNavigateMoxy) context).listView.setOnItemClickListener((listParent, listView, listPosition, listId) -> {
                            // Uses the local genders array split from this profile's content, not
                            // the genders field.
                            editName.setText(genders[listPosition]);
                            ((ActivityNavigateMoxy) context).builder.dismiss();
                        });

                    }
                });

                // For type "2" rows the label replaces the title tag, so the empty-field alert
                // names the field instead of its old value.
                profileView.setTag(R.id.textViewField2, profileList.getProfileList().get(num).getHelperTitle());
            }

            layoutForDynamicChildSection.addView(profileView);

        }
    }

    private void requestTaskProfile() {
        // The auth token is appended to the query string as it stands.
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=sted_child_manage&task=Child_Profile&$limitstart=0" + TotalApp.getAuthToken();

        NetworkUtils.getAsyncHttp(context).get(url, new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean complete) {
                super.onSuccess(statusCode, headers, rawJsonResponse, complete);

                if (complete) {
                    Gson gson = new GsonBuilder().create();
                    // The body is parsed into ProfileList only when parseResponse found
                    // result.complete to be true.
                    profileList = gson.fromJson(rawJsonResponse, ProfileList.class);

                    // Server profiles come with their label in title, so it is moved to
                    // helperTitle and the value cleared; makeProfileOperation then shows the label
                    // with an empty input.
                    for (Profile profile : profileList.getProfileList()) {
                        profile.setHelperTitle(profile.getTitle());
                        profile.setTitle("");
                    }

                    // This runs asynchronously after initViewField and setIfEdit, so the rows
                    // appear after the rest of the form is built.
                    makeProfileOperation();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean complete) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, complete);
                LogApp.debug("profile", "Failure" + throwable);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean complete) throws Throwable {
                LogApp.debug("profile", "rawJsonData " + rawJsonData);
                // The success flag comes from the nested object, result.complete; the profile list
                // itself is parsed again in onSuccess.
                JSONObject jsonObject = new JSONObject(rawJsonData);
                JSONObject jsonObject2 = jsonObject.getJSONObject("result");
                return jsonObject2.getBoolean("complete");
            }
        });

    }

    private void initViewField(View rootView) {
        checkBox = (RightCheckboxSpoiler) rootView.findViewById(R.id.checkChild);
        checkBox2 = (RightCheckboxSpoiler) rootView.findViewById(R.id.checkChild2);
        // New children default to displaying the alert; setIfEdit replaces this with the stored
        // value when editing.
        checkBox2.setChecked(true);
        checkBox03 = (RightCheckboxSpoiler) rootView.findViewById(R.id.checkChild03);
        checkBox3 = (RightCheckboxSpoiler) rootView.findViewById(R.id.checkChild3);
        checkBox4 = (RightCheckboxSpoiler) rootView.findViewById(R.id.checkChild4);
        checkBox5 = (RightCheckboxSpoiler) rootView.findViewById(R.id.checkChild5);

        checkBox.enable();
        checkBox2.enable();
        checkBox03.enable();
        checkBox3.enable();
        checkBox4.enable();
        checkBox5.enable();

        editFirstName = (EditText) rootView.findViewById(R.id.childEditName1);
        editSecName = (EditText) rootView.findViewById(R.id.childEditName2);
        editPostCode = (EditText) rootView.findViewById(R.id.childEditName3);
        editHouse = (EditText) rootView.findViewById(R.id.childEditName4);
        editArea = (EditText) rootView.findViewById(R.id.childEditName5);
        editTown = (EditText) rootView.findViewById(R.id.childEditName6);
        editCountry = (EditText) rootView.findViewById(R.id.childEditName7);

        editBAndG = (EditText) rootView.findViewById(R.id.childEditName13);
        editBAndG.setOnClickListener(this);

        editDofB = (EditText) rootView.findViewById(R.id.childEditName14);
        editDofB.setOnClickListener(this);

        editRoom = (EditText) rootView.findViewById(R.id.childEditName15);
        editRoom.setOnClickListener(this);

        editRoomMove = (EditText) rootView.findViewById(R.id.childEditName16);

        // getDataFrom and showPopupRooms call editRoomMove without a null check.
        if (editRoomMove != null) {
            editRoomMove.setOnClickListener(this);
        }

        // When ACL is "3", the move-room label and input are hidden, and onClick does not open the
        // room picker; the room comes from setAdmins instead.
        if (TotalApp.ACL.equals("3")) {
            rootView.findViewById(R.id.childTextName16).setVisibility(View.GONE);
            editRoomMove.setVisibility(View.GONE);
        }

        editStaring = (EditText) rootView.findViewById(R.id.childEditName18);
        editStaring.setOnClickListener(this);

        editFinished = (EditText) rootView.findViewById(R.id.childEditName19);
        editFinished.setOnClickListener(this);

        editRoomDate = (EditText) rootView.findViewById(R.id.childEditNameTime);
        editRoomDate.setOnClickListener(this);

        // Index 0 is a "none" entry with no id, so positions in the move-room popup are shifted by
        // one against ChildrenOverviewFragment's list.
        roomList = new ArrayList<>();
        RoomItem roomItem = new RoomItem();
        roomItem.setTitle(context.getString(R.string.application_item_none));

        roomList.add(roomItem);

        // If the overview list is not loaded, the move-room popup offers only "none".
        if (ChildrenOverviewFragment.roomList != null) {
            roomList.addAll(ChildrenOverviewFragment.roomList.getRoomList());
        }

        // Although it is hidden, setIfEdit can still check this box, and getValuesTo then sends
        // in_nappies.
        checkBox03.setVisibility(View.GONE);

    }

    private void setIfEdit() {
        // Fills the form only for an existing child. Each checkbox is only ever turned on here,
        // never off, except checkBox2, which is set either way.
        if (childItem != null && childItem.getChild() != null) {
            if (childItem.getChild().getSenco() != null && childItem.getChild().getSenco().equalsIgnoreCase("on")) {
                checkBox.setChecked(true);
            }

            checkBox2.setChecked(childItem.getChild().isParent_show_alert());

            // When type is 3, the first name, gender, birth date and start and end dates are left
            // blank for the user to fill in, while the other values are copied.
            if (ChildrenAddEditActivity.type != 3) {
                editFirstName.setText(childItem.getChild().getFirst_name());
            }

            editSecName.setText(childItem.getChild().getLast_name());
            editPostCode.setText(childItem.getChild().getCh_postcode());
            editHouse.setText(childItem.getChild().getCh_street_1());
            editArea.setText(childItem.getChild().getCh_area());
            editCountry.setText(childItem.getChild().getCh_county());
            editTown.setText(childItem.getChild().getCh_town());

            if (ChildrenAddEditActivity.type != 3) {
                // Any gender value other than "0" is shown as girl and stored as 1.
                if (childItem.getChild().getGender().equals("0")) {
                    editBAndG.setText(context.getString(R.string.children_allChildren_viewAddEdit_item_boy));

                    gender = 0;
                } else {
                    editBAndG.setText(context.getString(R.string.children_allChildren_viewAddEdit_item_girl));

                    gender = 1;
                }
            }

            if (childItem.getChild().getSenco() != null && childItem.getChild().getSenco().equalsIgnoreCase("on")) {
                checkBox.setChecked(true);
            }

            if (childItem.getChild().getIn_nappies() != null && childItem.getChild().getIn_nappies().equalsIgnoreCase("1")) {
                checkBox03.setChecked(true);
            }

            if (childItem.getChild().getFunded() != null && childItem.getChild().getFunded().equalsIgnoreCase("1")) {
                checkBox3.setChecked(true);
            }

            if (childItem.getChild().getEnglish() != null && childItem.getChild().getEnglish().equalsIgnoreCase("1")) {
                checkBox4.setChecked(true);
            }

            if (childItem.getChild().getPremium() != null && childItem.getChild().getPremium().equalsIgnoreCase("1")) {
                checkBox5.setChecked(true);
            }

            if (ChildrenAddEditActivity.type != 3) {
                // The tag holds the value from DateUtils.getRightDate; getDataFrom later cuts day,
                // month and year out of it by fixed character positions.
                editDofB.setText(new DateFormat(childItem.getChild().getBirth()).getCurrentDateFormat());
                editDofB.setTag(DateUtils.getRightDate(childItem.getChild().getBirth()));
            }

            if (ChildrenAddEditActivity.type != 3) {
                // Start and end dates are filled only when DateUtils.isValidDate accepts them;
                // otherwise their tags stay null and they are sent as empty strings.
                if (DateUtils.isValidDate(childItem.getChild().getStarting())) {
                    editStaring.setText(new DateFormat(DateUtils.getRightDate(childItem.getChild().getStarting())).getCurrentDateFormat());
                    editStaring.setTag(DateUtils.getRightDate(childItem.getChild().getStarting()));
                }

                if (DateUtils.isValidDate(childItem.getChild().getFinished())) {
                    editFinished.setText(new DateFormat(DateUtils.getRightDate(childItem.getChild().getFinished())).getCurrentDateFormat());
                    editFinished.setTag(DateUtils.getRightDate(childItem.getChild().getFinished()));
                }
            }

            // Only the text is set; idRooms stays -1, so getValuesTo falls back to the child's
            // stored room id.
            editRoom.setText(childItem.getChild().room_title);
        }
    }

    /**
     * Writes the move date as dd.MM.yyyy into editRoomDate; getValuesTo sends it as waiting_1_date
     * only when a move room is chosen.
     */
    DatePickerDialog.OnDateSetListener futureDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            day = dayOfMonth;
            // DatePicker months start at 0, so 1 is added.
            month = monthOfYear + 1;
            ChildInformation.this.year = year;

            // Zero-pads day and month to two digits; for example, day 5, month index 2 and year
            // 2020 give month 3 and the text "05.03.2020".
            if (month < 10) {
                if (day < 10) {
                    editRoomDate.setText("0" + day + ".0" + month + "." + year);
                } else {
                    editRoomDate.setText(day + ".0" + month + "." + year);
                }
            } else {
                if (day < 10) {
                    editRoomDate.setText("0" + day + "." + month + "." + year);
                } else {
                    editRoomDate.setText(day + "." + month + "." + year);
                }
            }

        }
    };

    @Override
    public void onClick(View view) {
        // The dispatch goes by view id, so the ids here must match the ones registered in
        // initViewField.
        switch (view.getId()) {

            case R.id.childEditNameTime:
                showDateDialogFuture();
                break;

            case R.id.childEditName14:
                showDateDialog();
                break;

            case R.id.childEditName13:

                ArrayList<String> listGender = new ArrayList<>(Arrays.asList(genders));

                ((ActivityNavigateMoxy) context).showPopup(listGender, context.getString(R.string.children_allChildren_addEdit_helper_gender));

                ((ActivityNavigateMoxy) context).listView.setOnItemClickListener((listParent, listView, listPosition, listId) -> {
                    editBAndG.setText(genders[listPosition]);

                    // Stores the popup position, which matches the order of the genders array (0
                    // boy, 1 girl).
                    gender = listPosition;

                    ((ActivityNavigateMoxy) context).builder.dismiss();
                });

                break;
            case R.id.childEditName15:
                // When ACL is "3", tapping the room field does nothing; setAdmins sets the room
                // instead.
                if (!TotalApp.ACL.equals("3")) {
                    // Uses the shared list without the "none" entry; if
                    // ChildrenOverviewFragment.roomList is null this throws.
                    showPopupRooms(editRoom, ChildrenOverviewFragment.roomList.getRoomList());
                }
                break;
            case R.id.childEditName16:
                // Uses the list with "none" at position 0, so showPopupRooms can treat position 0
                // as clearing the move.
                showPopupRooms(editRoomMove, roomList);
                break;
            case R.id.childEditName18:
                // getDataFrom reads the start and end dates from these fields' tags, not from
                // their text.
                DateUtils.showNewDateDialog(context, editStaring);
                break;
            case R.id.childEditName19:
                DateUtils.showNewDateDialog(context, editFinished);
                break;
        }
    }

    private void showDateDialogFuture() {
        Calendar calendar = Calendar.getInstance(Locale.UK);
        Calendar calendar1 = Calendar.getInstance(Locale.UK);
        Calendar calendar2 = Calendar.getInstance(Locale.UK);
        // Calendar.set is lenient, so a day two past the month's end rolls into the next month;
        // for example, 31 January becomes 2 February.
        calendar1.set(calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH), calendar1.get(Calendar.DAY_OF_MONTH) + 2);
        // The second bound is the same day fifteen years ahead.
        calendar2.set(calendar2.get(Calendar.YEAR) + 15, calendar2.get(Calendar.MONTH), calendar2.get(Calendar.DAY_OF_MONTH));

        // calendar holds the current time and is passed along with the two bounds.
        new DatePickerMinMax(context, futureDateSetListener, calendar1, calendar2, calendar).show();
    }

    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // Shares day, month and year with futureDateSetListener.
            day = dayOfMonth;
            month = monthOfYear + 1;
            ChildInformation.this.year = year;

            String enterData;
            // Builds the same zero-padded dd.MM.yyyy string as the future-date listener; for
            // example, day 9 and month index 10 give "09.11.yyyy".
            if (month < 10) {
                if (day < 10) {
                    enterData = "0" + day + ".0" + month + "." + year;
                } else {
                    enterData = day + ".0" + month + "." + year;
                }
            } else {
                if (day < 10) {
                    enterData = "0" + day + "." + month + "." + year;
                } else {
                    enterData = day + "." + month + "." + year;
                }
            }

            // The tag keeps the raw dd.MM.yyyy string that getDataFrom slices, while the text
            // shows the DateFormat display form.
            editDofB.setTag(enterData);
            editDofB.setText(new DateFormat(enterData).getCurrentDateFormat());
        }
    };

    //Get data from fields.
    private String dayOfB;

    /**
     * Must run before the request is assembled. It also writes the birth date's day, month and
     * year into separate tags on editDofB.
     */
    private void getDataFrom() {
        firstName = editFirstName.getText().toString();
        secName = editSecName.getText().toString();
        postCode = editPostCode.getText().toString();
        house = editHouse.getText().toString();
        area = editArea.getText().toString();
        town = editTown.getText().toString();
        country = editCountry.getText().toString();

        bAndG = editBAndG.getText().toString();

        room = editRoom.getText().toString();
        roomMove = editRoomMove.getText().toString();

        LogApp.debug("child", "editDofB.getTag() " + editDofB.getTag());

        // Needs at least 10 characters in dd.MM.yyyy form; for example, "05.03.2020" gives year
        // "2020", month "03" and day "05".
        if (editDofB.getTag() != null) {
            dayOfB = editDofB.getTag().toString();

            LogApp.debug("child", "dayOfB " + dayOfB);

            editDofB.setTag(R.id.dateYear, dayOfB.substring(6, 10));
            editDofB.setTag(R.id.dateMonth, dayOfB.substring(3, 5));
            editDofB.setTag(R.id.dateDay, dayOfB.substring(0, 2));
        }

        // A date that was never set is sent as an empty string.
        if (editStaring.getTag() != null) {
            startDate = editStaring.getTag().toString();
        } else {
            startDate = "";
        }

        if (editFinished.getTag() != null) {
            finishedDate = editFinished.getTag().toString();
        } else {
            finishedDate = "";
        }
    }

    /**
     * Refreshes the snapshot through getDataFrom, then adds the fixed fields, one entry per
     * dynamic row, the flags and the room values.
     */
    public RequestParams getValuesTo() {
        RequestParams requestParams = new RequestParams();

        try {
            getDataFrom();

            requestParams.add("first_name", firstName);
            requestParams.add("last_name", secName);
            requestParams.add("ch_postcode", postCode);
            requestParams.add("ch_street_1", house);
            requestParams.add("ch_area", area);
            requestParams.add("ch_town", town);

            if (country != null) {
                requestParams.add("ch_county", country);
            }


            // Each row's key is its default tag (the profile idname) turned into a string, and its
            // value is the current text of the row's input.
            for (int i = 0; i < layoutForDynamicChildSection.getChildCount(); i++) {
                requestParams.add(layoutForDynamicChildSection.getChildAt(i).getTag() + "",
                        ((EditText) layoutForDynamicChildSection.getChildAt(i).findViewById(R.id.childEditName)).getText().toString());
            }

            requestParams.add("gender", "" + gender);

            // These come from the tags written in getDataFrom; if no birth date was set they are
            // null, and String.valueOf sends the text "null".
            requestParams.add("day", String.valueOf(editDofB.getTag(R.id.dateDay)));
            requestParams.add("month", String.valueOf(editDofB.getTag(R.id.dateMonth)));
            requestParams.add("year", String.valueOf(editDofB.getTag(R.id.dateYear)));

            // These flags are only sent when checked; an unchecked box sends no key at all.
            if (checkBox.isChecked()) {
                requestParams.add("senco", "on");
            }

            // displ_alert is always sent, as "1" or "0".
            if (checkBox2.isChecked()) {
                requestParams.add("displ_alert", "1");
            } else {
                requestParams.add("displ_alert", "0");
            }

            if (checkBox03.isChecked()) {
                requestParams.add("in_nappies", "1");
            }

            if (checkBox3.isChecked()) {
                requestParams.add("funded", "1");
            }
            if (checkBox4.isChecked()) {
                requestParams.add("english_as_addition", "1");
            }
            if (checkBox5.isChecked()) {
                requestParams.add("premium", "1");
            }

            // Picking "none" in the move popup resets idRoomsMove to -1, so neither waiting key is
            // sent.
            if (idRoomsMove != -1) {
                requestParams.add("waiting_1_room", "" + idRoomsMove);
                requestParams.add("waiting_1_date", editRoomDate.getText().toString());
            }

            requestParams.add("published", "1");
            requestParams.add("starting", startDate);
            requestParams.add("finished", finishedDate);

            // With no room picked, the existing child's room id is sent; when setAdmins set
            // idRooms, its value is sent instead.
            if (idRooms == -1) {
                requestParams.add("room", childItem.getChild().room);
            } else {
                requestParams.add("room", idRooms + "");
            }

            LogApp.debug("child", "requestParams " + requestParams);
        } catch (Exception e) {
        }

        // If any step throws, the catch keeps whatever was added so far, and those partial params
        // are still returned.
        return requestParams;
    }

    //Get data for Alert Dialog.
    public String getDataToAlert() {

        // Builds one line per missing required value; an empty result means the form passed.
        StringBuilder resultString = new StringBuilder();

        if (TextUtils.isEmpty(editFirstName.getText().toString().trim())) {
            resultString.append(context.getString(R.string.children_allChildren_addEdit_alert_emptyFields_chFirstName)).append("\n");
        }

        if (TextUtils.isEmpty(editSecName.getText().toString().trim())) {
            resultString.append(context.getString(R.string.children_allChildren_addEdit_alert_emptyFields_chLastName)).append("\n");
        }

        if (TextUtils.isEmpty(editBAndG.getText().toString().trim())) {
            resultString.append(context.getString(R.string.children_allChildren_addEdit_alert_emptyFields_boyOrGirl)).append("\n");
        }

        if (TextUtils.isEmpty(editRoom.getText().toString().trim())) {
            resultString.append(context.getString(R.string.children_allChildren_addEdit_alert_emptyFields_chRoom)).append("\n");
        }

        if (TextUtils.isEmpty(editDofB.getText().toString().trim())) {
            resultString.append(context.getString(R.string.children_allChildren_addEdit_alert_emptyFields_chDOB)).append("\n");
        }

        // The move date is required only when a move room is set.
        if (idRoomsMove != -1 && TextUtils.isEmpty(editRoomDate.getText().toString().trim())) {
            resultString.append(context.getString(R.string.child_data_alert_6)).append("\n");
        }

        for (int i = 0; i < layoutForDynamicChildSection.getChildCount(); i++) {
            // Only type "2" rows are checked, and each empty one adds the label stored in
            // textViewField2.
            if (layoutForDynamicChildSection.getChildAt(i).getTag(R.id.textViewField1).equals("2")) {
                View view = layoutForDynamicChildSection.getChildAt(i);
                String title = (String) layoutForDynamicChildSection.getChildAt(i).getTag(R.id.textViewField2);

                EditText editName = (EditText) view.findViewById(R.id.childEditName);

                if (TextUtils.isEmpty(editName.getText().toString())) {
                    resultString.append(title).append("\n");
                }
            }
        }

        return resultString.toString();
    }

    private void showDateDialog() {
        Calendar calendar = Calendar.getInstance(Locale.UK);
        Calendar calendar1 = Calendar.getInstance(Locale.UK);
        Calendar calendar2 = Calendar.getInstance(Locale.UK);
        // Calendar months start at 0, so this is 1 January 1998; the other bound is today.
        calendar1.set(1998, 0, 1);
        calendar2.set(calendar2.get(Calendar.YEAR), calendar2.get(Calendar.MONTH), calendar2.get(Calendar.DAY_OF_MONTH));

        new DatePickerMinMax(context, onDateSetListener, calendar1, calendar2, calendar).show();
    }

    //Address fields: postcode, house, area, town, county.
    public String[] infoToCopy() {
        // Reads the current view text on each call instead of the snapshot from getDataFrom.
        return new String[]{editPostCode.getText().toString(), editHouse.getText().toString(),
                editArea.getText().toString(), editTown.getText().toString(), editCountry.getText().toString()};
    }

    //Shows a room picker and stores the chosen room id.
    public void showPopupRooms(EditText textViewRoom, List<RoomItem> room) {
        ((ActivityNavigateMoxy) context).showPopup(new ArrayList(room), context.getString(R.string.child_rooms));

        ((ActivityNavigateMoxy) context).listView.setOnItemClickListener((listParent, listView, listPosition, listId) -> {

            // The main room field maps positions straight onto the passed list. Other fields use a
            // list with "none" at 0, and choosing it clears the text.
            if (textViewRoom.getId() == R.id.childEditName15) {
                textViewRoom.setText(room.get(listPosition).getTitle());
            } else {
                if (listPosition == 0) {
                    textViewRoom.setText("");
                } else {
                    textViewRoom.setText(room.get(listPosition).getTitle());
                }
            }


            // For "none", getId returns whatever a fresh RoomItem holds; the block below then
            // resets idRoomsMove to -1.
            if (textViewRoom.getId() == R.id.childEditName15) {
                idRooms = room.get(listPosition).getId();
            } else {
                idRoomsMove = room.get(listPosition).getId();
            }

            // A real move room shows the date section; "none" hides it, and the date is then
            // neither required nor sent.
            if (textViewRoom.getId() == editRoomMove.getId()) {
                if (listPosition != 0) {
                    linearLayoutShow.setVisibility(View.VISIBLE);
                } else {
                    idRoomsMove = -1;
                    linearLayoutShow.setVisibility(View.GONE);
                }
            }

            ((ActivityNavigateMoxy) context).builder.dismiss();
        });
    }

    @Override
    public void setAdmins(Admins admins) {
        // Has an effect only when ACL is "3".
        int sizeA = admins.getAdminList().size();

        if (TotalApp.ACL.equals("3")) {
            for (int i = 0; i < sizeA; i++) {
                // Sets the room from the admin whose uid equals TotalApp.AID; if several match,
                // the last one wins.
                if (admins.getAdminList().get(i).getUid().equals(TotalApp.AID)) {
                    editRoom.setText(admins.getAdminList().get(i).getTitle());
                    idRooms = admins.getAdminList().get(i).getRoom();
                }
            }
        }

    }

}
