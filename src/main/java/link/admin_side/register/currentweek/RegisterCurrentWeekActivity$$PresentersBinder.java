/*
 * Registers the one presenter of RegisterCurrentWeekActivity with Moxy. That field is tagged
 * "presenter", gets a new RegisterCurrentWeekPresenter, and on bind that presenter is written into
 * the activity's presenter field.
 */
package link.admin_side.register.currentweek;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class RegisterCurrentWeekActivity$$PresentersBinder extends moxy.PresenterBinder<RegisterCurrentWeekActivity> {

    public RegisterCurrentWeekActivity$$PresentersBinder() {
    }

    @Override
    public List<PresenterField<? super RegisterCurrentWeekActivity>> getPresenterFields() {
        // The list holds exactly one entry because the activity has one injected presenter.
        List<PresenterField<? super RegisterCurrentWeekActivity>> list = new ArrayList<>(1);
        list.add(new PresenterBinder());
        return list;
    }

    public class PresenterBinder extends PresenterField<RegisterCurrentWeekActivity> {

        public PresenterBinder() {
            super("presenter", null, RegisterCurrentWeekPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(RegisterCurrentWeekActivity target) {
            return new RegisterCurrentWeekPresenter();
        }

        @Override
        public void bind(RegisterCurrentWeekActivity target, MvpPresenter presenter) {
            // The cast holds because providePresenter above always returns a
            // RegisterCurrentWeekPresenter.
            target.presenter = (RegisterCurrentWeekPresenter) presenter;
        }
    }
}
