/*
 * Tells the Moxy library how to fill the activity's presenter field. The single binder names the
 * field "presenter" and the presenter class, assigns the instance by casting, and asks the
 * activity's own providePresenter method to create one.
 */
package link.admin_side.progress.nextsteps.ilp.year;

import java.util.ArrayList;
import java.util.List;

public class StepYearActivity$$PresentersBinder extends moxy.PresenterBinder<StepYearActivity> {

  public class PresenterBinder extends moxy.presenter.PresenterField<StepYearActivity> {
    public PresenterBinder() {
      super("presenter", null, StepYearActivityPresenter.class);
    }

    @Override
    public void bind(StepYearActivity target, moxy.MvpPresenter presenter) {
      target.presenter = (StepYearActivityPresenter) presenter;
    }

    @Override
    public moxy.MvpPresenter<?> providePresenter(StepYearActivity target) {
      // Delegates creation to the activity, so the presenter gets the HTTP client that the
      // activity's method supplies.
      return target.providePresenter();
    }
  }

  @Override
  public List<moxy.presenter.PresenterField<? super StepYearActivity>> getPresenterFields() {
    List<moxy.presenter.PresenterField<? super StepYearActivity>> presenters = new ArrayList<>(1);
    // The list holds exactly one binder, for the one presenter field.
    presenters.add(new PresenterBinder());
    return presenters;
  }

}
