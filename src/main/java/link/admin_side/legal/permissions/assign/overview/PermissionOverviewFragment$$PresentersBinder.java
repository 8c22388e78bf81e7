/*
 * Connects PermissionOverviewFragment to Moxy's presenter handling. getPresenterFields returns one
 * field, tagged "presenter" for PermissionOverviewPresenter. Its providePresenter calls the
 * fragment's providePresenter, and its bind stores the presenter Moxy returns in the fragment's
 * presenter field.
 */
package link.admin_side.legal.permissions.assign.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class PermissionOverviewFragment$$PresentersBinder extends moxy.PresenterBinder<PermissionOverviewFragment> {
    @Override public List<PresenterField<? super PermissionOverviewFragment>> getPresenterFields() {
        List<PresenterField<? super PermissionOverviewFragment>> list = new ArrayList<>(1);
        list.add(new PresenterBinder());
        return list;
    }

    public class PresenterBinder extends PresenterField<PermissionOverviewFragment> {
        public PresenterBinder() {
            super("presenter", null, PermissionOverviewPresenter.class);
        }

        @Override
        public void bind(PermissionOverviewFragment target, MvpPresenter presenter) {
            // Writes a package-private field directly, so this class must stay in the fragment's
            // package.
            target.presenter = (PermissionOverviewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(PermissionOverviewFragment target) {
            return target.providePresenter();
        }
    }
}
