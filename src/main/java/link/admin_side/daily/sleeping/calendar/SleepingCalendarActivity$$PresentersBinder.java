/*
 * Tells the Moxy presenter framework which presenter fields SleepingCalendarActivity has. It
 * returns a one-element list holding a binder for the sleepingPresenter field, which creates a new
 * SleepingPresenter on request and assigns any presenter it is handed to that field by a cast.
 */
package link.admin_side.daily.sleeping.calendar;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.daily.sleeping.SleepingPresenter;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class SleepingCalendarActivity$$PresentersBinder extends PresenterBinder<SleepingCalendarActivity> {

    @Override
    public List<PresenterField<? super SleepingCalendarActivity>> getPresenterFields() {
        List<PresenterField<? super SleepingCalendarActivity>> list = new ArrayList<>(1);

        list.add(new SleepingPresenterBinder());
        return list;
    }

    public class SleepingPresenterBinder extends PresenterField<SleepingCalendarActivity> {
        public SleepingPresenterBinder() {
            // bind casts whatever presenter it receives to SleepingPresenter, so a presenter of
            // any other type would throw ClassCastException there.
            super("sleepingPresenter", null, SleepingPresenter.class);
        }

        @Override
        public void bind(SleepingCalendarActivity target, MvpPresenter presenter) {
            target.sleepingPresenter = (SleepingPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(SleepingCalendarActivity target) {
            return new SleepingPresenter();
        }
    }
}
