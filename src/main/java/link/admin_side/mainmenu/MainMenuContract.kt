/*
 * Declares the admin main menu view contract: onGotAdmins plus the inherited progress and error
 * calls, all kept by AddToEndSingleStrategy.
 */
package link.admin_side.mainmenu

import link.general.ui.interfaces.BaseOverviewContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface MainMenuContract : BaseOverviewContract {
    fun onGotAdmins(rooms: String)
}
