/*
 * Shows one remarks row in a FlexibleAdapter list: a title, the aspect description and, when
 * present, the remark text. The item is marked draggable and not selectable, and bindViewHolder
 * copies its constructor data into four text views that the holder created once on its ViewCard.
 */
package link.parent_side.termly_reports.view.model

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import eu.davidea.flexibleadapter.FlexibleAdapter

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.ViewCard
import link.parent_side.termly_reports.view.data.Aspects
import link.parent_side.termly_reports.view.data.RemarkItem

import org.apache.commons.lang3.StringUtils

class TermlyRemarksItem(
    id: String,
    private val remarkItem: RemarkItem?,
    private val aspects: Aspects,
    private val isArchivedProgress: Boolean = false,
    private val aolTitle: String?
) : AbstractItem<TermlyRemarksItem.RemarksViewHolder>(id) {

    /**
     * The row can be dragged, starts not hidden, and cannot be selected.
     */
    init {
        isDraggable = true// Make it draggable!!
        isHidden = false
        isSelectable = false
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_termly_report_group_main_item
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<*>
    ): RemarksViewHolder {
        return RemarksViewHolder(view, adapter)
    }

    public override fun bindViewHolder(
        adapter: FlexibleAdapter<*>, holder: RemarksViewHolder,
        position: Int, payloads: List<Any>
    ) {

        // Outside archived progress the title is aolTitle, otherwise it is aspects.name; for
        // example, isArchivedProgress false with a null aolTitle shows an empty title.
        holder.mainTitle.text =
            if (!isArchivedProgress) {
                if (!TextUtils.isEmpty(aolTitle)) aolTitle else ""
            } else {
                if (TextUtils.isEmpty(aspects.name)) "" else aspects.name
            }

        holder.mainDescription.text =
            if (TextUtils.isEmpty(aspects.desc)) "" else aspects.desc

        // A non-empty remark is shown with its first letter upper-cased, so "good progress"
        // becomes "Good progress"; otherwise the heading and text are hidden and the text is
        // cleared, so a recycled holder keeps no older remark.
        if (remarkItem != null && !TextUtils.isEmpty(remarkItem.text)) {
            holder.remarkTitle.visibility = View.VISIBLE
            holder.remarksTxt.visibility = View.VISIBLE
            holder.remarksTxt.text = StringUtils.capitalize(remarkItem.text)
        } else {
            holder.remarkTitle.visibility = View.GONE
            holder.remarksTxt.visibility = View.GONE
            holder.remarksTxt.text = ""
        }
    }

    override fun getBubbleText(position: Int): String {
        return "no_top_margin_item"
    }

    /**
     * Returning the full span count makes the row fill the whole width in a grid layout.
     */
    override fun getSpanSize(spanCount: Int, position: Int): Int {
        return spanCount
    }

    class RemarksViewHolder(
        view: View,
        adapter: FlexibleAdapter<*>
    ) :
        BaseFlexibleViewHolder(view, adapter) {
        val mainTitle: TextView
        val mainDescription: TextView
        val remarkTitle: TextView
        val remarksTxt: TextView
        val card: ViewCard = view.findViewById(R.id.termly_report_group_main_item_card)

        /**
         * The card gets its four views once per holder; later binds only change their text and
         * visibility.
         */
        init {
            this.mainTitle = card.addSpannedColoredTitle("")
            this.mainDescription = card.addSpannedText("")
            remarkTitle = card.addSpannedColoredTitle(R.string.termlyReports_view_item_remarks, true)
            remarksTxt = card.addSpannedText("")
        }

    }

}
