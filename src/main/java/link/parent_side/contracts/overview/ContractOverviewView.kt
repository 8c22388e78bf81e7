package link.parent_side.contracts.overview

import link.general.ui.interfaces.BaseOverviewContract
import link.parent_side.contracts.overview.data.ContractsResponse
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Отображение экрана подробного просмотра информации по контрактам
 */
@StateStrategyType(value = AddToEndSingleStrategy::class)
interface ContractOverviewView : BaseOverviewContract {

    /**
     * Отобразить результат
     * @param result ContractsResponse
     */
    fun showResult(result: ContractsResponse?)
}
