/*
 * One expandable row per child in the overview list, which also acts as the header of its own
 * person rows. bindViewHolder fills the avatar card with the child's image, names, room and
 * expansion flag, and tags the card with the child id. The expansion flag and the sub-item list
 * are kept on this item rather than on the holder, so FlexibleAdapter reads them through
 * isExpanded and getSubItems. addSubItems must supply the person rows before expanding shows
 * anything.
 */
package link.parent_side.children.auth.model

import android.view.View
import android.widget.ImageView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IExpandable
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import link.admin_side.galleries.models.AbstractItem
import link.admin_side.parent.auth.data.AuthChildrenItems
import link.babysdays.R
import link.general.ui.adapter.BaseExpandableViewHolder
import link.general.ui.view.ChildCardLeftAvatar

class ParentAuthChildrenOverviewItem(id: String, private val children: AuthChildrenItems.AuthChildrenItem.AuthChild, private val isMainAlert: Boolean,
                                     private val onBtnWarningClicked: () -> Unit) :
    AbstractItem<ParentAuthChildrenOverviewItem.ParentAuthChildrenViewHolder>(id), IExpandable<ParentAuthChildrenOverviewItem.ParentAuthChildrenViewHolder, IFlexible<*>>,
    IHeader<ParentAuthChildrenOverviewItem.ParentAuthChildrenViewHolder> {

    /**
     * Replaced as a whole by addSubItems and never appended to. Starts empty.
     */
    private var mSubItems: List<IFlexible<*>> = ArrayList()

    /**
     * Starts collapsed. Each bind pushes the current value into the card, so a recycled holder
     * shows this item's state.
     */
    private var mExpanded: Boolean = false

    override fun getLayoutRes(): Int {
        return R.layout.parent_child_auth_item
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<out IFlexible<*>>): ParentAuthChildrenViewHolder {
        return ParentAuthChildrenViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<out IFlexible<*>>,
                                holder: ParentAuthChildrenViewHolder,
                                position: Int,
                                payloads: MutableList<Any>?) {
        holder.card
            .loadAvatar(children.image)
            .setFirstName(children.firstName)
            .setLastName(children.lastName)
            .setRoomName(children.roomTitle)
            .setExpanded(mExpanded)
            .tag = children.id

        // Whether the expand button is shown depends on collectors in the model, not on mSubItems.
        // An item can hold sub-items and still hide the button when collectors is null or empty.
        if (children.collectors == null || children.collectors.isEmpty()) {
            holder.card.hideExpandCollapseButton()
        }

        // Both branches set visibility because holders are reused. Without GONE, a row recycled
        // from an alerted child would keep showing the icon.
        if (isMainAlert) {
            holder.icWarning.visibility = View.VISIBLE
            holder.icWarning.setOnClickListener {
                onBtnWarningClicked.invoke()
            }
        } else {
            holder.icWarning.visibility = View.GONE
        }
    }

    override fun isExpanded(): Boolean {
        return mExpanded
    }

    override fun setExpanded(expanded: Boolean) {
        mExpanded = expanded
    }

    override fun getExpansionLevel(): Int {
        return 1
    }

    @Suppress("UNCHECKED_CAST")
    override fun getSubItems(): List<IFlexible<*>> {
        return mSubItems
    }

    override fun getBubbleText(position: Int): String? {
        // The same text is returned for every position.
        return "ExpandableParentAuthChildren"
    }

    fun addSubItems(subItems: List<IFlexible<*>>) {
        mSubItems = subItems
    }

//-----------------------------------------------------------------------
    // VIEW HOLDER
//-----------------------------------------------------------------------

    class ParentAuthChildrenViewHolder(view: View, adapter: FlexibleAdapter<*>) :
            BaseExpandableViewHolder(view, adapter) {
        val card: ChildCardLeftAvatar = view.findViewById(R.id.parent_child_auth_item_card)
        /**
         * The warning icon is added to the card once, when the holder is built. Binding only
         * toggles its visibility and listener.
         */
        val icWarning: ImageView = card.addCustomSmallDrawable(R.drawable.alarm_small_icon)
    }
}
