/*
 * Binds one child's starting points record into a list row built on a child card with a left
 * avatar. The view holder adds DOB, age and completion title rows to the card once, at
 * construction. bindViewHolder then fills those rows from the UI model on every bind. The edit
 * button hands the child id and first name to the callback the caller supplied, and it stays
 * visible only while no completion date is set.
 */
package link.parent_side.starting_points.overview.model

import android.view.View
import android.widget.TextView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseExpandableViewHolder
import link.general.ui.view.ChildCardLeftAvatar
import link.general.utils.DateFormat
import link.parent_side.starting_points.overview.data.StartingPointsUIModel

class StartingPointsOverviewItem(
        id: String,
        val onEditClicked: (String, String) -> Unit,
        private val startingPointsModel: StartingPointsUIModel)
    : AbstractItem<StartingPointsOverviewItem.StartingPointsViewHolder>(id) {

    override fun getLayoutRes() = R.layout.layout_starting_points_overview_item

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<out IFlexible<*>>?): StartingPointsOverviewItem.StartingPointsViewHolder {
        return StartingPointsViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<out IFlexible<*>>?, holder: StartingPointsOverviewItem.StartingPointsViewHolder?, position: Int, payloads: MutableList<Any>?) {
        holder?.let { h ->
            h.btnEdit.setOnClickListener {
                // The child id is turned into a string and a null first name becomes an empty
                // string, so the callback always receives two non-null values.
                onEditClicked(startingPointsModel.childId.toString(), startingPointsModel.firstName ?: "")
            }

            // When a completion date exists, the edit button is removed and the formatted date is
            // shown; otherwise the n/a string fills the same slot.
            if (startingPointsModel.completeDate != null) {
                h.btnEdit.visibility = View.GONE
                h.tvComplete.text = DateFormat(startingPointsModel.completeDate).currentDateFormat
            } else {
                h.btnEdit.visibility = View.VISIBLE
                h.tvComplete.text = h.contentView.context.resources.getString(R.string.n_a)
            }

            h.card.loadAvatar(startingPointsModel.avatarUrl)
                    .setFirstName(startingPointsModel.firstName)
                    .setLastName(startingPointsModel.lastName)
                    .setAge("${startingPointsModel.ageInMonths} ${h.contentView.context.resources.getString(R.string.months)}")
                    .setDOB(DateFormat(startingPointsModel.dob).currentDateFormat)
        }
    }

    override fun getBubbleText(position: Int): String = "ExpandableRoomChildren"

    class StartingPointsViewHolder(view: View, adapter: FlexibleAdapter<*>?)
        : BaseExpandableViewHolder(view, adapter) {

        val card = view.findViewById<ChildCardLeftAvatar>(R.id.starting_points_overview_item_card)
        val btnEdit: View = card.actionButtons.button1View
        val tvComplete: TextView

        init {
            // Rows are added once here rather than in bindViewHolder, so rebinding a recycled
            // holder does not add them a second time.
            card.addDOBView().addAgeView()
            tvComplete = card.addTitleForStringValue(R.string.starting_points_overview_item_complete)
        }
    }
}
