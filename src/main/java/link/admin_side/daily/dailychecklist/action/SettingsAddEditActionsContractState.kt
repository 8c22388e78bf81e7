/*
 * Turns each call on the add/edit actions contract into a command object, queues it in Moxy's
 * viewCommands and forwards it to every attached view. Each override builds its command, passes it
 * to beforeApply so the strategy can update the queue, returns early when no view is attached,
 * then calls the method on each view and ends with afterApply. The command is queued before the
 * view check, so calls made while no view is attached are kept and replayed when a view attaches.
 * Every command here uses AddToEndSingleStrategy, so the queue holds at most the latest command of
 * each kind.
 */
package link.admin_side.daily.dailychecklist.action

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * The queue in viewCommands and the set of attached views come from MvpViewState and are shared by
 * every override below.
 */
class `SettingsAddEditActionsContract$$State` : MvpViewState<SettingsAddEditActionsContract>(), SettingsAddEditActionsContract{
    /**
     * The string passed to the base class is the command's tag, and the class literal selects how
     * the command is queued.
     */
    inner class ShowErrorCommand(val error: String): ViewCommand<SettingsAddEditActionsContract>("showError", AddToEndSingleStrategy::class.java) {
        /**
         * apply runs only when the queue is replayed to an attaching view. Live calls below reach
         * the views directly rather than through apply.
         */
        override fun apply(contract:  SettingsAddEditActionsContract) {
            contract.showError(error)
        }
    }
    inner class HideProgressCommand: ViewCommand<SettingsAddEditActionsContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract:  SettingsAddEditActionsContract) {
            contract.hideProgress()
        }
    }
    inner class ShowProgressCommand: ViewCommand<SettingsAddEditActionsContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract:  SettingsAddEditActionsContract) {
            contract.showProgress()
        }
    }
    inner class OnGotActionsForAreaCommand(val rawJsonResponse: String): ViewCommand<SettingsAddEditActionsContract>("onGotActionsForArea", AddToEndSingleStrategy::class.java) {
        override fun apply(contract:  SettingsAddEditActionsContract) {
            contract.onGotActionsForArea(rawJsonResponse)
        }
    }
    inner class OnGotActionsCommand(val rawJsonResponse: String): ViewCommand<SettingsAddEditActionsContract>("onGotActions", AddToEndSingleStrategy::class.java) {
        override fun apply(contract:  SettingsAddEditActionsContract) {
            contract.onGotActions(rawJsonResponse)
        }
    }
    inner class OnGotRiskAreasCommand(val rawJsonResponse: String): ViewCommand<SettingsAddEditActionsContract>("onGotRiskAreas", AddToEndSingleStrategy::class.java) {
        override fun apply(contract:  SettingsAddEditActionsContract) {
            contract.onGotRiskAreas(rawJsonResponse)
        }
    }
    inner class OnEditActionCommand(val rawJsonResponse: String): ViewCommand<SettingsAddEditActionsContract>("onEditAction", AddToEndSingleStrategy::class.java) {
        override fun apply(contract:  SettingsAddEditActionsContract) {
            contract.onEditAction(rawJsonResponse)
        }
    }
    inner class OnAddActionsCommand(val rawJsonResponse: String): ViewCommand<SettingsAddEditActionsContract>("onAddActions", AddToEndSingleStrategy::class.java) {
        override fun apply(contract:  SettingsAddEditActionsContract) {
            contract.onAddActions(rawJsonResponse)
        }
    }
    /**
     * Stores all three arguments so that a replay passes the same area id, action id and response,
     * in the same order as the live call.
     */
    inner class OnRemoveActionsFromRiskAreaCommand(val areaId: String, val actionId: String,val rawJsonResponse: String): ViewCommand<SettingsAddEditActionsContract>("onRemoveActionsFromRiskArea", AddToEndSingleStrategy::class.java) {
        override fun apply(contract:  SettingsAddEditActionsContract) {
            contract.onRemoveActionsFromRiskArea(areaId, actionId, rawJsonResponse)
        }
    }
    /**
     * Like the remove command, it keeps both ids with the response so that a replay matches the
     * live call exactly.
     */
    inner class OnEditActionFromRiskAreaCommand(val id: String, val actionId: String,val rawJsonResponse: String): ViewCommand<SettingsAddEditActionsContract>("onEditActionFromRiskArea", AddToEndSingleStrategy::class.java) {
        override fun apply(contract:  SettingsAddEditActionsContract) {
            contract.onEditActionFromRiskArea(id, actionId, rawJsonResponse)
        }
    }
    inner class OnAddActionFromRiskAreaCommand(val rawJsonResponse: String): ViewCommand<SettingsAddEditActionsContract>("onAddActionFromRiskArea", AddToEndSingleStrategy::class.java) {
        override fun apply(contract:  SettingsAddEditActionsContract) {
            contract.onAddActionFromRiskArea(rawJsonResponse)
        }
    }

    override fun onAddActionFromRiskArea(rawJsonResponse: String) {
        val command = OnAddActionFromRiskAreaCommand(rawJsonResponse)
        // Queues first: an earlier OnAddActionFromRiskAreaCommand still in the queue is dropped.
        // If two responses arrive while no view is attached, only the second reaches the view when
        // it attaches.
        viewCommands.beforeApply(command)
        // With no attached view the method ends here. It skips afterApply and leaves the command
        // queued for replay.
        if (hasNotView()) return
        views.iterator().forEach { it.onAddActionFromRiskArea(rawJsonResponse) }
        // This strategy leaves the command in the queue after delivery, so each later attach
        // replays it again.
        viewCommands.afterApply(command)
    }

    override fun onEditActionFromRiskArea(id: String, actionId: String,rawJsonResponse: String) {
        val command = OnEditActionFromRiskAreaCommand(id, actionId,rawJsonResponse)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        // The arguments go to each view in the same order as the command stores them: id,
        // actionId, then the response.
        views.iterator().forEach { it.onEditActionFromRiskArea(id, actionId,rawJsonResponse) }
        viewCommands.afterApply(command)
    }

    override fun onRemoveActionsFromRiskArea(areaId: String, actionId: String, rawJsonResponse: String) {
        val command = OnRemoveActionsFromRiskAreaCommand(areaId, actionId, rawJsonResponse)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.iterator().forEach { it.onRemoveActionsFromRiskArea( areaId, actionId,rawJsonResponse) }
        viewCommands.afterApply(command)
    }

    override fun onAddActions(rawJsonResponse: String) {
        val command = OnAddActionsCommand(rawJsonResponse)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.iterator().forEach { it.onAddActions(rawJsonResponse) }
        viewCommands.afterApply(command)
    }

    override fun onEditAction(rawJsonResponse: String) {
        val command = OnEditActionCommand(rawJsonResponse)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.iterator().forEach { it.onEditAction(rawJsonResponse) }
        viewCommands.afterApply(command)
    }

    override fun onGotRiskAreas(rawJsonResponse: String) {
        val command = OnGotRiskAreasCommand(rawJsonResponse)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.iterator().forEach { it.onGotRiskAreas(rawJsonResponse) }
        viewCommands.afterApply(command)
    }

    override fun onGotActions(rawJsonResponse: String) {
        val command = OnGotActionsCommand(rawJsonResponse)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.iterator().forEach { it.onGotActions(rawJsonResponse) }
        viewCommands.afterApply(command)
    }

    override fun onGotActionsForArea(rawJsonResponse: String) {
        val command = OnGotActionsForAreaCommand(rawJsonResponse)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.iterator().forEach { it.onGotActionsForArea(rawJsonResponse) }
        viewCommands.afterApply(command)
    }

    /**
     * ShowProgressCommand and HideProgressCommand are different kinds, so the queue can hold one
     * of each. Their order decides what a reattaching view ends with: after show, hide and show
     * again, the queue is hide then show, and the spinner ends up shown.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.iterator().forEach { it.showProgress() }
        viewCommands.afterApply(command)
    }

    /**
     * A hide call moves the single queued HideProgressCommand behind any queued show, so a replay
     * ends with progress hidden.
     */
    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.iterator().forEach { it.hideProgress() }
        viewCommands.afterApply(command)
    }

    /**
     * Only the most recent error message stays queued, so a reattaching view is shown just that
     * one message.
     */
    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.iterator().forEach { it.showError(error) }
        viewCommands.afterApply(command)
    }
}
