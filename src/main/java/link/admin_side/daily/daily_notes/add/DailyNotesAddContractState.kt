/*
 * Holds the view state for the note-add screen. Each contract call is wrapped in a command and
 * queued, then passed to every attached view. Because beforeApply runs before the attached-view
 * check, a call made while no view is attached still waits in the queue and is replayed on attach.
 * Each inner command class stores its argument and calls the same method again on apply.
 */
package link.admin_side.daily.daily_notes.add

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `DailyNotesAddContract$$State` : MvpViewState<DailyNotesAddContract>(), DailyNotesAddContract {

    override fun showProgress() {
        val command = ShowProgressCommand()
        // Queued first so the call survives a detached view; AddToEndSingleStrategy removes any
        // earlier command of the same class before appending this one.
        this.viewCommands.beforeApply(command)
        // With no view attached, delivery is skipped and the queued command waits for the next
        // attach.
        if (this.hasNotView()) {
            return
        }
        for (contract in this.views) {
            contract!!.showProgress()
        }
        // Lets the strategy adjust the queue after delivery; it runs only when at least one view
        // received the call.
        this.viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) {
            return
        }
        for (contract in this.views) {
            contract!!.hideProgress()
        }
        this.viewCommands.afterApply(command)
    }

    override fun showError(error: String?) {
        val command = ShowErrorCommand(error)
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) {
            return
        }
        for (contract in this.views) {
            contract!!.showError(error)
        }
        this.viewCommands.afterApply(command)
    }

    override fun addNote(result: String) {
        val command = AddNoteCommand(result)
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) {
            return
        }
        for (contract in this.views) {
            contract!!.addNote(result)
        }
        this.viewCommands.afterApply(command)
    }

    /**
     * Replayed with the same string when a view attaches after addNote was called.
     */
    inner class AddNoteCommand internal constructor(val result: String) : ViewCommand<DailyNotesAddContract>("addNote", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: DailyNotesAddContract) {
            contract.addNote(this.result)
        }
    }

    inner class ShowErrorCommand internal constructor(val error: String?) : ViewCommand<DailyNotesAddContract>("showError", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: DailyNotesAddContract) {
            contract.showError(this.error)
        }
    }

    inner class HideProgressCommand internal constructor() : ViewCommand<DailyNotesAddContract>("hideProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: DailyNotesAddContract) {
            contract.hideProgress()
        }
    }

    inner class ShowProgressCommand internal constructor() : ViewCommand<DailyNotesAddContract>("showProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: DailyNotesAddContract) {
            contract.showProgress()
        }
    }
}
