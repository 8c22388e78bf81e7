/*
 * Shows one GeneralSignatureTemplate as a card row in a FlexibleAdapter list, with a title, a
 * created date and two action buttons. The adapter gets a holder from createViewHolder, then
 * bindViewHolder fills its text views from the template and wires the buttons to the edit and
 * delete callbacks, each passed the template id. The item can sit under a section header and
 * answers text filtering by title.
 */
package link.admin_side.general_signatures.overview.models

import android.view.View
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable
import link.admin_side.galleries.models.AbstractItem
import link.admin_side.general_signatures.overview.data.GeneralSignatureTemplate
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.TitleValueActionButton
import link.general.ui.view.TitleValueActionButtons
import link.general.ui.view.TitleValueCard
import link.general.utils.DateTimeFormatter

class TemplateOverviewItem(
    id: String?,
    val template: GeneralSignatureTemplate,
    private val editClicked: (Long) -> Unit,
    private val deleteClicked: (Long) -> Unit
) : AbstractItem<TemplateOverviewItem.DefaultContractViewHolder>(id), ISectionable<TemplateOverviewItem.DefaultContractViewHolder,
        IHeader<*>>, IFilterable {

    /**
     * Stored through setHeader and returned by getHeader; stays null until set.
     */
    private var header: IHeader<*>? = null
    override fun getHeader(): IHeader<*>? = header
    override fun setHeader(header: IHeader<*>?) { this.header = header }

    override fun getLayoutRes(): Int =
        R.layout.layout_general_signatures_overview_template_item

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<out IFlexible<*>>?
    ): DefaultContractViewHolder {
        return DefaultContractViewHolder(view, adapter)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<out IFlexible<*>>?,
        holder: DefaultContractViewHolder,
        position: Int,
        payloads: MutableList<Any?>?
    ) {
        holder.titleTv.text = template.title.capitalize()
        holder.latestTv.text = DateTimeFormatter.getDateConverted(template.datetime)

        // Listeners capture template.id, so a rebound holder reports the id of the template it was
        // last bound to.
        holder.editBtn.setOnClickListener { editClicked.invoke(template.id) }
        holder.deleteBtn.setOnClickListener { deleteClicked.invoke(template.id) }
    }

    override fun filter(constraint: String): Boolean {
        // Constraints shorter than two characters match every item, e.g. "a" keeps all rows.
        if (constraint.length < 2) return true
        // The title is lowercased before the contains check, e.g. "fo" matches title "Form A".
        return template.title.toLowerCase().contains(constraint)
    }

    class DefaultContractViewHolder(view: View, adapter: FlexibleAdapter<*>?) :
        BaseFlexibleViewHolder(view, adapter) {

        /**
         * The title and created rows are added to the card when the holder is built, so each
         * holder gets them once, not on every bind.
         */
        val card: TitleValueCard = view.findViewById(R.id.general_signatures_template_card)
        val titleTv: TextView = card.addTitleForStringValue(R.string.generalSignatures_overviewTemplates_item_title)
        val latestTv: TextView = card.addTitleForStringValue(R.string.generalSignatures_overviewTemplates_item_created)
        val buttons: TitleValueActionButtons = card.actionButtons
        val editBtn: TitleValueActionButton = buttons.button1View
        val deleteBtn: TitleValueActionButton = buttons.button2View
    }
}
