/*
 * Connects DailyFoodOverviewParentActivity to its Moxy presenter. getPresenterFields returns a
 * single PresenterField for the activity's "presenter" field, with no presenter id. Moxy asks that
 * field for a new DailyFoodViewParentPresenter and then calls bind to store it. bind can write the
 * activity's package-private field because this class sits in the same package.
 */
package link.parent_side.settings.food.overview;

import link.parent_side.settings.food.view.DailyFoodViewParentPresenter;

import java.util.ArrayList;
import java.util.List;

public class DailyFoodOverviewParentActivity$$PresentersBinder extends moxy.PresenterBinder<DailyFoodOverviewParentActivity> {

    @Override
    public List<moxy.presenter.PresenterField<? super DailyFoodOverviewParentActivity>> getPresenterFields() {
        List<moxy.presenter.PresenterField<? super DailyFoodOverviewParentActivity>> list = new ArrayList<>(1);
        
        list.add(new PresenterBinder());
        return list;
    }

    
    public class PresenterBinder extends moxy.presenter.PresenterField<DailyFoodOverviewParentActivity> {
        public PresenterBinder() {
            super(
                    "presenter",
                    null,
                    DailyFoodViewParentPresenter.class);
        }

        @Override
        public void bind(DailyFoodOverviewParentActivity target, moxy.MvpPresenter presenter) {
            target.presenter = (DailyFoodViewParentPresenter) presenter;
        }

        @Override
        public moxy.MvpPresenter<?> providePresenter(DailyFoodOverviewParentActivity delegate) {
            return new DailyFoodViewParentPresenter();
        }
    }
}
