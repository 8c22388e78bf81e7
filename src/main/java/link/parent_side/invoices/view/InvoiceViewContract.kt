/*
 * Declares the commands for one invoice screen: invoice load results and confirmation results,
 * where a success result may be null.
 */
package link.parent_side.invoices.view

import link.general.ui.interfaces.BaseOverviewContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface InvoiceViewContract : BaseOverviewContract {
    fun showInvoiceError(error: String)

    fun showInvoiceSuccess(result: String?)

    fun confirmError(error: String)

    fun confirmSuccess(result: String?)

}
