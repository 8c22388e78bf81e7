/*
 * Moxy presenter binder for RegisterOverviewActivity. It lists a single presenter field registered
 * under the tag "presenter". That field creates a new RegisterOverviewPresenter and stores
 * whatever presenter Moxy hands back into the activity's presenter field. Because it assigns the
 * field directly from this class, that field cannot be private.
 */
package link.admin_side.register.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class RegisterOverviewActivity$$PresentersBinder extends moxy.PresenterBinder<RegisterOverviewActivity> {

    public class PresenterBinder extends PresenterField<RegisterOverviewActivity> {
        public PresenterBinder() {
            super("presenter", null, RegisterOverviewPresenter.class);
        }

        @Override
        public void bind(RegisterOverviewActivity target, MvpPresenter presenter) {
            target.presenter = (RegisterOverviewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(RegisterOverviewActivity target) {
            // A new presenter is built for each call; Moxy decides when it is called and when an
            // existing instance is reused.
            return new RegisterOverviewPresenter();
        }
    }


    @Override
    public List<PresenterField<? super RegisterOverviewActivity>> getPresenterFields() {
        List<PresenterField<? super RegisterOverviewActivity>> presenters = new ArrayList(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }
}
