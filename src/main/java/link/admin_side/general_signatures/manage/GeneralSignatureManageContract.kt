/*
 * Moxy view interface for the signature form manage screen, which adds result, save, sign and
 * template callbacks to those inherited from BaseOverviewContract.
 */
package link.admin_side.general_signatures.manage

import link.admin_side.general_signatures.manage.models.GeneralSignatureViewModel
import link.admin_side.general_signatures.overview.data.GeneralSignatureTemplate
import link.general.ui.interfaces.BaseOverviewContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Every method uses AddToEndSingleStrategy, so a newly attached view receives only the latest call
 * of each command.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface GeneralSignatureManageContract : BaseOverviewContract {
    fun showResult(signatureForm: GeneralSignatureViewModel)
    fun showSaved()
    fun showSignSuccess()
    fun showSignError(error: String)
    fun showTemplatesResult(templates: List<GeneralSignatureTemplate>)
    fun showTemplatesError()
}
