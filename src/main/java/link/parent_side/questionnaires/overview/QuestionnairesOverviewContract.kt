/*
 * The view contract: the progress and error calls from BaseOverviewContract, plus showResult,
 * which delivers the children list, all under AddToEndSingleStrategy.
 */
package link.parent_side.questionnaires.overview

import link.general.ui.interfaces.BaseOverviewContract
import link.parent_side.questionnaires.data.Child
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface QuestionnairesOverviewContract: BaseOverviewContract {

    fun showResult(childrenList: List<Child>)

}
