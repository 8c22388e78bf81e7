/*
 * Moxy binder that gives SelectWeekFragment one presenter field. It builds the presenter through
 * the fragment's providePresenter method and stores the result in the fragment's presenter field.
 */
package link.admin_side.daily.dailychecklist.week;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class SelectWeekFragment$$PresentersBinder extends moxy.PresenterBinder<SelectWeekFragment> {

    public class PresenterBinder extends PresenterField<SelectWeekFragment> {
        public PresenterBinder() {
            super("presenter", null, SelectWeekPresenter.class);
        }

        @Override
        public void bind(SelectWeekFragment target, MvpPresenter presenter) {
            // The cast succeeds for the instance providePresenter returns, which is always a
            // SelectWeekPresenter.
            target.presenter = (SelectWeekPresenter)presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(SelectWeekFragment target) {
            return target.providePresenter();
        }
    }

    @Override
    public List<PresenterField<? super SelectWeekFragment>> getPresenterFields() {
        List<PresenterField<? super SelectWeekFragment>> presenters = new ArrayList<>(1);

        // bind InjectPresenter
        presenters.add(new SelectWeekFragment$$PresentersBinder.PresenterBinder());

        return presenters;
    }

}
