/*
 * Declares the invoice overview screen's commands for child-list results, each replayed under
 * Moxy's add-to-end-single strategy.
 */
package link.parent_side.invoices.overview

import link.general.ui.interfaces.BaseOverviewContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface InvoiceOverviewContract : BaseOverviewContract{
    fun showChildListError(error: String)
    fun showChildListSuccess(result: String)
}
