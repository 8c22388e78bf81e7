/*
 * Tells Moxy how to supply and attach the activity's one presenter. It declares a single presenter
 * field, gets the instance from the activity's providePresenter method, and assigns it straight to
 * the activity's presenter field. That field must therefore stay non-private.
 */
package link.admin_side.legal.permissions.permission.view;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class PermissionViewActivity$$PresentersBinder extends moxy.PresenterBinder<PermissionViewActivity> {

    @Override
    public List<PresenterField<? super PermissionViewActivity>> getPresenterFields() {
        List<PresenterField<? super PermissionViewActivity>> list = new ArrayList<>(1);
        list.add(new PresenterBinder());
        return list;
    }

    public class PresenterBinder extends PresenterField<PermissionViewActivity> {

        public PresenterBinder() {
            super("presenter", null, PermissionViewPresenter.class);
        }

        @Override
        public void bind(PermissionViewActivity target, MvpPresenter presenter) {
            target.presenter = (PermissionViewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(PermissionViewActivity target) {
            return target.providePresenter();
        }
    }

}
