/*
 * Callbacks the presenter sends to the invoice-by-date screen: progress toggles, and success or
 * error for loading the list and for confirming. The annotation puts every call under
 * AddToEndSingleStrategy.
 */
package link.parent_side.invoices.by_date;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(AddToEndSingleStrategy.class)
public interface InvoiceByDateView extends MvpView {
	void showProgress();
	void hideProgress();
	void showChildListError(String msg);
	void showChildListSuccess(String response);
	void confirmError(String msg);
	void confirmSuccess(String response);
}
