/*
 * Queues and forwards the included-children view calls through Moxy, so the result and the
 * progress or error state survive while no view is attached. Each override records a command
 * first, then returns if detached, or else calls every attached view. The inner commands replay
 * the stored call.
 */
package link.admin_side.children.included

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Class representing moxy view state for the view of included children.
 */
class `IncludedOverviewContract$$State` : MvpViewState<IncludedOverviewContract>(), IncludedOverviewContract {

    /**
     * Only the newest result string stays queued, since AddToEndSingleStrategy removes an earlier
     * ShowResultCommand, so a view attaching later sees just that one result.
     */
    override fun showResult(result: String) {
        val command =
            ShowResultCommand(result)
        // Recording happens before the view check so that a result produced while detached is not
        // lost.
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showResult(result)
        viewCommands.afterApply(command)
    }

    override fun showProgress() {
        val command =
            ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showProgress()
        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command =
            HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideProgress()
        viewCommands.afterApply(command)
    }

    override fun showError(error: String) {
        val command =
            ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showError(error)
        viewCommands.afterApply(command)
    }

    inner class ShowErrorCommand(val error: String) : ViewCommand<IncludedOverviewContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IncludedOverviewContract) {
            view.showError(error)
        }
    }

    inner class HideProgressCommand : ViewCommand<IncludedOverviewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IncludedOverviewContract) {
            view.hideProgress()
        }
    }

    inner class ShowProgressCommand : ViewCommand<IncludedOverviewContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IncludedOverviewContract) {
            view.showProgress()
        }
    }

    /**
     * Holds the result text so that apply can repeat showResult with it on a view that attaches
     * after the call.
     */
    inner class ShowResultCommand(val result: String) : ViewCommand<IncludedOverviewContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IncludedOverviewContract) {
            view.showResult(result)
        }
    }

}
