/*
 * Lets the moxy library create and attach the presenter of SettingsAddEditActionActivity.
 * getPresenterFields returns a single PresenterField, registered under the tag "presenter" with a
 * null presenter id and the SettingsAddEditActionsPresenter class. Moxy obtains the presenter
 * through providePresenter, which defers to the activity's own providePresenter method. It then
 * passes the instance to bind, which stores it in the activity's package-visible presenter field.
 */
package link.admin_side.daily.dailychecklist.action;

public class SettingsAddEditActionActivity$$PresentersBinder extends moxy.PresenterBinder<link.admin_side.daily.dailychecklist.action.SettingsAddEditActionActivity> {

    public class PresenterBinder extends moxy.presenter.PresenterField<link.admin_side.daily.dailychecklist.action.SettingsAddEditActionActivity> {

        public PresenterBinder() {
            super("presenter", null, link.admin_side.daily.dailychecklist.action.SettingsAddEditActionsPresenter.class);
        }

        @Override
        public void bind(link.admin_side.daily.dailychecklist.action.SettingsAddEditActionActivity target, moxy.MvpPresenter presenter) {
            // The cast holds because the activity's providePresenter returns a
            // SettingsAddEditActionsPresenter.
            target.presenter = (link.admin_side.daily.dailychecklist.action.SettingsAddEditActionsPresenter) presenter;
        }

        @Override
        public moxy.MvpPresenter<?> providePresenter(link.admin_side.daily.dailychecklist.action.SettingsAddEditActionActivity delegateAvivity) {
            return delegateAvivity.providePresenter();
        }

    }

    @Override
    public java.util.List<moxy.presenter.PresenterField<? super link.admin_side.daily.dailychecklist.action.SettingsAddEditActionActivity>> getPresenterFields() {
        java.util.List<moxy.presenter.PresenterField<? super link.admin_side.daily.dailychecklist.action.SettingsAddEditActionActivity>> results = new java.util.ArrayList<moxy.presenter.PresenterField<? super link.admin_side.daily.dailychecklist.action.SettingsAddEditActionActivity>>(1);
        results.add(new PresenterBinder());
        return results;
    }

}
