/*
 * Moxy view-state proxy for the nappies overview view. Every view method wraps its argument in a
 * command, queues it, and then forwards the call to each attached view. Each command is tagged
 * with its method name and uses AddToEndSingleStrategy, so the queue keeps only the latest call of
 * each method. A view that attaches later is replayed those commands. The progress and generic
 * error methods come from the base overview contract.
 */
package link.admin_side.daily.nappies.overview

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Implements the view interface itself, so the presenter can call it as if it were the view,
 * whether or not a view is attached.
 */
class `NappiesChildrenOverviewView$$State` : MvpViewState<NappiesChildrenOverviewView>(),
    NappiesChildrenOverviewView {
    override fun showNappiesResult(result: String?) {
        val command = ShowNappiesResultCommand(result)
        // Queuing happens before the attachment check, so a call made while no view is attached is
        // still stored and replayed when one attaches. Under the single strategy, any earlier
        // showNappiesResult command is replaced here.
        viewCommands.beforeApply(command)

        // With no view attached, the method ends after queuing and afterApply is skipped.
        if (hasNotView()) return


        for (view in views) {
            view.showNappiesResult(result)
        }

        // Lets the strategy act on the command after delivery. The same order of beforeApply,
        // check, forward and afterApply repeats in every method below.
        viewCommands.afterApply(command)
    }

    override fun showNappiesError(result: String?) {
        val command = ShowNappiesErrorCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return


        for (view in views) {
            view.showNappiesError(result)
        }

        viewCommands.afterApply(command)
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return


        for (view in views) {
            view.showProgress()
        }

        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return


        for (view in views) {
            view.hideProgress()
        }

        viewCommands.afterApply(command)
    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) return


        for (view in views) {
            view.showError(error)
        }

        viewCommands.afterApply(command)
    }

    override fun showAddNappyResult(result: String?) {
        val command = ShowAddNappyResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return


        for (view in views) {
            view.showAddNappyResult(result)
        }

        viewCommands.afterApply(command)
    }

    override fun showAddNappyError(error: String?) {
        val command = ShowAddNappyErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) return


        for (view in views) {
            view.showAddNappyError(error)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Command replayed to views that attach later. It keeps the result string so that the replay
     * passes the same value.
     */
    inner class ShowNappiesResultCommand(val result: String?) :
        ViewCommand<NappiesChildrenOverviewView?>(
            "showNappiesResult",
            AddToEndSingleStrategy::class.java
        ) {
        /**
         * Invoked by the view state when it replays the queue, calling the same view method that
         * the proxy forwarded originally.
         */
        override fun apply(view: NappiesChildrenOverviewView?) {
            view!!.showNappiesResult(result)
        }
    }

    inner class ShowNappiesErrorCommand(val result: String?) :
        ViewCommand<NappiesChildrenOverviewView?>(
            "showNappiesError",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: NappiesChildrenOverviewView?) {
            view!!.showNappiesError(result)
        }
    }

    inner class ShowProgressCommand : ViewCommand<NappiesChildrenOverviewView?>(
        "showProgress",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: NappiesChildrenOverviewView?) {
            view!!.showProgress()
        }
    }

    inner class HideProgressCommand : ViewCommand<NappiesChildrenOverviewView?>(
        "hideProgress",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: NappiesChildrenOverviewView?) {
            view!!.hideProgress()
        }
    }

    /**
     * Unlike the other commands, its error argument is non-null, matching showError in the base
     * contract.
     */
    inner class ShowErrorCommand(val error: String) : ViewCommand<NappiesChildrenOverviewView?>(
        "showError",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: NappiesChildrenOverviewView?) {
            view!!.showError(error)
        }
    }

    inner class ShowAddNappyResultCommand(val result: String?) :
        ViewCommand<NappiesChildrenOverviewView?>(
            "showAddNappyResult",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: NappiesChildrenOverviewView?) {
            view!!.showAddNappyResult(result)
        }
    }

    inner class ShowAddNappyErrorCommand(val error: String?) :
        ViewCommand<NappiesChildrenOverviewView?>(
            "showAddNappyError",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: NappiesChildrenOverviewView?) {
            view!!.showAddNappyError(error)
        }
    }
}
