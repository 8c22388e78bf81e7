/*
 * Moxy view state for the overview contract. Each contract call is wrapped in a command and logged
 * in viewCommands through beforeApply. It is then sent to every attached view and finished with
 * afterApply. When no view is attached, the logged command stays and is replayed through apply
 * once a view attaches. AddToEndSingleStrategy keeps only the latest command of each kind, so a
 * reattached screen sees just the last result, progress state or error.
 */
package link.parent_side.starting_points.overview

import link.parent_side.starting_points.overview.data.StartingPointsUIModel

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * View state of [StartingPointsOverviewContract]
 */
class `StartingPointsOverviewContract$$State` : MvpViewState<StartingPointsOverviewContract>(), StartingPointsOverviewContract {
    /**
     * apply is the replay path, used when a view attaches after the call was logged.
     */
    inner class ShowResultCommand(val result: List<StartingPointsUIModel>?) : ViewCommand<StartingPointsOverviewContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: StartingPointsOverviewContract) {
            contract.showResult(result)
        }
    }

    override fun showResult(result: List<StartingPointsUIModel>?) {
        val command = ShowResultCommand(result)
        // Logged before the view check, so a result that arrives with no screen attached is still
        // kept for replay.
        viewCommands.beforeApply(command)

        // With no view attached, the method returns here and afterApply is skipped.
        if (hasNotView()) return

        for (view in views) {
            view.showResult(result)
        }

        // Reached only after every attached view has received the call.
        viewCommands.afterApply(command)
    }

    /**
     * Show progress dialog
     */
    inner class ShowProgressCommand : ViewCommand<StartingPointsOverviewContract>("showProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: StartingPointsOverviewContract) {
            mvpView.showProgress()
        }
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

    /**
     * Hide progress dialog
     */
    inner class HideProgressCommand : ViewCommand<StartingPointsOverviewContract>("hideProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: StartingPointsOverviewContract) {
            mvpView.hideProgress()
        }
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

    /**
     * Show error dialog
     */
    inner class ShowErrorCommand(val error: String) : ViewCommand<StartingPointsOverviewContract>("showError", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: StartingPointsOverviewContract) {
            mvpView.showError(error)
        }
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
}
