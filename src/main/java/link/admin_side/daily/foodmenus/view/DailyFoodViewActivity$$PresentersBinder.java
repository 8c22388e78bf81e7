/*
 * Tells Moxy how to fill the activity's presenter field. getPresenterFields returns one field
 * binder: its providePresenter builds a DailyFoodViewPresenter, and its bind casts that presenter
 * into target.presenter.
 */
package link.admin_side.daily.foodmenus.view;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;

// Generated code from Moxy. Do not modify!
public class DailyFoodViewActivity$$PresentersBinder extends moxy.PresenterBinder<DailyFoodViewActivity> {

    public class PresenterBinder extends moxy.presenter.PresenterField<DailyFoodViewActivity> {
        public PresenterBinder() {
            super("presenter", null, DailyFoodViewPresenter.class);
        }

        @Override
        public void bind(DailyFoodViewActivity target, MvpPresenter presenter) {
            target.presenter = (DailyFoodViewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(DailyFoodViewActivity target) {
            // Each call builds a fresh presenter with no arguments. The request it makes comes
            // later, from onCreate.
            return new DailyFoodViewPresenter();
        }
    }

    @Override
    public List<moxy.presenter.PresenterField<? super DailyFoodViewActivity>> getPresenterFields() {
        List<moxy.presenter.PresenterField<? super DailyFoodViewActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }

}
