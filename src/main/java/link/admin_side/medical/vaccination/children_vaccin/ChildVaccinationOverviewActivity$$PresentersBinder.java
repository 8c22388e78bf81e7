/*
 * Tells Moxy how to fill ChildVaccinationOverviewActivity's vaccinationPresenter field. It has a
 * single binding that registers the field under the tag vaccinationPresenter, creates the
 * presenter through the activity's providePresenter, and assigns whatever presenter Moxy hands
 * back.
 */
package link.admin_side.medical.vaccination.children_vaccin;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class ChildVaccinationOverviewActivity$$PresentersBinder extends PresenterBinder<ChildVaccinationOverviewActivity> {

    @Override
    public List<PresenterField<? super ChildVaccinationOverviewActivity>> getPresenterFields() {
        // The list is sized for one entry because the activity has exactly one injected presenter
        // field.
        List<PresenterField<? super ChildVaccinationOverviewActivity>> bindings = new ArrayList<>(1);
        bindings.add(new VaccinationPresenterBinder());
        return bindings;
    }

    /**
     * Presenter field binder
     */

    public class VaccinationPresenterBinder extends PresenterField<ChildVaccinationOverviewActivity> {

        public VaccinationPresenterBinder() {
            super("vaccinationPresenter", null, ChildVaccinationPresenter.class);
        }

        @Override
        public void bind(ChildVaccinationOverviewActivity target, MvpPresenter presenter) {
            // The cast holds because the binding declares ChildVaccinationPresenter as its class
            // and providePresenter returns that type.
            target.vaccinationPresenter = (ChildVaccinationPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ChildVaccinationOverviewActivity delegated) {
            return delegated.providePresenter();
        }

    }
}
