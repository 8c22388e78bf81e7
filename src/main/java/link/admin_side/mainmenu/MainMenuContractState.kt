/*
 * Moxy view state for MainMenuContract that sits between the presenter and its views, turning each
 * call into a command that is queued and then forwarded to every attached view. Each method
 * follows the same order: build the command, let viewCommands.beforeApply record it under its
 * strategy, stop if no view is attached, call the method on each view, then call afterApply. The
 * command is recorded before the no-view check, so a call made while no view is attached is still
 * held, and its apply replays it when a view attaches.
 */
package link.admin_side.mainmenu

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `MainMenuContract$$State` : MvpViewState<MainMenuContract>(), MainMenuContract {

    override fun onGotAdmins(rooms: String) {
        val command = OnGotAdminsCommand(rooms)
        // With AddToEndSingleStrategy, recording drops any earlier queued command with the same
        // tag, so only the latest rooms value is replayed.
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in views) {
            view.onGotAdmins(rooms)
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
        val command = ShowErrorCommand(
            error
        )
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in views) {
            view.showError(error)
        }
        viewCommands.afterApply(command)
    }


    /**
     * The tag string and strategy class given to ViewCommand identify this command in the queue,
     * and the stored error is what apply replays later.
     */
    inner class ShowErrorCommand(val error: String) : ViewCommand<MainMenuContract>(
        "showError",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: MainMenuContract) = view.showError(error)
    }

    inner class HideProgressCommand : ViewCommand<MainMenuContract>(
        "hideProgress",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: MainMenuContract) = view.hideProgress()
    }

    inner class ShowProgressCommand : ViewCommand<MainMenuContract>(
        "showProgress",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: MainMenuContract) = view.showProgress()
    }

    inner class OnGotAdminsCommand(val rooms: String) : ViewCommand<MainMenuContract>(
        "onGotAdmins",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: MainMenuContract) = view.onGotAdmins(rooms)
    }
}
