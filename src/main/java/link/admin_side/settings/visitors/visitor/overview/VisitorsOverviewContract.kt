package link.admin_side.settings.visitors.visitor.overview

import link.general.ui.interfaces.BaseOverviewContract
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * The visitors overview of one month: the visitors list, deleting a visitor, and the month picked
 * in the header.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface VisitorsOverviewContract : BaseOverviewContract {

    /**
     * These four use the interface's AddToEndSingle strategy: a newly attached view gets the
     * latest of each replayed.
     */
    fun showVisitorsResult(result: String)
    fun showVisitorsError(response: String)

    /**
     * Delete outcomes are replayed too, so a recreated view sees the last one again.
     */
    fun showDeleteResult(result: String)
    fun showDeleteError(response: String)

    /**
     * The month picked in the header: the year and the two-digit month ("03" for March).
     */
    @StateStrategyType(SkipStrategy::class)
    fun dateSet(aCurrYear: String, aCurrMonth: String)
}
