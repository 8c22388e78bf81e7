/*
 * Renders the contract form's charges section: three yes/no selectors (late collection, late
 * payment, group fees), each paired with a details field that is shown only while its selector's
 * stored value is "true". On each bind, bindViewHolder reads the shared jsonContract to decide,
 * for each pair, whether to show and populate the details field or hide and clear it. It then sets
 * the card labels, worded with or without the child's name, and attaches the listeners. Selector
 * taps go to the host through the showSelectorPopup callback with this item, and focus changes on
 * details fields go to the activity, so editing is handled outside this class.
 */
package link.admin_side.contracts.manage.models

import android.text.Spanned
import android.view.View
import android.view.View.OnFocusChangeListener

import com.google.gson.JsonObject

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable

import link.admin_side.contracts.clear
import link.admin_side.contracts.populate
import link.admin_side.contracts.manage.ContractManageActivity
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.models.ApiKeyValue
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.InputCard
import link.general.utils.TextUtils

/**
 * activity must also implement OnFocusChangeListener, because bindViewHolder casts it to that
 * type; if it does not, the cast throws ClassCastException at bind time.
 */
class ChargesAndPaymentsItem(
    id: String,
    private val activity: ContractManageActivity,
    private val jsonContract: JsonObject,
    private val childName: String?,
    private val showSelectorPopup: (options: List<ApiKeyValue>, title: Int,
                            anchor: View, item: AbstractItem<*>) -> Unit
) : AbstractItem<ChargesAndPaymentsItem.ChargesViewHolder>(id), ISectionable<ChargesAndPaymentsItem.ChargesViewHolder, IHeader<*>>
{
    /**
     * Option lists are built once per item from string arrays and reused by both populate and the
     * popup, so the card and the popup work from the same entries.
     */
    private val lateCollectionOptions = ApiKeyValue.generateBooleanList(activity,
        R.array.lateCollectionChargesOptions)
    private val latePaymentOptions = ApiKeyValue.generateBooleanList(activity,
        R.array.latePaymentChargesOptions)
    private val groupFeesOptions = ApiKeyValue.generateBooleanList(activity,
        R.array.groupFeesOptions)
    /**
     * Section header given by the adapter through setHeader; null until it is set.
     */
    private var header: IHeader<*>? = null

    override fun getLayoutRes() = R.layout.layout_contract_manage_charges_item

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<*>): ChargesViewHolder
    {
        return ChargesViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: ChargesViewHolder,
                                position: Int, payloads: MutableList<Any?>)
    {
        // Late collection
        populate(jsonContract, holder.lateCollectionSelector, lateCollectionOptions)
        // Reads the value under the selector's property key after populating the selector; a
        // missing key gives null and JSON null is excluded, so only a value whose string form is
        // exactly "true" reveals the details, while "false", "TRUE" or a missing key all hide
        // them.
        this.jsonContract[holder.lateCollectionSelector.property].let {
            if (it != null && !it.isJsonNull && it.asString == "true")
            {
                holder.lateCollectionDetailsEdt.visibility = View.VISIBLE
                populate(jsonContract, holder.lateCollectionDetailsEdt)
            }
            else
            {
                // Any value other than "true" hides the details field and runs clear on it instead
                // of populate, so hidden and populated never apply to the same field on one bind.
                holder.lateCollectionDetailsEdt.visibility = View.GONE
                clear(holder.lateCollectionDetailsEdt)
            }
        }

        // Late payment
        populate(jsonContract, holder.latePaymentSelector, latePaymentOptions)
        this.jsonContract[holder.latePaymentSelector.property].let {
            if (it != null && !it.isJsonNull && it.asString == "true")
            {
                holder.latePaymentDetailsEdt.visibility = View.VISIBLE
                populate(jsonContract, holder.latePaymentDetailsEdt)
            }
            else
            {
                holder.latePaymentDetailsEdt.visibility = View.GONE
                clear(holder.latePaymentDetailsEdt)
            }
        }

        // Group fees
        populate(jsonContract, holder.groupFeesSelector, groupFeesOptions)
        this.jsonContract[holder.groupFeesSelector.property].let {
            if (it != null && !it.isJsonNull && it.asString == "true")
            {
                holder.groupFeesDetailsEdt.visibility = View.VISIBLE
                populate(jsonContract, holder.groupFeesDetailsEdt)
            }
            else
            {
                holder.groupFeesDetailsEdt.visibility = View.GONE
                clear(holder.groupFeesDetailsEdt)
            }
        }

        // Set the texts
        childName.let {
            // A null or blank child name picks the *_default_android strings; otherwise the named
            // variants are used, which receive childName as a format argument through
            // getHtmlFormattedText.
            if (it.isNullOrBlank())
            {
                holder.lateCollectionSelector.setLabel(getHtmlFormattedText(R.string.contracts_addEditCopy_item_lateCollection_default_android))
                holder.lateCollectionDetailsEdt.setLabel(getHtmlFormattedText(R.string.contracts_addEditCopy_item_lateCollectionDetails_default_android))
                holder.latePaymentSelector.setLabel(getHtmlFormattedText(R.string.contracts_addEditCopy_item_latePayment_default_android))
                holder.latePaymentDetailsEdt.setLabel(getHtmlFormattedText(R.string.contracts_addEditCopy_item_latePaymentDetails_default_android))
            }
            else
            {
                holder.lateCollectionSelector.setLabel(getHtmlFormattedText(R.string.contracts_addEditCopy_item_lateCollection_android))
                holder.lateCollectionDetailsEdt.setLabel(getHtmlFormattedText(R.string.contracts_addEditCopy_item_lateCollectionDetails_android))
                holder.latePaymentSelector.setLabel(getHtmlFormattedText(R.string.contracts_addEditCopy_item_latePayment_android))
                holder.latePaymentDetailsEdt.setLabel(getHtmlFormattedText(R.string.contracts_addEditCopy_item_latePaymentDetails_android))
            }
        }

        // Set listeners
        holder.lateCollectionSelector.setListener(lateCollectionChargeClicked)
        holder.latePaymentSelector.setListener(latePaymentChargeClicked)
        holder.groupFeesSelector.setListener(groupFeesClicked)
        // All three details fields report focus changes to the activity itself, using the cast
        // described on the constructor.
        holder.lateCollectionDetailsEdt.setFocusListener(activity as OnFocusChangeListener)
        holder.latePaymentDetailsEdt.setFocusListener(activity as OnFocusChangeListener)
        holder.groupFeesDetailsEdt.setFocusListener(activity as OnFocusChangeListener)
    }

    /**
     * Formats the string resource with childName as its argument, runs replaceParagraphCharacter
     * on it, then parses the result as HTML into a Spanned for a card label.
     */
    private fun getHtmlFormattedText(stringId: Int): Spanned
    {
        return TextUtils.fromHtml(TextUtils.replaceParagraphCharacter(activity.getString(stringId, childName)))
    }

    override fun getHeader(): IHeader<*>? = this.header

    override fun setHeader(header: IHeader<*>) { this.header = header}

    /**
     * The six cards are looked up once when the holder is created, so later binds reuse them
     * without repeated findViewById calls.
     */
    class ChargesViewHolder(view: View, adapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, adapter)
    {
        val lateCollectionSelector = view.findViewById<InputCard>(R.id.charges_late_collection_selector)

        val lateCollectionDetailsEdt = view.findViewById<InputCard>(R.id.charges_late_collection_details_edt)

        val latePaymentSelector = view.findViewById<InputCard>(R.id.charges_late_payment_selector)

        val latePaymentDetailsEdt = view.findViewById<InputCard>(R.id.charges_late_payment_details_edt)

        val groupFeesSelector = view.findViewById<InputCard>(R.id.charges_group_fees_selector)

        val groupFeesDetailsEdt = view.findViewById<InputCard>(R.id.charges_group_fees_edt)
    }

    /**
     * Each selector lambda opens the popup with its own option list and the shared yes/no title,
     * passing the tapped card as anchor and this item as the last argument; these properties are
     * initialised at construction, before any bind reads them.
     */
    private val lateCollectionChargeClicked: (InputCard) -> Unit =
    { anchor ->
        showSelectorPopup(lateCollectionOptions, R.string.contracts_addEditCopy_editText_yesNo, anchor, this)
    }

    private val latePaymentChargeClicked: (InputCard) -> Unit =
    { anchor->
        showSelectorPopup(latePaymentOptions, R.string.contracts_addEditCopy_editText_yesNo, anchor, this)
    }

    private val groupFeesClicked: (InputCard) -> Unit =
    { anchor -> showSelectorPopup(groupFeesOptions, R.string.contracts_addEditCopy_editText_yesNo, anchor, this) }
}
