package link.admin_side.parent.auth.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

/**
 * Moxy binder that declares one presenter field on the activity, named "presenter" with a null tag
 * and of type AuthChildrenOverviewPresenter. When Moxy has no stored presenter it calls
 * providePresenter, then bind writes the instance into the activity's field; that field is
 * package-private so this class can assign it.
 */
public class AuthChildrenOverviewActivity$$PresentersBinder extends moxy.PresenterBinder<AuthChildrenOverviewActivity> {
    @Override
    public List<PresenterField<? super AuthChildrenOverviewActivity>> getPresenterFields() {
        List<PresenterField<? super AuthChildrenOverviewActivity>> fields = new ArrayList<>(1);
        
        fields.add(new PresenterBinder());
        
        return fields;
    }

    public class PresenterBinder extends PresenterField<AuthChildrenOverviewActivity> {
        public PresenterBinder() {
            super("presenter", null, AuthChildrenOverviewPresenter.class);
        }

        @Override
        public void bind(AuthChildrenOverviewActivity target, MvpPresenter presenter) {
            target.presenter = (AuthChildrenOverviewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(AuthChildrenOverviewActivity target) {
            // A new presenter is created with no arguments; it keeps no state of its own beyond
            // Moxy's view state.
            AuthChildrenOverviewPresenter presenter = new AuthChildrenOverviewPresenter();
            
            return presenter;
        }
    }
}
