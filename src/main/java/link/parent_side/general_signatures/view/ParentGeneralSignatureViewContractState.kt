/*
 * Records each view call as a Moxy command and forwards it to every attached view, so a view that
 * attaches later has the queued commands replayed. Each method builds a command, hands it to
 * viewCommands.beforeApply, returns early when no view is attached, otherwise calls each view and
 * then runs afterApply. The inner command classes carry the call's arguments and a tag, and their
 * apply repeats the call on the view they are given.
 */
package link.parent_side.general_signatures.view

import link.admin_side.general_signatures.manage.models.GeneralSignatureViewModel

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `ParentGeneralSignatureViewContract$$State` :
    MvpViewState<ParentGeneralSignatureViewContract>(), ParentGeneralSignatureViewContract {

    override fun showResult(model: GeneralSignatureViewModel) {
        val command = ShowResultCommand(model)
        // beforeApply runs ahead of the no-view check, so the command is queued even when nothing
        // is attached and replays once a view attaches.
        this.viewCommands.beforeApply(command)
        // With no view attached the method stops here and afterApply is skipped.
        if (this.hasNotView()) return
        for (view in views) {
            view.showResult(model)
        }
        // afterApply lets the command's strategy adjust the queue once every view has received the
        // call.
        this.viewCommands.afterApply(command)
    }

    override fun showSaved() {
        val command = ShowSavedCommand()
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) return
        for (view in views) {
            view.showSaved()
        }
        this.viewCommands.afterApply(command)
    }

    override fun showSignSuccess(model: GeneralSignatureViewModel) {
        val command = ShowSignSuccessCommand(model)
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) return
        for (view in views) {
            view.showSignSuccess(model)
        }
        this.viewCommands.afterApply(command)
    }

    override fun showSignError(error: String) {
        val command = ShowSignErrorCommand(error)
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) return
        for (view in views) {
            view.showSignError(error)
        }
        this.viewCommands.afterApply(command)
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) return
        for (view in views) {
            view.showProgress()
        }
        this.viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) return
        for (view in views) {
            view.hideProgress()
        }
        this.viewCommands.afterApply(command)
    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) return
        for (view in views) {
            view.showError(error)
        }
        this.viewCommands.afterApply(command)
    }

    /**
     * Tag "showResult" with AddToEndSingleStrategy means a newer showResult removes the queued
     * one, so only the latest loaded form replays.
     */
    inner class ShowResultCommand internal constructor(val signatureForm: GeneralSignatureViewModel)
        :
        ViewCommand<ParentGeneralSignatureViewContract>(
            "showResult", AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: ParentGeneralSignatureViewContract) {
            view.showResult(signatureForm)
        }
    }

    /**
     * Carries no data; repeated saves collapse into a single queued command.
     */
    inner class ShowSavedCommand internal constructor()
        :
        ViewCommand<ParentGeneralSignatureViewContract>(
            "showSaved", AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: ParentGeneralSignatureViewContract) {
            view.showSaved()
        }
    }

    /**
     * Holds the signed model so a view attaching after signing still receives the latest success.
     */
    inner class ShowSignSuccessCommand internal constructor(val signatureModel: GeneralSignatureViewModel)
        :
        ViewCommand<ParentGeneralSignatureViewContract>(
            "showSignSuccess", AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: ParentGeneralSignatureViewContract) {
            view.showSignSuccess(signatureModel)
        }
    }

    /**
     * A later sign error replaces the earlier one in the queue, so only the newest message
     * replays.
     */
    inner class ShowSignErrorCommand internal constructor(val error: String)
        :
        ViewCommand<ParentGeneralSignatureViewContract>(
            "showSignError", AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: ParentGeneralSignatureViewContract) {
            view.showSignError(error)
        }
    }

    /**
     * showProgress and hideProgress use different tags, so both can be queued; after show then
     * hide they replay in that order and the view ends hidden.
     */
    inner class ShowProgressCommand internal constructor()
        :
        ViewCommand<ParentGeneralSignatureViewContract>(
            "showProgress", AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: ParentGeneralSignatureViewContract) {
            view.showProgress()
        }
    }

    inner class HideProgressCommand internal constructor()
        :
        ViewCommand<ParentGeneralSignatureViewContract>(
            "hideProgress", AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: ParentGeneralSignatureViewContract) {
            view.hideProgress()
        }
    }

    /**
     * Used for transport failures while signing, separate from showSignError, so the two errors
     * are queued under different tags.
     */
    inner class ShowErrorCommand internal constructor(val error: String)
        :
        ViewCommand<ParentGeneralSignatureViewContract>(
            "showError", AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: ParentGeneralSignatureViewContract) {
            view.showError(error)
        }
    }

}
