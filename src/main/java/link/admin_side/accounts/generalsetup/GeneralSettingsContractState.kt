/*
 * Implements the view contract by recording each call as a command in a shared queue before
 * passing it to every attached view. Each method builds its command and hands it to the queue's
 * strategy. If no view is attached it returns early, so the command waits for replay; otherwise it
 * calls the views directly. The inner command classes hold each call's arguments, so a view
 * attached later gets the same call.
 */
package link.admin_side.accounts.generalsetup

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

// Moxy resolves the view state by this exact class name.
class `GeneralSettingsContract$$State` : MvpViewState<GeneralSettingsContract>(), GeneralSettingsContract {
    override fun showProgress() {
        val showProgressCommand = ShowProgressCommand()

        // The command is queued before the view check, so a call made while no view is attached is
        // still replayed later.
        viewCommands.beforeApply(showProgressCommand)

        if (hasNotView()) return

        for (view in views) {
            view.showProgress()
        }

        // After delivery the strategy may adjust the queue again; under add-to-end-single the
        // latest command of this kind stays, so a re-attached view gets it again.
        viewCommands.afterApply(showProgressCommand)
    }

    override fun hideProgress() {
        val hideProgressCommand = HideProgressCommand()

        viewCommands.beforeApply(hideProgressCommand)

        if (hasNotView()) return

        for (view in views) {
            view.hideProgress()
        }

        viewCommands.afterApply(hideProgressCommand)
    }

    override fun showError(error: String) {
        val showErrorCommand = ShowErrorCommand(error)

        viewCommands.beforeApply(showErrorCommand)

        if (hasNotView()) return

        for (view in views) {
            view.showError(error)
        }

        viewCommands.afterApply(showErrorCommand)
    }

    /**
     * The raw JSON string is stored in the command as given, so a replay gives a re-attached view
     * the same response text.
     */
    override fun onGotBookGeneral(rawJsonResponse: String) {
        val onGotBookGeneralCommand = OnGotBookGeneralCommand(rawJsonResponse)

        viewCommands.beforeApply(onGotBookGeneralCommand)

        if (hasNotView()) return

        for (view in views) {
            view.onGotBookGeneral(rawJsonResponse)
        }

        viewCommands.afterApply(onGotBookGeneralCommand)
    }

    override fun onBookViewSaved() {
        val onBookViewSavedCommand = OnBookViewSavedCommand()

        viewCommands.beforeApply(onBookViewSavedCommand)

        if (hasNotView()) return

        for (view in views) {
            view.onBookViewSaved()
        }

        viewCommands.afterApply(onBookViewSavedCommand)
    }

    /**
     * The name string, with the strategy class, lets the strategy find and replace an earlier
     * command of the same kind.
     */
    inner class ShowErrorCommand(val error: String) : ViewCommand<GeneralSettingsContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: GeneralSettingsContract) {
            view.showError(error)
        }
    }

    inner class HideProgressCommand : ViewCommand<GeneralSettingsContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: GeneralSettingsContract) {
            view.hideProgress()
        }
    }

    inner class ShowProgressCommand : ViewCommand<GeneralSettingsContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: GeneralSettingsContract) {
            view.showProgress()
        }
    }

    inner class OnGotBookGeneralCommand(val rawJsonResponse: String) :
            ViewCommand<GeneralSettingsContract>("onGotBookGeneral", AddToEndSingleStrategy::class.java) {
        override fun apply(view: GeneralSettingsContract) {
            view.onGotBookGeneral(rawJsonResponse)
        }
    }

    /**
     * Holds no data; a replay only signals again that the save finished.
     */
    inner class OnBookViewSavedCommand : ViewCommand<GeneralSettingsContract>("onBookViewSaved", AddToEndSingleStrategy::class.java) {
        override fun apply(view: GeneralSettingsContract) {
            view.onBookViewSaved()
        }
    }

}
