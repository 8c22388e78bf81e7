package link.admin_side.daily.dailychecklist.week

import link.general.ui.view.TitleValueActionButton

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy

/**
 * Stands between the presenter and any attached views: each call is recorded as a command first
 * (except the two that carry a view's buttons) and then sent to every view now attached.
 */
class `SelectWeekContract$$State` : MvpViewState<SelectWeekContract>(), SelectWeekContract {
    override fun onWeekRemoved(
        btnAdd: TitleValueActionButton,
        btnView: TitleValueActionButton,
        btnRemove: TitleValueActionButton
    ) {
        val command = OnWeekRemovedCommand(btnAdd, btnView, btnRemove)
        // The command is not recorded: a call made while no view is attached is dropped, as its
        // buttons belong to that view.
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.onWeekRemoved(btnAdd, btnView, btnRemove)
        }

        // afterApply runs only once live views have received the call, never on the early return.
        viewCommands.afterApply(command)
    }

    /**
     * Holds the three buttons of the view now attached; it is never replayed, so no later view
     * gets (or keeps alive) the buttons of one that is gone.
     */
    inner class OnWeekRemovedCommand(
        val btnAdd: TitleValueActionButton,
        val btnView: TitleValueActionButton,
        val btnRemove: TitleValueActionButton
    ) : ViewCommand<SelectWeekContract>("onWeekRemoved", SkipStrategy::class.java) {
        override fun apply(viewCall: SelectWeekContract) {
            viewCall.onWeekRemoved(btnAdd, btnView, btnRemove)
        }
    }

    override fun onShowCheckEdited(
        rawJsonResponse: String,
        btnAdd: TitleValueActionButton,
        btnView: TitleValueActionButton,
        btnRemove: TitleValueActionButton
    ) {
        // Not recorded either: the buttons belong to the view now attached.
        val command = OnShowCheckEditedCommand(rawJsonResponse, btnAdd, btnView, btnRemove)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.onShowCheckEdited(rawJsonResponse, btnAdd, btnView, btnRemove)
        }

        viewCommands.afterApply(command)
    }

    inner class OnShowCheckEditedCommand(
        val rawJsonResponse: String,
        val btnAdd: TitleValueActionButton,
        val btnView: TitleValueActionButton,
        val btnRemove: TitleValueActionButton
    ) : ViewCommand<SelectWeekContract>("onShowCheckEdited", SkipStrategy::class.java) {
        override fun apply(viewCall: SelectWeekContract) {
            viewCall.onShowCheckEdited(rawJsonResponse, btnAdd, btnView, btnRemove)
        }
    }

    override fun onGotRiskWeeks(rawJsonResponse: String) {
        val command = OnGotRiskWeeksCommand(rawJsonResponse)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.onGotRiskWeeks(rawJsonResponse)
        }

        viewCommands.afterApply(command)
    }

    inner class OnGotRiskWeeksCommand(
        val rawJsonResponse: String
    ) : ViewCommand<SelectWeekContract>("onGotRiskWeeks", AddToEndSingleStrategy::class.java) {
        override fun apply(viewCall: SelectWeekContract) {
            viewCall.onGotRiskWeeks(rawJsonResponse)
        }
    }

    /**
     * Progress commands share the same strategy as data commands, so after a reattach the last
     * showProgress or hideProgress call decides whether progress shows.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showProgress()
        }

        viewCommands.afterApply(command)
    }

    inner class ShowProgressCommand : ViewCommand<SelectWeekContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(viewCall: SelectWeekContract) {
            viewCall.showProgress()
        }
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.hideProgress()
        }

        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand : ViewCommand<SelectWeekContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(viewCall: SelectWeekContract) {
            viewCall.hideProgress()
        }
    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showError(error)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowErrorCommand(
        val error: String
    ) : ViewCommand<SelectWeekContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(viewCall: SelectWeekContract) {
            viewCall.showError(error)
        }
    }
}
