/*
 * Binds the presenter of ConcernMedicalOverviewActivity for the Moxy MVP library.
 * getPresenterFields returns one field that creates a ConcernMedicalOverviewPresenter under the
 * tag ConcernMedicalOverviewPresenter and writes it into the activity's presenter field. The
 * fields of BaseMedicalSectionActivity are appended after it, so inherited presenters are bound as
 * well.
 */
package link.admin_side.medical.medical_sections.concern.overview;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.medical.medical_sections.BaseMedicalSectionActivity$$PresentersBinder;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class ConcernMedicalOverviewActivity$$PresentersBinder extends moxy.PresenterBinder<ConcernMedicalOverviewActivity> {
    @Override
    public List<PresenterField<? super ConcernMedicalOverviewActivity>> getPresenterFields() {
        // The capacity of 1 only sizes the list at first; addAll grows it for the base class
        // fields.
        List<PresenterField<? super ConcernMedicalOverviewActivity>> presenters = new ArrayList<PresenterField<? super ConcernMedicalOverviewActivity>>(1);
        presenters.add(new PresenterBinder());
        presenters.addAll(new BaseMedicalSectionActivity$$PresentersBinder().getPresenterFields());
        return presenters;
    }

    public class PresenterBinder extends PresenterField<ConcernMedicalOverviewActivity> {
        public PresenterBinder() {
            // This tag must equal the @InjectPresenter tag on the activity's field.
            super("ConcernMedicalOverviewPresenter", null, ConcernMedicalOverviewPresenter.class);
        }

        @Override
        public void bind(ConcernMedicalOverviewActivity target, MvpPresenter presenter) {
            target.presenter = (ConcernMedicalOverviewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ConcernMedicalOverviewActivity target) {
            // Supplies a new presenter when Moxy has none stored under this tag.
            return new ConcernMedicalOverviewPresenter();
        }
    }

}
