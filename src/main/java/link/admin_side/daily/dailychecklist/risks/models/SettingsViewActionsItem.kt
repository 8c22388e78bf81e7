/*
 * Represents one risk-area action as a row in a FlexibleAdapter list. The adapter calls
 * createViewHolder to build a SettingsViewAreaItemVH from R.layout.settings_view_item, and then
 * bindViewHolder to write the area and action names into the card. bindViewHolder also wires the
 * card's edit, notes and delete buttons to the SettingsViewActionsContract callbacks. The item
 * keeps the section header the adapter assigns through ISectionable, and it answers text filtering
 * by checking its title.
 */
package link.admin_side.daily.dailychecklist.risks.models

import android.view.View
import android.widget.TextView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable

import link.admin_side.daily.dailychecklist.action.ActionsList
import link.admin_side.daily.dailychecklist.action.SettingsViewActionsContract
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.TitleValueActionButton
import link.general.ui.view.ViewCard

class SettingsViewActionsItem(
    id: String, private val areaItem: ActionsList.ActionItem,
    private val iClick: SettingsViewActionsContract
) : AbstractItem<SettingsViewActionsItem.SettingsViewAreaItemVH>(id),
    ISectionable<SettingsViewActionsItem.SettingsViewAreaItemVH, IHeader<*>>, IFilterable {
    override fun getLayoutRes(): Int {
        return R.layout.settings_view_item
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<out IFlexible<*>>
    ): SettingsViewAreaItemVH {
        return SettingsViewAreaItemVH(view, adapter)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<*>, holder: SettingsViewAreaItemVH, position: Int,
        payloads: List<Any>
    ) {
        holder.txtRiskArea.setText(areaItem.areaname)
        holder.txtActionsAssigned.setText(areaItem.actionname)

        holder.btnEdit.setOnClickListener {
            iClick.onEditClick(
                areaItem)
        }
        // position is captured when the row is bound, so onRemoveClick receives the adapter
        // position from bind time along with the item.
        holder.btnDelete.setOnClickListener {
            iClick.onRemoveClick(
                areaItem,
                position
            )
        }

        // Notes count as present only when the value is non-null and is not the string "0". For
        // example, notes of "0" or null leave the button disabled with no new listener attached.
        if (areaItem.notes != null && areaItem.notes != "0") {
            holder.btnNotes.setEnabled(true)
            holder.btnNotes.setOnClickListener {
                iClick.onNotesClick(
                areaItem)
            }
        } else {
            holder.btnNotes.setEnabled(false)
        }
    }

    /**
     * The card's title rows and button references are resolved once in init, so bindViewHolder
     * only has to update text and listeners.
     */
    class SettingsViewAreaItemVH(view: View, adapter: FlexibleAdapter<*>) :
        BaseFlexibleViewHolder(view, adapter) {
        /**
         * The root of the layout must be a ViewCard; any other root view makes this cast throw a
         * ClassCastException.
         */
        val viewCard: ViewCard = view as ViewCard
        val txtRiskArea: TextView
        val txtActionsAssigned: TextView
        val btnEdit: View
        val btnNotes: TitleValueActionButton
        val btnDelete: View

        init {
            txtRiskArea =
                viewCard.addTitleForStringValue(R.string.dailyChecklist_viewRiskArea_overview_item_riskArea)
            txtActionsAssigned =
                viewCard.addTitleForStringValue(R.string.dailyChecklist_viewRiskArea_overview_item_actionsAssigned)
            // Slot mapping used by bindViewHolder: the first button is edit, the second is notes
            // and the third is delete.
            btnEdit = viewCard.actionButtons.button1View
            btnNotes = viewCard.actionButtons.button2View
            btnDelete = viewCard.actionButtons.button3View
        }
    }

    /**
     * The adapter sets this header through setHeader; it stays null until then.
     */
    private var mHeader: IHeader<*>? = null
    override fun getHeader(): IHeader<*>? {
        return mHeader
    }

    override fun setHeader(header: IHeader<*>) {
        mHeader = header
    }

    override fun filter(constraint: String): Boolean {
        // Matches only when the item has a title and the lower-cased title, trimmed of leading and
        // trailing whitespace or control characters, contains the constraint as given. An item
        // with a null title never matches.
        return (getTitle() != null
                && getTitle()!!.toLowerCase().trim { it <= ' ' }.contains(constraint))
    }

    override fun toString(): String {
        return this.javaClass.simpleName + "[" + super.toString() + "]"
    }
}
