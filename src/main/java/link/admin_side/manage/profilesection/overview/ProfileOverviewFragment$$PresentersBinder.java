/*
 * Connects ProfileOverviewFragment to its presenter for the Moxy library. It declares one
 * presenter field named "presenter" of type ProfileOverviewPresenter, creates a new presenter when
 * the library asks for one, and writes it into the fragment. bind assigns the field directly, so
 * it must stay non-private and keep this name and type.
 */
package link.admin_side.manage.profilesection.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class ProfileOverviewFragment$$PresentersBinder extends moxy.PresenterBinder<ProfileOverviewFragment> {

    public class PresenterBinder extends PresenterField<ProfileOverviewFragment> {
        public PresenterBinder() {
            super("presenter", null, ProfileOverviewPresenter.class);
        }

        @Override
        public void bind(ProfileOverviewFragment target, MvpPresenter presenter) {
            ((ProfileOverviewFragment) target).presenter = (ProfileOverviewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ProfileOverviewFragment delegated) {
            return new ProfileOverviewPresenter();
        }
    }

    @Override
    public List<PresenterField<? super ProfileOverviewFragment>> getPresenterFields() {
        List<PresenterField<? super ProfileOverviewFragment>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }

}
