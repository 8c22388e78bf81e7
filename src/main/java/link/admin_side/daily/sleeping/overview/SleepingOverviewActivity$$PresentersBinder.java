/*
 * Lets Moxy fill the activity's sleepingPresenter field. getPresenterFields returns one field
 * binder for that field. The binder's providePresenter creates a new SleepingPresenter, and its
 * bind method writes the presenter into the activity's field directly.
 */
package link.admin_side.daily.sleeping.overview;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.daily.sleeping.SleepingPresenter;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class SleepingOverviewActivity$$PresentersBinder extends PresenterBinder<link.admin_side.daily.sleeping.overview.SleepingOverviewActivity> {

    public class SleepingPresenterBinder extends PresenterField<link.admin_side.daily.sleeping.overview.SleepingOverviewActivity> {
        public SleepingPresenterBinder() {
            // The first argument names the target field, and null is passed as the tag argument;
            // the last argument gives the presenter class.
            super("sleepingPresenter", null, SleepingPresenter.class);
        }

        @Override
        public void bind(link.admin_side.daily.sleeping.overview.SleepingOverviewActivity target, MvpPresenter presenter) {
            // The field is assigned directly, so sleepingPresenter in the activity must stay
            // reachable from this package and must not become private.
            target.sleepingPresenter = (SleepingPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(link.admin_side.daily.sleeping.overview.SleepingOverviewActivity delegateTarget) {
            // Each call creates a new presenter with no arguments; nothing from the activity is
            // passed in.
            return new SleepingPresenter();
        }
    }

    @Override
    public List<PresenterField<? super link.admin_side.daily.sleeping.overview.SleepingOverviewActivity>> getPresenterFields() {
        // The capacity of 1 matches the single presenter field this binder handles.
        List<PresenterField<? super link.admin_side.daily.sleeping.overview.SleepingOverviewActivity>> list = new ArrayList<>(1);
        list.add(new SleepingPresenterBinder());
        return list;
    }
}
