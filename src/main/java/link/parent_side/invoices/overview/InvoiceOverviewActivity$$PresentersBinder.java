/*
 * Tells Moxy about the one presenter field of InvoiceOverviewActivity. The returned list holds a
 * single binder, which creates an InvoiceOverviewPresenter when asked and writes the presenter it
 * is handed into the activity's package-visible presenter field.
 */
package link.parent_side.invoices.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

// Generated code. Do not modify!
public class InvoiceOverviewActivity$$PresentersBinder extends moxy.PresenterBinder<link.parent_side.invoices.overview.InvoiceOverviewActivity> {
    @Override
    public List<moxy.presenter.PresenterField<? super link.parent_side.invoices.overview.InvoiceOverviewActivity>> getPresenterFields() {
        List<moxy.presenter.PresenterField<? super link.parent_side.invoices.overview.InvoiceOverviewActivity>> presenters
                = new ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }

    /**
     * Presenter binder. Binds presenter field with Presenter's or tag annotation in Delegate
     */
    public class PresenterBinder extends PresenterField<link.parent_side.invoices.overview.InvoiceOverviewActivity> {
        public PresenterBinder() {
            // Ties the binding to the field named "presenter" and to the presenter class Moxy
            // should provide for it.
            super("presenter", null, link.parent_side.invoices.overview.InvoiceOverviewPresenter.class);
        }

        @Override
        public void bind(link.parent_side.invoices.overview.InvoiceOverviewActivity target, MvpPresenter presenter) {
            // The cast holds because providePresenter below only ever returns this type.
            target.presenter = (link.parent_side.invoices.overview.InvoiceOverviewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(link.parent_side.invoices.overview.InvoiceOverviewActivity delegateView) {
            // A new presenter with no arguments on each call.
            return new link.parent_side.invoices.overview.InvoiceOverviewPresenter();
        }
    }
}
