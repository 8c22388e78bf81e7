/*
 * Connects the activity's presenter field to Moxy. It declares one presenter field tagged
 * presenter and creates a new PoliciesOverviewPresenter when Moxy asks for one. It then assigns
 * the instance Moxy hands back to the activity's presenter field.
 */
package link.admin_side.legal.policies.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class PoliciesOverviewActivity$$PresentersBinder extends moxy.PresenterBinder<PoliciesOverviewActivity> {
    public class PresenterBinder extends PresenterField<PoliciesOverviewActivity> {
        public PresenterBinder() {
            super("presenter", null, PoliciesOverviewPresenter.class);
        }

        @Override
        public void bind(PoliciesOverviewActivity target, MvpPresenter presenter) {
            target.presenter = (PoliciesOverviewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(PoliciesOverviewActivity target) {
            return new PoliciesOverviewPresenter();
        }
    }

    @Override
    public List<PresenterField<? super PoliciesOverviewActivity>> getPresenterFields() {
        List<PresenterField<? super PoliciesOverviewActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }
}
