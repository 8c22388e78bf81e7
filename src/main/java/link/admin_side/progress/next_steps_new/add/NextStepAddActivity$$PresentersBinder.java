/*
 * Moxy's binder for NextStepAddActivity, registering exactly one presenter field named "presenter"
 * with no tag. Moxy asks providePresenter for a new NextStepAddPresenter and then calls bind to
 * assign it to the activity. bind writes target.presenter directly, so that field has to stay
 * non-private and inside this package.
 */
package link.admin_side.progress.next_steps_new.add;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

// Generated code. Do not modify!
public class NextStepAddActivity$$PresentersBinder extends moxy.PresenterBinder<link.admin_side.progress.next_steps_new.add.NextStepAddActivity> {

    @Override
    public List<PresenterField<? super NextStepAddActivity>> getPresenterFields() {
        List<PresenterField<? super NextStepAddActivity>> presenters = new ArrayList<>(1);

        presenters.add(new NextStepAddActivity$$PresentersBinder.PresenterBinder());

        return presenters;
    }

    public class PresenterBinder extends PresenterField<NextStepAddActivity> {
        public PresenterBinder() {
            super("presenter", null, NextStepAddPresenter.class);
        }

        @Override
        public void bind(NextStepAddActivity target, MvpPresenter presenter) {
            target.presenter = (NextStepAddPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(NextStepAddActivity target) {
            return new NextStepAddPresenter();
        }
    }
}
