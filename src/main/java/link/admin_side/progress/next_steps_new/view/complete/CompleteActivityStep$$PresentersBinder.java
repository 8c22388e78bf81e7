/*
 * Connects the presenter field of CompleteActivityStep to Moxy. getPresenterFields hands Moxy a
 * single PresenterField. Its providePresenter asks the activity's own factory for an
 * AOLSelectPresenter, and its bind writes that instance into the activity's presenter field.
 */
package link.admin_side.progress.next_steps_new.view.complete;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.progress.outcomes_new.ui.AOLSelectPresenter;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class CompleteActivityStep$$PresentersBinder extends moxy.PresenterBinder<CompleteActivityStep> {
  @Override
  public List<PresenterField<? super CompleteActivityStep>> getPresenterFields() {
    List<PresenterField<? super CompleteActivityStep>> presenters = new ArrayList<>(1);
    presenters.add(new PresenterBinder());
    return presenters;
  }

  /**
   * Presenter binder
   */
  public class PresenterBinder extends PresenterField<CompleteActivityStep> {
    public PresenterBinder() {
      super(
        "presenter",
        null,
        AOLSelectPresenter.class
      );
    }

    @Override
     public void bind(CompleteActivityStep target, MvpPresenter presenter) {
      // The cast expects Moxy to pass back the AOLSelectPresenter built by providePresenter.
      target.presenter = (AOLSelectPresenter) presenter;
    }

    @Override
    public MvpPresenter<?> providePresenter(CompleteActivityStep target) {
      return target.providePresenter();
    }
  }
}
