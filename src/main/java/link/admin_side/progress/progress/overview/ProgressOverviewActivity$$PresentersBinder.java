/*
 * Tells Moxy how to fill ProgressOverviewActivity's presenter field. getPresenterFields hands back
 * one PresenterBinder. Its providePresenter creates a ProgressOverviewPresenter, and its bind
 * stores the presenter it receives into the activity's field.
 */
package link.admin_side.progress.progress.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

// Generated code from Moxy. Do not modify!
public class ProgressOverviewActivity$$PresentersBinder extends moxy.PresenterBinder<ProgressOverviewActivity> {
  @Override
  public List<PresenterField<? super ProgressOverviewActivity>> getPresenterFields() {
    List<PresenterField<? super ProgressOverviewActivity>> presenterFields = new ArrayList<PresenterField<? super ProgressOverviewActivity>>(1);
    presenterFields.add(new PresenterBinder());
    return presenterFields;
  }

  /**
   * Bind presenter ProgressOverviewPresenter to field ProgressOverviewActivity.presenter
   */
  public class PresenterBinder extends PresenterField<ProgressOverviewActivity> {
    public PresenterBinder() {
      super(
        "presenter",
        null,
        ProgressOverviewPresenter.class
      );
    }

    @Override
    public void bind(ProgressOverviewActivity target, MvpPresenter presenter) {
      // The cast relies on the presenter having come from providePresenter. The field is
      // package-private, so this class, in the same package, can assign it directly.
      target.presenter = (ProgressOverviewPresenter) presenter;
    }

    @Override
    public MvpPresenter<?> providePresenter(ProgressOverviewActivity delegated) {
      return new ProgressOverviewPresenter();
    }
  }
}
