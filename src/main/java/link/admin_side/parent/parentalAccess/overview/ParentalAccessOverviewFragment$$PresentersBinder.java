/*
 * Tells Moxy how to fill the presenter field of ParentalAccessOverviewFragment. getPresenterFields
 * returns a single PresenterField. Its providePresenter creates a ParentalAccessOverviewPresenter
 * with no arguments, and its bind stores that presenter in the fragment.
 */
package link.admin_side.parent.parentalAccess.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class ParentalAccessOverviewFragment$$PresentersBinder extends moxy.PresenterBinder<ParentalAccessOverviewFragment> {

    @Override
    public List<PresenterField<? super ParentalAccessOverviewFragment>> getPresenterFields() {
        List<PresenterField<? super ParentalAccessOverviewFragment>> list = new ArrayList<>(1);

        list.add(new ParentalAccessOverviewFragment$$PresentersBinder.PresenterBinder());
        return list;
    }

    public class PresenterBinder extends PresenterField<ParentalAccessOverviewFragment> {
        public PresenterBinder() {
            super("presenter", null, ParentalAccessOverviewPresenter.class);
        }

        @Override
        public void bind(ParentalAccessOverviewFragment target, MvpPresenter presenter) {
            // Assigns the field directly, so the fragment's presenter field must stay non-private,
            // in this package, and of this exact type.
            target.presenter = (ParentalAccessOverviewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ParentalAccessOverviewFragment target) {
            return new ParentalAccessOverviewPresenter();
        }
    }
}
