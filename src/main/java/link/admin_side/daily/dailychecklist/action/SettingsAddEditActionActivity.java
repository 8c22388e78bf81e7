/*
 * Screen for adding actions to a risk area or editing them, shown as numbered rows with one row
 * per action. onCreate asks the presenter for the risk areas and all actions, builds the views in
 * init, then picks a mode from the intent extras. In some modes it also requests an area's
 * actions, and each returned action becomes a row tagged with its id. The save button validates
 * the rows, then either adds new actions, edits a single action, or sends per-row edits, removals
 * and additions for the area. Several presenter replies set RESULT_OK and close the screen.
 */
package link.admin_side.daily.dailychecklist.action;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.daily.dailychecklist.risks.ListActionSelect;
import link.admin_side.daily.dailychecklist.risks.RiskAreaList;
import link.admin_side.manage.diaryhelpers.manage.HelpersView;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

/**
 * Implements the contract callbacks that the presenter reports to, and HelpersView's checkbox
 * listener for each row.
 */
public class SettingsAddEditActionActivity extends ActivityNavigateMoxy implements HelpersView.OnHelperCheckedListener,
        SettingsAddEditActionsContract  {

    private EditText editText;
    private Button buttonAdd;
    private Button buttonRemove;
    private LinearLayout layoutForFragmentView;
    private HelpersView helpersView;
    private String title;

    /**
     * Number shown in the title of the next row; addActionSection uses it and then increments it,
     * and the remove button resets it to the row count plus one so the numbering stays continuous.
     */
    private int countAction = 1;

    private RiskAreaList riskAreaList;
    private ListActionSelect areaItem;
    private boolean editAction;
    private ActionsList.ActionItem actionItem;
    private String nameRiskArea;
    /**
     * Id of the chosen risk area; while it stays null, the save button takes the add path or the
     * single-edit path instead of the per-row path.
     */
    private String areaId;

    /**
     * Set during save validation when a row with blank text is found, which blocks the save.
     */
    private boolean isFill;

    private Button button;
    private View btnView;
    private ActionsList actionsList;
    /**
     * Collects the name of every action returned by onGotActions; it is only appended to and never
     * cleared.
     */
    private List<String> names = new ArrayList<>();

    /**
     * Trimmed texts of the rows, rebuilt on each save attempt.
     */
    private List<String> actionName;

    /**
     * Server ids of existing rows the user removed; they are sent to the presenter on save and
     * cleared when another area is picked.
     */
    private List<String> removeIds;

    @InjectPresenter
    SettingsAddEditActionsPresenter presenter;

    /**
     * Called by moxy through the presenters binder to create the presenter with the HTTP client
     * from NetworkUtils.
     */
    @ProvidePresenter
    public SettingsAddEditActionsPresenter providePresenter(){
        return new SettingsAddEditActionsPresenter(NetworkUtils.getAsyncHttp(this));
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
    public void showError(String message) {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class may already have finished the activity during super.onCreate, in which
        // case no views are set up.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.settings_add_action);

        setTextToActionBar(getString(R.string.dailyChecklist_addAction_toolbar));

        try {

            countAction = 1;

            // These requests go out before init builds the views; the area picker and addActions
            // read riskAreaList, so tapping the area field does nothing until that reply has been
            // parsed.
            getRiskAreas();
            getActions();
            init();

            setTextToActionBar(getString(R.string.dailyChecklist_addAction_toolbar));

            //edit from action list
            if (getIntent().getSerializableExtra("edit") != null && getIntent().getStringExtra("risk") == null) {
                editAction = true;
                actionItem = (ActionsList.ActionItem) getIntent().getSerializableExtra("edit");
                areaId = actionItem.area_id;
                nameRiskArea = actionItem.areaname;
                presenter.getActionsForArea(actionItem.area_id);
                madeIfEdit();
            //edit from risk list
            } else if (getIntent().getSerializableExtra("name") != null){
                areaId = getIntent().getStringExtra("id");
                presenter.getActionsForArea(areaId);
                nameRiskArea = getIntent().getStringExtra("name");
                btnView.setVisibility(View.VISIBLE);
                madeIfEdit();
                //add from risk list
            } else if (getIntent().getStringExtra("risk") != null &&  getIntent().getSerializableExtra("edit") == null){

                nameRiskArea = getIntent().getStringExtra("risk");
                setAndEnableRiskArea(nameRiskArea);
                addActionSection("");
            }


        } catch (Exception e) {
            Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
        }

    }

    private void init() {

        actionName = new ArrayList<>();

        btnView = findViewById(R.id.layBtn);
        removeIds = new ArrayList<>();
        layoutForFragmentView = (LinearLayout) findViewById(R.id.layoutForFragmentView);
        editText = (EditText) findViewById(R.id.editTextClick);


        // The view-actions button opens the actions list screen; CLEAR_TOP removes any activities
        // above an existing instance of it.
        View viewBtn = findViewById(R.id.btnAll);
        Button button = viewBtn.findViewById((R.id.button));
        button.setText(getString(R.string.dailyChecklist_addAction_button_view));
        button.setTypeface(TotalApp.typefaceMedium);

        button.setOnClickListener(view -> {
            Intent intent = new Intent(
                    SettingsAddEditActionActivity.this,
                    SettingsViewActionsActivity.class
            );
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        });

        buttonAdd = (Button) btnView.findViewById(R.id.buttonAddProfile);
        buttonRemove = (Button) btnView.findViewById(R.id.buttonRemoveProfile);

        this.button = (Button) findViewById(R.id.buttonSave);
        this.button.setTypeface(TotalApp.typefaceMedium);

        this.button.setOnClickListener(view -> {
            // Saving requires an area name in the field first.
            if (TextUtils.isEmpty(editText.getText().toString())) {
                showAlertDialog(
                        getString(R.string.dailyChecklist_addAction_alert_areaEmpty)
                );
            } else {
                int count = layoutForFragmentView.getChildCount();
                if (layoutForFragmentView.getChildCount() > 0) {
                    actionName.clear();
                    isFill = false;
                    // Only the first blank row raises the alert; isFill then stays true and the
                    // save stops.
                    for (int i = 0; i < count; i++) {
                        EditText field = (EditText) layoutForFragmentView.getChildAt(i).findViewById(R.id.editTextHelper);
                        if (!isFill && field.getText().toString().trim().equals("")) {
                            showAlertDialog(
                                    getString(R.string.dailyChecklist_addAction_alert_actionEmpty)
                            );
                            isFill = true;
                        } else {
                            actionName.add(field.getText().toString().trim());
                        }
                    }
                    if (!isFill) {
                        // With no edit extra and no area id, new actions are created, and
                        // addActions looks up the area id by name.
                        if (getIntent().getSerializableExtra("edit") == null && areaId == null) {
                            addActions();
                        } else if (areaId == null && actionItem == null){
                            editAction();
                        }
                        else {
                            // Rows tagged with an id are existing actions and get one edit call
                            // each, while untagged rows are new and go in a single add call with
                            // the whole layout. For example, rows tagged 5 and 7, one untagged row
                            // and removeIds [9] give two edit calls, one remove call and one add
                            // call.
                            boolean isNewAdd = false;
                            for (int i = 0; i < layoutForFragmentView.getChildCount(); i++) {
                                if (layoutForFragmentView.getChildAt(i).getTag() != null){
                                    EditText field = (EditText) layoutForFragmentView.getChildAt(i).findViewById(R.id.editTextHelper);
                                    String name = field.getText().toString();
                                    String actionsId = String.valueOf(layoutForFragmentView.getChildAt(i).getTag());
                                    presenter.editActionFromRiskArea(areaId, actionsId, name);
                                } else {
                                    isNewAdd = true;
                                }
                            }

                            if (removeIds.size() > 0){
                                for (int i = 0; i < removeIds.size(); i++) {
                                    presenter.removeActionsFromRiskArea(areaId, removeIds.get(i));
                                }
                            }

                            if (isNewAdd){
                                presenter.addActionFromRiskArea(areaId, layoutForFragmentView);
                            }
                            // The screen closes right after issuing the calls, without waiting for
                            // their replies.
                            setResult(Activity.RESULT_OK);
                            finish();

                        }
                    }
                }
            }
        });

        editText.setOnClickListener(v -> {
            if (riskAreaList != null) {
                // Picking an area replaces all rows with that area's actions; removeIds is cleared
                // because its ids belonged to the previous area.
                showPopup(new ArrayList<RiskAreaList.AreaItem>(riskAreaList.areaList), getString(R.string.set_daily_action_add_visibility));
                listView.setOnItemClickListener((parent, view, position, id) -> {
                    countAction = 1;
                    layoutForFragmentView.removeAllViews();
                    RiskAreaList.AreaItem item = riskAreaList.areaList.get(position);
                    presenter.getActionsForArea(item.id);
                    areaId = item.id;
                    removeIds.clear();
                    setAndEnableRiskArea(item.toString());
                    btnView.setVisibility(View.VISIBLE);
                    builder.dismiss();
                });
            }
        });

        // When editing, the save button gets the save label.
        if (getIntent().getSerializableExtra("edit") != null) {
            this.button.setText(getString(R.string.dailyChecklist_addAction_button_save));
        }

        // Add and remove stay hidden until setAndEnableRiskArea receives a non-empty area name.
        buttonAdd.setVisibility(View.GONE);
        buttonAdd.setTypeface(TotalApp.typefaceMedium);
        buttonAdd.setText(getString(R.string.dailyChecklist_addAction_button_add));
        // A new blank row can be added only once an area name is set.
        buttonAdd.setOnClickListener(view -> {
            if (editText.getText().toString().equals("")) {
                showAlertDialog(
                        getString(R.string.dailyChecklist_addAction_alert_areaEmpty)
                );
            } else {
                addActionSection("");
            }
        });

        buttonRemove.setVisibility(View.GONE);
        buttonRemove.setTypeface(TotalApp.typefaceMedium);
        buttonRemove.setText(getString(R.string.dailyChecklist_addAction_button_remove));
        buttonRemove.setOnClickListener(v -> {
            if (layoutForFragmentView.getChildCount() > 0) {
                // After a removal the scan restarts at index 0 by setting i to -1, because
                // removeViewAt shifts the later rows down. The last remaining row is never removed
                // here; checking it only shows an alert.
                for (int i = 0; i < layoutForFragmentView.getChildCount(); i++) {
                    CheckBox checkBox = (CheckBox) layoutForFragmentView.getChildAt(i)
                            .findViewById(R.id.checkBoxHelper);
                    if (checkBox.isChecked()) {
                        if (layoutForFragmentView.getChildCount() > 1) {
                            // Only rows loaded from the server carry a tag, so only those are
                            // recorded for removal on save.
                            if (layoutForFragmentView.getChildAt(i).getTag() != null){
                                removeIds.add(String.valueOf(layoutForFragmentView.getChildAt(i).getTag()));
                            }
                            layoutForFragmentView.removeViewAt(i);
                            i = -1;
                        } else {
                            showAlertDialog(
                                    getString(R.string.dailyChecklist_addAction_alert_deleteAll)
                            );
                        }
                    }
                }
                // Rows are renumbered from 1 and countAction is set to the next number; for
                // example, removing row 2 of 3 leaves rows 1 and 2 and sets countAction to 3.
                for (int i = 0; i < layoutForFragmentView.getChildCount(); i++) {
                    ((TextView) layoutForFragmentView.getChildAt(i).findViewById(R.id.textViewItemFragmentAddHelper)).setText(getString(R.string.dailyChecklist_addAction_edittext_action_android, (i + 1)));
                }

                if (layoutForFragmentView.getChildCount() > 0) {
                    countAction = layoutForFragmentView.getChildCount() + 1;
                } else {
                    countAction = 1;
                }
            }
        });

    }

    private void setAndEnableRiskArea(String nameRiskArea){
        editText.setText(nameRiskArea);
        // A null name and an empty name both hide the add and remove buttons.
        boolean isEnable = nameRiskArea != null && !nameRiskArea.isEmpty();
        buttonAdd.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        buttonRemove.setVisibility(isEnable ? View.VISIBLE : View.GONE);
    }

    private void madeIfEdit() {
        // An action passed for editing takes precedence over the area name from the extras.
        setAndEnableRiskArea(actionItem != null ? actionItem.areaname : nameRiskArea);
    }

    /**
     * Appends one HelpersView row titled with countAction and prefilled with text, with the
     * activity as the row's check listener.
     */
    private void addActionSection(String text) {
        title = getString(R.string.dailyChecklist_addAction_edittext_action_android, countAction);
        helpersView = new HelpersView(this, title, text, this);
        helpersView.getEditTextHelper().setHint(getString(R.string.dailyChecklist_addAction_edittext_action));
        layoutForFragmentView.addView(helpersView.getView());
        countAction++;
    }



    private void addActions() {
        String areaId = null;
        // The area id is found by matching each area's toString against the field text; if no list
        // is loaded or nothing matches, null is passed on.
        for (int i = 0; riskAreaList != null && i < riskAreaList.areaList.size(); i++) {
            if (riskAreaList.areaList.get(i).toString().equals(editText.getText().toString())) {
                areaId = riskAreaList.areaList.get(i).id;
                break;
            }
        }

        presenter.addActions(areaId, layoutForFragmentView);
    }

    private void editAction() {
        String areaId = null;
        for (int i = 0; i < riskAreaList.areaList.size(); i++) {
            if (riskAreaList.areaList.get(i).toString().equals(editText.getText().toString())) {
                areaId = riskAreaList.areaList.get(i).id;
                break;
            }
        }

        // The action id comes from the action being edited and is sent only when there is no risk
        // extra; only the first row's text is used as the new name.
        String id = null;
        if (getIntent().getStringExtra("risk") == null) {
            id = actionItem.id;
        }
        EditText actionName = (EditText) layoutForFragmentView.getChildAt(0).findViewById(R.id.editTextHelper);

        presenter.editAction(id, areaId, actionName.getText().toString());

    }


    private void getRiskAreas() {
        presenter.getRiskAreas();
    }


    private void getActions() {
        presenter.getActions();
    }

    @Override
    public void onGotRiskAreas(String json) {
        // Parsed with the inherited gson instance; the area picker and the name lookups in
        // addActions and editAction read this list.
        riskAreaList = gson.fromJson(json, RiskAreaList.class);
    }

    @Override
    public void onEditAction(String json) {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onGotActions(String json) {
        actionsList = gson.fromJson(json, ActionsList.class);
        for (int j = 0; j < actionsList.getActions().size(); j++) {
            names.add(actionsList.getActions().get(j).actionname);
        }
    }



    @Override
    public void onEditActionFromRiskArea(String json, String actionName, String actionId) {

    }

    @Override
    public void onGotActionsForArea(String json) {
        // When the reply parses to an empty list, one blank row is still added so the area shows
        // at least one field to type into.
        areaItem = gson.fromJson(json, ListActionSelect.class);
        if (areaItem != null) {
            // Each row gets its id on the child just appended, whatever rows were already there.
            for (int i = 0; i < areaItem.size(); i++) {
                addActionSection(areaItem.get(i).name);
                layoutForFragmentView.getChildAt(layoutForFragmentView.getChildCount() - 1).setTag(areaItem.get(i).id);
            }
            if (areaItem.size() == 0) {
                addActionSection("");
            }
        }
    }

    @Override
    public void onAddActions(String json) {
        // A successful add reply closes the screen with RESULT_OK, as the edit and risk-area add
        // replies do.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onRemoveActionsFromRiskArea(String remove, String s, String id) {
    }

    @Override
    public void onAddActionFromRiskArea(String json) {
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Row checkbox changes need no handling here; the remove button reads each row's checkbox when
     * it is tapped.
     */
    @Override
    public void onHelperChecked(HelpersView helpersView, boolean isChecked) {

    }

}
