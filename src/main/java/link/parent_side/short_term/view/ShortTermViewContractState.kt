/*
 * Sits between the presenter and the attached views. Each method wraps its arguments in a command,
 * records it in viewCommands and forwards the call to every attached view. With no view attached
 * it only records, so the command replays when a view attaches. Under AddToEndSingleStrategy, a
 * new command replaces any earlier one with the same name and moves to the end of the queue.
 */
package link.parent_side.short_term.view

import link.parent_side.short_term.view.data.PlanActivitiesData

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `ShortTermViewContract$$State` : MvpViewState<ShortTermViewContract>(), ShortTermViewContract {
  override fun showResult(data: PlanActivitiesData?) {
    val command = ShowResultCommand(data)
    viewCommands.beforeApply(command)

    // Returning here skips afterApply, and the command stays queued for the next view.
    if (hasNotView()) return

    for (controller in views) {
      controller.showResult(data)
    }
    viewCommands.afterApply(command)
  }

  override fun showProgress() {
    val command = ShowProgressCommand()
    viewCommands.beforeApply(command)

    if (hasNotView()) return

    for (controller in views) {
      controller.showProgress()
    }
    viewCommands.afterApply(command)
  }

  override fun hideProgress() {
    val command = HideProgressCommand()
    viewCommands.beforeApply(command)

    if (hasNotView()) return

    for (controller in views) {
      controller.hideProgress()
    }
    viewCommands.afterApply(command)
  }

  override fun showError(error: String) {
    val command = ShowErrorCommand(error)
    viewCommands.beforeApply(command)

    if (hasNotView()) return

    for (controller in views) {
      controller.showError(error)
    }
    viewCommands.afterApply(command)
  }

  /**
   * Keeps the data, including null, so a view that attaches later receives the latest result.
   */
  inner class ShowResultCommand(val data: PlanActivitiesData?) : ViewCommand<ShortTermViewContract>("showResult", AddToEndSingleStrategy::class.java) {
    override fun apply(controller: ShortTermViewContract) {
      controller.showResult(data)
    }
  }

  inner class ShowProgressCommand : ViewCommand<ShortTermViewContract>("showProgress", AddToEndSingleStrategy::class.java) {
    override fun apply(controller: ShortTermViewContract) {
      controller.showProgress()
    }
  }

  inner class HideProgressCommand : ViewCommand<ShortTermViewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
    override fun apply(controller: ShortTermViewContract) {
      controller.hideProgress()
    }
  }

  inner class ShowErrorCommand(val error: String) : ViewCommand<ShortTermViewContract>("showError", AddToEndSingleStrategy::class.java) {
    override fun apply(controller: ShortTermViewContract) {
      controller.showError(error)
    }
  }
}
