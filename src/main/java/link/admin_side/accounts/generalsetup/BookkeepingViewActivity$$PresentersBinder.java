/*
 * Connects the activity's presenter field to Moxy. getPresenterFields returns a single field
 * descriptor: its providePresenter asks the activity to build the presenter, and its bind casts
 * the presenter Moxy supplies and stores it in target.presenter.
 */
package link.admin_side.accounts.generalsetup;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class BookkeepingViewActivity$$PresentersBinder extends moxy.PresenterBinder<BookkeepingViewActivity> {

    public class PresenterBinder extends PresenterField<BookkeepingViewActivity> {

        public PresenterBinder() {
            super("presenter", null, GeneralSettingsPresenter.class);
        }

        @Override
        public void bind(BookkeepingViewActivity target, MvpPresenter presenter) {
            // The cast holds because Moxy obtains this instance from providePresenter below, and
            // that call returns a GeneralSettingsPresenter.
            target.presenter = (link.admin_side.accounts.generalsetup.GeneralSettingsPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(link.admin_side.accounts.generalsetup.BookkeepingViewActivity target) {
            return target.providePresenter();
        }
    }

    @Override
    public List<PresenterField<? super BookkeepingViewActivity>> getPresenterFields() {
        List<PresenterField<? super BookkeepingViewActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }
}
