/*
 * Shows a parent the profile of up to three children, one collapsible slot per child. onCreate
 * wires the three fixed slots, then getChildren posts to the viewChild endpoint. On a complete
 * response it first checks the register data, and opens a signature prompt if any active child has
 * entries. It then parses the child list, sorts it by first name and fills one slot per child
 * through initView and initViewItem. Each filled slot gets a child card, an optional profile card
 * and emergency-contact and doctor cards, with the n/a text standing in for any missing value. The
 * header views, the content layouts and filterUtils are created in init and shared by the click
 * handlers and the response code.
 */
package link.parent_side.children;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.Collections;

import link.admin_side.manage.profilesection.data.ProfileList;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.CheckableImageView;
import link.general.ui.view.LeftAvatarSpoiler;
import link.general.ui.view.LeftIconSpoiler;
import link.general.ui.view.ViewCard;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.NetworkUtils;
import link.parent_side.register.RegParentItems;
import link.parent_side.register.RegisterClockParentActivity;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each of the layouts child1, child2 and child3 contains a spoiler header and a content layout.
 * The fields below keep one of each per slot.
 */
public class
ChildrenParentSideView extends ActivityNavigateMoxy {

    /**
     * Toggles the visibility of the slot contents and of each child's emergency section.
     */
    private FilterUtils filterUtils;
    private ProfileList profileList;
    private LeftAvatarSpoiler lasChild1, lasChild2, lasChild3;
    private LinearLayout layout1, layout2, layout3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops setup when the activity is already finishing after the base onCreate, so no layout
        // is inflated and no request is sent.
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.parent_child_view);
        setTextToActionBar(getString(R.string.ps_children_view_toolbar));

        // Any exception raised while wiring the views or starting the request is shown as an
        // alert. Prefixing the message with "" turns a null message into the text "null" rather
        // than failing.
        try {
            init();
            getChildren();
        } catch (Exception e) {
            Crouton.makeText(this, ""+e.getMessage(), Style.ALERT).show();;
        }

    }

    /**
     * All three headers start hidden. initView shows only the headers for slots that receive a
     * child, so unused slots never appear.
     */
    private void init() {
        filterUtils = new FilterUtils();
        lasChild1 = findViewById(R.id.child1).findViewById(R.id.spoiler_wicon_las);
        lasChild2 = findViewById(R.id.child2).findViewById(R.id.spoiler_wicon_las);
        lasChild3 = findViewById(R.id.child3).findViewById(R.id.spoiler_wicon_las);
        layout1  = findViewById(R.id.child1).findViewById(R.id.layoutForFragment);
        layout2  = findViewById(R.id.child2).findViewById(R.id.layoutForFragment);
        layout3  = findViewById(R.id.child3).findViewById(R.id.layoutForFragment);

        // Tapping a header toggles its own content layout through filterUtils.
        lasChild1.setOnClickListener(v -> {
            filterUtils.showHideItems(lasChild1, layout1);
        });

        lasChild2.setOnClickListener(v -> {
            filterUtils.showHideItems(lasChild2, layout2);
        });

        lasChild3.setOnClickListener(v -> {
            filterUtils.showHideItems(lasChild3, layout3);
        });

        lasChild1.setVisibility(View.GONE);
        lasChild2.setVisibility(View.GONE);
        lasChild3.setVisibility(View.GONE);
    }

    /**
     * The request sends only the auth token in the URL, with no body parameters. The whole UI is
     * built in onSuccess.
     */
    private void getChildren() {
        AsyncHttpClient client =  NetworkUtils.getAsyncHttp(this);
        final String url = TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_parent_mobile&controller=sted_child_manage&task=viewChild" + TotalApp.getAuthToken();


        LogApp.debug("ShowChild", " getChildren " + url );
        // The handler is typed String because parseResponse returns the data.complete value, and
        // onSuccess compares that value with "true".
        client.post(url,  new BaseResponseHandler<String>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, String jsonResponse) {
                super.onSuccess(statusCode, headers, responseString, jsonResponse);
                // This block only logs data.msg when it is present. Any parse error here is
                // ignored and processing continues.
                try {
                    JSONObject jsonObject1 = new JSONObject(responseString);
                    jsonObject1 = jsonObject1.getJSONObject("data");
                    String msg = jsonObject1.getString("msg");
                    LogApp.debug("actdel", "checkS " + msg);
                } catch (Exception e) {  }
                // The screen is filled only when complete is exactly the string "true". For
                // example, "1" or "TRUE" leaves all slots hidden.
                if (jsonResponse.equals("true")) {
                    LogApp.debug("json", responseString);
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        jsonObject = jsonObject.getJSONObject("data");
                        // The shared register data is replaced only when data.register is present
                        // and not null. Otherwise any earlier value in TotalApp.regParentItems is
                        // kept and checked below.
                        if (!jsonObject.isNull("register")) {
                            TotalApp.regParentItems = new GsonBuilder().create()
                                    .fromJson(jsonObject.getJSONObject("register").toString(), RegParentItems.class);
                        }

                        // Ask for a signature if any active child has register entries, otherwise drop the register data
                        if (TotalApp.regParentItems != null) {
                            // Example: with register sizes [0, 2, 1], the prompt opens at i = 1.
                            // With sizes [0, 0], i = 1 is the last index, so the register data is
                            // cleared. An empty ActiveChildrenList leaves the data untouched.
                            if (TotalApp.regParentItems.ActiveChildrenList.size() > 0) {
                                for (int i = 0; i < TotalApp.regParentItems.ActiveChildrenList.size(); i++) {
                                    if (TotalApp.regParentItems.ActiveChildrenList.get(i).registerList.size() > 0) {
                                        dialogRegisterAccept();
                                        break;
                                    } else if (i == TotalApp.regParentItems.ActiveChildrenList.size() - 1) {
                                        TotalApp.regParentItems = null;
                                        break;
                                    }
                                }
                            }
                        }
                        LogApp.debug("ShowChild", "Start ");

                        // The same data object is parsed again, this time into the child list
                        // under its result key.
                        ChildViewItems keySections = gson.fromJson(jsonObject.toString(), ChildViewItems.class);
                        if(keySections!=null && keySections.result!=null) {
                            // Sorting by first name fixes which child lands in which slot. A null
                            // first name sorts as empty.
                            Collections.sort(keySections.result, (s1, s2) -> {
                                return (s1.getFirst_name() == null ? "" : s1.getFirst_name())
                                        .compareTo(s2.getFirst_name() == null ? "" : s2.getFirst_name());
                            });
                            // The index after sorting picks the slot. initView places only indexes
                            // 0 to 2, so a fourth child's view is built and filled but never added
                            // to a layout.
                            for (int i = 0; i < keySections.result.size(); i++) {
                            initView(keySections.result.get(i), i);
                        }
                        }

                        try {
                            // Hides the vaccine row in each placed child view. When no child was
                            // placed, layout1 has no child view and the exception is swallowed,
                            // and layouts 2 and 3 are empty in that case anyway.
                            layout1.getChildAt(0).findViewById(R.id.llVaccine).setVisibility(View.GONE);
                            if (layout2.getChildAt(0) != null) layout2.getChildAt(0).findViewById(R.id.llVaccine).setVisibility(View.GONE);
                            if (layout3.getChildAt(0) != null) layout3.getChildAt(0).findViewById(R.id.llVaccine).setVisibility(View.GONE);
                        }catch (Exception e) { }

                    } catch (JSONException e) {
                        // A JSON error only logs, and the slots that were already hidden stay
                        // hidden.
                        LogApp.debug("ShowChild", "e " + e.getMessage());
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, String errorResponse, String jsonResponse) {
                super.onFailure(statusCode, headers, e, errorResponse, jsonResponse);

            }

            @Override
            protected String parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("ShowChild", " Raw " + rawJsonData);
                return new JSONObject(rawJsonData).getJSONObject("data").getString("complete");
            }
        });
    }

    /**
     * Neither the back button nor an outside touch closes the prompt. The parent must choose Sign,
     * which opens RegisterClockParentActivity, or Cancel, which only dismisses the prompt.
     */
    private void dialogRegisterAccept() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ChildrenParentSideView.this);
        builder.setCancelable(false)
                .setPositiveButton(
                        getString(R.string.ps_children_authorised_view_item_sign),
                        (dialog, which) -> {
                            Intent intent = new Intent(ChildrenParentSideView.this, RegisterClockParentActivity.class);
                            startActivity(intent);
                        })
                .setNegativeButton(getString(R.string.application_alert_action_cancel), (dialog, which) -> {
                    dialog.dismiss();
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(getString(R.string.application_alert_warning));
        alertDialog.setMessage(getString(R.string.ps_menu_register_alert_forceSignature));
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Inflates one child's item view, makes its emergency section toggle on tap, attaches the view
     * to the slot chosen by num and then fills its cards.
     */
    private void initView(ChildViewItems.ParentChild child, int num){
       View v =  getLayoutInflater().inflate(R.layout.parent_child_view_item, null);
       LeftIconSpoiler emergencySpoiler = v.findViewById(R.id.parent_child_emergency_spoiler);
        final CheckableImageView indicatorStateIm = emergencySpoiler.addExpandCollapseButton();
        // The indicator is not clickable, so taps reach the spoiler listener, which flips the
        // indicator and toggles the container together.
        indicatorStateIm.setClickable(false);
        final LinearLayout containerEmergencyForViewItem = (LinearLayout) v.findViewById(R.id.parent_child_emergency_container);

        emergencySpoiler.setOnClickListener(v1 -> {
            indicatorStateIm.toggle();
            filterUtils.showHideItems(containerEmergencyForViewItem);
        });


        switch (num){
            case 0:
                layout1.addView(v);
                lasChild1.setVisibility(View.VISIBLE);
                lasChild1.setText(child.getFirst_name() + " "+ child.getLast_name());
                // Runs slot 1's header listener once, so only the first child's content starts
                // toggled by showHideItems. Slots 2 and 3 keep the state they had at layout time.
                lasChild1.callOnClick();
                lasChild1.loadAvatar(child.getImage());
                break;
            case 1:
                layout2.addView(v);
                lasChild2.setVisibility(View.VISIBLE);
                lasChild2.setText(child.getFirst_name() + " "+ child.getLast_name());
                lasChild2.loadAvatar(child.getImage());
                break;
            case 2:
                layout3.addView(v);
                lasChild3.setVisibility(View.VISIBLE);
                lasChild3.setText(child.getFirst_name() + " "+ child.getLast_name());
                lasChild3.loadAvatar(child.getImage());
                break;
        }

        // The cards are filled after the view is attached, using the same view instance.
        initViewItem(child, v);
    }

    /**
     * Fills the child, profile, emergency-contact and doctor cards inside the given item view. A
     * missing or blank value is shown as the n/a string.
     */
    void initViewItem(ChildViewItems.ParentChild child, View view){

        final ViewCard cardChild = view.findViewById(R.id.parent_child_info_card);
        String replaceForNull = getString(R.string.n_a);
        // isEmpty treats null and "" as missing. A value of only spaces passes that check and is
        // trimmed to "", so it shows as blank rather than n/a.
        final String firstName = TextUtils.isEmpty(child.getFirst_name())
                                        ? replaceForNull
                                        : child.getFirst_name().trim();
        final String lastName = TextUtils.isEmpty(child.getLast_name())
                                        ? replaceForNull
                                        : child.getLast_name().trim();
        // The birth date is reformatted through DateFormat. Start and finish dates below are
        // checked with isValidDate instead, so an unparseable date shows as n/a.
        final String dob = TextUtils.isEmpty(child.getBirth())
                                        ? replaceForNull
                                        : new DateFormat(child.getBirth()).getCurrentDateFormat();
        final String room = TextUtils.isEmpty(child.room_title)? replaceForNull : child.room_title;
        final String dStart = DateUtils.isValidDate(child.getStarting())
                                        ? new DateFormat(child.getStarting()).getCurrentDateFormat()
                                        : replaceForNull;
        final String dFinish = DateUtils.isValidDate(child.getFinished())
                                        ? new DateFormat(child.getFinished()).getCurrentDateFormat()
                                        : replaceForNull;
        // Gender "0" means boy and any other value means girl. A null gender shows the n/a text.
        final String gender = child.getGender() == null
                                        ? replaceForNull
                                        : child.getGender().equals("0")
                                        ? getString(R.string.child_boy)
                                        : getString(R.string.child_girl);
        // The value "off" shows No and any other non-null value shows Yes. For example, "on" shows
        // Yes.
        final String senco = child.getSenco() != null
                                         ? ( child.getSenco().equals("off")
                                                ? getString(R.string.word_no)
                                                : getString(R.string.word_yes))
                                         : replaceForNull;
        // This is a boolean, so it always shows Yes or No and never n/a.
        final String parentAlert = child.isParent_show_alert()
                                        ? getString(R.string.application_item_yes)
                                        : getString(R.string.application_item_no);
        // Only "0" means No. Any other non-null value, including "" or "2", shows Yes. The EAL and
        // pupil premium flags below follow the same rule.
        final String funded = child.getFunded() != null
                                        ? ( child.getFunded().equals("0") 
                                                ? getString(R.string.application_item_no)
                                                : getString(R.string.application_item_yes))
                                        : replaceForNull;
        final String eal = child.getEnglish() != null
                                        ? ( child.getEnglish().equals("0") 
                                                ? getString(R.string.application_item_no)
                                                : getString(R.string.application_item_yes))
                                        : replaceForNull;
        final String prem = child.getPremium() != null
                                        ? ( child.getPremium().equals("0") 
                                                ? getString(R.string.application_item_no)
                                                : getString(R.string.application_item_yes))
                                        : replaceForNull;
        
        final String chStreet = TextUtils.isEmpty(child.getCh_street_1())
                                    ? replaceForNull
                                    : child.getCh_street_1().trim();
        final String chTown = TextUtils.isEmpty(child.getCh_town())
                                    ? replaceForNull
                                    : child.getCh_town().trim();
        final String chPostCode = TextUtils.isEmpty(child.getCh_postcode())
                                    ? replaceForNull
                                    : child.getCh_postcode().trim();
        final String chArea = TextUtils.isEmpty(child.getCh_area())
                ? replaceForNull
                : child.getCh_area().trim();
        final String chCounty = TextUtils.isEmpty(child.getCh_county())
                ? replaceForNull
                : child.getCh_county().trim();

        cardChild.addTitleAndValue(R.string.child_manage_fname, firstName);
        cardChild.addTitleAndValue(R.string.child_manage_lname, lastName);
        cardChild.addTitleAndValue(R.string.dob, dob);
        cardChild.addTitleAndValue(R.string.child_manage_room, room);
        cardChild.addTitleAndValue(R.string.child_start_date, dStart);
        cardChild.addTitleAndValue(R.string.child_finish_date, dFinish);

        cardChild.addTitleAndValue(R.string.child_par_borg, gender);
        cardChild.addTitleAndValue(R.string.child_par_sen, senco);
        cardChild.addTitleAndValue(R.string.child_parent_funded, funded);
        cardChild.addTitleAndValue(R.string.child_parent_eal, eal);
        cardChild.addTitleAndValue(R.string.child_parent_pupil_premium, prem);
        cardChild.addTitleAndValue(R.string.child_parent_parent_alerts, parentAlert);

        // An empty title and value pair acts as a spacer before the address rows. The contact card
        // uses the same device between its groups.
        cardChild.addTitleAndValue("", "");
        cardChild.addTitleAndValue(R.string.childAddSpoilerEdit4, chStreet);
        cardChild.addTitleAndValue(R.string.childAddSpoilerEdit6, chTown);
        cardChild.addTitleAndValue(R.string.childAddSpoilerEdit3, chPostCode);

        cardChild.addTitleAndValue(R.string.childAddSpoilerEdit5, chArea);
        cardChild.addTitleAndValue(R.string.childAddSpoilerEdit7, chCounty);

        final ViewCard cardProfile = view.findViewById(R.id.parent_child_profile_card);

        // With profile entries, the dividers are arranged so the two cards read as one block, and
        // each entry adds a title row with its answer or n/a. With no entries, the profile card is
        // hidden.
        if(child.childProfile.size()>0){
            cardChild.setShowDividers(LinearLayout.SHOW_DIVIDER_BEGINNING);
            cardProfile.setShowDividers(LinearLayout.SHOW_DIVIDER_END);
            cardProfile.removeTopCardPadding();
            for(int i = 0; i<child.childProfile.size(); i++){
                cardProfile.addTitleAndValue(child.childProfile.get(i).title,
                        TextUtils.isEmpty(child.childProfile.get(i).title2_itemdata)
                                ? replaceForNull : child.childProfile.get(i).title2_itemdata);
            }
        }else {
            cardProfile.setVisibility(View.GONE);
        }

        // The emergency-contact and doctor values follow the same null, empty and trim rule as the
        // child's address.
        final String emFirstName = TextUtils.isEmpty(child.getEc_first_name())
                ? replaceForNull
                : child.getEc_first_name().trim();
        final String emLastName = TextUtils.isEmpty(child.getEc_last_name())
                ? replaceForNull
                : child.getEc_last_name().trim();
        final String emHouse = TextUtils.isEmpty(child.getEc_house())
                ? replaceForNull
                : child.getEc_house().trim();
        final String emTown = TextUtils.isEmpty(child.getEc_town())
                ? replaceForNull
                : child.getEc_town().trim();
        final String emPostCode = TextUtils.isEmpty(child.getEc_postcode())
                ? replaceForNull
                : child.getEc_postcode().trim();
        final String emArea = TextUtils.isEmpty(child.getEc_area())
                ? replaceForNull
                : child.getEc_area().trim();
        final String emCounty = TextUtils.isEmpty(child.getEc_county())
                ? replaceForNull
                : child.getEc_county().trim();
        final String emTelephone = TextUtils.isEmpty(child.getEc_telephone())
                ? replaceForNull
                : child.getEc_telephone().trim();
        final String emMobile = TextUtils.isEmpty(child.getEc_mobile())
                ? replaceForNull
                : child.getEc_mobile().trim();
        final String emWorkplace = TextUtils.isEmpty(child.getEc_workplace())
                ? replaceForNull
                : child.getEc_workplace().trim();
        final String emWorkTelephone = TextUtils.isEmpty(child.getEc_work_telephone())
                ? replaceForNull
                : child.getEc_work_telephone().trim();

        // The contact card starts with a coloured heading, followed by the name, address, phone
        // and workplace groups separated by blank rows.
        final ViewCard cardContact = view.findViewById(R.id.parent_child_emergency_contact_card);
        cardContact.addSpannedColoredTitle(R.string.child_par_em_contact);
        cardContact.addTitleAndValue(R.string.childAddSpoilerEdit1_1, emFirstName);
        cardContact.addTitleAndValue(R.string.childAddSpoilerEdit2_1, emLastName);
        cardContact.addTitleAndValue("", "");
        cardContact.addTitleAndValue(R.string.childAddSpoilerEdit4, emHouse);
        cardContact.addTitleAndValue(R.string.childAddSpoilerEdit6, emTown);
        cardContact.addTitleAndValue(R.string.childAddSpoilerEdit3, emPostCode);
        cardContact.addTitleAndValue(R.string.childAddSpoilerEdit5, emArea);
        cardContact.addTitleAndValue(R.string.childAddSpoilerEdit7, emCounty);
        cardContact.addTitleAndValue("", "");
        cardContact.addTitleAndValue(R.string.child_parent_view_tel, emTelephone);
        cardContact.addTitleAndValue(R.string.child_parent_view_mob, emMobile);
        cardContact.addTitleAndValue("", "");
        cardContact.addTitleAndValue(R.string.child_parent_view_pow, emWorkplace);
        cardContact.addTitleAndValue(R.string.child_parent_view_wt, emWorkTelephone);

        final String drName = TextUtils.isEmpty(child.getEc_doctor_name())
                ? replaceForNull
                : child.getEc_doctor_name().trim();
        final String drTel = TextUtils.isEmpty(child.getEc_doctor_tel())
                ? replaceForNull
                : child.getEc_doctor_tel().trim();

        // The doctor card has a heading and two rows: the doctor's name and telephone.
        final ViewCard cardDr = view.findViewById(R.id.parent_child_doctor_contact_card);
        cardDr.addSpannedColoredTitle(R.string.child_par_em_doctor_info);
        cardDr.addTitleAndValue(R.string.childAddSpoilerEdit25, drName);
        cardDr.addTitleAndValue(R.string.child_parent_view_tel, drTel);
    }

    /**
     * Sets the text only when the server value is not blank after trimming. Otherwise the view
     * keeps its current text, for example when the value is "  ".
     */
    private void validateEmpty(TextView textView, String textFromServer){
        if(!TextUtils.isEmpty(textFromServer.trim())){
            textView.setText(textFromServer);
        }
    }

    /**
     * Returns true for text that has characters other than spaces, for example "a " gives true and
     * " " gives false.
     */
    private boolean validateEmpty(String text){
        return !TextUtils.isEmpty(text.trim());
    }

    /**
     * Bolds the first length characters. For example, ("Name: Tom", 5) bolds "Name:" and leaves
     * the rest plain.
     */
    private SpannableStringBuilder setTextFormat(String textString, int length){
        StyleSpan b = new StyleSpan(android.graphics.Typeface.BOLD);
        SpannableStringBuilder sb = new SpannableStringBuilder(textString);
        sb.setSpan(b, 0, length, 0);
        return sb;
    }

}
