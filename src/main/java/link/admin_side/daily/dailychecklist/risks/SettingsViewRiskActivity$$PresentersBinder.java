/*
 * Connects SettingsViewRiskActivity to its Moxy presenter. Moxy reads the single PresenterField
 * from getPresenterFields and creates the presenter through providePresenter, which calls the
 * activity's own factory. It then stores the presenter with bind into the activity's
 * package-visible presenter field.
 */
package link.admin_side.daily.dailychecklist.risks;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class SettingsViewRiskActivity$$PresentersBinder extends moxy.PresenterBinder<SettingsViewRiskActivity> {

    public class PresenterBinder extends PresenterField<SettingsViewRiskActivity> {
        public PresenterBinder() {
            // Registers the field under the tag "presenter" with no explicit presenter id, for the
            // class SettingsViewRisksPresenter.
            super("presenter", null, SettingsViewRisksPresenter.class);
        }

        @Override
        public void bind(SettingsViewRiskActivity target, MvpPresenter presenter) {
            target.presenter = (SettingsViewRisksPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(SettingsViewRiskActivity target) {
            return target.providePresenter();
        }
    }

    public SettingsViewRiskActivity$$PresentersBinder() {
        super();
    }

    @Override
    public List<PresenterField<? super SettingsViewRiskActivity>> getPresenterFields() {
        List<PresenterField<? super SettingsViewRiskActivity>> list = new ArrayList<>(1);
        list.add(new PresenterBinder());
        return list;
    }

}
