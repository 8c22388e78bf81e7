/*
 * Queues each view call as a Moxy command and forwards it to every attached view, so a view that
 * attaches later is replayed the saved commands. Every method follows the same order: build the
 * command, let viewCommands record it under AddToEndSingleStrategy, stop if no view is attached,
 * call each view, then call afterApply. Each inner command class holds the call's arguments and
 * repeats the call in apply when the queue is replayed.
 */
package link.admin_side.medical.temperature.manage

import link.admin_side.medical.temperature.data.Child
import link.admin_side.medical.temperature.data.TemperatureAddResponseData
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * View state for adding and editing temperature records
 */
class `TemperatureAddContract$$State` : MvpViewState<TemperatureAddContract>(),
    TemperatureAddContract {

    /**
     * Recording happens before the no-view check, so a call made while detached is not lost but
     * waits in the queue for the next attached view.
     */
    override fun showResult(person: Child?) {
        val command = ShowResultCommand(person)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showResult(person) }
        // afterApply runs only when views were called; under AddToEndSingleStrategy the command
        // stays queued afterwards, so a recreated view sees the latest result again.
        viewCommands.afterApply(command)
    }

    inner class ShowResultCommand internal constructor(val person: Child?) :
        ViewCommand<TemperatureAddContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: TemperatureAddContract) {
            view.showResult(person = person)
        }
    }

    override fun onRecordAdded(data: TemperatureAddResponseData?) {
        val command = OnRecordAddedCommand(data)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.onRecordAdded(data) }
        viewCommands.afterApply(command)
    }

    inner class OnRecordAddedCommand internal constructor(val data: TemperatureAddResponseData?) :
        ViewCommand<TemperatureAddContract>("onRecordAdded", AddToEndSingleStrategy::class.java) {
        override fun apply(view: TemperatureAddContract) {
            view.onRecordAdded(data = data)
        }
    }

    /**
     * Only the newest OnRecordDeletedCommand survives, so after deleting ids 5 and then 7 a
     * reattached view is replayed just id 7.
     */
    override fun onRecordDeleted(recordId: Long) {
        val command = OnRecordDeletedCommand(recordId)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.onRecordDeleted(recordId) }
        viewCommands.afterApply(command)
    }

    inner class OnRecordDeletedCommand internal constructor(val recordId: Long) :
        ViewCommand<TemperatureAddContract>(
            "onRecordDeleted",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: TemperatureAddContract) {
            view.onRecordDeleted(recordId = recordId)
        }
    }

    override fun onNoteEdited(id: Long, note: String) {
        val command = OnNoteEditedCommand(id, note)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.onNoteEdited(id, note) }
        viewCommands.afterApply(command)
    }

    inner class OnNoteEditedCommand internal constructor(val id: Long, val note: String) :
        ViewCommand<TemperatureAddContract>(
            "onNoteEdited",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: TemperatureAddContract) {
            view.onNoteEdited(id = id, note = note)
        }
    }


    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showProgress() }
        viewCommands.afterApply(command)
    }

    inner class ShowProgressCommand internal constructor() :
        ViewCommand<TemperatureAddContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: TemperatureAddContract) {
            view.showProgress()
        }
    }

    /**
     * showProgress and hideProgress are separate command types, so both stay queued in call order:
     * after show, hide, show the queue holds hide then show, and a reattached view ends with
     * progress visible.
     */
    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.hideProgress() }
        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand internal constructor() :
        ViewCommand<TemperatureAddContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: TemperatureAddContract) {
            view.hideProgress()
        }
    }

    /**
     * The newest error stays queued and is shown again to every view that reattaches, until
     * another showError replaces it.
     */
    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showError(error) }
        viewCommands.afterApply(command)
    }

    inner class ShowErrorCommand internal constructor(val error: String) :
        ViewCommand<TemperatureAddContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: TemperatureAddContract) {
            view.showError(error)
        }
    }
}
