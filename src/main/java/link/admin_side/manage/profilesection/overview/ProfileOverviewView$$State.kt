/*
 * Sits between the presenter and any attached ProfileOverviewView. Each interface call is wrapped
 * in a command object, queued through viewCommands, and then forwarded to every view currently
 * attached. Because commands are stored before delivery, a view that attaches later can be brought
 * up to date by replaying the queue through each command's apply method. Every command uses
 * AddToEndSingleStrategy, so the queue keeps only the latest command of each kind, with its
 * arguments captured in the command's fields for that replay.
 */
package link.admin_side.manage.profilesection.overview

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

open class `ProfileOverviewView$$State`: MvpViewState<ProfileOverviewView>(),
    ProfileOverviewView {

    /**
     * The order of steps matters in each method. beforeApply stores the command first, so the
     * result is kept for later even when no view is attached. The early return then skips both
     * delivery and afterApply.
     */
    override fun showRemoveProfileResult(message: String) {
        var messageCommand: ShowRemoveProfileResultCommand =
            ShowRemoveProfileResultCommand(message)

        viewCommands.beforeApply(messageCommand)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showRemoveProfileResult(message)
        }

        viewCommands.afterApply(messageCommand)
    }

    /**
     * Both arguments are captured, so a replayed error still carries stringId back to the view
     * alongside a message that may be null.
     */
    override fun showRemoveProfileError(message: String?, stringId: String) {
        var messageCommand: ShowRemoveProfileErrorCommand =
            ShowRemoveProfileErrorCommand(message, stringId)

        viewCommands.beforeApply(messageCommand)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showRemoveProfileError(message, stringId)
        }

        viewCommands.afterApply(messageCommand)
    }

    /**
     * Only the newest list result is replayed. If results "first" and then "second" arrive while
     * no view is attached, the second command replaces the first, so a reattached view gets one
     * call with "second".
     */
    override fun showProfileListResult(message: String) {
        var messageCommand: ShowProfileListResultCommand =
            ShowProfileListResultCommand(message)

        viewCommands.beforeApply(messageCommand)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showProfileListResult(message)
        }

        viewCommands.afterApply(messageCommand)
    }

    override fun showProfileListError(message: String?) {
        var messageCommand: ShowProfileListErrorCommand =
            ShowProfileListErrorCommand(message)

        viewCommands.beforeApply(messageCommand)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showProfileListError(message)
        }

        viewCommands.afterApply(messageCommand)
    }

    override fun showProfileChangedError(message: String?) {
        var messageCommand: ShowProfileChangedErrorCommand =
            ShowProfileChangedErrorCommand(message)

        viewCommands.beforeApply(messageCommand)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showProfileChangedError(message)
        }

        viewCommands.afterApply(messageCommand)
    }

    override fun showProfileChangedResult(message: String?) {
        var messageCommand: ShowProfileChangedResultCommand =
            ShowProfileChangedResultCommand(message)

        viewCommands.beforeApply(messageCommand)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showProfileChangedResult(message)
        }

        viewCommands.afterApply(messageCommand)
    }

    /**
     * Progress commands are separate kinds. After showProgress and then hideProgress, both stay
     * queued in that order, and replay ends with the indicator hidden. A later showProgress moves
     * its command behind the hide, so replay then ends with the indicator shown.
     */
    override fun showProgress() {
        var progressCommand: ShowProgressCommand =
            ShowProgressCommand()

        viewCommands.beforeApply(progressCommand)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showProgress()
        }

        viewCommands.afterApply(progressCommand)
    }

    override fun hideProgress() {
        var hideProgressCommand: HideProgressCommand =
            HideProgressCommand()

        viewCommands.beforeApply(hideProgressCommand)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.hideProgress()
        }

        viewCommands.afterApply(hideProgressCommand)
    }

    /**
     * showError comes from BaseOverviewContract rather than from ProfileOverviewView's own
     * methods, but it is queued and replayed the same way.
     */
    override fun showError(message: String) {
        var errorCommand: ShowErrorCommand =
            ShowErrorCommand(message)

        viewCommands.beforeApply(errorCommand)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showError(message)
        }

        viewCommands.afterApply(errorCommand)
    }

    /**
     * apply is what the queue calls on replay. It repeats the original call using the stored
     * field.
     */
    inner class ShowErrorCommand(val error: String) :
        ViewCommand<ProfileOverviewView>(
            "showError",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: ProfileOverviewView) {
            view.showError(error)
        }
    }

    inner class HideProgressCommand : ViewCommand<ProfileOverviewView>(
        "hideProgress",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: ProfileOverviewView) {
            view.hideProgress()
        }
    }

    inner class ShowProgressCommand : ViewCommand<ProfileOverviewView>(
        "showProgress",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: ProfileOverviewView) {
            view.showProgress()
        }
    }

    inner class ShowProfileChangedResultCommand(val result: String?) :
        ViewCommand<ProfileOverviewView>(
            "showProfileChangedResult",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: ProfileOverviewView) {
            view.showProfileChangedResult(result)
        }
    }

    inner class ShowProfileChangedErrorCommand(val result: String?) :
        ViewCommand<ProfileOverviewView>(
            "showProfileChangedError",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: ProfileOverviewView) {
            view.showProfileChangedError(result)
        }
    }

    inner class ShowProfileListResultCommand(val result: String) :
        ViewCommand<ProfileOverviewView>(
            "showProfileListResult",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: ProfileOverviewView) {
            view.showProfileListResult(result)
        }
    }

    inner class ShowProfileListErrorCommand(val result: String?) :
        ViewCommand<ProfileOverviewView>(
            "showProfileListError",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: ProfileOverviewView) {
            view.showProfileListError(result)
        }
    }

    inner class ShowRemoveProfileResultCommand(val result: String) :
        ViewCommand<ProfileOverviewView>(
            "showRemoveProfileResult",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: ProfileOverviewView) {
            view.showRemoveProfileResult(result)
        }
    }

    /**
     * removeId is non-null while error may be null, matching the interface parameter types so
     * apply can pass them straight through.
     */
    inner class ShowRemoveProfileErrorCommand(val error: String?, val removeId: String) :
        ViewCommand<ProfileOverviewView>(
            "showRemoveProfileError",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: ProfileOverviewView) {
            view.showRemoveProfileError(error, removeId)
        }
    }

}
