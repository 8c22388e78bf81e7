/*
 * Supplies the view-state object that buffers and replays ParentNappyOverviewPresenter's view
 * commands.
 */
package link.parent_side.children.nappy

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ParentNappyOverviewPresenter$$ViewStateProvider`: ViewStateProvider() {
  override fun getViewState(): MvpViewState<out MvpView> =
    `ParentNappyOverviewView$$State`()
}
