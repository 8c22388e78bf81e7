/*
 * Tells Moxy how to fill the activity's presenter field. getPresenterFields returns a single field
 * descriptor, which creates a DailyFoodOverviewPresenter and assigns it to the target's presenter
 * field.
 */
package link.admin_side.daily.foodmenus.overview;

public class DailyFoodOverviewActivity$$PresentersBinder extends moxy.PresenterBinder<DailyFoodOverviewActivity> {
    public class PresenterBinder extends moxy.presenter.PresenterField<DailyFoodOverviewActivity> {
        public PresenterBinder() {
            // Identifies the target field by the name "presenter", passes null as the second
            // argument, and gives the presenter class this descriptor stands for.
            super(
                    "presenter",
                    null,
                    DailyFoodOverviewPresenter.class
            );
        }

        @Override
        public void bind(DailyFoodOverviewActivity target, moxy.MvpPresenter presenter) {
            target.presenter = (DailyFoodOverviewPresenter) presenter;
        }

        @Override
        public moxy.MvpPresenter<?> providePresenter(DailyFoodOverviewActivity delegateProvider) {
            // Builds the presenter with no arguments; the activity passed in is not used.
            return new DailyFoodOverviewPresenter();
        }
    }

    @Override
    public java.util.List<moxy.presenter.PresenterField<? super DailyFoodOverviewActivity>> getPresenterFields() {
        java.util.ArrayList<moxy.presenter.PresenterField<? super DailyFoodOverviewActivity>> presenters = new java.util.ArrayList<moxy.presenter.PresenterField<? super DailyFoodOverviewActivity>>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }
}
