/*
 * Records each calendar contract call as a command and forwards it to every attached view, so a
 * view that attaches later can be brought up to date from the stored commands. Each public method
 * builds its command and hands it to viewCommands.beforeApply. It returns early when no view is
 * attached. Otherwise it calls the same method on every view in views and then calls afterApply.
 * Every command here uses AddToEndSingleStrategy, so the stored queue keeps only the latest
 * command of each kind.
 */
package link.admin_side.medical.temperature.calendar

import link.admin_side.medical.temperature.data.Child

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

@Suppress("NAME_SHADOWING")
class `TemperatureCalendarContract$$State` : MvpViewState<TemperatureCalendarContract>(), TemperatureCalendarContract {
    override fun showProgress() {
        val command = ShowProgressCommand()
        // beforeApply runs before the early return, so the command is stored even when no view is
        // attached; moving it below the check would lose the progress state for a view that
        // attaches afterwards.
        viewCommands.beforeApply(command)
        if (hasNotView())
            return
        for (view in views) {
            view.showProgress()
        }
        viewCommands.afterApply(command)
    }

    /**
     * apply replays the stored command on a view that attaches after the call; the name string and
     * strategy class identify the command in the queue.
     */
    inner class ShowProgressCommand : ViewCommand<TemperatureCalendarContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: TemperatureCalendarContract) {
            view.showProgress()
        }
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView())
            return
        for (view in views) {
            view.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand : ViewCommand<TemperatureCalendarContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: TemperatureCalendarContract) {
            view.hideProgress()
        }
    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView())
            return
        for (view in views) {
            view.showError(error)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The error text is kept in the command so that a replay shows the same message.
     */
    inner class ShowErrorCommand(val error: String) : ViewCommand<TemperatureCalendarContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: TemperatureCalendarContract) {
            view.showError(error)
        }
    }

    override fun onRecordAdded(models: Any?) {
        val command = OnRecordAddedCommand(models)
        viewCommands.beforeApply(command)
        if (hasNotView())
            return
        for (view in views) {
            view.onRecordAdded(models)
        }
        viewCommands.afterApply(command)
    }

    inner class OnRecordAddedCommand(val models: Any?) : ViewCommand<TemperatureCalendarContract>("onRecordAdded", AddToEndSingleStrategy::class.java) {
        override fun apply(view: TemperatureCalendarContract) {
            view.onRecordAdded(models)
        }
    }

    override fun showResult(person: Child?) {
        val command = ShowResultCommand(person)
        viewCommands.beforeApply(command)
        if (hasNotView())
            return
        for (view in views) {
            view.showResult(person)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowResultCommand(val person: Child?) : ViewCommand<TemperatureCalendarContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: TemperatureCalendarContract) {
            view.showResult(person)
        }
    }
}
