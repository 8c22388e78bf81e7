/*
 * Fills one row of the parent-side departed-children list for a single child, built from a
 * LeavingChildrenItems.DepartedChildItem.DepartedChild record. The view holder adds the card rows
 * once; bindViewHolder then fills them on every bind. Binding sets the avatar, name and room, and
 * sets a signed status from the first valid signature date. It also chooses the layout: a row with
 * no valid leaving date shows only the forms text, while a dated row shows the status and signer
 * rows and a button that opens ChildrenParentDepartedViewActivity.
 */
package link.parent_side.children.departed.model

import android.content.Intent
import android.content.res.ColorStateList
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader

import link.admin_side.children.leaving.overview.models.LeavingChildrenItems
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.TotalApp
import link.general.ui.adapter.BaseExpandableViewHolder
import link.general.ui.view.ChildCardLeftAvatar
import link.general.utils.DateFormat
import link.general.utils.DateUtils
import link.parent_side.children.departed.ChildrenParentDepartedViewActivity

/**
 * Is both an AbstractItem keyed by id and an IHeader, so the FlexibleAdapter handles each departed
 * child row as a header; getLayoutRes gives the layout and createViewHolder builds the holder.
 */
class ChildrenParentDepartedItem(
        id: String,
        val departedChildModel: LeavingChildrenItems.DepartedChildItem.DepartedChild): AbstractItem<ChildrenParentDepartedItem.ChildrenParentDepartedViewHolder>(id), IHeader<ChildrenParentDepartedItem.ChildrenParentDepartedViewHolder> {

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<out IFlexible<*>?>): ChildrenParentDepartedViewHolder {
        return ChildrenParentDepartedViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<out IFlexible<*>?>, holder: ChildrenParentDepartedViewHolder?, position: Int, payloads: MutableList<Any>) {
        // With a null holder nothing is bound.
        if (holder != null) {
            val context = holder.contentView.context

            // The rows belong to the holder, so a rebind reuses them; what an earlier bind set on
            // them (colour, signer, hidden rows) is reset here or in the branches below.
            val status = holder.status
            val signedBy = holder.signedBy
            val forms = holder.forms
            status.setTextColor(holder.statusColors)
            signedBy.text = null

            forms.setTypeface(TotalApp.typefaceItalic)

            holder.card
                .loadAvatar(departedChildModel.image)
                .setFirstName(departedChildModel.first_name)
                .setLastName(departedChildModel.last_name)
                .setRoomName(departedChildModel.room_name)

            // When both dates are valid, sig_1 wins. sig_2 is checked only when sig_1_datetime is
            // not a valid date, and only then is sig_2_name shown.
            if (DateUtils.isValidDate(departedChildModel.sig_1_datetime)) {
                status.text = context.resources.getText(R.string.word_yes)

                // The word is read back from status.text so the span below starts on it. The date
                // is passed through getRightDate and shown in DateFormat's currentDateFormat.
                val datetime = SpannableString(status.text.toString() + ", " + DateFormat(DateUtils.getRightDate(departedChildModel.sig_1_datetime)).currentDateFormat)
                // Colour the leading characters (the "yes" word) green
                datetime.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.buttonGreen)), 0, 4, 0)
                status.text = datetime

                // Leaves signedBy empty when the name is empty.
                if (!TextUtils.isEmpty(departedChildModel.sig_1_name)) {
                    signedBy.text = departedChildModel.sig_1_name
                }

            } else if (DateUtils.isValidDate(departedChildModel.sig_2_datetime)) {
                status.text = context.resources.getText(R.string.word_yes)

                val datetime = SpannableString(status.text.toString() + ", " + DateFormat(DateUtils.getRightDate(departedChildModel.sig_2_datetime)).currentDateFormat)
                // The span always covers characters 0 to 4, whatever the length of the word_yes
                // text.
                datetime.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.buttonGreen)), 0, 4, 0)
                status.text = datetime

                if (!TextUtils.isEmpty(departedChildModel.sig_2_name)) {
                    signedBy.text = departedChildModel.sig_2_name
                }

            } else {
                // Only this branch sets a text colour; the signed branches rely on the span over
                // the colour reset above.
                status.setText(context.resources.getText(R.string.word_no))
                status.setTextColor(ContextCompat.getColor(context, R.color.removeColor))
            }

            val viewButton = holder.card.actionButtons.button1View

            // Each branch sets the visibility of every row and of the button, so a reused holder
            // never keeps the layout of the child it showed before.
            if (!DateUtils.isValidDate(departedChildModel.date_leaving)) {
                viewButton.hide()
                forms.visibility = View.VISIBLE
                (status.parent as View).visibility = View.GONE
                (signedBy.parent as View).visibility = View.GONE
            } else {
                forms.visibility = View.GONE
                viewButton.show()
                (status.parent as View).visibility = View.VISIBLE
                (signedBy.parent as View).visibility = View.VISIBLE
                // The listener is replaced on every bind and captures this item's model, so a
                // reused holder opens the current child. The unsigned-date branch keeps the old
                // listener but hides the button.
                viewButton.setOnClickListener {
                    val intent = Intent(context, ChildrenParentDepartedViewActivity::class.java)
                    // The leaving record id is sent under the "leavingId" key, so the receiving
                    // screen must read that same key.
                    intent.putExtra("leavingId", departedChildModel.id)
                    context.startActivity(intent)
                }
            }

        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_children_parent_departed_overview
    }

    class ChildrenParentDepartedViewHolder(
            view: View, adapter: FlexibleAdapter<*>?) : BaseExpandableViewHolder(view, adapter) {

        /**
         * The room-name view and the titled rows are added to the card once per holder, and binds
         * only fill them.
         */
        val card: ChildCardLeftAvatar = view.findViewById<ChildCardLeftAvatar>(R.id.parent_children_depart_item_card).apply { addRoomNameView() }
        val status: TextView = card.addTitleForStringValue(R.string.ps_children_leaving_overview_item_signed)
        val signedBy: TextView = card.addTitleForStringValue(R.string.ps_children_leaving_overview_item_signedBy)
        val forms: TextView = card.add2RowsSpanTextView(R.string.ps_children_leaving_overview_item_forms_android)
        /**
         * Read at construction, before any bind changes the colour. It holds the layout's default
         * colours, which bind restores to undo the red set for an unsigned child.
         */
        val statusColors: ColorStateList = status.textColors
    }

}
