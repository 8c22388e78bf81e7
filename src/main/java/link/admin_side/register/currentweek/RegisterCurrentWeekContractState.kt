/*
 * Records each call made on the week-register view and forwards it to the views currently
 * attached, so Moxy can replay recorded calls to a view that attaches later. Every method follows
 * the same order: it builds a command holding its arguments, lets viewCommands.beforeApply apply
 * that command's strategy to the queue, stops if no view is attached, calls the same method on
 * each attached view, and then calls afterApply. Each inner command class carries one method's
 * arguments, a tag equal to that method's name and a strategy class, and its apply repeats the
 * call on a given view during replay. The progress and error methods from the base contract are
 * handled in the same way.
 */
package link.admin_side.register.currentweek

import android.widget.Button
import link.admin_side.register.currentweek.data.WeekData
import link.admin_side.register.currentweek.models.RegisterWeekDayItem
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy

// Moxy locates the view state class by the "<View>$$State" naming convention
class `RegisterCurrentWeekContract$$State`: MvpViewState<RegisterCurrentWeekContract>(),
    RegisterCurrentWeekContract {
    /**
     * Example: if saveDaySuccess is called with ("ok","3","08:00") and then with
     * ("ok","4","09:30") while no view is attached, only the second command stays queued, so a
     * view attaching afterwards receives one saveDaySuccess, for id "4".
     */
    override fun saveDaySuccess(result: String, id: String, time: String) {
        val command = SaveDaySuccessCommand(result, id, time)
        // beforeApply runs before the view check, so the queue is updated even when nothing is
        // attached; moving the check above it would lose every call made while the screen is
        // detached.
        viewCommands.beforeApply(command)

        // With no view attached, both the delivery and afterApply are skipped, and the queued
        // command waits for replay.
        if (hasNotView()) return

        // Every attached view receives the same arguments.
        views.forEach {
            it. saveDaySuccess(result, id, time)
        }

        // afterApply runs only after a live delivery. It gives the strategy a second chance to
        // change the queue once the call has reached the views.
        viewCommands.afterApply(command)
    }
    /**
     * Replacement is keyed on the tag string. Success and error use different tags, so a queued
     * saveDaySuccess and a later saveDayError can both stay in the queue and both replay, in queue
     * order.
     */
    inner class SaveDaySuccessCommand(val result: String, val id: String, val time: String):
        ViewCommand<RegisterCurrentWeekContract>("saveDaySuccess", AddToEndSingleStrategy::class.java) {
        /**
         * Reached during replay, with the arguments captured when saveDaySuccess was called.
         */
        override fun apply(view: RegisterCurrentWeekContract) {
            view.saveDaySuccess(result, id, time)
        }
    }

    override fun saveDayError(error: String) {
        val command = SaveDayErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it. saveDayError(error)
        }

        viewCommands.afterApply(command)
    }
    /**
     * Its tag differs from the success command's, so an error never replaces a queued success, and
     * a success never replaces a queued error.
     */
    inner class SaveDayErrorCommand(val error: String):
        ViewCommand<RegisterCurrentWeekContract>("saveDayError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegisterCurrentWeekContract) {
            view.saveDayError(error)
        }
    }

    /**
     * Replacement ignores id. Importing for id "2" and then for id "6" leaves only the id "6"
     * command to replay.
     */
    override fun importDefaultHoursSuccess(result: String, id: String) {
        val command = ImportDefaultHoursSuccessCommand(result, id)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it. importDefaultHoursSuccess(result, id)
        }

        viewCommands.afterApply(command)
    }
    inner class ImportDefaultHoursSuccessCommand(val result: String, val id: String):
        ViewCommand<RegisterCurrentWeekContract>("importDefaultHoursSuccess", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegisterCurrentWeekContract) {
            view.importDefaultHoursSuccess(result, id)
        }
    }

    override fun importDefaultHoursError(error: String) {
        val command = ImportDefaultHoursErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it. importDefaultHoursError(error)
        }

        viewCommands.afterApply(command)
    }
    inner class ImportDefaultHoursErrorCommand(val error: String):
        ViewCommand<RegisterCurrentWeekContract>("importDefaultHoursError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegisterCurrentWeekContract) {
            view.importDefaultHoursError(error)
        }
    }

    /**
     * Only the latest note result is kept for replay.
     */
    override fun saveNoteSuccess(result: String) {
        val command = SaveNoteSuccessCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it. saveNoteSuccess(result)
        }

        viewCommands.afterApply(command)
    }
    inner class SaveNoteSuccessCommand(val result: String):
        ViewCommand<RegisterCurrentWeekContract>("saveNoteSuccess", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegisterCurrentWeekContract) {
            view.saveNoteSuccess(result)
        }
    }

    override fun saveNoteError(error: String) {
        val command = SaveNoteErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it. saveNoteError(error)
        }

        viewCommands.afterApply(command)
    }
    inner class SaveNoteErrorCommand(val error: String):
        ViewCommand<RegisterCurrentWeekContract>("saveNoteError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegisterCurrentWeekContract) {
            view.saveNoteError(error)
        }
    }

    /**
     * As with the import, a removal for one id is replaced by a later removal for any other id, so
     * a re-attached view hears only of the last one.
     */
    override fun removeDataSuccess(result: String, id: String) {
        val command = RemoveDataSuccessCommand(result, id)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it. removeDataSuccess(result, id)
        }

        viewCommands.afterApply(command)
    }
    inner class RemoveDataSuccessCommand(val result: String, val id: String):
        ViewCommand<RegisterCurrentWeekContract>("removeDataSuccess", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegisterCurrentWeekContract) {
            view.removeDataSuccess(result, id)
        }
    }

    override fun removeDataError(error: String) {
        val command = RemoveDataErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it. removeDataError(error)
        }

        viewCommands.afterApply(command)
    }
    inner class RemoveDataErrorCommand(val error: String):
        ViewCommand<RegisterCurrentWeekContract>("removeDataError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegisterCurrentWeekContract) {
            view.removeDataError(error)
        }
    }

    /**
     * A newer week result replaces the older one in the queue, so a re-attached view receives only
     * the latest result string.
     */
    override fun getThisWeekSuccess(result: String) {
        val command = GetThisWeekSuccessCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it. getThisWeekSuccess(result)
        }

        viewCommands.afterApply(command)
    }
    inner class GetThisWeekSuccessCommand(val result: String):
        ViewCommand<RegisterCurrentWeekContract>("getThisWeekSuccess", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegisterCurrentWeekContract) {
            view.getThisWeekSuccess(result)
        }
    }

    /**
     * Kept next to any queued getThisWeekSuccess, so a view attaching later can receive both an
     * older success and a newer error for the week.
     */
    override fun getThisWeekError(error: String) {
        val command = GetThisWeekErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it. getThisWeekError(error)
        }

        viewCommands.afterApply(command)
    }
    inner class GetThisWeekErrorCommand(val error: String):
        ViewCommand<RegisterCurrentWeekContract>("getThisWeekError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegisterCurrentWeekContract) {
            view.getThisWeekError(error)
        }
    }

    /**
     * The Button belongs to the current layout, so this command is not queued and is passed only
     * to the views attached at the time of the call.
     */
    override fun confirmHoursSuccess(result: String, button: Button) {
        // If no view is attached, the call is dropped completely: nothing is delivered, and the
        // result string is lost together with the Button.
        val command = ConfirmHoursSuccessCommand(result, button)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it. confirmHoursSuccess(result, button)
        }

        // Under SkipStrategy this leaves the queue as it was, so no confirmHoursSuccess is
        // replayed.
        viewCommands.afterApply(command)
    }
    /**
     * Under SkipStrategy this command never stays in the queue, so the Button is not kept.
     */
    inner class ConfirmHoursSuccessCommand(val result: String, val button: Button):
        ViewCommand<RegisterCurrentWeekContract>("confirmHoursSuccess", SkipStrategy::class.java) {
        override fun apply(view: RegisterCurrentWeekContract) {
            view.confirmHoursSuccess(result, button)
        }
    }

    /**
     * This error uses AddToEndSingleStrategy, unlike its success counterpart. A confirmation error
     * is therefore replayed to a view that attaches later, but a confirmation success is not.
     */
    override fun confirmHoursError(error: String) {
        val command = ConfirmHoursErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it. confirmHoursError(error)
        }

        viewCommands.afterApply(command)
    }
    inner class ConfirmHoursErrorCommand(val error: String):
        ViewCommand<RegisterCurrentWeekContract>("confirmHoursError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegisterCurrentWeekContract) {
            view.confirmHoursError(error)
        }
    }

    /**
     * Only the latest rooms result is kept for replay.
     */
    override fun getRoomsSuccess(result: String) {
        val command = GetRoomsSuccessCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it. getRoomsSuccess(result)
        }

        viewCommands.afterApply(command)
    }
    inner class GetRoomsSuccessCommand(val result: String):
        ViewCommand<RegisterCurrentWeekContract>("getRoomsSuccess", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegisterCurrentWeekContract) {
            view.getRoomsSuccess(result)
        }
    }

    override fun getRoomsError(error: String) {
        val command = GetRoomsErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it. getRoomsError(error)
        }

        viewCommands.afterApply(command)
    }
    inner class GetRoomsErrorCommand(val error: String):
        ViewCommand<RegisterCurrentWeekContract>("getRoomsError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegisterCurrentWeekContract) {
            view.getRoomsError(error)
        }
    }

    /**
     * Keyed on tag only: enabling for id "5" and then for id "7" leaves only "7" to replay, so a
     * re-attached view is not told about "5".
     */
    override fun makeButtonEnabled(id: String) {
        val command = MakeButtonEnabledCommand(id)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it. makeButtonEnabled(id)
        }

        viewCommands.afterApply(command)
    }
    inner class MakeButtonEnabledCommand(val id: String):
        ViewCommand<RegisterCurrentWeekContract>("makeButtonEnabled", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegisterCurrentWeekContract) {
            view.makeButtonEnabled(id)
        }
    }

    /**
     * The same holds here: only the last id passed is replayed.
     */
    override fun addWeekendToWeek(id: String) {
        val command = AddWeekendToWeekCommand(id)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it. addWeekendToWeek(id)
        }

        viewCommands.afterApply(command)
    }
    inner class AddWeekendToWeekCommand(val id: String):
        ViewCommand<RegisterCurrentWeekContract>("addWeekendToWeek", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegisterCurrentWeekContract) {
            view.addWeekendToWeek(id)
        }
    }

    /**
     * Every call shares one tag, so adding seven days in a row queues only the last one. A view
     * attaching later gets a single addDayToList call, not seven.
     */
    override fun addDayToList(
        weekDayItem: RegisterWeekDayItem,
        date: String,
        childInfo: WeekData.Children
    ) {
        val command = AddDayToListCommand(weekDayItem, date, childInfo)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it. addDayToList(
                weekDayItem,
                date,
                childInfo
            )
        }

        viewCommands.afterApply(command)
    }
    /**
     * Keeps the item, the date string and the child data together so that replay passes all three
     * as one call.
     */
    inner class AddDayToListCommand(val weekDayItem: RegisterWeekDayItem, val date: String,val childInfo: WeekData.Children):
        ViewCommand<RegisterCurrentWeekContract>("addDayToList", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegisterCurrentWeekContract) {
            view.addDayToList(weekDayItem, date, childInfo)
        }
    }

    /**
     * Show and hide use separate tags, and a repeated command moves to the end of the queue. The
     * calls show, hide, show leave the queue as [hide, show], so a re-attached view ends with
     * progress shown.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it. showProgress()
        }

        viewCommands.afterApply(command)
    }
    inner class ShowProgressCommand:
        ViewCommand<RegisterCurrentWeekContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegisterCurrentWeekContract) {
            view.showProgress()
        }
    }

    /**
     * A later showProgress does not remove a queued hideProgress, so both replay, and the later
     * one wins.
     */
    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it. hideProgress()
        }

        viewCommands.afterApply(command)
    }
    inner class HideProgressCommand:
        ViewCommand<RegisterCurrentWeekContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegisterCurrentWeekContract) {
            view.hideProgress()
        }
    }

    /**
     * Only the latest message is kept for replay. Its tag is its own, so it neither replaces nor
     * is replaced by saveDayError or any other error command.
     */
    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it. showError(error)
        }

        viewCommands.afterApply(command)
    }
    inner class ShowErrorCommand(val error: String):
        ViewCommand<RegisterCurrentWeekContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegisterCurrentWeekContract) {
            view.showError(error)
        }
    }

}
