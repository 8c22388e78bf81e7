/*
 * Shows one waiting-list child on a portrait screen of expandable sections: a child card with
 * profile answers, up to two parent cards, an emergency contact card and a doctor card. The child
 * comes from the intent extra "waitingChild", and onCreate then starts two GET requests, one for
 * the profile questions and one for the child's parent fields by id number. A CountDownLatch
 * shared by both handlers makes the profile response wait in parseResponse until the parent fields
 * request has succeeded or failed. The cards are therefore built only once listParentFields, the
 * room values copied onto waitingChild and profileList are all in place. The avatar header is
 * filled from the intent data in init and filled again after the parent fields arrive.
 */
package link.admin_side.children.waiting;

import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.concurrent.CountDownLatch;

import link.admin_side.children.data.ListParentFields;
import link.admin_side.children.waiting.data.WaitingChildrenItems;
import link.admin_side.manage.profilesection.data.Profile;
import link.admin_side.manage.profilesection.data.ProfileList;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.CheckableImageView;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.ui.view.LeftIconSpoiler;
import link.general.ui.view.ViewCard;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;
import link.parent_side.children.ChildViewItems;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Uses setTextToActionBar, showProgressDialog and disProgressDialog from ActivityNavigateMoxy; all
 * data arrives through the intent and the two request handlers below.
 */
public class WaitingViewChildActivity extends ActivityNavigateMoxy {

    /**
     * Bodies of the three expandable sections. They are assigned at the end of init and switched
     * between VISIBLE and GONE by the spoiler click listeners.
     */
    private LinearLayout childInfoLayout;
    private LinearLayout parentsInfoLayout;
    private LinearLayout emergencyInfoLayout;

    /**
     * These image and relative layout fields are never assigned in this class.
     */
    private ImageView childImage, parentsImage, emergencyImage;

    private RelativeLayout childRelativeLayout, parentsRelativeLayout, emergencyRelativeLayout;
    /**
     * Parsed parent fields response. It stays null until the parent request succeeds with
     * result.complete true, and the profile handler builds no cards while it is null.
     */
    private ListParentFields listParentFields;
    /**
     * Profile questions from the profile list request, parsed just before initChildView reads
     * their count.
     */
    private ProfileList profileList;
    /**
     * Count of one, released by either outcome of the parent fields request. The profile handler's
     * parseResponse waits on it with no timeout, so that handler goes on only after a parent
     * callback has run.
     */
    private CountDownLatch countDownLatch;

    /**
     * Header cell showing avatar, name, date of birth, age, room and description. It is configured
     * in init from the intent data and again after the parent fields load.
     */
    ChildCardRightAvatar infoCellRigthAvatar;
    /**
     * Child passed in the intent. Its room_title and room are overwritten from the parent fields
     * response before the child card reads them.
     */
    private WaitingChildrenItems.WaitingChild waitingChild;

    /**
     * Set in onCreate before any request is issued, then used as the fallback text for every empty
     * value in the parent, emergency and doctor cards.
     */
    private String NA; //Not Available

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing after the base onCreate, the rest of the setup is
        // skipped and no requests are sent.
        if(isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.manage_waitingchild_view_data);

        setTextToActionBar(getString(R.string.children_waiting_view_toolbar));

