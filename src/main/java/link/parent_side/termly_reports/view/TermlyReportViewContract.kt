/*
 * Declares the termly-report screen's view calls on top of BaseOverviewContract; the annotation
 * applies AddToEndSingleStrategy to every method.
 */
package link.parent_side.termly_reports.view

import link.general.ui.interfaces.BaseOverviewContract
import link.parent_side.termly_reports.view.model.TermlyReportViewModel

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface TermlyReportViewContract : BaseOverviewContract {
    fun showResult(termlyReport: TermlyReportViewModel?)
    fun showFeedbackResult()
}
