/*
 * Adds view callbacks for loading and deleting visitors to BaseOverviewContract, each reporting a
 * result or error string, with AddToEndSingleStrategy as the default.
 */
package link.admin_side.settings.visitors.regular.overview

import link.general.ui.interfaces.BaseOverviewContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface RegularVisitorsOverviewContract : BaseOverviewContract {

    fun showVisitorsResult(result: String)
    fun showVisitorsError(error: String)

    fun showDeleteResult(result: String)
    fun showDeleteError(error: String)

}
