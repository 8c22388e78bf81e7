package link.admin_side.daily.dailychecklist.risks;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.daily.dailychecklist.action.SettingsViewActionsActivity;
import link.admin_side.daily.dailychecklist.risks.RiskAreaList.AreaItem;
import link.admin_side.daily.dailychecklist.risks.models.SettingsViewRiskHeader;
import link.admin_side.daily.dailychecklist.risks.models.SettingsViewRisksItem;
import link.admin_side.settings.RiskCaller;
import link.babysdays.R;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.adapter.BaseOverviewFooter;
import link.general.utils.CroutonUtils;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * displays the list of criteria for assessing daily risks, allows editing them
 */

public class SettingsViewRiskActivity extends BaseOverviewActivity implements RiskCaller, SettingsViewRisksContract {

    private RiskAreaList riskAreaList;
    private List<AbstractFlexibleItem<?>> flexibleItems = new ArrayList<>();

    @InjectPresenter
    SettingsViewRisksPresenter presenter;

    @ProvidePresenter
    public SettingsViewRisksPresenter providePresenter() {
        return new SettingsViewRisksPresenter(NetworkUtils.getAsyncHttp(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The base class may already have finished the activity in its own onCreate, so setup and
        // the network request are skipped.
        if (isFinishing()) return;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setTextToActionBar(getString(R.string.dailyChecklist_viewRiskArea_overview_toolbar));
        // Static hook through which SettingsViewActionsActivity calls riskChanged; the last screen
        // to set it receives the callbacks.
        SettingsViewActionsActivity.riskCaller = this;
        initUI();
        getData();
    }

    /**
     * binds data to the flex adapter footer and header
     */
    private void initUI() {
        setListHeader(new SettingsViewRiskHeader(this, this));
        setListFooter(new BaseOverviewFooter(getString(R.string.dailyChecklist_viewRiskArea_overview_button), this));
        initAdapter();
    }

    /**
     * starts the sending of a request to the server,
     * which will get a list of criteria for daily risks
     */
    private void getData() {
        presenter.showList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child screen started with request code 350 that returns RESULT_OK triggers the
        // confirmation, a footer refresh and a reload of the list.
        if (resultCode == RESULT_OK) {
            CroutonUtils.showConfirm(this);
            manageFooter();
            getData();
        }
    }

    /**
     * sends a request to the server to delete the selected item
     *
     * @param id of the selected item
     */
    @Override
    public void delete(String id) {
        presenter.delete(id);
    }

    /**
     * called and gets a response from the server (on success)
     */
    @Override
    public void onDelete(String delId) {
        // The loop runs over the size taken before removal and returns straight after the first
        // match, so removing from the list inside it never shifts an index that is still to be
        // read.
        final int size = riskAreaList.areaList.size();
        for (int i = 0; i < size; i++) {
            // An id that is not in the list leaves both lists and the footer untouched.
            if (riskAreaList.areaList.get(i).id.equals(delId)) {
                riskAreaList.areaList.remove(i);
                // Index i is valid in flexibleItems because createFlexibleList builds one item per
                // area in the same order; the adapter position is looked up rather than assumed
                // because the list header shifts global positions.
                final AbstractFlexibleItem<?> removed = flexibleItems.get(i);
                flexibleAdapter.removeItem(flexibleAdapter.getGlobalPositionOf(removed));
                flexibleItems.remove(removed);
                manageFooter();
                return;
            }
        }
    }

    /**
     * called and gets a response from the server (on failure)
     */
    @Override
    public void onDeleteError(String delId, String response) {

        // Stays empty when the body is not JSON or has no result.msg, so the warning dialog then
        // shows a blank message.
        String mes = "";
        try {
            JSONObject json = new JSONObject(response);
            mes = json.getJSONObject("result").getString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        showDialogProgressAssigned(delId, mes);
    }

    /**
     * shows a warning that the item could not be deleted and offers to reassign its actions
     *
     * @param setDel is id of the selected item
     * @param msg    message returned by the server
     */
    public void showDialogProgressAssigned(final String setDel, String msg) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable and not dismissed by an outside touch, so the user must pick reassign or
        // cancel.
        builder.setCancelable(false).setPositiveButton(getString(R.string.application_alert_reassign), (dialog, id) -> {
            dialog.dismiss();
            reAssign(setDel);
        }).setNegativeButton(getString(R.string.application_alert_action_cancel), (dialog, id) -> dialog.dismiss());
        final AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(getString(R.string.application_alert_warning));
        alertDialog.setMessage(msg);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * shows the other risk areas in a popup and reassigns the actions to the one picked
     *
     * @param currPosition id of the item being deleted
     */
    private void reAssign(final String currPosition) {
        // Counts the areas other than the one being deleted; with none left there is nothing to
        // reassign to, and no popup appears.
        int k = 0;
        List<String> ll = new ArrayList<>();
        for (AreaItem entry : riskAreaList.areaList) {
            // The id is compared as a string, so "" + entry.id turns a null id into "null" instead
            // of throwing.
            if (!(currPosition).equals("" + entry.id)) {
                // The popup shows String.valueOf(entry), while the click handler matches
                // entry.name against it, so a pick only resolves when an area's toString returns
                // its name.
                ll.add(String.valueOf(entry));
                k++;
            }
        }
        if (k > 0) {
            showPopup(new ArrayList<>(ll), getString(R.string.dailyChecklist_viewRiskArea_overview_spoiler));
            listView.setOnItemClickListener((parent, view, position, id) -> {
                builder.dismiss();
                // Stays null when no name matches, and the presenter is then called with a null
                // target list.
                String new_list = null;
                for (AreaItem entry : riskAreaList.areaList) {
                    if (entry.name.equals(ll.get(position))) {
                        new_list = entry.id;
                        break;
                    }
                }
                // On success the presenter calls onChangePositionByDelete, which retries the
                // delete of currPosition.
                presenter.changePositionByDelete(currPosition, new_list);
            });
        }
    }

    /**
     * called after the actions were reassigned on the server,
     * deletes the item
     */
    @Override
    public void onChangePositionByDelete(String delPosition, String position) {
        delete(delPosition);
    }

    /**
     * called and gets a response from the server (on success)
     */
    @Override
    public void onGotActionsForSelected(String id, String name, String response) {
        ListActionSelect actionsSelected = gson.fromJson(response, ListActionSelect.class);
        Intent intent = new Intent(this, SettingsViewActionsActivity.class);
        intent.putExtra("editItem", actionsSelected)
                .putExtra("name", name)
                .putExtra("id", id);
        // Request code 350 is shared by the view, edit and add screens; onActivityResult does not
        // tell them apart.
        startActivityForResult(intent, 350);
    }

    /**
     * called directly from the activity SettingsViewActionsActivity,
     * and inform that the risk list have changed
     */
    @Override
    public void riskChanged() {
        manageFooter();
    }

    /**
     * process the response and calls adapter with flexible list
     */
    @Override
    public void showResult(String result) {
        // Replaces the whole model; onDelete and reAssign read areaList from this field, so they
        // must not run before the first result.
        riskAreaList = gson.fromJson(result, RiskAreaList.class);
        updateAdapter(createFlexibleList(riskAreaList.areaList));
        manageFooter();
    }

    /**
     * create a list of flexible items from the response
     */
    public List<AbstractFlexibleItem<?>> createFlexibleList(List<AreaItem> riskAreaList) {
        // The same list instance is reused and handed to the adapter, so its indexes must keep
        // matching riskAreaList.areaList.
        flexibleItems.clear();
        if (riskAreaList != null) {
            final int count = riskAreaList.size();
            for (int i = 0; i < count; i++) {
                // The item id is the position, for example "SettingsViewRisksItem0" for the first
                // area.
                flexibleItems.add(new SettingsViewRisksItem("SettingsViewRisksItem" + i, riskAreaList.get(i), this));
            }
        }
        return flexibleItems;
    }

    /**
     * requests the actions of the item when user clicks on the flexible item view button
     */
    @Override
    public void onViewClick(AreaItem areaItem) {
        presenter.getActionsForSelected(areaItem.id, areaItem.name);
    }

    /**
     * opens the edit screen when user clicks on the flexible item edit button
     */
    @Override
    public void onEditClick(AreaItem editItem) {
        final Intent intent = new Intent(this, SettingsAddEditRiskActivity.class)
                .putExtra("edit", editItem);
        startActivityForResult(intent, 350);
    }

    /**
     * Called when user clicks on the flexible item remove button
     */
    @Override
    public void onRemoveClick(AreaItem removeItem) {
        showDialogRemove(removeItem.id);
    }

    /**
     * opens the add screen when user clicks on the flexible item add button
     */
    @Override
    public void onAddClick() {
        final Intent intent = new Intent(this, SettingsAddEditRiskActivity.class);
        startActivityForResult(intent, 350);
    }

    /**
     * Called when user clicks on the flexible item footer`s add button
     */
    @Override
    public void onFooterButtonClick() {
        onAddClick();
    }
}
