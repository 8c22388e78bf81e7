/*
 * Relays each call of SettingsAddEditRiskContract to every attached view and keeps a queue of
 * commands that Moxy replays to views attaching later. Each method wraps its arguments in an inner
 * command, records it through viewCommands.beforeApply, forwards the same call directly to each
 * view in views, and then calls afterApply. The inner command classes hold what replay needs, and
 * their apply method repeats the original call on a restored view. All seven commands use
 * AddToEndSingleStrategy, so the queue keeps at most one command of each kind.
 */
package link.admin_side.daily.dailychecklist.risks

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `SettingsAddEditRiskContract$$State` : MvpViewState<SettingsAddEditRiskContract>(),
    SettingsAddEditRiskContract {
    /**
     * Carries no data; its apply is what Moxy invokes when replaying the queue to a view that
     * attaches after this call.
     */
    inner class ShowProgressCommand :
        ViewCommand<SettingsAddEditRiskContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: SettingsAddEditRiskContract) {
            contract.showProgress()
        }
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        // Recording comes before the view check, so a call made while no view is attached is still
        // queued and replayed later; a new showProgress command replaces any earlier one of the
        // same kind.
        viewCommands.beforeApply(command)

        // With no views attached, direct delivery and afterApply are skipped and the queued
        // command is the only effect.
        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.showProgress()
        }

        // Reached only after every current view has received the call.
        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand :
        ViewCommand<SettingsAddEditRiskContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: SettingsAddEditRiskContract) {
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
     * Keeps the error text so replay repeats showError with the same message.
     */
    inner class ShowErrorCommand(val error: String) :
        ViewCommand<SettingsAddEditRiskContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: SettingsAddEditRiskContract) {
            contract.showError(error)
        }
    }

    override fun showError(error: String) {
        // Two errors in a row, "a" then "b", leave only the "b" command queued, so a view
        // attaching afterwards sees just the latest message.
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
     * Stores the raw JSON string unparsed; replay hands the identical string to the view.
     */
    inner class OnGotRiskAreasCommand(val rawJsonResponse: String) :
        ViewCommand<SettingsAddEditRiskContract>("onGotRiskAreas", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: SettingsAddEditRiskContract) {
            contract.onGotRiskAreas(rawJsonResponse)
        }
    }

    override fun onGotRiskAreas(rawJsonResponse: String) {
        val command = OnGotRiskAreasCommand(rawJsonResponse)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.onGotRiskAreas(rawJsonResponse)
        }

        viewCommands.afterApply(command)
    }

    inner class OnAddedRiskAreaCommand :
        ViewCommand<SettingsAddEditRiskContract>("onAddedRiskArea", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: SettingsAddEditRiskContract) {
            contract.onAddedRiskArea()
        }
    }

    /**
     * OnAddedRiskAreaCommand and OnEditedRiskAreaCommand are different kinds, so both can sit in
     * the queue at once.
     */
    override fun onAddedRiskArea() {
        val command = OnAddedRiskAreaCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.onAddedRiskArea()
        }

        viewCommands.afterApply(command)
    }

    inner class OnEditedRiskAreaCommand :
        ViewCommand<SettingsAddEditRiskContract>("onEditedRiskArea", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: SettingsAddEditRiskContract) {
            contract.onEditedRiskArea()
        }
    }

    override fun onEditedRiskArea() {
        val command = OnEditedRiskAreaCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.onEditedRiskArea()
        }

        viewCommands.afterApply(command)
    }

    inner class OnAddRiskAreaErrorCommand(val rawJsonResponse: String) :
        ViewCommand<SettingsAddEditRiskContract>("onAddRiskAreaError", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: SettingsAddEditRiskContract) {
            contract.onAddRiskAreaError(rawJsonResponse)
        }
    }

    /**
     * A separate kind from OnGotRiskAreasCommand, so queuing an error response does not displace a
     * queued risk-area list.
     */
    override fun onAddRiskAreaError(rawJsonResponse: String) {
        val command = OnAddRiskAreaErrorCommand(rawJsonResponse)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.onAddRiskAreaError(rawJsonResponse)
        }

        viewCommands.afterApply(command)
    }
}
