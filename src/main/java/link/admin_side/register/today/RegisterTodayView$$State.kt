/*
 * Moxy view-state proxy for RegisterTodayView. Each view method wraps its arguments in a command,
 * records the command in viewCommands, and then makes the same call on every attached view. All
 * commands use AddToEndSingleStrategy, which keeps only the newest command of each class, moved to
 * the end of the queue. That queue is replayed to a view that attaches later, so the view gets
 * back its last state without the work being run again.
 */
package link.admin_side.register.today

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

open class `RegisterTodayView$$State` : MvpViewState<RegisterTodayView>(), RegisterTodayView {


    /**
     * beforeApply records the command before the view check. A call made while no view is attached
     * is still stored for replay. The early return skips only the delivery, and afterApply is
     * reached only after a live delivery.
     */
    override fun showRoomsError(error: String) {
        val command = ShowRoomsErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        // Every attached view gets the same arguments that the command stored, so live delivery
        // and later replay match.
        for(view in views) view!!.showRoomsError(error)
        viewCommands.afterApply(command)
    }

    override fun showRoomsSuccess(result: String) {
        val command = ShowRoomsSuccessCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for(view in views) view!!.showRoomsSuccess(result)
        viewCommands.afterApply(command)
    }

    override fun saveCustomOrRemoveError(error: String) {
        val command = SaveCustomOrRemoveErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for(view in views) view!!.saveCustomOrRemoveError(error)
        viewCommands.afterApply(command)
    }

    /**
     * All four arguments are kept in the command, so a view that attaches later receives the same
     * result, type, id and text.
     */
    override fun saveCustomOrRemoveSuccess(result: String, type: Int, id: String, text: String) {
        val command = SaveCustomOrRemoveSuccessCommand(result, type, id, text)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for(view in views) view!!.saveCustomOrRemoveSuccess(result, type, id, text)
        viewCommands.afterApply(command)
    }

    override fun saveEmptyError(error: String) {
        val command = SaveEmptyErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for(view in views) view!!.saveEmptyError(error)
        viewCommands.afterApply(command)
    }

    override fun saveEmptySuccess(result: String, type: Int, id: String) {
        val command = SaveEmptySuccessCommand(result, type, id)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for(view in views) view!!.saveEmptySuccess(result, type, id)
        viewCommands.afterApply(command)
    }

    override fun showTodayListError(error: String) {
        val command = ShowTodayListErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for(view in views) view!!.showTodayListError(error)
        viewCommands.afterApply(command)
    }

    override fun showTodayListSuccess(result: String) {
        val command = ShowTodayListSuccessCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for(view in views) view!!.showTodayListSuccess(result)
        viewCommands.afterApply(command)
    }

    /**
     * Each inner command class holds one method's arguments under a tag that matches the method
     * name. apply replays the stored call on the view that is being restored.
     */
    inner class ShowErrorCommand(val error:String) :
            ViewCommand<RegisterTodayView>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegisterTodayView?) {
            view!!.showError(error)
        }
    }

    /**
     * showError, hideProgress and showProgress are not declared in RegisterTodayView, so they come
     * from BaseOverviewContract and are proxied the same way.
     */
    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for(view in views) view!!.showError(error)
        viewCommands.afterApply(command)
    }

    /**
     * Hide and show are separate command classes, so the queue can hold one of each. Example:
     * after showProgress, then hideProgress, then showProgress, the queue holds [hide, show], and
     * replay ends with the progress shown.
     */
    inner class HideProgressCommand :
            ViewCommand<RegisterTodayView>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegisterTodayView?) {
            view!!.hideProgress()
        }
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for(view in views) view!!.hideProgress()
        viewCommands.afterApply(command)
    }

    inner class ShowProgressCommand :
            ViewCommand<RegisterTodayView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegisterTodayView?) {
            view!!.showProgress()
        }
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for(view in views) view!!.showProgress()
        viewCommands.afterApply(command)
    }

    /**
     * The success and error commands for the today list are different classes, so one of each can
     * be queued at once. Replay runs them in the order they were last issued, and whichever came
     * later decides what the view shows.
     */
    inner class ShowTodayListSuccessCommand(val result:String) :
        ViewCommand<RegisterTodayView>("showTodayListSuccess", AddToEndSingleStrategy::class.java) {
            override fun apply(view: RegisterTodayView?) {
                view!!.showTodayListSuccess(result)
            }
        }

    inner class ShowTodayListErrorCommand(val error:String) :
        ViewCommand<RegisterTodayView>("showTodayListError", AddToEndSingleStrategy::class.java) {
            override fun apply(view: RegisterTodayView?) {
                view!!.showTodayListError(error)
            }
        }

    /**
     * type and id are stored with the result so the view can tell, on replay, which entry the save
     * referred to.
     */
    inner class SaveEmptySuccessCommand(val result:String, val type:Int, val id:String) :
            ViewCommand<RegisterTodayView>("saveEmptySuccess", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegisterTodayView?) {
            view!!.saveEmptySuccess(result, type, id)
        }
    }

    inner class SaveEmptyErrorCommand(val error:String) :
            ViewCommand<RegisterTodayView>("saveEmptyError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegisterTodayView?) {
            view!!.saveEmptyError(error)
        }
    }

    inner class SaveCustomOrRemoveSuccessCommand(val result:String, val type:Int, val id:String, val text:String) :
            ViewCommand<RegisterTodayView>("saveCustomOrRemoveSuccess", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegisterTodayView?) {
            view!!.saveCustomOrRemoveSuccess(result, type, id, text)
        }
    }

    inner class SaveCustomOrRemoveErrorCommand(val error:String) :
            ViewCommand<RegisterTodayView>("saveCustomOrRemoveError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegisterTodayView?) {
            view!!.saveCustomOrRemoveError(error)
        }
    }

    /**
     * The room results are queued apart from the today-list results, so a newer list result does
     * not remove the last room result from replay.
     */
    inner class ShowRoomsSuccessCommand(val result:String) :
            ViewCommand<RegisterTodayView>("showRoomsSuccess", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegisterTodayView?) {
            view!!.showRoomsSuccess(result)
        }
    }

    inner class ShowRoomsErrorCommand(val error:String) :
            ViewCommand<RegisterTodayView>("showRoomsError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegisterTodayView?) {
            view!!.showRoomsError(error)
        }
    }

}
