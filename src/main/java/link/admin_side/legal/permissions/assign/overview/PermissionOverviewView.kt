/*
 * Declares the screen callbacks for assigning permissions, deleting assignments and assigning
 * groups; each reports an error or a success string, and the annotation queues each call under
 * AddToEndSingleStrategy.
 */
package link.admin_side.legal.permissions.assign.overview

import link.general.ui.interfaces.BaseOverviewContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface PermissionOverviewView : BaseOverviewContract {
    fun showAssignError(error: String)
    fun showAssignResult(result: String)
    fun deleteAssignError(error: String)
    fun deleteAssignSuccess(result: String)
    fun assignGroupError(error: String)
    fun assignGroupSuccess(result: String)
}
