/*
 * An adapter row for a contract's weekly hours, with a start and a finish card for each of the
 * seven days, all backed by one shared JsonObject. The constructor flag picks one of two layouts.
 * On each bind, every card is handed to jsonContract's populate extension, then given the same
 * click callback. That callback looks up the card's current value in jsonContract and forwards it,
 * with the card, to the time picker supplied by the owner. The adapter sets and reads the section
 * header through the ISectionable methods.
 */
package link.admin_side.contracts.manage.models

import android.view.View

import com.google.gson.JsonObject

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable

import link.admin_side.contracts.populate
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.InputCard

/**
 * showTimePicker is the owner's hook; it gets the stored value for the tapped card (null when
 * missing or JSON null) and the card itself, so the picker can write back to the right field.
 */
class ContractedHoursItem(id: String, private val jsonContract: JsonObject, private val showTimePicker: (String?, InputCard) -> Unit, private val isFirst: Boolean) :
        AbstractItem<ContractedHoursItem.ContractedHoursViewHolder>(id),
        ISectionable<ContractedHoursItem.ContractedHoursViewHolder, IHeader<*>> {

    /**
     * Section header assigned by the adapter through setHeader; it stays null until then.
     */
    private var _header: IHeader<*>? = null

    override fun getLayoutRes(): Int {
        // Both layouts must contain all fourteen card ids, because the holder looks each one up
        // and binding calls setListener on every field, which would throw on a null view.
        return  if (isFirst) R.layout.layout_contract_manage_first_session_item else R.layout.layout_contract_manage_second_session_item
    }

    override fun getHeader(): IHeader<*>? {
        return _header
    }

    override fun setHeader(header: IHeader<*>) {
        _header = header
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<*>): ContractedHoursViewHolder {
        return ContractedHoursViewHolder(view, adapter)
    }

    /**
     * Filling comes before wiring, for each day in Monday to Sunday order. The lambda reads
     * jsonContract only when a card is tapped, so it always sees the latest stored value, not the
     * value from bind time.
     */
    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: ContractedHoursViewHolder, position: Int, payloads: MutableList<Any>) {
        jsonContract.populate(holder.monStartTime)
        jsonContract.populate(holder.monFinishTime)
        jsonContract.populate(holder.tueStartTime)
        jsonContract.populate(holder.tueFinishTime)
        jsonContract.populate(holder.wedStartTime)
        jsonContract.populate(holder.wedFinishTime)
        jsonContract.populate(holder.thuStartTime)
        jsonContract.populate(holder.thuFinishTime)
        jsonContract.populate(holder.friStartTime)
        jsonContract.populate(holder.friFinishTime)
        jsonContract.populate(holder.satStartTime)
        jsonContract.populate(holder.satFinishTime)
        jsonContract.populate(holder.sunStartTime)
        jsonContract.populate(holder.sunFinishTime)
        // All fourteen cards share one callback; the tapped card's getProperty() key tells the
        // callback which JSON field to read.
        holder.monStartTime.setListener(onTimePickerClicked)
        holder.monFinishTime.setListener(onTimePickerClicked)
        holder.tueStartTime.setListener(onTimePickerClicked)
        holder.tueFinishTime.setListener(onTimePickerClicked)
        holder.wedStartTime.setListener(onTimePickerClicked)
        holder.wedFinishTime.setListener(onTimePickerClicked)
        holder.thuStartTime.setListener(onTimePickerClicked)
        holder.thuFinishTime.setListener(onTimePickerClicked)
        holder.friStartTime.setListener(onTimePickerClicked)
        holder.friFinishTime.setListener(onTimePickerClicked)
        holder.satStartTime.setListener(onTimePickerClicked)
        holder.satFinishTime.setListener(onTimePickerClicked)
        holder.sunStartTime.setListener(onTimePickerClicked)
        holder.sunFinishTime.setListener(onTimePickerClicked)
    }

    /**
     * Looks up the fourteen cards once per inflated view, so rebinding a recycled holder does no
     * further findViewById calls.
     */
    class ContractedHoursViewHolder(view: View, adapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, adapter) {
        val monStartTime = view.findViewById<InputCard>(R.id.hours_monday_start_card)
        val monFinishTime = view.findViewById<InputCard>(R.id.hours_monday_finish_card)
        val tueStartTime = view.findViewById<InputCard>(R.id.hours_tuesday_start_card)
        val tueFinishTime = view.findViewById<InputCard>(R.id.hours_tuesday_finish_card)
        val wedStartTime = view.findViewById<InputCard>(R.id.hours_wednesday_start_card)
        val wedFinishTime = view.findViewById<InputCard>(R.id.hours_wednesday_finish_card)
        val thuStartTime = view.findViewById<InputCard>(R.id.hours_thursday_start_card)
        val thuFinishTime = view.findViewById<InputCard>(R.id.hours_thursday_finish_card)
        val friStartTime = view.findViewById<InputCard>(R.id.hours_friday_start_card)
        val friFinishTime = view.findViewById<InputCard>(R.id.hours_friday_finish_card)
        val satStartTime = view.findViewById<InputCard>(R.id.hours_saturday_start_card)
        val satFinishTime = view.findViewById<InputCard>(R.id.hours_saturday_finish_card)
        val sunStartTime = view.findViewById<InputCard>(R.id.hours_sunday_start_card)
        val sunFinishTime = view.findViewById<InputCard>(R.id.hours_sunday_finish_card)

    }

    // Passes the card's current stored value (or null when absent) to the time picker
    private val onTimePickerClicked = { inputCard: InputCard ->
        showTimePicker(jsonContract[inputCard.getProperty()]?.takeIf { !it.isJsonNull }?.asString, inputCard)
    }
}
