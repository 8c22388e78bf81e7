/*
 * Wires InvoiceViewActivity's single presenter field into Moxy. getPresenterFields returns one
 * PresenterField tagged "presenter", with a null presenter id and the InvoiceViewPresenter type.
 * Moxy calls providePresenter to get a fresh InvoiceViewPresenter and then passes it to bind.
 */
package link.parent_side.invoices.view;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

// Generated code from Moxy. Do not modify!
public class InvoiceViewActivity$$PresentersBinder extends moxy.PresenterBinder<InvoiceViewActivity> {
  @Override
  public List<PresenterField<? super InvoiceViewActivity>> getPresenterFields() {
    List<PresenterField<? super InvoiceViewActivity>> presenters = new ArrayList<>(1);
    presenters.add(new PresenterBinder());
    return presenters;
  }

  public class PresenterBinder extends PresenterField<InvoiceViewActivity> {
    public PresenterBinder() {
      super("presenter", null, InvoiceViewPresenter.class);
    }

    @Override
    public void bind(InvoiceViewActivity target, MvpPresenter presenter) {
      // Writes straight into the activity's package-visible field, so that field must stay
      // non-private.
      target.presenter = (InvoiceViewPresenter) presenter;
    }

    @Override
    public MvpPresenter<?> providePresenter(InvoiceViewActivity delegateTarget) {
      return new InvoiceViewPresenter();
    }
  }
}
