/*
 * Tells the Moxy library how to fill the activity's presenter field. getPresenterFields returns
 * one PresenterField, which creates a new PendingObservationManagePresenter and assigns it to
 * target.presenter.
 */
package link.admin_side.progress.pending_observation.manage;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class PendingObservationManageActivity$$PresentersBinder extends moxy.PresenterBinder<PendingObservationManageActivity> {
    @Override
    public List<PresenterField<? super PendingObservationManageActivity>> getPresenterFields() {
        List<PresenterField<? super PendingObservationManageActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends PresenterField<PendingObservationManageActivity> {
        public PresenterBinder() {
            // Registers the field under the tag "presenter", with a null presenter id and
            // PendingObservationManagePresenter as its class.
            super("presenter", null, PendingObservationManagePresenter.class);
        }

        @Override
        public void bind(PendingObservationManageActivity target, MvpPresenter presenter) {
            target.presenter = (PendingObservationManagePresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(PendingObservationManageActivity target) {
            return new PendingObservationManagePresenter();
        }
    }
}
