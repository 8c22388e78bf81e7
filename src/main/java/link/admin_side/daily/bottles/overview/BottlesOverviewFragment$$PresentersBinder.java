/*
 * Tells the Moxy framework how to supply and attach the one presenter of BottlesOverviewFragment:
 * getPresenterFields returns a single field descriptor, whose providePresenter creates a new
 * BottlesOverviewPresenter and whose bind stores it in the fragment's bottlesOverviewPresenter
 * field.
 */
package link.admin_side.daily.bottles.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class BottlesOverviewFragment$$PresentersBinder extends PresenterBinder<BottlesOverviewFragment> {
    @Override
    public List<PresenterField<? super BottlesOverviewFragment>> getPresenterFields() {
        List<PresenterField<? super BottlesOverviewFragment>> presenters = new ArrayList<>(1);
        presenters.add(new BottlesOverviewPresenterBinder());
        return presenters;
    }

    public class BottlesOverviewPresenterBinder extends PresenterField<BottlesOverviewFragment> {
        public BottlesOverviewPresenterBinder() {
            super("bottlesOverviewPresenter", null, BottlesOverviewPresenter.class);
        }

        @Override
        public void bind(BottlesOverviewFragment target, MvpPresenter presenter) {
            // The cast relies on providePresenter returning a BottlesOverviewPresenter for this
            // field.
            target.bottlesOverviewPresenter = (BottlesOverviewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(BottlesOverviewFragment target) {
            return new BottlesOverviewPresenter();
        }
    }

}
