/*
 * Lets staff create, edit or view one medical concern for a single child and posts it to the
 * server. onCreate reads the concern, the possible child sources and a view flag from the
 * launching intent. init then fills the child card, the three fields and the button to match
 * whichever of those were passed. Pressing the button checks the fields and, when all are filled,
 * addConcern posts them to the add or edit endpoint held in task; a reply marked complete closes
 * the screen with RESULT_OK. A child picked in ChildrenSelectActivity comes back through
 * onActivityResult, which sets currID and refreshes the card through configureInfocellForChildMan.
 */
package link.admin_side.medical.medical_sections.concern.manage;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import link.admin_side.children.data.Child;
import link.admin_side.children.data.Children;
import link.admin_side.medical.overview.view.AMICs;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.selectors.children.ChildrenSelectActivity;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.ui.view.LeftIconSpoiler;
import link.general.ui.view.SelectorView;
import link.general.utils.AgeInMonth;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;

import org.apache.commons.lang3.text.WordUtils;
import org.apache.http.Header;
import org.json.JSONObject;

public class MedicalConcernAdd extends ActivityNavigateMoxy {

    private EditText editTextTitle;
    private EditText editTextDate;
    private EditText editTextDesc;
    private String id;
    private ChildCardRightAvatar infoCellRightAvatar;
    /**
     * True opens the screen read-only: init hides the button and disables every field.
     */
    private boolean view;
    /**
     * Non-null means an existing concern is edited or viewed, so addConcern posts its id instead
     * of a child id and init switches task to the edit endpoint.
     */
    private AMICs.Concern concern;
    private SelectorView childSelector;
    private Children children;
    private AMICs.MedChild child;
    /**
     * Id of the child a new concern is for, set from child, childMan or the selector; while it is
     * null the button's check refuses to submit.
     */
    private String currID;
    private Child childMan;
    public DatePickerDialog.OnDateSetListener onDateSetListenerFull;


