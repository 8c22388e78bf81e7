/*
 * Gives Moxy the presenter field of GlobalSettingsActivity. A new GlobalSettingsPresenter is
 * created and assigned to the activity's presenter property.
 */
package link.admin_side.app_settings.global_settings

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `GlobalSettingsActivity$$PresentersBinder` :
    moxy.PresenterBinder<GlobalSettingsActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<in GlobalSettingsActivity>> {
        val presenters =
            ArrayList<PresenterField<in GlobalSettingsActivity>>(1)
        // The single entry matches the single @InjectPresenter field on the activity.
        presenters.add(PresenterBinder())
        return presenters
    }

    inner class PresenterBinder :
        PresenterField<GlobalSettingsActivity>(
            "presenter",
            null,
            GlobalSettingsPresenter::class.java
        ) {
        override fun bind(
            target: GlobalSettingsActivity,
            presenter: MvpPresenter<*>
        ) {
            // The cast relies on the presenter having come from providePresenter below.
            target.presenter = presenter as GlobalSettingsPresenter
        }

        override fun providePresenter(delegateProvider: GlobalSettingsActivity): MvpPresenter<*> {
            return GlobalSettingsPresenter()
        }
    }
}
