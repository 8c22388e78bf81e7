/*
 * Moxy view-state proxy for GeneralSignatureManageContract. The presenter calls this class, which
 * records each call as a ViewCommand and forwards it to every attached view. Every method follows
 * the same order: build the command, call beforeApply so the queue applies the strategy, return
 * early when no view is attached, otherwise call each view, then afterApply. Commands are inner
 * classes that hold their arguments for replay, and all of them use AddToEndSingleStrategy.
 */
package link.admin_side.general_signatures.manage

import link.admin_side.general_signatures.manage.models.GeneralSignatureViewModel
import link.admin_side.general_signatures.overview.data.GeneralSignatureTemplate

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `GeneralSignatureManageContract$$State` :
    MvpViewState<GeneralSignatureManageContract>(),
    GeneralSignatureManageContract {

    /**
     * The command is queued before the view check, so a form arriving while no view is attached is
     * still shown once one attaches.
     */
    override fun showResult(signatureForm: GeneralSignatureViewModel) {
        val showResultCommand = ShowResultCommand(signatureForm)
        viewCommands.beforeApply(showResultCommand)

        // Returning here skips afterApply; the command stays queued for replay.
        if (hasNotView())
            return

        views.forEach {
            it.showResult(signatureForm)
        }
        viewCommands.afterApply(showResultCommand)
    }

    override fun showSaved() {
        val showResultCommand = ShowSavedCommand()
        viewCommands.beforeApply(showResultCommand)

        if (hasNotView())
            return

        views.forEach {
            it.showSaved()
        }
        viewCommands.afterApply(showResultCommand)
    }

    override fun showSignSuccess() {
        val showResultCommand = ShowSignSuccessCommand()
        viewCommands.beforeApply(showResultCommand)

        if (hasNotView())
            return

        views.forEach {
            it.showSignSuccess()
        }
        viewCommands.afterApply(showResultCommand)
    }

    /**
     * The message is captured in the command, so a replayed sign error shows the same text.
     */
    override fun showSignError(error: String) {
        val showResultCommand = ShowSignErrorCommand(error)
        viewCommands.beforeApply(showResultCommand)

        if (hasNotView())
            return

        views.forEach {
            it.showSignError(error)
        }
        viewCommands.afterApply(showResultCommand)
    }

    override fun showTemplatesResult(templates: List<GeneralSignatureTemplate>) {
        val showResultCommand = ShowTemplatesResultCommand(templates)
        viewCommands.beforeApply(showResultCommand)

        if (hasNotView())
            return

        views.forEach {
            it.showTemplatesResult(templates)
        }
        viewCommands.afterApply(showResultCommand)
    }

    override fun showTemplatesError() {
        val showResultCommand = ShowTemplatesErrorCommand()
        viewCommands.beforeApply(showResultCommand)

        if (hasNotView())
            return

        views.forEach {
            it.showTemplatesError()
        }
        viewCommands.afterApply(showResultCommand)
    }

    /**
     * showProgress and hideProgress are separate command classes, so both can sit in the queue.
     * For example, showProgress then hideProgress gives the queue [showProgress, hideProgress]. A
     * later showProgress removes the old entry and appends a new one, giving [hideProgress,
     * showProgress], so a replay ends in the state of the last call.
     */
    override fun showProgress() {
        val showResultCommand = ShowProgressCommand()
        viewCommands.beforeApply(showResultCommand)

        if (hasNotView())
            return

        views.forEach {
            it.showProgress()
        }
        viewCommands.afterApply(showResultCommand)
    }

    override fun hideProgress() {
        val showResultCommand = HideProgressCommand()
        viewCommands.beforeApply(showResultCommand)

        if (hasNotView())
            return

        views.forEach {
            it.hideProgress()
        }
        viewCommands.afterApply(showResultCommand)
    }

    /**
     * showProgress, hideProgress and showError come from BaseOverviewContract, since the manage
     * contract does not declare them.
     */
    override fun showError(error: String) {
        val showResultCommand = ShowErrorCommand(error)
        viewCommands.beforeApply(showResultCommand)

        if (hasNotView())
            return

        views.forEach {
            it.showError(error)
        }
        viewCommands.afterApply(showResultCommand)
    }

    /**
     * The queue calls apply when replaying to a view that attaches later, passing the form stored
     * here.
     */
    inner class ShowResultCommand(val signatureForm: GeneralSignatureViewModel) :
        ViewCommand<GeneralSignatureManageContract>(
            "showResult",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: GeneralSignatureManageContract) {
            view.showResult(signatureForm)
        }
    }

    inner class ShowSavedCommand :
        ViewCommand<GeneralSignatureManageContract>(
            "showSaved",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: GeneralSignatureManageContract) {
            view.showSaved()
        }
    }

    inner class ShowSignSuccessCommand :
        ViewCommand<GeneralSignatureManageContract>(
            "showSignSuccess",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: GeneralSignatureManageContract) {
            view.showSignSuccess()
        }
    }

    inner class ShowSignErrorCommand(val error: String) :
        ViewCommand<GeneralSignatureManageContract>(
            "showSignError",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: GeneralSignatureManageContract) {
            view.showSignError(error)
        }
    }

    inner class ShowTemplatesResultCommand(val templates: List<GeneralSignatureTemplate>) :
        ViewCommand<GeneralSignatureManageContract>(
            "showTemplatesResult",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: GeneralSignatureManageContract) {
            view.showTemplatesResult(templates)
        }
    }

    inner class ShowTemplatesErrorCommand :
        ViewCommand<GeneralSignatureManageContract>(
            "showTemplatesError",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: GeneralSignatureManageContract) {
            view.showTemplatesError()
        }
    }

    inner class ShowProgressCommand :
        ViewCommand<GeneralSignatureManageContract>(
            "showProgress",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: GeneralSignatureManageContract) {
            view.showProgress()
        }
    }

    inner class HideProgressCommand :
        ViewCommand<GeneralSignatureManageContract>(
            "hideProgress",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: GeneralSignatureManageContract) {
            view.hideProgress()
        }
    }

    /**
     * The error string is kept as a field so a replay repeats the original message.
     */
    inner class ShowErrorCommand(val error: String) :
        ViewCommand<GeneralSignatureManageContract>(
            "showError",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: GeneralSignatureManageContract) {
            view.showError(error)
        }
    }
}
