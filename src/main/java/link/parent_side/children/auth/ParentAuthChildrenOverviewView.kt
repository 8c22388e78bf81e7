/*
 * Declares the four commands the presenter sends to the screen. The interface-level
 * AddToEndSingleStrategy makes Moxy keep only the latest call of each command for replay to a view
 * that attaches later.
 */
package link.parent_side.children.auth

import link.admin_side.parent.auth.data.AuthChildrenItems
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface ParentAuthChildrenOverviewView : MvpView {

    fun showViewProgressDialog()

    fun hideViewProgressDialog()

    fun showError(localizedMessage: String?)

    fun showAuthorizedPersons(list: List<AuthChildrenItems.AuthChildrenItem>)
}
