/*
 * Lets Moxy fill RoomsOverviewFragment.presenter: getPresenterFields returns one field descriptor,
 * whose providePresenter builds the RoomsOverviewPresenter and whose bind writes it into the
 * fragment's package-private field.
 */
package link.admin_side.manage.rooms.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class RoomsOverviewFragment$$PresentersBinder extends moxy.PresenterBinder<RoomsOverviewFragment> {
    public class PresenterBinder extends PresenterField<RoomsOverviewFragment> {
        public PresenterBinder() {
            super("presenter", null, RoomsOverviewPresenter.class);
        }

        public void bind(RoomsOverviewFragment target, MvpPresenter presenter) {
            // The cast matches the presenter class passed to the super constructor above.
            target.presenter = (RoomsOverviewPresenter) presenter;
        }

        public MvpPresenter<?> providePresenter(RoomsOverviewFragment target) {
            return new RoomsOverviewPresenter();
        }
    }

    public List<PresenterField<? super RoomsOverviewFragment>> getPresenterFields() {
        // Capacity 1 matches the single descriptor added on the next line.
        List<PresenterField<? super RoomsOverviewFragment>> presenters = new ArrayList(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }
}
