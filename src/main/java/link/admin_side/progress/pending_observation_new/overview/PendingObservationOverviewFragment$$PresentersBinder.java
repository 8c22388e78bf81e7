package link.admin_side.progress.pending_observation_new.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

/**
 * A helper class which binds screen and its PresenterBinder.
 * Should NOT be edited. Will be overwritten on next generation.
 */
public class PendingObservationOverviewFragment$$PresentersBinder extends PresenterBinder<PendingObservationOverviewFragment> {

    /**
     * Bind presenters of target class PendingObservationOverviewFragment to its delegate.
     */
    @Override
    public List<PresenterField<? super PendingObservationOverviewFragment>> getPresenterFields() {
        List<PresenterField<? super PendingObservationOverviewFragment>> presenters = new ArrayList<>(1);

        PresenterField<PendingObservationOverviewFragment> presenter;

        presenter = new PresenterField<PendingObservationOverviewFragment>("presenter", null, PendingObservationOverviewPresenter.class )  {

            @Override
            public void bind(PendingObservationOverviewFragment target, MvpPresenter presenter) {
                target.presenter = (PendingObservationOverviewPresenter) presenter;
            }

            @Override
            public MvpPresenter<?> providePresenter(PendingObservationOverviewFragment delegated) {
                return delegated.providePresenter();
            }
        };

        presenters.add(presenter);

        return presenters;
    }
}
