package link.admin_side.register.currentweek

import android.widget.Button
import link.admin_side.register.currentweek.data.WeekData
import link.admin_side.register.currentweek.models.RegisterWeekDayItem
import link.general.ui.interfaces.BaseOverviewContract
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Unless a method states otherwise, every command from this view is queued by Moxy. A newer
 * command with the same tag replaces the older one, and the queue is replayed to any view that
 * attaches later, so only the latest call of each method survives.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface RegisterCurrentWeekContract: BaseOverviewContract {
    fun saveDaySuccess(result: String, id: String, time: String)
    fun saveDayError(error: String)
    fun importDefaultHoursSuccess(result: String, id: String)
    fun importDefaultHoursError(error: String)
    fun saveNoteSuccess(result: String)
    fun saveNoteError(error: String)
    fun removeDataSuccess(result: String, id: String)
    fun removeDataError(error: String)
    fun getThisWeekSuccess(result: String)
    fun getThisWeekError(error: String)
    /**
     * The Button is passed only to the currently attached view and is not queued for replay.
     */
    @StateStrategyType(SkipStrategy::class)
    fun confirmHoursSuccess(result: String, button: Button)
    fun confirmHoursError(error: String)
    fun getRoomsSuccess(result: String)
    fun getRoomsError(error: String)
    fun makeButtonEnabled(id: String)
    fun addWeekendToWeek(id: String)
    /**
     * Only one addDayToList command is kept at a time, so a view that attaches later gets just the
     * last day added.
     */
    fun addDayToList(
        weekDayItem: RegisterWeekDayItem,
        date: String,
        childInfo: WeekData.Children
    )
}
