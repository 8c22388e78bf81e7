/*
 * Defines the view calls the overview presenter makes: turning loading on and off, and passing the
 * map of rooms to children for display.
 */
package link.parent_side.progress_new.overview

import link.admin_side.progress.progress_new.data.ProgressChild
import link.general.models.BaseRoomObject

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Each command replaces its earlier copy in the replay queue.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface ParentProgressOverviewContract: MvpView {
    fun showProgress()
    fun hideProgress()

    fun showProgressList(result: LinkedHashMap<BaseRoomObject,
            List<ProgressChild>>)
}
