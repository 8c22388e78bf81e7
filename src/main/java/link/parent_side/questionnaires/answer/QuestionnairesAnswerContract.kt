/*
 * Declares the calls the answer presenter makes on the screen. AddToEndSingleStrategy queues each
 * command for replay to a reattached view, keeping only the newest of each kind.
 */
package link.parent_side.questionnaires.answer

import link.general.ui.interfaces.BaseOverviewContract
import link.parent_side.questionnaires.data.Questionnaire
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class) interface QuestionnairesAnswerContract : BaseOverviewContract {
    fun showResult()
    fun showResult(questionnaire: Questionnaire?)
}
