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
public class PendingObservationOverviewActivity$$PresentersBinder extends PresenterBinder<PendingObservationOverviewActivity> {

    /**
     * Bind presenters of target class PendingObservationOverviewActivity to its delegate.
     *
     */
    @Override
    public List<PresenterField<? super PendingObservationOverviewActivity>> getPresenterFields() {
        // Mirrors the single @InjectPresenter field "presenter" on the activity.
        List<PresenterField<? super PendingObservationOverviewActivity>> presenters = new ArrayList<>(1);

        PresenterField<PendingObservationOverviewActivity> presenter;

        presenter = new PresenterField<PendingObservationOverviewActivity>("presenter", null, PendingObservationOverviewPresenter.class )  {

            @Override
            public void bind(PendingObservationOverviewActivity target, MvpPresenter presenter) {
                // Moxy assigns the field directly, so it must stay non-private.
                target.presenter = (PendingObservationOverviewPresenter) presenter;
            }

            @Override
            public MvpPresenter<?> providePresenter(PendingObservationOverviewActivity delegated) {
                // This delegates to the activity's @ProvidePresenter method, which passes the
                // activity as Context to the presenter's non-default constructor.
                return delegated.providePresenter();
            }
        };

        presenters.add(presenter);

        return presenters;
    }
}
