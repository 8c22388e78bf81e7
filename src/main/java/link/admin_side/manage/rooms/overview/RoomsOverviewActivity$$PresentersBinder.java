/*
 * Lets Moxy fill RoomsOverviewActivity.presenter: getPresenterFields returns one field descriptor,
 * whose providePresenter builds the RoomsOverviewPresenter and whose bind writes it into the
 * activity's package-private field.
 */
package link.admin_side.manage.rooms.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class RoomsOverviewActivity$$PresentersBinder extends moxy.PresenterBinder<RoomsOverviewActivity> {
    public class PresenterBinder extends PresenterField<RoomsOverviewActivity> {
        public PresenterBinder() {
            super("presenter", null, RoomsOverviewPresenter.class);
        }

        public void bind(RoomsOverviewActivity target, MvpPresenter presenter) {
            // The cast matches the presenter class passed to the super constructor above.
            target.presenter = (RoomsOverviewPresenter) presenter;
        }

        public MvpPresenter<?> providePresenter(RoomsOverviewActivity target) {
            return new RoomsOverviewPresenter();
        }
    }

    public List<PresenterField<? super RoomsOverviewActivity>> getPresenterFields() {
        // Capacity 1 matches the single descriptor added on the next line.
        List<PresenterField<? super RoomsOverviewActivity>> presenters = new ArrayList(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }
}
