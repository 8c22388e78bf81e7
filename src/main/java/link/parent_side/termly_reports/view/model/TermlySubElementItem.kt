/*
 * Builds one row of a FlexibleAdapter list that shows a type and date line above a free-text body.
 * The adapter creates a SubElementViewHolder through createViewHolder, which looks up both text
 * views once. It then calls bindViewHolder, which tidies the raw fields and writes them into those
 * views. The item also keeps the section header it is placed under, so the adapter can group rows
 * into sections.
 */
package link.parent_side.termly_reports.view.model

import android.view.View
import android.widget.TextView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.utils.DateFormat

import org.apache.commons.lang3.StringUtils

/**
 * Sectionable [AbstractItem] of a list.
 * Each item will have type, date and text.
 */
class TermlySubElementItem(
    id: String,
    val type: String?,
    val date: String?,
    val text: String?
) : AbstractItem<TermlySubElementItem.SubElementViewHolder>(id), ISectionable<TermlySubElementItem.SubElementViewHolder, IHeader<*>> {

    /**
     * Null until setHeader is called, and getHeader returns whatever was stored last.
     */
    private var mHeader: IHeader<*>? = null

    override fun getHeader(): IHeader<*>? {
        return mHeader
    }

    override fun setHeader(header: IHeader<*>?) {
        this.mHeader = header
    }

    /*
     * We create our ViewHolder
     */
    override fun createViewHolder(view: View, adapter: FlexibleAdapter<*>): SubElementViewHolder {
        return SubElementViewHolder(view, adapter)
    }

    /*
     * Our ViewHolder extends BaseFlexibleViewHolder and we override bindViewHolder method.
     * With payloads functionality (advanced), DO NOT change signature of this method.
     */
    override fun bindViewHolder(
        adapter: FlexibleAdapter<*>?,
        holder: SubElementViewHolder,
        position: Int,
        payloads: List<*>?
    ) {
        // Binding data to each view holder
        val typeText = if (!type.isNullOrEmpty()) {
            // An underscored type is shown as two capitalised words: "first_aid" becomes "First
            // Aid".
            if (type.contains("_")) {
                // Only the first two parts are used, so "a_b_c" shows as "A B". A leading
                // underscore leaves an empty first part, so "_x" shows as " X".
                val separatedTextsByUnderline = type.split("_")
                "${StringUtils.capitalize(separatedTextsByUnderline[0])} ${StringUtils.capitalize(separatedTextsByUnderline[1])}"
            } else {
                StringUtils.capitalize(type)
            }
        } else {
            ""
        }

        val dateText = if (!date.isNullOrEmpty()) {
            // A null or empty date gives an empty date text instead of being passed to DateFormat.
            DateFormat(date).getCurrentDateFormat()
        } else {
            ""
        }

        // The type text and date text both go into one format string resource, so their order and
        // layout on screen are set by that resource.
        holder.tvType.text = holder.itemView.resources.getString(
            R.string.termlyReports_view_note_text_format_android,
            typeText,
            dateText
        )
        // StringUtils.capitalize changes only the first character, so "good day" becomes "Good
        // day" and the rest of the text stays as written.
        holder.tvText.text = if (!text.isNullOrEmpty()) {
            StringUtils.capitalize(text)
        } else {
            ""
        }
    }

    override fun toString(): String {
        return "TermlySubElementItem[${super.toString()}]"
    }

    override fun getBubbleText(position: Int): String {
        // Returns the same constant for every position, so the bubble text never depends on the
        // row.
        return "no_top_margin_item"
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_termly_sub_element_item
    }

    /*
     * Our Child ViewHolder extends BaseFlexibleViewHolder
     */
    class SubElementViewHolder(view: View, adapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, adapter) {
        var tvType: TextView
        var tvText: TextView

        /**
         * The views are found once when the holder is created, so later binds reuse them.
         */
        init {
            tvType = view.findViewById(R.id.tvType) as TextView
            tvText = view.findViewById(R.id.tvText) as TextView
        }
    }
}
