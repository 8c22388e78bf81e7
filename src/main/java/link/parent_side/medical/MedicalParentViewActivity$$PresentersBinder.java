/*
 * Connects the activity's presenter field to Moxy. getPresenterFields returns a single
 * PresenterField. Its bind casts the presenter Moxy supplies and stores it in target.presenter,
 * and its providePresenter asks the activity to build one through its own providePresenter.
 */
package link.parent_side.medical;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class MedicalParentViewActivity$$PresentersBinder extends moxy.PresenterBinder<MedicalParentViewActivity> {

    @Override
    public java.util.List<PresenterField<? super MedicalParentViewActivity>> getPresenterFields() {
        java.util.List<PresenterField<? super MedicalParentViewActivity>> presenters = new java.util.ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }


    public class PresenterBinder extends PresenterField<MedicalParentViewActivity> {
        public PresenterBinder() {
            // Registers the field under the tag "presenter" with no presenter id, typed as
            // MedicalParentViewPresenter.
            super("presenter", null, MedicalParentViewPresenter.class);
        }

        @Override
        public void bind(MedicalParentViewActivity target, MvpPresenter presenter) {
            target.presenter = (MedicalParentViewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(MedicalParentViewActivity delegate) {
            return delegate.providePresenter();
        }

    }

}
