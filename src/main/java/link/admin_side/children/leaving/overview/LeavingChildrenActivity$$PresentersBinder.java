/*
 * Tells Moxy how to fill LeavingChildrenActivity's presenter field. Its single PresenterField,
 * tagged "presenter", creates a new LeavingChildPresenter, and bind casts it into
 * target.presenter. That direct assignment needs the field to stay visible within the package.
 */
package link.admin_side.children.leaving.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class LeavingChildrenActivity$$PresentersBinder extends moxy.PresenterBinder<LeavingChildrenActivity> {
    @Override
    public List<PresenterField<? super LeavingChildrenActivity>> getPresenterFields() {
        List<PresenterField<? super LeavingChildrenActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends PresenterField<LeavingChildrenActivity> {
        public PresenterBinder() {
            super("presenter", null, LeavingChildPresenter.class);
        }

        @Override
        public void bind(LeavingChildrenActivity target, MvpPresenter presenter) {
            target.presenter = (LeavingChildPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(LeavingChildrenActivity target) {
            return new LeavingChildPresenter();
        }
    }
}
