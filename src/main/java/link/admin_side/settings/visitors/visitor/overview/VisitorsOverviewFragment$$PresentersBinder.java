/*
 * Tells the Moxy library how to fill the fragment's presenter field. One descriptor, tagged
 * "presenter" and typed VisitorsOverviewPresenter, creates a new presenter when Moxy asks for one
 * and stores the instance Moxy supplies in the fragment.
 */
package link.admin_side.settings.visitors.visitor.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class VisitorsOverviewFragment$$PresentersBinder extends moxy.PresenterBinder<VisitorsOverviewFragment> {

        public class PresenterBinder extends PresenterField<VisitorsOverviewFragment> {
            public PresenterBinder() {
                super("presenter", null, VisitorsOverviewPresenter.class);
            }

            @Override
            public void bind(VisitorsOverviewFragment target, MvpPresenter presenter) {
                // Writing the field from this class in the same package is why the fragment leaves
                // it package-private.
                target.presenter = (VisitorsOverviewPresenter) presenter;
            }

            @Override
            public MvpPresenter<?> providePresenter(VisitorsOverviewFragment delegated) {
                return new VisitorsOverviewPresenter();
            }
        }

        @Override
        public List<PresenterField<? super VisitorsOverviewFragment>> getPresenterFields() {
            List<PresenterField<? super VisitorsOverviewFragment>> result = new ArrayList<>(1);

            result.add(new PresenterBinder());

            return result;
        }
    }
