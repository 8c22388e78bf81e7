/*
 * Fragment form of the medication list, with the same presenter contract as
 * MedicationOverviewActivity, filling the hooks that BaseOverviewFragment declares: initView sets
 * the labels, initBroadcastReceiver listens for MEDICATION_CHANGED, and initData loads the list.
 * Every reload path, whether a network retry, a removal result or a change broadcast, goes through
 * initData. Results are parsed, sorted by name and shown the same way as in the activity.
 */
package link.admin_side.medical.medicine.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.medical.medicine.data.MedicalMedication;
import link.admin_side.medical.medicine.manage.MedicationAddActivity;
import link.admin_side.medical.medicine.overview.models.MedicationOverviewHead;
import link.admin_side.medical.medicine.overview.models.MedicationOverviewItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.adapter.BaseOverviewFooter;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;

public class MedicationOverviewFragment extends BaseOverviewFragment implements MedicationOverviewView {

    /**
     * Separate copies of the activity's label fields, filled by initView from the same string
     * resources.
     */
    public static String TYPE_MEDICATION_1 = "";
    public static String TYPE_MEDICATION_2 = "";
    public static String TYPE_MEDICATION_3 = "";
    public static String TYPE_MEDICATION_4 = "";
    /**
     * Same action text as MedicationOverviewActivity.MEDICATION_CHANGED, which
     * MedicationAddActivity broadcasts, so a save made on the add screen also refreshes this list.
     */
    public static String MEDICATION_CHANGED = "medicationChanged";

    @InjectPresenter
    MedicationOverviewPresenter presenter;
    private MedicalMedication medication;

    @Override
    public void onAlertDialogBtnPositiveClick(AlertType type) {
        super.onAlertDialogBtnPositiveClick(type);
        if (type == AlertType.NETWORK_CONNECTION) {
            initData();
        }
    }

    @Override
    public BaseFlexibleHeader getHeader() {
        return new MedicationOverviewHead(this);
    }

    @Override
    public AbstractItem<?> getFooter() {
        return new BaseOverviewFooter(getString(R.string.medicines_overview_button), this);
    }

    @Override
    public void initBroadcastReceiver() {
        // Registered on the inherited localBroadcastManager; each matching broadcast reloads the
        // list.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                initData();
            }
        };
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter(MEDICATION_CHANGED));

    }

    @Override
    public void initData() {
        // Builds the HTTP client from applicationContext rather than from the fragment's activity.
        presenter.getMedications(NetworkUtils.getAsyncHttp(applicationContext));
    }

    @Override
    public void initView(View v) {
        TYPE_MEDICATION_1 = getString(R.string.medicines_overview_item_shortLong);
        TYPE_MEDICATION_2 = getString(R.string.medicines_overview_item_short);
        TYPE_MEDICATION_3 = getString(R.string.medicines_overview_item_long);
        TYPE_MEDICATION_4 = getString(R.string.medicines_overview_item_hidden);
    }

    private List<MedicationOverviewItem> createFlexibleList(List<MedicalMedication.Medication> list) {
        List<MedicationOverviewItem> items = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // Positional ids, as in the activity, so they depend on the sorted order.
            MedicationOverviewItem medicationItem =
                    new MedicationOverviewItem(presenter, "MedicationOverviewItem" + i, list.get(i));
            medicationItem.setTitle(list.get(i).name);
            items.add(medicationItem);
        }
        return items;
    }

    @Override
    public void showRemoveMedicationError(String error) {
        super.showError(error);
    }

    @Override
    public void showRemoveMedicationResult(String response) {
        // Refetches the list after a removal.
        initData();
    }

    @Override
    public void showMedicationListError(String error) {
        hideProgress();
        super.showError(error);
    }

    @Override
    public void showMedicationListResult(String result) {
        medication = gson.fromJson(result, MedicalMedication.class);
        LogApp.debug("Medication", "medication " + medication);

        // Case-insensitive in-place sort, giving the same order as the activity.
        Collections.sort(medication.medicationList,
                (a, b) -> a.name.compareToIgnoreCase(b.name));

        updateAdapter(createFlexibleList(medication.medicationList));
    }

    @Override
    public void onFooterButtonClick() {
        // Opens the add screen without a "med" extra, so it starts in add mode.
        startActivity(new Intent(getActivity(), MedicationAddActivity.class));
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.medicines_overview_toolbar;
    }
}
