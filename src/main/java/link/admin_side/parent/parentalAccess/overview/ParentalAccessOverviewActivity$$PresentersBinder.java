/*
 * Tells Moxy how to fill the presenter field of ParentalAccessOverviewActivity. getPresenterFields
 * hands Moxy one PresenterField. Its providePresenter builds a ParentalAccessOverviewPresenter
 * with no arguments, and its bind writes that presenter into the activity.
 */
package link.admin_side.parent.parentalAccess.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class ParentalAccessOverviewActivity$$PresentersBinder extends moxy.PresenterBinder<ParentalAccessOverviewActivity> {

    @Override
    public List<PresenterField<? super ParentalAccessOverviewActivity>> getPresenterFields() {
        List<PresenterField<? super ParentalAccessOverviewActivity>> list = new ArrayList<>(1);

        list.add(new ParentalAccessOverviewActivity$$PresentersBinder.PresenterBinder());
        return list;
    }

    public class PresenterBinder extends PresenterField<ParentalAccessOverviewActivity> {
        public PresenterBinder() {
            super("presenter", null, ParentalAccessOverviewPresenter.class);
        }

        @Override
        public void bind(ParentalAccessOverviewActivity target, MvpPresenter presenter) {
            // Assigns the field directly, so the activity's presenter field must stay non-private,
            // in this package, and of this exact type.
            target.presenter = (ParentalAccessOverviewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ParentalAccessOverviewActivity target) {
            return new ParentalAccessOverviewPresenter();
        }
    }
}
