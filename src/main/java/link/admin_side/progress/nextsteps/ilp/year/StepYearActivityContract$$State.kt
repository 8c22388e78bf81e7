/*
 * Records and forwards view commands for the yearly next-steps screen. Each call builds a command
 * and queues it under AddToEndSingleStrategy. The command then reaches all attached views, or
 * waits for the next view to attach when none is present. Raw JSON responses pass through
 * unchanged as strings.
 */
package link.admin_side.progress.nextsteps.ilp.year

import link.admin_side.progress.nextsteps.ilp.data.StepMonthItem

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `StepYearActivityContract$$State` : MvpViewState<StepYearActivityContract>(), StepYearActivityContract {

    /**
     * Command that shows an error
     */
    inner class ShowErrorCommand(val error: String) : ViewCommand<StepYearActivityContract>("showError", AddToEndSingleStrategy::class.java) {
        /**
         * Replay path: a view attaching after showError still gets the latest error message.
         */
        override fun apply(contract: StepYearActivityContract) {
            contract.showError(error)
        }
    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        // Recorded before the view check, so the error is not lost while the screen is detached.
        viewCommands.beforeApply(command)

        // When nothing is attached the call ends here; afterApply runs only after a real delivery.
        if (hasNotView()) return

        views.forEach {
            it.showError(error)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Command that hides progress
     */
    inner class HideProgressCommand : ViewCommand<StepYearActivityContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: StepYearActivityContract) {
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
     * Command that shows progress
     */
    inner class ShowProgressCommand : ViewCommand<StepYearActivityContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: StepYearActivityContract) {
            contract.showProgress()
        }
    }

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
     * Command that returns delete info
     */
    inner class OnDeletedCommand(val id: String) : ViewCommand<StepYearActivityContract>("onDeleted", AddToEndSingleStrategy::class.java) {
        /**
         * Only the id travels with the command. A replay reports just the last deleted id, since a
         * newer onDeleted replaces an older one in the queue.
         */
        override fun apply(contract: StepYearActivityContract) {
            contract.onDeleted(id)
        }
    }

    override fun onDeleted(id: String) {
        val command = OnDeletedCommand(id)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.onDeleted(id)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Command that returns year steps
     */
    inner class OnGotYearStepsCommand(val rawJsonResponse: String) : ViewCommand<StepYearActivityContract>("onGotYearSteps", AddToEndSingleStrategy::class.java) {
        /**
         * Replays the whole raw response string, so a reattaching view receives the latest stored
         * response again.
         */
        override fun apply(contract: StepYearActivityContract) {
            contract.onGotYearSteps(rawJsonResponse)
        }
    }

    override fun onGotYearSteps(rawJsonResponse: String) {
        val command = OnGotYearStepsCommand(rawJsonResponse)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.onGotYearSteps(rawJsonResponse)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Command that returns month steps
     */
    inner class OnGotMonthStepsCommand(val rawJsonResponse: String, val value: StepMonthItem.WeekStep, val key: String, val type: String) : ViewCommand<StepYearActivityContract>("onGotMonthSteps", AddToEndSingleStrategy::class.java) {
        /**
         * The week step, key and type are kept alongside the response, so a replay passes exactly
         * the arguments of the latest call.
         */
        override fun apply(contract: StepYearActivityContract) {
            contract.onGotMonthSteps(rawJsonResponse, value, key, type)
        }
    }

    override fun onGotMonthSteps(rawJsonResponse: String, value: StepMonthItem.WeekStep, key: String, type: String) {
        // Each month load builds a new command. Under AddToEndSingleStrategy a second month load
        // drops the first from the queue, so only the latest one survives for replay.
        val command = OnGotMonthStepsCommand(rawJsonResponse, value, key, type)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.onGotMonthSteps(rawJsonResponse, value, key, type)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Command that shows response result
     */
    inner class OnGotDataCommand(val rawJsonResponse: String, val type: Int) : ViewCommand<StepYearActivityContract>("onGotData", AddToEndSingleStrategy::class.java) {
        /**
         * The integer type travels with the response, so a replay passes both unchanged.
         */
        override fun apply(contract: StepYearActivityContract) {
            contract.onGotData(rawJsonResponse, type)
        }
    }

    /**
     * onGotData, onGotYearSteps and onGotMonthSteps are separate command kinds, so one of each can
     * be queued at the same time.
     */
    override fun onGotData(rawJsonResponse: String, type: Int) {
        val command = OnGotDataCommand(rawJsonResponse, type)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.onGotData(rawJsonResponse, type)
        }
        viewCommands.afterApply(command)
    }
}
