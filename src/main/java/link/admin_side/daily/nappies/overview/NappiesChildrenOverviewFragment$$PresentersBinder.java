/*
 * Gives Moxy the presenter fields of NappiesChildrenOverviewFragment. getPresenterFields returns a
 * list with a single binding. That binding names the field, creates the presenter in
 * providePresenter and writes it into the fragment in bind.
 */
package link.admin_side.daily.nappies.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

/**
 * Tells Moxy to create a NappiesChildrenOverviewPresenter for the nappiesChildrenOverviewPresenter field. The
 * field name given here must match the field in the fragment.
 */
public class NappiesChildrenOverviewFragment$$PresentersBinder extends PresenterBinder<NappiesChildrenOverviewFragment> {
    @Override
    public List<PresenterField<? super NappiesChildrenOverviewFragment>> getPresenterFields() {
        // The capacity of one matches the single presenter field of the fragment.
        List<PresenterField<? super NappiesChildrenOverviewFragment>> presenters = new ArrayList<>(1);
        presenters.add(new NappiesChildrenOverviewPresenterBinder());
        return presenters;
    }

    public class NappiesChildrenOverviewPresenterBinder extends PresenterField<NappiesChildrenOverviewFragment> {
        public NappiesChildrenOverviewPresenterBinder() {
            super("nappiesChildrenOverviewPresenter", null, NappiesChildrenOverviewPresenter.class);
        }

        @Override
        public void bind(NappiesChildrenOverviewFragment target, MvpPresenter presenter) {
            // The fragment field must stay non-private, because this class in the same package
            // assigns it directly.
            target.nappiesChildrenOverviewPresenter = (NappiesChildrenOverviewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(NappiesChildrenOverviewFragment target) {
            // Each call builds a fresh presenter with no arguments. Moxy calls this only when it
            // has no presenter to reuse for the fragment.
            return new NappiesChildrenOverviewPresenter();
        }
    }

}
