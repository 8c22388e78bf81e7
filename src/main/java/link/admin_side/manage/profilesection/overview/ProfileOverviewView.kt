/*
 * Declares the calls a presenter makes on the profile sections overview screen, in result and
 * error pairs for removal, list loading and changes, on top of BaseOverviewContract.
 */
package link.admin_side.manage.profilesection.overview

import link.general.ui.interfaces.BaseOverviewContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface ProfileOverviewView: BaseOverviewContract {

    fun showRemoveProfileResult(result: String)
    fun showRemoveProfileError(error: String?, removeId: String)

    fun showProfileListResult(result: String)
    fun showProfileListError(result: String?)

    fun showProfileChangedResult(result: String?)
    fun showProfileChangedError(result: String?)

}
