/*
 * Ties DailyThisWeekActivity's presenter field to Moxy. getPresenterFields reports exactly one
 * field. Its binder gets a presenter through the activity's providePresenter and stores it in the
 * activity's presenter field as a DailyThisWeekPresenter.
 */
package link.admin_side.daily.dailychecklist.daily;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class DailyThisWeekActivity$$PresentersBinder extends moxy.PresenterBinder<DailyThisWeekActivity> {

    @Override
    public List<PresenterField<? super DailyThisWeekActivity>> getPresenterFields() {
        List<PresenterField<? super DailyThisWeekActivity>> list = new ArrayList<>(1);
        list.add(new PresenterBinder());
        return list;
    }

    public class PresenterBinder extends PresenterField<DailyThisWeekActivity> {

        public PresenterBinder() {
            super("presenter", null, DailyThisWeekPresenter.class);
        }

        @Override
        public void bind(DailyThisWeekActivity target, MvpPresenter presenter) {
            // The cast fails if Moxy hands over any presenter type other than
            // DailyThisWeekPresenter.
            target.presenter = (DailyThisWeekPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(DailyThisWeekActivity target) {
            return target.providePresenter();
        }
    }

}
