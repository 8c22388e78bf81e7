/*
 * Keeps a Moxy command queue for the administrator screen and forwards each call to every attached
 * view. Each method wraps its arguments in a command and queues it through its strategy before
 * delivery. It returns early when no view is attached, so the queued command is replayed once a
 * view attaches. All five commands use the add-to-end-single strategy, so only the latest command
 * of each kind stays queued.
 */
package link.admin_side.staff.administartors.view

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `AdminOverviewContract$$State` : MvpViewState<AdminOverviewContract>(), AdminOverviewContract {

	override fun showResult(result: String) {
		val command = ShowResultCommand(result)
		// Queuing happens before the no-view check, so a result that arrives while the screen is
		// detached is still delivered later.
		viewCommands.beforeApply(command)

		if (hasNotView()) {
			return
		}

		for (contract in views) {
			contract.showResult(result)
		}

		viewCommands.afterApply(command)
	}

	override fun deleteAdmin(result: String, id: String) {
		// The command keeps both the result and the id, so a replay acts on the same row.
		val command = DeleteAdminCommand(result, id)
		viewCommands.beforeApply(command)

		if (hasNotView()) {
			return
		}

		for (contract in views) {
			contract.deleteAdmin(result, id)
		}

		viewCommands.afterApply(command)
	}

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

	override fun showError(error: String) {
		val command = ShowErrorCommand(error)
		viewCommands.beforeApply(command)

		if (hasNotView()) {
			return
		}

		for (contract in views) {
			contract.showError(error)
		}

		viewCommands.afterApply(command)
	}

	/**
	 * The name and strategy class identify the command to the queue; a new showProgress replaces
	 * an older one rather than stacking.
	 */
	inner class ShowProgressCommand : ViewCommand<AdminOverviewContract>("showProgress", AddToEndSingleStrategy::class.java) {
		override fun apply(contract: AdminOverviewContract) = contract.showProgress()
	}

	inner class HideProgressCommand : ViewCommand<AdminOverviewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
		override fun apply(contract: AdminOverviewContract) = contract.hideProgress()
	}

	inner class ShowErrorCommand(val error: String) : ViewCommand<AdminOverviewContract>("showError", AddToEndSingleStrategy::class.java) {
		override fun apply(contract: AdminOverviewContract) = contract.showError(error)
	}

	inner class ShowResultCommand(val result: String) : ViewCommand<AdminOverviewContract>("showResult", AddToEndSingleStrategy::class.java) {
		override fun apply(contract: AdminOverviewContract) = contract.showResult(result)
	}

	inner class DeleteAdminCommand(val result: String, val id: String) : ViewCommand<AdminOverviewContract>("deleteAdmin", AddToEndSingleStrategy::class.java) {
		override fun apply(contract: AdminOverviewContract) = contract.deleteAdmin(result, id)
	}

}
