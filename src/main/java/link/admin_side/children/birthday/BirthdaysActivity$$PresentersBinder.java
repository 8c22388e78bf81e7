/*
 * Binds the birthday screen's presenter for Moxy. getPresenterFields returns one field descriptor:
 * providePresenter creates a new BirthdaysChildrenPresenter, and bind stores it in the activity's
 * package-visible presenter field.
 */
package link.admin_side.children.birthday;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.children.birthday.overview.BirthdaysChildrenPresenter;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class BirthdaysActivity$$PresentersBinder extends moxy.PresenterBinder<BirthdaysActivity> {

    @Override
    public List<PresenterField<? super BirthdaysActivity>> getPresenterFields() {
        List<PresenterField<? super BirthdaysActivity>> presenters = new ArrayList<>(1);

        presenters.add(new PresenterBinder());

        return presenters;
    }

    public class PresenterBinder extends PresenterField<BirthdaysActivity> {
        public PresenterBinder() {
            super("presenter", null, BirthdaysChildrenPresenter.class);
        }

        @Override
        public void bind(BirthdaysActivity target, MvpPresenter presenterd) {
            // The cast holds for the instance built by providePresenter below.
            target.presenter = (BirthdaysChildrenPresenter) presenterd;
        }

        @Override
        public MvpPresenter<?> providePresenter(BirthdaysActivity target) {
            return new BirthdaysChildrenPresenter();
        }
    }
}
