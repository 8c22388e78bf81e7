/*
 * Gives RegisterOverviewFragment its presenter through Moxy. One PresenterField named "presenter"
 * creates a new RegisterOverviewPresenter in providePresenter, and bind casts it into the
 * fragment's package-private field.
 */
package link.admin_side.register.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class RegisterOverviewFragment$$PresentersBinder extends moxy.PresenterBinder<RegisterOverviewFragment> {

    public class PresenterBinder extends PresenterField<RegisterOverviewFragment> {
        @Override
        public void bind(RegisterOverviewFragment target, MvpPresenter presenter) {
            target.presenter = (RegisterOverviewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(RegisterOverviewFragment target) {
            return new RegisterOverviewPresenter();
        }

        public PresenterBinder() {
            super("presenter", null, RegisterOverviewPresenter.class);
        }
    }

    @Override
    public List<PresenterField<? super RegisterOverviewFragment>> getPresenterFields() {
        // The capacity of 1 matches the fragment's single @InjectPresenter field.
        List<PresenterField<? super RegisterOverviewFragment>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }

}
