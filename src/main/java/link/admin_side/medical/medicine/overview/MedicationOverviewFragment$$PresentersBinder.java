/*
 * Tells Moxy how to supply and attach the presenter of MedicationOverviewFragment.
 * getPresenterFields hands Moxy one PresenterField. Moxy can then call providePresenter to create
 * a MedicationOverviewPresenter and bind to store a presenter in the fragment's presenter field.
 */
package link.admin_side.medical.medicine.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class MedicationOverviewFragment$$PresentersBinder extends moxy.PresenterBinder<MedicationOverviewFragment> {

    public class PresenterBinder extends PresenterField<MedicationOverviewFragment> {
        public PresenterBinder() {
            super("presenter", null, MedicationOverviewPresenter.class);
        }

        @Override
        public void bind(MedicationOverviewFragment target, MvpPresenter presenter) {
            // The cast relies on the presenter being of the MedicationOverviewPresenter class
            // named in the constructor.
            target.presenter = (MedicationOverviewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(MedicationOverviewFragment delegateTarget) {
            // A new presenter is built with no arguments; the fragment passed in is not used.
            return new MedicationOverviewPresenter();
        }
    }

    @Override
    public List<PresenterField<? super MedicationOverviewFragment>> getPresenterFields() {
        // Capacity 1 matches the single entry added below.
        List<PresenterField<? super MedicationOverviewFragment>> presenterFields = new ArrayList<>(1);
        presenterFields.add(new MedicationOverviewFragment$$PresentersBinder.PresenterBinder());
        return presenterFields;
    }
}
