/*
 * Supplies Moxy with AOLFragment's one presenter field. Moxy calls providePresenter to get a new
 * AOLPresenter, then bind to write that presenter into the fragment's package-private field.
 */
package link.admin_side.progress.outcomes_new.ui;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.progress.outcomes_new.AOLPresenter;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class AOLFragment$$PresentersBinder extends moxy.PresenterBinder<AOLFragment> {
  @Override
  public List<PresenterField<? super AOLFragment>> getPresenterFields() {
    List<PresenterField<? super AOLFragment>> presenters = new ArrayList<PresenterField<? super AOLFragment>>(1);
    presenters.add(new PresenterBinder());
    return presenters;
  }

  public class PresenterBinder extends PresenterField<AOLFragment> {
    public PresenterBinder() {
      super("presenter", null, AOLPresenter.class);
    }

    @Override
    public void bind(AOLFragment target, MvpPresenter presenter) {
      // The field is set directly, which only works because the binder is in the fragment's
      // package and the field is not private.
      target.presenter = (AOLPresenter) presenter;
    }

    @Override
    public MvpPresenter<?> providePresenter(AOLFragment delegated) {
      AOLPresenter presenter = new AOLPresenter();
      return presenter;
    }
  }
}
