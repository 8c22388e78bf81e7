/*
 * Connects PendingObservationManageActivity to the Moxy presenter framework. getPresenterFields
 * returns a single field descriptor, which asks the activity's providePresenter to create the
 * presenter and then writes it into the activity's presenter field.
 */
package link.admin_side.progress.pending_observation_new.manage;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class PendingObservationManageActivity$$PresentersBinder extends moxy.PresenterBinder<PendingObservationManageActivity> {
    @Override
    public List<PresenterField<? super PendingObservationManageActivity>> getPresenterFields() {
        List list = new ArrayList(1);
        list.add(new PendingObservationManageActivity$$PresentersBinder.PresenterBinder());
        return list;
    }

    public class PresenterBinder extends PresenterField<PendingObservationManageActivity> {
        public PresenterBinder() {
            // Builds the descriptor with the tag "presenter", a null second argument and the
            // presenter class.
            super("presenter", (String)null, PendingObservationManagePresenter.class);
        }

        @Override
        public void bind(PendingObservationManageActivity activity, MvpPresenter presenter) {
            // The cast relies on providePresenter returning a PendingObservationManagePresenter.
            activity.presenter = (PendingObservationManagePresenter)presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(PendingObservationManageActivity activity) {
            return activity.providePresenter();
        }
    }
}
