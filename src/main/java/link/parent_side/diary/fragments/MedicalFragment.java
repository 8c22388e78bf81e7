/*
 * Shows a child's diary accidents and medications in one list, headed by a summary row that counts
 * both. The two lists come in through setters, and onViewCreated replays them only when both are
 * set, although setData itself accepts either list as null. setData builds the header, then one
 * row per accident, then one row per medication. showData installs a fresh adapter with the shared
 * no-margins appearance. When both lists are missing or empty, the empty-state message is shown
 * instead.
 */
package link.parent_side.diary.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.children.data.Child;
import link.babysdays.R;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.general.ui.view.InfocellView;
import link.general.utils.FlexibleAdapterUtils;
import link.parent_side.diary.data.DiaryAccidentsElement;
import link.parent_side.diary.data.DiaryMedicationsElement;
import link.parent_side.diary.models.ParentDiaryMedicalItem;
import link.parent_side.diary.models.ParentDiaryRequiredItem;

public class MedicalFragment extends Fragment {

    private RecyclerView rvList;

    private InfocellView infoCellStateEmpty;

    private BaseFlexibleAdapter flexibleAdapter;

    private Child child;
    /**
     * Stored for the replay in onViewCreated; setData works on its own parameters and does not
     * update these fields.
     */
    private List<DiaryAccidentsElement> accidents;
    private List<DiaryMedicationsElement> medications;

    public static MedicalFragment getInstance() {
        Bundle args = new Bundle();
        MedicalFragment fragment = new MedicalFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_base_list_with_empty_item, null);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rvList = (RecyclerView) view.findViewById(com.sysiq.brambleschildcare.R.id.rvList);
        infoCellStateEmpty = (InfocellView) view.findViewById(R.id.icEmptyList);

        infoCellStateEmpty.setText(this.getString(R.string.parent_diary_medical_empty_msg));

        // Both lists must be non-null for the replay, so a fragment given only one list shows
        // nothing until setData is called.
        if (accidents != null && medications != null)
            setData(accidents, medications);
    }

    public void setData(List<DiaryAccidentsElement> accidents, List<DiaryMedicationsElement> medications) {
        if (isDetached() || !isAdded())
            return;

        // The list is shown when at least one of the two lists has an entry.
        if ((accidents != null && accidents.size() > 0) || (medications != null && medications.size() > 0)) {
            infoCellStateEmpty.setVisibility(View.GONE);
            rvList.setVisibility(View.VISIBLE);

            // a missing list counts as empty
            if (accidents == null) accidents = new ArrayList<>();
            if (medications == null) medications = new ArrayList<>();

            List<AbstractFlexibleItem> medicalList = new ArrayList<>();

            // The message is formatted with four arguments: the medication count, a singular or
            // plural medication word, the accident count, and a singular or plural accident word.
            // Example: 1 medication and 3 accidents pick the singular medication word and the
            // plural accident word.
            ParentDiaryRequiredItem requiredItem = new ParentDiaryRequiredItem("ParentDiaryRequiredItem",
                    getString(R.string.parent_diary_medical_title), getString(R.string.parent_diary_medical_msg,
                    medications.size(), medications.size() == 1 ? getString(R.string.parent_diary_medical_doses_medication)
                            : getString(R.string.parent_diary_medical_doses_medication_many),
                    accidents.size(), accidents.size() == 1 ? getString(R.string.parent_diary_medical_doses_accident)
                    : getString(R.string.parent_diary_medical_doses_accident_many)));
            medicalList.add(requiredItem);

            // Tracks whether the first-row flag is still unused, so the first medication gets it
            // only when there were no accident rows.
            boolean isFirstItem = true;

            if (accidents.size() > 0) {

                for (int accident = 0; accident < accidents.size(); accident++) {

                    // Only the first accident is flagged as first, and no accident row is flagged
                    // as last. The accident goes in the fourth argument and the medication slot is
                    // null.
                    ParentDiaryMedicalItem medicalItem = new ParentDiaryMedicalItem("ParentDiaryMedicalItem " + accident,
                            accident == 0, false, accidents.get(accident), null);

                    medicalList.add(medicalItem);
                }

                isFirstItem = false;
            }

            for (int medication = 0; medication < medications.size(); medication++) {

                // Example: 2 accidents and 1 medication give the header, accident 0 (first),
                // accident 1, then medication 0, flagged last but not first. The medication fills
                // the fifth argument.
                ParentDiaryMedicalItem medicalItem = new ParentDiaryMedicalItem("ParentDiaryMedicalItem " + medication,
                        (isFirstItem && medication == 0), medication == medications.size() - 1, null, medications.get(medication));

                medicalList.add(medicalItem);
            }

            showData(medicalList);
        } else {
            infoCellStateEmpty.setVisibility(View.VISIBLE);
            rvList.setVisibility(View.GONE);
        }
    }

    private void showData(List<AbstractFlexibleItem> medicalList) {
        // Nothing is installed while no activity is attached.
        if (getActivity() != null) {

            flexibleAdapter = new BaseFlexibleAdapter<>(medicalList);

            FlexibleAdapterUtils.setNoMarginsAppearance(getActivity(), flexibleAdapter, rvList);

            rvList.setAdapter(flexibleAdapter);
        }
    }

    public Child getChild() {
        return child;
    }

    public void setChild(Child child) {
        this.child = child;
    }

    public List<DiaryAccidentsElement> getAccidents() {
        return accidents;
    }

    public void setAccidents(List<DiaryAccidentsElement> accidents) {
        this.accidents = accidents;
    }

    public List<DiaryMedicationsElement> getMedications() {
        return medications;
    }

    public void setMedications(List<DiaryMedicationsElement> medications) {
        this.medications = medications;
    }
}
