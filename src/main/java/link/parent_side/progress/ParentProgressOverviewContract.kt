/*
 * Declares the commands the presenter sends to the progress overview screen: showing or hiding a
 * loading indicator, asking to accept pending registers, and showing the sorted child list.
 */
package link.parent_side.progress

import link.parent_side.progress.model.ProgressChildItem

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface ParentProgressOverviewContract : MvpView {

    fun showProgress()
    fun hideProgress()
    fun showRegisterAcceptDialog()
    fun showProgressList(result: List<ProgressChildItem.ProgressChildItemInner>)
}
