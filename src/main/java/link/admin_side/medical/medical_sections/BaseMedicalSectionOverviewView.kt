/*
 * Declares the screen callbacks a medical-section overview drives: a progress pair, plus an error
 * and a result callback for each of admins, children and rooms, all taking plain strings.
 */
package link.admin_side.medical.medical_sections

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface BaseMedicalSectionOverviewView:MvpView {
    fun showProgress()
    fun hideProgress()

    fun showAdminsError(error: String)
    fun showAdminsResult(result: String)

    fun showChildrenError(error: String)
    fun showChildrenResult(result: String)

    fun showRoomsError(error:String)
    fun showRoomsResult(result:String)
}
