/*
 * Lets Moxy create the activity's presenter and hand it over, through a single field description:
 * a new PendingObservationOverviewPresenter is built on request and written straight into the
 * activity's package-visible presenter field.
 */
package link.admin_side.progress.pending_observation.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class PendingObservationOverviewActivity$$PresentersBinder extends moxy.PresenterBinder<PendingObservationOverviewActivity> {
    public class PresenterBinder extends PresenterField<PendingObservationOverviewActivity> {
        public PresenterBinder() {
            // Describes the field under the tag "presenter", with no explicit presenter id,
            // holding a PendingObservationOverviewPresenter.
            super("presenter", null, PendingObservationOverviewPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(PendingObservationOverviewActivity delegate) {
            return new PendingObservationOverviewPresenter();
        }

        @Override
        public void bind(PendingObservationOverviewActivity target, MvpPresenter presenter) {
            // The direct assignment needs the activity's presenter field to stay non-private.
            target.presenter = (PendingObservationOverviewPresenter) presenter;
        }
    }

    @Override
    public List<PresenterField<? super PendingObservationOverviewActivity>> getPresenterFields() {
        List<PresenterField<? super PendingObservationOverviewActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }
}
