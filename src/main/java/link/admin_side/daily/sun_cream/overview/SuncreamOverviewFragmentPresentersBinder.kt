/*
 * Binds the fragment's "presenter" field for Moxy. providePresenter creates a fresh
 * SuncreamOverviewPresenter, and bind casts it and assigns it to the fragment.
 */
package link.admin_side.daily.sun_cream.overview

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `SuncreamOverviewFragment$$PresentersBinder` : moxy.PresenterBinder<SuncreamOverviewFragment>() {

    inner class PresenterBinder : PresenterField<SuncreamOverviewFragment>("presenter", null, SuncreamOverviewPresenter::class.java) {

	override fun bind(target: SuncreamOverviewFragment, presenter: MvpPresenter<*>) {
	    // The cast fails if Moxy hands over a presenter of any other type.
	    target.presenter = presenter as SuncreamOverviewPresenter
	}

	override fun providePresenter(delegateTag: SuncreamOverviewFragment): MvpPresenter<*> {
	    return SuncreamOverviewPresenter()
	}
    }

    /**
     * Returns a single field binder, since the fragment has one injected presenter.
     */
    override fun getPresenterFields(): MutableList<PresenterField<in SuncreamOverviewFragment>> {
	return arrayListOf(PresenterBinder())
    }
}
