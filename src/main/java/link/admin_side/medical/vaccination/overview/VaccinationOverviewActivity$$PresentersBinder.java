/*
 * Lets Moxy create the activity's presenter and put it into the activity. getPresenterFields
 * reports a single field. That field's binder gets the presenter from the activity's
 * providePresenter method and writes it into vaccinationPresenter. The tag "vaccinationPresenter"
 * and the VaccinationPresenter class identify which presenter this is.
 */
package link.admin_side.medical.vaccination.overview;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class VaccinationOverviewActivity$$PresentersBinder extends PresenterBinder<VaccinationOverviewActivity> {
  @NonNull
  @Override
  public List<PresenterField<? super VaccinationOverviewActivity>> getPresenterFields() {
    // The capacity of 1 matches the one presenter field the activity declares.
    List<PresenterField<? super VaccinationOverviewActivity>> presenters = new ArrayList<>(1);

    presenters.add(new VaccinationPresenterBinder());

    return presenters;
  }

  public class VaccinationPresenterBinder extends PresenterField<VaccinationOverviewActivity> {
    public VaccinationPresenterBinder() {
      super("vaccinationPresenter", null, VaccinationPresenter.class);
    }

    @Override
    public void bind(@NonNull VaccinationOverviewActivity target, @NonNull MvpPresenter presenter) {
      // The cast holds because providePresenter builds a VaccinationPresenter. The assignment
      // reaches the field directly, so the field has to stay package-private and this binder has
      // to stay in the same package.
      target.vaccinationPresenter = (VaccinationPresenter) presenter;
    }

    @Override
    public MvpPresenter<?> providePresenter(@NonNull VaccinationOverviewActivity delegateProvider) {
      // This delegates to the activity's @ProvidePresenter method, so the presenter gets an HTTP
      // client built from that activity instead of being made with a no-argument constructor.
      return delegateProvider.providePresenter();
    }
  }
}
