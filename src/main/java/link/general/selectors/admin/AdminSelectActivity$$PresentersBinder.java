/*
 * Tells Moxy how to create and attach the activity's single presenter. getPresenterFields returns
 * a one-element list holding a field descriptor. Its providePresenter builds a new
 * AdminSelectPresenter, and its bind writes the presenter into the activity's package-private
 * field.
 */
package link.general.selectors.admin;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class AdminSelectActivity$$PresentersBinder extends moxy.PresenterBinder<AdminSelectActivity> {

    @Override
    public List<PresenterField<? super AdminSelectActivity>> getPresenterFields() {
        List<PresenterField<? super AdminSelectActivity>> presenters = new ArrayList<>(1);
        PresenterField<AdminSelectActivity> presenterField;

        presenterField = new link.general.selectors.admin.AdminSelectActivity$$PresentersBinder.PresenterBinder();
        presenters.add(presenterField);

        return presenters;
    }

    public class PresenterBinder extends PresenterField<AdminSelectActivity> {

        public PresenterBinder() {
            // The first argument matches the activity's field name, and the class given last is
            // what the cast in bind relies on.
            super("presenter", null, AdminSelectPresenter.class);
        }

        @Override
        public void bind(AdminSelectActivity target, MvpPresenter presenter) {
            // The cast holds because providePresenter below only ever builds an
            // AdminSelectPresenter.
            target.presenter = (AdminSelectPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(AdminSelectActivity delegateTarget) {
            return new AdminSelectPresenter();
        }
    }
}
