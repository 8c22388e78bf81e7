/*
 * Declares the medical overview screen's display calls: data tied to an id, a medication id and a
 * Child, plus result, room and children strings.
 */
package link.admin_side.medical.overview

import link.admin_side.children.data.Child
import link.general.ui.interfaces.BaseOverviewContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface MedicalOverviewContract : BaseOverviewContract {

    fun showData(result: String, id: String, medId: String, child: Child)
    fun showResult(result: String)
    fun showRooms(result: String)
    fun showChildren(result: String)


}
