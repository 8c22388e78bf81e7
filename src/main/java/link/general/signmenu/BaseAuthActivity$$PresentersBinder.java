package link.general.signmenu;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

/**
 * Tells Moxy how to create the presenter field and inject it into the sign-in activities (Moxy
 * looks the binder up along the superclasses, so the subclasses use this one).
 */
public class BaseAuthActivity$$PresentersBinder extends moxy.PresenterBinder<BaseAuthActivity> {

    @Override
    public List<PresenterField<? super BaseAuthActivity>> getPresenterFields() {
        List<PresenterField<? super BaseAuthActivity>> list = new ArrayList<>(1);
        list.add(new PresenterBinder());
        return list;
    }

    public class PresenterBinder extends PresenterField<BaseAuthActivity> {

        public PresenterBinder() {
            // "presenter" is the field name in BaseAuthActivity and must match it. No tag is
            // given, and the type is AuthPresenter.
            super("presenter", null, AuthPresenter.class);
        }

        @Override
        public void bind(BaseAuthActivity target, MvpPresenter presenter) {
            target.presenter = (AuthPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(BaseAuthActivity delegateProvider) {
            // A new AuthPresenter whenever Moxy asks for one; the activity is not used.
            return new AuthPresenter();
        }
    }
}
