/*
 * Tells the Moxy presenter machinery how to create and attach the fragment's single presenter.
 * getPresenterFields returns one field entry; its providePresenter builds a fresh
 * ShortLongMedicalOverviewPresenter and its bind stores that presenter in the fragment.
 */
package link.admin_side.medical.medical_sections.short_long_med;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class ShortLongMedicalOverviewFragment$$PresentersBinder extends moxy.PresenterBinder<ShortLongMedicalOverviewFragment> {
    @Override
    public List<PresenterField<? super ShortLongMedicalOverviewFragment>> getPresenterFields() {
        List<PresenterField<? super ShortLongMedicalOverviewFragment>> presenters = new ArrayList<>(1);

        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends PresenterField<ShortLongMedicalOverviewFragment> {
        public PresenterBinder() {
            super("ShortLongMedicalOverviewPresenter", null, ShortLongMedicalOverviewPresenter.class);
        }

        @Override
        public void bind(ShortLongMedicalOverviewFragment target, MvpPresenter presenter) {
            // The presenter is cast to the concrete type and written straight into the fragment's
            // package-private field. This only compiles because the binder shares the fragment's
            // package.
            target.presenter = (ShortLongMedicalOverviewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ShortLongMedicalOverviewFragment delegateTarget) {
            return new ShortLongMedicalOverviewPresenter();
        }
    }
}
