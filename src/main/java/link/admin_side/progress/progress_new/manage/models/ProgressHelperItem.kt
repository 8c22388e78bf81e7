/*
 * A list item that shows a helper info text in one of two states. A single visibility flag chooses
 * between them. manageVisibility toggles the flag, and setVisibility sets it directly. Either one
 * must be followed by a rebind, because bindViewHolder reads the flag only when the adapter binds
 * the item. The view holder looks up the text, check image and both state views from the helper
 * layout.
 */
package link.admin_side.progress.progress_new.manage.models

import android.view.View
import android.widget.TextView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseHeadFlexibleViewHolder
import link.general.ui.view.CheckableImageView

class ProgressHelperItem(
    id: String,
    private val infocellText: String
) : AbstractItem<ProgressHelperItem.ProgressHelperViewHolder>(id) {

    private var isViewExpanded: Boolean = false
    private var isHelperVisible: Boolean = false
    var helperRelatedItems: ArrayList<AbstractItem<*>?>? = null

    /**
     * Flips the flag and returns the new value, e.g. hidden (false) becomes true and true is
     * returned; the view changes only on the next bind.
     */
    fun manageVisibility(): Boolean {
        isHelperVisible = !isHelperVisible
        return isHelperVisible
    }

    fun setVisibility(isVisible: Boolean) {
        isHelperVisible = isVisible
    }


    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<out IFlexible<*>?>?
    ): ProgressHelperViewHolder = ProgressHelperViewHolder(view, adapter)


    override fun bindViewHolder(
        adapter: FlexibleAdapter<*>,
        holder: ProgressHelperViewHolder,
        position: Int,
        payloads: MutableList<Any?>
    ) {
        // Exactly one of the two state views is shown. Both are set on every bind so a recycled
        // holder never keeps the other item's state.
        if (isHelperVisible) {
            holder.visibleStateView.visibility = View.VISIBLE
            holder.hiddenStateView.visibility = View.GONE
        } else {
            holder.visibleStateView.visibility = View.GONE
            holder.hiddenStateView.visibility = View.VISIBLE
        }
        // The text is the one given to the constructor and is set on every bind, whatever the
        // visibility state.
        holder.textView.text = infocellText
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_progress_manage_helper_item
    }

    /**
     * Looks up its views once, at creation, so binding only changes their visibility and text.
     */
    class ProgressHelperViewHolder(
        view: View,
        adapter: FlexibleAdapter<out IFlexible<*>?>?
    ) : BaseHeadFlexibleViewHolder(view, adapter) {
        val textView: TextView = view.findViewById(R.id.progress_helper_text)
        val chk: CheckableImageView = view.findViewById(R.id.progress_helper_chk)
        val visibleStateView: View = view.findViewById(R.id.progress_helper_visible_state_view)
        val hiddenStateView: View = view.findViewById(R.id.progress_helper_hidden_state_view)
    }

}
