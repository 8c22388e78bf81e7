/*
 * Connects the fragment's presenter property to Moxy: getPresenterFields reports a single field,
 * whose providePresenter builds a fresh WaitingChildPresenter and whose bind assigns the presenter
 * Moxy supplies to the fragment.
 */
package link.admin_side.children.waiting.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `WaitingChildrenFragment$$PresentersBinder` : moxy.PresenterBinder<WaitingChildrenFragment>() {
    inner class PresenterBinder : PresenterField<WaitingChildrenFragment>(
        "presenter",
        null,
        WaitingChildPresenter::class.java
    ) {
        override fun bind(target: WaitingChildrenFragment, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if any presenter other than a
            // WaitingChildPresenter is passed in.
            target.presenter = presenter as WaitingChildPresenter
        }

        override fun providePresenter(target: WaitingChildrenFragment): MvpPresenter<*> {
            return WaitingChildPresenter()
        }
    }

    override fun getPresenterFields(): List<PresenterField<in WaitingChildrenFragment>> {
        val presenterFields: MutableList<PresenterField<in WaitingChildrenFragment>> = ArrayList(1)
        val presenterBinder: PresenterField<in WaitingChildrenFragment> = PresenterBinder()
        presenterFields.add(presenterBinder)
        return presenterFields
    }
}
