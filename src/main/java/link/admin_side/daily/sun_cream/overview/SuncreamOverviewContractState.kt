/*
 * Moxy view state between the presenter and its views. Every contract call is wrapped in a
 * command, recorded in viewCommands under AddToEndSingleStrategy, and then forwarded to each
 * attached view. With no view attached, the method returns after recording, and the command's
 * apply replays the call once a view attaches.
 */
package link.admin_side.daily.sun_cream.overview

import link.admin_side.daily.sun_cream.data.Room
import link.admin_side.daily.sun_cream.data.SuncreamApplication

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `SuncreamOverviewContract$$State` : MvpViewState<SuncreamOverviewContract>(), SuncreamOverviewContract {

    override fun showResult(rooms: List<Room>?) {
        val command = ShowResultCommand(rooms)
        // beforeApply drops any earlier command of the same class and appends this one, so only
        // the newest rooms list is kept for replay.
        viewCommands.beforeApply(command)
        // With no view attached the call is only queued, and it reaches the activity when a view
        // attaches.
        if (hasNotView()) return

        for (view in views) {
            view.showResult(rooms)
        }
        // afterApply runs only after every attached view has received the call.
        viewCommands.afterApply(command)
    }

    inner class ShowResultCommand(val rooms: List<Room>?) : ViewCommand<SuncreamOverviewContract>("showResult", AddToEndSingleStrategy::class.java) {

        override fun apply(view: SuncreamOverviewContract) {
            view.showResult(rooms)
        }
    }

    override fun onRecordAdded(applications: List<SuncreamApplication>?) {
        // A newer onRecordAdded replaces the older queued one, so on reattach the activity reloads
        // at most once for these commands.
        val command = OnRecordAddedCommand(applications)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in views) {
            view.onRecordAdded(applications)
        }
        viewCommands.afterApply(command)
    }

    inner class OnRecordAddedCommand(val applications: List<SuncreamApplication>?) : ViewCommand<SuncreamOverviewContract>("onRecordAdded", AddToEndSingleStrategy::class.java) {

        override fun apply(view: SuncreamOverviewContract) {
            view.onRecordAdded(applications)
        }
    }

    override fun showProgress() {
        // Show and hide are separate command classes, so both can stay queued. After showProgress,
        // hideProgress and showProgress, the queue holds hide then show, and replay ends with
        // progress visible.
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in views) {
            view.showProgress()
        }
        viewCommands.afterApply(command)
    }

    inner class ShowProgressCommand : ViewCommand<SuncreamOverviewContract>("showProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(view: SuncreamOverviewContract) {
            view.showProgress()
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

    inner class HideProgressCommand : ViewCommand<SuncreamOverviewContract>("hideProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(view: SuncreamOverviewContract) {
            view.hideProgress()
        }
    }

    override fun showError(error: String) {
        // Only the latest error text is kept for replay.
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showError(error)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowErrorCommand(val error: String) : ViewCommand<SuncreamOverviewContract>("showError", AddToEndSingleStrategy::class.java) {

        override fun apply(view: SuncreamOverviewContract) {
            view.showError(error)
        }
    }

}
