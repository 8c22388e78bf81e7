/*
 * One row per authorised person shown under a child's expandable item. bindViewHolder fills the
 * card with the person's photo (or a fixed fallback image path), names, relationship and password.
 * It then derives two status texts: the identification method from the authorisation text, and the
 * signature state from signature, signature_image, photograpth_type and photograph. The signature
 * text and colour are reset before being set conditionally, because holders are reused across
 * rows. The card's first action button passes both the child and this person to
 * onBtnChildViewClicked.
 */
package link.parent_side.children.auth.model

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable
import link.admin_side.galleries.models.AbstractItem
import link.admin_side.parent.auth.data.AuthChildrenItems
import link.babysdays.R
import link.general.ui.adapter.BaseExpandableViewHolder
import link.general.ui.view.ChildCardLeftAvatar

class ParentAuthChildrenOverviewSubItem(id: String, private val children: AuthChildrenItems.AuthChildrenItem.AuthChild,
                                        private val subChildren: AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner,
                                        private val onBtnChildViewClicked: (AuthChildrenItems.AuthChildrenItem.AuthChild,
                                                                            AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner) -> Unit) :
    AbstractItem<ParentAuthChildrenOverviewSubItem.ParentAuthChildrenViewHolder>(id),
    ISectionable<ParentAuthChildrenOverviewSubItem.ParentAuthChildrenViewHolder, IHeader<*>> {


    /**
     * Null until FlexibleAdapter assigns a section through setHeader.
     */
    private var _header: IHeader<*>? = null

    override fun getLayoutRes(): Int {
        return R.layout.parent_child_auth_inner_item
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<out IFlexible<*>>): ParentAuthChildrenViewHolder {
        return ParentAuthChildrenViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<out IFlexible<*>>?,
                                holder: ParentAuthChildrenViewHolder?,
                                position: Int,
                                payloads: MutableList<Any>?) {
        // With a null holder nothing is bound.
        holder?.let {
            val context = it.contentView.context

            it.card.tag = subChildren.id

            // TextUtils.isEmpty is true for null as well as "", so both fall back to the fixed
            // relative image path.
            it.card.loadAvatar(if (!TextUtils.isEmpty(subChildren.photograph)) subChildren.photograph else "components/com_sted/images/all/collector.png" )
                    .setFirstName(subChildren.first_name)
                    .setLastName(subChildren.last_name)

            it.textRelationValue.text = subChildren.relationship
            // An empty password clears the field, so a reused holder does not keep an earlier
            // row's text.
            if (!TextUtils.isEmpty(subChildren.password)) {
                it.textPassValue.text = subChildren.password
            } else {
                it.textPassValue.text = ""
            }

            // Matching is by substring on the lowercased value. The first match wins in the order
            // call, photo, password, signature. With no match the text stays blank.
            val authorisation = subChildren.authorisation.toString()
            // Cleared first, so a recycled holder loses the previous row's method when nothing
            // below matches.
            it.textIdenValue.text = ""

            // Example: "Photo ID or Password" lowercases to "photo id or password". It lacks
            // "call" but contains "photo", so the photo text is shown and the password branch is
            // never reached.
            if (authorisation.toLowerCase().contains("call")) {
                it.textIdenValue.text = context.getString(R.string.ps_children_authorised_overview_item_identify_call)
            } else if (authorisation.toLowerCase().contains("photo")) {
                it.textIdenValue.text = context.getString(R.string.ps_children_authorised_overview_item_identify_photo)
            } else if (authorisation.toLowerCase().contains("password")) {
                it.textIdenValue.text = context.getString(R.string.ps_children_authorised_overview_item_identify_password)
            } else if (authorisation.toLowerCase().contains("signature")) {
                it.textIdenValue.text = context.getString(R.string.ps_children_authorised_overview_item_identify_signature)
            }

            // The text is cleared and the colour copied from the relationship field. This removes
            // any red or green left by an earlier row before this row's state is applied.
            it.textSignValue.text = ""
            it.textSignValue.setTextColor(it.textRelationValue.textColors)
            // A signature of "0" always shows N/A, and the pending and yes checks below are
            // skipped.
            if (subChildren.signature == "0") {
                it.textSignValue.text  = context.getString(R.string.n_a)

                // The lowercased value containing "hoto" matches any mention of "photo". If no
                // photograph is stored, the identification text turns red.
                if (authorisation.toLowerCase().contains("hoto")) {
                    if (TextUtils.isEmpty(subChildren.photograph)) {
                        it.textIdenValue.setTextColor(ContextCompat.getColor(context, R.color.removeColor))
                    }
                }

            } else {
                // Pending is shown when a signature is required ("1") but no image exists, or when
                // photograpth_type is not "0" and no photograph exists. Example: signature "2",
                // photograpth_type "1", photograph empty gives Pending.
                if (("1" == subChildren.signature && TextUtils.isEmpty(subChildren.signature_image))
                        || ("0" != subChildren.photograpth_type && TextUtils.isEmpty(subChildren.photograph))) {
                    it.textSignValue.text = context.getString(R.string.application_item_pending)
                    it.textSignValue.setTextColor(ContextCompat.getColor(context, R.color.removeColor))
                }

                // Checked after the pending test, so any signature image overrides Pending with a
                // green Yes. Example: signature "1", an image set and photograph empty shows Yes.
                // If neither check applies, the text stays blank.
                if (!TextUtils.isEmpty(subChildren.signature_image)) {
                    it.textSignValue.text = context.getString(R.string.application_item_yes)
                    it.textSignValue.setTextColor(ContextCompat.getColor(context, R.color.greenCheck))
                }
            }

            // The listener is replaced on every bind, so a reused holder reports this row's child
            // and person, not an earlier row's.
            it.card.actionButtons.button1View.setOnClickListener {
                onBtnChildViewClicked.invoke(children, subChildren)
            }
        }
    }

    override fun getHeader(): IHeader<*>? {
        return _header
    }

    override fun setHeader(header: IHeader<*>?) {
        _header = header
    }

    override fun getBubbleText(position: Int): String? {
        // The same text is returned for every position.
        return "ExpandableRoomChildren"
    }

    //-----------------------------------------------------------------------
    // VIEW HOLDER
    //-----------------------------------------------------------------------

    class ParentAuthChildrenViewHolder(view: View, adapter: FlexibleAdapter<*>) :
            BaseExpandableViewHolder(view, adapter) {
        val card: ChildCardLeftAvatar = view.findViewById(R.id.parent_child_auth_inner_item_card)

        /**
         * The four value fields are created once, when the holder is built. Binding only changes
         * their text and colour.
         */
        val textRelationValue: TextView = card.addTitleForStringValue(R.string.ps_children_authorised_overview_item_alertRelationship)
        val textSignValue: TextView = card.addTitleForStringValue(R.string.ps_children_authorised_overview_item_alertSignature)
        val textPassValue: TextView = card.addTitleForStringValue(R.string.ps_children_authorised_overview_item_alertPassword)
        val textIdenValue: TextView = card.addTitleForStringValue(R.string.ps_children_authorised_overview_item_alertAuthorisation)
    }
}
