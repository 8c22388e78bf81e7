/*
 * Shows the daily-checklist actions, either as all actions grouped under expandable area headers
 * or, in edit mode, as a flat list for one area. initView reads the arguments to pick the mode,
 * and initData then builds the list from the supplied items or asks SettingsViewActionsPresenter
 * to fetch them. The presenter's callbacks feed JSON back in, and createFlexibleList turns it into
 * adapter items. Adding, editing and deleting go through other activities or a confirm dialog, and
 * a successful return reloads from the server. In edit mode, changes to the area are reported to
 * the static riskCaller.
 */
package link.admin_side.daily.dailychecklist.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import link.admin_side.daily.dailychecklist.action.models.SettingsViewActionsExpandableItem;
import link.admin_side.daily.dailychecklist.daily.note.NoteActivity;
import link.admin_side.daily.dailychecklist.risks.ListActionSelect;
import link.admin_side.daily.dailychecklist.risks.models.SettingsViewActionsHeader;
import link.admin_side.daily.dailychecklist.risks.models.SettingsViewActionsItem;
import link.admin_side.settings.RiskCaller;
import link.babysdays.R;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.CroutonUtils;
import link.general.utils.FilterUtils;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

public class SettingsViewActionsFragment extends BaseOverviewFragment implements SettingsViewActionsContract {

    @InjectPresenter
    SettingsViewActionsPresenter presenter;
    /**
     * Static, so every instance shares it; it has to be set before edit mode reaches
     * onActionRemoved or onGotActionsForArea, which call it without a null check.
     */
    public static RiskCaller riskCaller;

    private String areaId;
    private String areaName;
    private ArrayList<ListActionSelect.AreaItemSelected> areaItems;
    /**
     * Request codes for startActivityForResult; onActivityResult reloads all actions for
     * CODE_ACTION and the area's actions for any other code.
     */
    private final int CODE_ACTION = 360;
    private final int CODE_AREA = 370;

    @ProvidePresenter
    public SettingsViewActionsPresenter providePresenter() {
        return new SettingsViewActionsPresenter(NetworkUtils.getAsyncHttp(applicationContext));
    }

    private final FilterUtils filterUtils = new FilterUtils();
    private ActionsList actionsList;
    private boolean isEditMode;

    @Override
    public BaseFlexibleHeader getHeader() {
        return new SettingsViewActionsHeader(isEditMode, this);
    }

    @Override
    public void initView(View rootView) {
        //Edit
        Bundle data = getArguments();
        // Edit mode needs both "id" and "editItem"; "name" is optional, and without it areaName
        // stays null and is sent as the "risk" extra.
        if (data != null && data.containsKey("id") && data.containsKey("editItem")) {
            isEditMode = true;
            areaId = data.getString("id");
            areaName = data.getString("name");
            areaItems = (ArrayList<ListActionSelect.AreaItemSelected>) data.getSerializable("editItem");
        }
    }

    @Override
    public void initData() {
        if (isEditMode) {
            if (areaItems != null && !areaItems.isEmpty()) {
                // The items came with the arguments, so no request runs and the header's
                // in-progress flag is cleared here rather than by a response.
                getListHeader().setRequestInProgress(false);
                updateAdapter(createFlexibleList());
            } else {
                presenter.getActionsForArea(areaId);
            }
        } else {
            presenter.getViewActions();
        }
    }

    public List<AbstractFlexibleItem<?>> createFlexibleList() {
        List<AbstractFlexibleItem<?>> items = new ArrayList<>();
        if (actionsList == null || actionsList.getActions() == null || actionsList.getActions().isEmpty()) {
            // In edit mode actionsList is never filled, so this branch builds one flat row per
            // area item; with areaItems null it returns an empty list.
            if (areaItems != null) {
                for (ListActionSelect.AreaItemSelected areaItem : areaItems) {
                // A fresh ActionsList is made only as the enclosing instance that the inner
                // ActionItem needs; it shadows the field, which stays null.
                ActionsList actionsList = new ActionsList();
                    ActionsList.ActionItem action = actionsList.new ActionItem();
                    action.area_id = areaId;
                    action.areaname = areaName;
                    action.id = areaItem.id;
                    action.actionname = areaItem.name;
                items.add(new SettingsViewActionsItem(action.id, action,
                            this));

            }
        }

        } else {
            List<ActionsList.ActionItem> actionItems = actionsList.getActions();
            HashMap<String, SettingsViewActionsExpandableItem> map = new HashMap<>();
            // Groups by area_id: the first action of an area adds its header to items, and later
            // ones only join its sub-items, so headers keep first-seen order. For example, actions
            // in areas 1, 2, 1 give headers 1 and 2, with header 1 holding the first and third
            // actions.
            for (ActionsList.ActionItem actionItem : actionItems) {
                String itemId = actionItem.area_id;
                SettingsViewActionsExpandableItem item;
                if (map.containsKey(itemId)) {
                    item = map.get(itemId);
                } else {
                    item = new SettingsViewActionsExpandableItem("SettingsViewActionsExpandableItem" + actionItem.area_id,
                            actionItem.areaname);
                    map.put(itemId, item);
                    items.add(item);
                }
                item.addSubItem(new SettingsViewActionsItem(actionItem.id, actionItem,
                        this));
            }
        }
        return items;
    }

