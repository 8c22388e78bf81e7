/*
 * Supplies Moxy with a new InvoiceViewContract$$State whenever a view state is requested for
 * InvoiceViewPresenter.
 */
package link.parent_side.invoices.view;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class InvoiceViewPresenter$$ViewStateProvider extends ViewStateProvider {
	@Override
	public MvpViewState<? extends MvpView> getViewState() {
		return new InvoiceViewContract$$State();
	}
}
