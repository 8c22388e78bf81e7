package link.admin_side.progress.progress.manage

import android.widget.EditText
import android.widget.TextView

import link.general.ui.interfaces.BaseOverviewContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * The archived progress screen (and the parent's progress view): results of loading a child's
 * progress, of saving or removing a date achieved, and of copying a note.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface ProgressManageContract : BaseOverviewContract {
    /**
     * Per the strategy above, only each method's last call is kept and replayed to a view that
     * reattaches.
     */
    fun showProgressSuccess(response: String?)
    fun showProgressError(error: String?)
    /**
     * Widgets passed to these methods are held by the recorded commands.
     */
    fun onDateAchieveSaved(txtAdmin: TextView)
    fun onDateAchieveSaveError(message: String?)
    fun onRemovedAchieve(editText: EditText, txtDate: TextView, txtAdmin: TextView)
    fun onRemoveAchieveError(message: String?)
    fun onNoteCopied()
}
