/*
 * Tells Moxy that SettingsViewActionsFragment has one presenter field, named "presenter", of type
 * SettingsViewActionsPresenter. The instance comes from the fragment's own providePresenter,
 * reached through providePresenter below, and bind then hands it back to the fragment.
 */
package link.admin_side.daily.dailychecklist.action;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class SettingsViewActionsFragment$$PresentersBinder extends moxy.PresenterBinder<SettingsViewActionsFragment> {

    @Override
    public List<moxy.presenter.PresenterField<? super SettingsViewActionsFragment>> getPresenterFields() {
        List<moxy.presenter.PresenterField<? super SettingsViewActionsFragment>> presenters = new ArrayList<moxy.presenter.PresenterField<? super SettingsViewActionsFragment>>(1);

        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends PresenterField<SettingsViewActionsFragment> {
        public PresenterBinder() {
            super("presenter", null, SettingsViewActionsPresenter.class);
        }

        @Override
        public void bind(SettingsViewActionsFragment target, MvpPresenter presenter) {
            // Writes the fragment's field directly, so that field has to stay visible from this
            // package and typed as SettingsViewActionsPresenter for the cast.
            target.presenter = (SettingsViewActionsPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(SettingsViewActionsFragment delegated) {
            return delegated.providePresenter();
        }
    }
}
