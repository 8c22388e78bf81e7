/*
 * Keeps a replay queue of MedicationOverviewView calls, so a view that attaches later, or attaches
 * again, receives the latest state. Each overridden method wraps its arguments in an inner command
 * and passes it to viewCommands.beforeApply. It then forwards the call to every attached view and
 * finally calls afterApply. Moxy replays the queued commands through each command's apply when a
 * view attaches. Under AddToEndSingleStrategy, a new command replaces any earlier queued command
 * of the same class and moves to the end.
 */
package link.admin_side.medical.medicine.overview

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `MedicationOverviewView$$State` : MvpViewState<MedicationOverviewView>(),
    MedicationOverviewView {



    /**
     * The order matters here: recording the command before the hasNotView check is what keeps the
     * error for later replay. If the early return came first, an error raised while the screen is
     * detached would be lost. When no view is attached, afterApply is skipped.
     */
    override fun showError(error: String) {
        val command =
            ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showError(error)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The field is nullable and apply asserts it non-null, but the only place that builds this
     * command passes showError's non-null parameter. So on replay, apply hands over the same
     * message the live view received.
     */
    inner class ShowErrorCommand(error: String?) :
        ViewCommand<MedicationOverviewView>("showError", AddToEndSingleStrategy::class.java) {
        val error: String? = error

        override fun apply(view: MedicationOverviewView) {
            view.showError(error!!)
        }

    }

    /**
     * This uses the same record-then-forward pattern, so a second removal error replaces the first
     * queued one and a re-attached view sees only the newest message.
     */
    override fun showRemoveMedicationError(error: String) {
        val command =
            ShowRemoveMedicationErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showRemoveMedicationError(error)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowRemoveMedicationErrorCommand(error: String?) :
        ViewCommand<MedicationOverviewView>("showRemoveMedicationError", AddToEndSingleStrategy::class.java) {
        val error: String? = error

        override fun apply(view: MedicationOverviewView) {
            view.showRemoveMedicationError(error!!)
        }

    }
    override fun showRemoveMedicationResult(result: String) {
        val command =
            ShowRemoveMedicationResultCommand(
                result
            )
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showRemoveMedicationResult(result)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowRemoveMedicationResultCommand(result: String?) :
        ViewCommand<MedicationOverviewView>("showRemoveMedicationResult", AddToEndSingleStrategy::class.java) {
        val result: String? = result

        override fun apply(view: MedicationOverviewView) {
            view.showRemoveMedicationResult(result!!)
        }

    }
    /**
     * List error and list result use separate command classes, so both can stay queued at once and
     * replay follows their last calls. For example, result followed by error replays the result
     * first.
     */
    override fun showMedicationListError(error: String) {
        val command =
            ShowMedicationListErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showMedicationListError(error)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowMedicationListErrorCommand(error: String?) :
        ViewCommand<MedicationOverviewView>("showMedicationListError", AddToEndSingleStrategy::class.java) {
        val error: String? = error

        override fun apply(view: MedicationOverviewView) {
            view.showMedicationListError(error!!)
        }

    }

    override fun showMedicationListResult(result: String) {
        val command =
            ShowMedicationListResultCommand(
                result
            )
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showMedicationListResult(result)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowMedicationListResultCommand(result: String?) :
        ViewCommand<MedicationOverviewView>("showMedicationListResult", AddToEndSingleStrategy::class.java) {
        val result: String? = result

        override fun apply(view: MedicationOverviewView) {
            view.showMedicationListResult(result!!)
        }

    }

    /**
     * Show progress and hide progress are separate classes, so both stay queued. After show, hide,
     * show, the queue holds hide then show, so replay ends with the indicator visible.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.showProgress()
        }
        viewCommands.afterApply(command)
    }

    inner class ShowProgressCommand :
        ViewCommand<MedicationOverviewView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: MedicationOverviewView) {
            contract.showProgress()
        }

    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand :
        ViewCommand<MedicationOverviewView>(
            "hideProgress",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(contract: MedicationOverviewView) {
            contract.hideProgress()
        }

    }
}
