/*
 * Lets Moxy fill ProgressManageActivity's presenter field: getPresenterFields returns a single
 * PresenterBinder, which has the activity build the presenter with providePresenter and then
 * stores the result in the activity's public presenter field.
 */
package link.admin_side.progress.progress_new.manage;

import java.util.List;

public class ProgressManageActivity$$PresentersBinder extends moxy.PresenterBinder<ProgressManageActivity> {
    @Override
    public List<moxy.presenter.PresenterField<? super ProgressManageActivity>> getPresenterFields() {
        List<moxy.presenter.PresenterField<? super ProgressManageActivity>> presenterBinders = new java.util.ArrayList<>(1);
        presenterBinders.add(new PresenterBinder());
        return presenterBinders;
    }

    public class PresenterBinder extends moxy.presenter.PresenterField<link.admin_side.progress.progress_new.manage.ProgressManageActivity> {

        public PresenterBinder() {
            // Names the field "presenter", passes no presenter id and declares
            // ProgressManagePresenter as the type; bind casts to that type, so providePresenter
            // has to return one.
            super("presenter", null, ProgressManagePresenter.class);
        }

        @Override
        public void bind(link.admin_side.progress.progress_new.manage.ProgressManageActivity target, moxy.MvpPresenter presenter) {
            target.presenter = (ProgressManagePresenter) presenter;
        }

        @Override
        public moxy.MvpPresenter<?> providePresenter(link.admin_side.progress.progress_new.manage.ProgressManageActivity target) {
            return target.providePresenter();
        }

    }
}
