/*
 * Lets the Moxy library create and inject the activity's SignaturesRequiredCheckPresenter.
 * getPresenterFields returns a single field binder; its providePresenter builds a new presenter,
 * and its bind casts that presenter into the activity's signaturePresenter field.
 */
package link.parent_side.children.auth;

import java.util.ArrayList;
import java.util.List;

import link.parent_side.signatures_required.SignaturesRequiredCheckPresenter;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class ParentAuthChildViewActivity$$PresentersBinder extends PresenterBinder<ParentAuthChildViewActivity> {

    @Override
    public List<PresenterField<? super ParentAuthChildViewActivity>> getPresenterFields() {
        // Capacity 1 matches the one field in the activity marked with InjectPresenter.
        List<PresenterField<? super ParentAuthChildViewActivity>> presenters = new ArrayList<>(1);

        presenters.add(new SignaturePresenterBinder());

        return presenters;
    }

    /**
     * Presenter binder for field {@link ParentAuthChildViewActivity#signaturePresenter}
     */
    public class SignaturePresenterBinder extends PresenterField<ParentAuthChildViewActivity> {

        public SignaturePresenterBinder() {
            super("signaturePresenter", null, SignaturesRequiredCheckPresenter.class);
        }

        @Override
        public void bind(ParentAuthChildViewActivity target, MvpPresenter presenter) {
            // The cast holds because providePresenter below only ever creates
            // SignaturesRequiredCheckPresenter instances.
            target.signaturePresenter = (SignaturesRequiredCheckPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ParentAuthChildViewActivity target) {
            SignaturesRequiredCheckPresenter presenter = new SignaturesRequiredCheckPresenter();
            return presenter;
        }

    }

}
