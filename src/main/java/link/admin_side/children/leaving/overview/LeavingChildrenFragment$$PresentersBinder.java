/*
 * Tells the presenter library which field of LeavingChildrenFragment holds its presenter and how
 * to fill it. getPresenterFields returns a one-element list. Its only entry creates a fresh
 * LeavingChildPresenter in providePresenter, then writes it into the fragment's package-visible
 * presenter field in bind, casting from the general MvpPresenter type.
 */
package link.admin_side.children.leaving.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class LeavingChildrenFragment$$PresentersBinder extends moxy.PresenterBinder<LeavingChildrenFragment> {

    @Override
    public List<PresenterField<? super LeavingChildrenFragment>> getPresenterFields() {
        List<PresenterField<? super LeavingChildrenFragment>> presenterBinders = new ArrayList<>(1);

        presenterBinders.add(new PresenterBinder());


        return presenterBinders;
    }


    public class PresenterBinder extends PresenterField<LeavingChildrenFragment> {

        public PresenterBinder() {
            super("presenter", null, LeavingChildPresenter.class);
        }

        @Override
        public void bind(LeavingChildrenFragment target, MvpPresenter presenter) {
            target.presenter = (LeavingChildPresenter)presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(LeavingChildrenFragment target) {
            return new LeavingChildPresenter();
        }
    }

}
