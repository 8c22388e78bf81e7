/*
 * Overview view contract: it adds showResult to the base progress and error calls.
 */
package link.parent_side.termly_reports.overview

import link.general.ui.interfaces.BaseOverviewContract
import link.parent_side.termly_reports.overview.model.TermlyReportOverviewItem

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Each command type keeps only its latest call in the view state queue.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface TermlyReportsOverviewContract : BaseOverviewContract {

    fun showResult(termlyItems: MutableList<TermlyReportOverviewItem>?)
}
