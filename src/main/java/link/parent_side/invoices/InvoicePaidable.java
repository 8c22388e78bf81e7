/*
 * Callback through which the implementer receives two string ids and sends an invoice payment
 * confirmation.
 */
package link.parent_side.invoices;

public interface InvoicePaidable {
	void invoiceConfirmed(String id, String invoiceId);
}
