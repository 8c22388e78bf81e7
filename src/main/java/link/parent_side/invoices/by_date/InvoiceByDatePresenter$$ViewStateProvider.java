/*
 * Tells Moxy to give InvoiceByDatePresenter a new InvoiceByDateView$$State, which records and
 * forwards its view calls.
 */
package link.parent_side.invoices.by_date;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class InvoiceByDatePresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new InvoiceByDateView$$State();
    }
}
