/*
 * Tells Moxy how to supply and attach the presenter of MedicationOverviewActivity.
 * getPresenterFields hands Moxy one PresenterField. Moxy can then call providePresenter to create
 * a MedicationOverviewPresenter and bind to store a presenter in the activity's presenter field.
 */
package link.admin_side.medical.medicine.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class MedicationOverviewActivity$$PresentersBinder extends moxy.PresenterBinder<MedicationOverviewActivity> {

    public class PresenterBinder extends PresenterField<MedicationOverviewActivity> {
        public PresenterBinder() {
            super("presenter", null, MedicationOverviewPresenter.class);
        }

        @Override
        public void bind(MedicationOverviewActivity target, MvpPresenter presenter) {
            // The cast relies on the presenter being of the MedicationOverviewPresenter class
            // named in the constructor.
            target.presenter = (MedicationOverviewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(MedicationOverviewActivity delegateTarget) {
            // A new presenter is built with no arguments; the activity passed in is not used.
            return new MedicationOverviewPresenter();
        }
    }

    @Override
    public List<PresenterField<? super MedicationOverviewActivity>> getPresenterFields() {
        // Capacity 1 matches the single entry added below.
        List<PresenterField<? super MedicationOverviewActivity>> presenterFields = new ArrayList<>(1);
        presenterFields.add(new MedicationOverviewActivity$$PresentersBinder.PresenterBinder());
        return presenterFields;
    }
}
