/*
 * Represents one risk area as a row in a FlexibleAdapter list. createViewHolder builds a
 * SettingsViewRisksItemVH from R.layout.settings_risk_item. bindViewHolder then shows the area
 * name, its action count and its avatar image, and wires the view, edit and delete buttons to
 * SettingsViewRisksContract. Whether the view button is offered depends on the action count. The
 * item also stores the header the adapter assigns through ISectionable and filters on its title.
 */
package link.admin_side.daily.dailychecklist.risks.models

import android.view.View
import android.widget.TextView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable

import link.admin_side.daily.dailychecklist.risks.RiskAreaList
import link.admin_side.daily.dailychecklist.risks.SettingsViewRisksContract
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.TitleValueActionButton
import link.general.ui.view.ViewCard

class SettingsViewRisksItem(id: String, private val areaItem: RiskAreaList.AreaItem,
                            private val iClick: SettingsViewRisksContract) : AbstractItem<SettingsViewRisksItem.SettingsViewRisksItemVH>(id),
    ISectionable<SettingsViewRisksItem.SettingsViewRisksItemVH, IHeader<*>>,
    IFilterable
{
	override fun getLayoutRes(): Int {
		return R.layout.settings_risk_item
	}

	override fun createViewHolder(view: View, adapter: FlexibleAdapter<out IFlexible<*>>): SettingsViewRisksItemVH {
		return SettingsViewRisksItemVH(view, adapter)
	}

	override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: SettingsViewRisksItemVH,
	                            position: Int, payloads: List<Any>) {
		holder.txtRiskArea.setText(areaItem.name)
		// numActions is already a string, so it goes straight into the text row without
		// formatting.
		holder.txtActionsAssigned.setText(areaItem.numActions)
		// Spaces in the image path are percent-encoded before loading; for example, "my pic.jpg"
		// becomes "my%20pic.jpg".
		holder.tvCard.loadAvatarLeft(areaItem.image.replace(" ", "%20"))

		holder.btnEdit.setOnClickListener{ iClick.onEditClick(areaItem) }
		// Unlike onEditClick, this passes only the item and no adapter position.
		holder.btnDelete.setOnClickListener{ iClick.onRemoveClick(areaItem) }
		// This is a string comparison: only the exact value "0" counts as having no actions. For
		// example, "3" shows and enables the view button, while "0" hides and disables it.
		if( areaItem.numActions != "0" ) {
			holder.btnView.setVisibility(View.VISIBLE)
			holder.btnView.setEnabled(true)
			holder.btnView.setOnClickListener{ iClick.onViewClick(areaItem) }
		} else {
			holder.btnView.hide()
			holder.btnView.setEnabled(false)
		}
	}


	class SettingsViewRisksItemVH(view: View, adapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, adapter) {
		/**
		 * The card is looked up by id inside the layout, so the root view does not itself need to
		 * be a ViewCard.
		 */
		val tvCard: ViewCard = view.findViewById(R.id.settings_risk_item_view_card)
		val txtRiskArea: TextView
		val txtActionsAssigned: TextView
		val btnView: TitleValueActionButton
		val btnEdit: View
		val btnDelete: View

		init {
			txtRiskArea = tvCard.addTitleForStringValue(R.string.dailyChecklist_viewRiskArea_overview_item_riskArea)
			txtActionsAssigned = tvCard.addTitleForStringValue(R.string.dailyChecklist_viewRiskArea_overview_item_actionsAssigned)
			// Slot mapping used by bindViewHolder: the first button is view, the second is edit
			// and the third is delete.
			btnView = tvCard.actionButtons.button1View
			btnEdit = tvCard.actionButtons.button2View
			btnDelete = tvCard.actionButtons.button3View
		}
	}

	// The adapter sets this header through setHeader; it stays null until then.
	private var mHeader: IHeader<*>? = null
	override fun getHeader(): IHeader<*>? {
		return mHeader
	}

	override fun setHeader(header: IHeader<*>) {
		mHeader = header
	}

	override fun filter(constraint: String): Boolean {
		// Same rule as the filter on the actions row: a null title never matches, and otherwise
		// the lower-cased, trimmed title must contain the constraint exactly as passed in.
		return (getTitle() !== null
				&& getTitle()!!.toLowerCase().trim { it <= ' ' }.contains(constraint))
	}

	override fun toString(): String {
		return this.javaClass.getSimpleName() + "[" + super.toString() + "]"
	}

}
