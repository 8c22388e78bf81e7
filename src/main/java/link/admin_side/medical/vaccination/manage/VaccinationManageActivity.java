/*
 * Screen that adds a new vaccination or edits the one passed in the "vaccination" extra; a null
 * item means add mode. init fills the fields from the item when there is one, sets up a list popup
 * for gender and a two-column number/unit picker for the due age, and validates on save before
 * calling the presenter's save or edit. The gender, dateTime and type fields are shared state: the
 * item or the pickers set them, and the save handler reads them. The presenter's showResult or
 * showEdited sends a local VACCINATION_CHANGE broadcast and closes the screen.
 */
package link.admin_side.medical.vaccination.manage;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.medical.vaccination.data.VaccinationModelsDto;
import link.admin_side.medical.vaccination.overview.VaccinationOverviewActivity;
import link.babysdays.R;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.DialogElementsChecker;
import link.general.ui.view.InfocellView;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.WordUtils;

public class VaccinationManageActivity extends ActivityNavigateMoxy implements VaccinationManageView, DialogElementsChecker.DialogDoneAction {

    private EditText etName;
    private EditText etAge;
    private EditText etGender;
    private EditText etProtects;
    CheckBox cbRequired;
    Button btnSave;
    VaccinationManagePresenter vaccinationPresenter;
    VaccinationModelsDto.VaccinationModelItemDto itemDto;
    private List<String> mNumberItems;
    private List<String> mTypeItems;
    String dateTime;
    String type;
    Gender gender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base onCreate has left the activity finishing, no layout or presenter is set
        // up.
        if (isFinishing())
            return;
        setContentView(R.layout.activity_vaccination_manage);
        // A missing extra leaves itemDto null, which puts every later branch in add mode.
        itemDto = (VaccinationModelsDto.VaccinationModelItemDto) getIntent().getSerializableExtra("vaccination");
        init();
        // The presenter is created after init, which is safe because it is only used inside the
        // save click listener.
        vaccinationPresenter = new VaccinationManagePresenter(this);
    }

    private void init() {
        // The default is replaced by the item's code or by the picker. In add mode the
        // empty-gender check blocks saving until a gender is picked.
        gender = Gender.Boy;
        etName = findViewById(R.id.etName);
        etAge = findViewById(R.id.etAge);
        etGender = findViewById(R.id.etGender);
        etProtects = findViewById(R.id.etProtects);
        cbRequired = findViewById(R.id.cbRequired);
        btnSave = findViewById(R.id.button);
        InfocellView infocellView = findViewById(R.id.textViewBody);
        if (itemDto != null) {
            setTextToActionBar(getString(R.string.vaccinations_edit_toolbar));
            cbRequired.setChecked(itemDto.getRequired().equals("1"));
            etName.setText(itemDto.getName());
            etAge.setText(itemDto.getFrom_text());
            // Prefilling dateTime and type means an edit that never reopens the age picker keeps
            // the old due age and passes the type check.
            dateTime = itemDto.getFrom_val();
            type = itemDto.getFrom_type();
            // Code "0" maps to Boy and "1" to Girl; any other value, "2" included, maps to Both.
            switch (itemDto.getGender()) {
                case "0":
                    etGender.setText(getString(R.string.vaccinations_add_helper_boy));
                    gender = Gender.Boy;
                    break;
                case "1":
                    etGender.setText(getString(R.string.vaccinations_add_helper_girl));
                    gender = Gender.Girl;
                    break;
                default:
                    etGender.setText(getString(R.string.vaccinations_add_helper_both));
                    gender = Gender.Both;
                    break;
            }
            etProtects.setText(itemDto.getPrevents());
            infocellView.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.vaccinations_edit_infocell_android, WordUtils.capitalize(itemDto.getName())))));
        } else {
            setTextToActionBar(getString(R.string.vaccinations_add_toolbar));
            infocellView.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.vaccinations_add_infocell))));
        }
        // The list order must match Gender: index i goes through getFromInt, and the ordinal is
        // what the server receives. Boy is 0, Girl 1 and Both 2, the same codes read above.
        List<String> items = new ArrayList<>();
        items.add(getString(R.string.vaccinations_add_helper_boy));
        items.add(getString(R.string.vaccinations_add_helper_girl));
        items.add(getString(R.string.vaccinations_add_helper_both));


        etGender.setOnClickListener(view -> {
            showPopup(new ArrayList<>(items), getString(R.string.vaccinations_add_helper_title));
            // The item listener is installed each time the popup opens. Picking index 1 sets the
            // girl label and Gender.Girl, then closes the popup.
            listView.setOnItemClickListener((adapterView, view1, i, l) -> {
                etGender.setText(items.get(i));
                gender = Gender.getFromInt(i);
                builder.dismiss();
            });
        });

        List<String> stringsType = new ArrayList<>();
        stringsType.add(getString(R.string.vaccinations_add_helper_weeks));
        stringsType.add(getString(R.string.vaccinations_add_helper_months));
        stringsType.add(getString(R.string.vaccinations_add_helper_years));
        // 99 is only the initial capacity: the number list ends with 61 entries and the unit list
        // with 3.
        mNumberItems = new ArrayList<>(99);
        mTypeItems = new ArrayList<>(99);

        mTypeItems.addAll(stringsType);
        // The bound is inclusive, giving the numbers 0 through 60.
        for (int i = 0; i <= 60; i++) {
            mNumberItems.add(String.valueOf(i));
        }
        final DialogElementsChecker mChecker = new DialogElementsChecker(this);
        // The checker reports a confirmed choice back through onDoneAction.
        mChecker.setDialogDoneAction(this);
        mChecker.setFirstItems(mNumberItems);
        mChecker.setSecondItems(mTypeItems);
        mChecker.setValues();

        etAge.setOnClickListener(v -> mChecker.show());

        // Validation collects every missing field before alerting, so the user sees all of them in
        // one dialog. A request is sent only when the list stays empty.
        btnSave.setOnClickListener(v -> {
            ArrayList<String> erroredFields = new ArrayList<>();
            if (StringUtils.isBlank(etName.getText().toString())) {
                erroredFields.add(getString(R.string.vaccinations_alert_emptyFields_vaccinName));
            }
            if (StringUtils.isBlank(etProtects.getText().toString())) {
                erroredFields.add(getString(R.string.vaccinations_alert_emptyFields_protectAgainst));
            }
            // The gender field only ever holds one of the fixed labels, so an exact empty check is
            // enough here.
            if (etGender.getText().toString().equals("")) {
                erroredFields.add(getString(R.string.vaccinations_alert_emptyFields_gender));
            }
            // In add mode type stays null until the age picker confirms a value.
            if (type == null) {
                erroredFields.add(getString(R.string.vaccinations_alert_emptyFields_ageDue));
            }
            if (erroredFields.size() != 0) {
                showDialogNotAll(TextUtils.getDataToAlert(erroredFields));
            } else {
                if (itemDto == null) {
                    // Gender is sent as its ordinal and required as "on" or "off". For example,
                    // Girl with the box checked sends "1" and "on".
                    vaccinationPresenter.saveVaccination(NetworkUtils.getAsyncHttp(this), etName.getText().toString().trim(), etProtects.getText().toString().trim(), String.valueOf(gender.ordinal()), dateTime, type, cbRequired.isChecked() ? "on" : "off");
                } else {
                    // Editing sends the same fields plus the item's id.
                    vaccinationPresenter.editVaccination(NetworkUtils.getAsyncHttp(this), etName.getText().toString().trim(), etProtects.getText().toString().trim(), String.valueOf(gender.ordinal()), dateTime, type, cbRequired.isChecked() ? "on" : "off", itemDto.getId());
                }
            }
        });
    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void hideProgress() {
        disProgressDialog();
    }

    @Override
    public void showError(String error) {

    }

    @Override
    public void showResult(String rawJsonData) {
        // Tells the overview screen through a local broadcast that the list changed, then closes
        // this screen.
        Intent intent = new Intent(VaccinationOverviewActivity.VACCINATION_CHANGE);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }

    @Override
    public void showEdited(String rawJsonData) {
        Intent intent = new Intent(VaccinationOverviewActivity.VACCINATION_CHANGE);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        // After an edit, a second broadcast "changes_happened" is sent for listeners beyond the
        // overview.
        Intent intent1 = new Intent("changes_happened");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent1);
        finish();
    }

    @Override
    public void onDoneAction(String value, String type) {
        // A choice of "6" and a months label gives the text "6 months", while dateTime keeps "6"
        // and type keeps the unit string the checker passed.
        String v = value + " " + type;
        this.dateTime = value;
        this.type = type;
        etAge.setText(v);
        etAge.setTag(v);
    }

    /**
     * The ordinal order Boy, Girl, Both is the gender code the server receives, so reordering the
     * constants changes the saved data.
     */
    private enum Gender {
        Boy,
        Girl,
        Both;

        /**
         * Any index outside 0 to 2 falls back to Boy.
         */
        public static Gender getFromInt(int i) {
            switch (i) {
                case 0:
                    return Boy;
                case 1:
                    return Girl;
                case 2:
                    return Both;
            }
            return Boy;
        }
    }
}
