/*
 * Connects the activity's presenter field to Moxy. getPresenterFields reports one field, tagged
 * "presenter", of type ChildrenSelectPresenter. bind stores the presenter that Moxy supplies into
 * the activity. providePresenter builds a new ChildrenSelectPresenter when Moxy asks for one.
 */
package link.general.selectors.children;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class ChildrenDeselectActivity$$PresentersBinder extends moxy.PresenterBinder<ChildrenDeselectActivity> {

    @Override
    public List<PresenterField<? super ChildrenDeselectActivity>> getPresenterFields() {
        // The capacity is one because the activity has only one injected presenter.
        List<PresenterField<? super ChildrenDeselectActivity>> presenters = new ArrayList<>(1);

        PresenterBinder presenterField = new PresenterBinder();
        presenters.add(presenterField);

        return presenters;
    }


    public class PresenterBinder extends PresenterField<ChildrenDeselectActivity> {
        public PresenterBinder() {
            super("presenter", null, ChildrenSelectPresenter.class);
        }

        @Override
        public void bind(ChildrenDeselectActivity target, MvpPresenter presenter) {
            // Writes straight into the activity's package-private field, so that field must stay
            // visible to this package.
            target.presenter = (ChildrenSelectPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ChildrenDeselectActivity target) {
            // Takes no arguments, so the activity passes nothing to the presenter when it is
            // built.
            return new ChildrenSelectPresenter();
        }
    }
}
