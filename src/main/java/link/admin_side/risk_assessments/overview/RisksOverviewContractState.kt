/*
 * Moxy view state for RisksOverviewContract that sits between the presenter and its views. Each
 * method wraps its call and arguments in a command, records it with beforeApply, forwards the call
 * to every attached view, then calls afterApply. With no view attached the command is still
 * recorded, so Moxy can replay it when a view attaches. Every command uses AddToEndSingleStrategy:
 * an earlier command of the same kind is dropped and the new one goes to the end.
 */
package link.admin_side.risk_assessments.overview

import link.admin_side.risk_assessments.data.RiskItem
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `RisksOverviewContract$$State` : MvpViewState<RisksOverviewContract>(), RisksOverviewContract {
    override fun showResult(risks: List<RiskItem>?) {
        val command = ShowResultCommand(risks)
        // Recording comes before the view check so that results arriving while no view is attached
        // are kept.
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) {
            return
        }
        for (owner in this.views) {
            owner.showResult(risks)
        }
        // afterApply runs only when at least one view received the call.
        this.viewCommands.afterApply(command)
    }

    override fun showDeleteResult(deletedId: Long) {
        val command = ShowDeleteResultCommand(deletedId)
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) {
            return
        }
        for (owner in this.views) {
            owner.showDeleteResult(deletedId)
        }
        this.viewCommands.afterApply(command)
    }

    override fun showProgress() {
        // Show and hide are separate kinds, so each replaces only its own kind: show, hide, show
        // leaves hide then show in the queue, and replay ends with progress shown.
        val command = ShowProgressCommand()
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) {
            return
        }
        for (owner in this.views) {
            owner.showProgress()
        }
        this.viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) {
            return
        }
        for (owner in this.views) {
            owner.hideProgress()
        }
        this.viewCommands.afterApply(command)
    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        this.viewCommands.beforeApply(command)
        if (this.hasNotView()) {
            return
        }
        for (owner in this.views) {
            owner.showError(error)
        }
        this.viewCommands.afterApply(command)
    }

    inner class ShowResultCommand(risks: List<RiskItem>?) : ViewCommand<RisksOverviewContract>(
            "showResult",
            AddToEndSingleStrategy::class.java
    ) {
        /**
         * Stored on the command so a replay delivers the same list to a newly attached view.
         */
        val risks: List<RiskItem>? = risks

        override fun apply(cmd: RisksOverviewContract) {
            cmd.showResult(risks)
        }
    }

    inner class ShowDeleteResultCommand(deletedId: Long) : ViewCommand<RisksOverviewContract>(
            "showDeleteResult",
            AddToEndSingleStrategy::class.java
    ) {
        val deletedId: Long = deletedId

        override fun apply(cmd: RisksOverviewContract) {
            cmd.showDeleteResult(deletedId)
        }
    }

    inner class ShowProgressCommand : ViewCommand<RisksOverviewContract>(
            "showProgress",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(cmd: RisksOverviewContract) {
            cmd.showProgress()
        }
    }

    inner class HideProgressCommand : ViewCommand<RisksOverviewContract>(
            "hideProgress",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(cmd: RisksOverviewContract) {
            cmd.hideProgress()
        }
    }

    inner class ShowErrorCommand(error: String) : ViewCommand<RisksOverviewContract>(
            "showError",
            AddToEndSingleStrategy::class.java
    ) {
        val error: String = error

        override fun apply(cmd: RisksOverviewContract) {
            cmd.showError(error)
        }
    }

}
