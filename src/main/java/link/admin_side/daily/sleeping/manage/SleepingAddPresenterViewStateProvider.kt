/*
 * Gives Moxy a new SleepingAddView$$State each time a view state is requested.
 */
package link.admin_side.daily.sleeping.manage

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `SleepingAddPresenter$$ViewStateProvider`: ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `SleepingAddView$$State`()
    }
}
