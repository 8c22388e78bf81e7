/*
 * Connects the activity's presenter field to Moxy. It reports one presenter field, which creates a
 * new InvoiceByDatePresenter when Moxy needs one and writes the presenter into the activity's
 * package-visible field.
 */
package link.parent_side.invoices.by_date;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class InvoiceByDateActivity$$PresentersBinder
		extends moxy.PresenterBinder<InvoiceByDateActivity> {
	public InvoiceByDateActivity$$PresentersBinder() {
        super();
    }

	@Override
	public List<PresenterField<? super InvoiceByDateActivity>> getPresenterFields() {
		List<PresenterField<? super InvoiceByDateActivity>> presenters = new ArrayList<>(1);

		// There is exactly one entry because the activity has a single @InjectPresenter field.
		presenters.add(new PresenterBinder());
		return presenters;
	}

	public class PresenterBinder extends PresenterField<InvoiceByDateActivity> {
    public PresenterBinder() {
        super("presenter", null, InvoiceByDatePresenter.class);
    }

	@Override
	public void bind(InvoiceByDateActivity target, MvpPresenter presenter) {
		// The cast holds because this field only ever provides InvoiceByDatePresenter instances.
		target.presenter = (InvoiceByDatePresenter) presenter;
	}

	@Override
	public MvpPresenter<?> providePresenter(InvoiceByDateActivity delegateView) {
		return new InvoiceByDatePresenter();
	}
}
}
