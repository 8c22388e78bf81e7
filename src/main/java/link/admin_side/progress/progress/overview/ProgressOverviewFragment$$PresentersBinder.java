/*
 * Tells Moxy how to fill ProgressOverviewFragment's presenter field. The single PresenterBinder in
 * getPresenterFields supplies a fresh ProgressOverviewPresenter from providePresenter. Its bind
 * writes the presenter handed to it into the fragment.
 */
package link.admin_side.progress.progress.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

// Generated code from Moxy. Do not modify!
public class ProgressOverviewFragment$$PresentersBinder extends moxy.PresenterBinder<ProgressOverviewFragment> {
  @Override
  public List<PresenterField<? super ProgressOverviewFragment>> getPresenterFields() {
    List<PresenterField<? super ProgressOverviewFragment>> presenterFields = new ArrayList<PresenterField<? super ProgressOverviewFragment>>(1);
    presenterFields.add(new PresenterBinder());
    return presenterFields;
  }

  /**
   * Bind presenter ProgressOverviewPresenter to field ProgressOverviewFragment.presenter
   */
  public class PresenterBinder extends PresenterField<ProgressOverviewFragment> {
    public PresenterBinder() {
      super(
        "presenter",
        null,
        ProgressOverviewPresenter.class
      );
    }

    @Override
    public void bind(ProgressOverviewFragment target, MvpPresenter presenter) {
      // The cast assumes the presenter came from providePresenter. The package-private field lets
      // this class, in the same package, assign it without a setter.
      target.presenter = (ProgressOverviewPresenter) presenter;
    }

    @Override
    public MvpPresenter<?> providePresenter(ProgressOverviewFragment delegated) {
      return new ProgressOverviewPresenter();
    }
  }
}
