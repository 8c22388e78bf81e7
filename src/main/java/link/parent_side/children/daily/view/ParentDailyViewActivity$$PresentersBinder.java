/*
 * Tells the Moxy framework how to fill the activity's dailyNotesPresenter field. The single
 * PresenterField names that field, creates a fresh ParentDailyViewPresenter on request and assigns
 * the presenter back to the activity. getPresenterFields returns a one-element list holding that
 * binder.
 */
package link.parent_side.children.daily.view;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class ParentDailyViewActivity$$PresentersBinder extends PresenterBinder<ParentDailyViewActivity> {

    public class DailyNotesPresenterBinder extends PresenterField<ParentDailyViewActivity> {
        public DailyNotesPresenterBinder() {
            super("dailyNotesPresenter", null, ParentDailyViewPresenter.class);
        }

        public void bind(ParentDailyViewActivity target, MvpPresenter presenter) {
            // The cast relies on the presenter having come from providePresenter below, which only
            // builds ParentDailyViewPresenter.
            target.dailyNotesPresenter = (ParentDailyViewPresenter) presenter;
        }

        public MvpPresenter<?> providePresenter(ParentDailyViewActivity delegateProvider) {
            return new ParentDailyViewPresenter();
        }
    }

    public List<PresenterField<? super ParentDailyViewActivity>> getPresenterFields() {
        List<PresenterField<? super ParentDailyViewActivity>> presenters = new ArrayList(1);
        presenters.add(new DailyNotesPresenterBinder());
        return presenters;
    }
}
