/*
 * Moxy view state for the progress trackers overview contract. Each method wraps its call in a
 * command, hands it to the command queue, then forwards the call to every attached view. A view
 * that attaches later gets the queued commands replayed, so it catches up on the latest result,
 * progress and error state.
 */
package link.parent_side.progress_trackers.overview

import java.util.ArrayList

import link.parent_side.progress_trackers.overview.data.Children

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * All four commands use AddToEndSingleStrategy. A new command replaces any earlier queued command
 * of the same type and is added at the end. After two showResult calls, only the last one is
 * replayed.
 */
class `ProgressTrackersOverviewContract$$State` :
    MvpViewState<ProgressTrackersOverviewContract>(),
    ProgressTrackersOverviewContract {

        override fun showResult(allChildren: ArrayList<Children>, childrenHistorical: ArrayList<Children>) {
        val viewCommand = ShowResultCommand(allChildren, childrenHistorical)
        viewCommands.beforeApply(viewCommand)
        // With no attached view, the command still stays queued for replay, so nothing is lost.
        if (hasNotView()) {
            return
        }
        var contract: ProgressTrackersOverviewContract
        // Forwards the call to each attached view directly instead of replaying the queue.
        for (value in views) {
            contract = value
            contract.showResult(allChildren, childrenHistorical)
        }
        // Lets the strategy act on the queue after the command has been applied to the views.
        viewCommands.afterApply(viewCommand)
    }

        override fun showProgress() {
        val viewCommand = ShowProgressCommand()
        viewCommands.beforeApply(viewCommand)
        if (hasNotView()) {
            return
        }
        var contract: ProgressTrackersOverviewContract
        for (value in views) {
            contract = value
            contract.showProgress()
        }
        viewCommands.afterApply(viewCommand)
    }

        override fun hideProgress() {
        val viewCommand = HideProgressCommand()
        viewCommands.beforeApply(viewCommand)
        if (hasNotView()) {
            return
        }
        var contract: ProgressTrackersOverviewContract
        for (value in views) {
            contract = value
            contract.hideProgress()
        }
        viewCommands.afterApply(viewCommand)
    }

        override fun showError(error: String) {
        val viewCommand = ShowErrorCommand(error)
        viewCommands.beforeApply(viewCommand)
        if (hasNotView()) {
            return
        }
        var contract: ProgressTrackersOverviewContract
        for (value in views) {
            contract = value
            contract.showError(error)
        }
        viewCommands.afterApply(viewCommand)
    }

        /**
         * Holds the lists by reference, so a replay shows them as they are at replay time.
         */
        inner class ShowResultCommand(val allChildren: ArrayList<Children>, val childrenHistorical: ArrayList<Children>) :
        ViewCommand<ProgressTrackersOverviewContract>("showResult",
            AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ProgressTrackersOverviewContract) {
            mvpView.showResult(allChildren = allChildren, childrenHistorical = childrenHistorical)
        }
    }

        /**
         * Show and hide are different types, so both stay queued, and a replay applies them in the
         * order they were issued.
         */
        inner class ShowProgressCommand : ViewCommand<ProgressTrackersOverviewContract>("showProgress",
            AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ProgressTrackersOverviewContract) {
            mvpView.showProgress()
        }
    }

        inner class HideProgressCommand : ViewCommand<ProgressTrackersOverviewContract>("hideProgress",
            AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ProgressTrackersOverviewContract) {
            mvpView.hideProgress()
        }
    }

    inner class ShowErrorCommand(val error: String) :
        ViewCommand<ProgressTrackersOverviewContract>(
            "showError",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(mvpView: ProgressTrackersOverviewContract) {
            mvpView.showError(error = error)
        }
    }

    }
