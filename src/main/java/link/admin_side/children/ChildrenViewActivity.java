/*
 * Shows a read-only profile of one child: the child's own details and profile answers, the first
 * and second parents, an emergency contact and a doctor. The three data objects arrive as intent
 * extras and are kept in fields that every builder method reads. onCreate calls init for the
 * header card and the three collapsible sections, then initChildView, initParentsView,
 * initEmergencyView and initDoctorsView, in that order. Each contact card ends with manageCallBtn,
 * which uses getPhone to decide whether to show a call button. Tapping the button opens a bottom
 * dialog of numbers, and picking one opens the dialer.
 */
package link.admin_side.children;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.children.data.Child;
import link.admin_side.children.data.ListParentFields;
import link.admin_side.manage.profilesection.data.Profile;
import link.admin_side.manage.profilesection.data.ProfileList;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.CheckableImageView;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.ui.view.LeftIconSpoiler;
import link.general.ui.view.TitleValueActionButton;
import link.general.ui.view.ViewCard;
import link.general.utils.AppUtils;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FormatUtils;
import link.general.utils.ImageUtils;
import link.general.utils.TextUtils;
import link.parent_side.children.ChildViewItems;

public class ChildrenViewActivity extends ActivityNavigateMoxy {

    /**
     * Raw values that the data fields are compared against: "off" marks SEN as no, and "0" marks
     * the yes/no flags as no and the child's gender as boy.
     */
    private static final String OFF = "off";
    private static final String ON = "on";
    private static final String ZERO = "0";

    /**
     * Filled from the "edit" extra and read by every builder method without a null check, so the
     * extra must be present.
     */
    private Child child;
    /**
     * Filled from the "profileList" extra; initChildView calls getProfileList() on it directly, so
     * it must be non-null.
     */
    private ProfileList profileList;

    /**
     * Set in onCreate before any builder runs; it is the fallback text for every empty value.
     */
    private String NA;

    /**
     * Selects whose numbers getPhone collects, and so which list the call dialog shows.
     */
    enum Caller {Parent1, Parent2, Emergency, Doctor}

    /**
     * Filled from the "parents" extra; it supplies the parent records, the extra child flags and
     * the profile answers, and initParentsView reads parentItems.get(0), so it needs at least one
     * parent.
     */
    private ListParentFields listParentFields;

    /**
     * Bodies of the three collapsible sections. They are assigned at the end of init, after the
     * click lambdas are registered, which works because each lambda reads the field when clicked,
     * not when created.
     */
    private LinearLayout layout1, layout2, layout3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing once the superclass onCreate returns, no layout or
        // data is set up.
        if (isFinishing()) {
            return;
        }
        // Fixes the orientation to portrait, so the activity is not rebuilt on rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_children_view);
        setTextToActionBar(getString(R.string.children_allChildren_view_toolbar));

        Intent intent = getIntent();
        // The casts throw ClassCastException on an extra of the wrong type; a missing extra gives
        // null, which fails later when a builder first uses it.
        child = (Child) intent.getSerializableExtra("edit");
        profileList = (ProfileList) intent.getSerializableExtra("profileList");
        listParentFields = (ListParentFields) intent.getSerializableExtra("parents");
        NA = getString(R.string.n_a);

