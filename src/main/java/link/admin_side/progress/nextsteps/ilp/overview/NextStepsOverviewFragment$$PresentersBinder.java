/*
 * Tells Moxy how to create and attach the presenter of NextStepsOverviewFragment.
 * getPresenterFields returns one field descriptor, and through it the library obtains a new
 * NextStepsOverviewPresenter and assigns it to the fragment's presenter field.
 */
package link.admin_side.progress.nextsteps.ilp.overview;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class NextStepsOverviewFragment$$PresentersBinder extends moxy.PresenterBinder<NextStepsOverviewFragment> {
    @NonNull
    @Override
    public List<PresenterField<? super NextStepsOverviewFragment>> getPresenterFields() {
        // Capacity 1 matches the one presenter field in the fragment.
        List<PresenterField<? super NextStepsOverviewFragment>> presenters = new ArrayList<>(1);
        
        PresenterBinder field = new PresenterBinder();
        presenters.add(field);

        return presenters;
    }

    public class PresenterBinder extends PresenterField<NextStepsOverviewFragment>
    {
        public PresenterBinder() {
            super("presenter", null, NextStepsOverviewPresenter.class);
        }

        @NonNull
        @Override
        public MvpPresenter<?> providePresenter(@NonNull NextStepsOverviewFragment delegated) {
            // The fragment passed in is not used, so the presenter is built without any reference
            // to it.
            NextStepsOverviewPresenter presenter = new NextStepsOverviewPresenter();
            return presenter;
        }

        @Override
        public void bind(@NonNull NextStepsOverviewFragment delegated, @NonNull MvpPresenter presenter) {
            // Safe to cast because providePresenter only ever returns this type; the fragment's
            // field has to remain non-private for the assignment.
            delegated.presenter = (NextStepsOverviewPresenter) presenter;
        }
    }
}
