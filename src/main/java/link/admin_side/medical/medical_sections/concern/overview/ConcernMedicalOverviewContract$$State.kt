/*
 * Moxy view state for the concern overview contract. It stands between the presenter and any
 * attached views and keeps a queue of view commands so calls can be replayed. Every method follows
 * the same order: build a command holding its argument, pass it to viewCommands.beforeApply,
 * return early if no view is attached, call the method on each attached view, then call
 * afterApply. A command's apply is what replays the call onto a view that attaches later. All
 * commands use AddToEndSingleStrategy, matching the annotation on the contract.
 */
package link.admin_side.medical.medical_sections.concern.overview

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * The contract itself declares four of the overridden methods. The progress, admins, children and
 * rooms methods come from the interfaces it extends.
 */
class `ConcernMedicalOverviewContract$$State`: MvpViewState<ConcernMedicalOverviewContract>(), ConcernMedicalOverviewContract {
    override fun showConcernError(error: String) {
        val command = ShowConcernErrorCommand(error)
        // The command is queued before the no-view check so the call is kept. Under
        // AddToEndSingleStrategy any earlier ShowConcernErrorCommand is dropped and this one goes
        // to the end, so calling with "a" and then "b" while detached leaves only "b" for replay.
        viewCommands.beforeApply(command)

        // With no view attached, the command stays queued and runs through apply when a view
        // attaches.
        if (hasNotView()) {
            return
        }

        // Several views may be attached, and each one gets the same call.
        for (view in views)
            view.showConcernError(error)

        // afterApply is reached only after views got the call. The early return above skips it.
        viewCommands.afterApply(command)
    }

    /**
     * The string tag is the method name, and apply replays the stored error.
     */
    inner class ShowConcernErrorCommand(val error: String)
        : ViewCommand<ConcernMedicalOverviewContract>("showConcernError", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ConcernMedicalOverviewContract) {
            view.showConcernError(error)
        }
    }

    /**
     * This follows the same pattern. Success and error use separate command classes, so a later
     * result does not replace a queued error, and both replay in order.
     */
    override fun showConcernResult(result: String) {
        val command = ShowConcernResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views)
            view.showConcernResult(result)

        viewCommands.afterApply(command)
    }

    inner class ShowConcernResultCommand(val result: String)
        : ViewCommand<ConcernMedicalOverviewContract>("showConcernResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ConcernMedicalOverviewContract) {
            view.showConcernResult(result)
        }
    }

    /**
     * Delete outcomes have their own command classes, so the latest delete error and the latest
     * delete result each stay queued next to the concern ones.
     */
    override fun showDeleteError(error: String) {
        val command = ShowDeleteErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views)
            view.showDeleteError(error)

        viewCommands.afterApply(command)
    }

    inner class ShowDeleteErrorCommand(val error: String)
        : ViewCommand<ConcernMedicalOverviewContract>("showDeleteError", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ConcernMedicalOverviewContract) {
            view.showDeleteError(error)
        }
    }

    override fun showDeleteResult(result: String) {
        val command = ShowDeleteResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views)
            view.showDeleteResult(result)

        viewCommands.afterApply(command)
    }

    inner class ShowDeleteResultCommand(val result: String)
        : ViewCommand<ConcernMedicalOverviewContract>("showDeleteResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ConcernMedicalOverviewContract) {
            view.showDeleteResult(result)
        }
    }

    /**
     * Show and hide are separate classes. Show then hide leaves both queued and replays as hidden.
     * Show, hide, show drops the first show and leaves hide then show, ending shown.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views)
            view.showProgress()

        viewCommands.afterApply(command)
    }

    /**
     * The command carries no argument, so replay only repeats the call.
     */
    inner class ShowProgressCommand
        : ViewCommand<ConcernMedicalOverviewContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ConcernMedicalOverviewContract) {
            view.showProgress()
        }
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views)
            view.hideProgress()

        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand
        : ViewCommand<ConcernMedicalOverviewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ConcernMedicalOverviewContract) {
            view.hideProgress()
        }
    }

    /**
     * Admins, children and rooms below repeat the same pattern with one command class per method.
     * Each keeps only its latest argument while no view is attached.
     */
    override fun showAdminsError(error: String) {
        val command = ShowAdminsErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views)
            view.showAdminsError(error)

        viewCommands.afterApply(command)
    }

    inner class ShowAdminsErrorCommand(val error: String)
        : ViewCommand<ConcernMedicalOverviewContract>("showAdminsError", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ConcernMedicalOverviewContract) {
            view.showAdminsError(error)
        }
    }

    override fun showAdminsResult(result: String) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views)
            view.showAdminsResult(result)

        viewCommands.afterApply(command)
    }

    inner class ShowAdminsResultCommand(val result: String)
        : ViewCommand<ConcernMedicalOverviewContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ConcernMedicalOverviewContract) {
            view.showAdminsResult(result)
        }
    }

    override fun showChildrenError(error: String) {
        val command = ShowChildrenErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views)
            view.showChildrenError(error)

        viewCommands.afterApply(command)
    }

    inner class ShowChildrenErrorCommand(val error: String)
        : ViewCommand<ConcernMedicalOverviewContract>("showChildrenError", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ConcernMedicalOverviewContract) {
            view.showChildrenError(error)
        }
    }

    override fun showChildrenResult(result: String) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views)
            view.showChildrenResult(result)

        viewCommands.afterApply(command)
    }

    inner class ShowChildrenResultCommand(val result: String)
        : ViewCommand<ConcernMedicalOverviewContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ConcernMedicalOverviewContract) {
            view.showChildrenResult(result)
        }
    }

    override fun showRoomsError(error: String) {
        val command = ShowRoomsErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views)
            view.showRoomsError(error)

        viewCommands.afterApply(command)
    }

    inner class ShowRoomsErrorCommand(val error: String)
        : ViewCommand<ConcernMedicalOverviewContract>("showRoomsError", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ConcernMedicalOverviewContract) {
            view.showRoomsError(error)
        }
    }

    override fun showRoomsResult(result: String) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views)
            view.showRoomsResult(result)

        viewCommands.afterApply(command)
    }

    /**
     * Replay passes the string stored when the call was made, not any newer value.
     */
    inner class ShowRoomsResultCommand(val result: String)
        : ViewCommand<ConcernMedicalOverviewContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ConcernMedicalOverviewContract) {
            view.showRoomsResult(result)
        }
    }
}
