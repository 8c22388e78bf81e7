/*
 * Renders one pending signature for a child as a card in a FlexibleAdapter list. The adapter
 * inflates the layout named by getLayoutRes, wraps it in SignatureItemHolder through
 * createViewHolder, and then calls bindViewHolder to fill it. The holder builds the card's rows
 * once. bindViewHolder then picks the labels, values, the visibility of the second detail row and
 * the sign button from the item's type string. A tap on the sign button hands the bound
 * SignatureItem back through onSignClicked.
 */
package link.admin_side.signatures_required.view.models

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.galleries.models.AbstractItem
import link.admin_side.signatures_required.SignatureType
import link.admin_side.signatures_required.overview.data.Child
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.TitleValueActionButton
import link.general.ui.view.TitleValueCard
import link.general.utils.DateTimeFormatter

/**
 * The id goes to AbstractItem. signatureItem supplies the type, heading and detail values, child
 * supplies only the two name rows, and onSignClicked is the only path by which a tap leaves this
 * item.
 */
class SignatureRequiredViewListItem(id: String,
                                    val signatureItem: SignatureItem,
                                    val onSignClicked: (SignatureItem) -> Unit,
                                    val child: Child) : AbstractItem<SignatureRequiredViewListItem.SignatureItemHolder>(id) {


    override fun createViewHolder(view: View, adapter: FlexibleAdapter<out IFlexible<*>>?): SignatureItemHolder {
        return SignatureItemHolder(view, adapter)
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_signatures_required_overview_item
    }

    @SuppressLint("SetTextI18n")
    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: SignatureItemHolder, position: Int, payloads: MutableList<Any>?) {
        // Shown whenever the chosen field is null or blank, so missing data gives this text
        // instead of an empty value.
        val naString = holder.contentView.resources.getString(R.string.n_a)
        holder.card.setLeftImageDrawable(signatureItem.icon, holder.contentView.context.resources.getDimensionPixelSize(R.dimen.figma_margin_8))
        // This is set before the type branches so that the incident and existing-injury branches
        // can overwrite it with a fixed label, while other types keep the heading. The heading is
        // not trimmed; only its first letter is upper-cased, so "accident" becomes "Accident".
        holder.txtType.text = if (signatureItem.heading.isNullOrBlank()) naString else signatureItem.heading.capitalize()
        holder.txtFirstName.text = child.firstName
        holder.txtLastName.text = child.lastName
        // The title label is the first child of each value's row
        val txtDetailsLabel = (holder.txtDetails.parent as ViewGroup).getChildAt(0) as TextView
        // Hiding or showing this parent container removes or restores the whole second row, label
        // and value together.
        val txtMoreDetailsContainer = holder.txtMoreDetails.parent as ViewGroup
        val txtMoreDetailsLabel = txtMoreDetailsContainer.getChildAt(0) as TextView
        // Holders are reused for other items, so each branch below sets the details label, the
        // more-details visibility and the sign button again. It does not rely on what an earlier
        // bind left. Each branch compares the type string with one SignatureType apiValue, and the
        // first match wins.
        when {
            signatureItem.type == SignatureType.accident.apiValue -> {
                txtDetailsLabel.setText(R.string.signatures_required_view_item_title)
                // The title is trimmed before capitalizing, so " broken arm " shows as "Broken
                // arm".
                holder.txtDetails.text = if (signatureItem.title.isNullOrBlank()) naString else signatureItem.title.trim().capitalize()
                txtMoreDetailsContainer.visibility = View.VISIBLE
                txtMoreDetailsLabel.setText(R.string.signatures_required_view_item_date)
                holder.txtMoreDetails.text = if (signatureItem.datetime.isNullOrBlank()) naString else DateTimeFormatter.getDateConverted(signatureItem.datetime)
                holder.btnSign.show()
            }
            signatureItem.type == SignatureType.incident.apiValue -> {
                // Replaces the heading written above with a fixed incident label.
                holder.txtType.setText(R.string.signatures_required_view_item_incident)
                txtDetailsLabel.setText(R.string.signatures_required_view_item_title)
                holder.txtDetails.text = if (signatureItem.title.isNullOrBlank()) naString else signatureItem.title.trim().capitalize()
                txtMoreDetailsContainer.visibility = View.VISIBLE
                txtMoreDetailsLabel.setText(R.string.signatures_required_view_item_date)
                holder.txtMoreDetails.text = if (signatureItem.datetime.isNullOrBlank()) naString else DateTimeFormatter.getDateConverted(signatureItem.datetime)
                holder.btnSign.show()
            }
            signatureItem.type == SignatureType.existingInjury.apiValue -> {
                holder.txtType.setText(R.string.signatures_required_view_item_injury)
                txtDetailsLabel.setText(R.string.signatures_required_view_item_title)
                holder.txtDetails.text = if (signatureItem.title.isNullOrBlank()) naString else signatureItem.title.trim().capitalize()
                txtMoreDetailsContainer.visibility = View.VISIBLE
                txtMoreDetailsLabel.setText(R.string.signatures_required_view_item_date)
                holder.txtMoreDetails.text = if (signatureItem.datetime.isNullOrBlank()) naString else DateTimeFormatter.getDateConverted(signatureItem.datetime)
                holder.btnSign.show()
            }
            // Contracts show only the contract date in the first row and hide the second row.
            signatureItem.type == SignatureType.contract.apiValue -> {
                txtDetailsLabel.text = holder.contentView.resources.getString(R.string.signatures_required_view_item_contractDate)
                holder.txtDetails.text = if (signatureItem.datetime.isNullOrBlank()) naString else DateTimeFormatter.getDateConverted(signatureItem.datetime)
                txtMoreDetailsContainer.visibility = View.GONE
                holder.btnSign.show()
            }
            signatureItem.type == SignatureType.policy.apiValue -> {
                txtDetailsLabel.text = holder.contentView.resources.getString(R.string.signatures_required_view_item_policies)
                // Policy text is shown as given, with no trimming or capitalizing.
                holder.txtDetails.text = if (signatureItem.value.isNullOrBlank()) naString else signatureItem.value
                txtMoreDetailsContainer.visibility = View.GONE
                holder.btnSign.show()
            }
            signatureItem.type == SignatureType.permission.apiValue -> {
                txtDetailsLabel.text = holder.contentView.resources.getString(R.string.signatures_required_view_item_permissions)
                holder.txtDetails.text = if (signatureItem.value.isNullOrBlank()) naString else signatureItem.value
                txtMoreDetailsContainer.visibility = View.GONE
                holder.btnSign.show()
            }
            signatureItem.type == SignatureType.generalSignature.apiValue -> {
                txtDetailsLabel.text = holder.contentView.resources.getString(R.string.signatures_required_view_item_title)
                holder.txtDetails.text = if (signatureItem.value.isNullOrBlank()) naString else signatureItem.value.trim().capitalize()
                txtMoreDetailsContainer.visibility = View.GONE
                holder.btnSign.show()
            }
            // Questionnaires are laid out like general signatures but hide the sign button, so a
            // tap cannot reach onSignClicked from this row.
            signatureItem.type == SignatureType.questionnaire.apiValue -> {
                txtDetailsLabel.text = holder.contentView.resources.getString(R.string.signatures_required_view_item_title)
                holder.txtDetails.text = if (signatureItem.value.isNullOrBlank()) naString else signatureItem.value.trim().capitalize()
                txtMoreDetailsContainer.visibility = View.GONE
                holder.btnSign.hide()
            }
            // Both medication terms share one layout. The title is the medication name, and value,
            // not datetime, is formatted as the date under the "last" label.
            signatureItem.type == SignatureType.shortTerm.apiValue || signatureItem.type == SignatureType.longTerm.apiValue -> {
                txtDetailsLabel.text = holder.contentView.resources.getString(R.string.signatures_required_view_item_medication)
                holder.txtDetails.text = if (signatureItem.title.isNullOrBlank()) naString else signatureItem.title.trim().capitalize()
                txtMoreDetailsContainer.visibility = View.VISIBLE
                txtMoreDetailsLabel.setText(R.string.signatures_required_view_item_last)
                holder.txtMoreDetails.text = if (signatureItem.value.isNullOrBlank()) naString else DateTimeFormatter.getDateConverted(signatureItem.value)
                holder.btnSign.show()
            }
            // For an authorised person the value holds identifying text, so it is trimmed and
            // capitalized rather than formatted as a date.
            signatureItem.type == SignatureType.authorizedPerson.apiValue -> {
                txtDetailsLabel.text = holder.contentView.resources.getString(R.string.signatures_required_view_item_person)
                holder.txtDetails.text = if (signatureItem.title.isNullOrBlank()) naString else signatureItem.title.trim().capitalize()
                txtMoreDetailsContainer.visibility = View.VISIBLE
                txtMoreDetailsLabel.setText(R.string.signatures_required_view_item_identifyBy)
                holder.txtMoreDetails.text = if (signatureItem.value.isNullOrBlank()) naString else signatureItem.value.trim().capitalize()
                holder.btnSign.show()
            }
            signatureItem.type == SignatureType.leavingChild.apiValue -> {
                txtDetailsLabel.text = holder.contentView.resources.getString(R.string.signatures_required_view_item_date)
                holder.txtDetails.text = if (signatureItem.datetime.isNullOrBlank()) naString else DateTimeFormatter.getDateConverted(signatureItem.datetime)
                txtMoreDetailsContainer.visibility = View.GONE
                holder.btnSign.show()
            }
            signatureItem.type == SignatureType.attendanceRegister.apiValue -> {
                txtDetailsLabel.text = holder.contentView.resources.getString(R.string.signatures_required_view_item_lastRegister)
                // Attendance registers show only the month and year, unlike the full dates used in
                // the other branches.
                holder.txtDetails.text = if (signatureItem.datetime.isNullOrBlank()) naString else DateTimeFormatter.getMonthYearDateConverted(signatureItem.datetime)
                txtMoreDetailsContainer.visibility = View.GONE
                holder.btnSign.show()
            }
            signatureItem.type == SignatureType.twoYearCheck.apiValue -> {
                txtDetailsLabel.text = holder.contentView.resources.getString(R.string.signatures_required_view_item_completed)
                holder.txtDetails.text = if (signatureItem.datetime.isNullOrBlank()) naString else DateTimeFormatter.getDateConverted(signatureItem.datetime)
                txtMoreDetailsContainer.visibility = View.GONE
                // Two-year checks show their completion date but hide the sign button.
                holder.btnSign.hide()
            }
        }
        // Reassigned on every bind so that a recycled holder calls back with this item's
        // SignatureItem, not the one it showed before.
        holder.btnSign.setOnClickListener { onSignClicked.invoke(signatureItem) }
    }

    /**
     * Properties initialise in declaration order, so the card gains its rows as type, first name,
     * last name, details, then more details. bindViewHolder reaches the two detail labels through
     * the parents of these value views.
     */
    class SignatureItemHolder(view: View, adapter: FlexibleAdapter<*>?) : BaseFlexibleViewHolder(view, adapter) {
        val card: TitleValueCard = view.findViewById(R.id.sign_required_overview_item_card)
        val txtType: TextView = card.addTitleForStringValue(R.string.signatures_required_view_item_type)
        val txtFirstName: TextView = card.addTitleForStringValue(R.string.signatures_required_overviewView_item_firstName)
        val txtLastName: TextView = card.addTitleForStringValue(R.string.signatures_required_overviewView_item_lastName)
        /**
         * Added with an empty title and value because bindViewHolder writes both the label and the
         * text for each type.
         */
        var txtDetails: TextView = card.addTitleAndValue("", "")
        var txtMoreDetails: TextView = card.addTitleAndValue("", "")
        /**
         * Only the first action button is used. bindViewHolder shows or hides it per type.
         */
        val btnSign: TitleValueActionButton = card.actionButtons.button1View
    }
}
