/*
 * Declares the callbacks of the today register screen on top of those in BaseOverviewContract.
 * They come in success/error pairs for rooms, the today list and two save actions. The
 * interface-level AddToEndSingleStrategy sets how the generated state class queues each call for
 * replay.
 */
package link.admin_side.register.today

import link.general.ui.interfaces.BaseOverviewContract
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface RegisterTodayView : BaseOverviewContract {

    fun showRoomsSuccess(result:String)

    fun showRoomsError(error:String)

    fun saveCustomOrRemoveSuccess(result:String, type:Int, id:String, text:String)

    fun saveCustomOrRemoveError(error:String)

    fun saveEmptySuccess(result:String, type:Int, id:String)

    fun saveEmptyError(error:String)

    fun showTodayListSuccess(result:String)

    fun showTodayListError(error:String)

}
