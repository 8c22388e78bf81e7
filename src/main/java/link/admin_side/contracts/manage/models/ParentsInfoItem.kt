/*
 * Shows one child's contract parent details as a row in a sectioned FlexibleAdapter list. It puts
 * the child's first name, last name and date of birth into a title/value card. It passes 26 input
 * cards, for two parents' contact fields, two address blocks and six arrangement fields, to the
 * contract JSON object's populate extension. Six of those cards get labels built from string
 * resources with the child's first name as the format argument. The same focus listener is
 * attached to all 26 cards, and it is also cast to Context to load those strings, so it must be a
 * Context.
 */
package link.admin_side.contracts.manage.models

import android.content.Context
import android.text.Spanned
import android.view.View
import android.widget.TextView

import com.google.gson.JsonObject

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable

import link.admin_side.contracts.populate
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.models.BaseChildObject
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.InputCard
import link.general.ui.view.TitleValueCard
import link.general.utils.DateFormat
import link.general.utils.TextUtils

/**
 * The item takes the contract JSON as the source for every input card and one focus listener
 * shared by all cards. The child is nullable: when it is null the three child TextViews get null
 * text, and the label strings get a null format argument.
 */
@Suppress("DEPRECATION")
class ParentsInfoItem(id: String,
                      private val jsonContract: JsonObject,
                      private val focusChangeListener: View.OnFocusChangeListener,
                      private val child: BaseChildObject<*>?) : AbstractItem<ParentsInfoItem.ChargesViewHolder>(id),
    ISectionable<ParentsInfoItem.ChargesViewHolder, IHeader<*>> {

    /**
     * The adapter uses this header to place the item in its section. It returns null until
     * setHeader has been called.
     */
    override fun getHeader(): IHeader<*>? = mHeader

    override fun setHeader(header: IHeader<*>) {
        mHeader = header
    }

    private var mHeader: IHeader<*>? = null

    /**
     * The inflated layout must contain every id that ChargesViewHolder looks up. A missing id
     * makes findViewById return null into a non-null property, which throws when the holder is
     * created.
     */
    override fun getLayoutRes(): Int = R.layout.layout_contract_manage_parents_item

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<*>): ChargesViewHolder = ChargesViewHolder(view, adapter)

    /**
     * The payloads are ignored, so every bind, full or partial, rewrites all values, labels and
     * listeners in the holder.
     */
    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: ChargesViewHolder, position: Int, payloads: MutableList<Any?>) {

        holder.firstNameTv.text = child?.firstName
        holder.lastNameTv.text = child?.lastName
        // A null child passes a null birth value into DateFormat.
        holder.dateOfBirthTv.text = DateFormat(child?.birth).currentDateFormat
        // The 26 populate calls cover the same input cards as the 26 setFocusListener calls below,
        // in slightly different orders. A card added to the holder needs an entry in both lists.
        jsonContract.populate(holder.parentFirstName1)
        jsonContract.populate(holder.parentLastName1)
        jsonContract.populate(holder.parentTelephone1)
        jsonContract.populate(holder.parentMobile1)
        jsonContract.populate(holder.parentEmail1)
        jsonContract.populate(holder.parentFirstName2)
        jsonContract.populate(holder.parentLastName2)
        jsonContract.populate(holder.parentTelephone2)
        jsonContract.populate(holder.parentMobile2)
        jsonContract.populate(holder.parentEmail2)
        jsonContract.populate(holder.houseEdt)
        jsonContract.populate(holder.areaEdt)
        jsonContract.populate(holder.countyEdt)
        jsonContract.populate(holder.townEdt)
        jsonContract.populate(holder.postcodeEdt)
        jsonContract.populate(holder.residencyHouseEdt)
        jsonContract.populate(holder.residencyAreaEdt)
        jsonContract.populate(holder.residencyCountyEdt)
        jsonContract.populate(holder.residencyTownEdt)
        jsonContract.populate(holder.residencyPostcodeEdt)

        jsonContract.populate(holder.specNeedsEdt)
        jsonContract.populate(holder.parentResponsibilityEdt)
        jsonContract.populate(holder.legalContactEdt)
        jsonContract.populate(holder.residenceEdt)
        jsonContract.populate(holder.collectionEdt)
        jsonContract.populate(holder.emergencyEdt)

        // getHtmlFormattedText casts focusChangeListener to Context, formats the resource with the
        // child's first name, runs TextUtils.replaceParagraphCharacter on the result and then
        // parses it as HTML. A listener that is not a Context throws ClassCastException at this
        // line on the first bind.
        holder.specNeedsEdt.label = getHtmlFormattedText(R.string.contracts_addEditCopy_item_specificNeeds_android)
        holder.parentResponsibilityEdt.label = getHtmlFormattedText(R.string.contracts_addEditCopy_item_parentalResponsibility_android)
        holder.legalContactEdt.label = getHtmlFormattedText(R.string.contracts_addEditCopy_item_legalContact_android)
        holder.residenceEdt.label = getHtmlFormattedText(R.string.contracts_addEditCopy_item_residenceArrangements_android)
        holder.collectionEdt.label = getHtmlFormattedText(R.string.contracts_addEditCopy_item_collectionArrangements_android)
        holder.emergencyEdt.label = getHtmlFormattedText(R.string.contracts_addEditCopy_item_emergencyContacts_android)

        // Holders are recycled between items, so the listener is set again on each bind. This ties
        // each recycled card to this item's listener.
        holder.parentFirstName1.setFocusListener(focusChangeListener)
        holder.parentLastName1.setFocusListener(focusChangeListener)
        holder.parentTelephone1.setFocusListener(focusChangeListener)
        holder.parentMobile1.setFocusListener(focusChangeListener)
        holder.parentEmail1.setFocusListener(focusChangeListener)
        holder.parentFirstName2.setFocusListener(focusChangeListener)
        holder.parentLastName2.setFocusListener(focusChangeListener)
        holder.parentTelephone2.setFocusListener(focusChangeListener)
        holder.parentMobile2.setFocusListener(focusChangeListener)
        holder.parentEmail2.setFocusListener(focusChangeListener)
        holder.houseEdt.setFocusListener(focusChangeListener)
        holder.areaEdt.setFocusListener(focusChangeListener)
        holder.townEdt.setFocusListener(focusChangeListener)
        holder.countyEdt.setFocusListener(focusChangeListener)
        holder.postcodeEdt.setFocusListener(focusChangeListener)
        holder.residencyHouseEdt.setFocusListener(focusChangeListener)
        holder.residencyAreaEdt.setFocusListener(focusChangeListener)
        holder.residencyTownEdt.setFocusListener(focusChangeListener)
        holder.residencyCountyEdt.setFocusListener(focusChangeListener)
        holder.residencyPostcodeEdt.setFocusListener(focusChangeListener)
        holder.specNeedsEdt.setFocusListener(focusChangeListener)
        holder.parentResponsibilityEdt.setFocusListener(focusChangeListener)
        holder.legalContactEdt.setFocusListener(focusChangeListener)
        holder.residenceEdt.setFocusListener(focusChangeListener)
        holder.collectionEdt.setFocusListener(focusChangeListener)
        holder.emergencyEdt.setFocusListener(focusChangeListener)

    }

    // The focus listener is expected to be the hosting Context
    private fun getHtmlFormattedText(stringRes: Int): Spanned = TextUtils.fromHtml(TextUtils.replaceParagraphCharacter(
        (focusChangeListener as Context).getString(stringRes, child?.firstName)))

    /**
     * Views are looked up once per inflated layout and reused across binds. Kotlin runs property
     * initializers in declaration order, so childCard must stay above the three
     * addTitleForStringValue calls, or those calls would run on an uninitialized card.
     */
    class ChargesViewHolder(view: View, adapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, adapter) {
        val childCard: TitleValueCard = view.findViewById(R.id.contracts_manage_child_info_card)
        // Each call adds a titled row to the child card and returns the TextView that
        // bindViewHolder fills. The three rows appear in the order of these calls.
        val firstNameTv: TextView = childCard.addTitleForStringValue(R.string.contracts_addEditCopy_spoilerChildParent_infocell_item_firstName)
        val lastNameTv: TextView = childCard.addTitleForStringValue(R.string.contracts_addEditCopy_spoilerChildParent_infocell_item_lastName)
        val dateOfBirthTv: TextView = childCard.addTitleForStringValue(R.string.contracts_addEditCopy_spoilerChildParent_infocell_item_dateOfBirth)
        // The first five cards hold the first parent's name, phones and email, and the next five
        // hold the same fields for the second parent.
        val parentFirstName1: InputCard = view.findViewById(R.id.parent_first_name_1)
        val parentLastName1: InputCard = view.findViewById(R.id.parent_last_name_1)
        val parentTelephone1: InputCard = view.findViewById(R.id.parent_telephone_1)
        val parentMobile1: InputCard = view.findViewById(R.id.parent_mobile_1)
        val parentEmail1: InputCard = view.findViewById(R.id.parent_email_1)
        val parentFirstName2: InputCard = view.findViewById(R.id.parent_first_name_2)
        val parentLastName2: InputCard = view.findViewById(R.id.parent_last_name_2)
        val parentTelephone2: InputCard = view.findViewById(R.id.parent_telephone_2)
        val parentMobile2: InputCard = view.findViewById(R.id.parent_mobile_2)
        val parentEmail2: InputCard = view.findViewById(R.id.parent_email_2)
        // The first address block: its view field order (house, area, town, county) differs from
        // the populate order in bindViewHolder, where county comes before town.
        val houseEdt: InputCard = view.findViewById(R.id.parent_house)
        val areaEdt: InputCard = view.findViewById(R.id.parent_area)
        val townEdt: InputCard = view.findViewById(R.id.parent_town)
        val countyEdt: InputCard = view.findViewById(R.id.parent_county)
        val postcodeEdt: InputCard = view.findViewById(R.id.parent_postcode)
        // The second address block, parallel to the first, uses the residency ids.
        val residencyHouseEdt: InputCard = view.findViewById(R.id.parent_residency_house)
        val residencyAreaEdt: InputCard = view.findViewById(R.id.parent_residency_area)
        val residencyTownEdt: InputCard = view.findViewById(R.id.parent_residency_town)
        val residencyCountyEdt: InputCard = view.findViewById(R.id.parent_residency_county)
        val residencyPostcodeEdt: InputCard = view.findViewById(R.id.parent_residency_postcode)
        // These six cards get their labels at bind time from HTML strings, so any label in the
        // layout is replaced on each bind.
        val specNeedsEdt: InputCard = view.findViewById(R.id.parent_specific_needs)
        val parentResponsibilityEdt: InputCard = view.findViewById(R.id.parent_responsibility)
        val legalContactEdt: InputCard = view.findViewById(R.id.parent_legal_contact)
        val residenceEdt: InputCard = view.findViewById(R.id.parent_residence_arrangements)
        val collectionEdt: InputCard = view.findViewById(R.id.parent_collection_arrangements)
        val emergencyEdt: InputCard = view.findViewById(R.id.parent_emergency_contacts)
    }

}
