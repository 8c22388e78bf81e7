/*
 * Tells Moxy how to fill the fragment's presenter field. getPresenterFields returns a one-element
 * list. Its single PresenterField names the field "presenter", creates the instance through the
 * fragment's providePresenter, and writes it back in bind.
 */
package link.admin_side.legal.permissions.group.view;

import java.util.List;

public class ViewPermissionGroupFragment$$PresentersBinder extends moxy.PresenterBinder<ViewPermissionGroupFragment> {
    @Override
    public List<moxy.presenter.PresenterField<? super ViewPermissionGroupFragment>> getPresenterFields() {
        java.util.ArrayList<moxy.presenter.PresenterField<? super ViewPermissionGroupFragment>> presenters = new java.util.ArrayList<moxy.presenter.PresenterField<? super ViewPermissionGroupFragment>>(1);

        PresenterBinder presenterBinder = new PresenterBinder();
        presenters.add(presenterBinder);
        return presenters;

    }

    public  class PresenterBinder extends moxy.presenter.PresenterField<ViewPermissionGroupFragment> {                public PresenterBinder() {
            super("presenter", null, PermissionGroupPresenter.class);
        }

        @Override
        public void bind(ViewPermissionGroupFragment target, moxy.MvpPresenter presenter) {
            // The cast holds because providePresenter below is what Moxy calls to create this
            // instance, and it returns a PermissionGroupPresenter.
            target.presenter = (PermissionGroupPresenter)presenter;
        }

        @Override
        public moxy.MvpPresenter<?> providePresenter(ViewPermissionGroupFragment target) {
            return target.providePresenter();
        }
    }

}
