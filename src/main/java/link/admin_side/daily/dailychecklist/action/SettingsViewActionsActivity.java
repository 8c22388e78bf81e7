/*
 * Lists risk-area actions in an expandable list, in one of two modes. In the normal mode it shows
 * all actions grouped under one header per area. In area mode it shows a single area whose id and
 * items come in the intent. onCreate picks the mode from the intent extras, then either asks the
 * presenter for data or builds the list from the items passed in. Presenter callbacks parse the
 * JSON with gson and rebuild the adapter through createFlexibleList. Add and edit open
 * SettingsAddEditActionActivity; a RESULT_OK reply clears the list and reloads it for the matching
 * mode.
 */
package link.admin_side.daily.dailychecklist.action;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import link.admin_side.daily.dailychecklist.action.models.SettingsViewActionsExpandableItem;
import link.admin_side.daily.dailychecklist.daily.note.NoteActivity;
import link.admin_side.daily.dailychecklist.risks.ListActionSelect;
import link.admin_side.daily.dailychecklist.risks.models.SettingsViewActionsHeader;
import link.admin_side.daily.dailychecklist.risks.models.SettingsViewActionsItem;
import link.admin_side.settings.RiskCaller;
import link.babysdays.R;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.utils.CroutonUtils;
import link.general.utils.FilterUtils;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

public class SettingsViewActionsActivity extends BaseOverviewActivity implements SettingsViewActionsContract {

    @InjectPresenter
    SettingsViewActionsPresenter presenter;
    /**
     * onActivityResult reloads all actions only for CODE_ACTION; every other code reloads the
     * current area.
     */
    private final int CODE_ACTION = 360;
    private final int CODE_AREA = 370;
    /**
     * Becomes true only when the intent carries both "id" and "editItem".
     */
    private boolean isEditMode;

    private String areaName, areaId;
    private ArrayList<ListActionSelect.AreaItemSelected> areaItems;

    private ActionsList actionsList;

    /**
     * Must be set before an area's actions arrive: onGotActionsForArea calls riskChanged on it
     * without a null check.
     */
    public static RiskCaller riskCaller;
    private final FilterUtils filterUtils = new FilterUtils();

