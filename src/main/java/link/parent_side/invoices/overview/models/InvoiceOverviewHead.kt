/*
 * Fills the invoice section header with its info text, a visible spoiler with an invoicing icon
 * and text, and the text shown when there are no records.
 */
package link.parent_side.invoices.overview.models

import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader

class InvoiceOverviewHead : BaseFlexibleHeader() {
    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        holder.infocellView.setText(R.string.parent_book_invoices_text)
        setSpoilerVisible(true)
        holder.spoilerView.setIconDrawable(R.drawable.j3_spoiler_invoicing)
        holder.spoilerView.setText(R.string.parent_book_invoices_spoiler)
        holder.infoCellStateEmpty.setText(R.string.parent_book_invoices_no_records)
    }
}
