/*
 * Lets the Moxy library fill the fragment's presenter field: getPresenterFields returns a
 * one-entry list, and its field binder makes a new ChildrenOverviewPresenter in providePresenter,
 * then assigns it into the fragment's package-visible field in bind.
 */
package link.admin_side.children.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class ChildrenOverviewFragment$$PresentersBinder extends moxy.PresenterBinder<ChildrenOverviewFragment> {
  @Override
  public List<PresenterField<? super ChildrenOverviewFragment>> getPresenterFields() {
    List<PresenterField<? super ChildrenOverviewFragment>> presenters = new ArrayList<PresenterField<? super ChildrenOverviewFragment>>(1);
    presenters.add(new ChildrenPresenterFieldBinder());
    return presenters;
  }

  public class ChildrenPresenterFieldBinder extends PresenterField<ChildrenOverviewFragment> {
    public ChildrenPresenterFieldBinder() {
      super("presenter", null, ChildrenOverviewPresenter.class);
    }

    @Override
    public void bind(ChildrenOverviewFragment target, MvpPresenter presenter) {
      // The cast holds because the presenter passed in is the one providePresenter created for
      // this field.
      target.presenter = (ChildrenOverviewPresenter) presenter;
    }

    @Override
    public MvpPresenter<?> providePresenter(ChildrenOverviewFragment target) {
      return new ChildrenOverviewPresenter();
    }
  }
}
