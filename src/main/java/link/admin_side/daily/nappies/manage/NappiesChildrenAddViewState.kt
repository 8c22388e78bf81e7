/*
 * Implements the view contract as a Moxy view state that records each call as a command and
 * forwards it to every attached view. Each method builds a command holding its arguments and hands
 * it to the command queue before and after dispatch. It returns early when no view is attached, so
 * the queued command is replayed on the next attach. Under the add-to-end-single strategy, each
 * command type keeps only its latest call in the queue.
 */
package link.admin_side.daily.nappies.manage

import link.admin_side.daily.nappies.data.NappyCalendarItems

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `NappiesChildrenAddView$$State` : MvpViewState<NappiesChildrenAddView>(), NappiesChildrenAddView {
    override fun showError(error: String) {
		val command = ShowErrorCommand(error)
		// Queuing happens before the view check, so the call is kept even while the screen is
		// detached.
		viewCommands.beforeApply(command)
		// With no view attached, afterApply is skipped; the command stays in the queue and runs
		// through apply when a view attaches.
		if (hasNotView()) 
            return
		for (view in views) 
			view.showError(error)
		// Runs only after every attached view has received the call, so the queue's strategy acts
		// on a command that was actually delivered.
		viewCommands.afterApply(command)
	}
	/**
	 * Holds the message so a later replay shows the same error; a newer showError call replaces
	 * this one in the queue under its strategy.
	 */
	inner class ShowErrorCommand internal constructor(@JvmField val error: String) : ViewCommand<NappiesChildrenAddView>("showError", AddToEndSingleStrategy::class.java) {

        override fun apply(view: NappiesChildrenAddView) {
			view.showError(error)
		}
	}

    override fun hideProgress() {
		val command = HideProgressCommand()
		viewCommands.beforeApply(command)
		if (hasNotView()) 
            return
		for (view in views) view.hideProgress()
		viewCommands.afterApply(command)
	}
	inner class HideProgressCommand internal constructor() : ViewCommand<NappiesChildrenAddView>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: NappiesChildrenAddView) {
			view.hideProgress()
		}
	}

    override fun showProgress() {
		val command = ShowProgressCommand()
		viewCommands.beforeApply(command)
		if (hasNotView()) return
		for (view in views) view.showProgress()
		viewCommands.afterApply(command)
	}

	inner class ShowProgressCommand internal constructor() : ViewCommand<NappiesChildrenAddView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: NappiesChildrenAddView) {
			view.showProgress()
		}
	}

    override fun showNappiesList(nappyDate: NappyCalendarItems.NappyCalendar.NappyDate?) {
		val command = ShowNappiesListCommand(nappyDate)
		viewCommands.beforeApply(command)
		if (hasNotView()) return
		for (view in views) view.showNappiesList(nappyDate)
		viewCommands.afterApply(command)
	}
	inner class ShowNappiesListCommand internal constructor(@JvmField val nappyDate: NappyCalendarItems.NappyCalendar.NappyDate?) : ViewCommand<NappiesChildrenAddView>("showNappiesList", AddToEndSingleStrategy::class.java) {
        override fun apply(view: NappiesChildrenAddView) {
			view.showNappiesList(nappyDate)
		}
	}

    override fun onNoteRemoved() {
		val command = OnNoteRemovedCommand()
		viewCommands.beforeApply(command)
		if (hasNotView()) return
		for (view in views) 
			view.onNoteRemoved()
		viewCommands.afterApply(command)
	}
	inner class OnNoteRemovedCommand internal constructor() : ViewCommand<NappiesChildrenAddView>("onNoteRemoved", AddToEndSingleStrategy::class.java) {
        override fun apply(view: NappiesChildrenAddView) {
			view.onNoteRemoved()
		}
	}

    override fun onNoteEdited() {
		val command = OnNoteEditedCommand()
		viewCommands.beforeApply(command)
		if (hasNotView()) return
		for (view in views) view.onNoteEdited()
		viewCommands.afterApply(command)
	}
	inner class OnNoteEditedCommand internal constructor() : ViewCommand<NappiesChildrenAddView>("onNoteEdited", AddToEndSingleStrategy::class.java) {
        override fun apply(view: NappiesChildrenAddView) {
			view.onNoteEdited()
		}
	}

    override fun onNappyAdded(type: Int, id: String?) {
		val command = OnNappyAddedCommand(type, id)
		viewCommands.beforeApply(command)
		if (hasNotView()) return
		for (view in views) view.onNappyAdded(type, id)
		viewCommands.afterApply(command)
	}
	/**
	 * Keeps type and id from the call, so a view that attaches later receives the same values the
	 * presenter sent.
	 */
	inner class OnNappyAddedCommand internal constructor(@JvmField val type: Int, @JvmField val id: String?) : ViewCommand<NappiesChildrenAddView>("onNappyAdded", AddToEndSingleStrategy::class.java) {
        override fun apply(view: NappiesChildrenAddView) {
			view.onNappyAdded(type, id)
		}
	}
}
