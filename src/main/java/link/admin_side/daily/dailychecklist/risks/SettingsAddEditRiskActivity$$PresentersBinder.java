/*
 * Binds the activity's presenter field for Moxy: getPresenterFields returns one PresenterBinder,
 * which gets the presenter from the activity's providePresenter and then stores it into
 * target.presenter.
 */
package link.admin_side.daily.dailychecklist.risks;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class SettingsAddEditRiskActivity$$PresentersBinder extends moxy.PresenterBinder<SettingsAddEditRiskActivity> {

    public class PresenterBinder extends PresenterField<SettingsAddEditRiskActivity> {
        public PresenterBinder() {
            super("presenter", null, SettingsAddEditRiskPresenter.class);
        }

        @Override
        public void bind(SettingsAddEditRiskActivity target, MvpPresenter presenter) {
            // The cast holds as long as providePresenter returns a SettingsAddEditRiskPresenter;
            // anything else throws ClassCastException here.
            target.presenter = (SettingsAddEditRiskPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(SettingsAddEditRiskActivity target) {
            return target.providePresenter();
        }
    }

    @Override
    public List<PresenterField<? super SettingsAddEditRiskActivity>> getPresenterFields() {
        // Capacity 1 matches the single presenter field.
        List<PresenterField<? super SettingsAddEditRiskActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }

}
