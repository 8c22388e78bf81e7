/*
 * Links ViewCategoryFragment to its PermissionCategoryPresenter for Moxy. The one field it reports
 * delegates creation to the fragment's @ProvidePresenter method. It then assigns the instance Moxy
 * returns to the fragment's presenter field.
 */
package link.admin_side.legal.permissions.category;

import java.util.List;

import link.admin_side.legal.permissions.category.view.PermissionCategoryPresenter;

/**
 * Moxy binder exposing the single presenter field of ViewCategoryFragment.
 */
public class ViewCategoryFragment$$PresentersBinder extends moxy.PresenterBinder<ViewCategoryFragment> {
    @Override
    public List<moxy.presenter.PresenterField<? super ViewCategoryFragment>> getPresenterFields() {
        java.util.ArrayList<moxy.presenter.PresenterField<? super ViewCategoryFragment>> presenters = new java.util.ArrayList<moxy.presenter.PresenterField<? super ViewCategoryFragment>>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends moxy.presenter.PresenterField<ViewCategoryFragment> {
        public PresenterBinder() {
            // The field is known by the tag "presenter" with no presenter id. The class argument
            // fixes which presenter type Moxy manages for it.
            super("presenter", null, PermissionCategoryPresenter.class);
        }

        @Override
        public void bind(ViewCategoryFragment target, moxy.MvpPresenter presenter) {
            // A plain field assignment, which is why the fragment's presenter field is
            // package-visible.
            target.presenter = (PermissionCategoryPresenter) presenter;
        }

        @Override
        public moxy.MvpPresenter<?> providePresenter(ViewCategoryFragment target) {
            // The fragment builds the presenter itself from the HTTP client of its host activity.
            return target.providePresenter();
        }
    }
}
