/*
 * Tells Moxy which presenter SignParentPermissionsActivity needs and how to inject it:
 * getPresenterFields returns one descriptor whose providePresenter creates a new
 * SignaturesRequiredCheckPresenter and whose bind stores it in the activity's signaturePresenter
 * field.
 */
package link.parent_side.permissions;

import java.util.ArrayList;
import java.util.List;

import link.parent_side.signatures_required.SignaturesRequiredCheckPresenter;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class SignParentPermissionsActivity$$PresentersBinder extends PresenterBinder<SignParentPermissionsActivity> {

    @Override
    public List<PresenterField<? super SignParentPermissionsActivity>> getPresenterFields() {
        List<PresenterField<? super SignParentPermissionsActivity>> list = new ArrayList<>(1);
        list.add(new SignaturePresenterBinder());
        return list;
    }

    /**
     * Presenter binder for:
     * Field: signaturePresenter
     * Presenter: SignaturesRequiredCheckPresenter
     * Tag: null
     */
    public class SignaturePresenterBinder extends PresenterField<SignParentPermissionsActivity> {

        public SignaturePresenterBinder() {
            // Field name, a null tag and the presenter class describe the @InjectPresenter field,
            // so no explicit tag is supplied.
            super("signaturePresenter", null, SignaturesRequiredCheckPresenter.class);
        }

        @Override
        public void bind(SignParentPermissionsActivity target, MvpPresenter presenter) {
            // The cast holds because providePresenter creates only this presenter type; the target
            // field is package-private so this class can write it.
            target.signaturePresenter = (SignaturesRequiredCheckPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(SignParentPermissionsActivity target) {
            return new SignaturesRequiredCheckPresenter();
        }

    }
}
