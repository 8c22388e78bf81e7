/*
 * Records and forwards MedicalOverviewContract calls so that views attached later still receive
 * the latest state. Each method builds a command and passes it to viewCommands.beforeApply. It
 * returns early when no view is attached; otherwise it calls every attached view and then
 * afterApply. Queued commands are replayed through apply when a view attaches. Under
 * AddToEndSingleStrategy, each command class keeps only its newest instance, placed at the end.
 */
package link.admin_side.medical.overview

import link.admin_side.children.data.Child

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `MedicalOverviewContract$$State` : MvpViewState<MedicalOverviewContract>(), MedicalOverviewContract {
    /**
     * Recording comes before the hasNotView check, so an error reported while no view is attached
     * survives until replay. afterApply runs only when at least one view received the call.
     */
    override fun showError(error: String) {
        val command =
            ShowErrorCommand(
                error
            )
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.showError(error)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowErrorCommand(error: String?) :
        ViewCommand<MedicalOverviewContract>("showError", AddToEndSingleStrategy::class.java) {
        val error: String? = error

        override fun apply(contract: MedicalOverviewContract) {
            contract.showError(error!!)
        }

    }


    /**
     * There is one ShowResultCommand slot, so two results in a row leave only the second one
     * queued.
     */
    override fun showResult(result: String) {

        val command =
            ShowResultCommand(
                result
            )
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.showResult(result)
        }
        viewCommands.afterApply(command)
    }


    inner class ShowResultCommand(result: String?) :
        ViewCommand<MedicalOverviewContract>("showResult", AddToEndSingleStrategy::class.java) {
        val result: String? = result

        override fun apply(contract: MedicalOverviewContract) {
            contract.showResult(result!!)
        }

    }

    /**
     * Rooms and children use distinct command classes, so the latest of each is kept independently
     * and a showRooms call does not drop a queued showChildren.
     */
    override fun showRooms(result: String) {

        val command =
            ShowRoomsCommand(
                result
            )
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.showRooms(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showChildren(result: String) {

        val command =
            ShowChildrenCommand(
                result
            )
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.showChildren(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * All four arguments go into one command, so replay restores them as a unit. A new showData
     * replaces the whole earlier set rather than single fields.
     */
    override fun showData(result: String, id: String, medId: String, child: Child) {

        val command =
            ShowDataCommand(
                result,
                id,
                medId,
                child
            )
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.showData(result, id, medId, child)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowRoomsCommand(result: String?) :
        ViewCommand<MedicalOverviewContract>("showRooms", AddToEndSingleStrategy::class.java) {
        val result: String? = result

        override fun apply(contract: MedicalOverviewContract) {
            contract.showRooms(result!!)
        }

    }

    inner class ShowChildrenCommand(result: String?) :
        ViewCommand<MedicalOverviewContract>("showChildren", AddToEndSingleStrategy::class.java) {
        val result: String? = result

        override fun apply(contract: MedicalOverviewContract) {
            contract.showChildren(result!!)
        }

    }

    /**
     * The string fields are nullable but are only filled from showData's non-null parameters, so
     * the assertions in apply hold. child is passed through as the same reference.
     */
    inner class ShowDataCommand(result: String?, id: String?, medId: String?, child: Child) :
        ViewCommand<MedicalOverviewContract>("showData", AddToEndSingleStrategy::class.java) {
        val result: String? = result
        val id: String? = id
        val medId: String? = medId
        val child: Child = child

        override fun apply(contract: MedicalOverviewContract) {
            contract.showData(result!!, id!!, medId!!, child)
        }

    }

    /**
     * Show progress and hide progress keep one slot each. After showProgress then hideProgress the
     * queue holds show then hide, so a re-attached view ends with progress hidden.
     */
    override fun showProgress() {
        val command =
            ShowProgressCommand()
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
        ViewCommand<MedicalOverviewContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: MedicalOverviewContract) {
            contract.showProgress()
        }

    }

    override fun hideProgress() {
        val command =
            HideProgressCommand()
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
        ViewCommand<MedicalOverviewContract>(
            "hideProgress",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(contract: MedicalOverviewContract) {
            contract.hideProgress()
        }

    }
}
