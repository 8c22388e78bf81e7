/*
 * Binds the fragment's single presenter field for the Moxy MVP library. The one PresenterField it
 * lists asks the fragment's providePresenter method for a new PermissionViewPresenter, then writes
 * the instance back into the fragment's package-visible presenter field.
 */
package link.admin_side.legal.permissions.permission.view;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class PermissionViewFragment$$PresentersBinder extends moxy.PresenterBinder<PermissionViewFragment> {
    @Override
    public List<PresenterField<? super PermissionViewFragment>> getPresenterFields() {
        List<PresenterField<? super PermissionViewFragment>> presenters = new ArrayList<>(1);

        presenters.add(new PresenterBinder());

        return presenters;
    }

    public class PresenterBinder extends PresenterField<PermissionViewFragment> {
        public PresenterBinder() {
            super("presenter", null, PermissionViewPresenter.class);
        }

        @Override
        public void bind(PermissionViewFragment target, MvpPresenter presenter) {
            // The cast holds because providePresenter below always returns a
            // PermissionViewPresenter.
            target.presenter = (PermissionViewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(PermissionViewFragment target) {
            return target.providePresenter();
        }
    }

}
