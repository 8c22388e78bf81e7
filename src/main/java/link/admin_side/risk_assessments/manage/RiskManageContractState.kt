/*
 * Stands between the presenter and its views. Each contract call becomes a command object, which
 * is first stored in viewCommands and then sent to every attached view. The command is stored
 * before the hasNotView check, so a call made while no view is attached is not lost. A view that
 * attaches later receives the stored queue. Every command uses AddToEndSingleStrategy, so a new
 * command replaces any earlier one of the same class.
 */
package link.admin_side.risk_assessments.manage

import link.admin_side.risk_assessments.data.AdminEntity
import link.admin_side.risk_assessments.data.RiskItem

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `RiskManageContract$$State` : MvpViewState<RiskManageContract>(), RiskManageContract {
    override fun showProgress() {
        val showProgressAppCommand =
            ShowProgressCommand()
        // beforeApply runs the strategy on the stored queue. It removes an earlier
        // ShowProgressCommand and appends this one, so the queue holds at most one command of each
        // class.
        viewCommands.beforeApply(showProgressAppCommand)
        // Returning here skips afterApply. For AddToEndSingleStrategy that step does nothing, so
        // the stored command still stays queued.
        if (hasNotView()) return
        for (view in views) {
            view.showProgress()
        }
        viewCommands.afterApply(showProgressAppCommand)
    }

    override fun hideProgress() {
        val hideProgressAppCommand =
            HideProgressCommand()
        viewCommands.beforeApply(hideProgressAppCommand)
        if (hasNotView()) return
        for (view in views) {
            view.hideProgress()
        }
        viewCommands.afterApply(hideProgressAppCommand)
    }

    override fun showError(error: String) {
        val showErrorAppCommand =
            ShowErrorCommand(error)
        viewCommands.beforeApply(showErrorAppCommand)
        if (hasNotView()) return
        for (view in views) {
            view.showError(error)
        }
        viewCommands.afterApply(showErrorAppCommand)
    }

    override fun showResult() {
        val showResultCommand =
            ShowResultCommand()
        viewCommands.beforeApply(showResultCommand)
        if (hasNotView()) return
        for (view in views) {
            view.showResult()
        }
        viewCommands.afterApply(showResultCommand)
    }

    override fun showResult(risk: RiskItem) {
        val showResultCommand =
            ShowResult1Command(risk)
        viewCommands.beforeApply(showResultCommand)
        if (hasNotView()) return
        for (view in views) {
            view.showResult(risk)
        }
        viewCommands.afterApply(showResultCommand)
    }

    override fun showResult(isTitleUnique: Boolean) {
        val showResultCommand =
            ShowResult2Command(isTitleUnique)
        viewCommands.beforeApply(showResultCommand)
        if (hasNotView()) return
        for (view in views) {
            view.showResult(isTitleUnique)
        }
        viewCommands.afterApply(showResultCommand)
    }

    /**
     * admins is stored as given, null or not, and the command keeps that same list reference for
     * replay.
     */
    override fun onGotAdmins(admins: List<AdminEntity?>?) {
        val onGotAdminsCommand =
            OnGotAdminsCommand(admins)
        viewCommands.beforeApply(onGotAdminsCommand)
        if (hasNotView()) return
        for (view in views) {
            view.onGotAdmins(admins)
        }
        viewCommands.afterApply(onGotAdminsCommand)
    }

    inner class ShowProgressCommand :
        ViewCommand<RiskManageContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RiskManageContract) {
            view.showProgress()
        }
    }

    inner class HideProgressCommand :
        ViewCommand<RiskManageContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RiskManageContract) {
            view.hideProgress()
        }
    }

    /**
     * error is kept so that a view attached later receives the last message. A newer
     * ShowErrorCommand replaces the older one.
     */
    inner class ShowErrorCommand internal constructor(val error: String) :
        ViewCommand<RiskManageContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RiskManageContract) {
            view.showError(error)
        }
    }

    inner class ShowResultCommand :
        ViewCommand<RiskManageContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RiskManageContract) {
            view.showResult()
        }
    }

    inner class ShowResult1Command internal constructor(val risk: RiskItem) :
        ViewCommand<RiskManageContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RiskManageContract) {
            view.showResult(risk)
        }
    }

    inner class ShowResult2Command internal constructor(val isTitleUnique: Boolean) :
        ViewCommand<RiskManageContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RiskManageContract) {
            view.showResult(isTitleUnique)
        }
    }

    inner class OnGotAdminsCommand internal constructor(val admins: List<AdminEntity?>?) :
        ViewCommand<RiskManageContract>("onGotAdmins", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RiskManageContract) {
            view.onGotAdmins(admins)
        }
    }
}
