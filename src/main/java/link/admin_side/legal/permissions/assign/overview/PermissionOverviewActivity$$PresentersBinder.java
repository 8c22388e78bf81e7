/*
 * Connects PermissionOverviewActivity to Moxy's presenter handling. getPresenterFields returns one
 * field, tagged "presenter" for PermissionOverviewPresenter. Its providePresenter delegates to the
 * activity's own providePresenter, and its bind stores the presenter Moxy hands back in the
 * activity's presenter field.
 */
package link.admin_side.legal.permissions.assign.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class PermissionOverviewActivity$$PresentersBinder extends moxy.PresenterBinder<PermissionOverviewActivity> {
    @Override public List<PresenterField<? super PermissionOverviewActivity>> getPresenterFields() {
        List<PresenterField<? super PermissionOverviewActivity>> list = new ArrayList<>(1);
        list.add(new PresenterBinder());
        return list;
    }

    public class PresenterBinder extends PresenterField<PermissionOverviewActivity> {
        public PresenterBinder() {
            super("presenter", null, PermissionOverviewPresenter.class);
        }

        @Override
        public void bind(PermissionOverviewActivity target, MvpPresenter presenter) {
            // Writes a package-private field directly, so this class must stay in the activity's
            // package.
            target.presenter = (PermissionOverviewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(PermissionOverviewActivity target) {
            return target.providePresenter();
        }
    }
}
