/*
 * Moxy binder for NextStepsOverviewActivity: it reports a single presenter field, named
 * "presenter", with NextStepsOverviewPresenter as its class. Moxy gets a new instance through
 * providePresenter and then hands it to bind.
 */
package link.admin_side.progress.next_steps_new.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class NextStepsOverviewActivity$$PresentersBinder extends moxy.PresenterBinder<NextStepsOverviewActivity> {
    @Override
    public List<PresenterField<? super NextStepsOverviewActivity>> getPresenterFields() {
        List<PresenterField<? super NextStepsOverviewActivity>> presenters = new ArrayList<>(1);

        presenters.add(new PresenterBinder());

        return presenters;
    }

    public class PresenterBinder extends PresenterField<NextStepsOverviewActivity> {
        public PresenterBinder() {
            super("presenter", null, NextStepsOverviewPresenter.class);
        }

        @Override
        public void bind(NextStepsOverviewActivity target, MvpPresenter presenter) {
            // Writes straight into the activity's package-private field, which is why the binder
            // sits in the same package.
            target.presenter = (NextStepsOverviewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(NextStepsOverviewActivity delegateTarget) {
            return new NextStepsOverviewPresenter();
        }
    }
}
