/*
 * Relays RoomsOverviewContract calls to attached views while recording them for replay. Each
 * method builds a command holding its arguments and hands it to viewCommands.beforeApply. It
 * returns early when no view is attached; otherwise it calls every view in views and then
 * afterApply. Room removal, room list, admins and room-change results and errors each have their
 * own command type. Under AddToEndSingleStrategy the queue therefore keeps only the newest of
 * each, and a view that attaches later receives them through apply in queue order.
 */
package link.admin_side.manage.rooms.overview

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

open class `RoomsOverviewContract$$State`: MvpViewState<RoomsOverviewContract>(),
    RoomsOverviewContract {

    /**
     * The command is queued before the hasNotView check, so a removal error raised while the
     * screen is detached still reaches it on reattach, together with stringId.
     */
    override fun showRemoveRoomError(message: String?, stringId: String) {
        var messageCommand: ShowRemoveRoomErrorCommand =
            ShowRemoveRoomErrorCommand(message, stringId)

        viewCommands.beforeApply(messageCommand)
        if (hasNotView())
            return
        for (view in views) {
            view.showRemoveRoomError(message, stringId)
        }

        viewCommands.afterApply(messageCommand)
    }

    /**
     * A successful removal result is queued separately from the removal error, so both can replay
     * if each was reported while detached.
     */
    override fun showRemoveRoomResult(message: String) {
        var messageCommand: ShowRemoveRoomResultCommand =
            ShowRemoveRoomResultCommand(message)

        viewCommands.beforeApply(messageCommand)
        if (hasNotView())
            return
        for (view in views) {
            view.showRemoveRoomResult(message)
        }

        viewCommands.afterApply(messageCommand)
    }

    /**
     * Unlike the profile screen's list error, this one takes a non-null message, matching
     * RoomsOverviewContract.
     */
    override fun showRoomListError(message: String) {
        var messageCommand: ShowRoomListErrorCommand =
            ShowRoomListErrorCommand(message)

        viewCommands.beforeApply(messageCommand)
        if (hasNotView())
            return
        for (view in views) {
            view.showRoomListError(message)
        }

        viewCommands.afterApply(messageCommand)
    }

    /**
     * If two room list results arrive while detached, say "first" and then "second", only the
     * command for "second" remains and is replayed.
     */
    override fun showRoomListResult(message: String) {
        var messageCommand: ShowRoomListResultCommand =
            ShowRoomListResultCommand(message)

        viewCommands.beforeApply(messageCommand)
        if (hasNotView())
            return
        for (view in views) {
            view.showRoomListResult(message)
        }

        viewCommands.afterApply(messageCommand)
    }

    /**
     * Admin results and errors are separate kinds, so a later result does not remove a queued
     * error. After showAdminsError and then showAdminsResult, replay delivers the error first and
     * the result second.
     */
    override fun showAdminsError(message: String) {
        var messageCommand: ShowAdminsErrorCommand =
            ShowAdminsErrorCommand(message)

        viewCommands.beforeApply(messageCommand)
        if (hasNotView())
            return
        for (view in views) {
            view.showAdminsError(message)
        }

        viewCommands.afterApply(messageCommand)
    }

    override fun showAdminsResult(message: String) {
        var messageCommand: ShowAdminsResultCommand =
            ShowAdminsResultCommand(message)

        viewCommands.beforeApply(messageCommand)
        if (hasNotView())
            return
        for (view in views) {
            view.showAdminsResult(message)
        }

        viewCommands.afterApply(messageCommand)
    }

    /**
     * Only the error variant accepts null here; showRoomChangedResult below requires a string.
     */
    override fun showRoomChangedError(message: String?) {
        var messageCommand: ShowRoomChangedErrorCommand =
            ShowRoomChangedErrorCommand(message)

        viewCommands.beforeApply(messageCommand)
        if (hasNotView())
            return
        for (view in views) {
            view.showRoomChangedError(message)
        }

        viewCommands.afterApply(messageCommand)
    }

    override fun showRoomChangedResult(message: String) {
        var messageCommand: ShowRoomChangedResultCommand =
            ShowRoomChangedResultCommand(message)

        viewCommands.beforeApply(messageCommand)
        if (hasNotView())
            return
        for (view in views) {
            view.showRoomChangedResult(message)
        }

        viewCommands.afterApply(messageCommand)
    }

    /**
     * Calling showProgress twice while detached leaves a single ShowProgressCommand, moved to the
     * end of the queue, so replay shows the indicator once.
     */
    override fun showProgress() {
        var progressCommand: ShowProgressCommand =
            ShowProgressCommand()

        viewCommands.beforeApply(progressCommand)
        if (hasNotView())
            return
        for (view in views) {
            view.showProgress()
        }

        viewCommands.afterApply(progressCommand)
    }

    /**
     * hideProgress is queued even when no progress was shown, so the queue may hold a hide with no
     * show before it.
     */
    override fun hideProgress() {
        var hideProgressCommand: HideProgressCommand =
            HideProgressCommand()

        viewCommands.beforeApply(hideProgressCommand)
        if (hasNotView())
            return
        for (view in views) {
            view.hideProgress()
        }

        viewCommands.afterApply(hideProgressCommand)
    }

    /**
     * The braces around the early return differ from the methods above, but the behaviour is the
     * same: with no views, afterApply is not reached.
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
     * Each command's apply repeats the original call with its stored field. It is what replay
     * invokes for a newly attached view.
     */
    inner class ShowErrorCommand(val error: String) :
        ViewCommand<RoomsOverviewContract>(
            "showError",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: RoomsOverviewContract) {
            view.showError(error)
        }
    }

    inner class HideProgressCommand : ViewCommand<RoomsOverviewContract>(
        "hideProgress",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: RoomsOverviewContract) {
            view.hideProgress()
        }
    }

    inner class ShowProgressCommand : ViewCommand<RoomsOverviewContract>(
        "showProgress",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: RoomsOverviewContract) {
            view.showProgress()
        }
    }

    /**
     * result is non-null here, unlike its counterpart on the profile screen, so a null cannot be
     * queued for replay.
     */
    inner class ShowRoomChangedResultCommand(val result: String) :
        ViewCommand<RoomsOverviewContract>(
            "showRoomChangedResult",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: RoomsOverviewContract) {
            view.showRoomChangedResult(result)
        }
    }

    inner class ShowRoomChangedErrorCommand(val result: String?) :
        ViewCommand<RoomsOverviewContract>(
            "showRoomChangedError",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: RoomsOverviewContract) {
            view.showRoomChangedError(result)
        }
    }

    inner class ShowAdminsResultCommand(val result: String) :
        ViewCommand<RoomsOverviewContract>(
            "showAdminsResult",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: RoomsOverviewContract) {
            view.showAdminsResult(result)
        }
    }

    inner class ShowAdminsErrorCommand(val result: String) :
        ViewCommand<RoomsOverviewContract>(
            "showAdminsError",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: RoomsOverviewContract) {
            view.showAdminsError(result)
        }
    }

    inner class ShowRoomListResultCommand(val result: String) :
        ViewCommand<RoomsOverviewContract>(
            "showRoomListResult",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: RoomsOverviewContract) {
            view.showRoomListResult(result)
        }
    }

    inner class ShowRoomListErrorCommand(val result: String) :
        ViewCommand<RoomsOverviewContract>(
            "showRoomListError",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: RoomsOverviewContract) {
            view.showRoomListError(result)
        }
    }

    inner class ShowRemoveRoomResultCommand(val result: String) :
        ViewCommand<RoomsOverviewContract>(
            "showRemoveRoomResult",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: RoomsOverviewContract) {
            view.showRemoveRoomResult(result)
        }
    }

    /**
     * Keeps removeId with the error so the replayed call has both parameters in the order the
     * interface declares.
     */
    inner class ShowRemoveRoomErrorCommand(val error: String?, val removeId: String) :
        ViewCommand<RoomsOverviewContract>(
            "showRemoveRoomError",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: RoomsOverviewContract) {
            view.showRemoveRoomError(error, removeId)
        }
    }
}
