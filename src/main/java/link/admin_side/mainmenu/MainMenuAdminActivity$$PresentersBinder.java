/*
 * Lets the Moxy library supply MainMenuAdminActivity's one presenter: getPresenterFields returns a
 * single field descriptor, whose providePresenter builds a new MainMenuPresenter and whose bind
 * writes the presenter Moxy passes back into the activity's presenter field.
 */
package link.admin_side.mainmenu;

import moxy.MvpPresenter;

public class MainMenuAdminActivity$$PresentersBinder extends moxy.PresenterBinder<MainMenuAdminActivity> {

    public class PresenterBinder extends moxy.presenter.PresenterField<MainMenuAdminActivity> {
        public PresenterBinder() {
            super(
                    "presenter",
                    null,
                    MainMenuPresenter.class);
        }

        @Override
        public void bind(MainMenuAdminActivity target, MvpPresenter presenter) {
            // The cast holds because providePresenter only creates MainMenuPresenter instances.
            target.presenter = (MainMenuPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(MainMenuAdminActivity target) {
            return new MainMenuPresenter();
        }
    }

    @Override
    public java.util.List<moxy.presenter.PresenterField<? super MainMenuAdminActivity>> getPresenterFields() {
        // Capacity 1 matches the single field added below.
        java.util.ArrayList<moxy.presenter.PresenterField<? super MainMenuAdminActivity>> presenters = new java.util.ArrayList<moxy.presenter.PresenterField<? super MainMenuAdminActivity>>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }
}
