/*
 * Declares the callbacks for the add/edit-child screen. Access checks, loading a child, and saving
 * results each arrive as an unparsed JSON string, with save success and save error kept as
 * separate calls.
 */
package link.admin_side.children

import link.general.ui.interfaces.BaseOverviewContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Class representing contract for view of child adding and editing.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface ChildrenAddEditContract : BaseOverviewContract {

    fun onCheckAccessChild(rawJsonResponse: String)
    fun onGotChild(rawJsonResponse: String)
    fun onSetDataToAddChildren(rawJsonResponse: String)
    fun onSetDataToAddChildrenError(rawJsonResponse: String)

}
