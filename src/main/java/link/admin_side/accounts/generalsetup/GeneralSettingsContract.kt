/*
 * Declares view callbacks for loaded and saved general book settings; the strategy keeps only each
 * callback's latest call for replay.
 */
package link.admin_side.accounts.generalsetup

import link.general.ui.interfaces.BaseOverviewContract
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface GeneralSettingsContract : BaseOverviewContract {
    fun onGotBookGeneral(rawJsonResponse: String)
    fun onBookViewSaved()
}
