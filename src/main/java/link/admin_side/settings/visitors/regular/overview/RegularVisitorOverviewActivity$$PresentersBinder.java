/*
 * Fills RegularVisitorOverviewActivity's single presenter field for the presenter framework.
 * getPresenterFields returns a one-entry list holding PresenterBinder. PresenterBinder names the
 * field "presenter", creates a new RegularVisitorsOverviewPresenter when one is needed, and writes
 * the instance back into the activity.
 */
package link.admin_side.settings.visitors.regular.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;

public class RegularVisitorOverviewActivity$$PresentersBinder extends moxy.PresenterBinder<RegularVisitorOverviewActivity> {
    @Override
    public List<moxy.presenter.PresenterField<? super RegularVisitorOverviewActivity>> getPresenterFields() {
        List<moxy.presenter.PresenterField<? super RegularVisitorOverviewActivity>> presenterFields = new ArrayList<>(1);

        presenterFields.add(new PresenterBinder());

        return presenterFields;
    }

    public class PresenterBinder extends moxy.presenter.PresenterField<RegularVisitorOverviewActivity> {
        public PresenterBinder() {
            super("presenter", null, RegularVisitorsOverviewPresenter.class);
        }

        @Override
        public void bind(RegularVisitorOverviewActivity target, MvpPresenter presenter) {
            // Assigns the activity's field directly, so that field must stay non-private and typed
            // as RegularVisitorsOverviewPresenter for this cast to hold.
            target.presenter = (RegularVisitorsOverviewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(RegularVisitorOverviewActivity delegate) {
            return new RegularVisitorsOverviewPresenter();
        }
    }
}
