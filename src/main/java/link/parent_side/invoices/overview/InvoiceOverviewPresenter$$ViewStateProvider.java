/*
 * Gives Moxy an InvoiceOverviewContract$$State as the presenter's view state, so calls made
 * through getViewState() reach the attached view.
 */
package link.parent_side.invoices.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

// Generated code. Do not modify!
public class InvoiceOverviewPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new link.parent_side.invoices.overview.InvoiceOverviewContract$$State();
    }
}
