/*
 * Supplies Moxy with the single presenter field of BirthdaysFragment, so the library can create a
 * BirthdaysChildrenPresenter and store it in the fragment's presenter field.
 */
package link.admin_side.children.birthday;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.children.birthday.overview.BirthdaysChildrenPresenter;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class BirthdaysFragment$$PresentersBinder extends moxy.PresenterBinder<BirthdaysFragment> {
    @Override
    public List<PresenterField<? super BirthdaysFragment>> getPresenterFields()
    {
        List<PresenterField<? super BirthdaysFragment>> presenters = new ArrayList<>(1);
        // One entry per presenter field, so the list is sized at 1.
        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends PresenterField<BirthdaysFragment> {
        public PresenterBinder() {
            super("presenter", null, BirthdaysChildrenPresenter.class);
        }

        @Override
        public void bind(BirthdaysFragment childrenFragmentAdministrator, MvpPresenter presenter) {
            // The cast must match the class given to the super constructor above, or binding fails
            // with a ClassCastException.
            childrenFragmentAdministrator.presenter = (BirthdaysChildrenPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(BirthdaysFragment childrenFragmentAdministrator) {
            // Creates a fresh presenter each time Moxy asks, and Moxy hands it to bind.
            return new BirthdaysChildrenPresenter();
        }
    }

}
