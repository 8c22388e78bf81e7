/*
 * Tells Moxy how to fill the fragment's single presenter field: getPresenterFields returns a
 * one-entry list holding SleepingPresenterBinder, whose providePresenter builds a new
 * SleepingPresenter and whose bind stores the presenter it is given in the fragment's
 * sleepingPresenter field.
 */
package link.admin_side.daily.sleeping.overview;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.daily.sleeping.SleepingPresenter;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class SleepingOverviewFragment$$PresentersBinder extends PresenterBinder<SleepingOverviewFragment> {

    @Override
    public List<PresenterField<? super SleepingOverviewFragment>> getPresenterFields() {
        List<PresenterField<? super SleepingOverviewFragment>> list = new ArrayList<>(1);
        list.add(new SleepingPresenterBinder());
        return list;
    }

    public class SleepingPresenterBinder extends PresenterField<SleepingOverviewFragment> {

        public SleepingPresenterBinder() {
            super("sleepingPresenter", null, SleepingPresenter.class);
        }

        @Override
        public void bind(SleepingOverviewFragment target, MvpPresenter presenter) {
            // The fragment's field has no access modifier, so this binder, in the same package,
            // can assign it directly; the cast expects the presenter created by providePresenter.
            target.sleepingPresenter = (SleepingPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(SleepingOverviewFragment target) {
            return new SleepingPresenter();
        }
    }
}