    /**
     * Starts as the add endpoint with the auth token appended; init replaces it with the
     * concernedit endpoint when a concern was passed, so it is only final after init has run.
     */
    private String task = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=concern"
            + TotalApp.getAuthToken();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish may already have been called during super.onCreate; returning here leaves the
        // layout and extras untouched in that case.
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_medical_concern_add);
        setTextToActionBar(getString(R.string.children_concerns_add_toolbar));
        // The extras pick the mode: view alone gives read-only, a concern without view gives edit,
        // and neither gives add; the view title overrides the default and the edit title is only
        // used when view is false.
        view = getIntent().getBooleanExtra("view", false);
        concern = (AMICs.Concern) getIntent().getSerializableExtra("con");
        children = (Children) getIntent().getSerializableExtra("children");
        child = (AMICs.MedChild) getIntent().getSerializableExtra("ch");
        childMan = (Child) getIntent().getSerializableExtra("childMan");

        if (view) {
            setTextToActionBar(getString(R.string.children_concerns_view_toolbar));
        }

        if (!view && concern != null) {
            setTextToActionBar(getString(R.string.children_concerns_edit_toolbar));
        }
        id = getIntent().getStringExtra("id");
        // init must run after every extra is read, because it branches on concern, children, child
        // and childMan.
        init();
    }

    /**
     * Builds the screen in a fixed order: child card and selector, fields with today's date, the
     * concern's values in edit mode, labels, the button handler, and finally the read-only changes
     * for view mode.
     */
    public void init() {
        infoCellRightAvatar = findViewById(com.sysiq.brambleschildcare.R.id.info_cell_right_avatar);
        LeftIconSpoiler leftIconSpoiler = findViewById(R.id.medical_concern_lis);
        childSelector = findViewById(R.id.spoilChildSelect);
        // An existing concern keeps its child, so the selector is hidden; otherwise a tap only
        // opens ChildrenSelectActivity when a children list was passed, using request code 8000,
        // which onActivityResult checks.
        if (concern != null) {
            childSelector.setVisibility(View.GONE);
        } else if (children != null) {
            childSelector.setOnClickListener(view1 -> {
                Intent intent = new Intent(this, ChildrenSelectActivity.class);
                intent.putExtra("isOnlyActive", true);
                startActivityForResult(intent, 8000);
            });
        }
        // A MedChild from the intent takes priority over childMan; if neither is given the card is
        // hidden and currID stays null until a child is picked.
        if (child != null) {
            currID = child.id; //for add
            if (children != null) {
                // Only the birth date is taken from this scan: ids are compared as strings, so a
                // Child with id 42 matches only when child.id is exactly "42"; with no match the
                // DOB is left unset.
                for (int i = 0; i < children.getChildList().size(); i++) {
                    if ((String.valueOf(children.getChildList().get(i).getId())).equals(child.id)) {
                        infoCellRightAvatar.setChildDOB(new DateFormat(DateUtils.getRightDate(children.getChildList().get(i).getBirth())).getCurrentDateFormat());
                    }
                }
            }

            infoCellRightAvatar.setDescription(getString(R.string.medical_concern_Body, child.getFirst_name() + " " + child.getLast_name()));
            infoCellRightAvatar.setVisibility(View.VISIBLE);
            infoCellRightAvatar.setChildAge(child.age_month);
            infoCellRightAvatar.setChildRoom(child.room_title);
            infoCellRightAvatar.setAvatar(child.image);
            childSelector.setText(this.child.getFirst_name() + " " + child.getLast_name());
        } else {
            if (childMan != null) {
                currID = String.valueOf(childMan.getId());
                infoCellRightAvatar.setVisibility(View.VISIBLE);
                configureInfocellForChildMan();
                childSelector.setText(this.childMan.getFirst_name() + " " + this.childMan.getLast_name());
                childSelector.loadAvatar(this.childMan.getImage());
            } else {
                infoCellRightAvatar.setVisibility(View.GONE);
            }
        }

        editTextTitle = findViewById(R.id.field1).findViewById(R.id.childEditName);
        editTextDate = findViewById(R.id.field2).findViewById(R.id.childEditName);
        // The date field takes no focus, so no keyboard opens; a tap shows the date dialog
        // instead.
        editTextDate.setFocusable(false);
        editTextDate.setFocusableInTouchMode(false);
        // The text holds the formatted date, while the tag holds the raw date that addConcern
        // posts; both start at today.
        editTextDate.setText(new DateFormat(DateUtils.getCurrDate()).getCurrentDateFormat());
        editTextDate.setTag(DateUtils.getCurrDate());
        editTextDate.setOnClickListener(view -> DateUtils.showDateDialogFormat(MedicalConcernAdd.this, editTextDate));


        editTextDesc = findViewById(R.id.field3).findViewById(R.id.childEditName);

        // Edit and view both pass through this block, so the fields and the edit endpoint are set
        // whenever a concern was passed.
        if (concern != null) {
            leftIconSpoiler.setText(getString(R.string.children_concerns_edit_spoiler));
            editTextDate.setText(new DateFormat(DateUtils.getRightDate(concern.date)).getCurrentDateFormat());
            // In edit mode both the tag and the display text take the server date through
            // getRightDate.
            editTextDate.setTag(DateUtils.getRightDate(concern.date));
            editTextDesc.setText(concern.description);
            editTextTitle.setText(concern.title);
            task = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=concernedit"
                    + TotalApp.getAuthToken();
        }

        TextView textView = findViewById(R.id.field1).findViewById(R.id.childTextName);
        textView.setTypeface(TotalApp.typefaceMedium);
        textView.setText(getString(R.string.children_concerns_addEdit_item_title));
        TextView textView2 = findViewById(R.id.field2).findViewById(R.id.childTextName);
        textView2.setTypeface(TotalApp.typefaceMedium);
        textView2.setText(getString(R.string.children_concerns_addEdit_item_date));
        TextView textView3 = findViewById(R.id.field3).findViewById(R.id.childTextName);
        textView3.setTypeface(TotalApp.typefaceMedium);
        textView3.setText(getString(R.string.children_concerns_addEdit_item_description));

        Button button = findViewById(R.id.btnAdd).findViewById(R.id.btnAdd);
        button.setText(concern != null ? R.string.children_concerns_edit_button : R.string.children_concerns_add_button);
        button.setOnClickListener((v -> {
            // Every missing item is gathered first so that one dialog lists them all, and trimming
            // makes whitespace-only input count as empty; an empty title with no child chosen
            // shows both messages and sends nothing.
            ArrayList<String> unfilled = new ArrayList<>();

            if (TextUtils.isEmpty(editTextTitle.getText().toString().trim())) {
                unfilled.add(getString(R.string.children_concerns_alert_emptyFileds_title));
            }
            if (TextUtils.isEmpty(editTextDate.getText().toString().trim())) {
                unfilled.add(getString(R.string.children_concerns_alert_emptyFields_date));
            }
            if (TextUtils.isEmpty(editTextDesc.getText().toString().trim())) {
                unfilled.add(getString(R.string.children_concerns_alert_emptyFields_description));
            }
            if (currID == null) {
                unfilled.add(getString(R.string.children_concerns_alert_emptyFields_child));
            }
            if (unfilled.size() != 0) {
                showDialogNotAll(link.general.utils.TextUtils.getDataToAlert(unfilled));
            } else {
                addConcern();
            }
        }));

        // View mode sets the concern's values again and changes only enablement and the
        // description margins; it reads concern.date, so it needs a concern.
        if (view) {
            button.setVisibility(View.GONE);
            editTextTitle.setEnabled(false);
            editTextDate.setEnabled(false);
            editTextDesc.setEnabled(false);
            editTextDate.setText(new DateFormat(DateUtils.getRightDate(concern.date)).getCurrentDateFormat());
            editTextDesc.setText(concern.description);

            LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textParam.setMargins((int) getResources().getDimension(R.dimen.s34p), (int) getResources().getDimension(R.dimen.s20p), (int) getResources().getDimension(R.dimen.s34p), (int) getResources().getDimension(R.dimen.s27p));
            editTextDesc.setLayoutParams(textParam);

            editTextTitle.setText(concern.title);
        }
    }


    /**
     * Fills the child card from childMan. The birth string is split at its first and last dot as
     * day.month.year, so "05.03.2020" gives day 5, month 3 and year 2020 for the age in months. A
     * birth string with no dot makes substring throw, and non-numeric parts make parseInt throw.
     */
    public void configureInfocellForChildMan() {

        String concernDay = childMan.getBirth().substring(0, childMan.getBirth().indexOf("."));
        String concernMonth = childMan.getBirth().substring(childMan.getBirth().indexOf(".") + 1, childMan.getBirth().lastIndexOf("."));
        String concernYear = childMan.getBirth().substring(childMan.getBirth().lastIndexOf(".") + 1);
        int ageMonth = AgeInMonth.getAge(Integer.parseInt(concernYear), Integer.parseInt(concernMonth), Integer.parseInt(concernDay));

        infoCellRightAvatar.setChildAge(ageMonth);
        infoCellRightAvatar.setChildRoom(childMan.room_title);
        infoCellRightAvatar.setChildDOB(new DateFormat(DateUtils.getRightDate(childMan.getBirth())).getCurrentDateFormat());

        infoCellRightAvatar.setAvatar(childMan.getImage());
        // Each word of the names is capitalised and the rest lower-cased, so "mARY ann" is shown
        // as "Mary Ann".
        infoCellRightAvatar.setChildName(WordUtils.capitalizeFully(childMan.getFirst_name()), WordUtils.capitalizeFully(childMan.getLast_name()));
        // The description string is formatted with the names, its paragraph characters are
        // replaced, and it is then rendered as HTML.
        infoCellRightAvatar.setDescription(Html.fromHtml(link.general.utils.TextUtils.replaceParagraphCharacter(getResources().getString(R.string.children_concerns_edit_infocell_android, WordUtils.capitalizeFully(childMan.getFirst_name()), WordUtils.capitalizeFully(childMan.getLast_name())))));
    }


    /**
     * Posts the form to task. Editing sends the concern id and adding sends the child id as chid,
     * never both. The date comes from the field's tag rather than its displayed text.
     */
    public void addConcern() {
        AsyncHttpClient ahttp = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        if (concern != null) {
            params.add("id", concern.id);
        } else {
            params.add("chid", currID);
        }
        params.add("title", editTextTitle.getText().toString());
        params.add("date", editTextDate.getTag().toString());
        params.add("description", editTextDesc.getText().toString());


        LogApp.debug("medicTag", " rawJsonData " + params);
        ahttp.post(task, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean object) {
                super.onSuccess(statusCode, headers, rawJsonData, object);
                // Only a reply whose complete flag is true closes the screen with RESULT_OK, which
                // makes the overview reload; false leaves the form open, and onFailure only logs.
                if (object) {
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean object) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, object);
                LogApp.debug("medicTag", " rawJsonData " + rawJsonData + " throwable " + throwable);

            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("medicTag", " rawJsonData " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                boolean complete = jsonObject.getBoolean("complete");
                return complete;
            }

        });
    }


    /**
     * Acts only on an OK result from the child selector (code 8000); the returned child replaces
     * childMan and becomes currID, so the next submit posts this child's id.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == 8000) {
            this.childMan = (Child) data.getSerializableExtra("child");
            infoCellRightAvatar.setVisibility(View.VISIBLE);

            currID = String.valueOf(childMan.getId());
            configureInfocellForChildMan();

            childSelector.loadAvatar(childMan.getImage());
            childSelector.setText(childMan.getFirst_name() + " " + childMan.getLast_name());
        }

    }


}
