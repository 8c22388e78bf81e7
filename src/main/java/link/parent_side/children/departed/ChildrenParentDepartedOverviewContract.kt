/*
 * View contract the presenter drives: one method delivers the departed-children items and the
 * other asks for the register-signing prompt.
 */
package link.parent_side.children.departed

import link.parent_side.children.departed.model.ChildrenParentDepartedItem

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * With AddToEndSingleStrategy, only the latest call of each method stays queued and is replayed to
 * a view that attaches later, so a pending dialog request returns with the view.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface ChildrenParentDepartedOverviewContract : MvpView {
    fun showLeavingChildrenList(list: List<ChildrenParentDepartedItem>)
    fun showDialogRegisterAccept()

}
