/*
 * Binds the fragment's single presenter field for the Moxy framework. getPresenterFields returns
 * one PresenterBinder. Its providePresenter creates a new RegisterCurrentWeekPresenter, and its
 * bind stores the presenter instance it is given into the fragment's presenter field.
 */
package link.admin_side.register.currentweek;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class RegisterCurrentWeekFragment$$PresentersBinder extends moxy.PresenterBinder<RegisterCurrentWeekFragment> {
    /**
     * Bind presenters with delegates and return list of binders.
     *
     */
    @Override
    public List<PresenterField<? super RegisterCurrentWeekFragment>> getPresenterFields() {
        List<PresenterField<? super RegisterCurrentWeekFragment>> presenters = new ArrayList<>(1);

        presenters.add(new PresenterBinder());

        return presenters;
    }

    public class PresenterBinder extends PresenterField<RegisterCurrentWeekFragment> {
        public PresenterBinder() {
            super("presenter", null, RegisterCurrentWeekPresenter.class);
        }

        @Override
        public void bind(RegisterCurrentWeekFragment target, MvpPresenter presenter) {
            // The cast holds because this binder is declared for
            // RegisterCurrentWeekPresenter.class. The direct field write needs the fragment's
            // field to stay non-private and in this package.
            target.presenter = (RegisterCurrentWeekPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(RegisterCurrentWeekFragment delegated) {
            return new RegisterCurrentWeekPresenter();
        }
    }
}
