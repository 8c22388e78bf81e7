/*
 * Shows and edits a contract's carer details as one item in a FlexibleAdapter list. Binding copies
 * values from the contract JSON into each InputCard through populate and loads the logo image when
 * the "logotype" field holds a value. It also gives every card the same focus listener and sends
 * logo taps back to the owner, so the owner decides how edits and uploads are handled. The holder
 * looks up all its views once at creation, so binding only copies data and wires listeners. The
 * item can sit under a section header.
 */
package link.admin_side.contracts.manage.models

import android.view.View
import android.widget.ImageView

import com.google.gson.JsonObject

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable

import link.admin_side.contracts.populate
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.InputCard
import link.general.utils.PicassoTrustAll

/**
 * jsonContract is kept as the given object and read again on every bind. The two lambdas come from
 * the owning screen and are used unchanged for every holder this item binds.
 */
class CarerInfoItem(id: String,
                    private val jsonContract: JsonObject,
                    private val focusChanged: View.OnFocusChangeListener,
                    private val uploadLogoClicked: (ImageView) -> Unit) : AbstractItem<CarerInfoItem.ChargesViewHolder>(id), ISectionable<CarerInfoItem.ChargesViewHolder, IHeader<*>> {

    /**
     * Set by the adapter when the item is placed in a section. Null means the item has no header.
     */
    private var header: IHeader<*>? = null
    override fun getHeader(): IHeader<*>? = header
    override fun setHeader(header: IHeader<*>?) { this.header = header }

    /**
     * This layout must contain every id that ChargesViewHolder looks up. Each lookup is stored in
     * a non-null Kotlin property, so a missing id fails as soon as the holder is created.
     */
    override fun getLayoutRes(): Int =
        R.layout.layout_contract_manage_carer_item

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<*>): ChargesViewHolder {
        return ChargesViewHolder(view, adapter)
    }

    /**
     * Payloads are ignored, so every bind, including one for a recycled holder, refreshes all the
     * cards from jsonContract and sets up their listeners again.
     */
    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: ChargesViewHolder, position: Int, payloads: List<*>) {

        populate(jsonContract, holder.businessNameEdt)
        populate(jsonContract, holder.firstName1Edt)
        populate(jsonContract, holder.lastName1Edt)
        populate(jsonContract, holder.registration1Edt)
        populate(jsonContract, holder.firstName2Edt)
        populate(jsonContract, holder.lastName2Edt)
        populate(jsonContract, holder.registration2Edt)
        populate(jsonContract, holder.houseEdt)
        populate(jsonContract, holder.areaEdt)
        populate(jsonContract, holder.countyEdt)
        populate(jsonContract, holder.townEdt)
        populate(jsonContract, holder.postcodeEdt)
        populate(jsonContract, holder.phoneEdt)
        populate(jsonContract, holder.mobileEdt)
        populate(jsonContract, holder.websiteEdt)
        populate(jsonContract, holder.emailEdt)
        populate(jsonContract, holder.govBodyEdt)
        populate(jsonContract, holder.govRegionEdt)
        populate(jsonContract, holder.assocoationEdt)
        populate(jsonContract, holder.membershipEdt)
        populate(jsonContract, holder.insuredWidthEdt)
        populate(jsonContract, holder.policyNumberEdt)
        populate(jsonContract, holder.expiresEdt)
        // Indexing a JsonObject gives null for a missing key and JsonNull for an explicit null.
        // Calling asString on JsonNull would throw, so the value must pass both checks before it
        // is used as the image address.
        val logotype = jsonContract["logotype"]
        if (logotype != null && !logotype.isJsonNull) {
            PicassoTrustAll.loadImage(logotype.asString, holder.uploadView)
        }

        // The same focus listener goes to every card, so the listener has to tell the fields apart
        // by the view it receives. Setting it again on a rebind replaces the earlier one instead
        // of adding a second.
        holder.businessNameEdt.setFocusListener(focusChanged)
        holder.firstName1Edt.setFocusListener(focusChanged)
        holder.lastName1Edt.setFocusListener(focusChanged)
        holder.registration1Edt.setFocusListener(focusChanged)
        holder.firstName2Edt.setFocusListener(focusChanged)
        holder.lastName2Edt.setFocusListener(focusChanged)
        holder.registration2Edt.setFocusListener(focusChanged)
        holder.houseEdt.setFocusListener(focusChanged)
        holder.areaEdt.setFocusListener(focusChanged)
        holder.townEdt.setFocusListener(focusChanged)
        holder.countyEdt.setFocusListener(focusChanged)
        holder.postcodeEdt.setFocusListener(focusChanged)
        holder.phoneEdt.setFocusListener(focusChanged)
        holder.mobileEdt.setFocusListener(focusChanged)
        holder.websiteEdt.setFocusListener(focusChanged)
        holder.emailEdt.setFocusListener(focusChanged)
        holder.govBodyEdt.setFocusListener(focusChanged)
        holder.govRegionEdt.setFocusListener(focusChanged)
        holder.assocoationEdt.setFocusListener(focusChanged)
        holder.membershipEdt.setFocusListener(focusChanged)
        holder.insuredWidthEdt.setFocusListener(focusChanged)
        holder.policyNumberEdt.setFocusListener(focusChanged)
        holder.expiresEdt.setFocusListener(focusChanged)
        // The current ImageView is passed to the callback so the owner can show the chosen image
        // in it. setOnClickListener replaces any earlier listener, so a recycled holder fires only
        // once per tap.
        holder.uploadView.setOnClickListener { uploadLogoClicked(holder.uploadView) }

    }

    /**
     * Keeps direct references to the 23 input cards and the logo view, so binding does no view
     * lookups.
     */
    class ChargesViewHolder(view: View, adapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, adapter) {
        val businessNameEdt: InputCard = view.findViewById(R.id.carer_business_name)
        val firstName1Edt: InputCard = view.findViewById(R.id.carer_first_name_1)
        val lastName1Edt: InputCard = view.findViewById(R.id.carer_last_name_1)
        val registration1Edt: InputCard = view.findViewById(R.id.carer_registration_number_1)
        val firstName2Edt: InputCard = view.findViewById(R.id.carer_first_name_2)
        val lastName2Edt: InputCard = view.findViewById(R.id.carer_last_name_2)
        val registration2Edt: InputCard = view.findViewById(R.id.carer_registration_number_2)
        val houseEdt: InputCard = view.findViewById(R.id.carer_house)
        val areaEdt: InputCard = view.findViewById(R.id.carer_area)
        val townEdt: InputCard = view.findViewById(R.id.carer_town)
        val countyEdt: InputCard = view.findViewById(R.id.carer_county)
        val postcodeEdt: InputCard = view.findViewById(R.id.carer_postcode)
        val phoneEdt: InputCard = view.findViewById(R.id.carer_telephone)
        val mobileEdt: InputCard = view.findViewById(R.id.carer_mobile)
        val websiteEdt: InputCard = view.findViewById(R.id.carer_website)
        val emailEdt: InputCard = view.findViewById(R.id.carer_email)
        val govBodyEdt: InputCard = view.findViewById(R.id.carer_governing_body)
        val govRegionEdt: InputCard = view.findViewById(R.id.carer_governing_region)
        val assocoationEdt: InputCard = view.findViewById(R.id.carer_governing_association)
        val membershipEdt: InputCard = view.findViewById(R.id.carer_governing_membership)
        val policyNumberEdt: InputCard = view.findViewById(R.id.carer_governing_policy_number)
        val insuredWidthEdt: InputCard = view.findViewById(R.id.carer_governing_insured_width)
        val expiresEdt: InputCard = view.findViewById(R.id.carer_governing_expires)
        val uploadView: ImageView = view.findViewById(R.id.carer_photo_upload_view)

    }
}
