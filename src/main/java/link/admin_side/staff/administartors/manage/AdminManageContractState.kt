/*
 * Implements the view contract as a command queue in front of the real views. Each call first
 * records a command, then forwards it to every attached view. The queue keeps the command, so a
 * view that attaches later can be brought to the same state by replaying it. All six commands use
 * the add-to-end-single strategy, so the queue holds at most one command of each class, the most
 * recent.
 */
package link.admin_side.staff.administartors.manage

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `AdminManageContract$$State` : MvpViewState<AdminManageContract>(), AdminManageContract {
    override fun showProgress() {
        val command = ShowProgressCommand()
        // beforeApply runs before the view check, so the command is queued even when no view is
        // attached, and a view attached later receives it on restore.
        viewCommands.beforeApply(command)

        // With no view attached, the loop and afterApply are both skipped, and the command already
        // queued by beforeApply stays in place.
        if(hasNotView()) return

        // Every currently attached view gets the same call directly, not through the queue.
        for (c in views){
            c.showProgress()
        }

        // afterApply lets the strategy adjust the queue once the views have run the command.
        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if(hasNotView()) return

        for (c in views){
            c.hideProgress()
        }

        viewCommands.afterApply(command)
    }

    override fun showError(error: String) {
        // The error text is stored in the command, so a replay shows the same message rather than
        // a later one.
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)

        if(hasNotView()) return

        for (c in views){
            c.showError(error)
        }

        viewCommands.afterApply(command)
    }

    override fun showAdmin(result: String) {
        val command = ShowAdminCommand(result)
        viewCommands.beforeApply(command)

        if(hasNotView()) return

        for (c in views){
            c.showAdmin(result)
        }

        viewCommands.afterApply(command)
    }

    override fun showRooms(result: String) {
        val command = ShowRoomsCommand(result)
        viewCommands.beforeApply(command)

        if(hasNotView()) return

        for (c in views){
            c.showRooms(result)
        }

        viewCommands.afterApply(command)
    }
    override fun addAdmin(result: String) {
        val command = AddAdminCommand(result)
        viewCommands.beforeApply(command)

        if(hasNotView()) return

        for (c in views){
            c.addAdmin(result)
        }

        viewCommands.afterApply(command)
    }


    /**
     * Each command carries the method name as its tag and the strategy class; apply repeats the
     * stored call on one view, which is how a restored view catches up.
     */
    inner class ShowProgressCommand : ViewCommand<AdminManageContract>("showProgress",AddToEndSingleStrategy::class.java) {
        override fun apply(c: AdminManageContract) {
            c.showProgress()
        }
    }
    inner class HideProgressCommand : ViewCommand<AdminManageContract>("hideProgress",
            AddToEndSingleStrategy::class.java) {
        override fun apply(c: AdminManageContract) {
            c.hideProgress()
        }
    }
    inner class ShowErrorCommand(val error: String) : ViewCommand<AdminManageContract>
    ("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(c: AdminManageContract) {
            c.showError(error)
        }
    }
    inner class ShowAdminCommand(val result: String) : ViewCommand<AdminManageContract>
    ("showAdmin", AddToEndSingleStrategy::class.java) {
        override fun apply(c: AdminManageContract) {
            c.showAdmin(result)
        }
    }
    inner class ShowRoomsCommand(val result: String) : ViewCommand<AdminManageContract>
    ("showRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(c: AdminManageContract) {
            c.showRooms(result)
        }
    }
    inner class AddAdminCommand(val result: String) : ViewCommand<AdminManageContract>
    ("addAdmin", AddToEndSingleStrategy::class.java) {
        override fun apply(c: AdminManageContract) {
            c.addAdmin(result)
        }
    }


}
