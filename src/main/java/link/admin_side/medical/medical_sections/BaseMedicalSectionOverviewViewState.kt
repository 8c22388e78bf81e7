/*
 * Moxy view state that records each call to BaseMedicalSectionOverviewView as a command and
 * forwards it to every attached view. Each method wraps its argument in a matching inner
 * ViewCommand and hands it to viewCommands.beforeApply, so the queue keeps it before any view is
 * checked. A view that attaches later gets the queued commands replayed through their apply
 * methods. All commands use AddToEndSingleStrategy, so a new command replaces an earlier one of
 * the same class and at most one of each kind stays queued.
 */
package link.admin_side.medical.medical_sections

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * The class extends the state holder that owns views and viewCommands and also implements the view
 * interface, so a presenter can call it exactly like a view.
 */
open class `BaseMedicalSectionOverviewView$$State`:MvpViewState<BaseMedicalSectionOverviewView>(),BaseMedicalSectionOverviewView {
    override fun showProgress() {
        val viewCommand = ShowProgressCommand()
        // Queuing before the view check keeps the call even when no view is attached, so a
        // reattached view still shows progress.
        viewCommands.beforeApply(viewCommand)

        // With no view the method stops here and afterApply is skipped, but the command stays
        // queued.
        if (hasNotView()) return

        // Attached views get the call at once; the queue only serves views that attach afterwards.
        for (view in views) {
            view.showProgress()
        }

        viewCommands.afterApply(viewCommand)
    }

    override fun hideProgress() {
        // Show and hide are separate command classes, so neither replaces the other. After show
        // and then hide, both stay queued in that order, and a replay ends in the hidden state.
        val viewCommand = HideProgressCommand()
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) return

        for (view in views) {
            view.hideProgress()
        }

        viewCommands.afterApply(viewCommand)
    }

    override fun showAdminsError(error: String) {
        // The text is stored in the command. After showAdminsError("a") and then
        // showAdminsError("b"), only "b" remains queued and is replayed.
        val viewCommand = ShowAdminsErrorCommand(error)
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) return

        for (view in views) {
            view.showAdminsError(error)
        }

        viewCommands.afterApply(viewCommand)
    }

    override fun showAdminsResult(result: String) {
        // A result does not remove an earlier admins error because they are different classes, so
        // both replay in call order.
        val viewCommand = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) return

        for (view in views) {
            view.showAdminsResult(result)
        }

        viewCommands.afterApply(viewCommand)
    }

    override fun showChildrenError(error: String) {
        val viewCommand = ShowChildrenErrorCommand(error)
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) return

        for (view in views) {
            view.showChildrenError(error)
        }

        viewCommands.afterApply(viewCommand)
    }

    override fun showChildrenResult(result: String) {
        val viewCommand = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) return

        for (view in views) {
            view.showChildrenResult(result)
        }

        viewCommands.afterApply(viewCommand)
    }

    override fun showRoomsError(error: String) {
        val viewCommand = ShowRoomsErrorCommand(error)
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) return

        for (view in views) {
            view.showRoomsError(error)
        }

        viewCommands.afterApply(viewCommand)
    }

    override fun showRoomsResult(result: String) {
        val viewCommand = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) return

        for (view in views) {
            view.showRoomsResult(result)
        }

        viewCommands.afterApply(viewCommand)
    }

    /**
     * Команды для скрытия или отображения прогресса
     */
    inner class ShowProgressCommand: ViewCommand<BaseMedicalSectionOverviewView>("showProgress", AddToEndSingleStrategy::class.java) {
        /**
         * The queue calls apply when replaying to a newly attached view, and it only repeats the
         * original call.
         */
        override fun apply(view: BaseMedicalSectionOverviewView) {
            view.showProgress()
        }
    }

    inner class HideProgressCommand: ViewCommand<BaseMedicalSectionOverviewView>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: BaseMedicalSectionOverviewView) {
            view.hideProgress()
        }
    }

    /**
     * Команды для отображения информации об администраторах
     */
    inner class ShowAdminsErrorCommand(val error: String) : ViewCommand<BaseMedicalSectionOverviewView>("showAdminsError", AddToEndSingleStrategy::class.java) {
        /**
         * The replayed value is the one captured when the command was built, not any later value.
         */
        override fun apply(view: BaseMedicalSectionOverviewView) {
            view.showAdminsError(error)
        }
    }

    inner class ShowAdminsResultCommand(val result: String) : ViewCommand<BaseMedicalSectionOverviewView>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: BaseMedicalSectionOverviewView) {
            view.showAdminsResult(result)
        }
    }

    /**
     * Команды для отображения информации о детях
     */
    inner class ShowChildrenErrorCommand(val error: String) : ViewCommand<BaseMedicalSectionOverviewView>("showChildrenError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: BaseMedicalSectionOverviewView) {
            view.showChildrenError(error)
        }
    }

    inner class ShowChildrenResultCommand(val result: String) : ViewCommand<BaseMedicalSectionOverviewView>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: BaseMedicalSectionOverviewView) {
            view.showChildrenResult(result)
        }
    }

    /**
     * Команды для отображения списка комнат
     */
    inner class ShowRoomsErrorCommand(val error: String) : ViewCommand<BaseMedicalSectionOverviewView>("showRoomsError", AddToEndSingleStrategy::class.java) {
        /**
         * The rooms commands follow the same pattern. An error and a result for rooms can both sit
         * in the queue, one of each.
         */
        override fun apply(view: BaseMedicalSectionOverviewView) {
            view.showRoomsError(error)
        }
    }

    inner class ShowRoomsResultCommand(val result: String) : ViewCommand<BaseMedicalSectionOverviewView>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        /**
         * A second showRoomsResult call replaces this command in the queue, so only the newest
         * rooms list text is replayed.
         */
        override fun apply(view: BaseMedicalSectionOverviewView) {
            view.showRoomsResult(result)
        }
    }
}
