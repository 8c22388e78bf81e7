/*
 * Shows one location as a card row in a FlexibleAdapter list and sends clicks on the card's
 * buttons and checkbox to callbacks the owner supplies. createViewHolder wraps the inflated
 * medical_location_item layout in a holder that finds the card. bindViewHolder then rebuilds the
 * card's rows and sets every listener again for the bound location. The accident counter decides
 * which action button appears: locations with accidents offer a view action, and locations with
 * none offer delete.
 */
package link.admin_side.medical.medical_sections.accident.accidents.location.model

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader

import link.admin_side.galleries.models.AbstractItem
import link.admin_side.medical.medical_sections.accident.accidents.view.Locations
import link.babysdays.R
import link.general.ui.adapter.BaseExpandableViewHolder
import link.general.ui.view.ViewCard

class LocationFlexibleItem(
    id: String,
    private val onBtnEditLocationItemClicked: ((Locations.LocationItem) -> Unit),
    private val onBtnViewLocationItemClicked: ((Locations.LocationItem) -> Unit),
    private val onBtnDeleteLocationItemClicked: ((Locations.LocationItem) -> Unit),
    internal val onBtnCheckLocationItemClicked: ((Boolean, Locations.LocationItem) -> Unit),
    val locationItem: Locations.LocationItem) : AbstractItem<LocationFlexibleItem.LocationFlexibleItemViewHolder>(id), IHeader<LocationFlexibleItem.LocationFlexibleItemViewHolder> {

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<out IFlexible<*>>?): LocationFlexibleItem.LocationFlexibleItemViewHolder {
        return LocationFlexibleItemViewHolder(view, adapter)
    }

    /**
     * This runs on every bind, including rebinds of recycled holders, so the listeners are set
     * again each time and capture this item's locationItem. A null holder is skipped.
     */
    override fun bindViewHolder(adapter: FlexibleAdapter<out IFlexible<*>>?, holder: LocationFlexibleItemViewHolder?, position: Int, payloads: MutableList<Any>?) {
        holder?.let {
            val context = it.contentView.context

            // The card is cleared first so that rows from a previously bound item do not stay in
            // it.
            it.card.clearCard()
            it.card.addTitleAndValue(R.string.locations_overview_item_location, locationItem.name)
            it.card.addTitleAndValue(R.string.locations_overview_item_accidents, locationItem.counter)

            val button1View = it.card.actionButtons.button1View
            val button2View = it.card.actionButtons.button2View
            val button3View = it.card.actionButtons.button3View
            val checkbox = it.card.addRoundCheckbox()

            // The checkbox is toggled by hand before its state is read, so the callback receives
            // the state after this click.
            checkbox.setOnClickListener {
                checkbox.toggle()
                onBtnCheckLocationItemClicked.invoke(checkbox.isChecked, locationItem)
            }

            button2View.setOnClickListener {
                onBtnEditLocationItemClicked.invoke(locationItem)
            }


            val width = context.resources.getDimension(R.dimen.s88p).toInt()
            val params = FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.gravity = Gravity.CENTER

            // The counter is a string, so only the exact text "0" selects delete. With "3",
            // button3 is hidden and button1 is wired to view. With "0", button3 is shown and wired
            // to delete. Any other text, including an empty string, takes the view branch.
            if (locationItem.counter != "0") {
                button3View.hide()
                button1View.show()
                button1View.setOnClickListener {
                    onBtnViewLocationItemClicked.invoke(locationItem)
                }
            } else {
                button3View.show()
                button1View.hide()
                button3View.setOnClickListener {
                    onBtnDeleteLocationItemClicked.invoke(locationItem)
                }
            }
        }
    }

    override fun getLayoutRes(): Int = R.layout.medical_location_item

    class LocationFlexibleItemViewHolder(view: View, adapter: FlexibleAdapter<*>?) : BaseExpandableViewHolder(view, adapter) {
        val card: ViewCard = view.findViewById(R.id.medical_location_item_card)
    }
}
