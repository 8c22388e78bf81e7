/*
 * Declares the calls made on the parent nappy overview screen; the interface-level strategy keeps
 * the latest of each call for replay to a view that attaches later.
 */
package link.parent_side.children.nappy

import link.admin_side.daily.nappies.data.NappyChildrenItems
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface ParentNappyOverviewView : MvpView {

    fun showProgress()

    fun hideProgress()

    fun showError(error: String?)

    fun showResult(list: List<NappyChildrenItems.NappyChildrenItem>)
}
