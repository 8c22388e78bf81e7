/*
 * Supplies and attaches the activity's presenter for Moxy. getPresenterFields returns a list with
 * one field descriptor: its providePresenter builds a new DailyFoodManagePresenter, and its bind
 * casts the presenter and stores it in the activity's package-visible presenter field.
 */
package link.admin_side.daily.foodmenus.manage;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class DailyFoodManageActivity$$PresentersBinder extends moxy.PresenterBinder<DailyFoodManageActivity> {

    @Override
    public List<PresenterField<? super DailyFoodManageActivity>> getPresenterFields() {
        List<PresenterField<? super DailyFoodManageActivity>> presenterFields = new ArrayList<>(1);
        presenterFields.add(new PresenterBinder());
        return presenterFields;
    }

    /**
     * Presenter binder.
     * Here we describe how to bind presenter with target object
     */
    public class PresenterBinder extends PresenterField<DailyFoodManageActivity> {

        public PresenterBinder() {
            // The name "presenter" is the name of the activity field that bind writes to.
            super("presenter", null, DailyFoodManagePresenter.class);
        }

        @Override
        public void bind(DailyFoodManageActivity target, MvpPresenter presenter) {
            target.presenter = (DailyFoodManagePresenter)presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(DailyFoodManageActivity target) {
            // A new presenter is built on each call; any reuse of a presenter across calls is left
            // to Moxy.
            return new DailyFoodManagePresenter();
        }
    }
}
