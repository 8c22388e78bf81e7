/*
 * Turns each call on the view-actions contract into a command, queues it in Moxy's viewCommands,
 * forwards it to every attached view and replays the queue when a view attaches. Each override
 * builds its command, calls beforeApply, stops if no view is attached, calls the view method on
 * each view and then calls afterApply. Most commands replace an earlier queued one of the same
 * kind. Remove clicks use a one-time strategy and removal results pile up, so the strategy named
 * on each command decides what a reattaching view sees.
 */
package link.admin_side.daily.dailychecklist.action

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

class `SettingsViewActionsContract$$State` : MvpViewState<SettingsViewActionsContract>(), SettingsViewActionsContract{
    inner class ShowErrorCommand(val error: String): ViewCommand<SettingsViewActionsContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(contract:  SettingsViewActionsContract) {
            contract.showError(error)
        }
    }
    inner class HideProgressCommand: ViewCommand<SettingsViewActionsContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract:  SettingsViewActionsContract) {
            contract.hideProgress()
        }
    }
    inner class ShowProgressCommand: ViewCommand<SettingsViewActionsContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract:  SettingsViewActionsContract) {
            contract.showProgress()
        }
    }
    inner class OnNotesClickCommand(val item: ActionsList.ActionItem): ViewCommand<SettingsViewActionsContract>("onNotesClick", AddToEndSingleStrategy::class.java) {
        override fun apply(contract:  SettingsViewActionsContract) {
            contract.onNotesClick(item)
        }
    }
    /**
     * Unlike its neighbours, this command uses OneExecutionStateStrategy: beforeApply queues it
     * and afterApply takes it out again.
     */
    inner class OnRemoveClickCommand(val item: ActionsList.ActionItem, val position: Int): ViewCommand<SettingsViewActionsContract>("onRemoveClick", OneExecutionStateStrategy::class.java) {
        override fun apply(contract:  SettingsViewActionsContract) {
            contract.onRemoveClick(item, position)
        }
    }
    inner class OnEditClickCommand(val item: ActionsList.ActionItem): ViewCommand<SettingsViewActionsContract>("onEditClick", AddToEndSingleStrategy::class.java) {
        override fun apply(contract:  SettingsViewActionsContract) {
            contract.onEditClick(item)
        }
    }
    inner class OnGotActionsForAreaCommand(val rawJsonResponse: String): ViewCommand<SettingsViewActionsContract>("onGotActionsForArea", AddToEndSingleStrategy::class.java) {
        override fun apply(contract:  SettingsViewActionsContract) {
            contract.onGotActionsForArea(rawJsonResponse)
        }
    }
    /**
     * AddToEndStrategy keeps every removal in order. A view that attaches after removals at
     * positions 3 and then 1 replays both, in that order, with the positions as they were sent.
     */
    inner class OnActionRemovedCommand(val item: ActionsList.ActionItem, val position: Int): ViewCommand<SettingsViewActionsContract>("onActionRemoved", AddToEndStrategy::class.java) {
        override fun apply(contract:  SettingsViewActionsContract) {
            contract.onActionRemoved(item, position)
        }
    }
    inner class OnGotViewActionsCommand(val rawJsonResponse: String): ViewCommand<SettingsViewActionsContract>("onGotViewActions", AddToEndSingleStrategy::class.java) {
        override fun apply(contract:  SettingsViewActionsContract) {
            contract.onGotViewActions(rawJsonResponse)
        }
    }

    override fun onGotViewActions(rawJsonResponse: String) {
        val command = OnGotViewActionsCommand(rawJsonResponse)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.iterator().forEach { it.onGotViewActions(rawJsonResponse) }
        viewCommands.afterApply(command)
    }

    /**
     * Nothing leaves the queue after delivery, so each call adds one more OnActionRemovedCommand
     * to what a reattaching view replays.
     */
    override fun onActionRemoved(item: ActionsList.ActionItem, position: Int) {
        val command = OnActionRemovedCommand(item, position)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.iterator().forEach { it.onActionRemoved(item, position) }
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
     * Only the latest edit click stays queued, so a reattaching view replays the last item clicked
     * for editing.
     */
    override fun onEditClick(item: ActionsList.ActionItem) {
        val command = OnEditClickCommand(item)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.iterator().forEach { it.onEditClick(item) }
        viewCommands.afterApply(command)
    }

    /**
     * A remove click is delivered only once, so a view that reattaches does not receive it
     * again.
     */
    override fun onRemoveClick(item: ActionsList.ActionItem, position: Int) {
        val command = OnRemoveClickCommand(item, position)
        viewCommands.beforeApply(command)
        // With no attached view this return skips afterApply, so the click stays queued and is
        // handed over once when a view attaches.
        if (hasNotView()) return
        views.iterator().forEach { it.onRemoveClick(item, position) }
        viewCommands.afterApply(command)
    }

    /**
     * A later notes click replaces any queued one, so only the newest item is replayed.
     */
    override fun onNotesClick(item: ActionsList.ActionItem) {
        val command = OnNotesClickCommand(item)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.iterator().forEach { it.onNotesClick(item) }
        viewCommands.afterApply(command)
    }

    /**
     * Show and hide are separate command kinds. Whichever was called last sits at the end of the
     * queue and sets the replayed progress state.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.iterator().forEach { it.showProgress() }
        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.iterator().forEach { it.hideProgress() }
        viewCommands.afterApply(command)
    }

    /**
     * Only the latest error message is kept for replay, and any earlier queued one is dropped.
     */
    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.iterator().forEach { it.showError(error) }
        viewCommands.afterApply(command)
    }
}
