/*
 * Declares the callback that receives the loaded signature data, on top of the progress and error
 * calls the base contract provides.
 */
package link.admin_side.signatures_required.view

import link.admin_side.signatures_required.view.data.SignaturesRequiredViewData
import link.general.ui.interfaces.BaseOverviewContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Each kind of call keeps only its latest instance in the saved state, so a re-attached view gets
 * the last value, not the whole history.
 */
@StateStrategyType(value = AddToEndSingleStrategy::class)
interface SignatureRequiredViewContract : BaseOverviewContract {
    fun showResult(result: SignaturesRequiredViewData?)
}
