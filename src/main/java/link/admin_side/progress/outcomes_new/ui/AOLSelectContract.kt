/*
 * Declares the callbacks for loading a child's progress data; both receive the raw response text,
 * and AddToEndSingleStrategy governs how Moxy queues them.
 */
package link.admin_side.progress.outcomes_new.ui

import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface AOLSelectContract : BaseContract {
    fun onGotChildProgressData(result: String?)
    fun onGetChildProgressDataError(error: String?)
}
