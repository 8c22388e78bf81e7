/*
 * Injects the fragment's presenter for Moxy. getPresenterFields returns one field, tagged
 * "vaccinationPresenter" and tied to VaccinationPresenter. That field asks the fragment's
 * providePresenter method for the instance and assigns it to the fragment's package-private field.
 */
package link.admin_side.medical.vaccination.overview;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class VaccinationOverviewFragment$$PresentersBinder extends PresenterBinder<VaccinationOverviewFragment> {
  @NonNull
  @Override
  public List<PresenterField<? super VaccinationOverviewFragment>> getPresenterFields() {
    // The list holds exactly one entry, matching the fragment's single presenter field.
    List<PresenterField<? super VaccinationOverviewFragment>> presenters = new ArrayList<>(1);

    presenters.add(new VaccinationPresenterBinder());

    return presenters;
  }

  public class VaccinationPresenterBinder extends PresenterField<VaccinationOverviewFragment> {
    public VaccinationPresenterBinder() {
      super("vaccinationPresenter", null, VaccinationPresenter.class);
    }

    @Override
    public void bind(@NonNull VaccinationOverviewFragment target, @NonNull MvpPresenter presenter) {
      // The cast is valid because the fragment's provider returns a VaccinationPresenter. Direct
      // field access needs the field to stay package-private and this binder to stay in the same
      // package.
      target.vaccinationPresenter = (VaccinationPresenter) presenter;
    }

    @Override
    public MvpPresenter<?> providePresenter(@NonNull VaccinationOverviewFragment delegateProvider) {
      // The fragment's own factory supplies the presenter, so it is built with an HTTP client from
      // applicationContext.
      return delegateProvider.providePresenter();
    }
  }
}