    @ProvidePresenter
    public SettingsViewActionsPresenter providePresenter() {
        return new SettingsViewActionsPresenter(NetworkUtils.getAsyncHttp(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If super.onCreate has already finished the activity, returning here avoids building the
        // UI.
        if (isFinishing()) {
            return;
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setTextToActionBar(getString(R.string.dailyChecklist_viewAction_toolbar));

        Intent intent = getIntent();
        // "name" is not required, so areaName can stay null even in area mode.
        if (intent.hasExtra("id") && intent.hasExtra("editItem")) {
            isEditMode = true;
            areaId = intent.getStringExtra("id");
            areaName = intent.getStringExtra("name");
            areaItems = (ArrayList<ListActionSelect.AreaItemSelected>) intent.getSerializableExtra("editItem");
        }

        initUI();

        if (isEditMode) {
            // Area mode with no items passed fetches them from the server. Otherwise the list is
            // built locally, and the header's in-progress flag is cleared because no request will
            // run.
            if (areaItems == null || areaItems.isEmpty()) {
                presenter.getActionsForArea(areaId);
            } else {
                getListHeader().setRequestInProgress(false);
                updateAdapter(createFlexibleList());
            }
        } else {
            presenter.getViewActions();
        }

    }

    void initUI() {
        // The header takes isEditMode, so initUI must run after the intent has been read.
        setListHeader(new SettingsViewActionsHeader(isEditMode, this));
        initAdapter();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Always reloads every action, whatever the mode, and does not read the new intent's
        // extras.
        updateAdapter(Collections.emptyList());
        presenter.getViewActions();
    }

    /**
     * Groups actions by area_id, creating a header at each area's first appearance. For example,
     * actions A1 (area 5), A2 (area 7), A3 (area 5) give header 5 holding A1 and A3, then header 7
     * holding A2. Without actionsList, it falls back to a flat list built from areaItems.
     */
    public List<AbstractFlexibleItem<?>> createFlexibleList() {

        List<AbstractFlexibleItem<?>> items = new ArrayList<>();

        // A non-empty actionsList wins over areaItems, even in area mode.
        if (actionsList != null && actionsList.getActions() != null && !actionsList.getActions().isEmpty()) {
            // group actions under one expandable header per area
            List<ActionsList.ActionItem> actionItems = actionsList.getActions();
            Map<String, SettingsViewActionsExpandableItem> expandableMap = new HashMap<>();
            for (ActionsList.ActionItem actionItem : actionItems) {
                String areaId = actionItem.area_id;
                SettingsViewActionsExpandableItem expandableItem;
                if (expandableMap.containsKey(areaId)) {
                    expandableItem = expandableMap.get(areaId);

                } else {
                    // Prefixing the area id gives each header an id that is unique per area.
                    expandableItem = new SettingsViewActionsExpandableItem("SettingsViewActionsExpandableItem" + actionItem.area_id, actionItem.areaname);
                    expandableMap.put(areaId, expandableItem);
                    items.add(expandableItem);
                }
                expandableItem.addSubItem(new SettingsViewActionsItem(actionItem.id, actionItem, this));
            }
        } else if (areaItems != null) {
            for (ListActionSelect.AreaItemSelected areaItemSelected : areaItems) {
                // ActionItem is an inner class, so a throwaway ActionsList instance is needed as
                // its enclosing object.
                ActionsList.ActionItem actionItem = new ActionsList().new ActionItem();
                actionItem.area_id = areaId;
                actionItem.areaname = areaName;
                actionItem.id = areaItemSelected.id;
                actionItem.actionname = areaItemSelected.name;
                items.add(new SettingsViewActionsItem(actionItem.id, actionItem, this));
            }
        }

        return items;
    }

    @Override
    public void onGotViewActions(String rawData) {
        actionsList = gson.fromJson(rawData, ActionsList.class);
        // Sorts by area name ignoring case. Actions with a null name are placed last.
        // getActions() must be non-null here, or a NullPointerException is thrown.
        Collections.sort(actionsList.getActions(), (o1, o2) ->
                o1.areaname == null ? (o2.areaname == null ? 0 : 1)
                        : o2.areaname == null ? -1 : o1.areaname.compareToIgnoreCase(o2.areaname));
        updateAdapter(createFlexibleList());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK leave the list untouched.
        if (resultCode == RESULT_OK) {
            CroutonUtils.showConfirm(this);
            updateAdapter(Collections.emptyList());
            if (CODE_ACTION == requestCode) {
                presenter.getViewActions();
            } else {
                presenter.getActionsForArea(areaId);
            }
        }
    }

    @Override
    public void onActionRemoved(ActionsList.ActionItem actionItem, int position) {
        flexibleAdapter.removeItem(position);
        // Checks the intent extra rather than isEditMode, so it fires whenever "editItem" is
        // present, even without "id".
        if (getIntent().getSerializableExtra("editItem") != null) {
            SettingsViewActionsActivity.riskCaller.riskChanged();
        }
    }

    public void showDialog(final ActionsList.ActionItem actionItem, final int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Neither the back button nor an outside touch closes the dialog; the user must choose
        // delete or cancel.
        builder.setCancelable(false)
                .setPositiveButton(getString(R.string.application_alert_action_delete), (dialog, id) -> {
                    presenter.removeAction(actionItem, position);
                    dialog.dismiss();
                })
                .setNegativeButton(getString(R.string.application_alert_action_cancel), (dialog, id) -> dialog.dismiss());

        AlertDialog alert = builder.create();

        alert.setTitle(getString(R.string.application_alert_warning));
        alert.setMessage(getString(R.string.application_alert_deleting));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    @Override
    public void onGotActionsForArea(String rawData) {
        ListActionSelect listActionSelect = gson.fromJson(rawData, ListActionSelect.class);
        // ListActionSelect is stored as the area item list. createFlexibleList shows these items
        // only while actionsList is null or empty.
        areaItems = listActionSelect;
        updateAdapter(createFlexibleList());
        riskCaller.riskChanged();
    }

    @Override
    public void onEditClick(ActionsList.ActionItem actionItem) {
        Intent intent = new Intent(this, SettingsAddEditActionActivity.class);
        intent.putExtra("edit", actionItem);
        intent.putExtra("risk", areaName);

        // The request code follows the mode, which in turn picks the reload done in
        // onActivityResult.
        startActivityForResult(intent, isEditMode ? CODE_AREA : CODE_ACTION);
    }

    @Override
    public void onNotesClick(ActionsList.ActionItem actionItem) {
        // The notes screen opens only when notes is non-null and not the string "0"; otherwise the
        // click does nothing.
        if (null != actionItem.notes && !"0".equals(actionItem.notes)) {
            Intent intent = new Intent(this, NoteActivity.class);
            intent.putExtra("id", actionItem.id)
                    .putExtra("area", actionItem.areaname)
                    .putExtra("action", actionItem.actionname)
                    .putExtra("areaId", actionItem.area_id);
            startActivity(intent);
        }
    }

    @Override
    public void onRemoveClick(ActionsList.ActionItem actionItem, int position) {
        // Items without an id get no delete dialog.
        if (actionItem.id != null) {
            showDialog(actionItem, position);
        }
    }

    @Override
    public void onFooterButtonClick() {
        Intent intent = new Intent(this, SettingsAddEditActionActivity.class);

        // In area mode the area name goes along as "risk", and the result reloads only that area.
        if (getIntent().getSerializableExtra("editItem") != null) {
            intent.putExtra("risk", areaName);
            startActivityForResult(intent, CODE_AREA);
        } else {
            startActivityForResult(intent, CODE_ACTION);
        }
    }

    /**
     * Errors from the presenter are ignored, so the list is simply left as it was.
     */
    @Override
    public void showError(String message) {

    }
}
