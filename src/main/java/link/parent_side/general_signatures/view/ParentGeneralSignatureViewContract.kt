/*
 * Declares what a parent signature screen can be told: a loaded form, a save, a sign success or a
 * sign error, on top of BaseOverviewContract's calls.
 */
package link.parent_side.general_signatures.view

import link.admin_side.general_signatures.manage.models.GeneralSignatureViewModel
import link.general.ui.interfaces.BaseOverviewContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * AddToEndSingleStrategy keeps only the latest call per command tag in the replay queue.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface ParentGeneralSignatureViewContract : BaseOverviewContract {
    fun showResult(signatureForm: GeneralSignatureViewModel)
    fun showSaved()
    fun showSignSuccess(signatureModel: GeneralSignatureViewModel)
    fun showSignError(error: String)
}
