/*
 * Binds SelectWeekActivity to its single SelectWeekPresenter for Moxy. getPresenterFields returns
 * one field binder, which creates the presenter through the activity's providePresenter and then
 * writes it into the activity's presenter field.
 */
package link.admin_side.daily.dailychecklist.week;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class SelectWeekActivity$$PresentersBinder extends moxy.PresenterBinder<SelectWeekActivity> {

    @Override
    public List<PresenterField<? super SelectWeekActivity>> getPresenterFields() {
        List<PresenterField<? super SelectWeekActivity>> presenters = new ArrayList<>(1);

        presenters.add(new PresenterBinder());

        return presenters;
    }

    public class PresenterBinder extends PresenterField<SelectWeekActivity> {
        public PresenterBinder() {
            // Registers the field under the tag "presenter" with SelectWeekPresenter as its class.
            super("presenter", null, SelectWeekPresenter.class);
        }

        @Override
        public void bind(SelectWeekActivity target, MvpPresenter presenter) {
            // The cast holds because providePresenter always returns a SelectWeekPresenter.
            target.presenter = (SelectWeekPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(SelectWeekActivity target) {
            return target.providePresenter();
        }
    }
}
