/*
 * Fills the list header's info cell: an empty-list message set once when the holder is
 * initialised, and on each bind a line joining the formatted week title and room title.
 */
package link.parent_side.short_term.view.models

import android.content.Context

import eu.davidea.flexibleadapter.FlexibleAdapter

import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader
import link.parent_side.short_term.overview.data.RoomWeeks

class ShortTermViewItemHead(
    private val context : Context,
    internal var roomWeeks : RoomWeeks?
): BaseFlexibleHeader() {

    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        setInfoCellVisible(true)
        holder.infoCellStateEmpty.setText(R.string.short_term_overview_empty_list)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<*>,
        holder: BaseFlexibleHeaderVH,
        position: Int,
        payloads: List<*>?
    ) {
        // With null roomWeeks the info cell keeps its previous text. Otherwise the two formatted
        // strings are joined by a single space, the plan text first and then the group text.
        roomWeeks?. let {
            val plan = context.getString(
                R.string.short_term_view_infocell_plan_title,
                it.weekTitle
            )
            val group = context.getString(
                R.string.short_term_view_infocell_room_name,
                it.roomTitle
            )
            holder.infocellView.setText("$plan $group")
        }

    }
}
