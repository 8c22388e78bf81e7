/*
 * Tells Moxy how to fill ChildVaccinationOverviewFragment's vaccinationPresenter field. It has a
 * single binding that registers the field under the tag vaccinationPresenter, creates the
 * presenter through the fragment's providePresenter, and assigns whatever presenter Moxy hands
 * back.
 */
package link.admin_side.medical.vaccination.children_vaccin;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class ChildVaccinationOverviewFragment$$PresentersBinder extends PresenterBinder<ChildVaccinationOverviewFragment> {

    @Override
    public List<PresenterField<? super ChildVaccinationOverviewFragment>> getPresenterFields() {
        // The list is sized for one entry because the fragment has exactly one injected presenter
        // field.
        List<PresenterField<? super ChildVaccinationOverviewFragment>> bindings = new ArrayList<>(1);
        bindings.add(new VaccinationPresenterBinder());
        return bindings;
    }

    /**
     * Presenter field binder
     */

    public class VaccinationPresenterBinder extends PresenterField<ChildVaccinationOverviewFragment> {

        public VaccinationPresenterBinder() {
            super("vaccinationPresenter", null, ChildVaccinationPresenter.class);
        }

        @Override
        public void bind(ChildVaccinationOverviewFragment target, MvpPresenter presenter) {
            // The cast holds because the binding declares ChildVaccinationPresenter as its class
            // and providePresenter returns that type.
            target.vaccinationPresenter = (ChildVaccinationPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ChildVaccinationOverviewFragment delegated) {
            return delegated.providePresenter();
        }

    }
}
