/*
 * Defines a FlexibleAdapter list row that shows an AOLModel.AOLBaseModel title as a divider in the
 * termly report list. The adapter inflates the divider layout from getLayoutRes and wraps it with
 * createViewHolder. bindViewHolder then writes the title into the holder's text view. The row can
 * belong to a section through the header it stores.
 */
package link.parent_side.termly_reports.view.model

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.progress_aol.models.AOLModel
import link.general.ui.adapter.BaseFlexibleViewHolder

class TermlyDividerItem(id: String, private val baseModel: AOLModel.AOLBaseModel) :
    AbstractItem<TermlyDividerItem.TermlyDividerViewHolder>(id),
    ISectionable<TermlyDividerItem.TermlyDividerViewHolder, IHeader<*>?> {

    /**
     * Section header kept through getHeader and setHeader. It stays null until something assigns
     * one.
     */
    private var header: IHeader<*>? = null

    override fun getLayoutRes(): Int {
        return R.layout.layout_termly_divider_item
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<*>): TermlyDividerViewHolder {

        return TermlyDividerViewHolder(view, adapter)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<*>,
        holder: TermlyDividerViewHolder,
        position: Int, payloads: List<*>) {
        holder.tvText.text = baseModel.title
    }

    override fun toString(): String {
        return "TermlyDividerItem[" + super.toString() + "]"
    }

    override fun getHeader(): IHeader<*>? {
        return header
    }

    override fun setHeader(header: IHeader<*>?) {
        this.header = header
    }


    /**
     * Returns the same fixed text for every position, so the fast-scroll bubble does not change
     * from row to row.
     */
    override fun getBubbleText(position: Int): String {
        return "ItemDividerOverview"
    }

    /**
     * Finds both views once for each inflated row, so binding only has to set the text.
     */
    class TermlyDividerViewHolder(
        view: View,
        adapter: FlexibleAdapter<*>
    ) : BaseFlexibleViewHolder(view, adapter) {
        var llBackground: LinearLayout = view.findViewById(R.id.llBackground)
        var tvText: TextView = view.findViewById(R.id.tvDesc)
    }
}
