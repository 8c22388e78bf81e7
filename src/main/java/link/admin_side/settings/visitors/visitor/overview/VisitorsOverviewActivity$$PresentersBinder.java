/*
 * Tells the Moxy library how to fill the activity's presenter field. It lists one field
 * descriptor, which carries the tag "presenter" and the type VisitorsOverviewPresenter, builds a
 * new presenter when Moxy asks for one and writes the instance Moxy hands back into the activity.
 */
package link.admin_side.settings.visitors.visitor.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class VisitorsOverviewActivity$$PresentersBinder extends moxy.PresenterBinder<VisitorsOverviewActivity> {

        public class PresenterBinder extends PresenterField<VisitorsOverviewActivity> {
            public PresenterBinder() {
                super("presenter", null, VisitorsOverviewPresenter.class);
            }

            @Override
            public void bind(VisitorsOverviewActivity target, MvpPresenter presenter) {
                // Assigning from a class in the same package is why the activity leaves this field
                // package-private.
                target.presenter = (VisitorsOverviewPresenter) presenter;
            }

            @Override
            public MvpPresenter<?> providePresenter(VisitorsOverviewActivity delegated) {
                return new VisitorsOverviewPresenter();
            }
        }

        @Override
        public List<PresenterField<? super VisitorsOverviewActivity>> getPresenterFields() {
            List<PresenterField<? super VisitorsOverviewActivity>> result = new ArrayList<>(1);

            result.add(new PresenterBinder());

            return result;
        }
    }
