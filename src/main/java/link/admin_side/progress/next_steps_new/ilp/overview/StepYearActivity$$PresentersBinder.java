/*
 * Gives Moxy what it needs to fill StepYearActivity's presenter field. getPresenterFields returns
 * a one-entry list holding a single field binder. That binder builds a new no-argument
 * NextStepIlpPresenter when providePresenter is asked for one, and bind casts the presenter it is
 * handed and stores it in the activity's presenter field.
 */
package link.admin_side.progress.next_steps_new.ilp.overview;

import java.util.ArrayList;
import java.util.List;

// Generated code from Moxy. Do not modify!
public class StepYearActivity$$PresentersBinder extends moxy.PresenterBinder<StepYearActivity> {
  @Override
  public List<moxy.presenter.PresenterField<? super StepYearActivity>> getPresenterFields() {
    List<moxy.presenter.PresenterField<? super StepYearActivity>> presenters = new ArrayList<>(1);

    PresenterBinder presenterBinder = new PresenterBinder();
    presenters.add(presenterBinder);

    return presenters;
  }


  public class PresenterBinder extends moxy.presenter.PresenterField<StepYearActivity> {
    public PresenterBinder() {
      super("presenter", null, NextStepIlpPresenter.class);
    }

    @Override
    public void bind(StepYearActivity target, moxy.MvpPresenter presenter) {
      target.presenter = (NextStepIlpPresenter) presenter;
    }

    @Override
    public moxy.MvpPresenter<?> providePresenter(StepYearActivity target) {
      return new NextStepIlpPresenter();
    }
  }
}
