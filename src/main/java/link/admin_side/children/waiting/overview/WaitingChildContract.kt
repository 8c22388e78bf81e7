/*
 * Declares the callbacks the waiting-children screen receives on top of BaseOverviewContract: a
 * success and an error variant for loading the list, moving a child and deleting a child.
 */
package link.admin_side.children.waiting.overview

import link.general.ui.interfaces.BaseOverviewContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Under AddToEndSingleStrategy, a new command replaces an earlier one of the same kind in the view
 * state queue.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface WaitingChildContract : BaseOverviewContract {

    fun showWaitingChildrenListSuccess(result: String?)

    fun showWaitingChildrenListError(error: String?)

    fun showMoveChildSuccess(result: String?)

    fun showMoveChildError(error: String?)

    fun showDeleteChildSuccess(result: String?)

    fun showDeleteChildError(error: String?)
}
