package link.admin_side.daily.sun_cream.manage

import moxy.MvpPresenter
import moxy.presenter.PresenterField

/**
 * Binds Moxy's presenter field: a single binding that creates a new SuncreamAddPresenter and
 * assigns it to the activity's presenter property.
 */
class `SuncreamAddActivity$$PresentersBinder` : moxy.PresenterBinder<SuncreamAddActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in SuncreamAddActivity>> {
        // Capacity 1: the activity has exactly one presenter field.
        val presenterBindings = ArrayList<PresenterField<in SuncreamAddActivity>>(1)
        presenterBindings.add(PresenterBinder())
        return presenterBindings
    }

    /**
     * "presenter" names the field and the class is what gets created; the null is the tag
     * argument.
     */
    inner class PresenterBinder : PresenterField<SuncreamAddActivity>("presenter", null,
            SuncreamAddPresenter::class.java) {
        override fun bind(target: SuncreamAddActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as SuncreamAddPresenter
        }

        override fun providePresenter(delegateTarget: SuncreamAddActivity): MvpPresenter<*> {
            // Each call creates a new presenter with no arguments; it holds no state from the
            // activity.
            return SuncreamAddPresenter()
        }
    }
}
