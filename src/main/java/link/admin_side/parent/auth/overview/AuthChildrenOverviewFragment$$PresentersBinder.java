/*
 * Moxy binder that declares one presenter field on the fragment, named "presenter" with a null tag
 * and of type AuthChildrenOverviewPresenter. When Moxy has no stored presenter it calls
 * providePresenter, then bind writes the instance into the fragment's field; that field is
 * package-private so this class can assign it.
 */
package link.admin_side.parent.auth.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class AuthChildrenOverviewFragment$$PresentersBinder extends moxy.PresenterBinder<AuthChildrenOverviewFragment> {
    @Override
    public List<PresenterField<? super AuthChildrenOverviewFragment>> getPresenterFields() {
        List<PresenterField<? super AuthChildrenOverviewFragment>> fields = new ArrayList<>(1);
        
        fields.add(new PresenterBinder());
        
        return fields;
    }

    public class PresenterBinder extends PresenterField<AuthChildrenOverviewFragment> {
        public PresenterBinder() {
            super("presenter", null, AuthChildrenOverviewPresenter.class);
        }

        @Override
        public void bind(AuthChildrenOverviewFragment target, MvpPresenter presenter) {
            target.presenter = (AuthChildrenOverviewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(AuthChildrenOverviewFragment target) {
            // A new presenter is created with no arguments; it keeps no state of its own beyond
            // Moxy's view state.
            AuthChildrenOverviewPresenter presenter = new AuthChildrenOverviewPresenter();
            
            return presenter;
        }
    }
}
