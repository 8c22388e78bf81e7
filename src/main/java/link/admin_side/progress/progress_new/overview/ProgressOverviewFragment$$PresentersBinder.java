/*
 * Tells Moxy how to supply the progress overview fragment's presenter and inject it.
 * getPresenterFields returns a single field descriptor. That descriptor's providePresenter builds
 * a ProgressOverviewPresenter with no arguments, and its bind writes the presenter into the
 * fragment's presenter field.
 */
package link.admin_side.progress.progress_new.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class ProgressOverviewFragment$$PresentersBinder extends moxy.PresenterBinder<ProgressOverviewFragment> {
    @Override
    public List<PresenterField<? super ProgressOverviewFragment>> getPresenterFields() {
        List<PresenterField<? super ProgressOverviewFragment>> presenters = new ArrayList<>(1);

        {
            presenters.add(new PresenterBinder());
        }
        return presenters;
    }

    public class PresenterBinder extends PresenterField<ProgressOverviewFragment> {
        public PresenterBinder() {
            super("presenter", null, ProgressOverviewPresenter.class);
        }

        @Override
        public void bind(ProgressOverviewFragment target, MvpPresenter presenter) {
            // Because bind assigns the field directly, the fragment's presenter field cannot be
            // private.
            target.presenter = (ProgressOverviewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ProgressOverviewFragment targetView) {
            return new ProgressOverviewPresenter();
        }
    }
}
