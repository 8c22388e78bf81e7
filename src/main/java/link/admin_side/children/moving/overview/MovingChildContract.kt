/*
 * Declares the view callbacks for the moving-children overview, with a success and an error method
 * for each operation: loading the list, scheduling, moving and removing.
 */
package link.admin_side.children.moving.overview

import link.general.ui.interfaces.BaseOverviewContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Success and error methods are separate commands, so both methods of one pair can stay queued for
 * replay.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface MovingChildContract: BaseOverviewContract {

    // список перемещаемых детей
    fun showMovingChildrenListSuccess(result: String)
    fun showMovingChildrenListError(error: String)

    // планирование нового перемещения
    fun scheduleNewMoveSuccess(result: String)
    fun scheduleNewMoveError(error: String)

    // перемещение ребёнка
    fun moveChildSuccess(result: String)
    fun moveChildError(error: String)

    // удаление ребёнка
    fun removeChildSuccess(result: String)
    fun removeChildError(error: String)

}
