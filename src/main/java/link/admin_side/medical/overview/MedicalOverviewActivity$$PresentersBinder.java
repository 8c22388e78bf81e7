/*
 * Lets Moxy create and inject the activity's MedicalOverviewPresenter: the binder list names one
 * field, providePresenter builds a new presenter, and bind assigns it.
 */
package link.admin_side.medical.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class MedicalOverviewActivity$$PresentersBinder extends moxy.PresenterBinder<MedicalOverviewActivity> {
  public class PresenterBinder extends PresenterField<MedicalOverviewActivity> {
    public PresenterBinder() {
      super("presenter", null, MedicalOverviewPresenter.class);
    }

    @Override
    public void bind(MedicalOverviewActivity target, MvpPresenter presenter) {
      // Direct assignment works only because the activity field is not private.
      target.presenter = (MedicalOverviewPresenter) presenter;
    }

    @Override
    public MvpPresenter<?> providePresenter(MedicalOverviewActivity target) {
      return new MedicalOverviewPresenter();
    }
  }

  @Override
  public List<PresenterField<? super MedicalOverviewActivity>> getPresenterFields() {
    List<PresenterField<? super MedicalOverviewActivity>> presenters = new ArrayList<>(1);
    presenters.add(new PresenterBinder());
    return presenters;
  }
}
