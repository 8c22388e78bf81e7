/*
 * Builds the header row above a weekly register list. When the view holder is set up, it turns on
 * the info cell, the spoiler and the search field, and it picks the empty-state text according to
 * isNextWeek. On every bind, it replaces the placeholder info text with HTML-formatted text that
 * carries date.
 */
package link.admin_side.register.currentweek.models

import android.text.Html
import eu.davidea.flexibleadapter.FlexibleAdapter
import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.view.BaseFlexibleHeader
import link.general.utils.TextUtils

class RegisterHeadItem(searchBinder: SearchBinder?, private val isNextWeek:Boolean) :
        BaseFlexibleHeader(searchBinder) {

    /**
     * Only bindViewHolder reads this, on every bind, so it must be set before the adapter binds
     * this header.
     */
    var date: String? = null

    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {
        setInfoCellVisible(true)
        holder.infocellView.setText(R.string.n_a)

        setSpoilerVisible(true)
        holder.spoilerView.setIconDrawable(R.drawable.j3_spoiler_register)
        holder.spoilerView.setText(R.string.thisWeek_spoiler)

        setSearchVisible(true)
        holder.editTextSearch.setHint(R.string.application_edittext_searchChild)

        holder.infoCellStateEmpty.setText(if (isNextWeek) R.string.register_nextWeek_overview_no_records else R.string.register_thisWeek_overview_no_records)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: BaseFlexibleHeader.BaseFlexibleHeaderVH, position: Int, payloads: List<*>?) {
        super.bindViewHolder(adapter, holder, position, payloads)
        // The base bind runs first, and then this line overwrites the placeholder that
        // initViewHolder put in the info cell.
        holder.infocellView.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(holder.itemView.resources.getString(R.string.thisWeek_infocell_android, date))))
    }

}