        try {
            // Cast of the serializable extra. If the extra is absent, waitingChild is null, and
            // the getIdNumber call below throws into the catch.
            waitingChild = (WaitingChildrenItems.WaitingChild) getIntent().getSerializableExtra("waitingChild");

            // Created before either request is issued, because both handlers use it.
            countDownLatch = new CountDownLatch(1);

            NA = getString(R.string.n_a);

            // Started first, but its parseResponse blocks on the latch until the parent fields
            // request below reports back. This is why both requests can be issued in either order.
            getProfileList();

            getParentFields(waitingChild.getIdNumber());

            // Looks up the avatar cell that the parent fields success handler configures again,
            // and wires the three expandable sections.
            init();
        } catch (Exception ex) {
            // Any exception in this block, such as a failed cast or a null child, is shown as an
            // alert Crouton with its message. A request already started is left running.
            Crouton.makeText(this, "" + ex.getMessage(), Style.ALERT).show();
        }

    }

    /**
     * Sets up the header cell and the three spoilers (child, parents, emergency), each toggling
     * its own section layout.
     */
    private void init () {
        infoCellRigthAvatar = (ChildCardRightAvatar) findViewById(com.sysiq.brambleschildcare.R.id.info_cell_right_avatar);
        // First fill uses only the intent data, including whatever room_title the intent child
        // carries.
        configureInfoCellRightAvatar();

        // Each spoiler gets an expand/collapse icon that starts checked and cannot be clicked
        // itself. A click on the spoiler toggles the icon and its section in the same handler, so
        // the two stay in step.
        final CheckableImageView iconExpand = ((LeftIconSpoiler) findViewById(R.id.manage_waiting_child_personal_info_lis)).addExpandCollapseButton();

        iconExpand.setChecked(true);
        iconExpand.setClickable(false);

        LeftIconSpoiler spoil = (LeftIconSpoiler) findViewById(R.id.manage_waiting_child_personal_info_lis);
        // Only the child section's header is given text, built from the child's first name.
        spoil.setText(getString(R.string.children_waiting_view_spoiler_childInfo_android, waitingChild.getFirst_name()));

        spoil.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iconExpand.toggle();
                    showHideItems(childInfoLayout);
                }
            }
        );

        // The parents spoiler uses the same pattern, toggling parentsInfoLayout.
        final CheckableImageView iconExpand2 = ((LeftIconSpoiler) findViewById(R.id.manage_waiting_child_parents_info_lis)).addExpandCollapseButton();

        iconExpand2.setChecked(true);
        iconExpand2.setClickable(false);

        LeftIconSpoiler spoil2 = (LeftIconSpoiler) findViewById(R.id.manage_waiting_child_parents_info_lis);

        spoil2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        iconExpand2.toggle();
                                        showHideItems(parentsInfoLayout);
                                    }
                                }
        );


        // The emergency spoiler uses the same pattern, toggling emergencyInfoLayout.
        final CheckableImageView iconExpand3 = ((LeftIconSpoiler) findViewById(R.id.manage_waiting_child_emergency_info_lis)).addExpandCollapseButton();

        iconExpand3.setChecked(true);
        iconExpand3.setClickable(false);

        LeftIconSpoiler spoil3 = (LeftIconSpoiler) findViewById(R.id.manage_waiting_child_emergency_info_lis);
        spoil3.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        iconExpand3.toggle();
                                        showHideItems(emergencyInfoLayout);
                                    }
                                }
        );

        // Looked up after the listeners are attached. The listeners read these fields only when
        // clicked, so the late assignment is enough.
        childInfoLayout = (LinearLayout) findViewById(R.id.layoutForFragment);
        parentsInfoLayout = (LinearLayout) findViewById(R.id.layoutForFragment2);
        emergencyInfoLayout = (LinearLayout) findViewById(R.id.layoutForFragment3);
    }

    /**
     * Fills the child card and the profiles card. It is called from the profile handler only when
     * listParentFields is non-null, and it reads profileList, so it must run after both responses
     * are parsed.
     */
    void initChildView() {
        // Local text with the same string resource as the NA field. It hides that field inside
        // this method.
        final String NA = getString(R.string.n_a);

        String childFirstName = !TextUtils.isEmpty(waitingChild.getFirst_name()) ? waitingChild.getFirst_name() : NA;
        String childLastName = !TextUtils.isEmpty(waitingChild.getLast_name()) ? waitingChild.getLast_name() : NA;
        // Birth is formatted when non-empty. Start and finish dates are checked with
        // DateUtils.isValidDate instead of an emptiness test before being formatted the same way.
        String childBirth = !TextUtils.isEmpty(waitingChild.getBirth()) ? new DateFormat(DateUtils.getRightDate(waitingChild.getBirth())).getCurrentDateFormat() : NA;
        // room_title was copied here from the parent fields response before this method can run.
        String childRoom = !TextUtils.isEmpty(waitingChild.room_title) ? waitingChild.room_title : NA;
        String childStarting = DateUtils.isValidDate(waitingChild.getStarting()) ? new DateFormat(DateUtils.getRightDate(waitingChild.getStarting())).getCurrentDateFormat() : NA;
        String childFinished = DateUtils.isValidDate(waitingChild.getFinished()) ? new DateFormat(DateUtils.getRightDate(waitingChild.getFinished())).getCurrentDateFormat() : NA;
        // Gender "0" shows the boy label. Any other value, null included, shows the girl label.
        String childGender = (waitingChild.getGender() != null && waitingChild.getGender().equals("0")) ? getString(R.string.children_waiting_viewAddEdit_item_boy) : getString(R.string.children_waiting_viewAddEdit_item_girl);
        // A null senco or "off" shows the no label, and any other value shows the yes label.
        String childSENCo = (waitingChild.getSenco() != null && !waitingChild.getSenco().equals("off")) ? getString(R.string.application_item_yes) : getString(R.string.application_item_no);

        String childNappies, childFunded, childEAL, childPupilPremium;

        // Nappies, funded and EAL map "0" to the no label and any other non-null value to the yes
        // label. A null value or a null child item gives NA. For example, in_nappies "1" shows
        // yes, and funded null shows NA.
        if(listParentFields != null && listParentFields.childItem != null && listParentFields.childItem.getIn_nappies() != null) {
            childNappies = listParentFields.childItem.getIn_nappies().equals("0") ? getString(R.string.application_item_no) : getString(R.string.application_item_yes);
        }
        else {
            childNappies = NA;
        }

        if(listParentFields.childItem != null) {
            childFunded = listParentFields.childItem.getFunded() != null ? (listParentFields.childItem.getFunded().equals("0") ? getString(R.string.application_item_no) :  getString(R.string.application_item_yes)) : NA;
            childEAL = listParentFields.childItem.getEnglish() != null ? (listParentFields.childItem.getEnglish().equals("0") ? getString(R.string.application_item_no) : getString(R.string.application_item_yes)) : NA;
            // For "0", pupil premium uses the word_no string rather than application_item_no.
            childPupilPremium = listParentFields.childItem.getPremium() != null ? (listParentFields.childItem.getPremium().equals("0") ? getString(R.string.word_no) : getString(R.string.application_item_yes)) : NA;
        }
        else {
            childFunded = NA;
            childEAL = NA;
            childPupilPremium = NA;
        }

        // Address values come from the intent child's ch_ fields, not from the parent fields
        // response.
        String childHouseStreet = !TextUtils.isEmpty(waitingChild.getCh_street_1()) ? waitingChild.getCh_street_1() : NA;
        String childTown = !TextUtils.isEmpty(waitingChild.getCh_town()) ? waitingChild.getCh_town() : NA;
        String childPostcode = !TextUtils.isEmpty(waitingChild.getCh_postcode()) ? waitingChild.getCh_postcode() : NA;
        String childArea = !TextUtils.isEmpty(waitingChild.getCh_area()) ? waitingChild.getCh_area() : NA;
        String childCounty = !TextUtils.isEmpty(waitingChild.getCh_county()) ? waitingChild.getCh_county() : NA;

        String childRequerements = !TextUtils.isEmpty(waitingChild.getRequirements()) ? waitingChild.getRequirements() : NA;
        String childHoursFees = !TextUtils.isEmpty(waitingChild.getHoursfees()) ? waitingChild.getHoursfees() : NA;
        String childRefer = !TextUtils.isEmpty(waitingChild.getReferred()) ? waitingChild.getReferred() : NA;

        ViewCard cardChildView = (ViewCard) findViewById(R.id.manage_waiting_child_view_data_card);

        cardChildView.addTitleAndValue(R.string.children_allChildren_view_child_firstName, childFirstName);
        cardChildView.addTitleAndValue(R.string.children_allChildren_view_child_lastName, childLastName);
        cardChildView.addTitleAndValue(R.string.children_waiting_view_item_dob, childBirth);
        cardChildView.addTitleAndValue(R.string.children_waiting_view_item_room, childRoom);
        cardChildView.addTitleAndValue(R.string.children_waiting_view_item_startDate, childStarting);
        cardChildView.addTitleAndValue(R.string.children_allChildren_addEdit_item_finishDate, childFinished);
        cardChildView.addTitleAndValue(R.string.children_waiting_view_item_boyGirl, childGender);
        cardChildView.addTitleAndValue(R.string.children_waiting_view_item_SEN, childSENCo);
        cardChildView.addTitleAndValue(R.string.children_allChildren_view_child_nappies, childNappies);
        cardChildView.addTitleAndValue(R.string.children_waiting_view_item_funded, childFunded);
        cardChildView.addTitleAndValue(R.string.children_allChildren_view_child_checkbox_EAL, childEAL);
        cardChildView.addTitleAndValue(R.string.children_waiting_view_item_pupilPremium, childPupilPremium);

        // An empty title and value pair separates the child details from the address group.
        cardChildView.addTitleAndValue("", "");

        cardChildView.addTitleAndValue(R.string.children_waiting_addEdit_item_houseStreet, childHouseStreet);
        cardChildView.addTitleAndValue(R.string.children_waiting_addEdit_item_town, childTown);
        cardChildView.addTitleAndValue(R.string.children_waiting_addEdit_item_postcode, childPostcode);
        cardChildView.addTitleAndValue(R.string.children_waiting_addEdit_item_area, childArea);
        cardChildView.addTitleAndValue(R.string.children_waiting_addEdit_item_county, childCounty);

        cardChildView.addTitleAndValue(R.string.children_waiting_view_item_requirements, childRequerements);
        cardChildView.addTitleAndValue(R.string.children_waiting_view_item_hoursFees, childHoursFees);
        cardChildView.addTitleAndValue(R.string.children_waiting_view_item_refer, childRefer);



        // Divider setting for the child card. It is replaced below when there are no profiles.
        cardChildView.setShowDividers(1);
        // profileList must be non-null here. The only caller parses it just before calling this
        // method.
        int size = profileList.getProfileList().size();

        if(size > 0) {
            ViewCard profilesCard = (ViewCard) findViewById(R.id.manage_waiting_child_view_profiles_card);
            profilesCard.setShowDividers(4);

            // Adds one title row per profile question, in list order. The row's text is then
            // replaced by the child's answer that has the same idname, if there is one.
            for (int profilecount = 0; profilecount < size; profilecount++) {
                Profile profile = profileList.getProfileList().get(profilecount);

                TextView viewPrification = profilesCard.addTitleForStringValue(profile.getTitle());

                int childProfileSize;

                // Each question scans the child's profile items, so the work grows with questions
                // times items.
                if(listParentFields != null) {

                    childProfileSize = listParentFields.profile.size();

                    for (int i = 0; i < childProfileSize; i++) {
                        ChildViewItems.ProfileItem profileItem = listParentFields.profile.get(i);

                        // Matches by idname and stops at the first match. An empty answer title
                        // shows application_item_na. For example, a question with idname "diet"
                        // whose matching item has title "" shows the NA text, while a question
                        // with no matching item keeps the text addTitleForStringValue gave it.
                        if (profileItem.idname.equals(profile.getIdname())) {

                            if (TextUtils.isEmpty(profileItem.title)) {
                                viewPrification.setText(getString(R.string.application_item_na));
                            } else {
                                viewPrification.setText(profileItem.title);
                            }

                            break;
                        }
                    }
                }
            }
        }
        else {
            // With no profile questions, the child card gets a different divider setting and the
            // profiles card is left untouched.
            cardChildView.setShowDividers(5);
        }
    }

    /**
     * Maps a parent gender code to its label: "1" gives male, "2" gives female, and "0", any other
     * value or null give not selected.
     */
    private String getGender(String gender) {
        String returnGender;

        if(gender != null) {
            switch (gender) {
                case "0":
                    returnGender = getString(R.string.children_waiting_viewAddEdit_item_notSelected);
                    break;

                case "1":
                    returnGender = getString(R.string.children_waiting_viewAddEdit_item_male);
                    break;

                case "2":
                    returnGender = getString(R.string.children_waiting_viewAddEdit_item_female);
                    break;

                default:
                    returnGender = getString(R.string.children_waiting_viewAddEdit_item_notSelected);
                    break;
            }
        }
        else {
            returnGender = getString(R.string.children_waiting_viewAddEdit_item_notSelected);
        }

        return returnGender;
    }

    /**
     * Adds one parent's header and rows to cardView from parentItems at position. position must be
     * below the list size, or get throws IndexOutOfBoundsException. Each empty field shows NA.
     */
    private void populateParentDetails(final int position, ViewCard cardView, int spannedTitleRes) {
        ListParentFields.ParentItem parentItem = listParentFields.parentItems.get(position);
        String childFirstName = !TextUtils.isEmpty(parentItem.getFirstName()) ? parentItem.getFirstName() : NA;
        String childLastName = !TextUtils.isEmpty(parentItem.getLastName()) ? parentItem.getLastName() : NA;
        // An empty gender shows NA, while a non-empty unknown code such as "5" shows not selected
        // through getGender.
        String childGender = !TextUtils.isEmpty(parentItem.getGender()) ? getGender(parentItem.getGender()) : NA;
        String childParentMail = !TextUtils.isEmpty(parentItem.getEmail()) ? parentItem.getEmail() : NA;
        String childHouseStreet = !TextUtils.isEmpty(parentItem.getStreet()) ? parentItem.getStreet() : NA;
        String childTown = !TextUtils.isEmpty(parentItem.getTown()) ? parentItem.getTown() : NA;
        String childPostcode = !TextUtils.isEmpty(parentItem.getPostcode()) ? parentItem.getPostcode() : NA;
        String childArea = !TextUtils.isEmpty(parentItem.getArea()) ? parentItem.getArea() : NA;
        String childCounty = !TextUtils.isEmpty(parentItem.getCountry()) ? parentItem.getCountry() : NA;
        String childParentPhone = !TextUtils.isEmpty(parentItem.getPhone()) ? parentItem.getPhone() : NA;
        String childMobilePhone = !TextUtils.isEmpty(parentItem.getMobile()) ? parentItem.getMobile() : NA;
        String childWork = !TextUtils.isEmpty(parentItem.getWorkplace()) ? parentItem.getWorkplace() : NA;
        String childWorkPhone = !TextUtils.isEmpty(parentItem.getWorkTel()) ? parentItem.getWorkTel() : NA;

        cardView.addSpannedColoredTitle(spannedTitleRes);

        cardView.addTitleAndValue(R.string.children_allChildren_addEdit_item_emergencyFirstName, childFirstName);
        cardView.addTitleAndValue(R.string.children_allChildren_addEdit_item_emergencyLastName, childLastName);
        cardView.addTitleAndValue(R.string.children_waiting_view_item_parentGender, childGender);
        cardView.addTitleAndValue(R.string.children_waiting_view_item_parentMail, childParentMail);

        // Empty pairs split the rows into four groups: name and email, address, phones, and work.
        cardView.addTitleAndValue("", "");

        cardView.addTitleAndValue(R.string.children_waiting_addEdit_item_emergencyHouseStreet, childHouseStreet);
        cardView.addTitleAndValue(R.string.children_waiting_addEdit_item_town, childTown);
        cardView.addTitleAndValue(R.string.children_waiting_addEdit_item_postcode, childPostcode);
        cardView.addTitleAndValue(R.string.children_waiting_addEdit_item_area, childArea);
        cardView.addTitleAndValue(R.string.children_waiting_addEdit_item_county, childCounty);

        cardView.addTitleAndValue("", "");

        cardView.addTitleAndValue(R.string.children_waiting_addEdit_item_parentPhone, childParentPhone);
        cardView.addTitleAndValue(R.string.children_allChildren_addEdit_item_mobile, childMobilePhone);

        cardView.addTitleAndValue("", "");

        cardView.addTitleAndValue(R.string.children_allChildren_addEdit_item_work, childWork);
        cardView.addTitleAndValue(R.string.children_allChildren_addEdit_item_workPhone, childWorkPhone);
    }

    /**
     * The first card always gets parentItems[0], so the list must hold at least one parent. The
     * second card is filled only when there are two or more parents and is hidden otherwise; with
     * three parents, the third is not shown.
     */
    private void initParentsView() {
        ViewCard viewCard1 = (ViewCard) findViewById(R.id.manage_waiting_child_parent1_card);
        ViewCard viewCard2 = (ViewCard) findViewById(R.id.manage_waiting_child_parent2_card);

        int spannedTitleRes = R.string.children_allChildren_view_spoiler_parentInfo_infocell_parent1Header;

        populateParentDetails(0, viewCard1, spannedTitleRes);

        if(listParentFields.parentItems.size() > 1) {
            spannedTitleRes = R.string.children_allChildren_view_spoiler_parentInfo_infocell_parent2Header;
            populateParentDetails(1, viewCard2, spannedTitleRes);
        }
        else {
            viewCard2.setVisibility(View.GONE);
        }
    }

    /**
     * Emergency contact values come from the intent child's ec_ fields, not from the parent fields
     * response. They use the same NA fallback and row groups as a parent card, without the gender
     * and email rows.
     */
    private void initEmergencyView() {
        String childFirstName = !TextUtils.isEmpty(waitingChild.getEc_first_name()) ? waitingChild.getEc_first_name() : NA;
        String childLastName = !TextUtils.isEmpty(waitingChild.getEc_last_name()) ? waitingChild.getEc_last_name() : NA;

        String childStreet1 = !TextUtils.isEmpty(waitingChild.getEc_street_1()) ? waitingChild.getEc_street_1() : NA;
        String childTown = !TextUtils.isEmpty(waitingChild.getEc_town()) ? waitingChild.getEc_town() : NA;
        String childPostCode = !TextUtils.isEmpty(waitingChild.getEc_postcode()) ? waitingChild.getEc_postcode() : NA;
        String childArea = !TextUtils.isEmpty(waitingChild.getEc_area()) ? waitingChild.getEc_area() : NA;
        String childCounty = !TextUtils.isEmpty(waitingChild.getEc_county()) ? waitingChild.getEc_county() : NA;

        String childTelephone = !TextUtils.isEmpty(waitingChild.getEc_telephone()) ? waitingChild.getEc_telephone() : NA;
        String childMobilephone = !TextUtils.isEmpty(waitingChild.getEc_mobile()) ? waitingChild.getEc_mobile() : NA;

        String childWorkPlace = !TextUtils.isEmpty(waitingChild.getEc_workplace()) ? waitingChild.getEc_workplace() : NA;
        String childTelephoneWork = !TextUtils.isEmpty(waitingChild.getEc_work_telephone()) ? waitingChild.getEc_work_telephone() : NA;

        ViewCard cardView = (ViewCard) findViewById(R.id.manage_waiting_child_emergency_card);

        cardView.addSpannedColoredTitle(R.string.children_allChildren_view_spoiler_emergency_infocell_header);

        cardView.addTitleAndValue(R.string.children_allChildren_addEdit_item_emergencyFirstName, childFirstName);
        cardView.addTitleAndValue(R.string.children_allChildren_addEdit_item_emergencyLastName, childLastName);

        cardView.addTitleAndValue("", "");

        cardView.addTitleAndValue(R.string.children_waiting_addEdit_item_emergencyHouseStreet, childStreet1);
        cardView.addTitleAndValue(R.string.children_waiting_addEdit_item_town, childTown);
        cardView.addTitleAndValue(R.string.children_waiting_addEdit_item_postcode, childPostCode);
        cardView.addTitleAndValue(R.string.children_waiting_addEdit_item_area, childArea);
        cardView.addTitleAndValue(R.string.children_waiting_addEdit_item_county, childCounty);

        cardView.addTitleAndValue("", "");

        cardView.addTitleAndValue(R.string.children_waiting_addEdit_item_parentPhone, childTelephone);
        cardView.addTitleAndValue(R.string.children_allChildren_addEdit_item_mobile, childMobilephone);

        cardView.addTitleAndValue("", "");

        cardView.addTitleAndValue(R.string.children_allChildren_addEdit_item_work, childWorkPlace);
        cardView.addTitleAndValue(R.string.children_allChildren_addEdit_item_workPhone, childTelephoneWork);
    }

    /**
     * Doctor name and phone also come from the intent child, each falling back to NA when empty.
     */
    private void initDoctorsView() {
        String childDoctorName = !TextUtils.isEmpty(waitingChild.getEc_doctor_name()) ? waitingChild.getEc_doctor_name() : NA;
        String childDoctorPhone = !TextUtils.isEmpty(waitingChild.getEc_doctor_tel()) ? waitingChild.getEc_doctor_tel() : NA;

        ViewCard cardView = (ViewCard) findViewById(R.id.manage_waiting_child_doctor_card);

        cardView.addSpannedColoredTitle(R.string.children_allChildren_addEdit_item_emergencyDoctorsInfo);

        cardView.addTitleAndValue(R.string.children_allChildren_addEdit_item_emergencyDoctorsName, childDoctorName);
        cardView.addTitleAndValue(R.string.children_allChildren_addEdit_item_emergencyDoctorsPhone, childDoctorPhone);
    }

    /**
     * Any state other than VISIBLE, including INVISIBLE, becomes VISIBLE, so the first click on a
     * shown section hides it.
     */
    private void showHideItems(LinearLayout infoLayout) {
        if(infoLayout.getVisibility() == View.VISIBLE) {
            infoLayout.setVisibility(View.GONE);
        }
        else {
            infoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns strText with its first size characters in bold. size must be between 0 and the text
     * length, or setSpan throws. For example, ("Room: A", 5) bolds "Room:".
     */
    private SpannableStringBuilder setTextFormat(String strText, int size) {
        StyleSpan bold = new StyleSpan(Typeface.BOLD);
        SpannableStringBuilder strBold = new SpannableStringBuilder(strText);
        strBold.setSpan(bold, 0, size, 0);

        return strBold;
    }

    /**
     * Sets the text only when value has non-whitespace content, and otherwise leaves the previous
     * text. value must be non-null because trim is called on it.
     */
    private void validateEmpty(TextView tvInstance, String value) {
        if(!TextUtils.isEmpty(value.trim())) {
            tvInstance.setText(value);
        }
    }

    /**
     * Returns true when value has non-whitespace content, so "  " gives false. value must be
     * non-null.
     */
    private boolean validateEmpty(String value) {
        if(!TextUtils.isEmpty(value.trim())) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Requests the child's parent fields by id number. Whichever callback runs, the latch is
     * counted down so the profile handler can go on.
     */
    private void getParentFields(String idNumber) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);

        RequestParams rq = new RequestParams();
        rq.put("id", idNumber);

        // The auth token is appended to the URL, while the id travels in the request parameters.
        client.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=waiting&task=viewChild" + TotalApp.getAuthToken(), rq, new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean complete) {
                super.onSuccess(statusCode, headers, rawJsonData, complete);

                // complete is the result.complete flag returned by parseResponse. When it is
                // false, nothing is parsed, but the latch is still released.
                if (complete) {
                    Gson gson = new GsonBuilder().create();

                    // Replaces listParentFields only on a complete response. After a failure it
                    // stays null, which makes the profile handler skip the cards.
                    listParentFields = gson.fromJson(rawJsonData, ListParentFields.class);

                    LogApp.debug("profile", "!!!!!!!!!!!!! " + listParentFields.childItem.getRoom_title());
                    // Copies the room values onto waitingChild so the avatar refresh below and the
                    // later child card show the room from the server. This happens before the
                    // latch is released, so initChildView always sees it.
                    waitingChild.room_title = listParentFields.childItem.getRoom_title();
                    waitingChild.room = listParentFields.childItem.getRoom();

                    configureInfoCellRightAvatar();
                }

                // Releases the profile list request waiting in parseResponse
                countDownLatch.countDown();
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean complete) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, complete);

                // Releases the profile list request waiting in parseResponse
                countDownLatch.countDown();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean complete) throws Throwable {
                LogApp.debug("profile", "ListrawJsonData " + rawJsonData);

                JSONObject obj = new JSONObject(rawJsonData);
                JSONObject objRes = obj.getJSONObject("result");
                boolean isSuccess =  objRes.getBoolean("complete");

                return isSuccess;
            }
        });
    }

    /**
     * Fills the header cell from waitingChild. The date of birth goes through
     * DateUtils.getRightDate before formatting. The age is converted with Integer.valueOf, and the
     * description puts the birth value, formatted without getRightDate, into the infocell string,
     * replaces paragraph characters and renders it as HTML.
     */
    private void configureInfoCellRightAvatar() {
        infoCellRigthAvatar.setAvatar(waitingChild.getImage());
        infoCellRigthAvatar.setChildDOB(new DateFormat(DateUtils.getRightDate(waitingChild.getBirth())).getCurrentDateFormat());
        infoCellRigthAvatar.setChildAge(Integer.valueOf(DateUtils.getAge(waitingChild.getBirth())));
        infoCellRigthAvatar.setChildName(waitingChild.getFirst_name(), waitingChild.getLast_name());
        infoCellRigthAvatar.setChildRoom(waitingChild.room_title);
        infoCellRigthAvatar.setDescription(Html.fromHtml(link.general.utils.TextUtils.replaceParagraphCharacter(getResources().getString(R.string.children_waiting_view_infocell_android,
                new DateFormat(waitingChild.getBirth()).getCurrentDateFormat()))));
    }

    /**
     * Loads the profile questions and, once the parent fields are also in, builds all four cards.
     * The progress dialog is shown on start and dismissed on both success and failure.
     */
    private void getProfileList() {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);

        client.get(TotalApp.getBaseUrl()+ "/index.php?option=com_sted_mobile&controller=sted_child_manage&task=Child_Profile" +
                "&$limitstart=0" + TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                // The dialog stays up while parseResponse waits on the latch, covering the time of
                // both requests.
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean complete) {
                super.onSuccess(statusCode, headers, rawJsonData, complete);

                // The parent fields are null when their request failed.
                if (complete && listParentFields != null) {
                    Gson gson = new GsonBuilder().create();

                    profileList = gson.fromJson(rawJsonData, ProfileList.class);

                    // Reached only when both responses reported complete. Otherwise the dialog
                    // closes below and the cards are left unfilled.
                    initChildView();

                    initParentsView();

                    initEmergencyView();

                    initDoctorsView();
                }

                // Dismissed whether or not the cards were built.
                disProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean complete) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, complete);

                // Failure only logs the throwable and closes the dialog; no message is shown on
                // screen.
                LogApp.debug("profile", "Failure" + throwable);

                disProgressDialog();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean complete) throws Throwable {
                LogApp.debug("profile", "rawJsonData " + rawJsonData);
                // Waits until the parent fields have been loaded
                countDownLatch.await();
                // After the wait, result.complete is read from the body in the same way as for the
                // parent request, and it decides whether onSuccess builds the cards.
                JSONObject obj = new JSONObject(rawJsonData);
                JSONObject objRes = obj.getJSONObject("result");
                boolean isSuccess =  objRes.getBoolean("complete");

                return isSuccess;
            }
        });
    }
}
