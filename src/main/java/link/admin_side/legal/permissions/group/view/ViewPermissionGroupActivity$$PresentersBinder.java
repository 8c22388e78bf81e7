/*
 * Tells Moxy how to supply ViewPermissionGroupActivity with its presenter. It registers one
 * presenter binding named "presenter" whose instance comes from the activity's providePresenter.
 * Moxy then writes that instance into the activity's package-visible presenter field.
 */
package link.admin_side.legal.permissions.group.view;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

/**
 * Generated code from Moxy. Do not modify!
 */
public class ViewPermissionGroupActivity$$PresentersBinder extends moxy.PresenterBinder<link.admin_side.legal.permissions.group.view.ViewPermissionGroupActivity> {
    @Override
    public List<PresenterField<? super link.admin_side.legal.permissions.group.view.ViewPermissionGroupActivity>> getPresenterFields() {
        List<PresenterField<? super link.admin_side.legal.permissions.group.view.ViewPermissionGroupActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends PresenterField<ViewPermissionGroupActivity> {
        public PresenterBinder() {
            super("presenter", null, PermissionGroupPresenter.class);
        }

        @Override
        public void bind(ViewPermissionGroupActivity target, MvpPresenter presenter) {
            // The cast holds because providePresenter returns a PermissionGroupPresenter, and the
            // assignment requires the field to be non-private.
            target.presenter = (PermissionGroupPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ViewPermissionGroupActivity delegateProvider) {
            // Used when Moxy needs a new presenter instance; a presenter kept across activity
            // recreation is reused instead.
            return delegateProvider.providePresenter();
        }
    }
}
