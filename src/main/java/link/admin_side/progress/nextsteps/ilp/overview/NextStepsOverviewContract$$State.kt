/*
 * Holds the view state for the next-steps overview screen: each contract call is wrapped in a
 * command, recorded, then forwarded to every attached view. Commands use AddToEndSingleStrategy,
 * so the queue keeps only the latest command of each kind. Views that attach later get the stored
 * commands replayed through apply. When no view is attached, the call is only recorded and is
 * delivered on attach.
 */
package link.admin_side.progress.nextsteps.ilp.overview

import link.admin_side.progress.nextsteps.ilp.data.NextStepsOverviewModel

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `NextStepsOverviewContract$$State` : MvpViewState<NextStepsOverviewContract>(), NextStepsOverviewContract {

    /**
     * Command that shows a result
     */
    inner class ShowResultCommand(val result: String) : ViewCommand<NextStepsOverviewContract>("showResult", AddToEndSingleStrategy::class.java) {
        /**
         * Replays a stored showResult onto a view that attaches after the call was made.
         */
        override fun apply(contract: NextStepsOverviewContract) {
            contract.showResult(result)
        }
    }

    /**
     * Command that shows rooms
     */
    inner class ShowRoomsCommand(val result: String) : ViewCommand<NextStepsOverviewContract>("showRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: NextStepsOverviewContract) {
            contract.showRooms(result)
        }
    }

    /**
     * Command that shows data
     */
    inner class ShowDataCommand(val result: String, val id: String, val type: Int, val kindOfNextSteps: Int, val nextStepsItem: NextStepsOverviewModel.NextStepsItem) : ViewCommand<NextStepsOverviewContract>("showData", AddToEndSingleStrategy::class.java) {
        /**
         * All five arguments are captured, so a replay shows the same item as the original call.
         */
        override fun apply(contract: NextStepsOverviewContract) {
            contract.showData(result, id, type, kindOfNextSteps, nextStepsItem)
        }
    }

    override fun showResult(result: String) {
        val command = ShowResultCommand(result)
        // Recording happens before the view check, so the command survives when no view is
        // attached and is replayed later.
        viewCommands.beforeApply(command)

        // With no attached view the method stops here and afterApply is skipped; delivery waits
        // for a view to attach.
        if (hasNotView()) return

        // Every attached view gets the call, not only the most recent one.
        views.forEach {
            it.showResult(result)
        }
        // afterApply lets the strategy adjust the queue once the command has reached the views.
        viewCommands.afterApply(command)
    }

    override fun showRooms(result: String) {
        val command = ShowRoomsCommand(result)
        viewCommands.beforeApply(command)

        // Same pattern as showResult: a later showRooms replaces the earlier one in the queue.
        if (hasNotView()) return

        views.forEach {
            it.showRooms(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showData(result: String, id: String, type: Int, kindOfNextSteps: Int, nextStepsItem: NextStepsOverviewModel.NextStepsItem) {
        val command = ShowDataCommand(result, id, type, kindOfNextSteps, nextStepsItem)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.showData(result, id, type, kindOfNextSteps, nextStepsItem)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Command that shows progress
     */
    inner class ShowProgressCommand : ViewCommand<NextStepsOverviewContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: NextStepsOverviewContract) {
            contract.showProgress()
        }
    }

    /**
     * showProgress and hideProgress are separate command kinds, so both can sit in the queue at
     * once, and a replay follows their queue order.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.showProgress()
        }
        viewCommands.afterApply(command)
    }

    /**
     * Command that hides progress
     */
    inner class HideProgressCommand : ViewCommand<NextStepsOverviewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: NextStepsOverviewContract) {
            contract.hideProgress()
        }
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    /**
     * Command that shows an error
     */
    inner class ShowErrorCommand(val error: String) : ViewCommand<NextStepsOverviewContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: NextStepsOverviewContract) {
            contract.showError(error)
        }
    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.showError(error)
        }
        viewCommands.afterApply(command)
    }

}
