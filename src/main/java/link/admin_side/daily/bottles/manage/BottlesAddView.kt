/*
 * Declares the bottle screen's progress, error, listing, add and delete callbacks that the
 * presenter drives.
 */
package link.admin_side.daily.bottles.manage

import link.admin_side.daily.bottles.data.BottlesCalendarObject

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Every method defaults to AddToEndSingleStrategy, keeping the latest call per method for replay.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface BottlesAddView: MvpView {
	fun showProgress()
	fun hideProgress()
	fun showError(error: String?)
	fun showBottles(bottleValueList: List<BottlesCalendarObject.BottlesCalendar.BottlesDate.BottlesValue>?)
	fun addBottles(result: String?)
	fun deleteBottles(layoutPosition: Int)
}
