/*
 * Lets Moxy create the fragment's presenter and hand it over, through a single field description:
 * a new PendingObservationOverviewPresenter is built on request and assigned to the fragment's
 * package-visible presenter field.
 */
package link.admin_side.progress.pending_observation.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class PendingObservationOverviewFragment$$PresentersBinder extends moxy.PresenterBinder<PendingObservationOverviewFragment> {
    public class PresenterBinder extends PresenterField<PendingObservationOverviewFragment> {
        public PresenterBinder() {
            // Describes the field under the tag "presenter", with no explicit presenter id,
            // holding a PendingObservationOverviewPresenter.
            super("presenter", null, PendingObservationOverviewPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(PendingObservationOverviewFragment delegate) {
            return new PendingObservationOverviewPresenter();
        }

        @Override
        public void bind(PendingObservationOverviewFragment target, MvpPresenter presenter) {
            // The direct assignment needs the fragment's presenter field to stay non-private.
            target.presenter = (PendingObservationOverviewPresenter) presenter;
        }
    }

    @Override
    public List<PresenterField<? super PendingObservationOverviewFragment>> getPresenterFields() {
        List<PresenterField<? super PendingObservationOverviewFragment>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }
}
