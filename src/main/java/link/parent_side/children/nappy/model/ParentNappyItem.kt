/*
 * Builds one list row per child for a FlexibleAdapter, showing how many wet, soiled and dry nappy
 * entries the child has and the time of the last entry in each. bindViewHolder fills the card from
 * nappyChildItem, bolds the count and the last time, and wires two buttons. One button opens
 * NappiesChildrenCalendar for the child in parent mode. The other passes the child id to the
 * callback given to the constructor. The view holder creates the three value rows and finds the
 * buttons once per inflated view.
 */
package link.parent_side.children.nappy.model

import android.content.Intent
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import java.io.Serializable
import link.admin_side.daily.nappies.calendar.NappiesChildrenCalendar
import link.admin_side.daily.nappies.data.NappyChildrenItems
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseExpandableViewHolder
import link.general.ui.view.ChildCardLeftAvatar

class ParentNappyItem : AbstractItem<ParentNappyItem.ParentNappyViewHolder>, IHeader<ParentNappyItem.ParentNappyViewHolder> {

    val nappyChildItem: NappyChildrenItems.NappyChildrenItem.NappyChild
    /**
     * Receives the child id as text when the add button is pressed; what happens next is decided
     * by whoever creates the item.
     */
    private val onBtnAddItemClicked: (String) -> Unit

    /**
     * The id goes to AbstractItem, while nappyChildItem supplies every value shown on bind.
     */
    constructor(id: String, nappyChildItem: NappyChildrenItems.NappyChildrenItem.NappyChild,
                onBtnAddItemClicked: (String) -> Unit) : super(id) {
        this.nappyChildItem = nappyChildItem
        this.onBtnAddItemClicked = onBtnAddItemClicked
    }


    override fun getLayoutRes(): Int {
        return R.layout.item_nappy_children_overview
    }

    override fun createViewHolder(view: View,
                                  adapter: FlexibleAdapter<out IFlexible<*>>?): ParentNappyViewHolder {
        return ParentNappyViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<out IFlexible<*>>?,
                                holder: ParentNappyViewHolder,
                                position: Int,
                                payloads: MutableList<Any>?) {
        val context = holder.contentView.context
        // The card tag and the add callback both build their text from id.toLong(), so the two
        // always carry the same string.
        holder.card.tag = "${nappyChildItem.id.toLong()}"

        holder.card.setFirstName(nappyChildItem.firstName)
                .setLastName(nappyChildItem.lastName)
                .loadAvatar(nappyChildItem.image)


        if (nappyChildItem.wet != null && nappyChildItem.wet.size > 0) {

            // The shown time comes from whichever entry is last in list order, not from a search
            // for the latest time.
            val lastEntry = nappyChildItem.wet.get(nappyChildItem.wet.size - 1)

            val resultText = StringBuilder()
                    .append("${nappyChildItem.wet.size}")
                    .append(context.getString(R.string.toileting_overview_item_last_android, lastEntry.time))
                    .toString()


            val spannableLastText = SpannableStringBuilder(resultText)
            // The first span bolds the count digits, e.g. 0 to 1 for 3 entries or 0 to 2 for 12.
            // The second span assumes the formatted string ends with the time followed by exactly
            // one character. For example, with time 10:30 and text of length 20, it covers 14 to
            // 19, which are the five time characters.
            spannableLastText.setSpan(StyleSpan(Typeface.BOLD), 0, nappyChildItem.wet.size.toString().length, 0)
            spannableLastText.setSpan(StyleSpan(Typeface.BOLD), resultText.length - lastEntry.time.length - 1, resultText.length - 1, 0)

            holder.tvWetValue.setText(spannableLastText)
        } else {
            // A null or empty list shows " 0" with no bold and no time.
            holder.tvWetValue.setText(" 0")
        }


        // Same steps as the wet row, reading the soiledParent list.
        if (nappyChildItem.soiledParent != null && nappyChildItem.soiledParent.size > 0) {

            val lastEntry = nappyChildItem.soiledParent.get(nappyChildItem.soiledParent.size - 1)

            val resultText = StringBuilder()
                    .append("${nappyChildItem.soiledParent.size}")
                    .append(context.getString(R.string.toileting_overview_item_last_android, lastEntry.time))
                    .toString()


            val spannableLastText = SpannableStringBuilder(resultText)
            spannableLastText.setSpan(StyleSpan(Typeface.BOLD), 0, nappyChildItem.soiledParent.size.toString().length, 0)
            spannableLastText.setSpan(StyleSpan(Typeface.BOLD), resultText.length - lastEntry.time.length - 1, resultText.length - 1, 0)

            holder.tvSoiledValue.setText(spannableLastText)
        } else {
            holder.tvSoiledValue.setText(" 0")
        }


        // Same steps as the wet row, reading the dry list.
        if (nappyChildItem.dry != null && nappyChildItem.dry.size > 0) {

            val lastEntry = nappyChildItem.dry.get(nappyChildItem.dry.size - 1)

            val resultText = StringBuilder()
                    .append("${nappyChildItem.dry.size}")
                    .append(context.getString(R.string.toileting_overview_item_last_android, lastEntry.time))
                    .toString()


            val spannableLastText = SpannableStringBuilder(resultText)
            spannableLastText.setSpan(StyleSpan(Typeface.BOLD), 0, nappyChildItem.dry.size.toString().length, 0)
            spannableLastText.setSpan(StyleSpan(Typeface.BOLD), resultText.length - lastEntry.time.length - 1, resultText.length - 1, 0)

            holder.tvDryValue.setText(spannableLastText)
        } else {
            holder.tvDryValue.setText(" 0")
        }


        // Listeners are set again on every bind, which replaces any listener left by an item
        // previously bound to this recycled holder.
        holder.btnView.setOnClickListener {
            // The calendar screen gets the child under the extra "child" and the flag "parent" set
            // to true, and is started from the row's context.
            val intentSettings = Intent(context, NappiesChildrenCalendar::class.java)
            intentSettings.putExtra("child", nappyChildItem as Serializable)
            intentSettings.putExtra("parent", true)

            context.startActivity(intentSettings)
        }


        holder.btnAdd.setOnClickListener { onBtnAddItemClicked("${nappyChildItem.id.toLong()}") }

    }

    /**
     * Each addTitleForSpannedValue call runs once per holder, in wet, soiled, dry order, and
     * returns the view that bindViewHolder sets text on. button1View serves as the view button and
     * button2View as the add button.
     */
    class ParentNappyViewHolder(view: View, adapter: FlexibleAdapter<*>?)
        : BaseExpandableViewHolder(view, adapter) {

        val card: ChildCardLeftAvatar = view.findViewById(R.id.ccla_nappy_children_overview)
        val tvWetValue = card.addTitleForSpannedValue(R.string.child_manage_nappies_overview_wet_3)
        val tvSoiledValue = card.addTitleForSpannedValue(R.string.child_manage_nappies_overview_soiled_3)
        val tvDryValue = card.addTitleForSpannedValue(R.string.child_manage_nappies_overview_dry_3)
        val btnView = card.actionButtons.button1View
        val btnAdd = card.actionButtons.button2View

    }


}
