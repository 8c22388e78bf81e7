/*
 * Connects the activity's one Moxy-injected presenter field to a presenter. Moxy gets one field
 * descriptor from getPresenterFields, calls providePresenter to make a LeavingChildPresenter when
 * it needs one, and then calls bind to store that instance in the activity's package-visible
 * "presenter" field.
 */
package link.admin_side.children.leaving;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.children.leaving.overview.LeavingChildPresenter;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class LeavingChildSignActivity$$PresentersBinder extends moxy.PresenterBinder<LeavingChildSignActivity> {

    @Override
    public List<PresenterField<? super LeavingChildSignActivity>> getPresenterFields() {
        // The capacity of 1 matches the single field descriptor added below.
        List<PresenterField<? super LeavingChildSignActivity>> presenters = new ArrayList<>(1);

        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends PresenterField<LeavingChildSignActivity> {
        public PresenterBinder() {
            super(
            "presenter",
            null,
            LeavingChildPresenter.class);
        }

        @Override
        public void bind(LeavingChildSignActivity target, MvpPresenter presenter) {
            // The cast holds because providePresenter creates only LeavingChildPresenter instances
            // for this field.
            target.presenter = (LeavingChildPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(LeavingChildSignActivity target) {
            // Each call builds a new, argument-free presenter, and the activity instance plays no
            // part in building it.
            return new LeavingChildPresenter();
        }
    }
}
