/*
 * Tells Moxy which presenter field the activity owns and how to fill it. getPresenterFields
 * returns a one-element list holding a binder for the parentDailyPresenter field. The binder's
 * providePresenter builds a new ParentDailyPresenter, and its bind assigns the presenter it is
 * handed to the activity field.
 */
package link.parent_side.children.sleeping;

import java.util.ArrayList;
import java.util.List;

import link.parent_side.children.daily.ParentDailyPresenter;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class ParentSleepsOverviewActivity$$PresentersBinder extends PresenterBinder<link.parent_side.children.sleeping.ParentSleepsOverviewActivity> {

    @Override
    public List<PresenterField<? super link.parent_side.children.sleeping.ParentSleepsOverviewActivity>> getPresenterFields() {
        List<PresenterField<? super link.parent_side.children.sleeping.ParentSleepsOverviewActivity>> list =
                new ArrayList<>(1);
        
        list.add(new ParentDailyPresenterBinder());
        
        return list;
    }

    public class ParentDailyPresenterBinder extends PresenterField<link.parent_side.children.sleeping.ParentSleepsOverviewActivity> {
        public ParentDailyPresenterBinder() {
            super("parentDailyPresenter", null, ParentDailyPresenter.class);
        }

        @Override
        public void bind(link.parent_side.children.sleeping.ParentSleepsOverviewActivity target, MvpPresenter presenter) {
            // The cast holds when the presenter came from providePresenter, which only ever
            // creates ParentDailyPresenter.
            target.parentDailyPresenter = (ParentDailyPresenter)presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(link.parent_side.children.sleeping.ParentSleepsOverviewActivity target) {
            return new ParentDailyPresenter();
        }
    }

}
