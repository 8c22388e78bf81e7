/*
 * Connects SettingsViewRiskFragment to its Moxy presenter. Moxy reads the single PresenterField
 * from getPresenterFields and creates the presenter through providePresenter, which calls the
 * fragment's own factory. It then stores the presenter with bind into the fragment's
 * package-visible presenter field.
 */
package link.admin_side.daily.dailychecklist.risks;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class SettingsViewRiskFragment$$PresentersBinder extends moxy.PresenterBinder<SettingsViewRiskFragment> {

    public class PresenterBinder extends PresenterField<SettingsViewRiskFragment> {
        public PresenterBinder() {
            // Registers the field under the tag "presenter" with no explicit presenter id, for the
            // class SettingsViewRisksPresenter.
            super("presenter", null, SettingsViewRisksPresenter.class);
        }

        @Override
        public void bind(SettingsViewRiskFragment target, MvpPresenter presenter) {
            target.presenter = (SettingsViewRisksPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(SettingsViewRiskFragment target) {
            return target.providePresenter();
        }
    }

    public SettingsViewRiskFragment$$PresentersBinder() {
        super();
    }

    @Override
    public List<PresenterField<? super SettingsViewRiskFragment>> getPresenterFields() {
        List<PresenterField<? super SettingsViewRiskFragment>> list = new ArrayList<>(1);
        list.add(new PresenterBinder());
        return list;
    }

}
