/*
 * Declares the view side of the general signatures overview screen: room lists, template lists and
 * delete confirmations, plus the progress and error calls it inherits from the base overview
 * contract.
 */
package link.admin_side.general_signatures.overview

import link.admin_side.general_signatures.overview.data.GeneralSignatureTemplate
import link.admin_side.general_signatures.overview.models.RoomItem
import link.general.ui.interfaces.BaseOverviewContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface GeneralSignaturesOverviewContract : BaseOverviewContract{
    fun showResult(rooms: List<RoomItem>)
    fun showTemplatesResult(templates: List<GeneralSignatureTemplate>)
    fun showDeleteResult(deletedId: Long)
}
