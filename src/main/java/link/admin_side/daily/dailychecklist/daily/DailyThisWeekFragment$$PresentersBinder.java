/*
 * Connects the fragment to its presenter through Moxy: the binder lists a single presenter field,
 * named "presenter", whose instance comes from the fragment's providePresenter and is then stored
 * into the fragment's presenter field by bind.
 */
package link.admin_side.daily.dailychecklist.daily;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class DailyThisWeekFragment$$PresentersBinder extends moxy.PresenterBinder<DailyThisWeekFragment> {
    
    @Override
    public List<PresenterField<? super DailyThisWeekFragment>> getPresenterFields() {
        List<PresenterField<? super DailyThisWeekFragment>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }
    
    public class PresenterBinder extends PresenterField<DailyThisWeekFragment> {
        public PresenterBinder() {
            super("presenter", null, DailyThisWeekPresenter.class);
        }

        @Override
        public void bind(DailyThisWeekFragment target, MvpPresenter presenter) {
            // The cast holds because the instance passed here is the one providePresenter built,
            // which is always a DailyThisWeekPresenter.
            target.presenter = (DailyThisWeekPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(DailyThisWeekFragment target) {
            return target.providePresenter();
        }

    }
}
