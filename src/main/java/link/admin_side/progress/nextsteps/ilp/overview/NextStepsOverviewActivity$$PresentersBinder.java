/*
 * Tells Moxy how to create and attach the presenter of NextStepsOverviewActivity.
 * getPresenterFields returns one field descriptor, and through it the library obtains a new
 * NextStepsOverviewPresenter and writes it into the activity's presenter field.
 */
package link.admin_side.progress.nextsteps.ilp.overview;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class NextStepsOverviewActivity$$PresentersBinder extends moxy.PresenterBinder<NextStepsOverviewActivity> {
    @NonNull
    @Override
    public List<PresenterField<? super NextStepsOverviewActivity>> getPresenterFields() {
        // Capacity 1 matches the single presenter field the activity declares.
        List<PresenterField<? super NextStepsOverviewActivity>> presenters = new ArrayList<>(1);
        
        PresenterBinder field = new PresenterBinder();
        presenters.add(field);

        return presenters;
    }

    public class PresenterBinder extends PresenterField<NextStepsOverviewActivity>
    {
        public PresenterBinder() {
            super("presenter", null, NextStepsOverviewPresenter.class);
        }

        @NonNull
        @Override
        public MvpPresenter<?> providePresenter(@NonNull NextStepsOverviewActivity delegated) {
            // Nothing is read from the activity, so each presenter provided here starts without
            // view-specific state.
            NextStepsOverviewPresenter presenter = new NextStepsOverviewPresenter();
            return presenter;
        }

        @Override
        public void bind(@NonNull NextStepsOverviewActivity delegated, @NonNull MvpPresenter presenter) {
            // The cast holds because providePresenter only returns NextStepsOverviewPresenter; the
            // activity's field must stay non-private for this cross-class assignment to compile.
            delegated.presenter = (NextStepsOverviewPresenter) presenter;
        }
    }
}
