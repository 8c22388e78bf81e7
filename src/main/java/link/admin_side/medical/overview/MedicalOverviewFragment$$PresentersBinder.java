/*
 * Binds a MedicalOverviewPresenter into the fragment's presenter field for Moxy:
 * getPresenterFields returns a one-element list holding the field binder, whose providePresenter
 * creates a new presenter and whose bind assigns it to the fragment.
 */
package link.admin_side.medical.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class MedicalOverviewFragment$$PresentersBinder extends moxy.PresenterBinder<MedicalOverviewFragment> {
    @Override
    public List<PresenterField<? super MedicalOverviewFragment>> getPresenterFields() {
        List presenters = new ArrayList(1);
        presenters.add(new MedicalOverviewFragment$$PresentersBinder.PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends PresenterField<MedicalOverviewFragment> {
        public PresenterBinder() {
            // The binder is keyed by the tag "presenter" and declares MedicalOverviewPresenter as
            // the presenter class it handles.
            super("presenter", null, MedicalOverviewPresenter.class);
        }

        @Override
        public void bind(MedicalOverviewFragment target, MvpPresenter presenter) {
            // The cast holds because providePresenter for this field only ever creates a
            // MedicalOverviewPresenter.
            target.presenter = (MedicalOverviewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(MedicalOverviewFragment delegateView) {
            return new MedicalOverviewPresenter();
        }
    }
}
