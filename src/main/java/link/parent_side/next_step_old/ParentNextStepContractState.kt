/*
 * Records and replays ParentNextStepContract calls for Moxy. Every method follows one pattern: it
 * wraps its arguments in a command and registers it with viewCommands.beforeApply. It then returns
 * if no view is attached, or else calls the same method on each attached view and finishes with
 * afterApply. Commands still in the queue are replayed through their apply method when a view
 * attaches.
 */
package link.parent_side.next_step_old

import link.admin_side.progress.nextsteps.ilp.data.NextStepsOverviewModel

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `ParentNextStepContract$$State` : MvpViewState<ParentNextStepContract?>(), ParentNextStepContract {

    override fun onGotNextSteps(result: String) {
        val onGotNextSteps = OnGotNextStepsCommand(result)
        // Under AddToEndSingleStrategy, beforeApply drops any queued command with the same tag and
        // appends this one, so only the newest onGotNextSteps result is kept.
        viewCommands.beforeApply(onGotNextSteps)
        // With no view attached the call is not lost, because the command stays queued and apply
        // delivers it later.
        if (hasNotView()) return
        for (view in views) {
            view!!.onGotNextSteps(result)
        }
        viewCommands.afterApply(onGotNextSteps)
    }

    /**
     * The tag string must be unique to each method, because the strategy matches earlier commands
     * by it.
     */
    inner class OnGotNextStepsCommand(val result: String) : ViewCommand<ParentNextStepContract?>("onGotNextSteps", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ParentNextStepContract?) {
            mvpView!!.onGotNextSteps(result)
        }
    }

    override fun onGotItemNS(rawJsonResponse: String, finalNextStepsItem: NextStepsOverviewModel.NextStepsItem) {
        // A second call replaces the first queued one even if it carries a different item, so only
        // the last item is replayed.
        val onGotItemNS = OnGotItemNSCommand(rawJsonResponse, finalNextStepsItem)
        viewCommands.beforeApply(onGotItemNS)
        if (hasNotView()) return
        for (view in views) {
            view!!.onGotItemNS(rawJsonResponse, finalNextStepsItem)
        }
        viewCommands.afterApply(onGotItemNS)
    }

    inner class OnGotItemNSCommand(val rawJsonResponse: String, val finalNextStepsItem: NextStepsOverviewModel.NextStepsItem) : ViewCommand<ParentNextStepContract?>("onGotItemNS", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ParentNextStepContract?) {
            mvpView!!.onGotItemNS(rawJsonResponse, finalNextStepsItem)
        }
    }

    override fun onGotData(rawJsonResponse: String, nextStepsItem: NextStepsOverviewModel.NextStepsItem) {
        val onGotData = OnGotDataCommand(rawJsonResponse, nextStepsItem)
        viewCommands.beforeApply(onGotData)
        if (hasNotView()) return
        for (view in views) {
            view!!.onGotData(rawJsonResponse, nextStepsItem)
        }
        viewCommands.afterApply(onGotData)
    }

    inner class OnGotDataCommand(val rawJsonResponse: String, val nextStepsItem: NextStepsOverviewModel.NextStepsItem) : ViewCommand<ParentNextStepContract?>("onGotData", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ParentNextStepContract?) {
            mvpView!!.onGotData(rawJsonResponse, nextStepsItem)
        }
    }

    override fun showProgress() {
        val showProgress = ShowProgressCommand()
        viewCommands.beforeApply(showProgress)
        if (hasNotView()) return
        for (view in views) {
            view!!.showProgress()
        }
        viewCommands.afterApply(showProgress)
    }

    /**
     * showProgress and hideProgress use different tags, so both can be queued at once: show then
     * hide replays in that order and leaves progress hidden, while a further show gives the queue
     * hide, show and ends with progress visible.
     */
    inner class ShowProgressCommand : ViewCommand<ParentNextStepContract?>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ParentNextStepContract?) {
            mvpView!!.showProgress()
        }
    }

    override fun hideProgress() {
        val hideProgress = HideProgressCommand()
        viewCommands.beforeApply(hideProgress)
        if (hasNotView()) return
        for (view in views) {
            view!!.hideProgress()
        }
        viewCommands.afterApply(hideProgress)
    }

    inner class HideProgressCommand : ViewCommand<ParentNextStepContract?>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ParentNextStepContract?) {
            mvpView!!.hideProgress()
        }
    }

    override fun showError(error: String) {
        // Only the most recent error message is kept for replay; any earlier one is removed from
        // the queue.
        val showError = ShowErrorCommand(error)
        viewCommands.beforeApply(showError)
        if (hasNotView()) return
        for (view in views) {
            view!!.showError(error)
        }
        viewCommands.afterApply(showError)
    }

    inner class ShowErrorCommand(val error: String) : ViewCommand<ParentNextStepContract?>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ParentNextStepContract?) {
            mvpView!!.showError(error)
        }
    }

}
