/*
 * Supplies the presenter's view state: a new ShortTermViewContract$$State that queues view calls
 * and forwards them.
 */
package link.parent_side.short_term.view

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ShortTermViewPresenter$$ViewStateProvider` : ViewStateProvider() {
  override fun getViewState(): MvpViewState<out MvpView>? {
    return `ShortTermViewContract$$State`()
  }
}
