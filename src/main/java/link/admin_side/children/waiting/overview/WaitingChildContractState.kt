/*
 * Acts as a WaitingChildContract that records each view call as a command before passing it to the
 * attached views. Each method wraps its arguments in a ViewCommand and hands it to
 * viewCommands.beforeApply. It stops if no view is attached; otherwise it calls the method on
 * every view and then runs afterApply. Queued commands are later replayed to a newly attached view
 * through their apply methods. Every command uses AddToEndSingleStrategy, so each kind of call
 * keeps only its latest instance in the queue.
 */
package link.admin_side.children.waiting.overview

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `WaitingChildContract$$State` : MvpViewState<WaitingChildContract>(), WaitingChildContract {

    /**
     * beforeApply runs even when no view is attached, so the call is queued and replayed on
     * attach; the early return only skips dispatch and afterApply.
     */
    override fun showWaitingChildrenListSuccess(result: String?) {
        val command = ShowWaitingChildrenListSuccessCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showWaitingChildrenListSuccess(result) }
        viewCommands.afterApply(command)
    }

    override fun showWaitingChildrenListError(error: String?) {
        val command = ShowWaitingChildrenListErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showWaitingChildrenListError(error) }
        viewCommands.afterApply(command)
    }

    override fun showMoveChildSuccess(result: String?) {
        val command = ShowMoveChildSuccessCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showMoveChildSuccess(result) }
        viewCommands.afterApply(command)
    }

    override fun showMoveChildError(error: String?) {
        val command = ShowMoveChildErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showMoveChildError(error) }
        viewCommands.afterApply(command)
    }

    override fun showDeleteChildSuccess(result: String?) {
        val command = ShowDeleteChildSuccessCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showDeleteChildSuccess(result) }
        viewCommands.afterApply(command)
    }

    override fun showDeleteChildError(error: String?) {
        val command = ShowDeleteChildErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showDeleteChildError(error) }
        viewCommands.afterApply(command)
    }

    /**
     * showProgress, hideProgress and showError come from BaseOverviewContract and are queued the
     * same way. For example, showProgress then hideProgress while detached leaves both queued,
     * since they are different kinds, and a view attaching later receives them in that order.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showProgress() }
        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.hideProgress() }
        viewCommands.afterApply(command)
    }

    /**
     * Unlike the waiting-child error callbacks, this one takes a non-null String.
     */
    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showError(error) }
        viewCommands.afterApply(command)
    }

    /**
     * Each command class stores the call's arguments and, in apply, repeats the same method on the
     * given view; the name string passed to ViewCommand is the method it stands for.
     */
    inner class ShowErrorCommand internal constructor(val error: String) : ViewCommand<WaitingChildContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: WaitingChildContract) {
            mvpView.showError(error)
        }
    }

    inner class HideProgressCommand internal constructor() : ViewCommand<WaitingChildContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: WaitingChildContract) {
            mvpView.hideProgress()
        }

    }

    inner class ShowProgressCommand internal constructor() : ViewCommand<WaitingChildContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: WaitingChildContract) {
            mvpView.showProgress()
        }
    }

    /**
     * A nullable argument is stored as is, so a view replayed later receives the same null.
     */
    inner class ShowDeleteChildErrorCommand
    internal constructor(val error: String?) : ViewCommand<WaitingChildContract>("showDeleteChildError", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: WaitingChildContract) {
            mvpView.showDeleteChildError(error)
        }

    }

    inner class ShowDeleteChildSuccessCommand
    internal constructor(val result: String?) : ViewCommand<WaitingChildContract>("showDeleteChildSuccess", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: WaitingChildContract) {
            mvpView.showDeleteChildSuccess(result)
        }

    }

    inner class ShowMoveChildErrorCommand
    internal constructor(val error: String?) : ViewCommand<WaitingChildContract>("showMoveChildError", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: WaitingChildContract) {
            mvpView.showMoveChildError(error)
        }

    }

    inner class ShowMoveChildSuccessCommand
    internal constructor(val result: String?) : ViewCommand<WaitingChildContract>("showMoveChildSuccess", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: WaitingChildContract) {
            mvpView.showMoveChildSuccess(result)
        }

    }

    inner class ShowWaitingChildrenListErrorCommand
    internal constructor(val error: String?) : ViewCommand<WaitingChildContract>("showWaitingChildrenListError", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: WaitingChildContract) {
            mvpView.showWaitingChildrenListError(error)
        }

    }

    inner class ShowWaitingChildrenListSuccessCommand
    internal constructor(val result: String?) : ViewCommand<WaitingChildContract>("showWaitingChildrenListSuccess", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: WaitingChildContract) {
            mvpView.showWaitingChildrenListSuccess(result)
        }

    }
}
