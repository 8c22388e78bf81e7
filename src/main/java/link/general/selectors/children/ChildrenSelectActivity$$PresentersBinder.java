/*
 * Tells the Moxy MVP library how to supply and attach the activity's single presenter.
 * getPresenterFields returns one PresenterField named "presenter". Its providePresenter builds a
 * new ChildrenSelectPresenter, and its bind casts the instance Moxy hands back and stores it in
 * the activity.
 */
package link.general.selectors.children;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class ChildrenSelectActivity$$PresentersBinder extends moxy.PresenterBinder<ChildrenSelectActivity> {
    @Override
    public List<PresenterField<? super ChildrenSelectActivity>> getPresenterFields() {
        List<PresenterField<? super ChildrenSelectActivity>> presenters = new ArrayList<>(1);
        presenters.add(new ChildrenSelectActivity$$PresentersBinder.PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends PresenterField<ChildrenSelectActivity> {
        public PresenterBinder() {
            super("presenter", null, ChildrenSelectPresenter.class);
        }

        @Override
        public void bind(ChildrenSelectActivity target, MvpPresenter presenter) {
            // Writes straight into the activity's package-visible field, so the binder must stay
            // in the activity's package.
            target.presenter = (ChildrenSelectPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ChildrenSelectActivity delegateTarget) {
            return new ChildrenSelectPresenter();
        }
    }
}
