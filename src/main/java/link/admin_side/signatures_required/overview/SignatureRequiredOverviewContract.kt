/*
 * Declares the screen's view calls, adding showResult for the room list to the base contract.
 * AddToEndSingleStrategy keeps only the latest command of each kind for replay.
 */
package link.admin_side.signatures_required.overview

import link.admin_side.signatures_required.overview.data.Room
import link.general.ui.interfaces.BaseOverviewContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface SignatureRequiredOverviewContract : BaseOverviewContract {
    fun showResult(rooms: List<Room>?)
}
