/*
 * Tells Moxy how to fill the activity's one presenter field. getPresenterFields returns a single
 * descriptor: its providePresenter builds a new LeavingChildPresenter, and its bind stores the
 * presenter Moxy hands back into the activity's package-visible presenter field.
 */
package link.admin_side.children.leaving;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.children.leaving.overview.LeavingChildPresenter;

public class LeavingChildAddEditActivity$$PresentersBinder extends moxy.PresenterBinder<LeavingChildAddEditActivity> {

    @Override
    public List<moxy.presenter.PresenterField<? super LeavingChildAddEditActivity>> getPresenterFields() {
        List<moxy.presenter.PresenterField<? super LeavingChildAddEditActivity>> presenters = new ArrayList<>(1);

        presenters.add(new PresenterBinder());

        return presenters;
    }

    public class PresenterBinder extends moxy.presenter.PresenterField<LeavingChildAddEditActivity> {
        public PresenterBinder() {
            // The tag "presenter" names the field, and LeavingChildPresenter.class has to match
            // the cast in bind.
            super("presenter", null, LeavingChildPresenter.class);
        }

        @Override
        public void bind(LeavingChildAddEditActivity target, moxy.MvpPresenter presenter) {
            target.presenter = (LeavingChildPresenter)presenter;
        }

        @Override
        public moxy.MvpPresenter<?> providePresenter(LeavingChildAddEditActivity delegated) {
            return new LeavingChildPresenter();
        }
    }

}
