/*
 * Lets Moxy supply ProfileManageViewFragment's presenter: getPresenterFields returns one field
 * binder, which builds a MyProfilePresenter on request and writes the instance Moxy hands back
 * into the fragment's presenter field.
 */
package link.admin_side.staff.profile;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class ProfileManageViewFragment$$PresentersBinder
        extends moxy.PresenterBinder<ProfileManageViewFragment> {
    @Override
    public List<PresenterField<? super ProfileManageViewFragment>> getPresenterFields() {
        List<PresenterField<? super ProfileManageViewFragment>> presenters = new ArrayList<>(1);

        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends PresenterField<ProfileManageViewFragment> {
        public PresenterBinder() {
            super(
                    "presenter",
                    null,
                    MyProfilePresenter.class
            );
        }

        @Override
        public void bind(ProfileManageViewFragment target, MvpPresenter presenter) {
            // The cast holds because providePresenter only ever builds MyProfilePresenter for this
            // field.
            target.presenter = (MyProfilePresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ProfileManageViewFragment target) {
            // Each call makes a fresh instance; Moxy decides when to call it.
            return new MyProfilePresenter();
        }
    }
}
