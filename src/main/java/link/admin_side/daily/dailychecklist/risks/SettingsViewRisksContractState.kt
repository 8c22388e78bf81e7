/*
 * Mirrors each call of SettingsViewRisksContract to every attached view and keeps a Moxy command
 * queue for views that attach later. For each call it builds an inner command holding the
 * arguments, records it through viewCommands.beforeApply, forwards the call directly to each view
 * in views, then calls afterApply. When hasNotView() is true, direct forwarding is skipped but the
 * recorded command remains. Every command uses AddToEndSingleStrategy, so the queue holds at most
 * one command of each kind, and these are replayed through their apply methods in queue order.
 */
package link.admin_side.daily.dailychecklist.risks

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `SettingsViewRisksContract$$State` : MvpViewState<SettingsViewRisksContract>(),
    SettingsViewRisksContract {
    /**
     * Carries no data; apply is invoked when the queue is replayed to a newly attached view.
     */
    inner class ShowProgressCommand :
        ViewCommand<SettingsViewRisksContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: SettingsViewRisksContract) {
            contract.showProgress()
        }
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        // Recording precedes the view check, so the progress state also reaches a view that
        // attaches only after this call.
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.showProgress()
        }

        // Not reached when the early return above fires.
        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand :
        ViewCommand<SettingsViewRisksContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: SettingsViewRisksContract) {
            contract.hideProgress()
        }
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.hideProgress()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Holds the message for replay; a later showError replaces this command, so only the newest
     * message is replayed.
     */
    inner class ShowErrorCommand(val error: String) :
        ViewCommand<SettingsViewRisksContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: SettingsViewRisksContract) {
            contract.showError(error)
        }
    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.showError(error)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Both positions are kept as strings and passed back unchanged on replay.
     */
    inner class OnChangePositionByDeleteCommand(val from: String, val to: String) :
        ViewCommand<SettingsViewRisksContract>("onChangePositionByDelete", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: SettingsViewRisksContract) {
            contract.onChangePositionByDelete(from, to)
        }
    }

    override fun onChangePositionByDelete(from: String, to: String) {
        // Two moves in a row, from "1" to "2" and then from "3" to "4", leave only the second
        // queued; views attached at the time receive both calls directly.
        val command = OnChangePositionByDeleteCommand(from, to)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.onChangePositionByDelete(from, to)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Keeps id, name and the raw JSON together, so replay delivers all three in one call.
     */
    inner class OnGotActionsForSelectedCommand(
        val id: String,
        val name: String,
        val rawJsonResponse: String
    ) :
        ViewCommand<SettingsViewRisksContract>("onGotActionsForSelected", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: SettingsViewRisksContract) {
            contract.onGotActionsForSelected(id, name, rawJsonResponse)
        }
    }

    override fun onGotActionsForSelected(id: String, name: String, rawJsonResponse: String) {
        val command = OnGotActionsForSelectedCommand(id, name, rawJsonResponse)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.onGotActionsForSelected(id, name, rawJsonResponse)
        }

        viewCommands.afterApply(command)
    }

    /**
     * A different kind from OnDeleteCommand, so a failed delete and a successful one can both be
     * queued at the same time.
     */
    inner class OnDeleteErrorCommand(val delId: String, val rawJsonResponse: String) :
        ViewCommand<SettingsViewRisksContract>("onDeleteError", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: SettingsViewRisksContract) {
            contract.onDeleteError(delId, rawJsonResponse)
        }
    }

    override fun onDeleteError(delId: String, rawJsonResponse: String) {
        // A new delete error replaces any queued one, even for a different delId.
        val command = OnDeleteErrorCommand(delId, rawJsonResponse)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.onDeleteError(delId, rawJsonResponse)
        }

        viewCommands.afterApply(command)
    }

    inner class OnDeleteCommand(val delId: String) :
        ViewCommand<SettingsViewRisksContract>("onDelete", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: SettingsViewRisksContract) {
            contract.onDelete(delId)
        }
    }

    /**
     * After onDelete("5") and then onDelete("7"), only the "7" command stays queued for replay,
     * though attached views got both calls directly.
     */
    override fun onDelete(delId: String) {
        val command = OnDeleteCommand(delId)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.onDelete(delId)
        }

        viewCommands.afterApply(command);
    }

    /**
     * No arguments; replay repeats the bare onAddClick call.
     */
    inner class OnAddClickCommand :
        ViewCommand<SettingsViewRisksContract>("onAddClick", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: SettingsViewRisksContract) {
            contract.onAddClick()
        }
    }

    override fun onAddClick() {
        val command = OnAddClickCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.onAddClick()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Holds the clicked item so replay passes the same RiskAreaList.AreaItem reference back to the
     * view.
     */
    inner class OnRemoveClickCommand(val item: RiskAreaList.AreaItem) :
        ViewCommand<SettingsViewRisksContract>("onRemoveClick", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: SettingsViewRisksContract) {
            contract.onRemoveClick(item)
        }
    }

    override fun onRemoveClick(item: RiskAreaList.AreaItem) {
        // A second remove click replaces the queued one, so at most one pending remove item is
        // replayed.
        val command = OnRemoveClickCommand(item)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.onRemoveClick(item)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Same item-holding pattern as OnRemoveClickCommand, but a separate kind, so an edit and a
     * remove can both be queued.
     */
    inner class OnEditClickCommand(val item: RiskAreaList.AreaItem) :
        ViewCommand<SettingsViewRisksContract>("onEditClick", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: SettingsViewRisksContract) {
            contract.onEditClick(item)
        }
    }

    override fun onEditClick(item: RiskAreaList.AreaItem) {
        val command = OnEditClickCommand(item)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.onEditClick(item)
        }

        viewCommands.afterApply(command)
    }

    /**
     * A third item command kind; with view, edit and remove, up to three item commands can be
     * queued together.
     */
    inner class OnViewClickCommand(val item: RiskAreaList.AreaItem) :
        ViewCommand<SettingsViewRisksContract>("onViewClick", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: SettingsViewRisksContract) {
            contract.onViewClick(item)
        }
    }

    override fun onViewClick(item: RiskAreaList.AreaItem) {
        val command = OnViewClickCommand(item)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.onViewClick(item)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Holds the result string; a newer showResult replaces it, so replay shows only the latest
     * result.
     */
    inner class ShowResultCommand(val result: String) :
        ViewCommand<SettingsViewRisksContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: SettingsViewRisksContract) {
            contract.showResult(result)
        }
    }

    override fun showResult(result: String) {
        // Follows the same record, deliver, finish order as every other method here.
        val command = ShowResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.showResult(result)
        }

        // Skipped by the early return when no view is attached, as in the other methods.
        viewCommands.afterApply(command)
    }
}
