/*
 * Declares what the general signature viewing screen can show: a loaded form, a signing
 * confirmation or error, and a child's parents or the failure to load them.
 */
package link.admin_side.general_signatures.view

import link.admin_side.general_signatures.manage.models.GeneralSignatureViewModel
import link.general.models.BaseParent
import link.general.ui.interfaces.BaseOverviewContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Sets AddToEndSingleStrategy for these commands, which the generated state class uses for each.
 */
@StateStrategyType(value = AddToEndSingleStrategy::class)
interface GeneralSignaturesViewSignContract: BaseOverviewContract {

    fun showResult(signatureForm: GeneralSignatureViewModel)
    fun showSignSuccess(signatureForm: GeneralSignatureViewModel)
    fun showSignError(error: String)
    fun showParentsResult(parents: List<BaseParent<*>>)
    fun showParentsError()
}
