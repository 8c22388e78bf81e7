/*
 * Connects ParentNappyOverviewActivity to Moxy by reporting one presenter field, named presenter
 * with no tag, of type ParentNappyOverviewPresenter. Moxy gets a presenter through the activity's
 * providePresenter. It then hands the stored instance back through bind, which casts it and
 * assigns the activity's field.
 */
package link.parent_side.children.nappy

import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `ParentNappyOverviewActivity$$PresentersBinder` :
  moxy.PresenterBinder<ParentNappyOverviewActivity>() {
  override fun getPresenterFields(): MutableList<PresenterField<in ParentNappyOverviewActivity>> {
    val presenterFields =
      ArrayList<PresenterField<in ParentNappyOverviewActivity>>(1)
    presenterFields.add(PresenterBinder())
    return presenterFields
  }

  inner class PresenterBinder : PresenterField<ParentNappyOverviewActivity>(
    "presenter",
    null,
    ParentNappyOverviewPresenter::class.java
  ) {
    override fun bind(
      parentNappyOverviewActivity: ParentNappyOverviewActivity, presenter: MvpPresenter<*>
    ) {
      parentNappyOverviewActivity.presenter = presenter as ParentNappyOverviewPresenter
    }

    override fun providePresenter(parentNappyOverviewActivity: ParentNappyOverviewActivity): MvpPresenter<*> {
      return parentNappyOverviewActivity.providePresenter()
    }
  }
}
