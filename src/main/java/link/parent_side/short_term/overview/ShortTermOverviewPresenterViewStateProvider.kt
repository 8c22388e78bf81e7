/*
 * Supplies Moxy with a new short-term overview view state each time one is requested.
 */
package link.parent_side.short_term.overview

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

@Suppress("unused")
class `ShortTermOverviewPresenter$$ViewStateProvider`: ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView>? {
        return `ShortTermOverviewContract$$State`()
    }
}
