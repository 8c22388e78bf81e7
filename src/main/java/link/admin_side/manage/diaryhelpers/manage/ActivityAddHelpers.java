/*
 * Screen for creating a new diary helper group or editing an existing one, with a title, a food
 * section and a variable list of helper rows. onCreate reads all existing helpers and, in edit
 * mode, the chosen one from Intent extras, then builds a row for each ';'-separated part of its
 * title. The row container always ends with one button row, so each HelpersView in fragmentsChecks
 * sits at the same index as its view. Saving validates the form and posts it; a true result
 * broadcasts HELPER_CHANGED and closes the screen.
 */
package link.admin_side.manage.diaryhelpers.manage;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import link.admin_side.manage.diaryhelpers.data.DiaryHelpers;
import link.admin_side.manage.diaryhelpers.overview.HelpersOverviewFragment;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.InfocellView;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.NetworkUtils;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.json.JSONObject;

public class ActivityAddHelpers extends ActivityNavigateMoxy implements View.OnClickListener,
        AdapterView.OnItemClickListener, ViewTreeObserver.OnGlobalLayoutListener, HelpersView.OnHelperCheckedListener {

    /**
     * Number used for the next row label. After a removal it is reset to the child count, which is
     * one more than the number of rows.
     */
    private int numberHelper = 1;
    private String title;
    /**
     * Helper texts collected at save time, one per row in screen order, and sent as myInputs0,
     * myInputs1 and so on.
     */
    private List<String> stringsHelper;

    private Button buttonAddChildProfile, buttonAddHelper, buttonRemoveHelper;
    private EditText editTextTitle, editTextSection;
    /**
     * Section choices for the popup. onItemClick indexes this array by the clicked position.
     */
    private String[] arrayPopUpStrings;
    private DiaryHelpers.DiaryHelp diaryHelp;
    private DiaryHelpers diaryHelpers;
    private String section;
    private InfocellView textViewBody;
    private LeftIconSpoiler textViewSpoiler;
    /**
     * Holds the helper rows followed by a single button row, so the number of rows is
     * getChildCount() - 1.
     */
    private LinearLayout linearLayoutJar;
    /**
     * Runs parallel to the rows of linearLayoutJar: entry i belongs to child view i, and every add
     * or removal updates both.
     */
    private List<HelpersView> fragmentsChecks;
    private ScrollView scrollView;
    private HelpersView helpersView;
    private List<String> titles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing after super.onCreate, nothing is set up.
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.manager_activity_helpers_add);
        try {
            arrayPopUpStrings = new String[] {
                    getString(R.string.helper_breakfast),
                    getString(R.string.helper_snack_1),
                    getString(R.string.helper_lunch),
                    getString(R.string.helper_snack_2),
                    getString(R.string.helper_dinner),
                    getString(R.string.helper_other)
            };
            setTextToActionBar(getString(R.string.helper_new_title));
            // Either extra may be absent. A null diaryHelp means a new helper is being created.
            diaryHelpers = (DiaryHelpers) getIntent().getSerializableExtra("helpers");
            diaryHelp = (DiaryHelpers.DiaryHelp) getIntent().getSerializableExtra("diaryHelp");
            titles = new ArrayList<>();
            if (diaryHelpers != null) {
                if (diaryHelpers.getList_diary_helpers() != null && diaryHelpers.getList_diary_helpers().size() != 0) {
                    for(DiaryHelpers.DiaryHelp help : diaryHelpers.getList_diary_helpers())
                        titles.add(help.getHelpertitle());
                }
            }
            // Must run after the extras are read, because init picks its texts by whether
            // diaryHelp is null.
            init();
            if (diaryHelp != null) {
                if (diaryHelp.getTitle().length() > 0) {
                    // For example, a title of "Milk;Water" gives two rows holding Milk and Water,
                    // numbered 1 and 2.
                    String[] titleCheckbox = diaryHelp.getTitle().split(";");
                    for (String titleC : titleCheckbox)
                        createHelper(titleC);
                }
                editTextTitle.setText(diaryHelp.getHelpertitle());
                // Maps the stored idname to section text: m_snack and a_snack become the two snack
                // strings, and any other value is shown capitalised, so breakfast becomes
                // Breakfast.
                if (diaryHelp.getIdname().equalsIgnoreCase("m_snack"))
                    editTextSection.setText(getString(R.string.helper_snack_1));
                else if (diaryHelp.getIdname().equalsIgnoreCase("a_snack"))
                    editTextSection.setText(getString(R.string.helper_snack_2));
                else editTextSection.setText(StringUtils.capitalize(diaryHelp.getIdname()));
            }
            // Only the button row is present when nothing was loaded, so one empty row is added as
            // a starting point.
            if (linearLayoutJar.getChildCount() == 1)
                createHelper("");
        } catch (Exception e){
            Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
        }
    }

    private void init(){
        scrollView = (ScrollView) findViewById(R.id.scrollPosition);
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        linearLayoutJar = (LinearLayout) findViewById(R.id.layoutForFragmentView);
        // The button row is added before any helper row. Later rows are inserted at childCount -
        // 1, which keeps it at the end.
        View view = View.inflate(this, R.layout.check_button, null);
        linearLayoutJar.addView(view);
        fragmentsChecks = new ArrayList<>();
        editTextTitle = (EditText) findViewById(R.id.editTextPos);
        editTextTitle.clearFocus();
        editTextSection = (EditText) findViewById(R.id.editTextPos2);
        editTextSection.setOnClickListener(this);
        textViewBody = (InfocellView) findViewById(R.id.textViewBody);
        textViewSpoiler = (LeftIconSpoiler) findViewById(R.id.manager_activity_helpers_add_lis);
        buttonAddHelper = (Button) view.findViewById(R.id.buttonAddDiaryHelper);
        buttonAddHelper.setOnClickListener(this);
        buttonAddHelper.setTypeface(TotalApp.typefaceMedium);
        buttonRemoveHelper = (Button) view.findViewById(R.id.buttonRemoveDiaryHelper);
        buttonRemoveHelper.setOnClickListener(this);
        buttonRemoveHelper.setTypeface(TotalApp.typefaceMedium);
        buttonAddChildProfile = (Button) view.findViewById(R.id.buttonAddPos);
        buttonAddChildProfile.setOnClickListener(this);
        buttonAddChildProfile.setTypeface(TotalApp.typefaceMedium);
        buttonAddChildProfile.setText(getString(R.string.helper_save_button));
        stringsHelper = new ArrayList<>();

        ((InfocellView) findViewById(R.id.textInsideAddPos)).setText(getString(R.string.menuHelpers_addEdit_spoiler_infocell));
        ((TextView) findViewById(R.id.textViewText2)).setText(getString(R.string.menuHelpers_addEdit_edittext_section));
        if(diaryHelp != null) {
            setTextToActionBar(getString(R.string.menuHelpers_edit_toolbar));
            textViewBody.setText(getString(R.string.menuHelpers_edit_infocell));
            ((LinearLayout.LayoutParams) textViewBody.getLayoutParams()).topMargin
                    = (int) view.getResources().getDimension(R.dimen.s27p);
            textViewSpoiler.setText(getString(R.string.menuHelpers_addEdit_spoiler));
            buttonAddChildProfile.setText(getString(R.string.menuHelpers_addEdit_button_save));
        } else {
            setTextToActionBar(getString(R.string.menuHelpers_add_toolbar));
            ((LinearLayout.LayoutParams) textViewBody.getLayoutParams()).topMargin
                    = (int) view.getResources().getDimension(R.dimen.s27p);
            textViewBody.setText(getString(R.string.menuHelpers_add_infocell));
            textViewSpoiler.setText(getString(R.string.menuHelpers_addEdit_spoiler));
            buttonAddChildProfile.setText(getString(R.string.menuHelpers_addEdit_button_save));
        }
    }

    @Override
    public void onClick(View v) {
        // Set to 1 only when the validation loop below reaches its last pass and every row holds
        // text; it gates the request in that branch.
        int flag = 0;
        switch (v.getId()){
            case R.id.editTextPos2:
                // Built from arrayPopUpStrings in the same order, so onItemClick can index the
                // array by the picked position.
                ArrayList<String> data = new ArrayList<>(Arrays.asList(arrayPopUpStrings));
                String popupTitle = getString(R.string.menuHelpers_addEdit_helper_title);
                showPopup(data, popupTitle);
                listView.setOnItemClickListener(this);
                break;
            case R.id.buttonAddPos:
                title = editTextTitle.getText().toString();
                section = editTextSection.getText().toString();
                List<String> dataFail = new ArrayList<>();
                // The labelled block lets a failed check leave early through break, which skips
                // the rest of the save.
                showFirstAlert:
                {
                    if (title.equals(""))
                        dataFail.add(getString(R.string.menuHelpers_addEdit_alert_emptyFields_helperTitle));
                    // Only the first row is checked here. The other rows are checked later, and
                    // only when other helpers exist.
                    if (fragmentsChecks.get(0).getEditTextHelper().getText().toString().equals(""))
                        dataFail.add(getString(R.string.menuHelpers_addEdit_alert_emptyFields_someHelper));
                    if (section.equals(""))
                        dataFail.add(getString(R.string.menuHelpers_addEdit_alert_emptyFields_foodTitle));
                    if (dataFail.size() > 0) {
                        showDialogNotAll(getDataToAlert(dataFail));
                        break showFirstAlert;
                    } else {
                        dataFail.clear();
                        stringsHelper.clear();
                        // Stops at childCount - 1 so the trailing button row is left out.
                        for (int i = 0; i < linearLayoutJar.getChildCount() - 1; i++) {
                            String stringHelper = fragmentsChecks.get(i).getEditTextHelper().getText().toString();
                            stringsHelper.add(stringHelper);
                        }
                    }
                    // The duplicate-title and per-row checks run only when other helpers exist.
                    if (titles.size() > 0)
                        searchTitle:
                    {
                        // A new helper may not reuse an existing title. This check is skipped when
                        // editing.
                        if (diaryHelp == null && titles.contains(title)) {
                            showAlertDialog(getString(R.string.menuHelpers_addEdit_alert_titleExists));
                            break searchTitle;
                        }
                        // Only the last index can satisfy the condition, so the body runs once, on
                        // the final pass. For a new helper the title test always holds there,
                        // because the contains check above has already ruled out a match. When
                        // editing, it holds with no title test at all.
                        for (int i = 0; i < titles.size(); i++) {
                            if (i == titles.size() - 1 && !title.equals(titles.get(i)) && diaryHelp == null
                                    || i == titles.size() - 1 && diaryHelp != null) {
                                if (linearLayoutJar.getChildCount() > 1) {
                                    if (fragmentsChecks.get(0).getEditTextHelper().getText().toString().equals("")) {
                                        dataFail.add(getString(R.string.menuHelpers_addEdit_alert_emptyFields_someHelper));
                                        showDialogNotAll(getDataToAlert(dataFail));
                                        break searchTitle;
                                    } else {
                                        // Every row must hold text. The first empty row stops the
                                        // save with an alert.
                                        for (int j = 0, fragmentsChecksLen = fragmentsChecks.size(); j < fragmentsChecksLen; j++) {
                                            if (TextUtils.isEmpty(fragmentsChecks.get(j).getEditTextHelper().getText())) {
                                                dataFail.add(getString(R.string.menuHelpers_addEdit_alert_emptyFields_someHelper));
                                                showDialogNotAll(getDataToAlert(dataFail));
                                                break searchTitle;
                                            }
                                        }
                                    }
                                    flag = 1;
                                }
                                break;
                            }
                        }
                        if (flag == 1) {
                            // Disabled before posting so that repeated taps don't send a second
                            // request; onFailure enables it again.
                            buttonAddChildProfile.setEnabled(false);
                            if (diaryHelp == null)
                                makeRequest("creatediary_field_group");
                            else makeRequest("updatediary_field_group");
                        }
                    } else {
                        // Reached when no other helpers exist. Here only the first row has been
                        // checked for emptiness before sending.
                        buttonAddChildProfile.setEnabled(false);
                        if (diaryHelp == null)
                            makeRequest("creatediary_field_group");
                        else makeRequest("updatediary_field_group");
                    }
                }
                break;
            case R.id.buttonAddDiaryHelper:
                // title is borrowed for the row label here and is overwritten from the edit box at
                // the next save.
                title = getString(R.string.menuHelpers_addEdit_edittext_helper_android) + numberHelper;
                helpersView = new HelpersView(this, title, "", numberHelper, this);
                fragmentsChecks.add(helpersView);
                linearLayoutJar.addView(helpersView.getView(), linearLayoutJar.getChildCount() - 1);
                numberHelper++;
                break;
            case R.id.buttonRemoveDiaryHelper:
                if (linearLayoutJar.getChildCount() > 1) {
                    int b = 1;
                    // The labelled scan sets b to 0 only when every row is checked, and then a
                    // dialog refuses to delete them all. The first unchecked row ends the scan and
                    // leaves b at 1.
                    check:
                    {
                        for (int i = 0; i < linearLayoutJar.getChildCount() - 1; i++) {
                            if (fragmentsChecks.get(i).isFragmentAddHelperCheked()) {
                                // childCount - 2 is the index of the last helper row, which is
                                // reached only if every earlier row was checked.
                                if (i == linearLayoutJar.getChildCount() - 2){
                                    showDeleteAll();
                                    b = 0;
                                }
                            } else {
                                break check;
                            }
                        }
                    }
                    if (b != 0) {
                        for (int i = 0; i < linearLayoutJar.getChildCount() - 1; i++) {
                            if (fragmentsChecks.get(i).isFragmentAddHelperCheked()) {
                                // Removes a row only while more than one remains, so at least one
                                // row stays even if all the others are checked.
                                if (linearLayoutJar.getChildCount() > 2) {
                                    linearLayoutJar.removeViewAt(i);
                                    fragmentsChecks.remove(i);
                                    // Removing a row shifts the later rows down, so the scan
                                    // restarts at 0 after the loop increments. For example, with
                                    // rows 1, 2 and 3 where 1 and 3 are checked: row 1 goes, the
                                    // scan restarts, and old row 3, now at index 1, goes next.
                                    i = -1;
                                }
                            }
                        }
                        // Relabels the remaining rows 1 to n so the numbers stay consecutive.
                        for (int i = 0; i < linearLayoutJar.getChildCount() - 1; i++) {
                            ((TextView) linearLayoutJar.getChildAt(i).findViewById(R.id.textViewItemFragmentAddHelper))
                                    .setText(getString(R.string.menuHelpers_addEdit_edittext_helper_android) + (i + 1));
                        }
                        // With n rows left this is n + 1, the number for the next added row.
                        numberHelper = linearLayoutJar.getChildCount();
                    }
                } else {
                    showAlertDialog(getString(R.string.menuHelpers_addEdit_alert_deleteAll));
                }
                break;
        }
    }

    private String getDataToAlert(List<String> data){
        String s = "";
        for (String part: data)
            s += part + "\n";
        return s;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // i is the position in the popup, used as an index into arrayPopUpStrings.
        editTextSection.setText(arrayPopUpStrings[i]);
        if (builder != null)
            builder.dismiss();
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();

        scrollView.getWindowVisibleDisplayFrame(r);

        int screenHeight = scrollView
                .getRootView()
                .getHeight();

        // The visible frame shrinks while the soft keyboard is open, and a gap of more than 100
        // pixels is treated as the keyboard being up. For example, a root 1920 pixels high with a
        // frame 1200 pixels high gives 720.
        int keypadHeight = screenHeight - (r.bottom - r.top);

        if (keypadHeight > 100) {

            // Posted so the scroll runs after the current layout pass. It happens again on every
            // layout pass while the gap stays large.
            scrollView.post(() -> scrollView.scrollBy(0, (int) getResources().getDimension(R.dimen.spaceBetween)));
        }
    }

    /**
     * Posts the form to the named server task. title, section and stringsHelper must already hold
     * the values collected in onClick.
     */
    void makeRequest(String task){
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.add("helpertitle", title);

        // Turns the section text back into an idname: text containing Afternoon or Morning becomes
        // a_snack or m_snack, and any other text is lowercased, so Lunch becomes lunch.
        if (section.contains("Afternoon"))
            params.add("idname", "a_snack");
        else if (section.contains("Morning"))
            params.add("idname", "m_snack");
        else params.add("idname", section.toLowerCase());
        // An id is sent only when editing; it names the record to update.
        if (diaryHelp != null)
            params.add("id", diaryHelp.getId());
        for (int i = 0; i < stringsHelper.size(); i++) {
            params.add("myInputs" + i, stringsHelper.get(i));
        }

        String url = TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile&controller=sted&task=" + task + TotalApp.getAuthToken();
        LogApp.debug("Helpers", "saveProfile " + TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile&controller=sted&task=" + task + "&" + params.toString());
        client.post(url, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);

                // Only a true complete flag sends the broadcast and closes the screen.
                if (response) {
                    LocalBroadcastManager.getInstance(ActivityAddHelpers.this)
                            .sendBroadcast(new Intent(HelpersOverviewFragment.HELPER_CHANGED));
                    ActivityAddHelpers.this.finish();
                }
            }



            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonResponse, response);

                buttonAddChildProfile.setEnabled(true);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("Helpers", "rawJsonData " + rawJsonData);
                JSONObject object = new JSONObject(rawJsonData);
                JSONObject result = object.getJSONObject("result");
                return result.getBoolean("complete");
            }
        });
    }


    /**
     * Adds a row prefilled with s just before the button row and advances numberHelper. Unlike the
     * add button, it uses the constructor that sets no view tag.
     */
    private void createHelper(String s){
        title = getString(R.string.menuHelpers_addEdit_edittext_helper_android) + numberHelper;
        numberHelper++;
        helpersView = new HelpersView(this, title, s, this);
        fragmentsChecks.add(helpersView);
        linearLayoutJar.addView(helpersView.getView(),
                linearLayoutJar.getChildCount() - 1);
    }

    private void showDeleteAll(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setCancelable(false)
                .setPositiveButton(getString(R.string.application_alert_action_ok),
                        (dialog13, id) -> dialog13.dismiss());
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setTitle(getString(R.string.application_alert_error));
        alertDialog.setMessage(getString(R.string.menuHelpers_addEdit_alert_deleteAll));
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    @Override
    public void onHelperChecked(HelpersView helpersView, boolean isChecked) {
        if (buttonRemoveHelper != null) {
                // Enables the remove button while any row is checked. When a new row reports
                // during its own construction, it has not yet joined fragmentsChecks, so only the
                // earlier rows count.
                buttonRemoveHelper.setEnabled(fragmentsChecks.stream()
                        .anyMatch(HelpersView::isFragmentAddHelperCheked));
        }
    }
}
