/*
 * View contract for the sun cream calendar screen, adding a child result and a record-added
 * callback to the base overview contract.
 */
package link.admin_side.daily.sun_cream.calendar

import link.admin_side.daily.sun_cream.data.Child
import link.general.ui.interfaces.BaseOverviewContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * AddToEndSingleStrategy keeps only the latest call of each command, to replay to a reattached
 * view.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface SuncreamCalendarContract : BaseOverviewContract {
    fun showResult(child: Child)
    fun onRecordAdded(models: Any)
}
