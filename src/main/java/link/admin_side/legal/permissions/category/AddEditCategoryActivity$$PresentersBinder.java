/*
 * Tells Moxy how to fill the presenter field of AddEditCategoryActivity. The binder registers one
 * PresenterField under the tag "permissionCategoryPresenter", creates the presenter through the
 * activity's own providePresenter method, and writes the instance straight into the activity's
 * package-visible field.
 */
package link.admin_side.legal.permissions.category;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.legal.permissions.category.view.PermissionCategoryPresenter;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class AddEditCategoryActivity$$PresentersBinder extends PresenterBinder<link.admin_side.legal.permissions.category.AddEditCategoryActivity> {
    @Override
    public List<PresenterField<? super link.admin_side.legal.permissions.category.AddEditCategoryActivity>> getPresenterFields() {
        List<PresenterField<? super link.admin_side.legal.permissions.category.AddEditCategoryActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PermissionCategoryPresenterBinder());
        return presenters;
    }

    public class PermissionCategoryPresenterBinder extends PresenterField<link.admin_side.legal.permissions.category.AddEditCategoryActivity> {
        public PermissionCategoryPresenterBinder() {
            super(
                    "permissionCategoryPresenter",
                    null,
                    PermissionCategoryPresenter.class);
        }

        @Override
        public void bind(link.admin_side.legal.permissions.category.AddEditCategoryActivity target, MvpPresenter presenter) {
            // This direct write is why the activity's field cannot be private: the binder sits in
            // the same package and assigns it without reflection.
            target.permissionCategoryPresenter = (PermissionCategoryPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(link.admin_side.legal.permissions.category.AddEditCategoryActivity target) {
            // Creation is handed back to the activity, so the presenter is built with the HTTP
            // client the activity supplies.
            return target.providePresenter();
        }
    }

}
