/*
 * Links BottlesAddActivity to Moxy with one presenter field named "presenter". Moxy gets the
 * presenter from the activity's providePresenter and then assigns it to the activity through bind.
 */
package link.admin_side.daily.bottles.manage

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `BottlesAddActivity$$PresentersBinder` : moxy.PresenterBinder<BottlesAddActivity>() {

    public override fun getPresenterFields(): MutableList<PresenterField<in BottlesAddActivity>> {

        val presenterFieldList = ArrayList<PresenterField<in BottlesAddActivity>>(1)
        presenterFieldList.add(PresenterBinder())

        return presenterFieldList
    }

    /**
     * A null tag gives Moxy's default presenter tag.
     */
    inner class PresenterBinder : PresenterField<BottlesAddActivity>("presenter", null, BottlesAddPresenter::class.java) {

        public override fun bind(activity: BottlesAddActivity, presenter: MvpPresenter<*>) {
            activity.presenter = presenter as BottlesAddPresenter
        }

        public override fun providePresenter(activity: BottlesAddActivity): MvpPresenter<*> {
            return activity.providePresenter()
        }
    }
}
