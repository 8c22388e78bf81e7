/*
 * Tells Moxy that `ParentPermissionsViewActivity` has one presenter field, named "presenter".
 * `providePresenter` builds a new `ParentPermissionPresenter` with no arguments, and `bind` stores
 * it in the activity's field. That field is the one `makeRequest` uses.
 */
package link.parent_side.permissions.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class ParentPermissionsViewActivity$$PresentersBinder extends moxy.PresenterBinder<ParentPermissionsViewActivity> {

    @Override
    public List<PresenterField<? super ParentPermissionsViewActivity>> getPresenterFields() {
        List<PresenterField<? super ParentPermissionsViewActivity>> list = new ArrayList<>(1);
        list.add(new PresenterBinder());
        return list;
    }

    public class PresenterBinder extends PresenterField<ParentPermissionsViewActivity> {

        public PresenterBinder() {
            super("presenter", null, ParentPermissionPresenter.class);
        }

        @Override
        public void bind(ParentPermissionsViewActivity target, MvpPresenter presenter) {
            // The cast is needed because Moxy passes the presenter as a raw `MvpPresenter`.
            target.presenter = (ParentPermissionPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ParentPermissionsViewActivity delegateProvider) {
            ParentPermissionPresenter presenter = new ParentPermissionPresenter();
            return presenter;
        }
    }
}
