/*
 * Gives Moxy the single presenter field of the concern overview fragment. The field is tagged
 * "ConcernMedicalOverviewPresenter". Moxy calls providePresenter to create a new
 * ConcernMedicalOverviewPresenter, then calls bind to store it in the fragment's package-private
 * presenter field.
 */
package link.admin_side.medical.medical_sections.concern.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class ConcernMedicalOverviewFragment$$PresentersBinder extends moxy.PresenterBinder<ConcernMedicalOverviewFragment> {
    @Override
    public List<PresenterField<? super ConcernMedicalOverviewFragment>> getPresenterFields() {
        // Capacity 1 because the fragment declares exactly one injected presenter.
        List<PresenterField<? super ConcernMedicalOverviewFragment>> presenters = new ArrayList<>(1);

        presenters.add(new PresenterBinder());

        return presenters;
    }

    public class PresenterBinder extends PresenterField<ConcernMedicalOverviewFragment> {
        public PresenterBinder() {
            // This tag must match the tag in the fragment's @InjectPresenter annotation, so both
            // refer to the same presenter.
            super("ConcernMedicalOverviewPresenter", null, ConcernMedicalOverviewPresenter.class);
        }

        @Override
        public void bind(ConcernMedicalOverviewFragment target, MvpPresenter presenter) {
            target.presenter = (ConcernMedicalOverviewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ConcernMedicalOverviewFragment target) {
            return new ConcernMedicalOverviewPresenter();
        }
    }
}
