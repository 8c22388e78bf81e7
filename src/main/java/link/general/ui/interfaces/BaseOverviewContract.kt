package link.general.ui.interfaces

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Progress and error commands for overview screens, where each command keeps only its most recent
 * call under AddToEndSingleStrategy.
 */
@StateStrategyType(value = AddToEndSingleStrategy::class)
interface BaseOverviewContract : MvpView {
    fun showProgress()
    fun hideProgress()
    fun showError(error: String)
}
