/*
 * Tells Moxy how to supply and attach the presenter of ParentBottlesOverviewActivity.
 * getPresenterFields returns one field binder. That binder creates a new ParentBottlesPresenter
 * when asked and writes the presenter Moxy hands back into the activity's parentBottlesPresenter
 * field.
 */
package link.parent_side.children.bottles;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class ParentBottlesOverviewActivity$$PresentersBinder extends PresenterBinder<ParentBottlesOverviewActivity> {
    @Override
    public List<PresenterField<? super ParentBottlesOverviewActivity>> getPresenterFields() {
        // The capacity is 1 because exactly one presenter field is declared.
        List<PresenterField<? super ParentBottlesOverviewActivity>> presenters
                = new ArrayList<>(1);
        presenters.add(new ParentBottlesPresenterBinder());
        return presenters;
    }

    public class ParentBottlesPresenterBinder extends PresenterField<ParentBottlesOverviewActivity> {

        public ParentBottlesPresenterBinder() {
            super("parentBottlesPresenter", null, ParentBottlesPresenter.class);
        }

        @Override
        public void bind(ParentBottlesOverviewActivity target, MvpPresenter presenter) {
            // The cast holds because this field's presenter comes from providePresenter below.
            target.parentBottlesPresenter = (ParentBottlesPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ParentBottlesOverviewActivity delegated) {
            return new ParentBottlesPresenter();
        }
    }

}
