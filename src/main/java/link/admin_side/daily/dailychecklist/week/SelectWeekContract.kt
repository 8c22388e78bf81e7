package link.admin_side.daily.dailychecklist.week

import link.general.ui.interfaces.BaseOverviewContract
import link.general.ui.view.TitleValueActionButton

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Every command keeps only its latest call in the view state and replays it when a view
 * reattaches, so a recreated screen shows the last result and not the whole call history. The two
 * that carry a view's buttons are skipped instead: only the view now attached gets them.
 */
@StateStrategyType(value = AddToEndSingleStrategy::class)
interface SelectWeekContract: BaseOverviewContract{

    fun onGotRiskWeeks(rawJsonResponse: String)

    @StateStrategyType(SkipStrategy::class)
    fun onShowCheckEdited(
        rawJsonResponse: String,
        btnAdd: TitleValueActionButton,
        btnView: TitleValueActionButton,
        btnRemove: TitleValueActionButton
    )

    @StateStrategyType(SkipStrategy::class)
    fun onWeekRemoved(
        btnAdd: TitleValueActionButton,
        btnView: TitleValueActionButton,
        btnRemove: TitleValueActionButton
    )

}
