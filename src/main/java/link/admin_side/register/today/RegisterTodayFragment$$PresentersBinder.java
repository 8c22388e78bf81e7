/*
 * Lets Moxy fill RegisterTodayFragment's presenter field through one PresenterField:
 * providePresenter creates a new RegisterTodayPresenter, and bind casts the presenter it is given
 * into target.presenter.
 */
package link.admin_side.register.today;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class RegisterTodayFragment$$PresentersBinder extends moxy.PresenterBinder<RegisterTodayFragment> {
    @Override
    public List<PresenterField<? super RegisterTodayFragment>> getPresenterFields() {
        List<PresenterField<? super RegisterTodayFragment>> list = new ArrayList<>(1);
        list.add(new PresenterBinder());
        return list;
    }

    
    public class PresenterBinder extends PresenterField<RegisterTodayFragment> {
        public PresenterBinder() {
            super("presenter", null, RegisterTodayPresenter.class);
        }

        @Override
        public void bind(RegisterTodayFragment target, MvpPresenter presenter) {
            // The cast expects a RegisterTodayPresenter from Moxy, and the fragment's field has to
            // remain non-private so this class can assign it.
            target.presenter = (RegisterTodayPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(RegisterTodayFragment target) {
            return new RegisterTodayPresenter();
        }
    }
}
