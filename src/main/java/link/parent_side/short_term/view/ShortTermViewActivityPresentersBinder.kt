/*
 * Connects the activity's presenter field to a presenter. The list holds one field binder named
 * "presenter": providePresenter creates a new ShortTermViewPresenter, and bind casts it and
 * assigns it to the activity's lateinit field.
 */
package link.parent_side.short_term.view

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `ShortTermViewActivity$$PresentersBinder` : moxy.PresenterBinder<ShortTermViewActivity>() {
  override fun getPresenterFields(): MutableList<PresenterField<in ShortTermViewActivity>> {
    val list = ArrayList<PresenterField<in ShortTermViewActivity>>(1)
    list.add(PresenterBinder())
    return list
  }

  inner class PresenterBinder : PresenterField<ShortTermViewActivity>("presenter", null, ShortTermViewPresenter::class.java) {
    override fun bind(target: ShortTermViewActivity, presenter: MvpPresenter<*>) {
      target.presenter = presenter as ShortTermViewPresenter
    }

    override fun providePresenter(delegateTarget: ShortTermViewActivity): MvpPresenter<*> {
      return ShortTermViewPresenter()
    }
  }
}
