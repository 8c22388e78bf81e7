/*
 * Screen that creates a child-profile section or, when a "profile" extra is present, edits it. The
 * user enters a title and picks one of three types from a popup. For the multiple-list type,
 * editable rows are inserted above a shared button block inside linearLayoutForView, and
 * fragmentsChecks holds the same rows in the same order. Saving checks for empty fields, a
 * clashing title, and empty or duplicate rows in that order. It then posts the title, type code,
 * row texts and, when editing, the id. On a complete result it sends the profileChanged and
 * feedChanged local broadcasts and finishes.
 */
package link.admin_side.manage.profilesection.manage;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import link.admin_side.manage.diaryhelpers.manage.HelpersView;
import link.admin_side.manage.profilesection.data.Profile;
import link.admin_side.manage.profilesection.data.ProfileList;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.InfocellView;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONObject;

public class ProfileActivityAddEdit extends ActivityNavigateMoxy implements View.OnClickListener, HelpersView.OnHelperCheckedListener {

    /**
     * Entry i matches child i of linearLayoutForView; viewButton is always the last child, so the
     * row count is getChildCount() - 1.
     */
    private List<HelpersView> fragmentsChecks; //fragments with diary helper add

    private EditText editTextAdd;
    private EditText editTextAdd2;

    private LinearLayout linearLayoutForView;
    private List<String> stringsProfile;
    private View viewButton;
    /**
     * Labels in popup order: index 0 is text area, 1 is single line, 2 is multiple list; onClick
     * relies on index 2 meaning list.
     */
    private String[] type = new String[3];
    private Profile profile;
    private ProfileList profileList;
    /**
     * Holds only the most recently created row.
     */
    private HelpersView helpersView;
    /**
     * Server task name: createChild_Profile unless a profile is being edited.
     */
    private String task;
    private Button buttonAddHelper;
    private Button buttonRemoveHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        //Set activity orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //Set activity view (screen)
        setContentView(R.layout.managed_profile_add_edit);
        setTextToActionBar(getString(R.string.profileSections_add_toolbar));
        try {
            task = "createChild_Profile";
            // The profile must be read before init, because init picks the info text by whether
            // profile is null.
            profile = (Profile) getIntent().getSerializableExtra("profile");
            profileList = (ProfileList) getIntent().getSerializableExtra("profileList");
            type[0] = getString(R.string.profileSections_addEdit_helper_textArea);
            type[1] = getString(R.string.profileSections_addEdit_helper_singleLine);
            type[2] = getString(R.string.profileSections_addEdit_helper_multipleList);

            init(); //initialization view components
            if (profile != null) {//check the editing or adding
                setTextToActionBar(getString(R.string.profileSections_edit_toolbar));
                task = "updateChild_Profile";
                editTextAdd.setText(profile.getTitle());
                // Type codes match those sent on save: "1" single line, "2" multiple list,
                // anything else text area.
                if (profile.getType().equals("1")) {
                    editTextAdd2.setText(getString(R.string.profileSections_addEdit_helper_singleLine));
                } else if (profile.getType().equals("2")) {
                    editTextAdd2.setText(getString(R.string.profileSections_addEdit_helper_multipleList));
                    if (profile.getContent() != null) {
                        // Each ";"-separated item becomes a prefilled row: "a;b;c" gives three
                        // rows. String.split drops trailing empty items, so "a;b;" gives two.
                        String strings[] = typeArray(profile.getContent());
                        buttonAddHelper.setVisibility(View.VISIBLE);
                        buttonRemoveHelper.setVisibility(View.VISIBLE);
                        for (String s : strings) {
                            createProfile(s);
                        }

                    }
                    linearLayoutForView.setVisibility(View.VISIBLE);
                } else {
                    editTextAdd2.setText(getString(R.string.profileSections_addEdit_helper_textArea));

                }
            }
        } catch (Exception e) {
            Crouton.makeText(this, e.getMessage() + "", Style.ALERT).show();
        }
    }

    private String[] typeArray(String content) {

        return content.split(";");
    }

    private void init() {

        // Inflated once and kept, so it can be added back after removeAllViews.
        viewButton = View.inflate(this, R.layout.check_button, null);
        fragmentsChecks = new ArrayList<>();
        linearLayoutForView = findViewById(R.id.layoutForFragmentView);
        // Added before any row, so createProfile can insert every row ahead of it.
        linearLayoutForView.addView(viewButton);
        InfocellView textViewBody = findViewById(R.id.textViewBody);
        LeftIconSpoiler leftIconSpoiler;
        leftIconSpoiler = findViewById(R.id.managed_profile_add_edit_lis);
        Button buttonAddPos = viewButton.findViewById(R.id.buttonAddPos);
        buttonAddPos.setText(getResources().getString(R.string.profileSections_addEdit_button_save));

        buttonAddPos.setOnClickListener(this);

        buttonAddHelper = viewButton.findViewById(R.id.buttonAddDiaryHelper);
        buttonAddHelper.setOnClickListener(this);
        // Add and remove stay hidden until the multiple-list type is shown.
        buttonAddHelper.setVisibility(View.GONE);

        buttonAddHelper.setText(getString(R.string.profileSections_addEdit_button_add));
        buttonRemoveHelper = viewButton.findViewById(R.id.buttonRemoveDiaryHelper);
        buttonRemoveHelper.setOnClickListener(this);
        buttonRemoveHelper.setVisibility(View.GONE);

        buttonRemoveHelper.setText(getString(R.string.profileSections_addEdit_button_remove));
        editTextAdd = findViewById(R.id.editTextPos);

        editTextAdd2 = findViewById(R.id.editTextPos2);
        // The type field opens the type popup instead of taking typed input.
        editTextAdd2.setOnClickListener(this);
        if (profile == null) {
            textViewBody.setText(R.string.profileSections_add_infocell);
            leftIconSpoiler.setText(R.string.profileSections_add_spoiler);
        } else {
            textViewBody.setText(R.string.profileSections_edit_infocell);
        }
    }


    @Override
    public void onHelperChecked(HelpersView fragment, boolean isChecked) {


    }

    //controller event on click view
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.buttonAddDiaryHelper:
                createProfile("");
                break;
            case R.id.editTextPos2:
                // listView and builder belong to the base activity; the popup position indexes the
                // type array.
                showPopup(new ArrayList(Arrays.asList(type)), getString(R.string.profileSections_addEdit_helper_title));
                listView.setOnItemClickListener(((parent, view, position, id1) -> {
                    editTextAdd2.setText(Arrays.asList(type).get(position));
                    // The list is cleared only when switching away from a list, where the rows
                    // are removed from the screen as well.
                    if (position != 2) {
                        fragmentsChecks.clear();
                    }
                    if (position == 2) {
                        buttonAddHelper.setVisibility(View.VISIBLE);
                        buttonRemoveHelper.setVisibility(View.VISIBLE);
                        // A count below 2 means only the button block is present, so two empty
                        // rows are added; rows that already exist are kept.
                        if (linearLayoutForView.getChildCount() < 2) {
                            createProfile("");
                            createProfile("");
                        }
                    } else {
                        // Switching away drops every row and puts the button block back as the
                        // only child.
                        if (linearLayoutForView.getChildCount() > 1) {
                            linearLayoutForView.removeAllViews();
                            linearLayoutForView.addView(viewButton);
                            buttonAddHelper.setVisibility(View.GONE);
                            buttonRemoveHelper.setVisibility(View.GONE);
                        }

                    }
                    builder.dismiss();
                }));
                break;
            case R.id.buttonAddPos:
                // The button stays disabled while a request is pending; each branch that sends
                // nothing re-enables it, and both request callbacks re-enable it.
                v.setEnabled(false);
                List<String> nameOfFields = new ArrayList<>();
                if (TextUtils.isEmpty(editTextAdd.getText().toString())) {
                    nameOfFields.add(getString(R.string.profileSections_addEdit_alert_emptyFields_sectionTitle));
                }
                if (TextUtils.isEmpty(editTextAdd2.getText().toString())) {
                    nameOfFields.add(getString(R.string.profileSections_addEdit_alert_emptyFields_sectionType));
                }
                if (nameOfFields.size() > 0) {
                    showDialogNotAll(link.general.utils.TextUtils.getDataToAlert(nameOfFields));
                    v.setEnabled(true);
                } else if (isProfileTitleExist()) {
                    showAlertDialog(getString(R.string.profileSections_add_alert_profileSectionExists));
                    v.setEnabled(true);
                } else if (linearLayoutForView.getChildCount() == 0) {
                    requestTaskAddEditProfile(v);
                } else if (isMultiply()) {
                    if (isAtLeastOneItemFilled()) {
                        v.setEnabled(true);
                        showDialogNotAll(getString(R.string.profileSections_addEdit_alert_emptyFields_someHelper));
                    } else if (hasDuplicateItems()) {
                        v.setEnabled(true);
                        showAlertDialog(getString(R.string.profileSections_add_alert_identicalObjects));
                    } else {
                        requestTaskAddEditProfile(v);
                    }
                } else {
                    requestTaskAddEditProfile(v);
                }
                break;

            case R.id.buttonRemoveDiaryHelper:
                LogApp.debug("profileTag", "Size " + fragmentsChecks.size() + " / "
                        + linearLayoutForView.getChildCount());
                // Example: rows 0 and 2 are checked. Row 0 is removed and the scan restarts, the
                // old row 2 is now at index 1 and is removed, and the next full pass finds
                // nothing.
                for (int i = 0; i < fragmentsChecks.size(); i++) {
                    if ((fragmentsChecks.size() > 0) &&
                            fragmentsChecks.get(i).isFragmentAddHelperCheked()) {
                        fragmentsChecks.remove(i);
                        linearLayoutForView.removeViewAt(i);
                        // Setting i to -1 restarts the scan at 0 after i++, because each removal
                        // shifts later rows down by one in both the list and the layout.
                        i = -1;
                    }
                }

                // Only the button block is left, so after the alert one empty row is added and the
                // list type keeps at least one row.
                if (linearLayoutForView.getChildCount() < 2) {
                    showAlertDialog(getString(R.string.profileSections_addEdit_alert_deleteAll));
                    if (linearLayoutForView.getChildCount() == 2) {
                        createProfile("");
                    } else {
                        createProfile("");
                    }
                }
                // Labels are renumbered from 1; the bound skips the button block. Three rows get
                // item1, item2, item3.
                for (int i = 0; i < linearLayoutForView.getChildCount() - 1; i++) {
                    TextView textView = linearLayoutForView.getChildAt(i).findViewById(R.id.textViewItemFragmentAddHelper);
                    textView.setText(getString(R.string.profile_section_add_item) + (i + 1));
                }
                break;

        }
    }

    /**
     * Finds the first existing profile whose title equals the typed one. When editing, that match
     * counts as no clash if it is the edited profile's own title; otherwise a match returns true.
     * No list, or no match, returns false.
     */
    private boolean isProfileTitleExist() {
        if (profileList != null) {
            if (profileList.getProfileList() != null) {
                for (Profile profile : profileList.getProfileList()) {
                    //диалог проверяет не изменяем уже существующий заголовок, либо создаем неоригинальный.
                    if (profile.getTitle().equals(editTextAdd.getText().toString())){
                        if (this.profile != null && this.profile.getTitle().equals(profile.getTitle()))
                            return false;
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Rows "a", "b", "a" give a set of size 2 against 3 rows, so the result is true; two blank
     * rows also count as duplicates.
     */
    private boolean hasDuplicateItems() {
        HashSet set = new HashSet();
        for (HelpersView helpersView : fragmentsChecks) {
            set.add(helpersView.getEditTextHelper().getText().toString());
        }
        if (fragmentsChecks.size() != set.size()) {
            return true;
        }
        return false;
    }

    /**
     * True only when the type field text exactly equals the multiple-list label.
     */
    private boolean isMultiply() {
        if (editTextAdd2.getText().toString().equals(getString(R.string.profileSections_addEdit_helper_multipleList)))
            return true;
        return false;
    }

    /**
     * Returns true only when no row has text, including when there are no rows; one filled row
     * makes it false.
     */
    private boolean isAtLeastOneItemFilled() {
        LogApp.debug("getChildCount", String.valueOf(linearLayoutForView.getChildCount()));

        boolean atLeastOne = false;
        for (int i = 0; i < fragmentsChecks.size(); i++) {
            LogApp.debug("getChildCount", fragmentsChecks.get(i).getEditTextHelper().getText().toString());
            if (!fragmentsChecks.get(i).getEditTextHelper().getText().toString().equals("")) {
                atLeastOne = true;
            }
        }
        return !atLeastOne;
    }


    private void createProfile(String oldName) {

        // The tag number is the current child count, which includes the button block; the first
        // row gets number 1, matching the renumbering after removal.
        String viewTag = getString(R.string.profile_section_add_item) + linearLayoutForView.getChildCount();
        helpersView = new HelpersView(ProfileActivityAddEdit.this, viewTag, oldName, this);
        fragmentsChecks.add(helpersView);
        // Inserting at count - 1 puts the row just before the button block, and the append above
        // keeps list and layout indexes aligned.
        linearLayoutForView.addView(helpersView.getView(), linearLayoutForView.getChildCount() - 1);

    }


    private void requestTaskAddEditProfile(View view) {
        //make request to server
        AsyncHttpClient request = NetworkUtils.getAsyncHttp(ProfileActivityAddEdit.this);
        RequestParams rParam = new RequestParams();

        rParam.put("task", task);//task for request, add or update
        rParam.put("title", editTextAdd.getText().toString());
        // The type code is found by words in the displayed label; a later match overwrites an
        // earlier one, and a label with none of these words sends no type.
        if (editTextAdd2.getText().toString().contains("Multiple")) {
            rParam.put("type", "2");//type of profile own
        }
        if (editTextAdd2.getText().toString().contains("Single")) {
            rParam.put("type", "1");//type of profile own
        }
        if (editTextAdd2.getText().toString().contains("Text")) {
            rParam.put("type", "0");//type of profile own
        }
        int size = linearLayoutForView.getChildCount();
        stringsProfile = new ArrayList<>();
        // Row texts are read from fragmentsChecks by layout index, which depends on the two
        // staying aligned; count - 1 skips the button block.
        if (size > 1) {
            for (int i = 0; i < size - 1; i++) {
                String someString = fragmentsChecks.get(i).getEditTextHelper().getText().toString();
                stringsProfile.add(someString);
            }
        }
        if (stringsProfile != null) {
            if (stringsProfile.size() != 0) {
                for (int i = 0; i < stringsProfile.size(); i++) {
                    // Rows "red" and "blue" are sent as myInputs0=red and myInputs1=blue.
                    rParam.put("myInputs" + i, stringsProfile.get(i));
                }
            }
        }

        if (profile != null) {
            // Only edits carry an id, which tells the server which record to update.
            rParam.put("id", profile.getId());
        }

        request.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=sted_child_manage" + TotalApp.getAuthToken(),
                rParam, new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawResponse, Boolean response) {
                        super.onSuccess(statusCode, headers, rawResponse, response);
                        // Re-enabled on every success, so a false result can be corrected and
                        // resent.
                        view.setEnabled(true);
                        if (response) {
                            // Local broadcasts reach only receivers registered in this app
                            // process, and they are sent before the screen closes.
                            LocalBroadcastManager.getInstance(ProfileActivityAddEdit.this).sendBroadcast(new Intent("profileChanged"));
                            LocalBroadcastManager.getInstance(ProfileActivityAddEdit.this).sendBroadcast(new Intent("feedChanged"));
                            finish();
                        } else
                            showAlertDialog(rawResponse);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawData, Boolean errorResponse) {
                        super.onFailure(statusCode, headers, throwable, rawData, errorResponse);
                        // Re-enabled so the user can retry after a failed request.
                        view.setEnabled(true);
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
