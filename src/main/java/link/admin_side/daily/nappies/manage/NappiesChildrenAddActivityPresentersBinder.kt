/*
 * Connects Moxy to the activity's presenter field: Moxy asks getPresenterFields for the single
 * field binder, which creates the presenter through the activity's providePresenter and writes it
 * back into nappiesChildrenAddPresenter.
 */
package link.admin_side.daily.nappies.manage

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

open class `NappiesChildrenAddActivity$$PresentersBinder` : PresenterBinder<NappiesChildrenAddActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in NappiesChildrenAddActivity>> {
        val presenterFields = ArrayList<PresenterField<in NappiesChildrenAddActivity>>(1)
        presenterFields.add(NappiesChildrenAddPresenterBinder())
        return presenterFields
    }

    /**
     * Identified by the field's name, so renaming that field means changing this string too.
     */
    open inner class NappiesChildrenAddPresenterBinder : PresenterField<NappiesChildrenAddActivity>("nappiesChildrenAddPresenter", null, NappiesChildrenAddPresenter::class.java) {

        override fun bind(target: NappiesChildrenAddActivity, presenter: MvpPresenter<*>) {
            target.nappiesChildrenAddPresenter = presenter as NappiesChildrenAddPresenter
        }

        override fun providePresenter(delegateTarget: NappiesChildrenAddActivity): MvpPresenter<*> {
            return delegateTarget.providePresenter()
        }
    }
}
