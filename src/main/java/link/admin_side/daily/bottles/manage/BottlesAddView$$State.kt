/*
 * Records each BottlesAddView call as a Moxy ViewCommand and forwards it to every attached view.
 * Each method builds its command, hands it to viewCommands.beforeApply, returns early when no view
 * is attached, calls the method on each view, then calls afterApply. All commands use
 * AddToEndSingleStrategy, so the queue keeps only the newest command of each type and replays it
 * to a view that attaches later.
 */
package link.admin_side.daily.bottles.manage

import link.admin_side.daily.bottles.data.BottlesCalendarObject

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

open class `BottlesAddView$$State` : MvpViewState<BottlesAddView>(), BottlesAddView {
	override fun showProgress() {
		val viewCommand = ShowProgressCommand()
		// Queuing comes first so the command survives even when the method returns below with no
		// view attached.
		viewCommands.beforeApply(viewCommand)
		// With no views, the queued command is replayed later when a view attaches.
		if (hasNotView()) {
			return
		}
		for (view in views) {
			view.showProgress()
		}
		// afterApply runs only after delivery to all views, letting the strategy adjust the queue.
		viewCommands.afterApply(viewCommand)
	}

	override fun hideProgress() {
		val viewCommand = HideProgressCommand()
		viewCommands.beforeApply(viewCommand)
		if (hasNotView()) {
			return
		}
		for (view in views) {
			view.hideProgress()
		}
		viewCommands.afterApply(viewCommand)
	}

	override fun showError(error: String?) {
		val viewCommand = ShowErrorCommand(error)
		viewCommands.beforeApply(viewCommand)
		if (hasNotView()) {
			return
		}
		for (view in views) {
			view.showError(error)
		}
		viewCommands.afterApply(viewCommand)
	}

	/**
	 * The list may be null; it is stored in the command and passed through unchanged.
	 */
	override fun showBottles(bottleValueList: List<BottlesCalendarObject.BottlesCalendar.BottlesDate.BottlesValue>?) {
		val viewCommand = ShowBottlesCommand(bottleValueList)
		viewCommands.beforeApply(viewCommand)
		if (hasNotView()) {
			return
		}
		for (view in views) {
			view.showBottles(bottleValueList)
		}
		viewCommands.afterApply(viewCommand)
	}

	override fun addBottles(result: String?) {
		val viewCommand = AddBottlesCommand(result)
		viewCommands.beforeApply(viewCommand)
		if (hasNotView()) {
			return
		}
		for (view in views) {
			view.addBottles(result)
		}
		viewCommands.afterApply(viewCommand)
	}

	/**
	 * Because the strategy keeps one command per type, two deletes made before a view attaches
	 * replay only the later one, e.g. positions 3 then 5 replay only 5.
	 */
	override fun deleteBottles(layoutPosition: Int) {
		val viewCommand = DeleteBottlesCommand(layoutPosition)
		viewCommands.beforeApply(viewCommand)
		if (hasNotView()) {
			return
		}
		for (view in views) {
			view.deleteBottles(layoutPosition)
		}
		viewCommands.afterApply(viewCommand)
	}

	/**
	 * Each inner command keeps its arguments from creation and replays the matching view method in
	 * apply; the string is the command's tag.
	 */
	inner class ShowProgressCommand :
		ViewCommand<BottlesAddView>("showProgress", AddToEndSingleStrategy::class.java) {
		override fun apply(view: BottlesAddView) {
			view.showProgress()
		}
	}

	inner class HideProgressCommand :
		ViewCommand<BottlesAddView>("hideProgress", AddToEndSingleStrategy::class.java) {
		override fun apply(view: BottlesAddView) {
			view.hideProgress()
		}
	}

	inner class ShowErrorCommand(@JvmField val error: String?) :
		ViewCommand<BottlesAddView>("showError", AddToEndSingleStrategy::class.java) {
		override fun apply(view: BottlesAddView) {
			view.showError(error)
		}
	}

	inner class ShowBottlesCommand(@JvmField val bottleValueList: List<BottlesCalendarObject.BottlesCalendar.BottlesDate.BottlesValue>?) :
		ViewCommand<BottlesAddView>("showBottles", AddToEndSingleStrategy::class.java) {
		override fun apply(view: BottlesAddView) {
			view.showBottles(bottleValueList)
		}
	}

	inner class AddBottlesCommand(@JvmField val result: String?) :
		ViewCommand<BottlesAddView>("addBottles", AddToEndSingleStrategy::class.java) {
		override fun apply(view: BottlesAddView) {
			view.addBottles(result)
		}
	}

	/**
	 * layoutPosition is fixed when the command is made, so a replay uses the position from that
	 * earlier call.
	 */
	inner class DeleteBottlesCommand(@JvmField val layoutPosition: Int) :
		ViewCommand<BottlesAddView>("deleteBottles", AddToEndSingleStrategy::class.java) {
		override fun apply(view: BottlesAddView) {
			view.deleteBottles(layoutPosition)
		}
	}
}