        // init must run before the builders, because it finds the header card and wires the
        // section toggles that the builders' cards sit under.
        init();
        initChildView();
        initParentsView();
        initEmergencyView();
        initDoctorsView();
    }

    private void init() {
        ChildCardRightAvatar mChildRightAvatar = findViewById(com.sysiq.brambleschildcare.R.id.info_cell_right_avatar);
        mChildRightAvatar.setAvatar(child.getImage());
        mChildRightAvatar.setChildName(child.getFirst_name(), child.getLast_name());
        // Age is computed from the raw birth string, and the date of birth below is formatted
        // without DateUtils.getRightDate, unlike the date row in initChildView.
        mChildRightAvatar.setChildAge(DateUtils.getAge(child.getBirth()));
        mChildRightAvatar.setChildRoom(child.room_title);
        mChildRightAvatar.setChildDOB(new DateFormat(child.getBirth()).getCurrentDateFormat());
        // The description text is formatted with the first and last name, its paragraph characters
        // are replaced, and the result is parsed as HTML before it is set.
        mChildRightAvatar.setDescription(Html.fromHtml(TextUtils.replaceParagraphCharacter(
                getString(R.string.children_allChildren_view_infocell_android, child.getFirst_name(), (child.getLast_name())))));

        LeftIconSpoiler spoiler1 = findViewById(R.id.manage_child_personal_info_lis);

        // The indicator starts checked and cannot be clicked itself, so only a click on the
        // spoiler row toggles it. Each click flips the indicator and the section's visibility
        // together, so they stay in step as long as they start in step.
        final CheckableImageView checkable = spoiler1.addExpandCollapseButton();
        checkable.setChecked(true);
        checkable.setClickable(false);

        spoiler1.setText(getString(R.string.child_view_spoil_1, child.getFirst_name()));

        // Clicking the header flips the personal-info body; the two spoilers below do the same for
        // the parents and emergency bodies.
        spoiler1.setOnClickListener(view -> {
            checkable.toggle();
            showHideItems(layout1);
        });

        LeftIconSpoiler spoiler2 = findViewById(R.id.manage_child_parents_info_lis);
        final CheckableImageView checkable1 = spoiler2.addExpandCollapseButton();
        checkable1.setChecked(true);
        checkable1.setClickable(false);
        spoiler2.setOnClickListener(v -> {
            checkable1.toggle();
            showHideItems(layout2);
        });

        LeftIconSpoiler spoiler3 = findViewById(R.id.manage_child_emergency_info_lis);
        final CheckableImageView checkable2 = spoiler3.addExpandCollapseButton();
        checkable2.setChecked(true);
        checkable2.setClickable(false);
        spoiler3.setOnClickListener(v -> {
            checkable2.toggle();
            showHideItems(layout3);
        });

        // Assigned after the listeners are set; any click happens only after this method returns.
        layout1 = findViewById(R.id.layoutForFragment);
        layout2 = findViewById(R.id.layoutForFragment2);
        layout3 = findViewById(R.id.layoutForFragment3);
    }

    /**
     * Toggles between VISIBLE and GONE; a layout that is INVISIBLE counts as hidden and becomes
     * VISIBLE.
     */
    private void showHideItems(LinearLayout layout) {
        if (layout.getVisibility() == View.VISIBLE) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Builds the main data card in a fixed row order, using NA for any empty or absent value. It
     * then fills the profiles card with one row per profile in profileList and looks up each
     * answer in listParentFields.profile.
     */
    void initChildView() {
        String firstName;
        String surname;
        String dob;
        String houseIdItem;
        String startDate;
        String endDate;
        String boyGirl;
        String isSenItem;
        String isNappyItem;
        String isFundedItem;
        String englishAs;
        String pupilPremiumItem;
        String houseStreet;
        String childTown;
        String childPostCode;
        String childArea;
        String childCounty;

        // Local copy of the same string as the field, so the fallbacks below behave the same
        // either way.
        String NA = getString(R.string.n_a);

        firstName = !android.text.TextUtils.isEmpty(child.getFirst_name()) ? child.getFirst_name() : NA;
        surname = !android.text.TextUtils.isEmpty(child.getLast_name()) ? child.getLast_name() : NA;
        // The birth date goes through DateUtils.getRightDate before formatting; the start and
        // finish dates below are shown only when DateUtils.isValidDate accepts them, and are NA
        // otherwise.
        dob = !android.text.TextUtils.isEmpty(child.getBirth()) ? new DateFormat(DateUtils.getRightDate(child.getBirth())).getCurrentDateFormat() : NA;
        houseIdItem = !android.text.TextUtils.isEmpty(child.room_title) ? child.room_title : NA;
        startDate = DateUtils.isValidDate(child.getStarting()) ? new DateFormat(DateUtils.getRightDate(child.getStarting())).getCurrentDateFormat() : NA;
        endDate = DateUtils.isValidDate(child.getFinished()) ? new DateFormat(DateUtils.getRightDate(child.getFinished())).getCurrentDateFormat() : NA;
        // Only "0" gives the boy label; any other value, null included, gives girl. Unlike
        // getGender, which maps the parents' codes, a value of "1" shows as girl here.
        boyGirl = ZERO.equals(child.getGender()) ? getString(R.string.children_waiting_viewAddEdit_item_boy) : getString(R.string.children_waiting_viewAddEdit_item_girl);
        // Only "off" gives no; any other value, null included, gives yes.
        isSenItem = OFF.equals(child.getSenco()) ? getString(R.string.application_item_no) : getString(R.string.application_item_yes);

        // Every link of the chain is null-checked: a null anywhere gives NA, "0" gives no, and any
        // other value gives yes.
        isNappyItem = listParentFields != null && listParentFields.childItem != null && listParentFields.childItem.getIn_nappies() != null ?
                ZERO.equals(listParentFields.childItem.getIn_nappies()) ? getString(R.string.word_no) : getString(R.string.word_yes) : NA;

        // These stay NA when childItem is absent, because the block below is then skipped.
        isFundedItem = NA;
        englishAs = NA;
        pupilPremiumItem = NA;

        // listParentFields itself is dereferenced here without a null check, so this method
        // requires the "parents" extra.
        if (listParentFields.childItem != null) {
            // Same three-way mapping for both flags: null gives NA, "0" gives no, and anything
            // else gives yes.
            isFundedItem = listParentFields.childItem.getFunded() != null ? ZERO.equals(listParentFields.childItem.getFunded()) ? getString(R.string.application_item_no) : getString(R.string.application_item_yes) : NA;
            englishAs = listParentFields.childItem.getEnglish() != null ? ZERO.equals(listParentFields.childItem.getEnglish()) ? getString(R.string.application_item_no) : getString(R.string.application_item_yes) : NA;
            // The no and yes answers come from different string groups, word_no and
            // application_item_yes, and NA is used when the value is null.
            if (listParentFields.childItem.getPremium() != null) {
                if (ZERO.equals(listParentFields.childItem.getPremium())) {
                    pupilPremiumItem = getString(R.string.word_no);
                } else {
                    pupilPremiumItem = getString(R.string.application_item_yes);
                }
            } else {
                pupilPremiumItem = NA;
            }
        }

        houseStreet = !android.text.TextUtils.isEmpty(child.getCh_street_1()) ? child.getCh_street_1() : NA;
        childTown = !android.text.TextUtils.isEmpty(child.getCh_town()) ? child.getCh_town() : NA;
        childPostCode = !android.text.TextUtils.isEmpty(child.getCh_postcode()) ? child.getCh_postcode() : NA;
        childArea = !android.text.TextUtils.isEmpty(child.getCh_area()) ? child.getCh_area() : NA;
        childCounty = !android.text.TextUtils.isEmpty(child.getCh_county()) ? child.getCh_county() : NA;


        ViewCard card = findViewById(R.id.manage_child_view_data_card);
        card.addTitleAndValue(R.string.children_allChildren_view_child_firstName, firstName);
        card.addTitleAndValue(R.string.children_allChildren_view_child_lastName, surname);
        card.addTitleAndValue(R.string.children_waiting_view_item_dob, dob);
        card.addTitleAndValue(R.string.children_waiting_view_item_room, houseIdItem);
        card.addTitleAndValue(R.string.children_waiting_view_item_startDate, startDate);
        card.addTitleAndValue(R.string.children_allChildren_addEdit_item_finishDate, endDate);
        card.addTitleAndValue(R.string.children_waiting_view_item_boyGirl, boyGirl);
        card.addTitleAndValue(R.string.children_waiting_view_item_SEN, isSenItem);
        card.addTitleAndValue(R.string.children_allChildren_view_child_nappies, isNappyItem);
        card.addTitleAndValue(R.string.children_waiting_view_item_funded, isFundedItem);
        card.addTitleAndValue(R.string.children_allChildren_view_child_checkbox_EAL, englishAs);
        card.addTitleAndValue(R.string.children_waiting_view_item_pupilPremium, pupilPremiumItem);
        // A row with an empty title and value acts as a spacer between the child's details and the
        // address group.
        card.addTitleAndValue("", "");
        card.addTitleAndValue(R.string.children_waiting_addEdit_item_houseStreet, houseStreet);
        card.addTitleAndValue(R.string.children_waiting_addEdit_item_town, childTown);
        card.addTitleAndValue(R.string.children_waiting_addEdit_item_postcode, childPostCode);
        card.addTitleAndValue(R.string.children_waiting_addEdit_item_area, childArea);
        card.addTitleAndValue(R.string.children_waiting_addEdit_item_county, childCounty);
        card.setShowDividers(LinearLayout.SHOW_DIVIDER_BEGINNING);

        // When there are profiles, the profiles card supplies the closing divider. Otherwise the
        // branch at the bottom gives the main card dividers at both ends.
        int size = profileList.getProfileList().size();
        if (size > 0) {
            ViewCard profile_data_card = findViewById(R.id.manage_child_view_profiles_card);
            profile_data_card.removeTopCardPadding();
            profile_data_card.setShowDividers(LinearLayout.SHOW_DIVIDER_END);
            for (int i = 0; i < size; i++) {
                Profile profile = profileList.getProfileList().get(i);
                // The row is created with the profile's trimmed title before any answer is looked
                // up. If no answer matches, the value stays whatever addTitleForStringValue set.
                TextView textViewItem = profile_data_card.addTitleForStringValue(profile.getTitle().trim());

                if (listParentFields != null) {
                    int iteration = listParentFields.profile.size();
                    // Linear search for the first answer whose idname equals the profile's idname.
                    // For example, if the third answer matches, its trimmed title becomes the
                    // value and the loop stops, so later duplicates are ignored.
                    for (int j = 0; j < iteration; j++) {
                        ChildViewItems.ProfileItem item2 = listParentFields.profile.get(j);
                        // Calls equals on the answer's idname, so each answer that is reached must
                        // have a non-null idname.
                        if (item2.idname.equals(profile.getIdname())) {
                            if (!android.text.TextUtils.isEmpty(item2.title)) {
                                textViewItem.setText(item2.title.trim());
                            } else {
                                // A match with an empty title shows the NA text from
                                // application_item_na rather than the field NA.
                                textViewItem.setText(getString(R.string.application_item_na));
                            }
                            break;
                        }
                    }
                }
            }
        } else {
            // With no profiles, the profiles card adds no end divider, so the main card draws both
            // its top and bottom dividers itself.
            card.setShowDividers(LinearLayout.SHOW_DIVIDER_BEGINNING | LinearLayout.SHOW_DIVIDER_END);
        }
    }

    /**
     * Maps a parent's gender code: "1" gives male, "2" gives female, and "0", null or any other
     * code gives not selected.
     */
    private String getGender(String gender) {
        String mGender = getString(R.string.children_allChildren_viewAddEdit_item_notSelected);
        if (gender != null) {
            switch (gender) {
                case ZERO:
                    mGender = getString(R.string.children_allChildren_viewAddEdit_item_notSelected);
                    break;
                case "1":
                    mGender = getString(R.string.children_allChildren_viewAddEdit_item_male);
                    break;
                case "2":
                    mGender = getString(R.string.children_allChildren_viewAddEdit_item_female);
                    break;
            }
        }
        return mGender;
    }

    private View.OnClickListener getOnClickListener(Caller caller) {
        // getPhone runs again on each click, so the dialog is built from the field values at click
        // time, not from the list manageCallBtn checked.
        return v -> showPopup(getPhone(caller));
    }

    /**
     * Builds the dialog entries as a label, one space and then the number. A number is added only
     * if it is non-empty and FormatUtils.isPhoneNumber accepts it, in the order phone, mobile,
     * work. showPopup dials everything from the first space onward, so a label containing a space
     * would end up in the dialed text.
     */
    private List<String> getPhone(Caller caller) {
        List<String> phone = new ArrayList<>();
        switch (caller) {
            case Parent1:
                // Reads parentItems.get(0) directly, so it requires at least one parent.
                if (!android.text.TextUtils.isEmpty(listParentFields.parentItems.get(0).getPhone()) && FormatUtils.isPhoneNumber(listParentFields.parentItems.get(0).getPhone()))
                    phone.add(getString(R.string.children_allChildren_view_helper_call_phone) + " " + listParentFields.parentItems.get(0).getPhone());

                if (!android.text.TextUtils.isEmpty(listParentFields.parentItems.get(0).getMobile()) && FormatUtils.isPhoneNumber(listParentFields.parentItems.get(0).getMobile()))
                    phone.add(getString(R.string.children_allChildren_view_helper_call_mobile) + " " + listParentFields.parentItems.get(0).getMobile());

                if (!android.text.TextUtils.isEmpty(listParentFields.parentItems.get(0).getWorkTel()) && FormatUtils.isPhoneNumber(listParentFields.parentItems.get(0).getWorkTel()))
                    phone.add(getString(R.string.children_allChildren_view_helper_call_workPhone) + " " + listParentFields.parentItems.get(0).getWorkTel());
                break;
            case Parent2:
                /**
                 * If there is second Parent
                 */
                if (listParentFields.parentItems.size() > 1) {
                    if (!android.text.TextUtils.isEmpty(listParentFields.parentItems.get(1).getPhone()) && FormatUtils.isPhoneNumber(listParentFields.parentItems.get(1).getPhone()))
                        phone.add(getString(R.string.children_allChildren_view_helper_call_phone) + " " + listParentFields.parentItems.get(1).getPhone());

                    if (!android.text.TextUtils.isEmpty(listParentFields.parentItems.get(1).getMobile()) && FormatUtils.isPhoneNumber(listParentFields.parentItems.get(1).getMobile()))
                        phone.add(getString(R.string.children_allChildren_view_helper_call_mobile) + " " + listParentFields.parentItems.get(1).getMobile());

                    if (!android.text.TextUtils.isEmpty(listParentFields.parentItems.get(1).getWorkTel()) && FormatUtils.isPhoneNumber(listParentFields.parentItems.get(1).getWorkTel()))
                        phone.add(getString(R.string.children_allChildren_view_helper_call_phone) + " " + listParentFields.parentItems.get(1).getWorkTel());
                }
                break;
            case Emergency:
                // The emergency numbers come from the child's ec_ fields, not from
                // listParentFields.
                if (!android.text.TextUtils.isEmpty(child.getEc_telephone()) && FormatUtils.isPhoneNumber(child.getEc_telephone()))
                    phone.add(getString(R.string.children_allChildren_view_helper_call_phone) + " " + child.getEc_telephone());
                if (!android.text.TextUtils.isEmpty(child.getEc_mobile()) && FormatUtils.isPhoneNumber(child.getEc_mobile()))
                    phone.add(getString(R.string.children_allChildren_view_helper_call_mobile) + " " + child.getEc_mobile());
                if (!android.text.TextUtils.isEmpty(child.getEc_work_telephone()) && FormatUtils.isPhoneNumber(child.getEc_work_telephone()))
                    phone.add(getString(R.string.children_allChildren_view_helper_call_phone) + " " + child.getEc_work_telephone());
                break;
            case Doctor:
                // A doctor has only one number, so this list holds at most one entry.
                if (!android.text.TextUtils.isEmpty(child.getEc_doctor_tel()) && FormatUtils.isPhoneNumber(child.getEc_doctor_tel()))
                    phone.add(getString(R.string.children_allChildren_view_helper_call_phone) + " " + child.getEc_doctor_tel());
                break;
        }
        return phone;
    }

    /**
     * Shows the entries as a cancelable bottom sheet with full width and a fixed height of
     * _128sdp. Tapping an entry opens the dialer with that entry's number filled in.
     */
    private void showPopup(final List<String> mPhone) {

        View view = View.inflate(this, R.layout.layout_popup_list_actions, null);
        TextView titleTV = view.findViewById(R.id.tvDone);
        titleTV.setText(getString(R.string.children_allChildren_view_helper_call));
        titleTV.setVisibility(View.VISIBLE);
        titleTV.setTextColor(ImageUtils.getThemeColor(this, R.attr._textAndIconDiary));

        // The separator line and the second title view are hidden, so only the title set above and
        // the list are shown.
        view.findViewById(R.id.viewLine).setVisibility(View.GONE);
        view.findViewById(R.id.tvTitle).setVisibility(View.GONE);

        // The dialog is kept in builder, so a later call replaces the reference to the earlier
        // dialog.
        builder = new Dialog(this, R.style.MaterialDialogSheet);
        builder.setCancelable(true);
        int height = (int) getResources().getDimension(com.intuit.sdp.R.dimen._128sdp);
        builder.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, height);
        builder.getWindow().setGravity(Gravity.BOTTOM);
        ListView list = view.findViewById(R.id.listView);

        list.setOnItemClickListener((adapterView, view1, position, l) -> {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // Takes the text from the first space onward, leading space included. For "Label
            // 12345", indexOf gives 5 and the URI becomes "tel: 12345". ACTION_DIAL only fills in
            // the number in the dialer and places no call.
            intent.setData(Uri.parse("tel:" + mPhone.get(position).substring(mPhone.get(position).indexOf(" "))));
            startActivity(intent);
        });

        // The adapter wraps the list it is given, so each position matches the entry the click
        // listener reads.
        list.setAdapter(new ArrayAdapter<String>(this, R.layout.list_item, android.R.id.text1, mPhone) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Each row's text view is stretched to full width with its text centered
                // horizontally; the old layout params are logged at debug level first.
                View listItemView = super.getView(position, convertView, parent);
                TextView tv = listItemView.findViewById(android.R.id.text1);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                LogApp.debug("ArrayAdapterView", String.valueOf(tv.getLayoutParams()));
                tv.setLayoutParams(layoutParams);
                tv.setGravity(Gravity.CENTER_HORIZONTAL);
                return listItemView;
            }
        });
        builder.setContentView(view);
        builder.show();
    }

    /**
     * populates parents details
     */
    private void populateParentDetails(int iterator, ViewCard viewCard, int headerResource, Caller caller) {
        // The index must exist in parentItems; initParentsView passes 1 only after checking the
        // size.
        ListParentFields.ParentItem parentItem = listParentFields.parentItems.get(iterator);
        String firstName;
        String firstName2;
        String gender = "";
        String mailAddress = "";
        String street = "";
        String town = "";
        String postcode = "";
        String area = "";
        String country = "";
        String phone = "";
        String mobile = "";
        String workTitle = "";
        String workPhone = "";

        firstName = !android.text.TextUtils.isEmpty(parentItem.getFirstName()) ? parentItem.getFirstName() : NA;
        firstName2 = !android.text.TextUtils.isEmpty(parentItem.getLastName()) ? parentItem.getLastName() : NA;
        // An empty code gives NA, while a non-empty one goes through getGender, so an unknown code
        // shows not selected.
        gender = !android.text.TextUtils.isEmpty(parentItem.getGender()) ? getGender(parentItem.getGender()) : NA;
        mailAddress = !android.text.TextUtils.isEmpty(parentItem.getEmail()) ? parentItem.getEmail() : NA;

        street = !android.text.TextUtils.isEmpty(parentItem.getStreet()) ? parentItem.getStreet() : NA;
        town = !android.text.TextUtils.isEmpty(parentItem.getTown()) ? parentItem.getTown() : NA;
        postcode = !android.text.TextUtils.isEmpty(parentItem.getPostcode()) ? parentItem.getPostcode() : NA;
        area = !android.text.TextUtils.isEmpty(parentItem.getArea()) ? parentItem.getArea() : NA;
        country = !android.text.TextUtils.isEmpty(parentItem.getCountry()) ? parentItem.getCountry() : NA;

        phone = !android.text.TextUtils.isEmpty(parentItem.getPhone()) ? parentItem.getPhone() : NA;
        mobile = !android.text.TextUtils.isEmpty(parentItem.getMobile()) ? parentItem.getMobile() : NA;

        workTitle = !android.text.TextUtils.isEmpty(parentItem.getWorkplace()) ? parentItem.getWorkplace() : NA;
        workPhone = !android.text.TextUtils.isEmpty(parentItem.getWorkTel()) ? parentItem.getWorkTel() : NA;

        // After the colored header, spacer rows split the card into groups: name and email,
        // address, phone and mobile, then workplace.
        viewCard.addSpannedColoredTitle(headerResource);
        viewCard.addTitleAndValue(R.string.children_allChildren_addEdit_item_emergencyFirstName, firstName);
        viewCard.addTitleAndValue(R.string.children_allChildren_addEdit_item_emergencyLastName, firstName2);
        viewCard.addTitleAndValue(R.string.children_waiting_view_item_parentGender, gender);
        viewCard.addTitleAndValue(R.string.children_waiting_view_item_parentMail, mailAddress);
        viewCard.addTitleAndValue("", "");
        viewCard.addTitleAndValue(R.string.children_waiting_addEdit_item_emergencyHouseStreet, street);
        viewCard.addTitleAndValue(R.string.children_waiting_addEdit_item_town, town);
        viewCard.addTitleAndValue(R.string.children_waiting_addEdit_item_postcode, postcode);
        viewCard.addTitleAndValue(R.string.children_waiting_addEdit_item_area, area);
        viewCard.addTitleAndValue(R.string.children_waiting_addEdit_item_county, country);
        viewCard.addTitleAndValue("", "");
        viewCard.addTitleAndValue(R.string.children_waiting_addEdit_item_parentPhone, phone);
        viewCard.addTitleAndValue(R.string.children_allChildren_addEdit_item_mobile, mobile);
        viewCard.addTitleAndValue("", "");
        viewCard.addTitleAndValue(R.string.children_allChildren_addEdit_item_work, workTitle);
        viewCard.addTitleAndValue(R.string.children_allChildren_addEdit_item_workPhone, workPhone);

        // The call button for this card depends on the numbers collected for the given caller.
        manageCallBtn(viewCard, caller);

    }

    /**
     * Initialise the parents view
     */
    private void initParentsView() {
        ViewCard viewCard, viewCard1;


        viewCard = findViewById(R.id.manage_child_parent1_card);
        viewCard1 = findViewById(R.id.manage_child_parent2_card);

        // The first parent is always shown, so parentItems must hold at least one entry.
        populateParentDetails(0, viewCard, R.string.children_allChildren_view_spoiler_parentInfo_infocell_parent1Header, Caller.Parent1);

        /**
         * If there is second Parent
         */
        if (listParentFields.parentItems.size() > 1) {
            populateParentDetails(1, viewCard1, R.string.children_allChildren_view_spoiler_parentInfo_infocell_parent2Header, Caller.Parent2);
        } else {
            viewCard1.setVisibility(View.GONE);
        }

    }

    /**
     * Fills the emergency card from the child's ec_ fields in the same grouped layout as a parent
     * card, but without gender or email.
     */
    private void initEmergencyView() {
        ViewCard viewCard;
        String name;
        String name2;
        String street;
        String town;
        String postcode;
        String area;
        String country;
        String phone;
        String mobile;
        String workTitle;
        String workPhone;

        name = !android.text.TextUtils.isEmpty(child.getEc_first_name()) ? child.getEc_first_name() : NA;
        name2 = !android.text.TextUtils.isEmpty(child.getEc_last_name()) ? child.getEc_last_name() : NA;
        street = !android.text.TextUtils.isEmpty(child.getEc_street_1()) ? child.getEc_street_1() : NA;
        town = !android.text.TextUtils.isEmpty(child.getEc_town()) ? child.getEc_town() : NA;
        postcode = !android.text.TextUtils.isEmpty(child.getEc_postcode()) ? child.getEc_postcode() : NA;
        area = !android.text.TextUtils.isEmpty(child.getEc_area()) ? child.getEc_area() : NA;
        country = !android.text.TextUtils.isEmpty(child.getEc_county()) ? child.getEc_county() : NA;
        phone = !android.text.TextUtils.isEmpty(child.getEc_telephone()) ? child.getEc_telephone() : NA;
        mobile = !android.text.TextUtils.isEmpty(child.getEc_mobile()) ? child.getEc_mobile() : NA;
        workTitle = !android.text.TextUtils.isEmpty(child.getEc_workplace()) ? child.getEc_workplace() : NA;
        workPhone = !android.text.TextUtils.isEmpty(child.getEc_work_telephone()) ? child.getEc_work_telephone() : NA;

        viewCard = findViewById(R.id.manage_child_emergency_card);
        viewCard.addSpannedColoredTitle(R.string.children_allChildren_view_spoiler_emergency_infocell_header);
        viewCard.addTitleAndValue(R.string.children_allChildren_addEdit_item_emergencyFirstName, name);
        viewCard.addTitleAndValue(R.string.children_allChildren_addEdit_item_emergencyLastName, name2);
        viewCard.addTitleAndValue("", "");
        viewCard.addTitleAndValue(R.string.children_waiting_addEdit_item_emergencyHouseStreet, street);
        viewCard.addTitleAndValue(R.string.children_waiting_addEdit_item_town, town);
        viewCard.addTitleAndValue(R.string.children_waiting_addEdit_item_postcode, postcode);
        viewCard.addTitleAndValue(R.string.children_waiting_addEdit_item_area, area);
        viewCard.addTitleAndValue(R.string.children_waiting_addEdit_item_county, country);
        viewCard.addTitleAndValue("", "");
        viewCard.addTitleAndValue(R.string.children_waiting_addEdit_item_parentPhone, phone);
        viewCard.addTitleAndValue(R.string.children_allChildren_addEdit_item_mobile, mobile);
        viewCard.addTitleAndValue("", "");
        viewCard.addTitleAndValue(R.string.children_allChildren_addEdit_item_work, workTitle);
        viewCard.addTitleAndValue(R.string.children_allChildren_addEdit_item_workPhone, workPhone);

        manageCallBtn(viewCard, Caller.Emergency);
    }

    /**
     * Initialise the doctors view
     */
    private void initDoctorsView() {
        // Shows only the doctor's name and telephone, using NA when a value is empty.
        ViewCard viewCard;
        String name;
        String phone;

        name = !android.text.TextUtils.isEmpty(child.getEc_doctor_name()) ? child.getEc_doctor_name() : NA;
        phone = !android.text.TextUtils.isEmpty(child.getEc_doctor_tel()) ? child.getEc_doctor_tel() : NA;

        viewCard = findViewById(R.id.manage_child_doctor_card);
        viewCard.addSpannedColoredTitle(R.string.children_allChildren_addEdit_item_emergencyDoctorsInfo);
        viewCard.addTitleAndValue(R.string.children_allChildren_addEdit_item_emergencyDoctorsName, name);
        viewCard.addTitleAndValue(R.string.children_allChildren_addEdit_item_emergencyDoctorsPhone, phone);

        manageCallBtn(viewCard, Caller.Doctor);
    }

    /**
     * Shows the card's first action button only when the device reports telephony and getPhone
     * finds at least one valid number. For example, a doctor with an empty telephone gives an
     * empty list, so the button is hidden.
     */
    private void manageCallBtn(ViewCard viewCard, Caller caller) {

        TitleValueActionButton btn = viewCard.getActionButtons().getButton1View();

        List<String> mPhone = getPhone(caller);

        // The list is used here only for the size check; the click listener builds its own list
        // again when clicked.
        if (AppUtils.isTelephonyEnabled(this) && mPhone.size() != 0) {
            btn.show();
            btn.setOnClickListener(getOnClickListener(caller));
        } else {
            btn.hide();
        }
    }
}
