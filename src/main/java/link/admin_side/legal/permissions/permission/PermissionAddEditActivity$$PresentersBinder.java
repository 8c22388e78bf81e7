/*
 * Tells Moxy how to fill PermissionAddEditActivity's permissionCategoryPresenter field.
 * getPresenterFields returns a list holding one PresenterField, built with the same field name
 * that bind writes to. Its providePresenter delegates creation to the activity's own
 * providePresenter, and bind casts the resulting presenter and stores it on the activity.
 */
package link.admin_side.legal.permissions.permission;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.legal.permissions.category.view.PermissionCategoryPresenter;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class PermissionAddEditActivity$$PresentersBinder extends PresenterBinder<PermissionAddEditActivity> {
    @Override
    public List<PresenterField<? super PermissionAddEditActivity>> getPresenterFields() {
        ArrayList<PresenterField<? super PermissionAddEditActivity>> presenters = new ArrayList<PresenterField<? super PermissionAddEditActivity>>(1);

        PermissionCategoryPresenterBinder permissionCategoryPresenterBinder = new PermissionCategoryPresenterBinder();
        presenters.add(permissionCategoryPresenterBinder);
        return presenters;

    }

    public  class PermissionCategoryPresenterBinder extends PresenterField<PermissionAddEditActivity> {                public PermissionCategoryPresenterBinder() {
            super("permissionCategoryPresenter", null, PermissionCategoryPresenter.class);
        }

        @Override
        public void bind(PermissionAddEditActivity target, MvpPresenter presenter) {
            // The cast relies on the activity's providePresenter returning a
            // PermissionCategoryPresenter, which it does.
            target.permissionCategoryPresenter = (PermissionCategoryPresenter)presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(PermissionAddEditActivity target) {
            return target.providePresenter();
        }
    }

}
