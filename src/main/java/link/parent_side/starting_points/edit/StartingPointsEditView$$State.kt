/*
 * Records each StartingPointsEditView call as a command and replays it to views that attach later.
 * Each override builds a command, passes it to viewCommands.beforeApply, forwards the call to
 * every attached view, then calls afterApply. All six commands use AddToEndSingleStrategy, so the
 * queue keeps only the latest command of each kind, moved to the end. A recreated screen therefore
 * gets back its last progress, result and error state.
 */
package link.parent_side.starting_points.edit

import link.parent_side.starting_points.edit.data.StartingPointsAchievementResponse

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `StartingPointsEditView$$State` : MvpViewState<StartingPointsEditView>(), StartingPointsEditView {

    override fun showResult(response: StartingPointsAchievementResponse?) {
        val currentViewCommand =
            ShowResultCommand(response)
        // The command is queued before the view check, so it is kept even when no view is attached
        // and is replayed on attach.
        viewCommands.beforeApply(currentViewCommand)

        // With no attached view the method returns with the command still queued, and afterApply
        // is skipped.
        if (hasNotView()) return

        for (view in views) {
            view.showResult(response)
        }

        // Runs only after every live view has received the call, giving the strategy its
        // post-delivery hook.
        viewCommands.afterApply(currentViewCommand)
    }

    override fun showErrorOnSave(error: String?) {
        val currentViewCommand =
            ShowErrorOnSaveCommand(error)
        viewCommands.beforeApply(currentViewCommand)

        if (hasNotView()) return

        for (view in views) {
            view.showErrorOnSave(error)
        }

        viewCommands.afterApply(currentViewCommand)
    }

    override fun showResultOnSave(result: Any?) {
        val currentViewCommand =
            ShowResultOnSaveCommand(result)
        viewCommands.beforeApply(currentViewCommand)

        if (hasNotView()) return

        for (view in views) {
            view.showResultOnSave(result)
        }

        viewCommands.afterApply(currentViewCommand)
    }

    override fun showProgress() {
        val currentViewCommand =
            ShowProgressCommand()
        viewCommands.beforeApply(currentViewCommand)

        if (hasNotView()) return

        for (view in views) {
            view.showProgress()
        }

        viewCommands.afterApply(currentViewCommand)
    }

    override fun hideProgress() {
        val currentViewCommand =
            HideProgressCommand()
        viewCommands.beforeApply(currentViewCommand)

        if (hasNotView()) return

        for (view in views) {
            view.hideProgress()
        }

        viewCommands.afterApply(currentViewCommand)
    }

    override fun showError(error: String) {
        val currentViewCommand =
            ShowErrorCommand(error)
        viewCommands.beforeApply(currentViewCommand)

        if (hasNotView()) return

        for (view in views) {
            view.showError(error)
        }

        viewCommands.afterApply(currentViewCommand)
    }

    /**
     * The tag string names the view method, and the strategy class decides how this command
     * replaces earlier ones in the queue.
     */
    inner class ShowErrorCommand(val error: String) :
        ViewCommand<StartingPointsEditView>(
            "showError",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: StartingPointsEditView) {
            view.showError(error)
        }
    }

    inner class HideProgressCommand :
        ViewCommand<StartingPointsEditView>(
            "hideProgress",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: StartingPointsEditView) {
            view.hideProgress()
        }
    }

    /**
     * Example: showProgress then hideProgress leaves the queue as [ShowProgress, HideProgress],
     * and replay ends hidden. A second showProgress removes the old entry and appends it, giving
     * [HideProgress, ShowProgress], so a reattached view ends with progress shown.
     */
    inner class ShowProgressCommand :
        ViewCommand<StartingPointsEditView>(
            "showProgress",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: StartingPointsEditView) {
            view.showProgress()
        }
    }

    inner class ShowResultOnSaveCommand(val result: Any?) :
        ViewCommand<StartingPointsEditView>(
            "showResultOnSave",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: StartingPointsEditView) {
            view.showResultOnSave(result)
        }
    }

    inner class ShowErrorOnSaveCommand(val error: String?) :
        ViewCommand<StartingPointsEditView>(
            "showErrorOnSave",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: StartingPointsEditView) {
            view.showErrorOnSave(error)
        }
    }

    /**
     * Holds the achievement response as given, including null, so a reattached view receives
     * exactly the same value.
     */
    inner class ShowResultCommand(val result: StartingPointsAchievementResponse?) :
        ViewCommand<StartingPointsEditView>(
            "showResult",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: StartingPointsEditView) {
            view.showResult(result)
        }
    }

}
