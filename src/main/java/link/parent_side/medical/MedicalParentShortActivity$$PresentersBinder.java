/*
 * Binds the signature-check presenter into MedicalParentShortActivity through Moxy's
 * PresenterBinder. getPresenterFields lists one field, whose binder creates the presenter and
 * assigns it to the activity's signaturePresenter.
 */
package link.parent_side.medical;

import java.util.ArrayList;
import java.util.List;

import link.parent_side.signatures_required.SignaturesRequiredCheckPresenter;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class MedicalParentShortActivity$$PresentersBinder extends PresenterBinder<MedicalParentShortActivity> {
    public class SignaturePresenterBinder extends PresenterField<MedicalParentShortActivity> {
        public SignaturePresenterBinder() {
            // Registers the field under the tag "signaturePresenter" with
            // SignaturesRequiredCheckPresenter as the presenter class.
            super("signaturePresenter", null, SignaturesRequiredCheckPresenter.class);
        }

        public void bind(MedicalParentShortActivity target, MvpPresenter presenter) {
            target.signaturePresenter = (SignaturesRequiredCheckPresenter) presenter;
        }

        public MvpPresenter<?> providePresenter(MedicalParentShortActivity target) {
            // Each call builds a new presenter.
            return new SignaturesRequiredCheckPresenter();
        }
    }

    public MedicalParentShortActivity$$PresentersBinder() {
    }

    public List<PresenterField<? super MedicalParentShortActivity>> getPresenterFields() {
        List<PresenterField<? super MedicalParentShortActivity>> presenters = new ArrayList(1);
        presenters.add(new SignaturePresenterBinder());
        return presenters;
    }
}
