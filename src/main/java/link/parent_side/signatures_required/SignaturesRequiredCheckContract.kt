/*
 * Declares what the signatures check can show. The class-level AddToEndSingleStrategy keeps only
 * the latest call of each method for replay to views that attach later.
 */
package link.parent_side.signatures_required

import link.admin_side.signatures_required.overview.data.ChildSignaturesData

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface SignaturesRequiredCheckContract : MvpView {

    fun showProgress()

    fun hideProgress()

    fun showSignaturesError(error: String)

    /**
     * Receives null when the response has no body or no data.
     */
    fun showSignaturesResult(signaturesData: ChildSignaturesData?)
}
