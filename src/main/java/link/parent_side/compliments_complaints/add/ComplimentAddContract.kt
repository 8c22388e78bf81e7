/*
 * Declares the view callbacks for this screen: receiving the admin list, which may be null, and
 * showing the save result, alongside the inherited base callbacks.
 */
package link.parent_side.compliments_complaints.add

import link.general.ui.interfaces.BaseOverviewContract
import link.parent_side.compliments_complaints.add.data.AdminEntity

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface ComplimentAddContract: BaseOverviewContract {
    fun onGotAdmins(admins: List<AdminEntity>?)
    fun showResult()
}
