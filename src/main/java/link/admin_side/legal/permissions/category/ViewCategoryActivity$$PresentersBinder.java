/*
 * Links ViewCategoryActivity to its PermissionCategoryPresenter for Moxy. getPresenterFields
 * reports a single field. That field's providePresenter asks the activity to build the presenter,
 * and its bind writes whatever instance Moxy hands back into the activity's presenter field.
 */
package link.admin_side.legal.permissions.category;

import java.util.List;

import link.admin_side.legal.permissions.category.view.PermissionCategoryPresenter;

/**
 * Moxy binder exposing the single presenter field of ViewCategoryActivity.
 */
public class ViewCategoryActivity$$PresentersBinder extends moxy.PresenterBinder<ViewCategoryActivity> {
    @Override
    public List<moxy.presenter.PresenterField<? super ViewCategoryActivity>> getPresenterFields() {
        java.util.ArrayList<moxy.presenter.PresenterField<? super ViewCategoryActivity>> presenters = new java.util.ArrayList<moxy.presenter.PresenterField<? super ViewCategoryActivity>>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends moxy.presenter.PresenterField<ViewCategoryActivity> {
        public PresenterBinder() {
            // The tag "presenter" names the bound field, and no presenter id is given.
            // PermissionCategoryPresenter.class tells Moxy which type it creates and binds.
            super("presenter", null, PermissionCategoryPresenter.class);
        }

        @Override
        public void bind(ViewCategoryActivity target, moxy.MvpPresenter presenter) {
            // This writes the field directly, so ViewCategoryActivity.presenter has to stay
            // visible to this package.
            target.presenter = (PermissionCategoryPresenter) presenter;
        }

        @Override
        public moxy.MvpPresenter<?> providePresenter(ViewCategoryActivity target) {
            // Delegates to the @ProvidePresenter method, so the presenter gets the activity's
            // async HTTP client.
            return target.providePresenter();
        }
    }
}
