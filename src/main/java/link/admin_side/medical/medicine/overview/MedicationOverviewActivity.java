/*
 * Shows the list of medications and reloads it from the server through the presenter when the
 * screen opens, when a network alert is retried, when a removal succeeds, or when a
 * MEDICATION_CHANGED local broadcast arrives. The presenter hands raw JSON to
 * showMedicationListResult, which parses it with Gson, sorts it by name and rebuilds the adapter.
 * The footer button opens MedicationAddActivity in add mode.
 */
package link.admin_side.medical.medicine.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import link.admin_side.medical.medicine.data.MedicalMedication;
import link.admin_side.medical.medicine.manage.MedicationAddActivity;
import link.admin_side.medical.medicine.overview.models.MedicationOverviewHead;
import link.admin_side.medical.medicine.overview.models.MedicationOverviewItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.adapter.BaseOverviewFooter;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;

public class MedicationOverviewActivity extends BaseOverviewActivity implements MedicationOverviewView {

    /**
     * Labels filled from string resources by initUI; because they are static, the last instance
     * that ran initUI sets them for every reader.
     */
    public static String TYPE_MEDICATION_1 = "";
    public static String TYPE_MEDICATION_2 = "";
    public static String TYPE_MEDICATION_3 = "";
    public static String TYPE_MEDICATION_4 = "";
    /**
     * Action that MedicationAddActivity broadcasts after a successful save; the fragment declares
     * the same text, so both screens react to it.
     */
    public static String MEDICATION_CHANGED = "medicationChanged";

    private LocalBroadcastManager broadcastManager;

    /**
     * Any matching broadcast triggers a full list reload rather than a local update.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            presenter.getMedications(NetworkUtils.getAsyncHttp(MedicationOverviewActivity.this));
        }
    };

    @InjectPresenter
    MedicationOverviewPresenter presenter;
    private MedicalMedication medication;
    private Gson gson = new GsonBuilder().create();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setTextToActionBar(getString(R.string.medicines_overview_toolbar));
        initUI();
        // The receiver is registered after the first load request and only when onCreate did not
        // return early, which is why onDestroy checks broadcastManager for null.
        presenter.getMedications(NetworkUtils.getAsyncHttp(this));

        broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(broadcastReceiver, new IntentFilter(MEDICATION_CHANGED));
    }

    public void initUI(){
        TYPE_MEDICATION_1 = getString(R.string.medicines_overview_item_shortLong);
        TYPE_MEDICATION_2 = getString(R.string.medicines_overview_item_short);
        TYPE_MEDICATION_3 = getString(R.string.medicines_overview_item_long);
        TYPE_MEDICATION_4 = getString(R.string.medicines_overview_item_hidden);

        setListHeader(new MedicationOverviewHead(this));
        setListFooter(new BaseOverviewFooter(getString(R.string.medicines_overview_button), this));
        initAdapter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    protected void onAlertDialogBtnPositiveClick(AlertType typeAlert) {
        super.onAlertDialogBtnPositiveClick(typeAlert);
        if (typeAlert == AlertType.NETWORK_CONNECTION) {
            presenter.getMedications(NetworkUtils.getAsyncHttp(MedicationOverviewActivity.this));
        }
    }

    /**
     * Item ids come from the position after sorting, so the same medication can get a different id
     * when a reload changes the order.
     */
    private List<MedicationOverviewItem> createFlexibleList(List<MedicalMedication.Medication> list) {
        List<MedicationOverviewItem> items = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            MedicationOverviewItem medicationItem =
                    new MedicationOverviewItem(presenter, "MedicationOverviewItem" + i, list.get(i));
            medicationItem.setTitle(list.get(i).name);
            items.add(medicationItem);
        }
        return items;
    }

    @Override
    public void showRemoveMedicationError(String messege) {
        showErrorMsg(messege);
    }

    @Override
    public void showRemoveMedicationResult(String result) {
        // A successful removal refetches the whole list instead of removing the row locally.
        presenter.getMedications(NetworkUtils.getAsyncHttp(MedicationOverviewActivity.this));
    }

    @Override
    public void showMedicationListError(String message) {
        hideProgress();
        showErrorMsg(message);
    }

    @Override
    public void showMedicationListResult(String result) {
        medication = gson.fromJson(result, MedicalMedication.class);
        LogApp.debug("Medication", "medication " + medication);

        // Sorts in place, ignoring case: for example "zinc", "Aspirin", "ibuprofen" become
        // "Aspirin", "ibuprofen", "zinc".
        Collections.sort(medication.medicationList,
                (a, b) -> a.name.compareToIgnoreCase(b.name));

        updateAdapter(createFlexibleList(medication.medicationList));
    }

    @Override
    public void onFooterButtonClick() {
        // No "med" extra is added, so MedicationAddActivity opens in add mode.
        startActivity(new Intent(this, MedicationAddActivity.class));
    }
}
