/*
 * Implements TemperatureOverviewContract as a Moxy view state that sits between the presenter and
 * the attached views. Each method wraps its call in a command, records it with
 * viewCommands.beforeApply, forwards the call to every attached view and then calls afterApply.
 * With no view attached it returns right after beforeApply, so the command stays queued. It is
 * replayed through the command's apply method when a view attaches. Every command uses
 * AddToEndSingleStrategy.
 */
package link.admin_side.medical.temperature.overview

import link.admin_side.medical.temperature.data.Admin
import link.admin_side.medical.temperature.data.Room
import link.admin_side.medical.temperature.data.TemperatureRecord

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `TemperatureOverviewContract$$State`: MvpViewState<TemperatureOverviewContract>(), TemperatureOverviewContract{
    override fun showProgress() {
        val showProgressCommand = ShowProgressCommand()
        // Recorded before the view check, so a view that attaches later still receives it.
        viewCommands.beforeApply(showProgressCommand)

        // Returns without calling any view or afterApply.
        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showProgress()
        }

        viewCommands.afterApply(showProgressCommand)
    }

    override fun hideProgress() {
        val hideProgressCommand = HideProgressCommand()
        viewCommands.beforeApply(hideProgressCommand)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.hideProgress()
        }

        viewCommands.afterApply(hideProgressCommand)
    }

    override fun showError(error: String) {
        val showErrorCommand = ShowErrorCommand(error)
        viewCommands.beforeApply(showErrorCommand)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showError(error)
        }

        viewCommands.afterApply(showErrorCommand)
    }

    override fun showResult(result: Pair<List<Admin>?, List<Room>?>) {
        // The command keeps the Pair, so a replay gives a newly attached view the same admins and
        // rooms.
        val showResultCommand = ShowResultCommand(result)
        viewCommands.beforeApply(showResultCommand)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showResult(result)
        }

        viewCommands.afterApply(showResultCommand)
    }

    override fun onRecordAdded(records: List<TemperatureRecord>?) {
        val onRecordAddedCommand = OnRecordAddedCommand(records)
        viewCommands.beforeApply(onRecordAddedCommand)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.onRecordAdded(records)
        }

        viewCommands.afterApply(onRecordAddedCommand)
    }

    /**
     * Under AddToEndSingleStrategy a new command of the same kind replaces the queued one, so only
     * the latest error is replayed.
     */
    inner class ShowErrorCommand(val error: String): ViewCommand<TemperatureOverviewContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: TemperatureOverviewContract) {
            view.showError(error)
        }
    }

    /**
     * Show and hide progress are separate kinds, so each keeps its own latest entry in the queue.
     */
    inner class HideProgressCommand: ViewCommand<TemperatureOverviewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: TemperatureOverviewContract) {
            view.hideProgress()
        }
    }

    inner class ShowProgressCommand: ViewCommand<TemperatureOverviewContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: TemperatureOverviewContract) {
            view.showProgress()
        }
    }

    /**
     * Records are kept exactly as passed, including null.
     */
    inner class OnRecordAddedCommand(val records: List<TemperatureRecord>?): ViewCommand<TemperatureOverviewContract>("onRecordAdded", AddToEndSingleStrategy::class.java) {
        override fun apply(view: TemperatureOverviewContract) {
            view.onRecordAdded(records)
        }
    }

    inner class ShowResultCommand(val result: Pair<List<Admin>?, List<Room>?>): ViewCommand<TemperatureOverviewContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: TemperatureOverviewContract) {
            view.showResult(result)
        }
    }
}
