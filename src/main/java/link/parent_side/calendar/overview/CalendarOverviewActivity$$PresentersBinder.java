/*
 * Moxy binder for CalendarOverviewActivity that declares one presenter field, named "presenter"
 * with a null tag. Its providePresenter builds a new CalendarOverviewPresenter, and bind casts
 * whatever presenter Moxy supplies and stores it in the activity's presenter field.
 */
package link.parent_side.calendar.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class CalendarOverviewActivity$$PresentersBinder extends moxy.PresenterBinder<CalendarOverviewActivity> {
    @Override
    public List<PresenterField<? super CalendarOverviewActivity>> getPresenterFields() {
        // Capacity 1 matches the single field added below.
        List<PresenterField<? super CalendarOverviewActivity>> result = new ArrayList<>(1);
        result.add(new PresenterBinder());
        return result;
    }

    public class PresenterBinder extends PresenterField<CalendarOverviewActivity> {
        public PresenterBinder() {
            super("presenter", null, CalendarOverviewPresenter.class);
        }

        @Override
        public void bind(CalendarOverviewActivity target, MvpPresenter presenter) {
            target.presenter = (CalendarOverviewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(CalendarOverviewActivity target) {
            return new CalendarOverviewPresenter();
        }
    }
}
