/*
 * Lets Moxy fill RegisterTodayActivity's presenter field: getPresenterFields returns a single
 * PresenterField whose providePresenter builds a new RegisterTodayPresenter and whose bind casts
 * the supplied presenter into target.presenter.
 */
package link.admin_side.register.today;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class RegisterTodayActivity$$PresentersBinder extends moxy.PresenterBinder<RegisterTodayActivity> {
    @Override
    public List<PresenterField<? super RegisterTodayActivity>> getPresenterFields() {
        List<PresenterField<? super RegisterTodayActivity>> list = new ArrayList<>(1);
        list.add(new PresenterBinder());
        return list;
    }

    
    public class PresenterBinder extends PresenterField<RegisterTodayActivity> {
        public PresenterBinder() {
            super("presenter", null, RegisterTodayPresenter.class);
        }

        @Override
        public void bind(RegisterTodayActivity target, MvpPresenter presenter) {
            // The cast assumes Moxy passes a RegisterTodayPresenter, and the target's field must
            // stay non-private for this assignment to compile.
            target.presenter = (RegisterTodayPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(RegisterTodayActivity target) {
            return new RegisterTodayPresenter();
        }
    }
}
