/*
 * Represents one child's row in the parent next-step list as a flexible adapter item that has a
 * section header and can be filtered. The adapter calls createViewHolder for each new view, which
 * adds the card's room, value rows and buttons once. It then calls bindViewHolder for each
 * position to fill the avatar, names, room and the active and available values, and to show or
 * hide the buttons. Each button tap goes to one of the three constructor callbacks, and each
 * receives the same model object.
 */
package link.parent_side.next_step_old.model

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.ChildCardLeftAvatar
import link.general.ui.view.TitleValueActionButton
import link.general.ui.view.TitleValueActionButtons

/**
 * The id goes to AbstractItem. The three lambdas are the item's only way to report taps; it holds
 * no other reference to the screen.
 */
class NextStepOverviewItem(id: String,
                           private val itemNextChild: NestStepParentChild.NSParentModel,
                           private val onBtnViewClicked: (itemNextChild: NestStepParentChild.NSParentModel) -> Unit,
                           private val onBtnAddClicked: (itemNextChild: NestStepParentChild.NSParentModel) -> Unit,
                           private val onBtnPauseClicked: (itemNextChild: NestStepParentChild.NSParentModel) -> Unit)
  : AbstractItem<NextStepOverviewItem.NextStepOverviewVH>(id),
  ISectionable<NextStepOverviewItem.NextStepOverviewVH, IHeader<*>>, IFilterable {

    /**
     * Set by the adapter through setHeader; stays null until the item is placed in a section.
     */
    private var header: IHeader<*>? = null

    override fun getLayoutRes(): Int {
        return R.layout.nextstep_parent_view_item
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<out IFlexible<*>>): NextStepOverviewVH {
        return NextStepOverviewVH(view, adapter)
    }

    /**
     * Every visible field is written on each bind, so a recycled holder keeps nothing from the
     * item it showed before.
     */
    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: NextStepOverviewVH, position: Int, payloads: List<*>) {

        holder.childCard
      .loadAvatar(itemNextChild.photograph)
      .setFirstName(itemNextChild.first_name)
      .setLastName(itemNextChild.last_name)
      .setRoomName(itemNextChild.roomTitle)

        // Active
        if (!TextUtils.isEmpty(itemNextChild.active)) {
            holder.txtActive.text = itemNextChild.active
        } else {
            // A null or empty active value shows the "n/a" text instead of a blank.
            holder.txtActive.text = holder.txtActive.context.getString(R.string.n_a)
        }

        // Available
        if (!TextUtils.isEmpty(itemNextChild.avalaible)) {
            holder.txtAvailable.text = itemNextChild.avalaible
        } else {
            holder.txtAvailable.text = holder.txtActive.context.getString(R.string.n_a)
        }

        // Pause is visible only while the model reports a pending state.
        if (!itemNextChild.isPending) {
            holder.btnPause.hide()
        } else {
            holder.btnPause.show()
        }
        // View button visible only if something is available
        if (itemNextChild.avalaible == null || itemNextChild.avalaible!!.isBlank() || itemNextChild.avalaible == "0") {
            holder.btnView.hide()
        } else {
            holder.btnView.show()
            holder.btnView.setOnClickListener { onBtnViewClicked(itemNextChild) }
        }
        // Add and Pause listeners are set on every bind, so taps report this item's model even
        // when the holder is reused.
        holder.btnAdd.setOnClickListener { onBtnAddClicked(itemNextChild) }
        holder.btnPause.setOnClickListener { onBtnPauseClicked(itemNextChild) }
    }

    override fun filter(constraint: String): Boolean {
        // Returns false when there is no title. Otherwise the title is lowercased and trimmed of
        // edge characters at or below a space, then checked for the constraint as given; for
        // example title " Anna " matches "ann".
        return if (title != null) title!!.toLowerCase().trim { it <= ' ' }.contains(constraint) else false
    }

    override fun getHeader(): IHeader<*>? {
        return header
    }

    override fun setHeader(header: IHeader<*>) {
        this.header = header
    }

    override fun toString(): String {
        return javaClass.simpleName + "[" + super.toString() + "]"
    }

    /**
     * Builds the card rows once per holder, in order: room name, then the active and available
     * rows. Buttons 1, 2 and 3 of the card's action bar serve as View, Add and Pause.
     */
    class NextStepOverviewVH(view: View, adapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, adapter) {
        val childCard: ChildCardLeftAvatar = view.findViewById(R.id.nextstep_parent_view_item_card)
        val room: TextView = childCard.addRoomNameView()
        val txtActive: TextView = childCard.addTitleForStringValue(R.string.ns_active)
        val txtAvailable: TextView = childCard.addTitleForStringValue(R.string.ns_available)
        val buttons: TitleValueActionButtons = childCard.actionButtons
        val btnView: TitleValueActionButton = buttons.button1View
        val btnAdd: TitleValueActionButton = buttons.button2View
        val btnPause: TitleValueActionButton = buttons.button3View
    }
}
