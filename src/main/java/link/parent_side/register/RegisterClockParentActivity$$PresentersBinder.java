/*
 * Tells Moxy how to give RegisterClockParentActivity its one presenter: getPresenterFields returns
 * a single field descriptor, whose providePresenter builds a new SignaturesRequiredCheckPresenter
 * and whose bind writes that presenter into the activity's signaturePresenter field.
 */
package link.parent_side.register;

import java.util.ArrayList;
import java.util.List;

import link.parent_side.signatures_required.SignaturesRequiredCheckPresenter;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class RegisterClockParentActivity$$PresentersBinder extends PresenterBinder<RegisterClockParentActivity> {
    @Override
    public List<PresenterField<? super RegisterClockParentActivity>> getPresenterFields() {
        List presenters = new ArrayList(1);

        presenters.add(new SignaturePresenterBinder());

        return presenters;
    }

    public class SignaturePresenterBinder extends PresenterField<RegisterClockParentActivity> {
        public SignaturePresenterBinder() {
            // The tag is the key Moxy keeps this presenter under, and it matches the activity's
            // field name.
            super("signaturePresenter", null, SignaturesRequiredCheckPresenter.class);
        }

        @Override
        public void bind(RegisterClockParentActivity target, MvpPresenter presenter) {
            // Writes the field directly, so signaturePresenter in the activity must stay visible
            // to this package.
            target.signaturePresenter = (SignaturesRequiredCheckPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(RegisterClockParentActivity target) {
            return new SignaturesRequiredCheckPresenter();
        }
    }
}
