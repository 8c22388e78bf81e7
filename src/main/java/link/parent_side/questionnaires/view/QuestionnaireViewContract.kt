/*
 * Declares the questionnaire screen's view, adding showResult to the shared overview calls.
 */
package link.parent_side.questionnaires.view

import link.general.ui.interfaces.BaseOverviewContract
import link.parent_side.questionnaires.data.Questionnaire
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Under this Moxy strategy only the latest command of each kind is kept and replayed to a view
 * that reattaches.
 */
@StateStrategyType(value = AddToEndSingleStrategy::class)
interface QuestionnaireViewContract: BaseOverviewContract {
    fun showResult(questionnaire: Questionnaire)
}
