/*
 * View contract for the progress trackers overview. The annotation gives every method
 * add-to-end-single state handling, unless a method declares its own strategy.
 */
package link.parent_side.progress_trackers.overview

import java.util.ArrayList

import link.general.ui.interfaces.BaseOverviewContract
import link.parent_side.progress_trackers.overview.data.Children

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface ProgressTrackersOverviewContract :
    BaseOverviewContract {

        /**
         * Receives the children for the current group and for the historical group as two separate
         * lists.
         */
        fun showResult(allChildren: ArrayList<Children>, childrenHistorical: ArrayList<Children>)
    
    }
