/*
 * Lets Moxy fill the activity's signaturePresenter field. getPresenterFields returns one field
 * descriptor. Its providePresenter builds a new SignaturesRequiredCheckPresenter, and its bind
 * casts the presenter Moxy supplies and stores it in the activity's package-private field.
 */
package link.parent_side.medical;

import java.util.ArrayList;
import java.util.List;

import link.parent_side.signatures_required.SignaturesRequiredCheckPresenter;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class MedicalParentInjuryActivity$$PresentersBinder extends PresenterBinder<MedicalParentInjuryActivity> {

    @Override
    public List<PresenterField<? super MedicalParentInjuryActivity>> getPresenterFields() {
        List<PresenterField<? super MedicalParentInjuryActivity>> list = new ArrayList<>(1);
        list.add(new SignaturePresenterBinder());
        return list;
    }

    /**
     * Describes one presenter field. Moxy asks it for a new presenter, then passes a presenter
     * back to bind for injection.
     */
    public class SignaturePresenterBinder extends PresenterField<MedicalParentInjuryActivity> {
        public SignaturePresenterBinder() {
            super("signaturePresenter", null, SignaturesRequiredCheckPresenter.class);
        }

        @Override
        public void bind(MedicalParentInjuryActivity target, MvpPresenter presenter) {
            // The cast expects the presenter made by providePresenter. A presenter of another type
            // here would throw ClassCastException.
            target.signaturePresenter = (SignaturesRequiredCheckPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(MedicalParentInjuryActivity target) {
            return new SignaturesRequiredCheckPresenter();
        }
    }
}
