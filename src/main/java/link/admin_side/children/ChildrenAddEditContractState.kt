/*
 * Records each view call on the add/edit-child screen as a Moxy command before forwarding it, so a
 * detached view still gets the latest state once it attaches. Every override follows one pattern:
 * it builds a command and lets the queue apply its strategy. It then returns early if no view is
 * attached, or else calls each attached view and signals completion. The inner command classes
 * repeat the same call with the captured argument.
 */
package link.admin_side.children

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Class representing moxy view state for the view of child adding and editing.
 */
class `ChildrenAddEditContract$$State` : MvpViewState<ChildrenAddEditContract>(), ChildrenAddEditContract {

    override fun onCheckAccessChild(rawJsonResponse: String) {
        val command =
            OnCheckAccessChildCommand(rawJsonResponse)
        // This must run before the no-view check, because the command enters the queue even when
        // nothing is attached. AddToEndSingleStrategy drops any earlier command of the same kind,
        // so only the latest access-check response is kept for replay.
        this.viewCommands.beforeApply(command)
        // With no view attached, the command stays queued and is replayed on attach, which is why
        // no view is called here.
        if (hasNotView()) return
        for (view in views) view.onCheckAccessChild(rawJsonResponse)
        // This is reached only when at least one view exists, after every attached view has
        // handled the call.
        this.viewCommands.afterApply(command)
    }

    override fun onSetDataToAddChildren(rawJsonResponse: String) {
        val command =
            OnSetDataToAddChildrenCommand(rawJsonResponse)
        this.viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.onSetDataToAddChildren(rawJsonResponse)
        this.viewCommands.afterApply(command)
    }

    override fun onSetDataToAddChildrenError(rawJsonResponse: String) {
        val command =
            OnSetDataToAddChildrenErrorCommand(rawJsonResponse)
        this.viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.onSetDataToAddChildrenError(rawJsonResponse)
        this.viewCommands.afterApply(command)
    }

    override fun onGotChild(rawJsonResponse: String) {
        val command =
            OnGotChildCommand(rawJsonResponse)
        this.viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.onGotChild(rawJsonResponse)
        this.viewCommands.afterApply(command)
    }

    /**
     * For example, showProgress, hideProgress, showProgress while detached leaves the queue as
     * hide then show, so a view attaching later ends with progress visible.
     */
    override fun showProgress() {
        val command =
            ShowProgressCommand()
        this.viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showProgress()
        this.viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command =
            HideProgressCommand()
        this.viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideProgress()
        this.viewCommands.afterApply(command)
    }

    /**
     * Two errors in a row while detached keep only the second message, since the first
     * ShowErrorCommand is removed from the queue.
     */
    override fun showError(error: String) {
        val command =
            ShowErrorCommand(error)
        this.viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showError(error)
        this.viewCommands.afterApply(command)
    }

    /**
     * Each command stores its argument so that apply can repeat the exact call on a view attached
     * later.
     */
    inner class ShowErrorCommand(val error: String) : ViewCommand<ChildrenAddEditContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ChildrenAddEditContract) {
            view.showError(error)
        }
    }

    inner class HideProgressCommand : ViewCommand<ChildrenAddEditContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ChildrenAddEditContract) {
            view.hideProgress()
        }
    }

    inner class ShowProgressCommand : ViewCommand<ChildrenAddEditContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ChildrenAddEditContract) {
            view.showProgress()
        }
    }

    inner class OnGotChildCommand(val rawJsonResponse: String) : ViewCommand<ChildrenAddEditContract>("onGotChild", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ChildrenAddEditContract) {
            view.onGotChild(
                rawJsonResponse
            )
        }
    }

    inner class OnSetDataToAddChildrenErrorCommand(val rawJsonResponse: String) : ViewCommand<ChildrenAddEditContract>("onSetDataToAddChildrenError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ChildrenAddEditContract) {
            view.onSetDataToAddChildrenError(
                rawJsonResponse
            )
        }
    }

    inner class OnSetDataToAddChildrenCommand(val rawJsonResponse: String) : ViewCommand<ChildrenAddEditContract>("onSetDataToAddChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ChildrenAddEditContract) {
            view.onSetDataToAddChildren(
                rawJsonResponse
            )
        }
    }

    inner class OnCheckAccessChildCommand(val rawJsonResponse: String) : ViewCommand<ChildrenAddEditContract>("onCheckAccessChild", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ChildrenAddEditContract) {
            view.onCheckAccessChild(
                rawJsonResponse
            )
        }
    }

}
