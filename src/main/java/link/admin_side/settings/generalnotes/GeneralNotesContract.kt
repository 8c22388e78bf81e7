/*
 * Declares the calls the notes presenter makes on its view, and the annotation gives each of them
 * AddToEndSingleStrategy, matching the command classes in the state class.
 */
package link.admin_side.settings.generalnotes

import link.general.ui.interfaces.BaseOverviewContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface GeneralNotesContract : BaseOverviewContract {

    fun onComplete(response: String)

    fun onExpand()

    fun onRemove(id: String, generalId: String)
}