    @Override
    public void onGotViewActions(String response) {
        // Sorting before createFlexibleList puts the headers in area-name order, because grouping
        // keeps the order in which areas first appear.
        actionsList = gson.fromJson(response, ActionsList.class);
        // Sorts by area name ignoring case; actions with a null area name are placed last.
        Collections.sort(actionsList.getActions(),
                (item1, item2) -> item1.areaname == null ? (item2.areaname == null ? 0 : 1)
                        : item2.areaname == null ? -1 : item1.areaname.compareToIgnoreCase(item2.areaname));
        updateAdapter(createFlexibleList());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results leave the current list untouched.
        if (resultCode == Activity.RESULT_OK) {
            CroutonUtils.showConfirm(getActivity());
            // The list is emptied first so the old rows are not shown while the reload runs.
            updateAdapter(Collections.emptyList());
            if (requestCode == CODE_ACTION) presenter.getViewActions();
            else presenter.getActionsForArea(areaId);
        }
    }

    @Override
    public void onEditClick(ActionsList.ActionItem item) {
        Intent intent = new Intent(getActivity(), SettingsAddEditActionActivity.class);
        // Returns under CODE_AREA in edit mode, so saving an edit reloads the area's actions;
        // otherwise CODE_ACTION reloads the full list.
        intent.putExtra("edit", item).putExtra("risk", areaName);
        startActivityForResult(intent, isEditMode ? CODE_AREA : CODE_ACTION);
    }

    @Override
    public void onNotesClick(ActionsList.ActionItem item) {
        //If notes exists
        if (item.notes != null && !"0".equals(item.notes)) {
            // Reached only when notes is non-null and not "0"; the note screen gets the action's
            // id, both names and the area id.
            Intent intent = new Intent(getActivity(), NoteActivity.class);
            intent.putExtra("id", item.id).putExtra("area", item.areaname).
                    putExtra("action", item.actionname).
                    putExtra("areaId", item.area_id);
            startActivity(intent);
        }
    }

    @Override
    public void onActionRemoved(ActionsList.ActionItem item, int position) {
        // Removes the row locally instead of reloading the list.
        flexibleAdapter.removeItem(position);
        if (isEditMode) {
            riskCaller.riskChanged();
        }

    }

    @Override
    public void onRemoveClick(ActionsList.ActionItem item, int position) {
        // Actions without an id get no dialog and cannot be deleted from here.
        if (item.id != null) showDialog(item, position);
    }

    public void showDialog(ActionsList.ActionItem item, int position) {
        AlertDialog alertDialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Neither the back key nor a touch outside closes it, so only the two buttons do, and only
        // Delete sends the request.
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.application_alert_action_delete),
                (dialog, which) -> {
                    presenter.removeAction(item, position);
                    dialog.dismiss();
                });
        builder.setNegativeButton(getString(R.string.application_alert_action_cancel),
                (dialog, which) -> dialog.dismiss());

        alertDialog = builder.create();
        alertDialog.setTitle(getString(R.string.application_alert_warning));
        alertDialog.setMessage(getString(R.string.application_alert_deleting));
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    @Override
    public void showError(String message) {
    }

    @Override
    public void onFooterButtonClick() {
        Intent intent = new Intent(getActivity(), SettingsAddEditActionActivity.class);
        // In edit mode, adding passes the area name and returns under CODE_AREA, so only that area
        // is reloaded.
        if (isEditMode) {
            intent.putExtra("risk", areaName);
            startActivityForResult(intent, CODE_AREA);
        } else startActivityForResult(intent, CODE_ACTION);
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.dailyChecklist_viewAction_toolbar;
    }

    @Override
    public void onGotActionsForArea(String response) {
        // The response replaces any items that came with the arguments; because actionsList is
        // null in edit mode, the rebuild takes the flat branch, and riskCaller is notified even on
        // the first load.
        areaItems = gson.fromJson(response, ListActionSelect.class);
        updateAdapter(createFlexibleList());
        riskCaller.riskChanged();
    }

}
