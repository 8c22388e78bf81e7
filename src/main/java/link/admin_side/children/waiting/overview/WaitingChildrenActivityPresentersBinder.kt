/*
 * Gives Moxy the activity's single presenter field. That one PresenterField, tagged "presenter",
 * creates a new WaitingChildPresenter whenever one must be provided. bind casts the presenter Moxy
 * supplies and stores it in the activity's lateinit presenter property.
 */
package link.admin_side.children.waiting.overview

import java.util.ArrayList

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `WaitingChildrenActivity$$PresentersBinder` : moxy.PresenterBinder<WaitingChildrenActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<in WaitingChildrenActivity>> {
        val presenterFields: MutableList<PresenterField<in WaitingChildrenActivity>> = ArrayList(1)
        presenterFields.add(PresenterBinder())
        return presenterFields
    }

    inner class PresenterBinder : PresenterField<WaitingChildrenActivity>("presenter", null, WaitingChildPresenter::class.java) {

        override fun bind(target: WaitingChildrenActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as WaitingChildPresenter
        }

        override fun providePresenter(target: WaitingChildrenActivity): MvpPresenter<*> {
            return WaitingChildPresenter()
        }
    }
}
