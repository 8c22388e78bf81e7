/*
 * Tells Moxy how to fill ProgressManageActivity's presenter field. getPresenterFields returns one
 * PresenterField tagged "presenter"; its providePresenter asks the activity for an instance, and
 * its bind stores that instance into target.presenter.
 */
package link.admin_side.progress.progress.manage;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class ProgressManageActivity$$PresentersBinder extends moxy.PresenterBinder<ProgressManageActivity> {

    @Override
    public List<PresenterField<? super ProgressManageActivity>> getPresenterFields() {
        List<PresenterField<? super ProgressManageActivity>> rowList = new ArrayList<>(1);
        rowList.add(new ProgressManageActivity$$PresentersBinder.PresenterBinder());
        return rowList;
    }

    public  class PresenterBinder extends PresenterField<ProgressManageActivity> {
        public PresenterBinder() {
            super("presenter", null, ProgressManagePresenter.class);
        }

        @Override
        public void bind(ProgressManageActivity target, MvpPresenter presenter) {
            // The cast matches because the activity's providePresenter only ever builds a
            // ProgressManagePresenter.
            target.presenter = (ProgressManagePresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ProgressManageActivity target) {
            return target.providePresenter();
        }
    }

}
