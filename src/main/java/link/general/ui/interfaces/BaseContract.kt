package link.general.ui.interfaces

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Moxy view contract for progress and errors, where AddToEndSingleStrategy keeps only the latest
 * call of each command for replay.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface BaseContract : MvpView {
    fun showProgress()
    fun hideProgress()
    fun showError(error: String)
}
